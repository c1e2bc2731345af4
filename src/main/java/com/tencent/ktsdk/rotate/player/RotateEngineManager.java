/*
 * Process-wide holder that builds one request queue from the application context. That queue is
 * shared by a memory-cached image loader and a RotateAppEngine. getInstance creates the holder
 * lazily under the class lock. The getters throw IllegalStateException on a null field, though the
 * constructor sets all three. The cache-typed getImageLoader builds a fresh loader over the same
 * queue on each call.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;

import com.tencent.ktsdk.rotate.util.APPCacheType;
import com.tencent.ktsdk.rotate.volley.RequestQueue;
import com.tencent.ktsdk.rotate.volley.toolbox.BitmapLruCache;
import com.tencent.ktsdk.rotate.volley.toolbox.ImageLoader;
import com.tencent.ktsdk.rotate.volley.toolbox.Volley;

public class RotateEngineManager {
    private static RotateEngineManager instance;

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private RotateAppEngine mAppEngine;

    private RotateEngineManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
        mAppEngine = new RotateAppEngine(mRequestQueue);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return mImageLoader;
    }
    
    /**
     * Each call creates a new loader with its own BitmapLruCache, so clearImageCache never reaches
     * these caches.
     */
    public ImageLoader getImageLoader(APPCacheType cacheSD) {
        return new ImageLoader(getRequestQueue(), new BitmapLruCache(),cacheSD);
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the same
     * instance.
     */
    public static synchronized RotateEngineManager getInstance(Context applicationContext) {
        if (instance == null) {
            // 使用ApplicationContext，不持有非ApplicationContext的引用
            instance = new RotateEngineManager(applicationContext.getApplicationContext());
        }
        return instance;
    }
    
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return mRequestQueue;
    }

    
    public RotateAppEngine getAppEngine() {
        if (mAppEngine == null) {
            throw new IllegalStateException("RotateAppEngine not initialized");
        }
        return mAppEngine;
    }

    /**
     * clear app image cache
     */
    public void clearImageCache() {
        // Only the cache of the shared loader built in the constructor is cleared.
        if (mImageLoader != null) {
            ImageLoader.ImageCache cache = mImageLoader.getCache();
            if (cache != null) {
                cache.clearCache();
            }
        }
    }

}
