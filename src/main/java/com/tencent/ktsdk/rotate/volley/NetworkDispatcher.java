/*
 * Several instances share the one network queue, each taking requests in priority order, calling
 * the Network, parsing, caching and posting through the shared delivery. Like the cache
 * dispatcher, it stops only after quit(), and it turns thrown failures into posted errors so the
 * thread keeps running.
 */
package com.tencent.ktsdk.rotate.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Sends the requests of the network queue, parses the answers, writes the good ones to the disk
 * cache of their cache type and posts them.
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<Request<?>> mQueue;
    private final Network mNetwork;
    private final RequestQueue mRequestQueue;
    private final ResponseDelivery mDelivery;
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, RequestQueue requestQueue,
            ResponseDelivery delivery) {
        super("VolleyNetworkDispatcher");
        mQueue = queue;
        mNetwork = network;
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
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                if (request.isCanceled()) {
                    request.finish();
                    continue;
                }
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                // A 304 after an answer was already delivered, such as the intermediate cached
                // one, means the cached copy stands, so the request finishes without a second
                // delivery.
                if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                    request.finish();
                    continue;
                }
                Response<?> response = request.parseNetworkResponse(networkResponse);
                // Only a successful parse that carries a cache entry is written, under the same
                // key and cache type that the cache dispatcher reads.
                if (response.isSuccess() && response.cacheEntry != null) {
                    mRequestQueue.getCache(request.getCacheType()).put(request.getCacheKey(), response.cacheEntry);
                }
                // Reset because the cache dispatcher may have set it to true before handing the
                // request on.
                request.mFromCache = false;
                mDelivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                // Raised by performRequest, for example once the retry policy refuses another
                // attempt.
                mDelivery.postError(request, volleyError);
            } catch (Exception e) {
                VolleyLog.e(e, "Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError(e));
            }
        }
    }
}
