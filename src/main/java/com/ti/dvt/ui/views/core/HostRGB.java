/*
 * Describes a direct-color image of a given width and height, with a color depth of 24 or 32 bits
 * from which the channel masks are derived. The field metadata methods inherited from
 * IDataProvider.IFormat return fixed empty answers (null, 0, false or NaN).
 */
package com.ti.dvt.ui.views.core;

import org.eclipse.swt.graphics.RGB;

public class HostRGB implements IHostRGB {
	public long getWidth() { return width; }
	public void setWidth(long value) { width = value; }
	long width;
	public long getHeight() { return height; }
	public void setHeight(long value) { height = value; }
	long height;
	public int getColorDepth() { return depth; }
	/**
	 * Any other value is ignored, so depth stays 0 until a valid one is set, and every mask
	 * returns 0 while it does.
	 */
	public void setColorDepth(int value) { if (value == 32 || value == 24) depth = value; }
	int depth;
	public boolean isDirectColor() { return true; }
	public RGB[] getPalette() { return null; } 
	/**
	 * At 24 bits red is the low byte (0xFF). At 32 bits every channel moves up one byte, so red is
	 * 0xFF00 and blue is 0xFF000000.
	 */
	public int getRedMask() { return depth == 24 ? 0xFF : depth == 32 ? 0xFF00 : 0; }
	public int getGreenMask() { return depth == 24 ? 0xFF00 : depth == 32 ? 0xFF0000 : 0; }
	public int getBlueMask() { return depth == 24 ? 0xFF0000 : depth == 32 ? 0xFF000000 : 0; }
	public Object[] createRecord() throws IllegalAccessException, InstantiationException { return null;}
	public int findField(String fieldName) throws NoSuchFieldException { return 0;}
	public	Object getDisplayFormat(int index) { return null; }
	public int getFieldCount() { return 0; }
	public String getFieldName(int index) { return null; }
	public Class getFieldType(int index) { return null;}
	public String getFieldTypeDesc(int index) { return null; }
	public String getName() { return null; }
	public boolean isFloating(Class type) { return false; }
	public boolean isIntegral(Class type) { return false;}
	public double getFrequencyInHz(int index) { return Double.NaN;}
	public String getUnitName(int index) { return null; }
		
}
