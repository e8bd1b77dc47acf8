/*
 * Holds the settings that describe how a YUV image is laid out in device memory or in a file, and
 * exposes them to an Eclipse property sheet through string ids. Each typed setter ignores null or
 * unchanged input, stores the value and fires a change event with the old and new values. Some
 * setters also refresh derived state: shifts, the alpha divisor, cached mask formats or the
 * per-component offsets. buildPropertyDescriptors chooses which editable properties appear from
 * the data format, resolution, image source and file layout, while getPropertyValue and
 * setPropertyValue convert between the sheet's strings and the typed fields. Setting a new Y start
 * address can also fill in the U and V start addresses from the plane sizes.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.ui.SocratesProperties;
import com.ti.dvt.ui.internal.CheckBoxPropertyDescriptor;
import com.ti.dvt.ui.internal.ComboPropertyDescriptor;
import com.ti.dvt.ui.internal.FmtUtil;
import com.ti.dvt.ui.internal.IntEditorValidator;
import com.ti.dvt.ui.internal.LongEditorValidator;
import com.ti.dvt.ui.units.UnitConversion;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Extends AbstractImageProp and uses its shared ids and getters: pixel and line counts, data
 * format, image source, read-as width, file names and page options. Any id this class does not
 * recognise is passed on to the superclass in each of the three property-value methods.
 */
public class YUVProp extends AbstractImageProp
{
	// start address
	public static final String Y_START_ADDR_ID = "yStartAddress";
	/**
	 * Start addresses are kept as text, so they may hold either a number or other text. fillUVAddr
	 * parses the Y address when it can and otherwise builds the U and V addresses as text
	 * expressions from it.
	 */
	private String yStartAddress = emptyString;

	public static final String U_START_ADDR_ID = "uStartAddress";
	private String uStartAddress = emptyString;

	public static final String V_START_ADDR_ID = "vStartAddress";
	private String vStartAddress = emptyString;

	public static final String ALPHA_START_ADDR_ID = "alphaStartAddress";
	private String alphaStartAddress = emptyString;
	
	// line strides
	public static final String Y_LINE_STRIDE_ID = "yLineStride";
	/**
	 * Bytes per line for each plane. The sheet shows these only for planar layouts, and fillUVAddr
	 * multiplies the Y and U strides by the line count to size the planes.
	 */
	private int yLineStride;

	public static final String U_LINE_STRIDE_ID = "uLineStride";
	private int uLineStride;

	public static final String V_LINE_STRIDE_ID = "vLineStride";
	private int vLineStride;

	public static final String ALPHA_LINE_STRIDE_ID = "alphaLineStride";
	private int alphaLineStride;
	
	// pixel strides
	public static final String Y_PIXEL_STRIDE_ID = "yPixelStride";
	/**
	 * Each pixel stride is passed to evalMaskFmt to choose its component's mask display format, so
	 * every pixel-stride setter below clears that component's cached format.
	 */
	private int yPixelStride;

	public static final String U_PIXEL_STRIDE_ID = "uPixelStride";
	private int uPixelStride;

	public static final String V_PIXEL_STRIDE_ID = "vPixelStride";
	private int vPixelStride;

	public static final String ALPHA_PIXEL_STRIDE_ID = "alphaPixelStride";
	private int alphaPixelStride;

	// masks and shift
	public static final String Y_MASK_ID = "yMask";
	/**
	 * Each mask has a shift that is recomputed on every mask change. It also has a display format
	 * string that stays null until first needed and is reset to null whenever the component's
	 * pixel stride changes.
	 */
	private long yMask;
	protected String yMaskDisplayFmt;

	public static final String Y_SHIFT_ID = "yShift";
	private int yShift;

	public static final String U_MASK_ID = "uMask";
	private long uMask;
	protected String uMaskDisplayFmt;

	public static final String U_SHIFT_ID = "uShift";
	private int uShift;

	public static final String V_MASK_ID = "vMask";
	private long vMask;
	protected String vMaskDisplayFmt;

	public static final String V_SHIFT_ID = "vShift";
	private int vShift;
	
	public static final String ALPHA_MASK_ID = "alphaMask";
	private long alphaMask;
	protected String alphaMaskDisplayFmt;

	public static final String ALPHA_SHIFT_ID = "alphaShift";
	private int alphaShift;

	/**
	 * The two factors start equal, so scaling by mul/div leaves alpha unchanged until setAlphaMask
	 * replaces the divisor with calculateDiv's result. The multiplier is only assigned here and
	 * read through its getter.
	 */
	private int alphaScaleMul = 0xFF;
	private int alphaScaleDiv = 0xFF;

	// resolution
	public static final String RESOLUTION_ID = "resolution";
	/**
	 * Defaults to 4:2:2, which matches the initial sample periods below: U and V are sampled every
	 * 2 pixels horizontally and on every line vertically.
	 */
	private String resolution = S4_2_2;

	public static final String S4_4_4 = "4:4:4";
	public static final String S4_2_2 = "4:2:2";
	public static final String S4_2_0 = "4:2:0";
	public static final String S4_1_1 = "4:1:1";

	/**
	 * The full list is offered for planar data; packed data gets resolutionOptions2.
	 */
	static final String[] resolutionOptions =
	{ S4_4_4, S4_2_2, S4_2_0, S4_1_1 };
	static final String[] resolutionOptions2 =
	{ S4_4_4, S4_2_2, S4_2_0 };		// 4:1:1 doesn't have an interleaved mode

