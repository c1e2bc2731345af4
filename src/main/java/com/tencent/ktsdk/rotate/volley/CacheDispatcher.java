/*
 * Runs as a single background thread that takes requests from the priority cache queue and looks
 * up each one in the cache chosen by its cache type. It then either posts a parsed answer through
 * the shared delivery or moves the request to the network queue, which the network dispatchers
 * read. The loop ends only after quit(); an interrupt on its own just resumes waiting.
 */
package com.tencent.ktsdk.rotate.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Answers the requests of the cache queue from the disk cache of their cache type, and hands on
 * to the network queue what the cache can't answer. In the CACHE load mode a cached answer is
 * delivered first and the server is asked after it, and a miss is answered with a null result.
 */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<Request<?>> mCacheQueue;
    private final BlockingQueue<Request<?>> mNetworkQueue;
    private final RequestQueue mRequestQueue;
    private final ResponseDelivery mDelivery;
    private volatile boolean mQuit = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
            RequestQueue requestQueue, ResponseDelivery delivery) {
        super("VolleyCacheDispatcher");
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mRequestQueue = requestQueue;
        mDelivery = delivery;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            final Request<?> request;
            try {
                request = mCacheQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                dispatch(request);
            } catch (Exception e) {
                VolleyLog.e(e, "Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError(e));
            }
        }
    }

    private void dispatch(final Request<?> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        boolean cacheMode = request.getRequestMode() == Request.LoadMode.CACHE;
        Cache.Entry entry = mRequestQueue.getCache(request.getCacheType()).get(request.getCacheKey());
        if (entry == null) {
            if (cacheMode) {
                request.mFromCache = true;
                mDelivery.postResponse(request, Response.success(null, null));
            } else {
                mNetworkQueue.add(request);
            }
            return;
        }
        // The entry is stored before any hand-off to the network so that BasicNetwork can send its
        // etag and reuse its data on a 304.
        request.setCacheEntry(entry);
        // In NORMAL mode an entry past its hard ttl goes to the network without parsing, while
        // CACHE mode still parses and delivers it.
        if (!cacheMode && entry.isExpired()) {
            mNetworkQueue.add(request);
            return;
        }
        Response<?> response = request.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
        request.mFromCache = true;
        // A cached body that fails to parse is fetched again from the server.
        if (!response.isSuccess()) {
            mNetworkQueue.add(request);
        } else if (!cacheMode && !entry.refreshNeeded()) {
            mDelivery.postResponse(request, response);
        } else {
            // Marked intermediate so that delivery does not finish the request; the runnable
            // queues it for the network only after the cached answer has been delivered on the
            // handler thread.
            response.intermediate = true;
            mDelivery.postResponse(request, response, new Runnable() {
                @Override
                public void run() {
                    mNetworkQueue.add(request);
                }
            });
        }
    }
}
