#!/usr/bin/env bash
# Starts an Eclipse IDE workbench with the plug-in and the stand-in bundle (stubs/) in it.
#   ./start-ide.sh [JVM options...]     e.g. ./start-ide.sh -DImagePane.debug=true
# More JVM options can be given in IDE_VMARGS. Without a display: xvfb-run -a ./start-ide.sh
# The IDE is put together under target/ide/ from the bundles of ide/pom.xml; its workspace is target/workspace.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
IDE=$ROOT/target/ide

# The IDE needs Java 21 or newer: $JAVA_HOME if it is, else the newest /usr/lib/jvm/temurin-2*.
java_major() { sed -n 's/^JAVA_VERSION="\([0-9]*\).*/\1/p' "$1/release" 2>/dev/null; }
JDK=
for d in ${JAVA_HOME:-} $(ls -d /usr/lib/jvm/temurin-2* 2>/dev/null | sort -rV); do
  if [ "$(java_major "$d")" -ge 21 ] 2>/dev/null; then JDK=$d; break; fi
done
[ -n "$JDK" ] || { echo "start-ide.sh: no Java 21 or newer (set JAVA_HOME)" >&2; exit 1; }

# The plug-in (installed for the stub's build), then the stand-in bundle.
mvn -q -B -DskipTests install
mvn -q -B -DskipTests -f stubs/pom.xml package
PLUGIN=$ROOT/target/com.ti.dvt.via.imvr-1.0.0.jar
STUB=$ROOT/stubs/target/com.ti.dvt.via.imvr.stub-1.0.0.jar

# The IDE bundles, with the batik jars wrapped into one bundle org.apache.batik.css. Made anew each
# time, which also drops the configuration's cached state (a stale one keeps the workbench from starting).
rm -rf "$IDE"
mvn -q -B -f ide/pom.xml dependency:copy-dependencies -DoutputDirectory="$IDE/plugins"
mkdir -p "$IDE/batik" "$IDE/configuration"
mv "$IDE"/plugins/batik-*.jar "$IDE"/plugins/xmlgraphics-commons-*.jar "$IDE/batik/"
mv "$IDE"/plugins/biz.aQute.bnd-*.jar "$IDE/"
"$JDK/bin/java" -jar "$IDE"/biz.aQute.bnd-*.jar "do" -o "$IDE/plugins/org.apache.batik.css-1.17.0.jar" ide/batik.bnd

# config.ini: every bundle but the framework, the launcher and the jars that are no bundles.
bundles=()
for jar in "$IDE"/plugins/*.jar; do
  case ${jar##*/} in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*|osgi.annotation-*|commons-logging-*|animal-sniffer-annotations-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) bundles+=("reference:file:$jar@2:start") ;;
    org.eclipse.core.runtime-*) bundles+=("reference:file:$jar@start") ;;
    *) bundles+=("reference:file:$jar") ;;
  esac
done
bundles+=("reference:file:$PLUGIN@start" "reference:file:$STUB@start")
{
  printf 'osgi.bundles='; (IFS=,; printf '%s\n' "${bundles[*]}")
  echo 'osgi.bundles.defaultStartLevel=4'
  echo 'eclipse.application=org.eclipse.ui.ide.workbench'
} > "$IDE/configuration/config.ini"

read -ra vmargs <<< "${IDE_VMARGS:-}"
exec "$JDK/bin/java" "${vmargs[@]}" "$@" -cp "$(ls "$IDE"/plugins/org.eclipse.osgi-*.jar)" \
  org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "$IDE/configuration" -data "$ROOT/target/workspace" -consoleLog -nosplash
