/*
 * Round-trips images through IOUtil.save and load for each extension in
 * AbstractImageIOAction.FILTER_EXT, and imports XMLEncoder property files into an ImageProp
 * through ImportPropAction. The image test builds a 4 by 3 picture whose column x has colour
 * colours[x], in a 24-bit direct form and an 8-bit indexed form, and checks the loaded size, SWT
 * type and bottom row. The import tests check that a good file replaces the target's delegate and
 * background and records the file's folder in AbstractPropIOAction.lastPath, while each bad input
 * fails with the same message prefix and leaves the target untouched.
 */
package com.ti.dvt.via.imvr.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.ti.dvt.ui.views.core.BitonalProp;
import com.ti.dvt.ui.views.core.ImageProp;
import com.ti.dvt.ui.views.core.PaneView;
import com.ti.dvt.ui.views.core.RGBProp;

import java.beans.XMLEncoder;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save/Load Image and Import Properties. */
class IOUtilTest {
	@TempDir
	Path dir;

	/**
	 * The SWT type a loaded image should report for each IOUtil extension.
	 */
	static final Map<String, Integer> TYPES = Map.of(IOUtil.BMP, SWT.IMAGE_BMP, IOUtil.GIF, SWT.IMAGE_GIF,
			IOUtil.JPEG, SWT.IMAGE_JPEG, IOUtil.PNG, SWT.IMAGE_PNG, IOUtil.TIFF, SWT.IMAGE_TIFF);

	@Test
	void savesAndLoadsEachFormatItNamesAndRefusesAnother() {
		RGB[] colours = { new RGB(0, 0, 0), new RGB(255, 0, 0), new RGB(0, 255, 0), new RGB(255, 255, 255) };
		PaletteData direct = new PaletteData(0xFF, 0xFF00, 0xFF0000); // as the pane makes them
		ImageData image = new ImageData(4, 3, 24, direct), indexed = new ImageData(4, 3, 8, new PaletteData(colours));
		for (int i = 0; i < 12; i++) {
			image.setPixel(i % 4, i / 4, direct.getPixel(colours[i % 4]));
			indexed.setPixel(i % 4, i / 4, i % 4);
		}
		IOUtil io = new IOUtil();
		for (String fmt : AbstractImageIOAction.FILTER_EXT)
			for (ImageData saved : new ImageData[] { image, indexed }) { // shown and loaded images
				// substring(2) drops the two characters before the extension in a filter entry;
				// the extension also serves as the format passed to save.
				String ext = fmt.substring(2), file = dir.resolve("a." + ext).toString();
				assertTrue(io.save(new ImageData[] { saved }, file, ext), ext);
				ImageData back = io.load(file)[0];
				assertEquals(List.of(4, 3, TYPES.get(ext)), List.of(back.width, back.height, back.type), ext);
				if (!ext.equals(IOUtil.JPEG)) // lossy
					for (int x = 0; x < 4; x++)
						assertEquals(colours[x], back.palette.getRGB(back.getPixel(x, 2)), ext + saved.depth + x);
			}
		// The unknown format xyz makes save return false, and the next line checks that no file
		// was left behind.
		assertFalse(io.save(new ImageData[] { image }, dir.resolve("a.xyz").toString(), "xyz"));
		assertFalse(Files.exists(dir.resolve("a.xyz")));
	}

	/**
	 * The action gets a PaneView whose status line manager is a plain StatusLineManager not
	 * attached to any window.
	 */
	static ImportPropAction importer() {
		ImportPropAction a = new ImportPropAction();
		a.setActivePart(null, new PaneView() {
			public IStatusLineManager getStatusManager() {
				return new StatusLineManager();
			}
		});
		return a;
	}

	/**
	 * The target starts with an RGB delegate, so a successful import has to switch it to the
	 * file's Bitonal delegate.
	 */
	static ImageProp rgbTarget() {
		ImageProp target = new ImageProp();
		target.setDelegateProp(new RGBProp());
		return target;
	}

	@Test
	void importGivesTheTargetTheExportedDelegateAndBackground() throws Exception {
		ImageProp exported = new ImageProp();
		BitonalProp b = new BitonalProp();
		b.setForegroundRGB(new RGB(9, 8, 7));
		b.setPixelCountPerLine(64);
		exported.setDelegateProp(b);
		exported.setBackgroundRGB(new RGB(1, 2, 3));
		Path file = dir.resolve("p.xml");
		// try-with-resources closes the encoder, which finishes the XML before the import reads
		// the file.
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(file.toFile()))) {
			e.writeObject(exported);
		}
		ImageProp target = rgbTarget();
		ImportPropAction a = importer();
		a.importProperties(file.toString(), target);
		assertTrue(a.succeed, a.lastErrorMessage);
		BitonalProp got = (BitonalProp) target.getDelegateProp();
		assertEquals(new RGB(9, 8, 7), got.getForegroundRGB());
		// The width comes from the delegate's pixelCountPerLine of 64.
		assertEquals(64, target.getWidth());
		assertEquals("Bitonal", target.getImageFormat());
		assertEquals(new RGB(1, 2, 3), target.getBackgroundRGB());
		// lastPath holds the folder of the imported file, not the file itself.
		assertEquals(dir.toString(), AbstractPropIOAction.lastPath);
	}

	@Test
	void aBadFileLeavesTheTargetAsItWas() throws Exception {
		Path file = dir.resolve("bad.xml");
		// A well-formed export that also sets a property ImageProp does not have.
		Files.writeString(file, "<java><object class=\"com.ti.dvt.ui.views.core.ImageProp\">"
				+ "<void property=\"delegateProp\"><object class=\"com.ti.dvt.ui.views.core.BitonalProp\"/></void>"
				+ "<void property=\"noSuchProperty\"><int>1</int></void></object></java>");
		Path text = Files.writeString(dir.resolve("notes.txt"), "not an export");
		// Plain text that is not XML, then an element that calls setDelegateProp as a method
		// rather than setting a property.
		Path call = Files.writeString(dir.resolve("call.xml"), "<java><object class=\"com.ti.dvt.ui.views.core.ImageProp\">"
				+ "<void method=\"setDelegateProp\"><object class=\"com.ti.dvt.ui.views.core.BitonalProp\"/></void></object></java>");
		// The fourth input names a file that does not exist.
		for (Path path : new Path[] { file, text, call, dir.resolve("missing.xml") }) {
			String name = path.toString();
			ImageProp target = rgbTarget();
			RGBProp before = (RGBProp) target.getDelegateProp();
			ImportPropAction a = importer();
			a.importProperties(name, target);
			assertFalse(a.succeed, name);
			assertTrue(a.lastErrorMessage.startsWith("Error importing properties: "), a.lastErrorMessage);
			// assertSame checks that the RGB delegate object itself is kept, and the background
			// stays at the white a new ImageProp has.
			assertSame(before, target.getDelegateProp());
			assertEquals(new RGB(255, 255, 255), target.getBackgroundRGB());
		}
	}
}
