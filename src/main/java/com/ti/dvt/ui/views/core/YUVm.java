/*
 * Converts YUV(A) image data into the inherited host pixel grid, hostRGBData, and answers
 * per-pixel component queries. After initProp and setInput, process sizes the grid and dispatches
 * on the data format. Planar data reads Y, U, V and alpha from separate buffers, which may be
 * tiled, and divides pixel coordinates by each plane's subsampling factors. Packed data computes
 * byte offsets into the single inherited intInput buffer for two line layouts. Each pixel's YUV
 * passes through a fixed-point conversion to 8-bit RGB, while getData rereads the raw components
 * instead of using the converted grid.
 */
package com.ti.dvt.ui.views.core;

public class YUVm extends BaseM {
	// tile dimensions, in pixels, of tiled planar Y and UV data
	private final static int Y_TILE_WIDTH = 4; // pixel
	private final static int Y_TILE_HEIGHT = 4; // pixels
	private final static int UV_TILE_WIDTH = 4;
	private final static int UV_TILE_HEIGHT = 2;

	/**
	 * One buffer per plane, used for planar data. A null buffer makes its component read as 0
	 * after masking.
	 */
	IImageBuffer yiInput;
	IImageBuffer uiInput;
	IImageBuffer viInput;
	IImageBuffer aiInput;

	YUVProp prop;

	void initProp(YUVProp value) {
		prop = value;
	}

	@Override
	protected void nullify() {
		super.nullify();

		yiInput = null;
		uiInput = null;
		viInput = null;
		aiInput = null;
	}

	public void setInput(IImageBuffer yValue, IImageBuffer uValue,
			IImageBuffer vValue, IImageBuffer aValue) {
		nullify();

		yiInput = yValue;
		uiInput = uValue;
		viInput = vValue;
		aiInput = aValue;
	}

	@Override
	public void process() {
		toHostRGB();
	}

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

		if (w != hostRgb.getWidth() || h != hostRgb.getHeight()) {
			hostRgb.setWidth(w);
			hostRgb.setHeight(h);
			hostRGBData = new int[h][w];
		}

		long am = prop.getAlphaMask();
		// Alpha is produced only when both alpha subsampling factors are non-zero and the mask is
		// positive. Otherwise output is 24-bit and alpha is never read.
		boolean alpha = prop.getAlphaHS() != 0 &&
			prop.getAlphaVS() != 0 && am > 0;
		hostRgb.setColorDepth((alpha) ? 32 : 24);

		if (prop.getDataFormat().equals(AbstractImageProp.PLANAR)) {
			planarYUVtoRGB();
		} else if (prop.getDataFormat().equals(AbstractImageProp.PACKED)) {
			packedYUVtoRGB();
		}

