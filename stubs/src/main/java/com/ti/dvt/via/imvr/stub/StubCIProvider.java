/*
 * STAND-IN for the image view's data provider, which the debugger hands in in the real host.
 * It reads the image that the pane's properties describe from a file, or, for "Connected
 * Device", from a memory image file that the system property imvr.device.memory names (start
 * addresses are byte offsets into it). Buffers hold one element per byte, 16-bit or 32-bit
 * big-endian word, as readAs says, the way BaseM.readStrideOfPixels reads them.
 */
package com.ti.dvt.via.imvr.stub;

import com.ti.dvt.ui.internal.FmtUtil;
import com.ti.dvt.ui.views.AbstractDataProvider;
import com.ti.dvt.ui.views.IDataDecorator;
import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IProgressFeedback;
import com.ti.dvt.ui.views.core.AbstractImageProp;
import com.ti.dvt.ui.views.core.BaseM;
import com.ti.dvt.ui.views.core.ICIProvider;
import com.ti.dvt.ui.views.core.IImageBuffer;
import com.ti.dvt.ui.views.core.ImagePane;
import com.ti.dvt.ui.views.core.RGBProp;
import com.ti.dvt.ui.views.core.RGBm;
import com.ti.dvt.ui.views.core.YUVProp;
import com.ti.dvt.ui.views.core.YUVm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;

public class StubCIProvider implements ICIProvider {
	public static final String MEMORY_PROPERTY = "imvr.device.memory";

	private final Map<IPane, Provider> providers = new WeakHashMap<IPane, Provider>();

	/**
	 * Keeps the input and the listener that a pane registers.
	 */
	static class Provider extends AbstractDataProvider {
		Object input;
		IDataProvider.IDataListener listener;

		public IDataProvider.IFormat getFormat(Object in) {
			BaseM model = model(in);
			return model != null ? model.getHostRgb() : null;
		}

		public void registerListener(Object in, IDataProvider.IDataListener l) {
			input = in;
			listener = l;
		}
	}

	static BaseM model(Object input) {
		Object x = input instanceof IDataDecorator ? ((IDataDecorator) input).getInput() : input;
		return x instanceof BaseM ? (BaseM) x : null;
	}

	public synchronized AbstractDataProvider getDataProvider(IPane host) {
		return providers.computeIfAbsent(host, h -> new Provider());
	}

	public String[] getMemoryPages() {
		return new String[] { "Data", "Program" };
	}

	public boolean handleRefresh(IPane host, IProgressFeedback feedback) throws RefreshException {
		Provider provider = (Provider) getDataProvider(host);
		BaseM model = model(provider.input);
		AbstractImageProp prop = ((ImagePane) host).getProp().getDelegateProp();
		if (model == null || prop == null)
			throw new RefreshException("Error: no image format is selected");
		Source source = new Source(prop);
		IImageBuffer[] planes;
		if (AbstractImageProp.PACKED.equals(prop.getDataFormat()) || !(model instanceof RGBm || model instanceof YUVm))
			planes = new IImageBuffer[] { source.whole(prop.getStartAddress()) };
		else if (prop instanceof RGBProp)
			planes = rgbPlanes((RGBProp) prop, source);
		else
			planes = yuvPlanes((YUVProp) prop, source);
		host.getControl().getDisplay().syncExec(() -> {
			if (planes.length == 1)
				model.setInput(planes[0]);
			else if (model instanceof RGBm)
				((RGBm) model).setInput(planes[0], planes[1], planes[2], planes[3]);
			else
				((YUVm) model).setInput(planes[0], planes[1], planes[2], planes[3]);
			model.process();
			if (provider.listener != null)
				provider.listener.onUpdate(model, -1, 0);
		});
		return true;
	}

	private static IImageBuffer[] rgbPlanes(RGBProp p, Source s) throws RefreshException {
		if (s.device)
			return new IImageBuffer[] { s.whole(p.getRStartAddress()), s.whole(p.getGStartAddress()),
					s.whole(p.getBStartAddress()), s.optional(p.getAlphaStartAddress()) };
		if (AbstractImageProp.MULTIPLE_FILES_YES.equals(p.getMultipleFiles()))
			return s.files();
		int size = p.getLineStride() * p.getLineCount();
		return s.split(0, size, size, size, size, size, size, -1);
	}

