/*
 * A GET request whose body is decoded into a Bitmap and handed to the listener with a flag telling
 * whether it came from cache. The cache type tells the queue which disk cache folder holds the
 * file, and any decode failure becomes a ParseError response.
 */
package com.tencent.ktsdk.rotate.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ktsdk.rotate.util.APPCacheType;
import com.tencent.ktsdk.rotate.volley.DefaultRetryPolicy;
import com.tencent.ktsdk.rotate.volley.NetworkResponse;
import com.tencent.ktsdk.rotate.volley.ParseError;
import com.tencent.ktsdk.rotate.volley.Request;
import com.tencent.ktsdk.rotate.volley.Response;

/**
 * A request for an image, decoded into a Bitmap; the file is kept in the given cache folder.
 */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private final APPCacheType mCacheType;

    public ImageRequest(String url, APPCacheType cacheType, Response.Listener<Bitmap> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, LoadMode.NORMAL, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));
        mListener = listener;
        mCacheType = cacheType;
    }

    @Override
    public Priority getPriority() {
        // Image loads yield to requests of higher priority in the queue.
        return Priority.LOW;
    }

    @Override
    public APPCacheType getCacheType() {
        return mCacheType;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        try {
            // decodeByteArray returns null for bytes it cannot decode as an image, handled below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                return Response.error(new ParseError(response));
            }
            // The cache entry comes from the response headers; it is null when the server sent
            // no-cache or no-store.
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        } catch (OutOfMemoryError e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Bitmap response, boolean fromCache) {
        mListener.onResponse(response, fromCache);
    }
}
