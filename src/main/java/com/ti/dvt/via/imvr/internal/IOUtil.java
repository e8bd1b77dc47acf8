package com.ti.dvt.via.imvr.internal;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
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

	boolean save(ImageData[] data, String fileName, String fmt) {
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.data = data;
		
		int formatCode = -1;
		
		if (fmt.equals(BMP)) {
			formatCode = SWT.IMAGE_BMP;
		} else if(fmt.equals(GIF)) {
			formatCode = SWT.IMAGE_GIF;
		} else if(fmt.equals(JPEG)) {
            formatCode = SWT.IMAGE_JPEG;
        } else if(fmt.equals(PNG)) {
            formatCode = SWT.IMAGE_PNG;
        } else if(fmt.equals(TIFF)) {
            formatCode = SWT.IMAGE_TIFF;
        } else {			
			return false;
		}
		imageLoader.save(fileName, formatCode);
		return true;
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
