/*
 * Holds the settings for an image whose pixels are split into red, green, blue and optional alpha
 * parts, and exposes them to a property sheet by string ID. For each part it keeps a start address
 * for planar device data, a bit mask, a shift and a pair of scale factors. Setting a mask also
 * recomputes that part's shift and scale divisor through inherited helpers. Each setter changes
 * state only when the value differs, and then reports the old and new value through
 * firePropertyChange. getPropertyValue and setPropertyValue route IDs to these accessors,
 * converting masks and shifts to and from text, and pass unknown IDs to the superclass, while
 * buildPropertyDescriptors picks which fields to show from the current data format and image
 * source.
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
 * Encapsulates a collection of properties that are needed to display, view or transform an image
 */
public class RGBProp extends AbstractImageProp
{
  /**
   * Choices for the file-format combo, which is offered only when the image comes from a file in
   * planar format; the selected value is later compared with MULTIPLE_FILES_YES and
   * MULTIPLE_FILES_NO to decide how many filename fields to show.
   */
  static final String[] multipleFilesOptions = new String[] { MULTIPLE_FILES_NO, MULTIPLE_FILES_YES };

  //----------------------------------------------------------------------------
  // Section - Memory
  //----------------------------------------------------------------------------
  /**
   * Constant specifying R component start address ID
   */
  public static final String R_START_ADDR_ID = "rStartAddress";

  /**
   * Start address of the R component
   */
  private String rStartAddress = emptyString;

  /**
   * Constant specifying G component start address ID
   */
  public static final String G_START_ADDR_ID = "gStartAddress";

  /**
   * Start address of the G component
   */
  private String gStartAddress = emptyString;

  /**
   * Constant specifying B component start address ID
   */
  public static final String B_START_ADDR_ID = "bStartAddress";

  /**
   * Start address of the B component
   */
  private String bStartAddress = emptyString;

  /**
   * ALPHA component start address ID constant, if applicable.
   */
  public static final String ALPHA_START_ADDR_ID = "alphaStartAddress";

  /**
   * Start address of the ALPHA component, if applicable.
   */
  private String alphaStartAddress = emptyString;

  //----------------------------------------------------------------------------
  // Section - Encoding
  //----------------------------------------------------------------------------
  // These variables combine to give bit masks for R, G, B and ALPHA parts of a pixel.
  public static final String RED_MASK_ID = "redMask";

  /**
   * Starts at zero, matching the zero mask that getDefaultPropertyValue reports; the other three
   * masks and all four shifts likewise start at zero.
   */
  private long redMask;

  public static final String RED_SHIFT_ID = "redShift";

  /**
   * Overwritten whenever setRedMask changes the mask, so a shift entered by hand survives only if
   * it is set after the mask.
   */
  private int redShift;

  // Scale factors used for displaying image
  private int redScaleMul = 255; // Multiplication factor

  /**
   * Recomputed from the mask and the new shift in setRedMask, whereas the multiplier keeps its
   * initial 255 because nothing in this class assigns it again; setRedShift leaves the divisor
   * untouched.
   */
  private int redScaleDiv = 255; // Division factor

  public static final String GREEN_MASK_ID = "greenMask";

  private long greenMask;

  public static final String GREEN_SHIFT_ID = "greenShift";

  private int greenShift;

  // Scale factors used for displaying image
  private int greenScaleMul = 255; // Multiplication factor

  private int greenScaleDiv = 255; // Division factor

  public static final String BLUE_MASK_ID = "blueMask";

  private long blueMask;

  public static final String BLUE_SHIFT_ID = "blueShift";

  private int blueShift;

  // Scale factors used for displaying image
  private int blueScaleMul = 255; // Multiplication factor

  private int blueScaleDiv = 255; // Division factor

  public static final String ALPHA_MASK_ID = "alphaMask";

  private long alphaMask;

  public static final String ALPHA_SHIFT_ID = "alphaShift";

  private int alphaShift;

  // Scale factors used for displaying image
  private int alphaScaleMul = 255; // Multiplication factor

  private int alphaScaleDiv = 255; // Division factor

  //----------------------------------------------------------------------------
  // Section - Color Selection
  //----------------------------------------------------------------------------
  /**
   * Constant specifying color selection ID
   */
  public static final String COLOR_SEL_ID = "colorSelection";

