/*
 * Applies the display settings of one Properties view row to a PropertyDescriptor when
 * constructed, and keeps that descriptor. Category and description are always set, even when null.
 * Filter flags, help context ids and validator are left untouched when passed null.
 */
package com.ti.dvt.ui.views.core;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property descriptor with its category, description, filter flags, help context and
 * validator applied.
 */
public class PropMeta {
	final PropertyDescriptor descriptor;

	public PropMeta(Object owner, PropertyDescriptor descriptor, String category, String description) {
		this(owner, descriptor, category, description, null, null, null);
	}

	public PropMeta(Object owner, PropertyDescriptor descriptor, String category, String description,
			String[] filterFlags, Object helpContextIds, ICellEditorValidator validator) {
		this.descriptor = descriptor;
		descriptor.setCategory(category);
		descriptor.setDescription(description);
		if (filterFlags != null)
			descriptor.setFilterFlags(filterFlags);
		if (helpContextIds != null)
			descriptor.setHelpContextIds(helpContextIds);
		if (validator != null)
			descriptor.setValidator(validator);
	}
}
