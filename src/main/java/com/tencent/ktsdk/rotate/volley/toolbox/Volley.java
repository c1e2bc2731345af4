package com.tencent.ktsdk.rotate.volley.toolbox;

import android.content.Context;

import com.tencent.ktsdk.rotate.util.APPCacheType;
import com.tencent.ktsdk.rotate.util.AppFilePaths;
import com.tencent.ktsdk.rotate.volley.Cache;
import com.tencent.ktsdk.rotate.volley.RequestQueue;

import java.io.File;

public class Volley {

    /**
     * Creates a started request queue whose disk caches sit in the app's cache folders, one
     * folder per cache type.
     */
    public static RequestQueue newRequestQueue(Context context) {
        final String cacheRootDir = AppFilePaths.getCacheRootDir(context, true);
        RequestQueue queue = new RequestQueue(new RequestQueue.CacheFactory() {
            @Override
            public Cache create(APPCacheType type) {
                return new DiskBasedCache(new File(AppFilePaths.getCacheDirByType(cacheRootDir, type)));
            }
        }, new BasicNetwork());
        queue.start();
        return queue;
    }
}