	// sample period
	public static final String YHS_ID = "yhs";
	/**
	 * Sample periods are the steps between samples of a component, horizontally and vertically,
	 * and U and V share one pair. The k fields are component byte offsets within one packed group;
	 * validateK recomputes them each time a k getter is called.
	 */
	private int yHS = 1;
	public static final String YVS_ID = "yvs";
	private int yVS = 1;
	private int yk = 0;
	public static final String UHS_ID = "uhs";
	private int uvHS = 2;
	public static final String UVS_ID = "uvs";
	private int uvVS = 1;
	private int uk = 0;
	private int vk = 0;
	public static final String ALPHAHS_ID = "alphahs";
	private int alphaHS = 1;
	public static final String ALPHAVS_ID = "alphavs";
	private int alphaVS = 1;
	private int alphak = 0;
	/**
	 * invalidateK sets this to false, but validateK recomputes the offsets without checking it.
	 */
	private boolean kValid = false;

	// order
	public static final String ORDER_ID = "order";
	/**
	 * Null until an order is chosen. With null or an unrecognised order, validateK gives every
	 * offset 0.
	 */
	private String yuvOrder;
	static final String UYVY = "UYVY";
	static final String YUYV = "YUYV";
	static final String VYUY = "VYUY";
	static final String YVYU = "YVYU";
	/**
	 * Two-pixel orders offered for packed 4:2:2 and 4:2:0. validateK turns each letter's position
	 * into a byte offset.
	 */
	static final String[] orderOptions422 =
	{ UYVY, YUYV, VYUY, YVYU };

	static final String AYUV = "AYUV";
	static final String YUVA = "YUVA";
	/**
	 * Orders offered for packed 4:4:4, where alpha sits first or last.
	 */
	static final String[] orderOptions444 =
	{ AYUV, YUVA };

	// tiled
	public static final String TILED_ID = "tiled";
	private boolean tiled = false;
	
	// YUV to RGB transform
	public static final String YUV2RGB_ID = "yuv2rgb";
	/**
	 * Fixed at four by four, so setYUV2RGBMatrix accepts only a 4x4 value. The getter hands out
	 * this same array, so a caller that edits it changes the conversion directly.
	 */
	double[][] yuv2rgbMatrix = new double[4][4];
	// default YUV to RGB conversion coefficients
	public YUVProp()
	{
		// In each of rows 0 to 2, column 0 is 1, so the first input feeds every output row
		// unscaled. Column 3 and the whole of row 3 are zero.
		yuv2rgbMatrix[0][0]= 1;	yuv2rgbMatrix[0][1]=  0.0;		yuv2rgbMatrix[0][2]=  1.14;	yuv2rgbMatrix[0][3]= 0.0;
		yuv2rgbMatrix[1][0]= 1;	yuv2rgbMatrix[1][1]= -0.395;	yuv2rgbMatrix[1][2]= -0.581;	yuv2rgbMatrix[1][3]= 0.0;
		yuv2rgbMatrix[2][0]= 1;	yuv2rgbMatrix[2][1]=  2.032;	yuv2rgbMatrix[2][2]=  0.0;	yuv2rgbMatrix[2][3]= 0.0;
		for(int j=0;j<4;j++)yuv2rgbMatrix[3][j]= 0.0;	
	}

	// component selection
	public static final String COMPONENT_SEL_ID = "componentSelection";
	/**
	 * Only the "YUV" selection is named here; setChannelSelection stores any other non-null string
	 * as given.
	 */
	private String channelSelection = COMPONENT_SEL_YUV;
	static final String COMPONENT_SEL_YUV = "YUV";


	@Override
	public String getName()
	{
		return "YUV";
	}





	public String getYStartAddress()
	{
		return yStartAddress;
	}

	/**
	 * Null input is ignored, so a start address can never be set to null. An equal value fires no
	 * event, which keeps listeners from reacting to edits that change nothing.
	 */
	public void setYStartAddress(String value)
	{
		if (value == null || (yStartAddress != null && yStartAddress.equals(value)))
		{
			return;
		}
		String old = yStartAddress;
		yStartAddress = value;
		firePropertyChange(this, Y_START_ADDR_ID, old, yStartAddress);
	}

	public String getUStartAddress()
	{
		return uStartAddress;
	}

	public void setUStartAddress(String value)
	{
		if (value == null || (uStartAddress != null && uStartAddress.equals(value)))
		{
			return;
		}
		String old = uStartAddress;
		uStartAddress = value;
		firePropertyChange(this, U_START_ADDR_ID, old, uStartAddress);
	}

	public String getVStartAddress()
	{
		return vStartAddress;
	}

	public void setVStartAddress(String value)
	{
		if (value == null || (vStartAddress != null && vStartAddress.equals(value)))
		{
			return;
		}
		String old = vStartAddress;
		vStartAddress = value;
		firePropertyChange(this, V_START_ADDR_ID, old, vStartAddress);
	}

	public String getAlphaStartAddress()
	{
		return alphaStartAddress;
	}

	public void setAlphaStartAddress(String value)
	{
		if (value == null || (alphaStartAddress != null && alphaStartAddress.equals(value)))
		{
			return;
		}
		String old = alphaStartAddress;
		alphaStartAddress = value;
		firePropertyChange(this, ALPHA_START_ADDR_ID, old, alphaStartAddress);
	}

	public int getYLineStride()
	{
		return yLineStride;
	}

	/**
	 * Stores the value and notifies listeners. Unlike a pixel stride, a line stride does not
	 * affect mask formats or component offsets.
	 */
	public void setYLineStride(int value)
	{
		if (this.yLineStride == value)
			return;
		int old = yLineStride;
		yLineStride = value;
		firePropertyChange(this, Y_LINE_STRIDE_ID, new Integer(old), new Integer(yLineStride));
	}

	public int getULineStride()
	{
		return uLineStride;
	}

	public void setULineStride(int value)
	{
		if (this.uLineStride == value)
			return;
		int old = uLineStride;
		uLineStride = value;
		firePropertyChange(this, U_LINE_STRIDE_ID, new Integer(old), new Integer(uLineStride));
	}

	public int getVLineStride()
	{
		return vLineStride;
	}

	public void setVLineStride(int value)
	{
		if (this.vLineStride == value)
			return;
		int old = vLineStride;
		vLineStride = value;
		firePropertyChange(this, V_LINE_STRIDE_ID, new Integer(old), new Integer(vLineStride));
	}

