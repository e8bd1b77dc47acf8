/*
 * Tests ImageProp, the property source the Properties view edits. Its row list grows delegate rows
 * for the chosen image format and is rebuilt when the source, data format or file count changes.
 * Other tests cover validation and parsing of numeric rows, hex display of masks sized by pixel
 * stride, and combo rows exchanged by index. They also check that delegate and range events reach
 * one shared PropertyChangeSupport, that reset restores defaults, and an XMLEncoder/XMLDecoder
 * round trip. The helpers list row ids in descriptor order and fetch a row or its validator by id.
 */
package com.ti.dvt.ui.views.core;

import static com.ti.dvt.ui.views.core.Fixtures.prop;
import static com.ti.dvt.ui.views.core.Fixtures.set;
import static org.junit.jupiter.api.Assertions.*;

import com.ti.dvt.ui.internal.ComboPropertyDescriptor;
import com.ti.dvt.via.imvr.Activator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The properties the Properties view shows and the export of them. */
class ImagePropTest {
	@BeforeAll
	static void plugin() {
		// Constructing it is all that is needed: the constructor stores the static instance that
		// Activator.getDefault returns.
		new Activator(); // descriptors for "Connected Device" ask it for the memory pages
	}

	static List<Object> ids(AbstractProp p) {
		List<Object> ids = new ArrayList<>();
		for (IPropertyDescriptor d : p.getPropertyDescriptors())
			ids.add(d.getId());
		return ids;
	}

	static IPropertyDescriptor row(AbstractProp p, Object id) {
		// Throws NoSuchElementException when no row has the id.
		return Arrays.stream(p.getPropertyDescriptors()).filter(d -> d.getId().equals(id)).findFirst().get();
	}

	/** The validator the row's cell editor gets (PropertyDescriptor.getValidator() is protected). */
	static ICellEditorValidator validator(AbstractProp p, Object id) throws ReflectiveOperationException {
		Method m = PropertyDescriptor.class.getDeclaredMethod("getValidator");
		// Lets the test call the protected getter on this descriptor instance.
		m.setAccessible(true);
		return (ICellEditorValidator) m.invoke(row(p, id));
	}

	@Test
	void formatChangeGivesDelegateRowsAndSwitchBackKeepsSettings() {
		ImageProp p = new ImageProp();
		// Before a format is chosen only these three rows exist, in this order.
		assertEquals(List.of("name", "backgroundRGB", "imageFormat"), ids(p));
		p.setPropertyValue("imageFormat", "RGB");
		assertEquals("RGB", p.getPropertyValue("imageFormat"));
		RGBProp rgb = (RGBProp) p.getDelegateProp();
		List<Object> rows = ids(p);
		assertEquals(List.of("name", "backgroundRGB", "imageFormat", "pixelCountPerLine"), rows.subList(0, 4));
		assertTrue(rows.containsAll(List.of("redMask", "greenMask", "blueMask", "startAddress", "readAs")));
		set(p, "pixelCountPerLine", "7", "lineCount", "3");
		assertEquals(7, p.getWidth());

		// A fresh Bitonal delegate starts with width 0. Switching back to RGB later returns the
		// same RGBProp, with its line count of 3 intact.
		p.setPropertyValue("imageFormat", "Bitonal");
		assertTrue(ids(p).containsAll(List.of("foregroundRGB", "pixelOrder")));
		assertFalse(ids(p).contains("redMask"));
		assertEquals(0, p.getWidth());
		p.setPropertyValue("imageFormat", "CMYK"); // unknown: nothing changes
		assertEquals("Bitonal", p.getImageFormat());

		p.setPropertyValue("imageFormat", "RGB");
		assertSame(rgb, p.getDelegateProp());
		assertEquals("3", p.getPropertyValue("lineCount"));
	}

	@Test
	void sourceAndDataFormatChangesRebuildTheRows() {
		ImageProp p = prop("RGB");
		assertTrue(ids(p).contains("startAddress"));
		// Planar data replaces the single start address with one per component, alpha included. A
		// File source replaces the address rows with file rows: one filename until Multiple Files
		// adds three more.
		p.setPropertyValue("dataFormat", "Planar");
		assertTrue(ids(p).containsAll(List.of("rStartAddress", "gStartAddress", "bStartAddress", "alphaStartAddress")));
		assertFalse(ids(p).contains("startAddress"));
		p.setPropertyValue("imageSource", "File");
		assertTrue(ids(p).containsAll(List.of("multipleFiles", "filename1")));
		assertFalse(ids(p).contains("rStartAddress"));
		p.setPropertyValue("multipleFiles", "Multiple Files");
		assertTrue(ids(p).containsAll(List.of("filename2", "filename3", "filename4")));

		ImageProp y = prop("YUV");
		assertTrue(ids(y).contains("order"));
		assertFalse(ids(y).contains("tiled"));
		// For YUV, Planar swaps the packed component order row for tiling and per-component Y
		// rows.
		y.setPropertyValue("dataFormat", "Planar");
		assertTrue(ids(y).containsAll(List.of("tiled", "yLineStride", "yStartAddress")));
		assertFalse(ids(y).contains("order"));
	}

