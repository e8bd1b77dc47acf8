package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPaneViewPart;

import java.lang.reflect.Proxy;

/** Test data built in code: image buffers laid out as the stand-in lays them out, and a pane. */
final class Fixtures {
	/** An int[]-backed buffer, one element per byte (readAs 8) or per big-endian word. */
	static final class Buf implements IImageBuffer {
		final int[] a;

		Buf(int... a) {
			this.a = a;
		}

		/** Bytes packed into big-endian words of readAs bits (8, 16 or 32). */
		static Buf of(int readAs, int... bytes) {
			int n = readAs / 8;
			// Rounds up: 5 bytes read as 16 bits give 3 words, the last with a zero low byte.
			int[] w = new int[(bytes.length + n - 1) / n];
			for (int i = 0; i < bytes.length; i++)
				w[i / n] |= (bytes[i] & 0xFF) << (8 * (n - 1 - i % n));
			return new Buf(w);
		}

		public int getInt(int ix) {
			return a[ix];
		}

		public void putInt(int ix, int v) {
			a[ix] = v;
		}

		public int getSizeInInts() {
			return a.length;
		}
	}

	/** A pane whose view part answers null for everything, holding the model for prop's format. */
	static ImagePane pane(ImageProp prop) {
		ImagePane pane = new ImagePane();
		// The proxy returns null for every call, so only methods returning an object or void can
		// be called on it.
		pane.init((IPaneViewPart) Proxy.newProxyInstance(Fixtures.class.getClassLoader(),
				new Class<?>[] { IPaneViewPart.class }, (p, m, args) -> null), prop);
		pane.actAsViewConnectionMgr();
		return pane;
	}

	/** An ImageProp of the given format, its descriptors built so that property ids route. */
	static ImageProp prop(String format) {
		ImageProp p = new ImageProp();
		// The descriptors must be built before setPropertyValue so that ids route to their rows.
		p.getPropertyDescriptors();
		p.setPropertyValue(ImageProp.IMAGE_FORMAT_ID, format);
		return p;
	}

	/** Sets the delegate's rows as the property sheet does: id, text, id, text... */
	static void set(AbstractProp p, Object... idsAndValues) {
		for (int i = 0; i < idsAndValues.length; i += 2)
			p.setPropertyValue(idsAndValues[i], idsAndValues[i + 1]);
	}
}
