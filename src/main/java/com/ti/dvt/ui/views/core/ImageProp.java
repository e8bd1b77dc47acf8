/*
 * Image pane settings that own only the name, the background color and the image format, and
 * forward every other property to a delegate AbstractImageProp chosen by the format. Changing the
 * format swaps the delegate and moves the shared listener support from the old delegate to the new
 * one. The old delegate is cached by name, so switching back restores its settings. The get, set
 * and default calls route each id by whether it is in selfPropDesc. buildPropertyDescriptors fills
 * that map, so until the descriptors are built every id goes to the delegate.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.internal.ComboPropertyDescriptor;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ImageProp extends GraphProp {

	/**
	 * Sets the background default to white and applies it at once, and turns bookmark, freeze and
	 * scroll lock off.
	 */
	public ImageProp() { backgroundRGBDefault = new RGB(255, 255, 255); setBackgroundRGB(getBackgroundRGBDefault()); setShowBookMark(false); setShowFreeze(false); setScrollLock(false);}

	protected void setContentProvider(PaneProp.IContentProvider val) {if (contentProvider == val) return; super.setContentProvider(val); }
	protected void updateFieldIndex() { super.updateFieldIndex(); }
		
	/**
	 * The ranges and the delegate share this object's listener support, so their changes reach the
	 * same listeners.
	 */
	protected void setPropertyListeners(PropertyChangeSupport val) {
		super.setPropertyListeners(val);
		getXRange().setPropertyListeners(val);
		getYRange().setPropertyListeners(val);
		if (delegateProp != null) delegateProp.setPropertyListeners(val);
	}

	protected boolean supportIndicatorProp() { return false; }
	
	public String getImageFormat() { return imageFmt; }

	public void changeImageFormat(String value) {
		// A null value, or the format already in use, leaves everything unchanged.
		if (value == null || (imageFmt != null && imageFmt.equals(value))) return;
		String old = imageFmt;
		AbstractImageProp oldDelegate = delegateProp;
		// A cached delegate is reused first; otherwise a fresh one is built for a known format. An
		// unknown value returns with nothing changed and no event fired.
		AbstractImageProp cache = imagePropCache.get(value);
		if (cache != null)  
			delegateProp = cache; 
		else if (RGB.equals(value))
			delegateProp = new RGBProp();
		else if (BAYER.equals(value))
			delegateProp = new BayerProp();
		else if (YUV.equals(value))
			delegateProp = new YUVProp();
		else if (BITONAL.equals(value))
			delegateProp = new BitonalProp();
		else return;
		// The old delegate is detached from the listeners and cached under its getName(). For
		// example, BitonalProp caches under "Bitonal", which equals BITONAL, so a later switch
		// back to Bitonal reuses it.
		if (oldDelegate != null) {
			oldDelegate.setPropertyListeners(null);
			String name = oldDelegate.getName();
			if (name != null && name.length() > 0)
				imagePropCache.put(name, oldDelegate);
		}
		delegateProp.setPropertyListeners(propertyListeners);
		imageFmt = value;
		firePropertyChange(this, IMAGE_FORMAT_ID, old, imageFmt);
	}

	public static final String IMAGE_FORMAT_ID = "imageFormat"; 
	private String imageFmt = emptyString;
	static final String RGB = "RGB";
	static final String BAYER = "Bayer";
	static final String YUV = "YUV";
	static final String BITONAL = "Bitonal";
	static final String[] imageFmtOptions = { RGB, BAYER, YUV, BITONAL }; 
	AbstractImageProp delegateProp;

	public AbstractImageProp getDelegateProp() { return delegateProp; }
	
	/**
	 * Replaces the delegate without caching the old one. The format is then taken from the new
	 * delegate's name, or set to the empty string when the delegate is null.
	 */
	public void setDelegateProp(AbstractImageProp val) {
		AbstractImageProp old = delegateProp;
		if (old != null)
			old.setPropertyListeners(null);
		delegateProp = val;
		if (delegateProp != null) {
			delegateProp.setPropertyListeners(propertyListeners);
			imageFmt = delegateProp.getName();
		}
		else
			imageFmt = emptyString;
		firePropertyChange(this, IMAGE_DELEGATE_ID, "", imageFmt);
	}
	

	/**
	 * The size is 0 in both directions while there is no delegate.
	 */
	public int getWidth() { return delegateProp != null ? delegateProp.getPixelCountPerLine() : 0; }
	public int getHeight() { return delegateProp != null ? delegateProp.getLineCount() : 0; }
	public Range getXRange() { return xRange; }
	public Range getYRange() { return yRange; }
	
	public static final String IMAGE_DELEGATE_ID = "imageDelegate"; 

	Range xRange = new IntRange();
	Range yRange = new IntRange();
	HashMap<Object, IPropertyDescriptor> selfPropDesc = new HashMap<Object, IPropertyDescriptor>();
	private HashMap<String, AbstractImageProp> imagePropCache = new HashMap<String, AbstractImageProp>();
	
	/**
	 * This object's own descriptors are built once and kept. The delegate's descriptors are
	 * fetched on every call, so a format change shows at once. For example, 3 own and 6 delegate
	 * descriptors give an array of 9, own ones first.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			ArrayList<IPropertyDescriptor> result = new ArrayList<IPropertyDescriptor>();
			buildPropertyDescriptors(result);
			propertyDescriptors = new IPropertyDescriptor[result.size()];
			result.toArray(propertyDescriptors);
		}			
		int size = propertyDescriptors.length;
		IPropertyDescriptor[] xp = null;
		if (delegateProp != null) {
			xp = delegateProp.getPropertyDescriptors();
			if (xp != null) size += xp.length;
		}
		IPropertyDescriptor[] pd = new IPropertyDescriptor[size];
		System.arraycopy(propertyDescriptors, 0, pd, 0, propertyDescriptors.length);
		if (xp != null)
			System.arraycopy(xp, 0, pd, propertyDescriptors.length, xp.length);
		return pd;
	}

	/**
	 * Builds the full graph list plus the format combo in a scratch list, then keeps only the
	 * background color, image format and name entries. selfPropDesc is cleared first so it always
	 * matches the result.
	 */
	protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result) {
		ArrayList<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
		super.buildPropertyDescriptors(list);
		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(IMAGE_FORMAT_ID, "Image format", imageFmtOptions, String.class), GENERAL, "Select image format"), list); 
		selfPropDesc.clear();
		for (int i = 0; i < list.size(); i++) {
			Object id = list.get(i).getId();
			boolean skip = true;
			if (id instanceof String) {
				String idstr = (String) id;
				if (idstr.equals(BACKGROUND_RGB_ID) || idstr.equals(IMAGE_FORMAT_ID) || idstr.equals(NAME_ID))
					skip = false;
			}
			if (!skip) {
				result.add(list.get(i));
				selfPropDesc.put(id, list.get(i));
			}
		}
	}

	public Object getDefaultPropertyValue(Object id) {
		if (selfPropDesc.containsKey(id)) {
			// The default image format is the empty string. Ids not owned here go to the delegate,
			// or yield null when there is none.
			if (IMAGE_FORMAT_ID.equals(id)) return emptyString;
			return super.getDefaultPropertyValue(id);
		}
		return delegateProp != null ? delegateProp.getDefaultPropertyValue(id) : null; 
	}
	public Object getPropertyValue(Object id) {
		if (selfPropDesc.containsKey(id)) {
			if (IMAGE_FORMAT_ID.equals(id)) return getImageFormat();
			return super.getPropertyValue(id);
		}
		return delegateProp != null ? delegateProp.getPropertyValue(id) : null; 
	}
	public void setPropertyValue(Object id, Object value) {
		if (selfPropDesc.containsKey(id)) {
			// Setting the image format goes through changeImageFormat and so swaps the delegate.
			// Unowned ids are dropped when there is no delegate.
			if (IMAGE_FORMAT_ID.equals(id))
				changeImageFormat((String) value);
			else 
				super.setPropertyValue(id, value);
		}
		else if (delegateProp != null)
			delegateProp.setPropertyValue(id, value); 
	}
	protected Object getActionFilter() { return actionFilter; }
	private ImageActionFilter actionFilter = new ImageActionFilter();	
	/**
	 * Both return true whatever the stored flags are, so setShowFreeze(false) in the constructor
	 * does not change getShowFreeze.
	 */
	public boolean getShowRefresh() {return true; }
	public boolean getShowFreeze() {return true; }
}
