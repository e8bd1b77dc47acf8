/*
 * String keys for the red, green, blue and RGB images, shared through one interface.
 */
package com.ti.dvt.via.imvr;

/**
 * Shared image constants (IDs)
 */
public interface ISharedImages {

	static final String RED_IMAGE = "red";
	static final String GREEN_IMAGE = "green";
	static final String BLUE_IMAGE = "blue";
	static final String RGB_IMAGE = "rgb";
}
