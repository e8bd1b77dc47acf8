/*
 * Holds the editable settings of an image view as a property source keyed by string ids. The
 * settings are data layout, image source, file names, component offsets, memory page, read width,
 * strides and counts. Each setter ignores null or unchanged values, stores the new value and fires
 * a property change carrying the old and new values. getPropertyValue and setPropertyValue convert
 * between the stored fields and editor values: numbers travel as strings, offsets are shown in
 * hex, and read width is passed as a combo index. Pixel stride also decides the cached hex mask
 * format returned by maskFmt.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.internal.FmtUtil;
import com.ti.dvt.ui.units.UnitConversion;
import com.ti.dvt.via.imvr.Activator;

import java.beans.PropertyChangeSupport;

@SuppressWarnings("serial")
public abstract class AbstractImageProp extends AbstractProp {
    /**
     * Only delegates to the superclass; the override adds no behaviour of its own.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void setPropertyListeners(final PropertyChangeSupport listeners) {
	super.setPropertyListeners(listeners);
    }
    
    public abstract String getName();

    public static final String DATA_FORMAT_ID = "dataFormat"; //$NON-NLS-1$
    public static final String PACKED = "Packed"; //$NON-NLS-1$
    public static final String PLANAR = "Planar"; //$NON-NLS-1$
    /**
     * Allowed data format values, with the default PACKED at index 0.
     */
    static final String[] dataFmtOptions	= new String[] {
        PACKED,
        PLANAR
	};
    
    private String dataFmt = PACKED;
    public String getDataFormat() {
        return this.dataFmt;
    }
    public void setDataFormat(final String value){
	// Null is rejected and an equal value is a no-op, so no change event fires for either. Because
	// of this the field only ever holds non-null values.
	if( value == null || (dataFmt != null && dataFmt.equals(value))) {
            return;
        }
	final String old = this.dataFmt;
	this.dataFmt = value;
	// Descriptors are rebuilt before the event fires, so a listener that re-reads the descriptors
	// while handling the change gets the rebuilt set. The same order is used for image source and
	// multiple files.
	rebuildPropertyDescriptors();
        firePropertyChange(this, DATA_FORMAT_ID, old, this.dataFmt);
    }

    public static final String START_ADDR_ID	= "startAddress"; //$NON-NLS-1$
    
    /**
     * Kept as entered text; nothing here parses or checks it as an address.
     */
    private String startAddress = emptyString;
    public String getStartAddress() {
	return this.startAddress;
    }
    public void setStartAddress(final String value) {
	if( value == null || (this.startAddress != null && this.startAddress.equals(value)) ) {
            return;
        }
	final String old = this.startAddress;
	this.startAddress = value;
        firePropertyChange(this, START_ADDR_ID, old, this.startAddress);
    }

    public static final String IMAGE_SOURCE_ID	= "imageSource"; //$NON-NLS-1$
    public static final String DEVICE	= "Connected Device"; //$NON-NLS-1$
    public static final String FILE	= "File"; //$NON-NLS-1$
    static final String[] imageSourceOptions	= new String[] {
        DEVICE,
        FILE
    };
    
    /**
     * Protected, so subclasses can read it without the getter. It defaults to the connected-device
     * choice.
     */
    protected String imageSource = DEVICE;
    public String getImageSource() {
	return this.imageSource;
    }
    public void setImageSource(final String value) {
	if( value == null || (this.imageSource != null && this.imageSource.equals(value)) ) {
            return;
        }
	final String old = this.imageSource;
	this.imageSource = value;
	rebuildPropertyDescriptors();
        firePropertyChange(this, IMAGE_SOURCE_ID, old, this.imageSource);
    }

    public static final String MULTIPLE_FILES_ID	= "multipleFiles"; //$NON-NLS-1$
    public static final String MULTIPLE_FILES_NO	= "Single File"; //$NON-NLS-1$
    public static final String MULTIPLE_FILES_NO_WITH_OFFSET = "Single File with Custom Offsets"; //$NON-NLS-1$
    public static final String MULTIPLE_FILES_YES	= "Multiple Files"; //$NON-NLS-1$
    static final String[] multipleFilesOptions	= new String[] {
        MULTIPLE_FILES_NO,
        MULTIPLE_FILES_NO_WITH_OFFSET,
        MULTIPLE_FILES_YES
    };
    
    /**
     * One of the three multiple-files choices; changing it rebuilds descriptors like data format
     * does.
     */
    protected String multipleFiles = MULTIPLE_FILES_NO;
    public String getMultipleFiles() {
	return this.multipleFiles;
    }
    public void setMultipleFiles(final String value) {
	if( value == null || (this.multipleFiles != null && this.multipleFiles.equals(value)) ) {
            return;
        }
	final String old = this.multipleFiles;
	this.multipleFiles = value;
	rebuildPropertyDescriptors();
        firePropertyChange(this, MULTIPLE_FILES_ID, old, this.multipleFiles);
    }

    public static final String FILENAME1_ID	= "filename1"; //$NON-NLS-1$
    /**
     * File names are stored as given, with no path or existence check; the same applies to
     * filename2 to filename4.
     */
    protected String filename1	= emptyString;
    public String getFilename1() {
	return this.filename1;
    }
    public void setFilename1(final String value) {
	if( value == null || (this.filename1 != null && this.filename1.equals(value)) ) {
            return;
        }
	final String old = this.filename1;
	this.filename1 = value;
        firePropertyChange(this, FILENAME1_ID, old, this.filename1);
    }

    public static final String FILENAME2_ID	= "filename2"; //$NON-NLS-1$
    protected String filename2	= emptyString;
    public String getFilename2() {
	return this.filename2;
    }
    public void setFilename2(final String value) {
	if( value == null || (this.filename2 != null && this.filename2.equals(value)) ) {
            return;
        }
	final String old = this.filename2;
	this.filename2 = value;
        firePropertyChange(this, FILENAME2_ID, old, this.filename2);
    }

    public static final String FILENAME3_ID	= "filename3"; //$NON-NLS-1$
    protected String filename3	= emptyString;
    public String getFilename3() {
	return this.filename3;
    }
    public void setFilename3(final String value) {
	if( value == null || (this.filename3 != null && this.filename3.equals(value)) ) {
            return;
        }
	final String old = this.filename3;
	this.filename3 = value;
        firePropertyChange(this, FILENAME3_ID, old, this.filename3);
    }

    public static final String FILENAME4_ID	= "filename4"; //$NON-NLS-1$
    protected String filename4	= emptyString;
    public String getFilename4() {
	return this.filename4;
    }
    public void setFilename4(final String value) {
	if( value == null || (this.filename4 != null && this.filename4.equals(value)) ) {
            return;
        }
	final String old = this.filename4;
	this.filename4 = value;
        firePropertyChange(this, FILENAME4_ID, old, this.filename4);
    }

    /**
     * Stored as an int, but exposed through the property API as a hex string for display and
     * parsed back with FmtUtil.parseInt on input.
     */
    private int component1Offset = 0x0;
    public static final String COMPONENT1_OFFSET_ID = "component1Offset"; //$NON-NLS-1$
    public int getComponent1Offset() {
        return component1Offset;
    }
    public void setComponent1Offset(int offset) {
        // Equal offsets return early, so setting the same number twice fires only one event.
        if (component1Offset == offset) {
            return;
        }
        int oldoffset = component1Offset;
        component1Offset = offset;
        firePropertyChange(this, COMPONENT1_OFFSET_ID, oldoffset, component1Offset);
    }
    
    private int component2Offset = 0x0;
    public static final String COMPONENT2_OFFSET_ID = "component2Offset"; //$NON-NLS-1$
    public int getComponent2Offset() {
        return component2Offset;
    }
    public void setComponent2Offset(int offset) {
        if (component2Offset == offset) {
            return;
        }
        int oldoffset = component2Offset;
        component2Offset = offset;
        firePropertyChange(this, COMPONENT2_OFFSET_ID, oldoffset, component2Offset);
    }
    
    private int component3Offset = 0x0;
    public static final String COMPONENT3_OFFSET_ID = "component3Offset"; //$NON-NLS-1$
    public int getComponent3Offset() {
        return component3Offset;
    }
    public void setComponent3Offset(int offset) {
        if (component3Offset == offset) {
            return;
        }
        int oldoffset = component3Offset;
        component3Offset = offset;
        firePropertyChange(this, COMPONENT3_OFFSET_ID, oldoffset, component3Offset);
    }
    
    private int component4Offset = 0x0;
    public static final String COMPONENT4_OFFSET_ID = "component4Offset"; //$NON-NLS-1$
    public int getComponent4Offset() {
        return component4Offset;
    }
    public void setComponent4Offset(int offset) {
        if (component4Offset == offset) {
            return;
        }
        int oldoffset = component4Offset;
        component4Offset = offset;
        firePropertyChange(this, COMPONENT4_OFFSET_ID, oldoffset, component4Offset);
    }
    
    public static final String PAGE_ID	= "page"; //$NON-NLS-1$
    /**
     * The default page is the empty string, which getDefaultPropertyValue also reports for
     * PAGE_ID.
     */
    protected final String pageDefault = ""; //$NON-NLS-1$
    private String page = pageDefault;
    public String getPage() {
	return this.page;
    }
    public void setPage(final String value) {
	if( value == null || (this.page != null && this.page.equals(value)) ) {
            return;
        }
	final String old = this.page;
	this.page = value;
        firePropertyChange(this, PAGE_ID, old, this.page);
    }
    protected final String[] getPageOptions() {
	// The page list comes from the Activator's CI provider. When there is no provider this returns
	// null, so callers must handle a null option list.
	final ICIProvider pp = Activator.getDefault().getCI();
	if(pp!=null) {
       return pp.getMemoryPages();
	}
	else{
		return null;
	}
    }
    /**
     * Maps a page index 0 to 3 to fixed page numbers, and any other index falls back to the index
     * 0 result. For example, i=1 gives 0x0001 and i=7 gives 0x0002.
     */
    protected static int pageIndexToPage(final int i) {
	if( i == 0 ) {
            return 0x0002;
        } else if( i == 1 ) {
            return 0x0001;
        } else if( i == 2 ) {
            return 0x0000;
        } else if( i == 3 ) {
            return 0xff;
        } else {
            return 0x0002;
        }
    }
    
    public static final String READ_AS_ID	= "readAs"; //$NON-NLS-1$
    /**
     * readAs stores a bit width (8, 16 or 32), while editors work with an index into
     * readAsOptions. The helpers below convert between the two.
     */
    protected final int readAsDefault = 8;
    private int readAs = readAsDefault;
    static final String[] readAsOptions	= new String[] {
        "8 bit data",  //$NON-NLS-1$
        "16 bit data",  //$NON-NLS-1$
        "32 bit data" //$NON-NLS-1$
    };
    public int getReadAs() {
	return this.readAs;
    }
    public void setReadAs(final int value) {
	// Any int is accepted here. Only 8, 16 and 32 have their own index, so other widths are shown
	// as index 0.
	if( this.readAs == value) {
            return;
        }
	final int old = this.readAs;
	this.readAs = value;
        firePropertyChange(this, READ_AS_ID, Integer.valueOf(old), Integer.valueOf(this.readAs));
    }
    /**
     * Converts a width to its index: 16 gives 1, 32 gives 2, and an unsupported width such as 24
     * gives 0.
     */
    protected static int readAsToReadAsIndex(final int v) {
	if( v == 8 ) {
            return 0;
        } else if( v == 16 ) {
            return 1;
        } else if( v == 32 ) {
            return 2;
        } else {
            return 0;
        }
    }
    /**
     * The inverse of readAsToReadAsIndex, with out-of-range indexes such as 5 giving 8. A round
     * trip keeps 8, 16 and 32 unchanged.
     */
    protected static int readAsIndexToReadAs(final int i) {
	if( i == 0 ) {
            return 8;
        } else if( i == 1 ) {
            return 16;
        } else if( i == 2 ) {
            return 32;
        } else {
            return 8;
        }
    }

    public static final String LINE_STRIDE_ID	= "lineStride"; //$NON-NLS-1$
    /**
     * Line stride, pixel stride, line count and pixel count per line all start at 0 and are not
     * range-checked in their setters.
     */
    private int lineStride;
    public int getLineStride() {
	return this.lineStride;
    }
    public void setLineStride(final int value) {
	if( this.lineStride == value ) {
            return;
        }
	final int old = this.lineStride;
	this.lineStride = value;
        firePropertyChange(this, LINE_STRIDE_ID, Integer.valueOf(old), Integer.valueOf(this.lineStride));
    }

    public static final String PIXEL_STRIDE_ID	= "pixelStride"; //$NON-NLS-1$
    private int pixelStride;
    public int getPixelStride() {
	return this.pixelStride;
    }
    public void setPixelStride(final int value) {
	if( this.pixelStride == value ) {
            return;
        }
	final int old = this.pixelStride;
	this.pixelStride = value;
	// Clearing the cache makes the next maskFmt() call rebuild the hex width from the new pixel
	// stride.
	maskDisplayFmt = null;	// reset
        firePropertyChange(this, PIXEL_STRIDE_ID, Integer.valueOf(old), Integer.valueOf(this.pixelStride));
    }

    public static final String LINE_COUNT_ID	= "lineCount"; //$NON-NLS-1$
    private int lineCount;
    public int getLineCount() {
	return this.lineCount;
    }
    public void setLineCount(final int value) {
	if( this.lineCount == value ) {
            return;
        }
	final int old = this.lineCount;
	this.lineCount = value;
        firePropertyChange(this, LINE_COUNT_ID, Integer.valueOf(old), Integer.valueOf(this.lineCount));
    }

    public static final String PIXEL_COUNT_PER_LINE_ID	= "pixelCountPerLine"; //$NON-NLS-1$
    private int pixelCountPerLine;
    public int getPixelCountPerLine() {
	return this.pixelCountPerLine;
    }
    public void setPixelCountPerLine(final int value) {
	if( this.pixelCountPerLine == value ) {
            return;
        }
	final int old = this.pixelCountPerLine;
	this.pixelCountPerLine = value;
        firePropertyChange(this, PIXEL_COUNT_PER_LINE_ID, Integer.valueOf(old), Integer.valueOf(this.pixelCountPerLine));
    }

    /**
     * Counts the zero bits below the lowest set bit, and returns 0 for m == 0. For example,
     * m=0x0F00 finds bits 0 to 7 clear and bit 8 set, so it returns 8.
     */
    static int calculateShift(final long m) {
	int shift = 0;
	if( m == 0 ) {
            return shift;
        }
	int i = 0;
	for(int b=1;i<64 && (m & b) == 0; b<<=1, i++) {
            shift++;
        }
	return shift;
    }
    /**
     * Truncates m to int and shifts it down unsigned, so together with calculateShift it moves a
     * mask field to bit 0. For example, 0x0F00 shifted by 8 gives 0x0F.
     */
    static int calculateDiv(final long m, final int shift) {
	return ((int)m) >>> shift;
    }

    /**
     * Fallback format: the FmtUtil.HEX marker, then a zero-padded hex value 10 characters wide
     * including the 0X prefix, which gives 8 digits.
     */
    protected static final String MASK_FMT	= FmtUtil.HEX + " %#010X"; //$NON-NLS-1$
    /**
     * The width is two hex digits per byte plus 2 for the 0X prefix, capped at 18 (16 digits). For
     * example, bytes=2 gives w=6 and "%#06X", which prints 255 as 0X00FF; bytes=12 gives 26,
     * capped to 18. Zero or negative sizes give null.
     */
    protected static String evalMaskFmt(final int bytes) {
		int w = bytes;
		if( w > 0 ) {
			w = (w*2)+2;
			if( w > 18 ) {
                w = 18;
            }
			return FmtUtil.HEX + " %#0" + w + "X"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return null;
		}
	}
    protected String maskDisplayFmt;
    protected String maskFmt() {
	// The format is built lazily from the pixel stride and cached. If the stride is 0 or negative
	// the cache stays null, so each call recomputes it and then uses MASK_FMT.
	if( maskDisplayFmt == null ) {
            maskDisplayFmt = evalMaskFmt(getPixelStride());
        }
	if( maskDisplayFmt == null ) {
            return MASK_FMT;
        } else {
            return maskDisplayFmt;
        }
    }
    
    // Property impl
    @Override
    public Object getDefaultPropertyValue(final Object id) {
	// Numeric defaults are returned as the string "0", the same string form getPropertyValue
	// produces. Read width is returned as an index (0 for the 8-bit default). Unknown ids give
	// null.
	if( DATA_FORMAT_ID.equals(id) ) {
            return PACKED;
        } else if( START_ADDR_ID.equals(id) ) {
            return emptyString;
        } else if( IMAGE_SOURCE_ID.equals(id) ) {
            return DEVICE;
        } else if( MULTIPLE_FILES_ID.equals(id) ) {
			return MULTIPLE_FILES_NO;
        } else if( FILENAME1_ID.equals(id) ) {
            return emptyString;
        } else if( FILENAME2_ID.equals(id) ) {
            return emptyString;
        } else if( FILENAME3_ID.equals(id) ) {
            return emptyString;
        } else if( FILENAME4_ID.equals(id) ) {
            return emptyString;
        } else if( COMPONENT1_OFFSET_ID.equals(id) ) {
            return Integer.toString(0);
        } else if( COMPONENT2_OFFSET_ID.equals(id) ) {
            return Integer.toString(0);
        } else if( COMPONENT3_OFFSET_ID.equals(id) ) {
            return Integer.toString(0);
        } else if( COMPONENT4_OFFSET_ID.equals(id) ) {
            return Integer.toString(0);
        } else if( PAGE_ID.equals(id) ) {
            return pageDefault;
        } else if( READ_AS_ID.equals(id) ) {
            return Integer.valueOf(readAsToReadAsIndex(readAsDefault));
        } else if( LINE_STRIDE_ID.equals(id) ) {
        	return Integer.toString(0);
        } else if( PIXEL_STRIDE_ID.equals(id) ) {
        	return Integer.toString(0);
        } else if( LINE_COUNT_ID.equals(id) ) {
        	return Integer.toString(0);
        } else if( PIXEL_COUNT_PER_LINE_ID.equals(id) ) {
        	return Integer.toString(0);
        } else {
            return null;
        }
    }
    @Override
    public Object getPropertyValue(final Object id){
	// Returns editor-ready values: offsets are formatted as hex through FmtUtil.format, strides
	// and counts as decimal strings, and read width as an index. Unknown ids give null.
	if( DATA_FORMAT_ID.equals(id) ) {
            return getDataFormat();
        } else if( START_ADDR_ID.equals(id) ) {
            return getStartAddress();
        } else if( IMAGE_SOURCE_ID.equals(id) ) {
            return getImageSource();
        } else if( MULTIPLE_FILES_ID.equals(id) ) {
            return getMultipleFiles();
        } else if( FILENAME1_ID.equals(id) ) {
            return getFilename1();
        } else if( FILENAME2_ID.equals(id) ) {
            return getFilename2();
        } else if( FILENAME3_ID.equals(id) ) {
            return getFilename3();
        } else if( FILENAME4_ID.equals(id) ) {
            return getFilename4();
        } else if( COMPONENT1_OFFSET_ID.equals(id) ) {
			// If formatting throws ConversionException, the value carried by the exception is
			// shown instead.
			try {
                return FmtUtil.format(getComponent1Offset(), FmtUtil.HEX);
			} catch (final UnitConversion.ConversionException e) {
				return e.value;
			}
        } else if( COMPONENT2_OFFSET_ID.equals(id) ) {
			try {
                return FmtUtil.format(getComponent2Offset(), FmtUtil.HEX);
			} catch (final UnitConversion.ConversionException e) {
				return e.value;
			}
        } else if( COMPONENT3_OFFSET_ID.equals(id) ) {
			try {
                return FmtUtil.format(getComponent3Offset(), FmtUtil.HEX);
			} catch (final UnitConversion.ConversionException e) {
				return e.value;
			}
        } else if( COMPONENT4_OFFSET_ID.equals(id) ) {
			try {
                return FmtUtil.format(getComponent4Offset(), FmtUtil.HEX);
			} catch (final UnitConversion.ConversionException e) {
				return e.value;
			}
        } else if( PAGE_ID.equals(id) ) {
            return getPage();
        } else if( READ_AS_ID.equals(id) ) {
            return Integer.valueOf(readAsToReadAsIndex(getReadAs()));
        } else if( LINE_STRIDE_ID.equals(id) ) {
        	return Integer.toString(getLineStride());
        } else if( PIXEL_STRIDE_ID.equals(id) ) {
        	return Integer.toString(getPixelStride());
        } else if( LINE_COUNT_ID.equals(id) ) {
        	return Integer.toString(getLineCount());
        } else if( PIXEL_COUNT_PER_LINE_ID.equals(id) ) {
        	return Integer.toString(getPixelCountPerLine());
        } else {
            return null;
        }
    }
    @Override
    public void setPropertyValue(final Object id,final Object value){
	// String settings are cast directly, so a non-String value throws ClassCastException. Numeric
	// settings ignore non-String values and keep their current value when parsing fails. Unknown
	// ids are ignored.
	if( DATA_FORMAT_ID.equals(id) ){
            setDataFormat((String)value);
	} else if( START_ADDR_ID.equals(id) ) {
            setStartAddress((String)value);
        } else if( IMAGE_SOURCE_ID.equals(id) ) {
            setImageSource((String)value);
        } else if( MULTIPLE_FILES_ID.equals(id) ) {
            setMultipleFiles((String)value);
        } else if( FILENAME1_ID.equals(id) ) {
            setFilename1((String)value);
        } else if( FILENAME2_ID.equals(id) ) {
            setFilename2((String)value);
        } else if( FILENAME3_ID.equals(id) ) {
            setFilename3((String)value);
        } else if( FILENAME4_ID.equals(id) ) {
            setFilename4((String)value);
        } else if( COMPONENT1_OFFSET_ID.equals(id) ) {
			if( value instanceof String ) {
				try {
					 setComponent1Offset(FmtUtil.parseInt((String)value));
				} catch(final NumberFormatException ex) {
					// invalid number: keep the current value
				}
			}
        } else if( COMPONENT2_OFFSET_ID.equals(id) ) {
			if( value instanceof String ) {
				try {
					 setComponent2Offset(FmtUtil.parseInt((String)value));
				} catch(final NumberFormatException ex) {
					// invalid number: keep the current value
				}
			}
        } else if( COMPONENT3_OFFSET_ID.equals(id) ) {
		    if( value instanceof String ) {
				try {
					 setComponent3Offset(FmtUtil.parseInt((String)value));
				} catch(final NumberFormatException ex) {
					// invalid number: keep the current value
				}
			}
        } else if( COMPONENT4_OFFSET_ID.equals(id) ) {
			if( value instanceof String ) {
				try {
					 setComponent4Offset(FmtUtil.parseInt((String)value));
				} catch(final NumberFormatException ex) {
					// invalid number: keep the current value
				}
			}
		} else if( PAGE_ID.equals(id) ) {
            if( value instanceof String ) {
                setPage((String)value);
            }
	} else if( READ_AS_ID.equals(id) ) {
            // The editor supplies a combo index, which is converted back to a bit width before it
            // is stored.
            if( value instanceof Integer ) {
                setReadAs(readAsIndexToReadAs(((Integer)value).intValue()));
            }
	} else if( LINE_STRIDE_ID.equals(id) ) {
            if( value instanceof String ) {
                try {
                    setLineStride(FmtUtil.parseInt((String)value));
                } catch(final NumberFormatException ex) {
                    // invalid number: keep the current value
                }
            }
		} else if( PIXEL_STRIDE_ID.equals(id) ) {
            if( value instanceof String ) {
                try {
                    // Going through setPixelStride also clears the cached mask format.
                    setPixelStride(FmtUtil.parseInt((String)value));
                } catch(final NumberFormatException ex) {
                    // invalid number: keep the current value
                }
            }
		} else if( LINE_COUNT_ID.equals(id) ) {
            if( value instanceof String ) {
                try {
                    setLineCount(FmtUtil.parseInt((String)value));
                } catch(final NumberFormatException ex) {
                    // invalid number: keep the current value
                }
            }
		} else if( PIXEL_COUNT_PER_LINE_ID.equals(id) ) {
            if( value instanceof String ) {
                try {
                    setPixelCountPerLine(FmtUtil.parseInt((String)value));
                } catch(final NumberFormatException ex) {
                    // invalid number: keep the current value
                }
            }
		} 
    }
    
}
