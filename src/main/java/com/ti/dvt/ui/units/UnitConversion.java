package com.ti.dvt.ui.units;

/**
 * Unit conversions of displayed values.
 */
public class UnitConversion {
	/**
	 * Thrown when a value cannot be converted; value holds what is shown instead.
	 */
	@SuppressWarnings("serial")
	public static class ConversionException extends Exception {
		public final Object value;

		public ConversionException(Object value, Throwable cause) {
			// The message is the value's text, and "null" when the value is null.
			super(String.valueOf(value), cause);
			this.value = value;
		}
	}
}
