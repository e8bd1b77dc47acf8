package com.ti.dvt.via.imvr.internal;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;

/**
 * Utilities for loading and saving image
 */
class IOUtil {

	static final String BMP = "bmp";
	static final String GIF = "gif";
	static final String JPEG = "jpg";
	static final String PNG = "png"; 
	static final String TIFF = "tif";

	/**
	 * Returns false only for an unknown format. Errors raised by the SWT write are not caught
	 * here. For GIF and TIFF only data[0] is converted, so only that frame is kept.
	 */
	boolean save(ImageData[] data, String fileName, String fmt) {
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = data;
		
		int formatCode = -1;
		
		if (fmt.equals(BMP)) {
			formatCode = SWT.IMAGE_BMP;
		} else if(fmt.equals(GIF)) {
			formatCode = SWT.IMAGE_GIF;
			// GIF holds at most 256 colours; SWT writes nothing for deeper images.
			if (data[0].depth > 8) imageLoader.data = new ImageData[] { convert(data[0], 8) };
		} else if(fmt.equals(JPEG)) {
            formatCode = SWT.IMAGE_JPEG;
        } else if(fmt.equals(PNG)) {
            formatCode = SWT.IMAGE_PNG;
        } else if(fmt.equals(TIFF)) {
            formatCode = SWT.IMAGE_TIFF;
            // SWT's TIFF writer takes direct colour only.
            if (data[0].depth <= 8) imageLoader.data = new ImageData[] { convert(data[0], 24) };
        } else {			
			return false;
		}
		imageLoader.save(fileName, formatCode);
		return true;
	}
	
	/**
	 * The image redrawn at depth 8, over a palette of 3 bits of red, 3 of green and 2 of blue, or
	 * at depth 24 in direct colour.
	 */
	static ImageData convert(ImageData src, int depth) {
		// Direct colour with 8-bit red, green and blue fields. Depth 8 replaces it with a
		// 256-entry palette.
		PaletteData palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		if (depth == 8) {
			RGB[] colors = new RGB[256];
			for (int i = 0; i < 256; i++)
				colors[i] = new RGB((i >> 5) * 255 / 7, (i >> 2 & 7) * 255 / 7, (i & 3) * 255 / 3);
			palette = new PaletteData(colors);
		}
		ImageData dst = new ImageData(src.width, src.height, depth, palette);
		for (int y = 0; y < src.height; y++)
			for (int x = 0; x < src.width; x++) {
				// The colour is read through the source palette, so both indexed and direct
				// sources work.
				RGB c = src.palette.getRGB(src.getPixel(x, y));
				// Depth 8 keeps the top 3 bits of red and green and the top 2 of blue, matching
				// the palette layout. For example, (200, 100, 50) gives 6<<5 | 3<<2 | 0 = 204.
				dst.setPixel(x, y, depth == 8 ? (c.red >> 5) << 5 | (c.green >> 5) << 2 | c.blue >> 6 : palette.getPixel(c));
			}
		return dst;
	}

	ImageData[] load(String fileName) {
		ImageLoader loader = new ImageLoader();
		return loader.load(fileName);
	}
	
	/**
	 * Prompt user if file exists
	 * @param shell
	 * @param fileName
	 * @return
	 * 	0: file exists and user chose not to overwrite it
	 *  1: file exists and user chose to overwrite it
	 *  2: file doesn't exist (no prompt)
	 */
	static int promptOverwrite(Shell shell, String fileName) {
		File file = new File(fileName);
		
		if(file.exists()) {
			if(!MessageDialog.openQuestion(shell, "Save As", fileName
					+ " already exists.\nDo you want to replace it?")){
				return 0;
			}
			else
				return 1;
		}
		
		return 2;
	}
}
