package com.ti.dvt.ui;

/**
 * Shared services of the DVT user interface; tracing is printed when the system property
 * "com.ti.dvt.ui.trace" is true.
 */
public class DvtUIPlugin {
	public static void trace(String message) {
		// Boolean.getBoolean reads the system property. Any value but "true", in any case, keeps
		// tracing off.
		if (Boolean.getBoolean("com.ti.dvt.ui.trace"))
			System.out.println(message);
	}
}
