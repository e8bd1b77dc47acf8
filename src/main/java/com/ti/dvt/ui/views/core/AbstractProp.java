/*
 * Base for property sources shown in the Properties view. Subclasses add descriptors in
 * buildPropertyDescriptors and answer values by id, while the base caches the descriptor array. It
 * also derives isPropertySet and resetPropertyValue from each default value and adapts to an
 * action filter when the subclass supplies one. The listener support and the descriptors are
 * transient, so a deserialized instance has neither until they are set or rebuilt.
 */
package com.ti.dvt.ui.views.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Properties shown in the Properties view. The descriptors are built once, through
 * buildPropertyDescriptors, until rebuildPropertyDescriptors drops them; changes are fired to the
 * shared listeners, and to nobody while there are none.
 */
@SuppressWarnings("serial")
public abstract class AbstractProp implements IPropertySource, IAdaptable, Serializable {
	public static String emptyString = "";
	public static String[] expertFilter = { IPropertySheetEntry.FILTER_ID_EXPERT };

	protected transient PropertyChangeSupport propertyListeners;
	protected transient IPropertyDescriptor[] propertyDescriptors;

	protected void setPropertyListeners(PropertyChangeSupport val) {
		propertyListeners = val;
	}

	protected void firePropertyChange(Object src, String name, Object oldV, Object newV) {
		// PropertyChangeSupport drops an event whose old and new values are equal and non-null, so
		// setting a property to its current value notifies no one.
		if (propertyListeners != null)
			propertyListeners.firePropertyChange(new PropertyChangeEvent(src, name, oldV, newV));
	}

	protected void rebuildPropertyDescriptors() {
		propertyDescriptors = null;
	}

	protected abstract void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result);

	protected void toPropertyDescriptor(PropMeta meta, ArrayList<IPropertyDescriptor> result) {
		result.add(meta.descriptor);
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			ArrayList<IPropertyDescriptor> result = new ArrayList<IPropertyDescriptor>();
			buildPropertyDescriptors(result);
			// The list is copied into an array once and the same array is returned on every later
			// call.
			propertyDescriptors = result.toArray(new IPropertyDescriptor[result.size()]);
		}
		return propertyDescriptors;
	}

	public abstract Object getDefaultPropertyValue(Object id);

	public abstract Object getPropertyValue(Object id);

	public abstract void setPropertyValue(Object id, Object value);

	public Object getEditableValue() {
		return this;
	}

	public boolean isPropertySet(Object id) {
		Object def = getDefaultPropertyValue(id);
		// A property whose default is null never counts as set, and resetPropertyValue leaves it
		// alone; e.g. PaneProp's name, with default "", counts as set once it is "pump".
		return def != null && !def.equals(getPropertyValue(id));
	}

	public void resetPropertyValue(Object id) {
		Object def = getDefaultPropertyValue(id);
		if (def != null)
			setPropertyValue(id, def);
	}

	protected Object getActionFilter() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		// Any other adapter type, or a filter object that is not an IActionFilter, yields null.
		if (adapter == IActionFilter.class && getActionFilter() instanceof IActionFilter)
			return adapter.cast(getActionFilter());
		return null;
	}
}
