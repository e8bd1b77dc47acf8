/*
 * Tests ImagePane without a workbench. Fixtures builds a pane over a proxy view part, and the
 * ImageProp's format picks the pane's input model. rgbPane feeds a tiny packed RGB buffer through
 * that model and processes it. The tests then check the ImageData the pane makes, the
 * single-channel palettes, the pixel readout, and how the X and Y ranges zoom and clamp their
 * scroll model. Some tests wrap the input in a ViewModel to show the pane reads through a
 * decorator.
 */
package com.ti.dvt.ui.views.core;

import static com.ti.dvt.ui.views.core.Fixtures.set;
import static org.junit.jupiter.api.Assertions.*;

import com.ti.dvt.ui.views.core.Fixtures.Buf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

/** What the image pane does without a workbench, and its pixel readout. */
class ImagePaneTest {
	/** A pane over a processed 2x1 packed RGB image, 24-bit or, with alpha, 32-bit words. */
	static ImagePane rgbPane(boolean alpha) {
		ImageProp p = Fixtures.prop("RGB");
		set(p, "pixelCountPerLine", "2", "lineCount", "1", "pixelStride", alpha ? "4" : "3", "readAs", alpha ? 2 : 0,
				"redMask", "0xFF0000", "greenMask", "0xFF00", "blueMask", "0xFF", "alphaMask", alpha ? "0xFF000000" : "0");
		ImagePane pane = Fixtures.pane(p);
		BaseM m = (BaseM) pane.input;
		// Without alpha the stride is three bytes and the buffer holds one element per byte. With
		// alpha, readAs index 2 selects 32-bit words, and Buf.of packs the eight bytes big-endian
		// into 0x800A141E and 0xFF28323C, so the alpha mask yields 0x80 and 0xFF.
		m.setInput(alpha ? Buf.of(32, 0x80, 10, 20, 30, 0xFF, 40, 50, 60) : new Buf(10, 20, 30, 40, 50, 60));
		// The model must be processed before the pane can make image data or read pixels; the last
		// case of the next test shows an unprocessed model gives no image.
		m.process();
		return pane;
	}

	static RGB rgbAt(ImageData d, int x) {
		return d.palette.getRGB(d.getPixel(x, 0));
	}

	@Test
	void thePaneChoosesTheModelOfTheImageFormat() {
		// With no format chosen the pane has no input model. Only the Bitonal model also keeps the
		// whole ImageProp besides the delegate.
		assertNull(Fixtures.pane(new ImageProp()).input);
		ImageProp p = Fixtures.prop("RGB");
		assertSame(p.getDelegateProp(), ((RGBm) Fixtures.pane(p).input).prop);
		p = Fixtures.prop("Bayer");
		assertSame(p.getDelegateProp(), ((BayerM) Fixtures.pane(p).input).prop);
		p = Fixtures.prop("YUV");
		assertSame(p.getDelegateProp(), ((YUVm) Fixtures.pane(p).input).prop);
		p = Fixtures.prop("Bitonal");
		BitonalM b = (BitonalM) Fixtures.pane(p).input;
		assertSame(p.getDelegateProp(), b.prop);
		assertSame(p, b.imageProp);
	}

	@Test
	void createImageDataFillsTheProcessedModelsPixelsAndAlpha() {
		ImageData d = rgbPane(false).createImageData();
		// Without an alpha mask the data is 24-bit and has no alpha channel; the alpha mask below
		// makes it 32-bit with per-pixel alpha.
		assertEquals(List.of(2, 1, 24), List.of(d.width, d.height, d.depth));
		assertEquals(new RGB(10, 20, 30), rgbAt(d, 0));
		assertEquals(new RGB(40, 50, 60), rgbAt(d, 1));
		assertNull(d.alphaData);

		d = rgbPane(true).createImageData();
		assertEquals(32, d.depth);
		assertEquals(new RGB(10, 20, 30), rgbAt(d, 0));
		assertEquals(List.of(0x80, 0xFF), List.of(d.getAlpha(0, 0), d.getAlpha(1, 0)));
		ImagePane pane = rgbPane(true);
		ViewModel decorator = new ViewModel(); // a decorated input is read through
		decorator.setInput(pane.input);
		pane.input = decorator;
		// fillImageData writes into caller-made data of the same size and depth, and must give the
		// same pixels and alpha as createImageData.
		ImageData filled = new ImageData(2, 1, 32, d.palette);
		pane.fillImageData(filled);
		assertArrayEquals(d.data, filled.data);
		assertArrayEquals(d.alphaData, filled.alphaData);

		ImageProp p = Fixtures.prop("RGB");
		set(p, "pixelCountPerLine", "2", "lineCount", "1");
		assertNull(Fixtures.pane(p).createImageData()); // not processed yet: no image
	}

