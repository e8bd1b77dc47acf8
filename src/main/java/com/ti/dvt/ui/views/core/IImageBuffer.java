package com.ti.dvt.ui.views.core;

/*
 * Accessor of image data (not necessarily from memory).
 */
public interface IImageBuffer {
	/**
	 * Indexes count ints, not bytes; valid indexes run from 0 to getSizeInInts() - 1.
	 */
	int getInt(int ix);
	void putInt(int ix, int v);
	int getSizeInInts();
}