	@Test
	void badNumberIsRefusedAndLeavesTheValue() throws Exception {
		ImageProp p = prop("Bayer");
		PropertyChangeSupport pcs = new PropertyChangeSupport(p);
		List<String> events = new ArrayList<>();
		pcs.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		p.setPropertyListeners(pcs);
		set(p, "lineCount", "0x10", "componentMask", "0xFFFF");
		// The hex text 0x10 is stored and shown back in decimal as 16.
		assertEquals("16", p.getPropertyValue("lineCount"));
		events.clear();

		// The validator returns error text for a bad number and null for a good one, trimming
		// spaces as the parser does.
		assertEquals("Not an integer: 12x", validator(p, "lineCount").isValid("12x"));
		assertNull(validator(p, "lineCount").isValid(" 0x1F "));
		assertNotNull(validator(p, "componentMask").isValid("0xG"));
		set(p, "lineCount", "12x", "componentMask", "0xG", "lineCount", Integer.valueOf(5));
		// Bad text, and a value that is not a String, are each ignored: both rows keep their
		// values and no event fires.
		assertEquals("16", p.getPropertyValue("lineCount"));
		assertEquals(0xFFFF, ((BayerProp) p.getDelegateProp()).getComponentMask());
		assertEquals(List.of(), events);
	}

	@Test
	void maskShowsInHexForThePixelStrideAndItsShiftFollows() {
		ImageProp p = prop("RGB");
		assertEquals("0x00000000", p.getPropertyValue("redMask")); // no stride yet: 4 bytes
		set(p, "pixelStride", "2", "redMask", "0xFF00");
		// Stride 2 shows the mask in four hex digits and stride 3 in six, so 0xF0000 shows as
		// 0x0F0000. In every case here the shift row equals the mask's count of trailing zero
		// bits: 0xFF00 gives 8, 0xF0000 gives 16, and a zero mask gives 0.
		assertEquals("0xFF00", p.getPropertyValue("redMask"));
		assertEquals("0x0000", p.getDefaultPropertyValue("redMask"));
		assertEquals("8", p.getPropertyValue("redShift"));
		set(p, "pixelStride", "3", "redMask", "0xF0000", "greenMask", "0");
		assertEquals("0x0F0000", p.getPropertyValue("redMask"));
		assertEquals("16", p.getPropertyValue("redShift"));
		assertEquals("0", p.getPropertyValue("greenShift"));

		ImageProp y = prop("YUV"); // each YUV component has its own stride and format
		set(y, "yPixelStride", "1", "uPixelStride", "4", "yMask", "0xF0", "uMask", "0xFF000000");
		// A stride of 1 byte shows two hex digits, as with 0xF0, and 4 bytes show eight, as with
		// 0xFF000000.
		assertEquals("0xF0", y.getPropertyValue("yMask"));
		assertEquals("4", y.getPropertyValue("yShift"));
		assertEquals("0xFF000000", y.getPropertyValue("uMask"));
		assertEquals("24", y.getPropertyValue("uShift"));
	}

	@Test
	void readAsIsExchangedAsTheComboIndex() {
		ImageProp p = prop("RGB");
		// The readAs row takes and gives the combo index, with 2 standing for 32-bit data, and its
		// label provider turns the index into text. The imageFormat combo uses the format string
		// itself as its value.
		p.setPropertyValue("readAs", 2);
		assertEquals(32, p.getDelegateProp().getReadAs());
		assertEquals(2, p.getPropertyValue("readAs"));
		ComboPropertyDescriptor d = (ComboPropertyDescriptor) row(p, "readAs");
		assertEquals("32 bit data", d.getLabelProvider().getText(2));
		assertEquals("RGB", ((ComboPropertyDescriptor) row(p, "imageFormat")).getLabelProvider().getText("RGB"));
		p.setPropertyValue("readAs", "16"); // not an index: ignored
		assertEquals(32, p.getDelegateProp().getReadAs());
	}

	@Test
	void eventsReachTheSharedListenersFromDelegateAndRanges() {
		ImageProp p = prop("RGB");
		AbstractImageProp first = p.getDelegateProp();
		first.setLineCount(9); // no listeners yet: nothing to fire to
		PropertyChangeSupport pcs = new PropertyChangeSupport(p);
		List<PropertyChangeEvent> events = new ArrayList<>();
		pcs.addPropertyChangeListener(events::add);
		p.setPropertyListeners(pcs);

		// The events come in this order: lineCount from the RGB delegate, "all" from the X scroll
		// model when setAll updates it, the format change, then lineCount from the new Bayer
		// delegate.
		p.setPropertyValue("lineCount", "4");
		p.getXRange().hookScrollModel(new ScrollModel());
		p.getXRange().setAll(0, 10, 5, 0);
		p.setPropertyValue("imageFormat", "Bayer");
		p.setPropertyValue("lineCount", "2");
		first.setLineCount(1); // detached from the listeners when replaced
		assertEquals(List.of("lineCount", "all", "imageFormat", "lineCount"),
				events.stream().map(PropertyChangeEvent::getPropertyName).toList());
		assertSame(first, events.get(0).getSource());
		assertSame(p.getXRange().getScrollModel(), events.get(1).getSource());
		assertSame(p.getDelegateProp(), events.get(3).getSource());
	}

