package com.ti.dvt.ui.views.core;

/**
 * This class converts Bayer mosaic data into usable RGB data
 */
public class BayerM extends BaseM
{
    int[][] rawMosaic;     // raw mosaic data, one component per pixel

    BayerProp prop;

    void initProp( BayerProp prop)
    {
	this.prop = prop;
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
	
	int bayerWidth = prop.getPixelCountPerLine();
	int bayerHeight = prop.getLineCount();

	if ( bayerWidth <= 0 || bayerHeight <= 0) 	
	{
	    return false;
	}
	
	if ( hostRgb == null )
	{
	    hostRgb = new HostRGB();
	}
	
	// The buffers are reallocated only when the size changes, so their contents carry over between
	// calls of the same size.
	if ( bayerWidth != hostRgb.getWidth() || bayerHeight != hostRgb.getHeight())
	{
	    hostRgb.setWidth( bayerWidth);
	    hostRgb.setHeight( bayerHeight);
	    hostRGBData = new int [bayerHeight][bayerWidth];
	    rawMosaic = new int [bayerHeight][bayerWidth];
	}
	
	hostRgb.setColorDepth( 24);

	demosaicImage();

	return true;
    }

    @Override
    public Object[] getData(int currentHitX, int currentHitY)
    {
	if ( prop == null || hostRgb == null)
	{
	    return null;
	}

	int bayerWidth = prop.getPixelCountPerLine();
	int bayerHeight = prop.getLineCount();

	if ( bayerWidth <= 0 || bayerHeight <= 0 || 
	     bayerWidth != hostRgb.getWidth() || bayerHeight != hostRgb.getHeight() || 
	     !( 0 <= currentHitX && currentHitX < bayerWidth) || 
	     !( 0 <= currentHitY && currentHitY < bayerHeight) )
	{
	    return null;
	}

	Object[] retArr = new Object[2];
	String caption = null;	// hit pixel type: R, G or B
	int [] values = new int[1]; // raw component value
	boolean lineOrderFlag;
	// Parity of the hit line decides whether it holds R or B samples, matching the toggling in
	// demosaicImage.
	if ( prop.getLineOrder().equals( BayerProp.EVEN_R))
	{
	    lineOrderFlag = ( 0 == ( currentHitY & 1));
	}
	else
	{
	    lineOrderFlag = !( 0 == ( currentHitY & 1));
	}
		
	if ( lineOrderFlag) // R line
	{
	    if ( prop.getPixelOrder().equals( BayerProp.GR_BG))
	    {
		caption = ( 0 == ( currentHitX & 1)) ? "G" : "R";
	    }
	    else if ( prop.getPixelOrder().equals( BayerProp.RG_GB))
	    {
		caption = ( 0 == ( currentHitX & 1)) ? "R" : "G";
	    }
	}
	else	// B line
	{
	    if ( prop.getPixelOrder().equals( BayerProp.GR_BG))
	    {
		caption = ( 0 == ( currentHitX & 1)) ? "B" : "G";
	    }
	    else if ( prop.getPixelOrder().equals( BayerProp.RG_GB))
	    {
		caption = ( 0 == ( currentHitX & 1)) ? "G" : "B";
	    }
	}
	values[0] = readComponent( currentHitX, currentHitY);
	// For a pixel order other than the two known ones, both slots of the result stay null.
	if ( null != caption)
	{
	    retArr[0] = caption;
	    retArr[1] = values;
	}
	return retArr;
    }
    
    // read the masked and shifted component at the given pixel
    int readComponent( int pixel, int line)
    {
	int bayerInt = 0;

	// With no input the component is 0, after masking and shifting.
	if ( null != intInput)
	{
	    int readStride1 = prop.getLineStride();
	    int readStride2 = prop.getPixelStride();	
	    int fileReadAs = prop.getReadAs();
	    
	    bayerInt = readStrideOfPixels( pixel, line, readStride1, readStride2,
		intInput, fileReadAs);
	}
	
	long componentMask = prop.getComponentMask();
	int componentShift = prop.getComponentShift();

	// The mask is truncated to int, so mask bits above bit 31 have no effect; ">>>" keeps the
	// result non-negative.
	bayerInt = (bayerInt & (int) componentMask) >>> componentShift;	
	return( bayerInt);
    }