	public int getAlphaLineStride()
	{
		return alphaLineStride;
	}

	public void setAlphaLineStride(int value)
	{
		if (this.alphaLineStride == value)
			return;
		int old = alphaLineStride;
		alphaLineStride = value;
		firePropertyChange(this, ALPHA_LINE_STRIDE_ID, new Integer(old), new Integer(alphaLineStride));
	}

	public int getYPixelStride()
	{
		return yPixelStride;
	}

	/**
	 * Clears the cached Y mask display format so the next yMaskFmt call evaluates it again for the
	 * new stride. It also marks the component offsets stale before listeners are told.
	 */
	public void setYPixelStride(int value)
	{
		if (yPixelStride == value)
			return;
		int old = yPixelStride;
		yPixelStride = value;
		yMaskDisplayFmt = null;
		invalidateK();
		firePropertyChange(this, Y_PIXEL_STRIDE_ID, new Integer(old), new Integer(yPixelStride));
	}

	public int getUPixelStride()
	{
		return uPixelStride;
	}

	/**
	 * Same pattern as the Y pixel stride, applied to U's cached mask format.
	 */
	public void setUPixelStride(int value)
	{
		if (uPixelStride == value)
			return;
		int old = uPixelStride;
		uPixelStride = value;
		uMaskDisplayFmt = null;
		invalidateK();
		firePropertyChange(this, U_PIXEL_STRIDE_ID, new Integer(old), new Integer(uPixelStride));
	}

	public int getVPixelStride()
	{
		return vPixelStride;
	}

	public void setVPixelStride(int value)
	{
		if (vPixelStride == value)
			return;
		int old = vPixelStride;
		vPixelStride = value;
		vMaskDisplayFmt = null;
		invalidateK();
		firePropertyChange(this, V_PIXEL_STRIDE_ID, new Integer(old), new Integer(vPixelStride));
	}

	public int getAlphaPixelStride()
	{
		return alphaPixelStride;
	}

	public void setAlphaPixelStride(int value)
	{
		if (alphaPixelStride == value)
			return;
		int old = alphaPixelStride;
		alphaPixelStride = value;
		alphaMaskDisplayFmt = null;
		invalidateK();
		firePropertyChange(this, ALPHA_PIXEL_STRIDE_ID, new Integer(old), new Integer(alphaPixelStride));
	}

	public long getYMask()
	{
		return yMask;
	}

	/**
	 * The shift is derived from the new mask before the event fires, so listeners that read
	 * getYShift see the matching value. Only a mask event is fired, not a shift event. A shift set
	 * by hand afterwards stays until the mask changes again.
	 */
	public void setYMask(long value)
	{
		if (yMask == value)
			return;
		long old = yMask;
		yMask = value;
		yShift = calculateShift(yMask);
		firePropertyChange(this, Y_MASK_ID, new Long(old), new Long(yMask));
	}

	public int getYShift()
	{
		return yShift;
	}

	/**
	 * Overrides the derived shift directly and leaves the mask as it is.
	 */
	public void setYShift(int value)
	{
		if (yShift == value)
			return;
		int old = yShift;
		yShift = value;
		firePropertyChange(this, Y_SHIFT_ID, new Integer(old), new Integer(yShift));
	}

	public long getUMask()
	{
		return uMask;
	}

	public void setUMask(long value)
	{
		if (uMask == value)
			return;
		long old = uMask;
		uMask = value;
		uShift = calculateShift(uMask);
		firePropertyChange(this, U_MASK_ID, new Long(old), new Long(uMask));
	}

	public int getUShift()
	{
		return uShift;
	}

	public void setUShift(int value)
	{
		if (uShift == value)
			return;
		int old = uShift;
		uShift = value;
		firePropertyChange(this, U_SHIFT_ID, new Integer(old), new Integer(uShift));
	}

	public long getVMask()
	{
		return vMask;
	}

	public void setVMask(long value)
	{
		if (vMask == value)
			return;
		long old = vMask;
		vMask = value;
		vShift = calculateShift(vMask);
		firePropertyChange(this, V_MASK_ID, new Long(old), new Long(vMask));
	}

	public int getVShift()
	{
		return vShift;
	}

	public void setVShift(int value)
	{
		if (vShift == value)
			return;
		int old = vShift;
		vShift = value;
		firePropertyChange(this, V_SHIFT_ID, new Integer(old), new Integer(vShift));
	}

	public long getAlphaMask()
	{
		return alphaMask;
	}

	/**
	 * The divisor is computed from the mask and the new shift, so calculateShift must run before
	 * calculateDiv, whose input it is.
	 */
	public void setAlphaMask(long value)
	{
		if (alphaMask == value)
			return;
		long old = alphaMask;
		alphaMask = value;
		alphaShift = calculateShift(alphaMask);
		alphaScaleDiv = calculateDiv(alphaMask, alphaShift);
		firePropertyChange(this, ALPHA_MASK_ID, new Long(old), new Long(alphaMask));
	}

	public int getAlphaShift()
	{
		return alphaShift;
	}

	public void setAlphaShift(int value)
	{
		if (alphaShift == value)
			return;
		int old = alphaShift;
		alphaShift = value;
		firePropertyChange(this, ALPHA_SHIFT_ID, new Integer(old), new Integer(alphaShift));
	}

	/**
	 * Package-private. Returns the multiplier that pairs with getAlphaScaleDiv.
	 */
	int getAlphaScaleMul()
	{
		return alphaScaleMul;
	}

	int getAlphaScaleDiv()
	{
		return alphaScaleDiv;
	}

