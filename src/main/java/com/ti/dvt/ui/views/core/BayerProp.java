/*
 * Holds the user-editable settings of a Bayer mosaic image and presents them on a property sheet;
 * BayerM reads them to locate, mask, shift, scale and demosaic each sample. Each typed setter
 * ignores null or unchanged values and otherwise fires a property-change event carrying old and
 * new values. The generic getPropertyValue, setPropertyValue and getDefaultPropertyValue dispatch
 * on the id strings, turn mask and shift into text and back, and hand any other id to the
 * superclass. buildPropertyDescriptors chooses the fields to show, adding address and page fields
 * only for a device source and a filename field only for a file source.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.ui.SocratesProperties;
import com.ti.dvt.ui.internal.ComboPropertyDescriptor;
import com.ti.dvt.ui.internal.FmtUtil;
import com.ti.dvt.ui.internal.IntEditorValidator;
import com.ti.dvt.ui.internal.LongEditorValidator;
import com.ti.dvt.ui.units.UnitConversion;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * User configurable properties of BayerM
 */
public class BayerProp  extends AbstractImageProp
{ 
    public String getName()
    {
	return "Bayer";
    }

/*
 *  lineOrder - even R lines, even B lines
 *  pixelOrder - RG/GB, GR/BG
 */
    // lineOrder

    public static final String LINE_ORDER_ID = "lineOrder";
    /**
     * EVEN_R is declared below, but as a static final String constant it is already set when this
     * instance field is initialised; BayerM treats any value other than EVEN_R as B samples on
     * even lines.
     */
    private String lineOrder = EVEN_R;
    static final String EVEN_R = "even R lines";
    static final String EVEN_B = "even B lines";
    /**
     * Options offered by the line order combo; setLineOrder itself accepts any non-null string.
     */
    static final String[] lineOrderOptions = new String[] { EVEN_R, EVEN_B };

    public String getLineOrder()
    {
	return lineOrder;
    }

    /**
     * A null value is ignored and an equal value returns before firing, so listeners only hear of
     * real changes; the other string setters follow the same rule.
     */
    public void setLineOrder( String val)
    {
	if ( null == val)
	{
	    return;
	}
	if ( null != lineOrder)
	{
	    if ( lineOrder.equals( val))
	    {
		return;
	    }
	}
	String oldVal = lineOrder;
	lineOrder = val;
	firePropertyChange( this, LINE_ORDER_ID, oldVal, lineOrder);
    }

    // pixelOrder
    public static final String PIXEL_ORDER_ID = "pixelOrder";
    private String pixelOrder = RG_GB;
    static final String RG_GB = "RG/GB";
    static final String GR_BG = "GR/BG";
    /**
     * BayerM's getData leaves the caption unset for a pixel order matching neither option.
     */
    static final String[] pixelOrderOptions = new String[] { RG_GB, GR_BG };

    public String getPixelOrder()
    {
	return pixelOrder;
    }

    public void setPixelOrder( String val)
    {
	if ( null == val)
	{
	    return;
	}
	if ( null != pixelOrder)
	{
	    if ( pixelOrder.equals( val))
	    {
		return;
	    }
	}
	String oldVal = pixelOrder;
	pixelOrder = val;
	firePropertyChange( this, PIXEL_ORDER_ID, oldVal, pixelOrder);
    }

    // componentMask
    public static final String COMPONENT_MASK_ID = "componentMask";
    /**
     * Starts at 0, and BayerM computes (raw & mask) >>> shift, so every component reads 0 until a
     * mask is set.
     */
    private long componentMask;

    public long getComponentMask()
    {
	return componentMask;
    }

    /**
     * Changing the mask also overwrites componentShift and componentScaleDiv with values derived
     * from it, without a shift event, so a shift entered earlier is replaced; set the mask before
     * the shift.
     */
    public void setComponentMask( long val)
    {
	if (componentMask == val)
	{
	    return;
	}
	long oldVal = componentMask;
	componentMask = val;
	componentShift = calculateShift( componentMask);
	componentScaleDiv = calculateDiv( componentMask, componentShift);
	firePropertyChange( this, COMPONENT_MASK_ID, new Long( oldVal),
		new Long( componentMask));
    }

