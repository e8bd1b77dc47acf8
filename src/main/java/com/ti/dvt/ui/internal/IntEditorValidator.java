/*
 * One shared validator for integer cell editors: text is accepted when FmtUtil.parseInt reads it;
 * otherwise an error message naming the value is returned.
 */
package com.ti.dvt.ui.internal;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Refuses cell editor text that FmtUtil.parseInt cannot read.
 */
public class IntEditorValidator implements ICellEditorValidator {
	private static final IntEditorValidator instance = new IntEditorValidator();

	public static IntEditorValidator getDefault() {
		return instance;
	}

	public String isValid(Object value) {
		try {
			// String.valueOf turns null into the text "null", which fails to parse and is refused.
			FmtUtil.parseInt(String.valueOf(value));
			return null;
		} catch (NumberFormatException e) {
			return "Not an integer: " + value;
		}
	}
}