		return true;
	}

	@Override
	public Object[] getData(int i, int j) {
		if (prop == null || hostRgb == null) {
			return null;
		}

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in
		if (w <= 0 || h <= 0 || w != hostRgb.getWidth()
				|| h != hostRgb.getHeight() || i < 0 || i >= w || j < 0
				|| j >= h) {
			return null;
		}

		Object[] result = new Object[2];

		String caption = "YUV";
		int hostDepth = hostRgb.getColorDepth();
		int[] yuva = new int[hostDepth == 32 ? 4 : 3];
		if (prop.getDataFormat().equals(AbstractImageProp.PLANAR)) {
			int yHS = prop.getYHS();
			int yVS = prop.getYVS();

			int uvHS = prop.getUVhs();
			int uvVS = prop.getUVvs();

			int aHS = prop.getAlphaHS();
			int aVS = prop.getAlphaVS();

			// Coordinates are divided by each plane's subsampling factors, so every factor must be
			// non-zero. With chroma factors 2 and 2, pixel (5, 3) reads U and V at (2, 1).
			yuva[0] = readYPlanar(i / yHS, j / yVS);
			yuva[1] = readUPlanar(i / uvHS, j / uvVS);
			yuva[2] = readVPlanar(i / uvHS, j / uvVS);

			if (hostDepth == 32) {
				yuva[3] = readAPlanar(i / aHS, j / aVS);
				caption += "A";
			}
		} else if (prop.getDataFormat().equals(AbstractImageProp.PACKED)) {
			yuva[0] = readYPacked(i, j);
			yuva[1] = readUPacked(i, j);
			yuva[2] = readVPacked(i, j);

			if (hostDepth == 32) {
				yuva[3] = readAPacked(i, j);
				caption += "A";
			}

		} else {
			caption = null;
		}

		if (caption != null) {
			result[0] = caption;
			result[1] = yuva;
		}

		return result;
	}

	// 2-D (column, line) to 1-D offset
	public static int unTile(int column, int line, int tileWidth,
			int tileHeight, int lineStrideInBytes, int pixelStrideInBytes) {
		int tileSize = tileWidth * tileHeight;
		// Integer division drops any remainder of the line stride, and a zero pixel stride or tile
		// width throws ArithmeticException.
		int pixelsPerLine = lineStrideInBytes / pixelStrideInBytes;
		int tilesPerLine = pixelsPerLine / tileWidth;

		int pixelIndexOfTileTopLeftOrigin = (line / tileHeight)
				* (tilesPerLine * tileSize) + (column / tileWidth) * tileSize;
		int pixelIndexRelativeToTileOrigin = (line % tileHeight) * tileWidth
				+ column % tileWidth;
		int byteIndex = (pixelIndexOfTileTopLeftOrigin + pixelIndexRelativeToTileOrigin)
				* pixelStrideInBytes;

		return byteIndex;
	}

	int readYPlanar(int column, int line) {
		int v = 0;
		if (yiInput != null) {
			// Untiled planes are addressed by column and line with the plane's own strides. Tiled
			// planes first resolve to a byte index and then use the byte-offset form of
			// readStrideOfPixels.
			if (!prop.isTiled()) {
				v = readStrideOfPixels(column, line, prop.getYLineStride(),
						prop.getYPixelStride(), yiInput, prop.getReadAs());
			} else {
				int byteIndex = unTile(column, line, Y_TILE_WIDTH, Y_TILE_HEIGHT,
						prop.getYLineStride(), prop.getYPixelStride());
				v = readStrideOfPixels(byteIndex, prop.getYPixelStride(),
						yiInput, prop.getReadAs());
			}
		}
		return (v & (int) prop.getYMask()) >>> prop.getYShift();
	}

	int readUPlanar(int column, int line) {
		// plane will interleave if buffer dimension overlaps...
		// column is a short hand. can be either p and q columns...
		// should discriminate them later
		int v = 0;
		if (uiInput != null) {
			if (!prop.isTiled()) {
				v = readStrideOfPixels(column, line, prop.getULineStride(),
						prop.getUPixelStride(), uiInput, prop.getReadAs());
			} else {
				// Chroma planes use 4x2 tiles, while Y uses 4x4.
				int byteIndex = unTile(column, line, UV_TILE_WIDTH, UV_TILE_HEIGHT,
						prop.getULineStride(), prop.getUPixelStride());
				v = readStrideOfPixels(byteIndex, prop.getUPixelStride(),
						uiInput, prop.getReadAs());
			}
		}
		return (v & (int) prop.getUMask()) >>> prop.getUShift();
	}

	int readVPlanar(int column, int line) {
		int v = 0;
		if (viInput != null) {
			if (!prop.isTiled()) {
				v = readStrideOfPixels(column, line, prop.getVLineStride(),
						prop.getVPixelStride(), viInput, prop.getReadAs());
			} else {
				int byteIndex = unTile(column, line, UV_TILE_WIDTH, UV_TILE_HEIGHT,
						prop.getVLineStride(), prop.getVPixelStride());
				v = readStrideOfPixels(byteIndex, prop.getVPixelStride(),
						viInput, prop.getReadAs());
			}
		}
		return (v & (int) prop.getVMask()) >>> prop.getVShift();
	}

	int readAPlanar(int column, int line) {
		int v = 0;
		// The alpha plane is always read untiled, even when the format is tiled.
		if (aiInput != null) {
			v = readStrideOfPixels(column, line, prop.getAlphaLineStride(),
					prop.getAlphaPixelStride(), aiInput, prop.getReadAs());
		}
		return (v & (int) prop.getAlphaMask()) >>> prop.getAlphaShift();
	}

	int readYPacked(int column, int line) {
		int yValue = 0;

		int lineStrideInBytes = prop.getLineStride();

		int yHS = prop.getYHS();
		int uvHS = prop.getUVhs();
		int uvVS = prop.getUVvs();

		int yPixelStrideInBytes = prop.getYPixelStride();
		int yOffsetInBytes = prop.getYk();

		// A non-positive factor returns 0, which also keeps the division below from throwing.
		if (yHS <= 0) {
			return yValue;
		}

		int yByteIndex = -1;
		// Only two layouts get an index. The first is one row per line, used when chroma is not
		// vertically subsampled and its horizontal factor is not 4. The second is line pairs, used
		// when the vertical factor is 2. Any other combination leaves the index at -1 and reads as
		// 0.
		if (uvVS == 1 && uvHS != 4) {
			yByteIndex = line * lineStrideInBytes + (column / yHS)
					* yPixelStrideInBytes + yOffsetInBytes;
		} else if (uvVS == 2) {
			boolean even = line % 2 == 0;
			// above formula goes to the next line. (pixel's vs3 const)
			yByteIndex = (line / 2)
					* (lineStrideInBytes + lineStrideInBytes / 2);
			if (even) {
				// yVs1 position in 2 consecutive lines
				yByteIndex += (column / yHS) * yPixelStrideInBytes
						+ yOffsetInBytes;
			} else {
				// yVs1 position in 2 consecutive lines
				yByteIndex += lineStrideInBytes
						+ (column / yHS) * yPixelStrideInBytes / 2;
			}

		}

		if (yByteIndex < 0) {
			return yValue;
		}

		if (intInput != null) {
			yValue = readStrideOfPixels(yByteIndex, yPixelStrideInBytes,
					intInput, prop.getReadAs());
		}

		return (yValue & (int) prop.getYMask()) >>> prop.getYShift();

	}

	int readUPacked(int column, int line) {
		int uValue = 0;

		int lineStrideInBytes = prop.getLineStride();
		int uvHS = prop.getUVhs();
		int uvVS = prop.getUVvs();

		int uPixelStrideInBytes = prop.getUPixelStride();
		int uOffsetInBytes = prop.getUk();

		// A non-positive horizontal chroma factor returns 0 and avoids division by zero.
		if (uvHS <= 0) {
			return uValue;
		}

		int uByteIndex = -1;
		// locate 1 bottom row if current column is even, on top row if odd
		// 4x1 (uyvy) or 6x1 (yuvayuva)
		if (uvVS == 1 && uvHS != 4) {
			// The column is divided by the chroma factor, so with uvHS 2, columns 4 and 5 read the
			// same U sample.
			uByteIndex = line * lineStrideInBytes + (column / (uvHS))
					* uPixelStrideInBytes + uOffsetInBytes;
			// 4x2 (untiled format)
		} else if (uvVS == 2) {
			// above formula goes to the next line. (pixel's vs3 const)
			uByteIndex = (line / 2)
					* (lineStrideInBytes + lineStrideInBytes / 2);
			// With vertical chroma subsampling, chroma is stored on even lines only; both lines of
			// a pair read it there.
			// uVs1 position in 2 consecutive lines
			uByteIndex += (column / uvHS) * uPixelStrideInBytes
					+ uOffsetInBytes;
		}

		if (uByteIndex < 0) {
			return uValue;
		}

		if (intInput != null) {
				uValue = readStrideOfPixels(uByteIndex, uPixelStrideInBytes,
						intInput, prop.getReadAs());
		}

		return (uValue & (int) prop.getUMask()) >>> prop.getUShift();
	}

	int readVPacked(int column, int line) {
		int vValue = 0;

		int lineStrideInBytes = prop.getLineStride();
		int uvHS = prop.getUVhs();
		int uvVS = prop.getUVvs();

		int vPixelStrideInBytes = prop.getVPixelStride();
		int vOffsetInBytes = prop.getVk();

		if (uvHS <= 0) {
			return vValue;
		}

		int vByteIndex = -1;
		// In this layout uvVS is 1, so line / uvVS is just the line. In the paired layout both
		// lines share one V sample, as with U.
		if (uvVS == 1 && uvHS != 4) {
			// assume yk = ak = 0 or ...
			vByteIndex = (line / uvVS) * lineStrideInBytes
					+ (column / uvHS) * vPixelStrideInBytes + vOffsetInBytes;
		} else if (uvVS == 2) {
			// above formula goes to the next line. (pixel's vs3 const)
			vByteIndex = (line / 2)
					* (lineStrideInBytes + lineStrideInBytes / 2);
			// vS1 position in 2 consecutive lines
			vByteIndex += (column / uvHS) * vPixelStrideInBytes
					+ vOffsetInBytes;

		}

		if (vByteIndex < 0) {
			return vValue;
		}

		if (intInput != null) {
				vValue = readStrideOfPixels(vByteIndex, vPixelStrideInBytes,
						intInput, prop.getReadAs());
		}

		return (vValue & (int) prop.getVMask()) >>> prop.getVShift();
	}

	int readAPacked(int column, int line) {
		int index = -1;
		int aValue = 0;

		int lineStrideInBytes = prop.getLineStride();
		int aHS = prop.getAlphaHS();
		int uvHS = prop.getUVhs();
		int uvVS = prop.getUVvs();
		int aPixelStrideInBytes = prop.getAlphaPixelStride();
		int aOffsetInBytes = prop.getAlphak();

		// Alpha is addressed only in the one-row-per-line layout; with uvVS 2 or uvHS 4 it reads
		// as 0. Its column is divided by the alpha factor, not the chroma factor.
		if (aHS <= 0) {
			return aValue;
		}

		// locate 1 bottom row if current column is even, on top row if odd
		// 4x1 or 6x1 (uyvy)
		if (uvVS == 1 && uvHS != 4) {
			index = (line / uvVS) * lineStrideInBytes
					+ (column / aHS) * aPixelStrideInBytes + aOffsetInBytes;
		}

		if (index < 0) {
			return aValue;
		}

		if (intInput != null) {
				aValue = readStrideOfPixels(index, aPixelStrideInBytes,
						intInput, prop.getReadAs());
		}

		return (aValue & (int) prop.getAlphaMask()) >>> prop.getAlphaShift();
	}

	void planarYUVtoRGB() {

		int w = prop.getPixelCountPerLine(); // in
		int h = prop.getLineCount(); // in

		int hostDepth = hostRgb.getColorDepth();

		int yHS = prop.getYHS();
		int yVS = prop.getYVS();

		int uvHS = prop.getUVhs();
		int uvVS = prop.getUVvs();

		int aHS = prop.getAlphaHS();
		int aVS = prop.getAlphaVS();

		int asd = prop.getAlphaScaleDiv();
		int asm = prop.getAlphaScaleMul();

		// The constant 1 in the fourth slot lets a fourth matrix column in yuv2rgb act as an
		// offset. ccs_yuv2rgb ignores it.
		int[] yuv1 = new int[4];
		yuv1[3] = 1;
		int[] rgb = new int[3];
		int[] rgb2 = new int[3];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				yuv1[0] = readYPlanar(i / yHS, j / yVS);
				yuv1[1] = readUPlanar(i / uvHS, j / uvVS);
				yuv1[2] = readVPlanar(i / uvHS, j / uvVS);

				yuv2rgb(yuv1, rgb2);

				ccs_yuv2rgb(yuv1, rgb);

				// The pixel is built from the fixed-point result with blue in bits 16-23, green in
				// 8-15 and red in 0-7. Unlike alpha, the colours are not passed through scale.
				int p = rgb[2] << 16 | rgb[1] << 8 | rgb[0];
				if (hostDepth == 32) {
					p = p << 8;
					int a = readAPlanar(i / aHS, j / aVS);
					p |= scale(a, asm, asd);
				}

				hostRGBData[j][i] = p;
			}
		}

	}

	void packedYUVtoRGB() {
		int width = prop.getPixelCountPerLine(); // in
		int height = prop.getLineCount(); // in

		int hostDepth = hostRgb.getColorDepth();

		int asd = prop.getAlphaScaleDiv();
		int asm = prop.getAlphaScaleMul();

		int[] yuv1 = new int[4];
		yuv1[3] = 1;
		int[] rgb = new int[3];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				// Byte offsets are recomputed for every pixel, so neighbouring pixels in a
				// subsampled layout read the same chroma bytes.
				yuv1[0] = readYPacked(i, j);
				yuv1[1] = readUPacked(i, j);
				yuv1[2] = readVPacked(i, j);

				ccs_yuv2rgb(yuv1, rgb);

				int p = rgb[2] << 16 | rgb[1] << 8 | rgb[0];

				if (hostDepth == 32) {
					p = p << 8;
					int a = readAPacked(i, j);
					p |= scale(a, asm, asd);
				}

				hostRGBData[j][i] = p;
			}
		}

	}

	// inverse function of CCIR to YUV (all converted to byte)
	void ccs_yuv2rgb(int[] yuv, int[] rgb) {

		int y = yuv[0];
		int u = yuv[1];
		int v = yuv[2];

		u -= 128;
		v -= 128;

		// Uses 16.16 fixed point. Each coefficient is scaled by 65536 and truncated, adding 32768
		// before the 16-bit shift rounds to nearest, and results are clamped to 0-255. Example: Y
		// 100 and V 200 give 6553600 + 91881 * 72 = 13169032; adding 32768 and shifting yields red
		// 201.
		int sb = 65536; // shift bit to get fractions of r, g, b
		int rt = 1 * sb * y + (int) (1.402 * sb) * v;
		int rt2 = (rt + (32768)) >> 16;
		int r = rt2 > 255 ? 255 : rt2 < 0 ? 0 : rt2;

		int gt = 1 * sb * y + (int) (-0.34414 * sb) * u + (int) (-0.71414 * sb)
				* v;
		int gt2 = (gt + (32768)) >> 16;
		int g = gt2 > 255 ? 255 : gt2 < 0 ? 0 : gt2;

		int bt = 1 * sb * y + (int) (1.772 * sb) * u;
		int bt2 = (bt + (32768)) >> 16;
		int b = bt2 > 255 ? 255 : bt2 < 0 ? 0 : bt2;

		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
	}


	void yuv2rgb(int[] yuv, int[] rgb) {
		// Multiplies the matrix by the YUV vector. Output rows are limited to the shorter of the
		// matrix and rgb, the column count comes from the first matrix row, and each sum is
		// truncated toward zero without clamping. yuv must be at least as long as a matrix row.
		double[][] m = prop.getYUV2RGBMatrix();

		int r = Math.min(m.length, rgb.length);
		int c = r > 0 ? m[0].length:0;
		for (int i = 0; i < r; i++) {
			double v = 0d;
			for (int j = 0; j < c; j++) {
				v += m[i][j] * yuv[j];
			}
			rgb[i] = (int) v;
		}

	}


}
