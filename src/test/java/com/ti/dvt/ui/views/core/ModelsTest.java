/*
 * Checks each image model the pane builds by feeding it Fixtures.Buf data, calling process, then
 * comparing the host pixels from getHostRGBData and the readout from getData. Host pixel values
 * keep red in the low byte, green in the middle byte and blue in the high byte, so 0x0000FF is
 * pure red. The last test drives RefreshJob.doJob2 with a provider that throws on every refresh,
 * and counts handleRefresh calls to show how a failed refresh treats the pending request.
 */
package com.ti.dvt.ui.views.core;

import static com.ti.dvt.ui.views.core.Fixtures.set;
import static org.junit.jupiter.api.Assertions.*;

import com.ti.dvt.ui.views.core.Fixtures.Buf;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IProgressFeedback;
import com.ti.dvt.ui.views.AbstractDataProvider;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

/**
 * The models over buffers laid out as the provider's stand-in lays them out, each made by
 * the pane for its properties' format, and RefreshJob's handling of a failed refresh.
 */
class ModelsTest {
	/** The model the pane makes for a prop of this format, with the delegate's rows set. */
	static BaseM model(String format, Object... rows) {
		// The model is whatever the pane set as its input after being built around this prop; rows
		// are alternating property names and values handed to Fixtures.set.
		ImageProp p = Fixtures.prop(format);
		set(p, rows);
		return (BaseM) Fixtures.pane(p).input;
	}

	static void assertData(BaseM m, int x, int y, String caption, int... values) {
		// getData gives the readout caption at index 0 and the component values at index 1; for a
		// pixel outside the image it returns null, as the Bayer test checks.
		Object[] d = m.getData(x, y);
		assertEquals(caption, d[0]);
		assertArrayEquals(values, (int[]) d[1]);
	}

