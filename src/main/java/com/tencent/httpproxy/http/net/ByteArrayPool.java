package com.tencent.httpproxy.http.net;

import java.util.ArrayList;
import java.util.List;

/** Keeps returned byte arrays, up to a total size, to hand out again instead of new ones. */
public class ByteArrayPool {
    private final List<byte[]> mBuffers = new ArrayList<byte[]>();
    private final int mSizeLimit;
    private int mCurrentSize;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A kept array of at least len bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBuffers.size(); i++) {
            byte[] buf = mBuffers.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffers.remove(i);
                return buf;
            }
        }
        return new byte[len];
    }

    /** Keeps buf for later; null and arrays past the limit are dropped. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffers.add(buf);
        mCurrentSize += buf.length;
        while (mCurrentSize > mSizeLimit) {
            mCurrentSize -= mBuffers.remove(0).length;
        }
    }
}
