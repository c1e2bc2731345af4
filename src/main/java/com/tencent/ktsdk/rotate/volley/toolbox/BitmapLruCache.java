package com.tencent.ktsdk.rotate.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of decoded images: an LRU cache sized to an eighth of the heap.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    @Override
    public void clearCache() {
        evictAll();
    }
}
