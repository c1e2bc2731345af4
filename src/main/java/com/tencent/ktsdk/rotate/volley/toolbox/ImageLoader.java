package com.tencent.ktsdk.rotate.volley.toolbox;

import android.graphics.Bitmap;

import com.tencent.ktsdk.rotate.util.APPCacheType;
import com.tencent.ktsdk.rotate.volley.RequestQueue;
import com.tencent.ktsdk.rotate.volley.Response;
import com.tencent.ktsdk.rotate.volley.VolleyError;

/**
 * Loads images from URLs through the request queue, keeping the decoded bitmaps in a memory cache
 * and the downloaded files in the disk cache folder of its cache type.
 */
public class ImageLoader {
    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    private final APPCacheType mCacheType;

    /** A memory cache of decoded bitmaps. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void clearCache();
    }

    /** Told of the image; isImmediate is true while the call to get is still running. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this(queue, imageCache, APPCacheType.IMAGES);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache, APPCacheType cacheType) {
        mRequestQueue = queue;
        mCache = imageCache;
        mCacheType = cacheType;
    }

    public ImageCache getCache() {
        return mCache;
    }

    /**
     * Answers at once from the memory cache; otherwise the listener is told at once with no
     * bitmap, and again when the image has been loaded. Must be called on the main thread.
     */
    public ImageContainer get(final String requestUrl, ImageListener listener) {
        Bitmap cachedBitmap = mCache.getBitmap(requestUrl);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, requestUrl, listener);
        listener.onResponse(container, true);
        ImageRequest request = new ImageRequest(requestUrl, mCacheType, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response, boolean isCache) {
                mCache.putBitmap(requestUrl, response);
                container.mBitmap = response;
                if (container.mListener != null) {
                    container.mListener.onResponse(container, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (container.mListener != null) {
                    container.mListener.onErrorResponse(error);
                }
            }
        });
        container.mRequest = request;
        mRequestQueue.add(request);
        return container;
    }

    /** Holds the data of one image request. */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        private ImageListener mListener;
        private ImageRequest mRequest;

        ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mListener = listener;
        }

        /** Stops the request; the listener is not told any more. */
        public void cancelRequest() {
            mListener = null;
            if (mRequest != null) {
                mRequest.cancel();
            }
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }
    }
}