    // componentShift
    public static final String COMPONENT_SHIFT_ID = "componentShift";
    private int componentShift;

    public int getComponentShift()
    {
	return componentShift;
    }

    /**
     * Only the shift changes here; componentScaleDiv keeps the value derived from the last mask.
     */
    public void setComponentShift( int val)
    {
	if (componentShift == val)
	{
	    return;
	}
	int oldVal = componentShift;
	componentShift = val;
	firePropertyChange( this, COMPONENT_SHIFT_ID, new Integer( oldVal),
		new Integer( componentShift));
    }

    /**
     * The multiplier has no setter and stays 255, while the divisor starts at 255 and follows the
     * mask; BayerM passes both to scale for every demosaiced component.
     */
    private  int componentScaleMul = 255;
    private  int componentScaleDiv = 255;

    int getComponentScaleMul()
    {
	return componentScaleMul;
    }
    
    int getComponentScaleDiv()
    {
	return componentScaleDiv;
    }

    // colorSelection
    public static final String COLOR_SEL_ID = "colorSelection";
    /**
     * Only one option constant exists, and no descriptor for this property is built below.
     */
    private String colorSelection = COLOR_SEL_RGB;
    static final String COLOR_SEL_RGB = "RGB";

    public String getColorSelection()
    {
	return colorSelection;
    }

    public void setColorSelection( String val)
    {
	if ( null == val)
	{
	    return;
	}
	if ( null != colorSelection)
	{
	    if (  colorSelection.equals( val))
	    {
		return;
	    }
	}
	String oldVal = colorSelection;
	colorSelection  = val;
	firePropertyChange( this, COLOR_SEL_ID, oldVal, colorSelection);
    }
    