	@Test
	void channelPalettesShowOneComponent() {
		ImagePane pane = rgbPane(true);
		// Each showOnly choice keeps one component of pixel 1, which is (40, 50, 60), and zeroes
		// the others; SHOW_RGB keeps all three.
		pane.showOnly = pane.SHOW_R;
		assertEquals(new RGB(40, 0, 0), rgbAt(pane.createImageData(), 1));
		pane.showOnly = pane.SHOW_G;
		assertEquals(new RGB(0, 50, 0), rgbAt(pane.createImageData(), 1));
		pane.showOnly = pane.SHOW_B;
		assertEquals(new RGB(0, 0, 60), rgbAt(pane.createImageData(), 1));
		pane.showOnly = pane.SHOW_RGB;
		assertEquals(new RGB(40, 50, 60), rgbAt(pane.createImageData(), 1));
	}

	@Test
	void pixelReadoutGivesTheModelsValuesInsideAndNullOutside() {
		ImagePane pane = rgbPane(true);
		// The readout is the model's format name and the pixel's component values, here red,
		// green, blue and alpha. Any coordinate outside the 2x1 image, negative ones included,
		// gives null, as does a pane with no input.
		Object[] d = pane.getData(1, 0);
		assertEquals("RGBA", d[0]);
		assertArrayEquals(new int[] { 40, 50, 60, 0xFF }, (int[]) d[1]);
		assertNull(pane.getData(2, 0));
		assertNull(pane.getData(0, 1));
		assertNull(pane.getData(-1, 0));

		ViewModel decorator = new ViewModel(); // a decorated input is read through
		decorator.setInput(pane.input);
		pane.input = decorator;
		assertArrayEquals(new int[] { 40, 50, 60, 0xFF }, (int[]) pane.getData(1, 0)[1]);
		assertNull(Fixtures.pane(new ImageProp()).getData(0, 0));
	}

	@Test
	void rangesZoomAndKeepTheScrollBoundsInsideTheImage() {
		ImageProp p = Fixtures.prop("RGB");
		set(p, "pixelCountPerLine", "40", "lineCount", "30");
		// Creating the data figure below sizes both ranges to the 40x30 image, with the whole
		// width visible from offset 0.
		ImagePane pane = Fixtures.pane(p);
		PropertyChangeSupport pcs = new PropertyChangeSupport(p); // in place of the pane, which
		List<PropertyChangeEvent> events = new ArrayList<>();      // refreshes through the workbench
		pcs.addPropertyChangeListener(events::add);
		p.setPropertyListeners(pcs);
		DataFigure f = pane.createDataFigure();
		IntRange x = (IntRange) p.getXRange(), y = (IntRange) p.getYRange();
		assertEquals(List.of(0., 40., 40., 0.), List.of(x.getStart(), x.getEnd(), x.getExtent(), x.getCurrent()));

		ScrollModel sm = new ScrollModel();
		x.hookScrollModel(sm);
		x.updateBound(20); // the figure is 20 wide
		x.setAll(0, 40, 20, 35); // current is kept inside: 40 - 20
		assertEquals(20., x.getCurrent());
		// At resolution 1 the scroll model mirrors the range directly: minimum 0, maximum 40,
		// extent 20 and value 20. The step is max(1, 20 / 10) = 2 and the page is the extent, 20.
		assertEquals(List.of(0, 40, 20, 20, 2, 20), List.of(sm.getMinimum(), sm.getMaximum(), sm.getExtent(),
				sm.getValue(), sm.getStepIncrement(), sm.getPageIncrement()));
		x.setAll(0, 40, -1, 5); // a negative extent is the whole span
		assertEquals(List.of(40., 0.), List.of(x.getExtent(), x.getCurrent()));
		x.setAll(0, 40, 20, 0);

		events.clear();
		f.zoom(0.5, true); // zoom in: both axes twice as large
		// Relative factor 0.5 doubles the zoom: X's end becomes 40 * 2 = 80 while its 20-wide
		// extent stays. Y's end and extent both become 30 * 2 = 60, the scroll maximum follows to
		// 80, and X fires a rangeChange carrying 0.5 and true.
		assertEquals(List.of(2., 80., 20.), List.of(x.getZoomFactor(), x.getEnd(), x.getExtent()));
		assertEquals(List.of(2., 60., 60.), List.of(y.getZoomFactor(), y.getEnd(), y.getExtent()));
		assertEquals(80, sm.getMaximum());
		PropertyChangeEvent e = events.stream().filter(ev -> ev.getSource() == x).findFirst().get();
		assertEquals("rangeChange", e.getPropertyName());
		assertEquals(List.of(0.5, true), List.of(((RangeChange) e.getNewValue()).factor,
				((RangeChange) e.getNewValue()).relative));

		f.zoom(1., false); // reset
		assertEquals(List.of(1., 40.), List.of(x.getZoomFactor(), x.getEnd()));
		f.zoom(64., true); // zoom out: the end stops at 1, the factor follows
		// From the reset, factor 64 would put Y's end at 30 / 64, below one. The end is held at 1
		// instead, so the factor becomes 1 / 30.
		assertEquals(List.of(1., 1. / 30), List.of(y.getEnd(), y.getZoomFactor()));
		IntRange empty = new IntRange(); // no image yet: the zoom factor stays finite
		// An empty range still takes the relative zoom, 1 / 0.5 = 2, and its end stays 0.
		empty.expand(0.5, true, false);
		assertEquals(List.of(2., 0.), List.of(empty.getZoomFactor(), empty.getEnd()));
	}
}