  /**
   * Current color selection
   */
  private String colorSelection = COLOR_SEL_RGB;

  /**
   * Color selection string value specifying RGB
   */
  static final String COLOR_SEL_RGB = "RGB";

  //----------------------------------------------------------------------------
  @Override
  public String getName()
  {
    // Returns the same text as the default colour selection, COLOR_SEL_RGB, which is also passed
    // to every PropMeta built in buildPropertyDescriptors.
    return COLOR_SEL_RGB;
  }

  public String getRStartAddress()
  {
    return rStartAddress;
  }

  public void setRStartAddress(String s)
  {
    // A null argument is ignored, as is a value equal to the current one, so neither fires an
    // event; a null current value counts as different from any non-null argument. The other three
    // start-address setters follow the same rule.
    if ((s != null) && ((rStartAddress == null) || !rStartAddress.equals(s)))
    {
      String oldValue = rStartAddress;
      rStartAddress = s;
      firePropertyChange(this, R_START_ADDR_ID, oldValue, rStartAddress);
    }
  }

  public String getGStartAddress()
  {
    return gStartAddress;
  }

  public void setGStartAddress(String s)
  {
    if ((s != null) && ((gStartAddress == null) || !gStartAddress.equals(s)))
    {
      String oldValue = gStartAddress;
      gStartAddress = s;
      firePropertyChange(this, G_START_ADDR_ID, oldValue, gStartAddress);
    }
  }

  public String getBStartAddress()
  {
    return bStartAddress;
  }

  public void setBStartAddress(String s)
  {
    if ((s != null) && ((bStartAddress == null) || !bStartAddress.equals(s)))
    {
      String oldValue = bStartAddress;
      bStartAddress = s;
      firePropertyChange(this, B_START_ADDR_ID, oldValue, bStartAddress);
    }
  }

  public String getAlphaStartAddress()
  {
    return alphaStartAddress;
  }

  public void setAlphaStartAddress(String s)
  {
    if ((s != null) && ((alphaStartAddress == null) || !alphaStartAddress.equals(s)))
    {
      String oldValue = alphaStartAddress;
      alphaStartAddress = s;
      firePropertyChange(this, ALPHA_START_ADDR_ID, oldValue, alphaStartAddress);
    }
  }

  public long getRedMask()
  {
    return redMask;
  }

  /**
   * This service updates property values. If no change to value then it just returns, else it notifies any registered listeners.
   * @param mask
   */
  public void setRedMask(long mask)
  {
    // Example: with redMask 0, setRedMask(0xFF0000) stores the mask, derives redShift and then
    // redScaleDiv, and fires RED_MASK_ID with old 0 and new 0xFF0000; a second call with 0xFF0000
    // returns here with no event.
    if (redMask == mask)
      return;
    long oldValue = redMask;
    redMask = mask;
    redShift = calculateShift(redMask);
    // Must run after the shift is computed, because calculateDiv takes the freshly derived
    // redShift as input.
    redScaleDiv = calculateDiv(redMask, redShift);
    // Only the mask change is announced; the shift and divisor updated above fire no event of
    // their own, so a listener that needs them reads them through the getters.
    firePropertyChange(this, RED_MASK_ID, new Long(oldValue), new Long(redMask));
  }

  public int getRedShift()
  {
    return redShift;
  }

  public void setRedShift(int n)
  {
    // Changes the shift alone; the mask and the scale divisor keep their values.
    if (redShift == n)
      return;
    int oldValue = redShift;
    redShift = n;
    firePropertyChange(this, RED_SHIFT_ID, new Integer(oldValue), new Integer(redShift));
  }

  /**
   * Returns multiplication factor for scaling color intensity when displaying images.
   */
  int getRedScaleMul()
  {
    // Always 255, since no code in this class assigns the field after its initialiser.
    return redScaleMul;
  }

  /**
   * Returns division factor for scaling color intensity when displaying images.
   */
  int getRedScaleDiv()
  {
    // Holds the value last derived by calculateDiv in setRedMask, or 255 if the mask has never
    // moved away from zero.
    return redScaleDiv;
  }

