/*
 * Describes a boolean property that the Properties view edits with a check box cell editor,
 * passing the id and display name straight to PropertyDescriptor.
 */
package com.ti.dvt.ui.internal;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A boolean property, toggled by a check box.
 */
public class CheckBoxPropertyDescriptor extends PropertyDescriptor {
	public CheckBoxPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	/**
	 * Each call makes a new editor under the given parent.
	 */
	public CellEditor createPropertyEditor(Composite parent) {
		return new CheckboxCellEditor(parent);
	}
}