    /**
     * Build the list of property descriptors this object.
     */
    protected void buildPropertyDescriptors( ArrayList<IPropertyDescriptor> pdList)
    {

	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( PIXEL_COUNT_PER_LINE_ID,
	"Number of pixels per line"), "Bayer", "Set number of pixels per line of image", 
	null, null, IntEditorValidator.getDefault()), pdList);
	
	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( LINE_COUNT_ID, "Number of lines"),
	"Bayer", "Set number of lines of image", null, null, IntEditorValidator.getDefault()), pdList);

	toPropertyDescriptor( new PropMeta( this, new ComboPropertyDescriptor( LINE_ORDER_ID, "Line order",
	lineOrderOptions, String.class), "Bayer", "Select line order"), pdList);
	
	toPropertyDescriptor( new PropMeta( this, new ComboPropertyDescriptor( PIXEL_ORDER_ID, "Pixel order",
	pixelOrderOptions, String.class), "Bayer", "Select pixel order"), pdList);

	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( PIXEL_STRIDE_ID,
	"Pixel stride (bytes)"), "Bayer", "Set pixel stride in bytes", null, null, IntEditorValidator.getDefault()), pdList);
	
	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( COMPONENT_MASK_ID,
	"Component mask"), "Bayer", "Set bit mask of component", null, null, LongEditorValidator.getDefault()), pdList);
	
	// Unlike the neighbouring fields, the shift descriptor is built with expertFilter in place of
	// null.
	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( COMPONENT_SHIFT_ID,
	"Component shift"), "Bayer", "Set right shift in bits for component", 
	expertFilter, null, IntEditorValidator.getDefault()), pdList);
	
	toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( LINE_STRIDE_ID,
	"Line stride (bytes)"), "Bayer", "Set line stride in bytes", null, 
	null, IntEditorValidator.getDefault()), pdList);

	toPropertyDescriptor( new PropMeta( this, new ComboPropertyDescriptor( IMAGE_SOURCE_ID,
	"Image source", imageSourceOptions, String.class),
	"Bayer", "Select a source for the image data"), pdList);

	// Which fields follow depends on imageSource at the time the list is built.
	if ( DEVICE.equals( imageSource))
	{
	    toPropertyDescriptor( new PropMeta( this, new TextPropertyDescriptor( START_ADDR_ID,
	    "Start address"), "Bayer", "Set start address"), pdList);
	    
	    String[] optionStrings = getPageOptions();
	    // The page combo is added only when there is more than one page option, since a single
	    // option leaves nothing to choose.
	    if (optionStrings != null && optionStrings.length > 1)
	    {
		toPropertyDescriptor( new PropMeta( this, new ComboPropertyDescriptor( PAGE_ID,
		"Page type", getPageOptions(), String.class), "Bayer", "Set memory page type"), pdList);
	    }
	}
	else if ( FILE.equals( imageSource))
	{
	    toPropertyDescriptor( new PropMeta( this, new SocratesProperties.FilePropertyDescriptor( FILENAME1_ID,
	    "Filename", true, false), "Bayer", "Set Filename"), pdList);
	}

	toPropertyDescriptor( new PropMeta( this, new ComboPropertyDescriptor( READ_AS_ID,
	"Read data as", readAsOptions, Integer.class), "Bayer", "Set data type for reading data"), pdList);
	
    }    
    
    public Object getDefaultPropertyValue( Object propName)
    {
	if ( LINE_ORDER_ID.equals( propName))
	{
	    return EVEN_R;
	}
	else if ( PIXEL_ORDER_ID.equals( propName))
	{
	    return RG_GB;
	}
	else if ( COMPONENT_MASK_ID.equals( propName))
	{
	    try
	    {
		// The default mask 0 is formatted with maskFmt, the same format getPropertyValue uses for
		// the current mask.
		return FmtUtil.format( 0L, maskFmt());
	    }
	    catch (UnitConversion.ConversionException e)
	    {
		// On a conversion failure the value carried by the exception is returned instead of a
		// formatted string.
		return e.value;
	    }

	}
	else if ( COMPONENT_SHIFT_ID.equals( propName))
	{
	    // Returned as text to match the string form getPropertyValue gives for the shift.
	    return Integer.toString( 0);
	}
	else if ( COLOR_SEL_ID.equals( propName))
	{
	    return COLOR_SEL_RGB;
	}
	
	return super.getDefaultPropertyValue( propName);
    }    
    
    /**
     * Get the specified editable property value.
     */
    public Object getPropertyValue( Object propName)
    {
	if ( LINE_ORDER_ID.equals( propName))
	{
	    return getLineOrder();
	}
	else if ( PIXEL_ORDER_ID.equals( propName))
	{
	    return getPixelOrder();
	}
	else if ( COMPONENT_MASK_ID.equals( propName))
	{
	    try
	    {
		return FmtUtil.format( getComponentMask(), maskFmt());
	    }
	    catch (UnitConversion.ConversionException e)
	    {
		return e.value;
	    }
	}
	else if ( COMPONENT_SHIFT_ID.equals( propName))
	{
	    return Integer.toString( getComponentShift());
	}

	else if ( COLOR_SEL_ID.equals( propName))
	{
	    return getColorSelection();
	}

	return super.getPropertyValue( propName);
    }

    /**
     * Set the specified editable property value.
     */
    public void setPropertyValue( Object propName, Object value)
    {
	// Line and pixel order values are cast to String, since their combos are built with
	// String.class.
	if ( LINE_ORDER_ID.equals( propName))
	{
	    setLineOrder( (String) value);
	}
	else if ( PIXEL_ORDER_ID.equals( propName))
	{
	    setPixelOrder( (String) value);
	}
	else if ( COMPONENT_MASK_ID.equals( propName))
	{
	    // Mask text is parsed by FmtUtil.parseLong; a non-String value is ignored and unparsable
	    // text leaves the old mask unchanged, with no event.
	    if (value instanceof String)
	    {
		try
		{
		    setComponentMask( FmtUtil.parseLong((String) value));
		}
		catch (NumberFormatException e)
		{
		}
	    }
	}
	else if ( COMPONENT_SHIFT_ID.equals( propName))
	{
	    // The same rule holds for the shift: only parsable String values reach setComponentShift.
	    if (value instanceof String)
	    {
		try
		{
		    setComponentShift( FmtUtil.parseInt((String) value));
		}
		catch (NumberFormatException e)
		{
		}
	    }
	}
	else if ( COLOR_SEL_ID.equals( propName))
	{
	    setColorSelection( (String) value);
	}
	else
	{
	    // Ids not handled here, such as sizes, strides, source and read type, go to the
	    // superclass.
	    super.setPropertyValue( propName, value);
	}
    }


} //class BayerProp
