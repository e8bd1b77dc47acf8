/*
 * Lets the Properties view edit a property by choosing one of a fixed array of labels. The label
 * provider shows an Integer as the label at that index and any other value by toString. The cell
 * editor converts between the combo's selected index and the property's value type on the way in
 * and on the way out.
 */
package com.ti.dvt.ui.internal;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property edited with a read-only combo of labels. With type String.class the value is the
 * label text; with Integer.class it is the label's index.
 */
public class ComboPropertyDescriptor extends PropertyDescriptor {
	private final String[] labels;
	private final Class<?> type;

	public ComboPropertyDescriptor(Object id, String displayName, String[] labels, Class<?> type) {
		super(id, displayName);
		this.labels = labels;
		this.type = type;
		setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof Integer) {
					int i = (Integer) element;
					// An index outside the labels, e.g. 5 with three labels, shows as empty text
					// instead of throwing.
					return i >= 0 && i < labels.length ? labels[i] : "";
				}
				return element == null ? "" : element.toString();
			}
		});
	}

	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ComboBoxCellEditor(parent, labels, SWT.READ_ONLY) {
			protected Object doGetValue() {
				Integer i = (Integer) super.doGetValue();
				if (type != String.class)
					return i;
				// With String type, an index outside the labels, such as the -1 that doSetValue
				// stores for an unknown label, comes back as null.
				return i >= 0 && i < labels.length ? labels[i] : null;
			}

			protected void doSetValue(Object value) {
				// A label value is turned into its index, so "B" among {"A","B"} becomes 1, and a
				// value not among the labels becomes -1.
				super.doSetValue(value instanceof Integer ? value : Arrays.asList(labels).indexOf(value));
			}
		};
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
}