	@Test
	void restoreDefaultResetsWhatWasSet() {
		// Every value set here marks its row as set, including the RGB object and the int readAs;
		// rows never touched, such as pixelStride and alphavs, stay unset.
		ImageProp p = prop("YUV");
		set(p, "lineCount", "12", "readAs", 1, "resolution", "4:2:0", "backgroundRGB", new RGB(1, 2, 3), "alphahs", "2");
		for (String id : List.of("lineCount", "readAs", "resolution", "backgroundRGB", "alphahs"))
			assertTrue(p.isPropertySet(id), id);
		assertFalse(p.isPropertySet("pixelStride"));
		assertFalse(p.isPropertySet("alphavs"));
		for (String id : List.of("lineCount", "readAs", "resolution", "backgroundRGB", "alphahs"))
			p.resetPropertyValue(id);
		// After reset: alphahs is 1, line count 0, reads 8-bit, UVhs 2, UVvs 1 and the background
		// white, and lineCount no longer counts as set.
		assertEquals(1, ((YUVProp) p.getDelegateProp()).getAlphaHS());
		assertEquals("0", p.getPropertyValue("lineCount"));
		assertEquals(8, p.getDelegateProp().getReadAs());
		assertEquals(2, ((YUVProp) p.getDelegateProp()).getUVhs());
		assertEquals(1, ((YUVProp) p.getDelegateProp()).getUVvs());
		assertEquals(new RGB(255, 255, 255), p.getBackgroundRGB());
		assertFalse(p.isPropertySet("lineCount"));
	}

	static ImageProp roundTrip(ImageProp p) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The exception listeners turn any encoding or decoding problem into a test failure;
		// without them XMLEncoder and XMLDecoder report the problem and carry on.
		try (XMLEncoder e = new XMLEncoder(out)) {
			e.setExceptionListener(ex -> fail(ex));
			e.writeObject(p);
		}
		try (XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()))) {
			d.setExceptionListener(ex -> fail(ex));
			return (ImageProp) d.readObject();
		}
	}

	/**
	 * Compares every row's id, value and set state, so a round trip that writes defaults as
	 * explicit values would fail.
	 */
	static void assertSameRows(ImageProp expected, ImageProp actual) {
		assertEquals(ids(expected), ids(actual));
		for (Object id : ids(expected)) {
			assertEquals(expected.getPropertyValue(id), actual.getPropertyValue(id), String.valueOf(id));
			assertEquals(expected.isPropertySet(id), actual.isPropertySet(id), "set " + id); // defaults kept
		}
	}

	@Test
	void exportWrittenByXMLEncoderReadsBackIntoAnEqualImageProp() {
		ImageProp p = prop("Bitonal");
		set(p, "name", "scan", "backgroundRGB", new RGB(0, 0, 128), "foregroundRGB", new RGB(250, 10, 0),
				"pixelOrder", "MSB to LSB", "pixelCountPerLine", "16", "imageSource", "File", "filename1", "a.bin");
		ImageProp back = roundTrip(p);
		// Decoding must rebuild a Bitonal delegate from the saved format, not only restore the
		// format string.
		assertInstanceOf(BitonalProp.class, back.getDelegateProp());
		assertEquals("Bitonal", back.getImageFormat());
		assertSameRows(p, back);

		ImageProp y = prop("YUV");
		set(y, "resolution", "4:2:0", "order", "YUYV", "yMask", "0xFF", "yShift", "1", "startAddress", "0x8000");
		YUVProp yp = (YUVProp) y.getDelegateProp();
		// The test relies on the getter returning the live matrix, so these edits become part of
		// what gets encoded.
		double[][] m = yp.getYUV2RGBMatrix();
		m[0][2] = 1.5;
		m[2][1] = 1.75;
		YUVProp yb = (YUVProp) roundTrip(y).getDelegateProp();
		assertTrue(Arrays.deepEquals(m, yb.getYUV2RGBMatrix()));
		// Resolution 4:2:0 comes back as UVhs 2 and UVvs 2. The yMask returns as a long, and the
		// start address keeps its hex text.
		assertEquals(List.of("4:2:0", 2, 2, "YUYV", 0xFFL, 1, "0x8000"), List.of(yb.getResolution(), yb.getUVhs(),
				yb.getUVvs(), yb.getYUVOrder(), yb.getYMask(), yb.getYShift(), yb.getStartAddress()));
	}
}