  public long getGreenMask()
  {
    return greenMask;
  }

  /**
   * This service updates property values. If no change to value then it just returns, else it notifies any registered listeners.
   * @param mask
   */
  public void setGreenMask(long mask)
  {
    // Same steps as setRedMask, applied to the green part: an early return on an equal value, then
    // mask, shift, divisor and a single GREEN_MASK_ID event.
    if (greenMask == mask)
      return;
    long oldValue = greenMask;
    greenMask = mask;
    greenShift = calculateShift(greenMask);
    greenScaleDiv = calculateDiv(greenMask, greenShift);
    firePropertyChange(this, GREEN_MASK_ID, new Long(oldValue), new Long(greenMask));
  }

  public int getGreenShift()
  {
    return greenShift;
  }

  public void setGreenShift(int n)
  {
    if (greenShift == n)
      return;
    int oldValue = greenShift;
    greenShift = n;
    firePropertyChange(this, GREEN_SHIFT_ID, new Integer(oldValue), new Integer(greenShift));
  }

  /**
   * Returns multiplication factor for scaling color intensity when displaying images.
   */
  int getGreenScaleMul()
  {
    return greenScaleMul;
  }

  /**
   * Returns division factor for scaling color intensity when displaying images.
   */
  int getGreenScaleDiv()
  {
    return greenScaleDiv;
  }

  public long getBlueMask()
  {
    return blueMask;
  }

  /**
   * This service updates property values. If no change to value then it just returns, else it notifies any registered listeners.
   * @param mask
   */
  public void setBlueMask(long mask)
  {
    // Same steps as setRedMask, applied to the blue part, with the divisor again computed after
    // the shift.
    if (blueMask == mask)
      return;
    long oldValue = blueMask;
    blueMask = mask;
    blueShift = calculateShift(blueMask);
    blueScaleDiv = calculateDiv(blueMask, blueShift);
    firePropertyChange(this, BLUE_MASK_ID, new Long(oldValue), new Long(blueMask));
  }

  public int getBlueShift()
  {
    return blueShift;
  }

  public void setBlueShift(int n)
  {
    if (blueShift == n)
      return;
    int oldValue = blueShift;
    blueShift = n;
    firePropertyChange(this, BLUE_SHIFT_ID, new Integer(oldValue), new Integer(blueShift));
  }

  /**
   * Returns multiplication factor for scaling color intensity when displaying images.
   */
  int getBlueScaleMul()
  {
    return blueScaleMul;
  }

  /**
   * Returns division factor for scaling color intensity when displaying images.
   */
  int getBlueScaleDiv()
  {
    return blueScaleDiv;
  }

  public long getAlphaMask()
  {
    return alphaMask;
  }

  /**
   * This service updates property values. If no change to value then it just returns, else it notifies any registered listeners.
   * @param mask
   */
  public void setAlphaMask(long mask)
  {
    // Same steps as setRedMask, applied to the alpha part; a zero alpha mask is the starting
    // state.
    if (alphaMask == mask)
      return;
    long oldValue = alphaMask;
    alphaMask = mask;
    alphaShift = calculateShift(alphaMask);
    alphaScaleDiv = calculateDiv(alphaMask, alphaShift);
    firePropertyChange(this, ALPHA_MASK_ID, new Long(oldValue), new Long(alphaMask));
  }

  public int getAlphaShift()
  {
    return alphaShift;
  }

  public void setAlphaShift(int n)
  {
    if (alphaShift == n)
      return;
    int oldValue = alphaShift;
    alphaShift = n;
    firePropertyChange(this, ALPHA_SHIFT_ID, new Integer(oldValue), new Integer(alphaShift));
  }

  /**
   * Returns multiplication factor for scaling color intensity when displaying images.
   */
  int getAlphaScaleMul()
  {
    return alphaScaleMul;
  }

  /**
   * Returns division factor for scaling color intensity when displaying images.
   */
  int getAlphaScaleDiv()
  {
    return alphaScaleDiv;
  }

  public String getColorSelection()
  {
    return colorSelection;
  }

