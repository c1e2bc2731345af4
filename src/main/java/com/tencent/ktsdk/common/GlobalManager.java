/*
 * Holds one shared request queue, plus the image loader and app engine built on it; all three are
 * created together on the first getInstance call and reused afterwards. Extra image loaders can be
 * made per cache type, and each of them shares the queue but gets its own new bitmap cache.
 */
package com.tencent.ktsdk.common;

import android.content.Context;

import com.tencent.ktsdk.rotate.player.RotateAppEngine;
import com.tencent.ktsdk.rotate.volley.RequestQueue;
import com.tencent.ktsdk.rotate.volley.toolbox.BitmapLruCache;
import com.tencent.ktsdk.rotate.volley.toolbox.ImageLoader;
import com.tencent.ktsdk.rotate.volley.toolbox.Volley;

/**
 * 一次初始化全局只会被初始化一次，全局使用
 * 
 */
public class GlobalManager {
    private static GlobalManager instance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private RotateAppEngine mAppEngine;

    private GlobalManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
        mAppEngine = new RotateAppEngine(mRequestQueue);
    }

    public static synchronized GlobalManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not keep an activity
            // alive; the context passed on later calls is ignored.
            instance = new GlobalManager(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * 按指定缓存类型创建一个新的图片加载器
     * 
     * @return 新的图片加载器
     */
    public ImageLoader getImageLoader(APPCacheType cacheType) {
        // The cache type is converted to the util enum by constant name, so both enums need the
        // same names or valueOf throws IllegalArgumentException; each call builds a new loader and
        // a new cache.
        return new ImageLoader(getRequestQueue(), new BitmapLruCache(),
                com.tencent.ktsdk.rotate.util.APPCacheType.valueOf(cacheType.name()));
    }

    public RotateAppEngine getAppEngine() {
        if (mAppEngine != null) {
            return mAppEngine;
        } else {
            throw new IllegalStateException("AppEngine not initialized");
        }
    }

    /**
     * 清除缓存的图片
     */
    public void clearImageCache() {
        // Only the shared loader's cache is cleared; loaders made by getImageLoader(cacheType)
        // keep their own caches.
        if (this.mImageLoader != null) {
            ImageLoader.ImageCache mCache = this.mImageLoader.getCache();
            if (mCache != null) {
                mCache.clearCache();
            }
        }
    }

}
