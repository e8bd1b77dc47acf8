package com.ti.dvt.via.imvr;

import com.ti.dvt.ui.views.core.ICIProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in. It registers the channel images and finds the image data provider that a plug-in
 * contributes to the extension point CI_PROVIDER_ID.
 */
public class Activator extends AbstractUIPlugin {
	public static final String CI_PROVIDER_ID = "com.ti.dvt.via.imvr.ciProvider";

	private static Activator plugin;
	private ICIProvider ci;

	public Activator() {
		// Each construction replaces the shared instance; a test constructs one directly so
		// getDefault answers outside a running workbench.
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The contributed provider, made on first use; null when none is contributed.
	 */
	public synchronized ICIProvider getCI() {
		// Synchronized so concurrent callers make at most one provider. Without a registry, as
		// outside a running platform, this returns null and tries again on the next call.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (ci == null && registry != null) {
			// The first contribution that can be made wins; failures are logged and the next is
			// tried. If all fail, null is returned and the next call tries again.
			for (IConfigurationElement e : registry.getConfigurationElementsFor(CI_PROVIDER_ID)) {
				try {
					ci = (ICIProvider) e.createExecutableExtension("class");
					break;
				} catch (CoreException ex) {
					getLog().log(ex.getStatus());
				}
			}
		}
		return ci;
	}

	protected void initializeImageRegistry(ImageRegistry reg) {
		RGB red = new RGB(255, 0, 0), green = new RGB(0, 255, 0), blue = new RGB(0, 0, 255);
		reg.put(ISharedImages.RED_IMAGE, stripes(red));
		reg.put(ISharedImages.GREEN_IMAGE, stripes(green));
		reg.put(ISharedImages.BLUE_IMAGE, stripes(blue));
		reg.put(ISharedImages.RGB_IMAGE, stripes(red, green, blue));
	}

	/**
	 * A 15x15 icon of vertical stripes in the given colours.
	 */
	private static ImageDescriptor stripes(RGB... colors) {
		// An 8-bit image indexing the given colours. The pixel index is x * colours / 15, so three
		// colours give columns 0-4, 5-9 and 10-14, and one colour fills the whole icon.
		ImageData data = new ImageData(15, 15, 8, new PaletteData(colors));
		for (int x = 0; x < 15; x++)
			for (int y = 0; y < 15; y++)
				data.setPixel(x, y, x * colors.length / 15);
		return ImageDescriptor.createFromImageData(data);
	}
}