    void demosaicImage()
    {
	int bayerWidth = prop.getPixelCountPerLine();
	int bayerHeight = prop.getLineCount();
	int screenBitsPerPixel = hostRgb.getColorDepth();

	boolean lineOrderFlag;
	if ( prop.getLineOrder().equals( BayerProp.EVEN_R))
	{
	    lineOrderFlag = true;
	}
	else
	{
	    lineOrderFlag = false;
	}

	String pixelOrder = prop.getPixelOrder();
	int scaleDiv = prop.getComponentScaleDiv();
	int scaleMul = prop.getComponentScaleMul();

	// lineOrderFlag and pixelG flip after each line and pixel, so they give the colour at (pixel,
	// line) without recomputing parity.
	for (int line = 0; line < bayerHeight; line++)
	{
	    boolean pixelG;	// true at a G sample of the mosaic
	    
	    if ( lineOrderFlag)
	    {
		pixelG = pixelOrder.equals( BayerProp.GR_BG);
	    }
	    else
	    {
		pixelG = pixelOrder.equals( BayerProp.RG_GB);
	    }
	    for (int pixel = 0; pixel < bayerWidth; pixel++)
	    {
		int bayerR, bayerG, bayerB;		// raw mosaic components
		int demosaicR, demosaicG, demosaicB;	// interpolated components

		int bayerInt = readComponent( pixel, line);
		if ( pixelG)  // G sample: R and B from the plain neighbours
		{
		    bayerG = bayerInt;
		    demosaicG = bayerInt;

		    // Neighbour tests use "> 0", so column 0 and line 0 are also treated as missing west
		    // or north neighbours, not only out-of-range indexes.
		    boolean okW = (pixel - 1) > 0;
		    boolean okE = (pixel + 1) < bayerWidth;
		    boolean okN = (line - 1) > 0;
		    boolean okS = (line + 1) < bayerHeight;
		    
		    int demosaic3 = hf( okW ? readComponent( pixel - 1, line) : 0, 
					okE ? readComponent( pixel + 1, line) : 0,
					(okW ? 0x1 : 0) + (okE ? 0x2 : 0));
		    int demosaic4 = vf( okN ? readComponent( pixel, line - 1) : 0, 
					okS ? readComponent( pixel, line + 1) : 0,
					(okN ? 0x1 : 0) + (okS ? 0x2 : 0));

		    // On an R line a G sample has R beside it and B above and below; on a B line the roles
		    // swap.
		    if ( lineOrderFlag)
		    {
			bayerR = 0;
			demosaicR = demosaic3;	// R at HPos			
			bayerB = 0;
			demosaicB = demosaic4;	// B at VPos	
		    }
		    else
		    {
			bayerR = 0;
			demosaicR = demosaic4;	// R at VPos
			bayerB = 0;
			demosaicB = demosaic3;	// B at HPos
		    }
		}
		else // R or B sample: the other one at diagonal, G at plain
		{
	 // 1st row:    okNW    okN     okNE 
	 // 2nd row:    okW     this    okE
	 // 3rd row:    okSW    okS     okSE		    
	 
		    boolean okNW = ((pixel - 1) > 0) && ((line - 1) > 0);
		    boolean okNE = ((pixel + 1) < bayerWidth) && ((line - 1) > 0);
		    boolean okSW = ((pixel - 1) > 0) && ((line + 1) < bayerHeight);
		    boolean okSE = ((pixel + 1) < bayerWidth) && ((line + 1) < bayerHeight);
		    
		    int demosaic1 = xf( okNW ? readComponent( pixel - 1, line - 1) : 0, 
					okNE ? readComponent( pixel + 1, line - 1) : 0,
					okSW ? readComponent( pixel - 1, line + 1) : 0, 
					okSE ? readComponent( pixel + 1, line + 1) : 0,
					(okNW ? 0x1 : 0) + (okNE ? 0x2 : 0) + (okSW ? 0x4 : 0) + (okSE ? 0x8 : 0));
		    
		    // lineOrderFlag tracks whether the current line holds R samples, so a non-G sample
		    // here is R on R lines and B otherwise.
		    if ( lineOrderFlag)
		    {
			bayerR = bayerInt;	// R at this pixel
			demosaicR = bayerInt;
			bayerB = 0;
			demosaicB = demosaic1;	// B at diagonal 
		    }
		    else
		    {
			bayerR = 0;
			demosaicR = demosaic1;	// R at diagonal
			bayerB = bayerInt;	// B at this pixel
			demosaicB = bayerInt;
		    }

		    boolean okN = (line - 1) > 0;
		    boolean okW = (pixel - 1) > 0;
		    boolean okE = (pixel + 1) < bayerWidth;
		    boolean okS = (line + 1) < bayerHeight;
		    boolean okN2 = (line - 2) > 0;
		    boolean okW2 = (pixel - 2) > 0;
		    boolean okE2 = (pixel + 2) < bayerWidth;
		    boolean okS2 = (line + 2) < bayerHeight;
		    
		    // G from the plain neighbours, axis chosen by the same-colour samples two steps away
		    bayerG = 0;
		    demosaicG = hvf( okN ? readComponent( pixel, line - 1) : 0, 
				     okW ? readComponent( pixel - 1, line) : 0,
				     okE ? readComponent( pixel + 1, line) : 0, 
				     okS ? readComponent( pixel, line + 1) : 0,
				     (okN ? 0x1 : 0) + (okW ? 0x2 : 0) + (okE ? 0x4 : 0) + (okS ? 0x8 : 0),
				     okN2 ? readComponent( pixel, line - 2) : 0, 
				     okW2 ? readComponent( pixel - 2, line) : 0,
				     okE2 ? readComponent( pixel + 2, line) : 0, 
				     okS2 ? readComponent( pixel, line + 2) : 0,
				     (okN2 ? 0x1 : 0) + (okW2 ? 0x2 : 0) + (okE2 ? 0x4 : 0) + (okS2 ? 0x8 : 0));
		}
		
		// raw mosaic
		int combo = bayerB << 16 | bayerG << 8 | bayerR;
		// demosaiced and scaled
		int combo1 = scale( demosaicB, scaleMul, scaleDiv) << 16 | 
			     scale( demosaicG, scaleMul, scaleDiv) << 8 | 
			     scale( demosaicR, scaleMul, scaleDiv);

		// At 32 bits per pixel the packed B/G/R value moves up one byte, leaving the low byte 0.
		if ( 32 == screenBitsPerPixel)
		{
		    combo <<= 8;
		    combo1 <<= 8;
		}
		
		hostRGBData[ line][ pixel] = combo1;
		rawMosaic[ line][ pixel] = combo;
		
		pixelG = !pixelG;
	    }
	    lineOrderFlag = !lineOrderFlag;
	}
    } // demosaicImage
    
    
    /**
     * Horizontal estimate from the west and east samples; bit 0x1 marks west valid, 0x2 east, so 3
     * averages both, 1 or 2 takes the single valid one, and 0 gives 0.
     */
    int hf( int x1, int x2, int demosaic)        
    {
	if ( 1 == demosaic)
	{
	    return x1; 	
	}
	else if ( 2 == demosaic)
	{
	    return x2;
	}
	else if ( 3 == demosaic)
	{
	    return ( x1 + x2)/2;
	}

	return 0;
    }   
        