	@Test
	void rgbPackedBytesReadWithStrideMasksAndLineStride() {
		BaseM m = model("RGB", "pixelCountPerLine", "2", "lineCount", "2", "pixelStride", "3", "lineStride", "8",
				"redMask", "0xFF", "greenMask", "0xFF00", "blueMask", "0xFF0000");
		m.setInput(new Buf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0, 0, 1, 2, 3, 4, 5, 6, 0, 0));
		m.process();
		assertArrayEquals(new int[][] { { 0x102030, 0x405060 }, { 0x010203, 0x040506 } }, m.getHostRGBData());
		assertEquals(24, m.getHostRgb().getColorDepth());
		// Pixel 1 reads bytes 3 to 5 as 0x405060; the red mask 0xFF picks 0x60, green 0x50 and
		// blue 0x40, and the readout lists them in that order.
		assertData(m, 1, 0, "RGB", 0x60, 0x50, 0x40);
	}

	@Test
	void rgb565Read16ScalesEachFieldToAByte() {
		BaseM m = model("RGB", "pixelCountPerLine", "3", "lineCount", "1", "pixelStride", "2", "readAs", 1,
				"redMask", "0xF800", "greenMask", "0x07E0", "blueMask", "0x001F");
		// readAs 1 reads 16-bit words, here 0xF800, 0x07E0 and 0x0841.
		m.setInput(Buf.of(16, 0xF8, 0x00, 0x07, 0xE0, 0x08, 0x41));
		m.process();
		// Each field is scaled to 0..255: the third word has red 1 of 31, green 2 of 63 and blue 1
		// of 31, each about 8, giving 0x080808, while the readout keeps the raw 1, 2, 1.
		assertArrayEquals(new int[] { 0x0000FF, 0x00FF00, 0x080808 }, m.getHostRGBData()[0]);
		assertData(m, 2, 0, "RGB", 1, 2, 1);
	}

	@Test
	void rgb32BitWordsWithAlphaGiveDepth32AndAlphaInTheLowByte() {
		BaseM m = model("RGB", "pixelCountPerLine", "2", "lineCount", "1", "pixelStride", "4", "readAs", 2,
				"alphaMask", "0xFF000000", "redMask", "0xFF0000", "greenMask", "0xFF00", "blueMask", "0xFF");
		// The two words are 0x80102030 and 0xFF010203, so the alpha mask picks 0x80 and 0xFF.
		m.setInput(Buf.of(32, 0x80, 0x10, 0x20, 0x30, 0xFF, 1, 2, 3));
		m.process();
		assertEquals(32, m.getHostRgb().getColorDepth());
		// With alpha present the host value holds alpha in the low byte, then red, green and blue:
		// 0x30201080.
		assertArrayEquals(new int[] { 0x30201080, 0x030201FF }, m.getHostRGBData()[0]);
		assertData(m, 0, 0, "RGBA", 0x10, 0x20, 0x30, 0x80);
	}

	@Test
	void rgbPlanarReadsOneBufferPerChannelAndAMissingOneAsZero() {
		RGBm m = (RGBm) model("RGB", "dataFormat", "Planar", "pixelCountPerLine", "2", "lineCount", "1",
				"pixelStride", "1", "redMask", "0xFF", "greenMask", "0xFF", "blueMask", "0xFF");
		// The buffers are red, green, blue and alpha; the null blue plane reads as 0, so pixel 1
		// is red 2, green 4, blue 0.
		m.setInput(new Buf(1, 2), new Buf(3, 4), null, null);
		m.process();
		assertArrayEquals(new int[] { 0x000301, 0x000402 }, m.getHostRGBData()[0]);
		assertData(m, 1, 0, "RGB", 2, 4, 0);
	}

	@Test
	void yuvPackedUYVY422SharesChromaBetweenTwoPixels() {
		BaseM m = model("YUV", "order", "UYVY", "pixelCountPerLine", "2", "lineCount", "1", "lineStride", "4",
				"yPixelStride", "2", "yMask", "0xFF00", "uPixelStride", "4", "uMask", "0xFF000000",
				"vPixelStride", "4", "vMask", "0xFF000000");
		m.setInput(new Buf(128, 100, 200, 50)); // U Y0 V Y1
		m.process();
		// Y 100, U 128 and V 200 give red 201, green 49 and blue 100; for Y 50 green would fall
		// below 0 and shows as 0, with red 151.
		assertArrayEquals(new int[] { 100 << 16 | 49 << 8 | 201, 50 << 16 | 151 }, m.getHostRGBData()[0]);
		assertData(m, 0, 0, "YUV", 100, 128, 200);
		// Both pixels of the pair report the same U and V.
		assertData(m, 1, 0, "YUV", 50, 128, 200);
	}

	@Test
	void yuvPacked420ReadsTheChromaOfBothLinesOfAPairFromItsFirstLine() {
		BaseM m = model("YUV", "resolution", "4:2:0", "order", "UYVY", "pixelCountPerLine", "4", "lineCount", "2",
				"lineStride", "8", "yPixelStride", "2", "yMask", "0xFF00", "uPixelStride", "4", "uMask", "0xFF000000",
				"vPixelStride", "4", "vMask", "0xFF000000");
		m.setInput(new Buf(100, 10, 110, 20, 200, 30, 210, 40, 50, 60, 70, 80)); // U Y V Y U Y V Y, then Y Y Y Y
		m.process();
		assertData(m, 2, 0, "YUV", 30, 200, 210);
		assertData(m, 2, 1, "YUV", 70, 200, 210);
	}

	@Test
	void yuvPlanar420SubsamplesChromaInBothDirections() {
		YUVm m = (YUVm) model("YUV", "dataFormat", "Planar", "resolution", "4:2:0", "pixelCountPerLine", "2",
				"lineCount", "2", "yPixelStride", "1", "yLineStride", "2", "yMask", "0xFF", "uPixelStride", "1",
				"uLineStride", "1", "uMask", "0xFF", "vPixelStride", "1", "vLineStride", "1", "vMask", "0xFF");
		// The U and V planes each supply one value, 128, for the whole 2 by 2 block, so every
		// pixel is grey at its Y: Y 10 gives 0x0A0A0A.
		m.setInput(new Buf(10, 20, 30, 40), new Buf(128, 0, 0, 0), new Buf(128, 0, 0, 0), null); // one U, one V
		m.process();
		assertArrayEquals(new int[][] { { 0x0A0A0A, 0x141414 }, { 0x1E1E1E, 0x282828 } }, m.getHostRGBData());
		assertData(m, 1, 1, "YUV", 40, 128, 128);
	}

	@Test
	void bayerRGGBPutsEachSiteInItsChannelAndInterpolatesTheOthers() {
		ImageProp p = Fixtures.prop("Bayer");
		set(p, "pixelCountPerLine", "4", "lineCount", "4", "pixelStride", "1", "lineStride", "4",
				"componentMask", "0xFF");
		BaseM m = (BaseM) Fixtures.pane(p).input;
		int R = 200, G = 100, B = 50;
		// Rows alternate R G R G and G B G B with one value per channel, so interpolation must
		// give every pixel red 200, green 100 and blue 50, which is 0x3264C8.
		m.setInput(new Buf(R, G, R, G, G, B, G, B, R, G, R, G, G, B, G, B));
		m.process();
		for (int[] line : m.getHostRGBData())
			assertArrayEquals(new int[] { 0x3264C8, 0x3264C8, 0x3264C8, 0x3264C8 }, line);
		assertData(m, 0, 0, "R", R);
		assertData(m, 1, 0, "G", G);
		assertData(m, 1, 1, "B", B);

		p.setPropertyListeners(null); // the pane would refresh, which needs a workbench
		set(p, "pixelOrder", "GR/BG", "lineOrder", "even B lines"); // same data read as B G / G R
		m.process();
		// Site (0,0) is now read as blue, so its value 200 lands in the host pixel's high byte.
		assertEquals(R << 16, m.getHostRGBData()[0][0] & 0xFF0000);
		assertData(m, 0, 0, "B", R);
		assertData(m, 0, 1, "G", G);
		assertData(m, 1, 1, "R", B);
		// x 4 is one past the end of the 4-pixel line.
		assertNull(m.getData(4, 0));
	}

	@Test
	void bitonalBitsFollowThePixelOrderInForegroundAndBackgroundColours() {
		ImageProp p = Fixtures.prop("Bitonal");
		set(p, "pixelCountPerLine", "4", "lineCount", "2", "foregroundRGB", new RGB(255, 0, 0),
				"backgroundRGB", new RGB(0, 0, 255));
		BitonalM m = (BitonalM) Fixtures.pane(p).input;
		int fg = 0x0000FF, bg = 0xFF0000;
		// One byte covers all 8 pixels of the 4 by 2 image; in the default order bit 0 comes
		// first, and a set bit is drawn in the background colour, so pixels 0 and 1 are
		// background.
		m.setInput(new Buf(0b0000_0011));
		m.process();
		assertArrayEquals(new int[][] { { bg, bg, fg, fg }, { fg, fg, fg, fg } }, m.getHostRGBData());
		assertData(m, 1, 0, "Bitonal", 1);
		assertData(m, 2, 0, "Bitonal", 0);

		p.setPropertyListeners(null); // the pane would refresh, which needs a workbench
		p.setPropertyValue("pixelOrder", "MSB to LSB");
		m.process();
		// Reading from the most significant bit moves the two set bits to the last two pixels,
		// (2,1) and (3,1).
		assertArrayEquals(new int[][] { { fg, fg, fg, fg }, { fg, fg, bg, bg } }, m.getHostRGBData());
		assertData(m, 2, 1, "Bitonal", 1); // the readout follows the drawn bit

		p.setPropertyValue("lineCount", "3"); // 12 pixels need 2 bytes: refused
		assertFalse(m.toHostRGB());
	}

	/** A provider whose refresh fails, counting the calls. */
	static class FailingCI implements ICIProvider {
		/**
		 * Lets the test tell whether doJob2 reached the provider at all.
		 */
		final AtomicInteger calls = new AtomicInteger();

		public AbstractDataProvider getDataProvider(IPane host) {
			return null;
		}

		public boolean handleRefresh(IPane host, IProgressFeedback feedback) throws RefreshException {
			calls.incrementAndGet();
			throw new DeviceConnException();
		}

		public String[] getMemoryPages() {
			return null;
		}
	}

	@Test
	void refreshJobSwallowsARefreshExceptionAndWaitsForTheNextRequest() {
		FailingCI ci = new FailingCI();
		// Overriding getCI sends RefreshJob's refresh to FailingCI.
		ImagePane pane = new ImagePane() {
			ICIProvider getCI() {
				return ci;
			}
		};
		RefreshJob job = new RefreshJob("Processing", pane);
		ProgressAdapter progress = new ProgressAdapter(null);
		// With no pending request doJob2 does not call the provider.
		job.doJob2(progress, 0);
		assertEquals(0, ci.calls.get());
		job.needRefresh(true);
		job.doJob2(progress, 0);
		assertEquals(1, ci.calls.get());
		// The exception does not escape doJob2 and the request is cleared, so the next call does
		// nothing until needRefresh(true) is called again.
		assertFalse(job.needRefresh);
		job.doJob2(progress, 0);
		assertEquals(1, ci.calls.get());
		job.needRefresh(true);
		job.doJob2(progress, 0);
		assertEquals(2, ci.calls.get());
	}
}
