package com.ti.dvt.ui.internal;

import com.ti.dvt.ui.units.UnitConversion;

import java.util.IllegalFormatException;

/**
 * Formats and parses the numbers shown in the property sheet. A format is HEX or DEC, optionally
 * followed by a java.util.Formatter pattern, e.g. HEX + " %#06X" gives "0x00FF" for 255.
 */
public class FmtUtil {
	public static final String HEX = "hex";
	public static final String DEC = "dec";

	public static String format(long value, String fmt) throws UnitConversion.ConversionException {
		String pattern = fmt;
		// A bare "hex" or "dec" uses a default pattern. Text after the prefix is trimmed and used
		// as the pattern. Any other fmt is used as the pattern by itself.
		if (fmt.startsWith(HEX))
			pattern = fmt.length() > HEX.length() ? fmt.substring(HEX.length()).trim() : "%#X";
		else if (fmt.startsWith(DEC))
			pattern = fmt.length() > DEC.length() ? fmt.substring(DEC.length()).trim() : "%d";
		try {
			// "%#X" writes the prefix as "0X"; it is shown, and parsed back, as "0x".
			return String.format(pattern, value).replace("0X", "0x");
		} catch (IllegalFormatException e) {
			// A pattern that cannot take a long, such as "%f", ends as ConversionException
			// carrying the decimal text.
			throw new UnitConversion.ConversionException(Long.toString(value), e);
		}
	}

	/**
	 * Reads decimal text or hex text with a 0x prefix; hex may use all 32 bits.
	 */
	public static int parseInt(String text) {
		String s = text.trim();
		if (s.startsWith("0x") || s.startsWith("0X"))
			return Integer.parseUnsignedInt(s.substring(2), 16);
		return Integer.parseInt(s);
	}

	/**
	 * Reads decimal text or hex text with a 0x prefix; hex may use all 64 bits.
	 */
	public static long parseLong(String text) {
		String s = text.trim();
		if (s.startsWith("0x") || s.startsWith("0X"))
			return Long.parseUnsignedLong(s.substring(2), 16);
		return Long.parseLong(s);
	}
}
