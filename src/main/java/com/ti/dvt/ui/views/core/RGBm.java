/*
 * Converts an image held as RGB(A) channel buffers into the inherited host pixel grid,
 * hostRGBData, and answers per-pixel channel queries. Callers bind a format description with
 * initProp and buffers with setInput, then call process. process sizes the grid and dispatches on
 * the planar or packed data format. Planar data reads each channel from its own buffer. Packed
 * data reads every channel from the single inherited intInput buffer and separates the channels
 * with per-channel masks and shifts. getData reads the buffers again for one pixel instead of
 * using the converted grid.
 */
package com.ti.dvt.ui.views.core;

public class RGBm extends BaseM {
	/**
	 * One buffer per channel, used only for planar data. A null buffer makes that channel read as
	 * 0 after masking.
	 */
	IImageBuffer riInput;
	IImageBuffer giInput;
	IImageBuffer biInput;
	IImageBuffer aiInput;

	/**
	 * Format description that supplies dimensions, strides, masks, shifts and scale factors.
	 * toHostRGB and getData return early while it is null, and every read helper dereferences it.
	 */
	RGBProp prop;

	void initProp(RGBProp value) {
		prop = value;
	}

	@Override
	protected void nullify() {
		super.nullify();

		riInput = null;
		giInput = null;
		biInput = null;
		aiInput = null;
	}

	public void setInput(IImageBuffer rValue, IImageBuffer gValue,
			IImageBuffer bValue, IImageBuffer aValue) {
		// Resets state through nullify before binding, so a channel passed as null stays null
		// instead of keeping the previous buffer.
		nullify();

		riInput = rValue;
		giInput = gValue;
		biInput = bValue;
		aiInput = aValue;
	}

	@Override
	public void process() {
		toHostRGB();
	}

	/**
	 * Returns false without touching the grid when no format is bound or either dimension is zero
	 * or negative. Otherwise it returns true, even when the format is neither planar nor packed
	 * and no pixels are written.
	 */
	boolean toHostRGB() {
		if (prop == null) {
			return false;
		}

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in
		if (w <= 0 || h <= 0) {
			return false;
		}

		if (hostRgb == null) {
			hostRgb = new HostRGB();
		}

		// The grid is reallocated, as [lines][pixels], only when the size changes. An unchanged
		// size reuses and overwrites the previous array.
		if (w != hostRgb.getWidth() || h != hostRgb.getHeight()) {
			hostRgb.setWidth(w);
			hostRgb.setHeight(h);
			hostRGBData = new int[h][w];
		}
		/*
		 * MSB.LSB --- if mem=[1][A,R,G,B][B][G][R], y=0, stride=4, then lsb
		 * (0-7) represent R, msb id 31 represent A
		 */
		int pStride = prop.getPixelStride();
		long am = prop.getAlphaMask();
		// A positive alpha mask selects 32-bit output with an alpha byte, and a zero mask gives
		// 24-bit. A mask with bit 63 set is negative as a long and also yields 24.
		hostRgb.setColorDepth((am > 0) ? 32 : 24);

		if (prop.getDataFormat().equals(AbstractImageProp.PLANAR)) {
			convertPlanar();
		} else if (prop.getDataFormat().equals(AbstractImageProp.PACKED)) {
			convertPacked();
		}

		return true;
	}

	@Override
	public Object[] getData(int i, int j) {
		// Returns null when nothing has been processed for the current size or the coordinate lies
		// outside it. Otherwise it returns a caption and channel values, each masked and shifted
		// but not scaled. For a format that is neither planar nor packed, both elements stay null.
		if (prop == null || hostRgb == null) {
			return null;
		}

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in
		if (w <= 0 || h <= 0
				|| w != hostRgb.getWidth() 
				|| h != hostRgb.getHeight() 
				|| i < 0 || i >= w
			|| j < 0 || j >= h) {
			return null;
		}

		Object[] result = new Object[2];

		String caption = "RGB";
		int hostDepth = hostRgb.getColorDepth();
		int[] rgba = new int[hostDepth == 32 ? 4 : 3];
		if (prop.getDataFormat().equals(
				AbstractImageProp.PLANAR)) {
			rgba[0] = readRed(i, j);
			rgba[1] = readGreen(i, j);
			rgba[2] = readBlue(i, j);

			if (hostDepth == 32) {
				rgba[3] = readAlpha(i, j);
				caption += "A";
			}

		} else if (prop.getDataFormat().equals(
				AbstractImageProp.PACKED)) {
			rgba[0] = readPackedRed(i, j);
			rgba[1] = readPackedGreen(i, j);
			rgba[2] = readPackedBlue(i, j);

			if (hostDepth == 32) {
				rgba[3] = readPackedAlpha(i, j);
				caption += "A";
			}
		} else {
			caption = null;
		}

		if (caption != null) {
			result[0] = caption;
			result[1] = rgba;
		}


		return result;
	}