	/**
	 * Computes the Y mask format from the Y pixel stride and caches it. If evalMaskFmt returns
	 * null, the general maskFmt() is returned and nothing is cached, so the evaluation runs again
	 * on the next call.
	 */
	String yMaskFmt()
	{
		if(yMaskDisplayFmt==null)  yMaskDisplayFmt = evalMaskFmt(getYPixelStride());
		if(yMaskDisplayFmt==null) return maskFmt();
		return yMaskDisplayFmt;
	}

	String uMaskFmt()
	{
		if(uMaskDisplayFmt==null)uMaskDisplayFmt = evalMaskFmt(getUPixelStride());
		if(uMaskDisplayFmt==null) return maskFmt();
		return uMaskDisplayFmt;
	}

	String vMaskFmt()
	{
		if(vMaskDisplayFmt==null)vMaskDisplayFmt = evalMaskFmt(getVPixelStride());
		if(vMaskDisplayFmt==null) return maskFmt();
		return vMaskDisplayFmt;
	}

	String alphaMaskFmt()
	{
		if(alphaMaskDisplayFmt==null)alphaMaskDisplayFmt = evalMaskFmt(getAlphaPixelStride());
		if(alphaMaskDisplayFmt==null) return maskFmt();
		return alphaMaskDisplayFmt;
	}

	public String getResolution()
	{
		return resolution;
	}

	/**
	 * Switching resolution resets the Y and alpha sample periods to 1 and sets the U/V periods
	 * from the ratio. 4:4:4 gives 1,1; 4:2:2 gives 2,1; 4:2:0 gives 2,2; 4:1:1 gives 4,1; any
	 * other string falls back to 1,1. Sample periods edited by hand are lost on every resolution
	 * change.
	 */
	public void setResolution(String value)
	{
		if (value == null || (resolution != null && resolution.equals(value)))
		{
			return;
		}
		String old = resolution;
		resolution = value;
		yVS = yHS = alphaHS = alphaVS = 1;
		if (resolution.equals(S4_4_4))
			uvHS = uvVS = 1;
		else if (resolution.equals(S4_2_2))
		{
			uvHS = 2; uvVS = 1;
		}
		else if (resolution.equals(S4_2_0))
		{
			uvHS = 2; uvVS = 2;
		}
		else if (resolution.equals(S4_1_1))
		{
			uvHS = 4; uvVS = 1;
		}
		else
			uvHS = uvVS = 1;

		// kludge!!! change property descriptor to make sure it has correct options
		rebuildPropertyDescriptors();
		// For example, a packed image switched from 4:2:2 to 4:4:4 goes from four order choices to
		// AYUV and YUVA once the descriptors are rebuilt.
		firePropertyChange(this, RESOLUTION_ID, old, resolution);
	}

	public int getYHS()
	{
		return yHS;
	}