    /**
     * Vertical counterpart of hf: bit 0x1 marks north valid, 0x2 south; the same averaging rule
     * applies.
     */
    int vf( int x1, int x2, int demosaic)        
    {
	if ( 1 == demosaic)
	{
	    return x1;
	}
	else if ( 2 == demosaic)
	{
	    return x2;
	}
	else if ( 3 == demosaic)
	{
	    return ( x1 + x2)/2;
	}

	return 0;
    }   
            
    // average of the diagonal values flagged in demosaic
    int xf( int x0, int x1, int x2, int x3, int demosaic)        
    {
	int x = 0;
	int count = 0;
	
	if (0 != (demosaic & 0x1))
	{
	    x += x0;
	    count++;
	}
	if (0 != (demosaic & 0x2))
	{
	    x += x1;
	    count++;
	}
	if (0 != (demosaic & 0x4))
	{
	    x += x2;
	    count++;
	}
	if (0 != (demosaic & 0x8))
	{
	    x += x3;
	    count++;
	}
	
	if (0 != count)
	{
	    x /= count;
	}
	return x;
    }
    
    /**
     * Edge-aware G estimate: when all four samples two steps away are valid (ok2 == 15), the axis
     * whose far samples differ less is used, e.g. n2=10, s2=12, w2=10, e2=40 gives diffV 2 < diffH
     * 30, so (n+s)/2. A tie, or any missing far sample, falls through to the plain average.
     */
    int hvf( int n, int w, int e, int s, int ok, int n2, int w2, int e2, int s2, int ok2)
    {
	if (15 == ok2) 	// all 4 (N-W-E-S) at distance 2 are valid		
	{
	    int diffV = (n2 > s2) ? n2 - s2 : s2 - n2;
	    int diffH = (w2 > e2) ? w2 - e2 : e2 - w2;
	    
	    if (diffV < diffH)
	    {
		// use vertical axis G value
		return (n + s)/2;
	    }
	    if (diffV > diffH)
	    {
		// use horizontal axis G value
		return (w + e)/2;
	    }
	}

	// average of the valid plain neighbours
	int x = 0;
	int count = 0;
	if (0 != (ok & 0x1))
	{
	    x += n;
	    count++;
	}
	if (0 != (ok & 0x8))
	{
	    x += s;
	    count++;
	}
	if (0 != (ok & 0x2))
	{
	    x += w;
	    count++;
	}
	if (0 != (ok & 0x4))
	{
	    x += e;
	    count++;
	}
	
	if (0 != count)
	{
	    x /= count;
	}
	return x;
    }    
    
} // BayerM
