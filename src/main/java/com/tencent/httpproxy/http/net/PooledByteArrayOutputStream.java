/*
 * Lends and takes back byte arrays from a ByteArrayPool instead of allocating new ones. The
 * constructor borrows the first array, each write makes room through ensureCapacity, and close
 * returns the array and clears buf, so nothing may be written after close.
 */
package com.tencent.httpproxy.http.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * {@link java.io.ByteArrayOutputStream}-like class backed by pool to reduce garbage collection
 * @see ByteArrayPool
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // A size below 256, including zero or a negative one, is raised to 256 before asking the
        // pool.
        this.buf = this.pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }
    
    /**
     * When count plus the new bytes passes the array length, asks for twice that total, copies the
     * count valid bytes, then returns the old array; e.g. count 250, length 256, adding 10
     * requests 520.
     */
    private void ensureCapacity(int additionalCapacity) {
        if ((this.count + additionalCapacity) > this.buf.length) {
            byte[] newBuf = this.pool.getBuf((this.count + additionalCapacity) * 2);
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.pool.returnBuf(this.buf);
            this.buf = newBuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }
}