	/**
	 * Reports the change under RESOLUTION_ID, as every sample-period setter here does, so
	 * listeners see sample-period edits and resolution changes under one id.
	 */
	public void setYHS(int value)
	{
		if (yHS == value)
			return;
		int old = yHS;
		yHS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(yHS));
	}

	public int getYVS()
	{
		return yVS;
	}

	public void setYVS(int value)
	{
		if (yVS == value)
			return;
		int old = yVS;
		yVS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(yVS));
	}

	/**
	 * Runs validateK before returning, so the offset always follows the current order and read-as
	 * value, whether or not invalidateK was called.
	 */
	public int getYk()
	{
		validateK();
		return yk;
	}

	/**
	 * One horizontal period serves both U and V, and setResolution overwrites it.
	 */
	public int getUVhs()
	{
		return uvHS;
	}

	public void setUVhs(int value)
	{
		if (uvHS == value)
			return;
		int old = uvHS;
		uvHS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(uvHS));
	}

	public int getUVvs()
	{
		return uvVS;
	}

	public void setUVvs(int value)
	{
		if (uvVS == value)
			return;
		int old = uvVS;
		uvVS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(uvVS));
	}


	public int getUk()
	{
		validateK();
		return uk;
	}

	public int getVk()
	{
		validateK();
		return vk;
	}

	/**
	 * Reset to 1 by every resolution change, as is the vertical alpha period.
	 */
	public int getAlphaHS()
	{
		return alphaHS;
	}

	public void setAlphaHS(int value)
	{
		if (alphaHS == value)
			return;
		int old = alphaHS;
		alphaHS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(alphaHS));
	}

	public int getAlphaVS()
	{
		return alphaVS;
	}

	public void setAlphaVS(int value)
	{
		if (alphaVS == value)
			return;
		int old = alphaVS;
		alphaVS = value;
		firePropertyChange(this, RESOLUTION_ID, new Integer(old), new Integer(alphaVS));
	}

	public int getAlphak()
	{
		validateK();
		return alphak;
	}

	public String getYUVOrder()
	{
		return yuvOrder;
	}

	/**
	 * A new order marks the offsets stale; the k getters recompute them when asked.
	 */
	public void setYUVOrder(String value)
	{
		if (value == null || (yuvOrder != null && yuvOrder.equals(value)))
		{
			return;
		}
		String old = yuvOrder;
		yuvOrder = value;
		invalidateK();
		firePropertyChange(this, ORDER_ID, old, yuvOrder);
	}

	public boolean isTiled() {
		return tiled;
	}

	/**
	 * Stores the flag; this setter fires no change event.
	 */
	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	void invalidateK()
	{
		kValid = false;
	}

	/**
	 * Places each component at its letter position in yuvOrder times getReadAs(), divided by 8
	 * with integer division. For example, if getReadAs() returns 16 and the order is YUYV, Y is at
	 * 0, U at 2 (1*16/8) and V at 6 (3*16/8). In each of the four 4:2:2 orders alpha is 0, while
	 * AYUV puts alpha first and YUVA puts it last.
	 */
	void validateK()
	{
		if (UYVY.equals(yuvOrder))
		{
			yk = (1 * getReadAs()) / 8;
			uk = (0 * getReadAs()) / 8;
			vk = (2 * getReadAs()) / 8;
			alphak = (0 * getReadAs()) / 8;
		}
		else if (YUYV.equals(yuvOrder))
		{
			yk = (0 * getReadAs()) / 8;
			uk = (1 * getReadAs()) / 8;
			vk = (3 * getReadAs()) / 8;
			alphak = (0 * getReadAs()) / 8;
		}
		else if (VYUY.equals(yuvOrder))
		{
			yk = (1 * getReadAs()) / 8;
			uk = (2 * getReadAs()) / 8;
			vk = (0 * getReadAs()) / 8;
			alphak = (0 * getReadAs()) / 8;
		}
		else if (YVYU.equals(yuvOrder))
		{
			yk = (0 * getReadAs()) / 8;
			uk = (3 * getReadAs()) / 8;
			vk = (1 * getReadAs()) / 8;
			alphak = (0 * getReadAs()) / 8;
		}
		else if (AYUV.equals(yuvOrder))
		{
			yk = (1 * getReadAs()) / 8;
			uk = (2 * getReadAs()) / 8;
			vk = (3 * getReadAs()) / 8;
			alphak = (0 * getReadAs()) / 8;
		}
		else if (YUVA.equals(yuvOrder))
		{
			yk = (0 * getReadAs()) / 8;
			uk = (1 * getReadAs()) / 8;
			vk = (2 * getReadAs()) / 8;
			alphak = (3 * getReadAs()) / 8;
		}
		else
		{
			// Covers a null order as well as any string not found in the two option lists.
			yk = 0;
			uk = 0;
			vk = 0;
			alphak = 0;
		}
	}

	public double[][] getYUV2RGBMatrix() {
		return yuv2rgbMatrix;
	}

	/**
	 * Copies element by element into the existing array, but only when the value has 4 rows and
	 * its first row has 4 entries; the other rows must also hold at least 4. Any other shape is
	 * ignored without notice, and no change event is fired.
	 */
	public void setYUV2RGBMatrix(double[][] value) {
		if(value.length==4 && value[0].length==4)
				for(int i=0;i<4;i++)
					for(int j=0;j<4;j++)
						yuv2rgbMatrix[i][j] = value[i][j];
	}

	public String getChannelSelection()
	{
		return channelSelection;
	}

	/**
	 * Uses the same null and equality guard as the start-address setters.
	 */
	public void setChannelSelection(String value)
	{
		if (value == null || (channelSelection != null && channelSelection.equals(value)))
		{
			return;
		}
		String old = channelSelection;
		channelSelection = value;
		firePropertyChange(this, COMPONENT_SEL_ID, old, channelSelection);
	}





	// ********************
	// property descriptors
	// ********************

	protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result)
	{

		// Descriptors are appended in display order. Each PropMeta pairs a descriptor with the
		// "YUV" category and a description, and numeric text fields also get a validator:
		// IntEditorValidator for ints and LongEditorValidator for masks. The fields passed
		// expertFilter are the sample periods and the shifts.
		toPropertyDescriptor(new PropMeta(this,
				new TextPropertyDescriptor(PIXEL_COUNT_PER_LINE_ID, "Number of pixels per line"), "YUV",
				"Set number of pixels per line of image", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(LINE_COUNT_ID,
				"Number of lines"), "YUV", "Set number of lines of image", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(DATA_FORMAT_ID, "Data format",
				dataFmtOptions, String.class), "YUV", "Select data stream format"), result);
		// Which fields appear depends on the data format read here, so the set shown changes only
		// when the descriptors are rebuilt.
		String dataFormat = getDataFormat();
		if (dataFormat.equals(PLANAR))
			toPropertyDescriptor(new PropMeta(this, new CheckBoxPropertyDescriptor(TILED_ID, "Tiled"), "YUV",
				"IVA-HD Tiled Format"), result);
		// Packed data leaves 4:1:1 out of the resolution choices; planar data offers all four.
		toPropertyDescriptor(new PropMeta(this,
				new ComboPropertyDescriptor(RESOLUTION_ID, "Resolution",
				PACKED.equals(dataFormat) ? resolutionOptions2 : resolutionOptions, String.class), "YUV",
				"Select resolution"), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(YHS_ID,
				"Y horizontal sample period"), "YUV", "Set horizontal sample period for y component", expertFilter, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(YVS_ID,
				"Y vertical sample period"), "YUV", "Set vertical sample period for y component", expertFilter, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(UHS_ID,
				"U/V horizontal sample period"), "YUV", "Set horizontal sample period for u or v component", expertFilter, null, IntEditorValidator.getDefault()),
				result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(UVS_ID,
				"U/V vertical sample period"), "YUV", "Set vertical sample period for u or v component", expertFilter, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHAHS_ID,
				"Alpha horizontal sample period"), "YUV", "Set horizontal sample period for alpha component", expertFilter, null, IntEditorValidator.getDefault()),
				result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHAVS_ID,
				"Alpha vertical sample period"), "YUV", "Set vertical sample period for alpha component", expertFilter, null, IntEditorValidator.getDefault()), result);
		// The order combo exists only for packed data. 4:2:2 and 4:2:0 list the four two-pixel
		// orders, 4:4:4 lists AYUV and YUVA, and any other resolution adds no order field.
		if (PACKED.equals(dataFormat))
		{
			if (getResolution().equals(S4_2_2) || getResolution().equals(S4_2_0))
			{
				toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(ORDER_ID,
						"YUV order", orderOptions422, String.class), "YUV", "Select YUV order"), result);
			}
			else if (getResolution().equals(S4_4_4))
			{
				toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(ORDER_ID,
						"YUV order", orderOptions444, String.class), "YUV", "Select YUV order"), result);
			}
		}
		// For each component the sheet shows a pixel stride, a mask and an expert-only shift, then
		// a line stride only when the data is planar. Packed data instead gets one shared line
		// stride after the alpha fields.
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(Y_PIXEL_STRIDE_ID,
				"Y Pixel stride (bytes)"), "YUV", "Set y pixel stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(Y_MASK_ID, "Y mask"),
				"YUV", "Set bit mask of y component", null, null, LongEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this,
				new TextPropertyDescriptor(Y_SHIFT_ID, "Y shift"), "YUV", "Set right shift in bits for y component",
				expertFilter, null, IntEditorValidator.getDefault()), result);
		if (PLANAR.equals(dataFormat))
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(Y_LINE_STRIDE_ID,
					"Y Line stride (bytes)"), "YUV", "Set y line stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(U_PIXEL_STRIDE_ID,
				"U Pixel stride (bytes)"), "YUV", "Set u pixel stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(U_MASK_ID, "U mask"),
				"YUV", "Set bit mask of u component", null, null, LongEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this,
				new TextPropertyDescriptor(U_SHIFT_ID, "U shift"), "YUV", "Set right shift in bits for u component",
				expertFilter, null, IntEditorValidator.getDefault()), result);
		if (PLANAR.equals(dataFormat))
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(U_LINE_STRIDE_ID,
					"U Line stride (bytes)"), "YUV", "Set u line stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(V_PIXEL_STRIDE_ID,
				"V Pixel stride (bytes)"), "YUV", "Set v pixel stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(V_MASK_ID, "V mask"),
				"YUV", "Set bit mask of v component", null, null, LongEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this,
				new TextPropertyDescriptor(V_SHIFT_ID, "V shift"), "YUV", "Set right shift in bits for v component",
				expertFilter, null, IntEditorValidator.getDefault()), result);
		if (PLANAR.equals(dataFormat))
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(V_LINE_STRIDE_ID,
				"V Line stride (bytes)"), "YUV", "Set v line stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_PIXEL_STRIDE_ID,
				"Alpha Pixel stride (bytes) (if any)"), "YUV", "Set alpha pixel stride in bytes", null, null, IntEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_MASK_ID,
				"Alpha mask (if any)"), "YUV", "Set bit mask of alpha component", null, null, LongEditorValidator.getDefault()), result);
		toPropertyDescriptor(new PropMeta(this,
				new TextPropertyDescriptor(ALPHA_SHIFT_ID, "Alpha shift (if any)"), "YUV",
				"Set right shift in bits for alpha component", expertFilter, null, IntEditorValidator.getDefault()), result);
		if (PLANAR.equals(dataFormat))
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_LINE_STRIDE_ID,
					"Alpha Line stride (bytes) (if any)"), "YUV", "Set alpha line stride in bytes", null, null, IntEditorValidator.getDefault()), result);

		if (PACKED.equals(dataFormat))
			toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(LINE_STRIDE_ID,
					"Line stride (bytes)"), "YUV", "Set line stride in bytes", null, null, IntEditorValidator.getDefault()), result);

		toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(IMAGE_SOURCE_ID,
				"Image source", imageSourceOptions, String.class), "YUV", "Select a source for the image data"), result);

		// this is kind of a kludge unfortunately...
		if (FILE.equals(imageSource) && PLANAR.equals(dataFormat))
		{
			// Only planar file input asks whether the planes come in one file or several. Packed
			// file input always gets a single filename field below.
			toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(MULTIPLE_FILES_ID,
					"File Format", multipleFilesOptions, String.class), "YUV",
					"Select whether the image data is contained in a single file or multiple files"), result);
		}

		// Device input asks for addresses: one start address for packed data, or separate Y, U, V
		// and alpha addresses for planar data.
		if (DEVICE.equals(imageSource))
		{
			if (PACKED.equals(dataFormat))
			{
				toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(START_ADDR_ID,
						"Start address"), "YUV", "Set start address"), result);
			}
			else if (PLANAR.equals(dataFormat))
			{
				toPropertyDescriptor(new PropMeta(this,
						new TextPropertyDescriptor(Y_START_ADDR_ID, "Y start address"), "YUV",
						"Set start address of y component"), result);
				toPropertyDescriptor(new PropMeta(this,
						new TextPropertyDescriptor(U_START_ADDR_ID, "U start address"), "YUV",
						"Set start address of u component"), result);
				toPropertyDescriptor(new PropMeta(this,
						new TextPropertyDescriptor(V_START_ADDR_ID, "V start address"), "YUV",
						"Set start address of v component"), result);
				toPropertyDescriptor(new PropMeta(this,
						new TextPropertyDescriptor(ALPHA_START_ADDR_ID, "Alpha start address (if any)"),
						"YUV", "Set start address of alpha component"), result);
			}
			// The page-type combo appears only when getPageOptions returns more than one option,
			// and getPageOptions is called a second time to fill the combo.
			String[] pages = getPageOptions();
			if (pages != null && pages.length > 1)
				toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(PAGE_ID, "Page type",
						getPageOptions(), String.class), "YUV", "Set memory page type"), result);
		}
		else if (FILE.equals(imageSource))
		{
			// File input asks for file names according to layout: four per-plane files; one file
			// for packed or single-file planar data; or one file plus four byte offsets when the
			// planes share a file at given offsets. Planar data with any other multipleFiles value
			// gets no file field.
			if (PLANAR.equals(dataFormat) && MULTIPLE_FILES_YES.equals(multipleFiles))
			{
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "Y Filename",true,false), "YUV",
						"Set Y Filename"), result);
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME2_ID, "U Filename",true,false), "YUV",
						"Set U Filename"), result);
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME3_ID, "V Filename",true,false), "YUV",
						"Set V Filename"), result);
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME4_ID, "Alpha Filename",true,false),
						"YUV", "Set Alpha Filename (if any)"), result);
			}
			else if (PACKED.equals(dataFormat) ||
					(PLANAR.equals(dataFormat) && MULTIPLE_FILES_NO.equals(multipleFiles)))
			{
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "Filename",true,false), "YUV",
						"Set Filename"), result);
			}
			else if (PLANAR.equals(dataFormat) && MULTIPLE_FILES_NO_WITH_OFFSET.equals(multipleFiles))
			{
				toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "Filename",true,false), "YUV",
						"Set Filename"), result);
				toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(COMPONENT1_OFFSET_ID, "Y Offset (bytes)"),
						"YUV", "Set start of the Y component relative to the start of the data section in the file", null, null, IntEditorValidator.getDefault()), result);
				toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(COMPONENT2_OFFSET_ID, "U Offset (bytes)"),
						"YUV", "Set start of the U component relative to the start of the data section in the file", null, null, IntEditorValidator.getDefault()), result);
				toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(COMPONENT3_OFFSET_ID, "V Offset (bytes)"),
						"YUV", "Set start of the V component relative to the start of the data section in the file", null, null, IntEditorValidator.getDefault()), result);
				toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(COMPONENT4_OFFSET_ID, "Alpha Offset (bytes)"),
						"YUV", "Set start of the Alpha component relative to the start of the data section in the file", null, null, IntEditorValidator.getDefault()), result);
			}
		}
			// Added last, whatever the source and format.
			toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(READ_AS_ID, "Read data as",
					readAsOptions, Integer.class), "YUV", "Set data type for reading data"), result);

	}

	/**
	 * Defaults are strings for text fields, matching what getPropertyValue returns, with a Boolean
	 * for tiled and option strings for the combos. The sample-period defaults 1, 1, 2, 1, 1, 1
	 * match the 4:2:2 default resolution. Mask defaults format zero with the general maskFmt()
	 * rather than a per-component format, and a ConversionException yields the value it carries.
	 */
	@Override
	public Object getDefaultPropertyValue(Object id)
	{
		if (Y_START_ADDR_ID.equals(id))
			return emptyString;
		else if (U_START_ADDR_ID.equals(id))
			return emptyString;
		else if (V_START_ADDR_ID.equals(id))
			return emptyString;
		else if (ALPHA_START_ADDR_ID.equals(id))
			return emptyString;
		else if (Y_LINE_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (U_LINE_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (V_LINE_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (ALPHA_LINE_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (Y_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (U_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (V_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (ALPHA_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(0);
		else if (Y_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(0L, maskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (Y_SHIFT_ID.equals(id))
			return Integer.toString(0);
		else if (U_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(0L, maskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (U_SHIFT_ID.equals(id))
			return Integer.toString(0);
		else if (V_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(0L, maskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (V_SHIFT_ID.equals(id))
			return Integer.toString(0);
		else if (ALPHA_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(0L, maskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (ALPHA_SHIFT_ID.equals(id))
			return Integer.toString(0);
		else if (TILED_ID.equals(id))
			return false;
		else if (RESOLUTION_ID.equals(id))
			return S4_2_2;
		else if (YHS_ID.equals(id))
			return Integer.toString(1);
		else if (YVS_ID.equals(id))
			return Integer.toString(1);
		else if (UHS_ID.equals(id))
			return Integer.toString(2);
		else if (UVS_ID.equals(id))
			return Integer.toString(1);
		else if (ALPHAHS_ID.equals(id))
			return Integer.toString(1);
		else if (ALPHAVS_ID.equals(id))
			return Integer.toString(1);
		else if (ORDER_ID.equals(id))
			return UYVY;
		else if (COMPONENT_SEL_ID.equals(id))
			return COMPONENT_SEL_YUV;
		else
			return super.getDefaultPropertyValue(id);
	}

	/**
	 * Converts typed fields to what the sheet editors expect: numbers as decimal strings, masks
	 * through their component's display format, tiled as a Boolean, and combos as their option
	 * string. The order is null until one has been set.
	 */
	@Override
	public Object getPropertyValue(Object id)
	{
		if (Y_START_ADDR_ID.equals(id))
			return getYStartAddress();
		else if (U_START_ADDR_ID.equals(id))
			return getUStartAddress();
		else if (V_START_ADDR_ID.equals(id))
			return getVStartAddress();
		else if (ALPHA_START_ADDR_ID.equals(id))
			return getAlphaStartAddress();
		else if (Y_LINE_STRIDE_ID.equals(id))
			return Integer.toString(getYLineStride());
		else if (U_LINE_STRIDE_ID.equals(id))
			return Integer.toString(getULineStride());
		else if (V_LINE_STRIDE_ID.equals(id))
			return Integer.toString(getVLineStride());
		else if (ALPHA_LINE_STRIDE_ID.equals(id))
			return Integer.toString(getAlphaLineStride());
		else if (Y_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(getYPixelStride());
		else if (U_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(getUPixelStride());
		else if (V_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(getVPixelStride());
		else if (ALPHA_PIXEL_STRIDE_ID.equals(id))
			return Integer.toString(getAlphaPixelStride());
		else if (Y_MASK_ID.equals(id))
		{
			try
			{
				// If formatting throws, the sheet gets the exception's value instead of an error.
				return FmtUtil.format(getYMask(), yMaskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (Y_SHIFT_ID.equals(id))
			return Integer.toString(getYShift());
		else if (U_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(getUMask(), uMaskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (U_SHIFT_ID.equals(id))
			return Integer.toString(getUShift());
		else if (V_MASK_ID.equals(id))
		{
			try
			{
				return FmtUtil.format(getVMask(), vMaskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (V_SHIFT_ID.equals(id))
			return Integer.toString(getVShift());
		else if (ALPHA_MASK_ID.equals(id))
		{
			try
			{
				// Uses the alpha format, which depends on the alpha pixel stride, so the same mask
				// can display differently after a stride change.
				return FmtUtil.format(getAlphaMask(), alphaMaskFmt());
			}
			catch (UnitConversion.ConversionException e)
			{
				return e.value;
			}
		}
		else if (ALPHA_SHIFT_ID.equals(id))
			return Integer.toString(getAlphaShift());
		else if (TILED_ID.equals(id))
			return isTiled();
		else if (RESOLUTION_ID.equals(id))
			return getResolution();
		else if (YHS_ID.equals(id))
			return Integer.toString(getYHS());
		else if (YVS_ID.equals(id))
			return Integer.toString(getYVS());
		else if (UHS_ID.equals(id))
			return Integer.toString(getUVhs());
		else if (UVS_ID.equals(id))
			return Integer.toString(getUVvs());
		else if (ALPHAHS_ID.equals(id))
			return Integer.toString(getAlphaHS());
		else if (ALPHAVS_ID.equals(id))
			return Integer.toString(getAlphaVS());
		else if (ORDER_ID.equals(id))
			return getYUVOrder();
		else if (COMPONENT_SEL_ID.equals(id))
			return getChannelSelection();
		else
			return super.getPropertyValue(id);
	}

	/**
	 * Text-field ids accept only String values, parsed with FmtUtil. A non-String value, or text
	 * whose parse throws NumberFormatException, is dropped silently and the property keeps its old
	 * value. Combo and check-box ids cast the value directly.
	 */
	@Override
	public void setPropertyValue(Object id, Object value)
	{
		if (Y_START_ADDR_ID.equals(id))
		{
			// Compares the address before and after, so fillUVAddr runs only when the Y address
			// really changed to non-blank text. Changing "" to "0x1000" recomputes U and V, while
			// "   " or an unchanged value does not. Any U and V addresses entered earlier are
			// overwritten.
			String s1 = getYStartAddress();
			setYStartAddress((String) value);
			String s2 = getYStartAddress();
			if(s2!=null && !s2.equals(s1) && s2.trim().length()>0) fillUVAddr();
		}
		else if (U_START_ADDR_ID.equals(id))
			setUStartAddress((String) value);
		else if (V_START_ADDR_ID.equals(id))
			setVStartAddress((String) value);
		else if (ALPHA_START_ADDR_ID.equals(id))
			setAlphaStartAddress((String) value);
		else if (Y_LINE_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setYLineStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (U_LINE_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setULineStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (V_LINE_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setVLineStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (ALPHA_LINE_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setAlphaLineStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (Y_PIXEL_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setYPixelStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (U_PIXEL_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setUPixelStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (V_PIXEL_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setVPixelStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (ALPHA_PIXEL_STRIDE_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setAlphaPixelStride(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (Y_MASK_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setYMask(FmtUtil.parseLong((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (Y_SHIFT_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setYShift(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (U_MASK_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setUMask(FmtUtil.parseLong((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (U_SHIFT_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setUShift(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (V_MASK_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setVMask(FmtUtil.parseLong((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (V_SHIFT_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setVShift(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (ALPHA_MASK_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setAlphaMask(FmtUtil.parseLong((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (ALPHA_SHIFT_ID.equals(id))
		{
			if (value instanceof String)
			{
				try
				{
					setAlphaShift(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		else if (TILED_ID.equals(id))
			setTiled((Boolean) value);
		else if (RESOLUTION_ID.equals(id))
		{
			// Goes through setResolution, so sample periods are reset and descriptors rebuilt as
			// part of this edit.
			setResolution((String) value);
		}
		else if (YHS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setYHS(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (YVS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setYVS(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (UHS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setUVhs(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (UVS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setUVvs(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (ALPHAHS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setAlphaHS(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (ALPHAVS_ID.equals(id))
		{
			if (value instanceof String)
				try
				{
					setAlphaVS(FmtUtil.parseInt((String) value));
				}
				catch (NumberFormatException e)
				{
				}
		}
		else if (ORDER_ID.equals(id))
		{
			// The order is stored as given; validateK treats strings outside the option lists as
			// offset 0.
			setYUVOrder((String) value);
		}
		else if (COMPONENT_SEL_ID.equals(id))
			setChannelSelection((String) value);
		else
			super.setPropertyValue(id, value);
	}

	// derives the U and V start addresses from the Y start address and the plane sizes
	void fillUVAddr() {
		// The Y address is parsed as a number if possible; otherwise the U and V addresses become
		// text expressions built from it.
		String ys = getYStartAddress();
		String us = null, vs = null;
		boolean succeed = true;
		long y = 0;
		try{
			y = FmtUtil.parseLong(ys);
		}catch(NumberFormatException e) {
			succeed = false;
		}
		// Plane sizes in bytes. Y is its line stride times the line count, and U is its line
		// stride times the line count divided by the U/V vertical period. V needs no size because
		// it is placed right after U. Example: Y stride 640, U stride 320, 480 lines and period 2
		// give ySize 307200 and uSize 76800.
		int ySize = getYLineStride()*getLineCount();
		int uSize = getULineStride()*getLineCount()/getUVvs();
		if(succeed) {
			long u = y+ySize;
			long v = u+uSize;
			// Output keeps the base of the input: a Y address starting with lowercase "0x" yields
			// hex, anything else yields decimal. With Y at 0x1000 and the sizes above, U is at
			// 0x4C000 and V at 0x5EC00.
			String fmt = ys.startsWith("0x")?(FmtUtil.HEX+" %#010X"):FmtUtil.DEC;
			try {
				us = FmtUtil.format(u, fmt);
			} catch (UnitConversion.ConversionException e1) {
				// If formatting throws, the exception's value is used as the address text.
				us = String.valueOf(e1.value);
			}
			try {
				vs = FmtUtil.format(v, fmt);
			} catch (UnitConversion.ConversionException e) {
				vs = String.valueOf(e.value);
			}
		}else {
			// Non-numeric example: Y "buf" with the sizes above gives U "buf + 307200" and V "buf
			// + 307200 + 76800".
			us = ys+" + "+ySize;
			vs = us+" + "+uSize;
		}
		// Goes through the normal setters, so each derived address fires its own change event when
		// it differs from the stored one.
		if(us!=null)setUStartAddress(us);
		if(vs!=null)setVStartAddress(vs);
	}


}
