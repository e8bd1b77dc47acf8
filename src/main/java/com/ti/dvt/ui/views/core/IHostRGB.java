/*
 * Describes an image's size, color depth, and either a palette or per-channel bit masks.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IDataProvider;

import org.eclipse.swt.graphics.RGB;

public interface IHostRGB extends IDataProvider.IFormat {
	long getWidth();
	long getHeight();
	int getColorDepth();
	boolean isDirectColor();
	RGB[] getPalette();
	int getRedMask();
	int getGreenMask();
	int getBlueMask();
}
