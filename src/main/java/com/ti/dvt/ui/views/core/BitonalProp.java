/*
 * Holds the settings of a two-tone image: a foreground color and the pixel order within a byte, on
 * top of the shared image settings in AbstractImageProp. buildPropertyDescriptors decides which
 * fields the property sheet offers, and the set of location fields depends on the current image
 * source. The get, set and default methods handle the two ids defined here and pass every other id
 * to the superclass. Setters fire a property change carrying the old and new value, and only when
 * the value actually changes.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.ui.SocratesProperties;
import com.ti.dvt.ui.internal.ComboPropertyDescriptor;
import com.ti.dvt.ui.internal.IntEditorValidator;

import java.util.ArrayList;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class BitonalProp extends AbstractImageProp {
	public String getName() { return "Bitonal"; }

	/**
	 * Descriptors appear in the order they are added here. The location fields reflect imageSource
	 * at the moment of the build, so a different source gives a different list.
	 */
	protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result) {
		toPropertyDescriptor(new PropMeta(this, new ColorPropertyDescriptor(FOREGROUND_RGB_ID, "Foreground color"), "Bitonal", "Set foreground color"), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(PIXEL_COUNT_PER_LINE_ID, "Number of pixels per line"), "Bitonal", "Set number of pixels per line of image", null, null, IntEditorValidator.getDefault()), result);  
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(LINE_COUNT_ID, "Number of lines"), "Bitonal", "Set number of lines of image", null, null, IntEditorValidator.getDefault()), result);  
		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(PIXEL_ORDER_ID, "Pixel order", pixelOrderOptions, String.class), "Bitonal", "Set pixel order within a byte"), result); 
		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(IMAGE_SOURCE_ID, "Image source", imageSourceOptions, String.class), "Bitonal", "Select a source for the image data"), result); 
		// A device source adds a start address and possibly a page type, a file source adds a file
		// name, and any other source adds neither.
		if (DEVICE.equals(imageSource)) {
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(START_ADDR_ID, "Start address"), "Bitonal", "Set start address"), result); 
			String pages[] = getPageOptions();
			// The page combo is added only when there are at least two options, because a single
			// page leaves nothing to choose.
			if (pages != null && pages.length > 1)
				toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(PAGE_ID, "Page type", getPageOptions(), String.class), "Bitonal", "Set memory page type"), result); 
		}
		else if (FILE.equals(imageSource))
			toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "Filename", true, false), "Bitonal", "Set Filename"), result); 
		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(READ_AS_ID, "Read data as", readAsOptions, Integer.class), "Bitonal", "Set data type for reading data"), result); 
	}
	public void setForegroundRGB(RGB value) {
		// A null value is ignored. An equal value returns before any state changes, so listeners
		// see no event.
		if (value == null || foregroundRGB.equals(value)) return; RGB old = foregroundRGB; foregroundRGB = value; firePropertyChange(this, FOREGROUND_RGB_ID, old, foregroundRGB);
	}
	public RGB getForegroundRGB() { return foregroundRGB; }
	public final RGB getForegroundRGBDefault() { return foregroundRGBDefault; }	
	public static final String FOREGROUND_RGB_ID = "foregroundRGB"; 
	protected RGB foregroundRGBDefault = new RGB(0, 0, 0);
	/**
	 * The current color starts as the same object as the default, which is black (0, 0, 0).
	 */
	private RGB foregroundRGB = foregroundRGBDefault;
	
	public void setPixelOrder(String value) {
		// The early return compares references, not string contents.
		if (pixelOrder == value) return; String old = pixelOrder; pixelOrder = value; firePropertyChange(this, PIXEL_ORDER_ID, old, pixelOrder);
	}
	public String getPixelOrder() { return pixelOrder; }
	public String getPixelOrderDefault() { return pixelOrderDefault; }
	public static final String PIXEL_ORDER_ID = "pixelOrder"; 
	public static final String LSB_TO_MSB = "LSB to MSB";
	public static final String MSB_TO_LSB = "MSB to LSB";
	private String pixelOrderDefault = LSB_TO_MSB;
	private String pixelOrder = pixelOrderDefault;
	/**
	 * These are the choices the pixel order combo offers, in the order shown.
	 */
	static final String[] pixelOrderOptions = { LSB_TO_MSB, MSB_TO_LSB };
	/**
	 * Reading data offers a single choice only.
	 */
	static final String[] readAsOptions = { "8 bit data" };

	/**
	 * The id must be non-null, since equals is called on it.
	 */
	public Object getDefaultPropertyValue(Object id) { return id.equals(FOREGROUND_RGB_ID) ? getForegroundRGBDefault() : id.equals(PIXEL_ORDER_ID) ? getPixelOrderDefault() : super.getDefaultPropertyValue(id); }
	public Object getPropertyValue(Object id) { return id.equals(FOREGROUND_RGB_ID) ? getForegroundRGB() : id.equals(PIXEL_ORDER_ID) ? getPixelOrder() : super.getPropertyValue(id); }
	/**
	 * The value is cast to the expected type, so a wrong type for either local id throws
	 * ClassCastException.
	 */
	public void setPropertyValue(Object id, Object value) { if (id.equals(FOREGROUND_RGB_ID)) setForegroundRGB((RGB) value); else if (id.equals(PIXEL_ORDER_ID)) setPixelOrder((String) value); else super.setPropertyValue(id, value); }
}
