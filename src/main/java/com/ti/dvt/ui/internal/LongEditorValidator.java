/*
 * One shared validator for long cell editors: text is accepted when FmtUtil.parseLong reads it;
 * otherwise an error message naming the value is returned.
 */
package com.ti.dvt.ui.internal;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Refuses cell editor text that FmtUtil.parseLong cannot read.
 */
public class LongEditorValidator implements ICellEditorValidator {
	private static final LongEditorValidator instance = new LongEditorValidator();

	public static LongEditorValidator getDefault() {
		return instance;
	}

	public String isValid(Object value) {
		try {
			// String.valueOf turns null into the text "null", which fails to parse and is refused.
			FmtUtil.parseLong(String.valueOf(value));
			return null;
		} catch (NumberFormatException e) {
			return "Not a long integer: " + value;
		}
	}
}
