package com.ti.dvt.datamodel.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes to the platform log, or to standard error outside the platform.
 */
public class Logger {
	public static void error(String message) {
		Bundle bundle = FrameworkUtil.getBundle(Logger.class);
		// FrameworkUtil answers null when this class was not loaded by an OSGi bundle, as in plain
		// unit tests.
		if (bundle == null) {
			System.err.println("ERROR: " + message);
			return;
		}
		ILog.of(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), message));
	}
}
