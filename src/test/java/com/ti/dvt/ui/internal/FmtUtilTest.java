/*
 * Tests FmtUtil: formatting a number through a format id, optionally followed by a format string,
 * and parsing decimal or 0x-prefixed hex text into int and long.
 */
package com.ti.dvt.ui.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.ti.dvt.ui.units.UnitConversion;

import java.util.IllegalFormatException;

import org.junit.jupiter.api.Test;

/** Every numeric property row is shown through format and read back through parseInt/parseLong. */
class FmtUtilTest {
	@Test
	void formatsHexWithA0xPrefixAndWidthAndDecimal() throws Exception {
		assertEquals("0x00FF", FmtUtil.format(255, FmtUtil.HEX + " %#06X"));
		assertEquals("0x1F", FmtUtil.format(31, FmtUtil.HEX));
		assertEquals("-5", FmtUtil.format(-5, FmtUtil.DEC));
		assertEquals("007", FmtUtil.format(7, FmtUtil.DEC + " %03d"));
		// A bad format string surfaces as a ConversionException that carries the value as decimal
		// text and wraps the formatter's IllegalFormatException.
		UnitConversion.ConversionException e = assertThrows(UnitConversion.ConversionException.class,
				() -> FmtUtil.format(255, FmtUtil.HEX + " %q"));
		assertEquals("255", e.value);
		assertInstanceOf(IllegalFormatException.class, e.getCause());
	}

	@Test
	void parsesDecimalAndHexTextAndRefusesTheRest() {
		assertEquals(31, FmtUtil.parseInt(" 0x1F "));
		assertEquals(-1, FmtUtil.parseInt("0XFFFFFFFF")); // hex may use all 32 bits
		assertEquals(-12, FmtUtil.parseInt("-12"));
		assertEquals(-1L, FmtUtil.parseLong("0xFFFFFFFFFFFFFFFF"));
		assertEquals(1L << 40, FmtUtil.parseLong("1099511627776"));
		// Each of these is refused: empty text, a bare prefix, trailing letters, a non-hex digit
		// and hex wider than 32 bits. parseLong also refuses underscores.
		for (String bad : new String[] { "", "0x", "12x", "0x1G", "0x100000000" })
			assertThrows(NumberFormatException.class, () -> FmtUtil.parseInt(bad), bad);
		assertThrows(NumberFormatException.class, () -> FmtUtil.parseLong("0x1_0"));
	}
}