	int readRed(int x, int y) {
		int v = 0;
		if (riInput != null) {
			v = readStrideOfPixels(x, y, prop.getLineStride(),
					prop.getPixelStride(), riInput, 
					prop.getReadAs());
		}
		// The long mask is cut to its low 32 bits, and the unsigned shift keeps a set top bit from
		// sign-extending. Example: v = 0x80AB1234 with mask 0x00FF0000 and shift 16 gives
		// 0x00AB0000 >>> 16 = 0xAB.
		return (v & (int) prop.getRedMask()) >>> prop
				.getRedShift();
	}

	int readGreen(int x, int y) {
		int v = 0;
		if (giInput != null) {
			v = readStrideOfPixels(x, y, prop.getLineStride(),
					prop.getPixelStride(), giInput, 
					prop.getReadAs());
		}
		return (v & (int) prop.getGreenMask()) >>> prop
				.getGreenShift();
	}

	int readBlue(int x, int y) {
		int v = 0;
		if (biInput != null) {
			v = readStrideOfPixels(x, y, prop.getLineStride(),
					prop.getPixelStride(), biInput, 
					prop.getReadAs());
		}
		return (v & (int) prop.getBlueMask()) >>> prop
				.getBlueShift();
	}

	int readAlpha(int x, int y) {
		int v = 0;
		if (aiInput != null) {
			v = readStrideOfPixels(x, y, prop.getLineStride(),
					prop.getPixelStride(), aiInput, 
					prop.getReadAs());
		}
		return (v & (int) prop.getAlphaMask()) >>> prop
				.getAlphaShift();
	}

	/**
	 * Reads the whole packed word for a pixel from the inherited intInput. Each readPacked* call
	 * rereads it and extracts one channel.
	 */
	int readPacked(int x, int y) {
		int v = 0;
		if (intInput != null) {
			v = readStrideOfPixels(x, y, prop.getLineStride(),
					prop.getPixelStride(), intInput, 
					prop.getReadAs());
		}
		return v;
	}

	int readPackedRed(int x, int y) {
		int v = readPacked(x, y);
		return (v & (int) prop.getRedMask() ) >>> prop
				.getRedShift();
	}

	int readPackedGreen(int x, int y) {
		int v = readPacked(x, y);
		return (v & (int) prop.getGreenMask() ) >>> prop
				.getGreenShift();
	}

	int readPackedBlue(int x, int y) {
		int v = readPacked(x, y);
		return (v & (int) prop.getBlueMask() ) >>> prop
				.getBlueShift();
	}

	int readPackedAlpha(int x, int y) {
		int v = readPacked(x, y);
		return (v & (int) prop.getAlphaMask() ) >>> prop
				.getAlphaShift();
	}

	void convertPlanar() {

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in

		int hostDepth = hostRgb.getColorDepth();

		int rsd = prop.getRedScaleDiv();
		int rsm = prop.getRedScaleMul();
		int gsd = prop.getGreenScaleDiv();
		int gsm = prop.getGreenScaleMul();
		int bsd = prop.getBlueScaleDiv();
		int bsm = prop.getBlueScaleMul();
		
		int asd = prop.getAlphaScaleDiv();
		int asm = prop.getAlphaScaleMul();

		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int r = readRed(i, j);
				int g = readGreen(i, j);
				int b = readBlue(i, j);
				// Scaled channels are packed with blue in bits 16-23, green in 8-15 and red in
				// 0-7. If scale returns 0x12, 0x34 and 0x56 for red, green and blue, p is
				// 0x563412.
				int p = (scale(b, bsm, bsd) << 16) | (scale(g, gsm, gsd) << 8)
						| scale(r, rsm, rsd);

				if (hostDepth == 32) {
					// For 32-bit output the colour bytes move up one byte and the scaled alpha
					// fills the low byte, so 0x563412 with alpha 0xFF becomes 0x563412FF.
					p = p << 8;
					int a = readAlpha(i, j);
					p |= scale(a, asm, asd);
				}

				hostRGBData[j][i] = p;
			}
		}

	}

	/**
	 * Same packing and alpha handling as convertPlanar, but every channel is extracted from the
	 * one packed word at the same pixel position.
	 */
	void convertPacked() {

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in

		int hostDepth = hostRgb.getColorDepth();
		
		int rsd = prop.getRedScaleDiv();
		int rsm = prop.getRedScaleMul();
		int gsd = prop.getGreenScaleDiv();
		int gsm = prop.getGreenScaleMul();
		int bsd = prop.getBlueScaleDiv();
		int bsm = prop.getBlueScaleMul();
		
		int asd = prop.getAlphaScaleDiv();
		int asm = prop.getAlphaScaleMul();

		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {

				int r = readPackedRed(i, j);
				int g = readPackedGreen(i, j);
				int b = readPackedBlue(i, j);
				int p = (scale(b, bsm, bsd) << 16) | (scale(g, gsm, gsd) << 8)
						| scale(r, rsm, rsd);

				if (hostDepth == 32) {
					p = p << 8;
					int a = readPackedAlpha(i, j);
					p |= scale(a, asm, asd);
				}

				hostRGBData[j][i] = p;
			}
		}

	}

}