	private static IImageBuffer[] yuvPlanes(YUVProp p, Source s) throws RefreshException {
		if (s.device)
			return new IImageBuffer[] { s.whole(p.getYStartAddress()), s.whole(p.getUStartAddress()),
					s.whole(p.getVStartAddress()), s.optional(p.getAlphaStartAddress()) };
		String mode = p.getMultipleFiles();
		if (AbstractImageProp.MULTIPLE_FILES_YES.equals(mode))
			return s.files();
		int ySize = p.getYLineStride() * p.getLineCount();
		int uSize = p.getULineStride() * p.getLineCount() / p.getUVvs();
		int vSize = p.getVLineStride() * p.getLineCount() / p.getUVvs();
		if (AbstractImageProp.MULTIPLE_FILES_NO_WITH_OFFSET.equals(mode))
			return s.split(p.getComponent1Offset(), ySize, p.getComponent2Offset(), uSize,
					p.getComponent3Offset(), vSize, p.getComponent4Offset(), -1);
		// One file holds the planes one after the other, as YUVProp.fillUVAddr lays them out.
		return s.split(0, ySize, ySize, uSize, ySize + uSize, vSize, ySize + uSize + vSize, -1);
	}

	/**
	 * Where the bytes come from: the files of the properties, or the device's memory image.
	 */
	static class Source {
		final AbstractImageProp prop;
		final boolean device;
		final byte[] memory;

		Source(AbstractImageProp prop) throws RefreshException {
			this.prop = prop;
			device = AbstractImageProp.DEVICE.equals(prop.getImageSource());
			if (!device) {
				memory = null;
				return;
			}
			String name = System.getProperty(MEMORY_PROPERTY);
			if (name == null || name.isEmpty())
				throw new DeviceConnException();
			memory = read(name);
		}

		static byte[] read(String fileName) throws RefreshException {
			if (fileName == null || fileName.isEmpty())
				throw new RefreshException("Error: no file name is set");
			try {
				return Files.readAllBytes(Paths.get(fileName));
			} catch (IOException | RuntimeException e) {
				throw new RefreshException("Error: cannot read " + fileName + ": " + e);
			}
		}

		/**
		 * From the start address to the end of the device memory, or the whole first file.
		 */
		IImageBuffer whole(String address) throws RefreshException {
			if (!device)
				return buffer(read(prop.getFilename1()), 0, -1);
			try {
				return buffer(memory, FmtUtil.parseLong(address), -1);
			} catch (NumberFormatException e) {
				throw new RefreshException("Error: bad start address '" + address + "'");
			}
		}

		IImageBuffer optional(String address) throws RefreshException {
			return address == null || address.trim().isEmpty() ? null : whole(address);
		}

		/**
		 * Four planes from four files; the fourth (alpha) may be left out.
		 */
		IImageBuffer[] files() throws RefreshException {
			String alpha = prop.getFilename4();
			return new IImageBuffer[] { buffer(read(prop.getFilename1()), 0, -1), buffer(read(prop.getFilename2()), 0, -1),
					buffer(read(prop.getFilename3()), 0, -1), alpha.isEmpty() ? null : buffer(read(alpha), 0, -1) };
		}

		/**
		 * Four planes of the first file, each an offset and a length (-1: to the end).
		 */
		IImageBuffer[] split(long... offsetsAndLengths) throws RefreshException {
			byte[] bytes = read(prop.getFilename1());
			IImageBuffer[] planes = new IImageBuffer[4];
			for (int i = 0; i < 4; i++)
				planes[i] = buffer(bytes, offsetsAndLengths[2 * i], offsetsAndLengths[2 * i + 1]);
			return planes;
		}

		IImageBuffer buffer(byte[] bytes, long offset, long length) throws RefreshException {
			if (offset < 0 || offset > bytes.length)
				throw new RefreshException("Error: offset " + offset + " lies outside the " + bytes.length + " bytes of data");
			int end = length < 0 ? bytes.length : (int) Math.min(bytes.length, offset + length);
			return new Buffer(bytes, (int) offset, end, prop.getReadAs());
		}
	}

	/**
	 * Elements of one byte, or of 16 or 32-bit big-endian words, of bytes[from..to).
	 */
	static class Buffer implements IImageBuffer {
		private final int[] data;

		Buffer(byte[] bytes, int from, int to, int readAs) {
			int size = readAs == 32 ? 4 : readAs == 16 ? 2 : 1;
			data = new int[(to - from + size - 1) / size];
			for (int i = from; i < to; i++)
				data[(i - from) / size] |= (bytes[i] & 0xFF) << (8 * (size - 1 - (i - from) % size));
		}

		public int getInt(int ix) {
			return data[ix];
		}

		public void putInt(int ix, int v) {
			data[ix] = v;
		}

		public int getSizeInInts() {
			return data.length;
		}
	}
}
