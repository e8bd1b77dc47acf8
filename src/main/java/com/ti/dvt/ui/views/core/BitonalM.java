package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.ui.Logger;

import org.eclipse.swt.graphics.RGB;

/**
 * This class converts Bitonal data into usable RGB data
 */
public class BitonalM extends BaseM
{
    BitonalProp prop;
    ImageProp imageProp;

    
    void initProp( BitonalProp prop, ImageProp imageProp)
    {
	this.prop = prop;
	this.imageProp = imageProp;
    }
    
    @Override
    public void process()
    {
	toHostRGB();
    }   
    
    boolean toHostRGB()
    {  
	if ( prop == null)
	{
	    return false;
	}
	
	int imagePixelsPerLine = prop.getPixelCountPerLine();
	int lineCount = prop.getLineCount();

	if ( imagePixelsPerLine <= 0 || lineCount <= 0) 	
	{
	    return false;
	}
	
	if ( hostRgb == null )
	{
	    hostRgb = new HostRGB();
	}
	
	if ( imagePixelsPerLine != hostRgb.getWidth() || lineCount != hostRgb.getHeight())
	{
	    hostRgb.setWidth( imagePixelsPerLine);
	    hostRgb.setHeight( lineCount);
	    hostRGBData = new int [lineCount][imagePixelsPerLine];
	}
	hostRgb.setColorDepth( 24); // For a monochrome image, we use a color depth of 24 bits.

	RGB rgbBackground = imageProp.getBackgroundRGB();
	RGB rgbForeground = prop.getForegroundRGB();
	// Packs red in the low byte and blue at bits 16-23, the same layout used by BayerM.
	int rgbPixelBackground =  rgbBackground.blue  << 16 | rgbBackground.green << 8 |  rgbBackground.red;
	int rgbPixelForeground =  rgbForeground.blue  << 16 | rgbForeground.green << 8 |  rgbForeground.red;

	// Rounds up to whole bytes, e.g. 10 x 3 = 30 pixels gives 4 bytes; each input element holds
	// one byte.
	int imageSizeInBytes = (lineCount * imagePixelsPerLine + 7) / 8;		// 8 pixels per byte.

	// The input must hold at least that many elements, otherwise nothing is drawn and false is
	// returned.
	if ( imageSizeInBytes > intInput.getSizeInInts())
	{
	    Logger.error( "Bitonal image data insuffcient for requested dimension.");
	    return false;
	}
	
	int pixelIndex = 0;
	int imageWord = 0; // current input element holding one byte of pixels.
	int bitonalPixel = 0; // bit-value obtained from the group of pixels at the byte level.
	int x,y; // x and y coordinates

	String bitonalPixelOrder = prop.getPixelOrder();
	
	for (int byteIndex = 0; byteIndex < imageSizeInBytes; byteIndex ++)
	{
	    imageWord = intInput.getInt( byteIndex); // current group of input bit-pixels.
	    
	    for(int bitIndex = 0; bitIndex < 8; bitIndex ++)
	    {
	      // The first pixel of the byte is stored at its LSB.
	      if(BitonalProp.LSB_TO_MSB.equals( bitonalPixelOrder))
	      {
	    	  bitonalPixel = imageWord >> bitIndex & 0x01;
	      }
	      // The first pixel of the byte is stored at its MSB.
	      else if(BitonalProp.MSB_TO_LSB.equals(bitonalPixelOrder))
	      {
	    	  // In MSB order the bit is tested at 0x80 after the shift, so the result is 0 or
	    	  // 0x80; only zero versus non-zero matters below.
	    	  bitonalPixel = (imageWord << bitIndex) & 0x80;
	      }
	
	      // Now transform the bit-index into x and y coordinates.
	      y = pixelIndex / imagePixelsPerLine; // This operation gives us the line number.
	      x = pixelIndex - (y * imagePixelsPerLine); // This operation gives us the pixel number in the line.
	      
	      // Now set RGB values for screen view.
	      if(bitonalPixel == 0)
	      {
	    	  hostRGBData[y][x] =  rgbPixelForeground;
	      }
	      else
	      {
	    	  hostRGBData[y][x] =  rgbPixelBackground;
	      }
	      
	      // Increment the pixel index and check if it is the end of the data (not including 'padding' pixels).
	      pixelIndex ++;
	      // Stops at the last real pixel so that padding bits in the final byte are not written
	      // past the image.
	      if(pixelIndex == (lineCount * imagePixelsPerLine))
	      {
	        break;
	      }
	    }
	}
	

	return true;
    }

    /**
     * The bit is taken in the pixel order that prop selects, as toHostRGB draws it, e.g. pixel 11
     * reads bit 3 of element 1 LSB first, bit 4 MSB first.
     */
    int getPixelValue( int line, int pixelIndex)
    {
	// A bitonal image data is one byte per set of pixels.
	// Therefore, the byte value needs to be found.
	int bitValue = 0;
	int pixelNumber = line * prop.getPixelCountPerLine() + pixelIndex;

	// Divide the total pixel number to determine which byte of data to use.
	int pixelMSD = pixelNumber / 8;
      	// Now, we need to find the bit that matches the specified pixel number.
      	int pixelLSD = pixelNumber - (pixelMSD * 8); // This will range from 0 to 7, representing the bit number.

      	if (BitonalProp.MSB_TO_LSB.equals(prop.getPixelOrder()))
      	    pixelLSD = 7 - pixelLSD;
      	bitValue = (intInput.getInt( pixelMSD) >> pixelLSD) & 0x01;
      	return bitValue;
    }
    
    
    @Override
    public Object[] getData( int currentHitX, int currentHitY)
    {
	if ( prop == null || hostRgb == null)
	{
	    return null;
	}

	int bitonalWidth = prop.getPixelCountPerLine();
	int bitonalHeight = prop.getLineCount();

	if ( bitonalWidth <= 0 || bitonalHeight <= 0 || 
	     bitonalWidth != hostRgb.getWidth() || bitonalHeight != hostRgb.getHeight() || 
	     !( 0 <= currentHitX && currentHitX < bitonalWidth) || 
	     !( 0 <= currentHitY && currentHitY < bitonalHeight) )
	{
	    return null;
	}
	Object[] retArr = new Object[2];
	
	String caption = "Bitonal";
	int [] values = new int[1]; // pixel value

	values[0] = getPixelValue( currentHitY, currentHitX);
	retArr[0] = caption;
	retArr[1] = values;
	
	return retArr;
    }


    
} // BitonalM
