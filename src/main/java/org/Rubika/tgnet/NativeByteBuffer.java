package org.Rubika.tgnet;

import java.nio.ByteBuffer;

/**
 * A byte buffer of a fixed size that upload parts are written into.
 */
public class NativeByteBuffer {
    public ByteBuffer buffer;

    public NativeByteBuffer(int size) {
        buffer = ByteBuffer.allocate(size);
    }

    public void writeBytes(byte[] b, int offset, int count) {
        buffer.put(b, offset, count);
    }

    public void rewind() {
        buffer.rewind();
    }

    public void reuse() {
        buffer.clear();
    }
}
