/*
 * Holds the name and background colour that every pane shares and exposes them to the Properties
 * view under the General category. Property ids map to getters and setters. Their null-or-equal
 * checks make a null or repeated value do nothing, so only real changes fire events. Defaults are
 * the empty name and backgroundRGBDefault, which drive isPropertySet and reset. Setting a content
 * provider then calls updateFieldIndex.
 */
package com.ti.dvt.ui.views.core;

import java.util.ArrayList;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Properties every pane has: its name, background colour and content provider.
 */
@SuppressWarnings("serial")
public abstract class PaneProp extends AbstractProp {
	/**
	 * Supplies the fields that a pane shows.
	 */
	public interface IContentProvider {
	}

	public static final String NAME_ID = "name";
	public static final String BACKGROUND_RGB_ID = "backgroundRGB";
	static final String GENERAL = "General";

	private String name = emptyString;
	/**
	 * backgroundRGB is initialised from this field when the object is made, so a later change here
	 * moves the default and the reset target but not the current colour.
	 */
	protected RGB backgroundRGBDefault = new RGB(255, 255, 255);
	private RGB backgroundRGB = backgroundRGBDefault;
	/**
	 * Not serialized, so after deserialization it stays null until setContentProvider runs again.
	 */
	protected transient IContentProvider contentProvider;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (value == null || value.equals(name))
			return;
		String old = name;
		name = value;
		firePropertyChange(this, NAME_ID, old, name);
	}

	public RGB getBackgroundRGB() {
		return backgroundRGB;
	}

	public void setBackgroundRGB(RGB value) {
		if (value == null || value.equals(backgroundRGB))
			return;
		RGB old = backgroundRGB;
		backgroundRGB = value;
		firePropertyChange(this, BACKGROUND_RGB_ID, old, backgroundRGB);
	}

	public RGB getBackgroundRGBDefault() {
		return backgroundRGBDefault;
	}

	protected void setContentProvider(IContentProvider val) {
		contentProvider = val;
		updateFieldIndex();
	}

	/**
	 * Maps the shown fields onto the content provider's current format; panes without fields
	 * have nothing to map.
	 */
	protected void updateFieldIndex() {
	}

	protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result) {
		// Name comes before background colour, and AbstractProp caches the pair until a rebuild.
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(NAME_ID, "Name"), GENERAL, "Set the name of the pane"), result);
		toPropertyDescriptor(new PropMeta(this, new ColorPropertyDescriptor(BACKGROUND_RGB_ID, "Background color"), GENERAL, "Set the background color"), result);
	}

	public Object getDefaultPropertyValue(Object id) {
		if (NAME_ID.equals(id))
			return emptyString;
		if (BACKGROUND_RGB_ID.equals(id))
			return getBackgroundRGBDefault();
		// Unknown ids give null, which AbstractProp treats as never set and not resettable.
		return null;
	}

	public Object getPropertyValue(Object id) {
		if (NAME_ID.equals(id))
			return getName();
		if (BACKGROUND_RGB_ID.equals(id))
			return getBackgroundRGB();
		return null;
	}

	/**
	 * Values arrive as Object from the Properties view, e.g. an RGB from the colour descriptor
	 * built above, so each cast matches its descriptor; unknown ids are ignored.
	 */
	public void setPropertyValue(Object id, Object value) {
		if (NAME_ID.equals(id))
			setName((String) value);
		else if (BACKGROUND_RGB_ID.equals(id))
			setBackgroundRGB((RGB) value);
	}
}
