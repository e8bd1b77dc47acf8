/*
 * Base for image-processing stages: the input buffer is attached with setInput, and subclasses
 * implement process(), filling hostRGBData and hostRgb. The readStrideOfPixels helpers read one
 * pixel's packed value from the buffer at a byte offset computed from the line and column strides.
 */
package com.ti.dvt.ui.views.core;

public abstract class BaseM {
    protected HostRGB hostRgb;

    public HostRGB getHostRgb() {
        return this.hostRgb;
    }

    protected IImageBuffer intInput;
    protected int[][] hostRGBData;
    protected void nullify() {
        this.intInput = null;
    }
    public void setInput(final IImageBuffer value){
	nullify();
        this.intInput = value;
    }
    public abstract void process();

    public int[][] getHostRGBData()
    {
        return this.hostRGBData;
    }
    public abstract Object[] getData(int offset,int length);
    
    protected int readStrideOfPixels(final int column, final int line,
            final int lineStrideInBytes, final int pixelStrideInBytes,
            final IImageBuffer input, final int readAs) {
        return readStrideOfPixels(line*lineStrideInBytes + column * pixelStrideInBytes, pixelStrideInBytes, input, readAs);
    }
    
    protected int readStrideOfPixels(final int byteIndex, final int pixelStrideInBytes, final IImageBuffer input, final int readAs) {
        // A null or empty buffer, an out-of-range word, or a readAs other than 8, 16 or 32 all
        // yield 0.
        if( input == null || input.getSizeInInts() == 0 ) {
            return 0;
        }
        int value = 0;
        if( readAs == 32 ) {
            final int j = (byteIndex % 4);
            final int intIndex = (byteIndex / 4);
            // The mask drops the j leading bytes and the shift drops the trailing ones. For
            // example, byteIndex 5 with stride 2 gives j=1, int 1, mask 0x00FFFFFF and a shift of
            // 8, which keeps bytes 1 and 2 of that int.
            final int mask = (-1 >>> 8 * j);
            if( intIndex >= input.getSizeInInts() ) {
                return 0;
            }
            value = input.getInt(intIndex);
            value = (value&mask)>>>(8*(Math.max(4-j-pixelStrideInBytes, 0)));
        } else if( readAs == 16 ) {
            final int j = (byteIndex % 2);
            final int shortIndex = (byteIndex / 2);
            final int mask = 65535 >>> 8 * j;
            if( shortIndex >= input.getSizeInInts() ) {
                return 0;
            }
            value = input.getInt(shortIndex);
            value = (value&mask)>>>(8*(Math.max(2-j-pixelStrideInBytes, 0)));
        } else if( readAs == 8 ) {
            // Each buffer int holds one byte, and the bytes are joined with the first one highest:
            // 0x12, 0x34 gives 0x1234. The index is clamped to the last element.
            for(int b=0;b<pixelStrideInBytes;b++) {
                final int byteValue = input.getInt( Math.min( byteIndex+b, input.getSizeInInts()-1 ) );
                value <<= 8;
                value = (value | (byteValue & 0xff));
            }
        }
        return value;
    }

    /**
     * Multiplies before dividing, with integer division truncating: scale(100,3,4) gives 75.
     */
    static int scale(final int v, final int m, final int d) {
        return (v*m)/d;
    }
}
