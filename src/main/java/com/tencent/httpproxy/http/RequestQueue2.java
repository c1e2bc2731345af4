/*
 * Runs each added request once on a fixed pool of four worker threads. A GET first looks up its
 * cache key, and a fresh entry becomes a 200 answer without the network; otherwise Network2 is
 * asked. The subclass parses on the worker, and a successful parse with a cache entry is stored.
 * The outcome is then posted to the main looper. start must run before add, and stop's shutdownNow
 * drops tasks still queued and interrupts running ones.
 */
package com.tencent.httpproxy.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on background threads: a fresh cached answer is used as it is, otherwise the
 * network is asked and a cacheable answer kept. Results and errors are delivered on the main
 * thread, unless the request was cancelled.
 */
public class RequestQueue2 {
    private static final int THREADS = 4;

    private final Cache2 mCache;
    private final Network2 mNetwork;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    public RequestQueue2(Cache2 cache, Network2 network) {
        mCache = cache;
        mNetwork = network;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(THREADS);
            // initialize runs on a worker, so the caller of start does not wait on the disk.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCache.initialize();
                }
            });
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public synchronized <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        Response2<T> response;
        try {
            // Only GET answers are looked up; any other method always reaches the network.
            Cache2.Entry entry = request.getMethod() == Request.Method.GET ? mCache.get(request.getCacheKey()) : null;
            NetworkResponse2 raw;
            if (entry != null && !entry.isExpired()) {
                raw = new NetworkResponse2(200, entry.data, entry.responseHeaders);
            } else {
                raw = mNetwork.performRequest(request);
            }
            response = request.parseNetworkResponse(raw);
            // The freshness check keeps an answer that came from a fresh entry from being written
            // back under the same key.
            if (response.isSuccess() && response.cacheEntry != null && (entry == null || entry.isExpired())) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
        } catch (Exception e) {
            // Any exception from the cache, network or parser becomes an error response, so a
            // request that is not cancelled always gets exactly one callback.
            response = Response2.error(e);
        }
        final Response2<T> result = response;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // Cancel is checked again here, since it may come after the worker has finished.
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }
}