  /**
   * This service updates property values. If no change to value then it just returns, else it notifies any registered listeners.
   * @param s
   */
  public void setColorSelection(String s)
  {
    // As with the start addresses, null is ignored, and only a value that differs replaces the
    // current one and fires COLOR_SEL_ID.
    if ((s != null) && ((colorSelection == null) || !colorSelection.equals(s)))
    {
      String oldValue = colorSelection;
      colorSelection = s;
      firePropertyChange(this, COLOR_SEL_ID, oldValue, colorSelection);
    }
  }

  @Override
  protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> list)
  {
    // Descriptors are appended in display order. Everything up to the image source combo is added
    // whatever the format or source; the entries after it depend on the settings read at the time
    // of the call.
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(PIXEL_COUNT_PER_LINE_ID, "Number of pixels per line"), COLOR_SEL_RGB, "Set number of pixels per line of image", null, null, IntEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(LINE_COUNT_ID, "Number of lines"), COLOR_SEL_RGB, "Set number of lines of image", null, null, IntEditorValidator.getDefault()), list);

    // Here we generate Planar or Packed based on available data format.
    toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(DATA_FORMAT_ID, "Data format", dataFmtOptions, String.class), COLOR_SEL_RGB, "Select data stream format"), list);
    // Read once and used by every format test below, so the list matches the format stored when
    // this method runs.
    String dataFmt = getDataFormat();

    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(PIXEL_STRIDE_ID, "Pixel stride (bytes)"), COLOR_SEL_RGB, "Set pixel stride in bytes", null, null, IntEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(RED_MASK_ID, "Red mask"), COLOR_SEL_RGB, "Set bit mask of red component", null, null, LongEditorValidator.getDefault()), list);
    // Shift entries pass AbstractProp.expertFilter where the masks pass null, so only the shifts
    // carry that filter; setting a mask already fills in the matching shift.
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(RED_SHIFT_ID, "Red shift"), COLOR_SEL_RGB, "Set right shift in bits for red component", AbstractProp.expertFilter, null, IntEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(GREEN_MASK_ID, "Green mask"), COLOR_SEL_RGB, "Set bit mask of green component", null, null, LongEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(GREEN_SHIFT_ID, "Green shift"), COLOR_SEL_RGB, "Set right shift in bits for green component", AbstractProp.expertFilter, null, IntEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(BLUE_MASK_ID, "Blue mask"), COLOR_SEL_RGB, "Set bit mask of blue component", null, null, LongEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(BLUE_SHIFT_ID, "Blue shift"), COLOR_SEL_RGB, "Set right shift in bits for blue component", AbstractProp.expertFilter, null, IntEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_MASK_ID, "Alpha mask (if any)"), COLOR_SEL_RGB, "Set bit mask of alpha component", null, null, LongEditorValidator.getDefault()), list);
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_SHIFT_ID, "Alpha shift (if any)"), COLOR_SEL_RGB, "Set right shift in bits for alpha component", AbstractProp.expertFilter, null, IntEditorValidator.getDefault()), list);

    // Show line stride regardless of data format
    toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(LINE_STRIDE_ID, "Line stride (bytes)"), COLOR_SEL_RGB, "Set line stride in bytes", null, null, IntEditorValidator.getDefault()), list);

    // The remaining properties depend on the selected image source
    toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(IMAGE_SOURCE_ID, "Image source", imageSourceOptions, String.class), COLOR_SEL_RGB, "Select a source for the image data"), list);

    // The single-or-multiple-files choice is offered only for planar data read from a file; packed
    // file data always gets one filename field further down.
    if (FILE.equals(imageSource) && PLANAR.equals(dataFmt))
    {
      toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(MULTIPLE_FILES_ID, "File Format", multipleFilesOptions, String.class), COLOR_SEL_RGB, "Select whether the image data is " + "contained in a single file or multiple files"), list);
    }

    if (DEVICE.equals(imageSource))
    {
      // Packed data uses one shared start address and planar data one address per part; any other
      // format adds no address field here.
      if (PACKED.equals(dataFmt))
        toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(START_ADDR_ID, "Start address"), COLOR_SEL_RGB, "Set start address"), list);
      else if (PLANAR.equals(dataFmt))
      {
        toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(R_START_ADDR_ID, "Red start address"), COLOR_SEL_RGB, "Set start address of red component"), list);
        toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(G_START_ADDR_ID, "Green start address"), COLOR_SEL_RGB, "Set start address of green component"), list);
        toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(B_START_ADDR_ID, "Blue start address"), COLOR_SEL_RGB, "Set start address of blue component"), list);
        toPropertyDescriptor(new PropMeta(this, new TextPropertyDescriptor(ALPHA_START_ADDR_ID, "Alpha start address (if any)"), COLOR_SEL_RGB, "Set start address of alpha component"), list);
      }
      // The page-type combo is added only when there is more than one page option, so a null or
      // single-entry result leaves it out; getPageOptions is called a second time to build the
      // combo.
      String[] pageOptions = getPageOptions();
      if (pageOptions != null && pageOptions.length > 1)
      {
        toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(PAGE_ID, "Page type", getPageOptions(), String.class), COLOR_SEL_RGB, "Set memory page type"), list);
      }
    }
    else if (FILE.equals(imageSource))
    {
      // Four filename fields appear for planar data split over several files, and one for packed
      // data or for planar data in a single file; any other mix of format and file setting adds no
      // filename field.
      if (PLANAR.equals(dataFmt) && MULTIPLE_FILES_YES.equals(multipleFiles))
      {
        toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "R Filename", true, false), COLOR_SEL_RGB, "Set R Filename"), list);
        toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME2_ID, "G Filename", true, false), COLOR_SEL_RGB, "Set G Filename"), list);
        toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME3_ID, "B Filename", true, false), COLOR_SEL_RGB, "Set B Filename"), list);
        toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME4_ID, "Alpha Filename", true, false), COLOR_SEL_RGB, "Set Alpha Filename (if any)"), list);
      }
      else if ((PACKED.equals(dataFmt)) || (PLANAR.equals(dataFmt) && MULTIPLE_FILES_NO.equals(multipleFiles)))
      {
        toPropertyDescriptor(new PropMeta(this, new SocratesProperties.FilePropertyDescriptor(FILENAME1_ID, "Filename", true, false), COLOR_SEL_RGB, "Set Filename"), list);
      }
    }

    // Added last for every source and format; this combo is built with Integer.class where the
    // other combos use String.class.
    toPropertyDescriptor(new PropMeta(this, new ComboPropertyDescriptor(READ_AS_ID, "Read data as", readAsOptions, Integer.class), COLOR_SEL_RGB, "Set data type for reading data"), list);
  }

  @Override
  public Object getDefaultPropertyValue(Object id)
  {
    // Defaults mirror the field initialisers: empty start addresses, masks formatted from 0 with
    // maskFmt, shifts as the text "0" and RGB for colour selection; every other ID is answered by
    // the superclass.
    if (R_START_ADDR_ID.equals(id))
      return AbstractProp.emptyString;
    else if (G_START_ADDR_ID.equals(id))
      return AbstractProp.emptyString;
    else if (B_START_ADDR_ID.equals(id))
      return AbstractProp.emptyString;
    else if (ALPHA_START_ADDR_ID.equals(id))
      return AbstractProp.emptyString;
    else if (RED_MASK_ID.equals(id))
    {
      // If formatting through maskFmt throws a ConversionException, the value carried by the
      // exception is returned instead of formatted text; each of the four mask branches does the
      // same.
      try
      {
        return FmtUtil.format(0L, maskFmt());
      }
      catch (UnitConversion.ConversionException e)
      {
        return e.value;
      }
    }
    else if (RED_SHIFT_ID.equals(id))
      return Integer.toString(0);
    else if (GREEN_MASK_ID.equals(id))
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
    else if (GREEN_SHIFT_ID.equals(id))
      return Integer.toString(0);
    else if (BLUE_MASK_ID.equals(id))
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
    else if (BLUE_SHIFT_ID.equals(id))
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
    else if (COLOR_SEL_ID.equals(id))
      return COLOR_SEL_RGB;
    else
      return super.getDefaultPropertyValue(id);
  }

  @Override
  public Object getPropertyValue(Object id)
  {
    // Start addresses and colour selection come back as stored, masks through FmtUtil.format with
    // maskFmt, and shifts as decimal text, so this method and setPropertyValue mostly exchange
    // text; unknown IDs go to the superclass.
    if (R_START_ADDR_ID.equals(id))
      return getRStartAddress();
    else if (G_START_ADDR_ID.equals(id))
      return getGStartAddress();
    else if (B_START_ADDR_ID.equals(id))
      return getBStartAddress();
    else if (ALPHA_START_ADDR_ID.equals(id))
      return getAlphaStartAddress();
    else if (RED_MASK_ID.equals(id))
    {
      try
      {
        // Uses the same maskFmt as the default value, so the default and the current mask are
        // shown in the same form; a ConversionException again yields the exception's value.
        return FmtUtil.format(getRedMask(), maskFmt());
      }
      catch (UnitConversion.ConversionException e)
      {
        return e.value;
      }
    }
    else if (RED_SHIFT_ID.equals(id))
      return Integer.toString(getRedShift());
    else if (GREEN_MASK_ID.equals(id))
    {
      try
      {
        return FmtUtil.format(getGreenMask(), maskFmt());
      }
      catch (UnitConversion.ConversionException e)
      {
        return e.value;
      }
    }
    else if (GREEN_SHIFT_ID.equals(id))
      return Integer.toString(getGreenShift());
    else if (BLUE_MASK_ID.equals(id))
    {
      try
      {
        return FmtUtil.format(getBlueMask(), maskFmt());
      }
      catch (UnitConversion.ConversionException e)
      {
        return e.value;
      }
    }
    else if (BLUE_SHIFT_ID.equals(id))
      return Integer.toString(getBlueShift());
    else if (ALPHA_MASK_ID.equals(id))
    {
      try
      {
        return FmtUtil.format(getAlphaMask(), maskFmt());
      }
      catch (UnitConversion.ConversionException e)
      {
        return e.value;
      }
    }
    else if (ALPHA_SHIFT_ID.equals(id))
      return Integer.toString(getAlphaShift());
    else if (COLOR_SEL_ID.equals(id))
      return getColorSelection();
    else
      return super.getPropertyValue(id);
  }

  @Override
  public void setPropertyValue(Object id, Object value)
  {
    // Start addresses and colour selection are cast straight to String and passed to setters that
    // drop null, while masks and shifts are parsed from text; unrecognised IDs go to the
    // superclass.
    if (R_START_ADDR_ID.equals(id))
      setRStartAddress((String)value);
    else if (G_START_ADDR_ID.equals(id))
      setGStartAddress((String)value);
    else if (B_START_ADDR_ID.equals(id))
      setBStartAddress((String)value);
    else if (ALPHA_START_ADDR_ID.equals(id))
      setAlphaStartAddress((String)value);
    else if (RED_MASK_ID.equals(id))
    {
      // Non-String values are ignored. The text is parsed by FmtUtil.parseLong and passed to
      // setRedMask; if parsing throws NumberFormatException the empty catch absorbs it, so the
      // mask, shift and divisor stay unchanged and no event fires.
      if (value instanceof String)
      {
        try
        {
          setRedMask(FmtUtil.parseLong((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (RED_SHIFT_ID.equals(id))
    {
      if (value instanceof String)
      {
        try
        {
          // Parsed with FmtUtil.parseInt; a shift set here overrides the one derived from the
          // mask, but any later mask change replaces it again.
          setRedShift(FmtUtil.parseInt((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (GREEN_MASK_ID.equals(id))
    {
      if (value instanceof String)
      {
        try
        {
          setGreenMask(FmtUtil.parseLong((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (GREEN_SHIFT_ID.equals(id))
    {
      if (value instanceof String)
      {
        try
        {
          setGreenShift(FmtUtil.parseInt((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (BLUE_MASK_ID.equals(id))
    {
      if (value instanceof String)
      {
        try
        {
          setBlueMask(FmtUtil.parseLong((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (BLUE_SHIFT_ID.equals(id))
    {
      if (value instanceof String)
      {
        try
        {
          setBlueShift(FmtUtil.parseInt((String)value));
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
          setAlphaMask(FmtUtil.parseLong((String)value));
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
          setAlphaShift(FmtUtil.parseInt((String)value));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else if (COLOR_SEL_ID.equals(id))
      setColorSelection((String)value);
    else
      super.setPropertyValue(id, value);
  }
}
