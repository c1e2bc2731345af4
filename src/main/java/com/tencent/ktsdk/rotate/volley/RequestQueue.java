package com.tencent.ktsdk.rotate.volley;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ktsdk.rotate.util.APPCacheType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue with a thread pool of dispatchers. Each request's cache type chooses
 * the disk cache folder that its answer is read from and written to.
 */
public class RequestQueue {

    /** Makes the disk cache of one cache type. */
    public interface CacheFactory {
        Cache create(APPCacheType type);
    }

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();
    private final CacheFactory mCacheFactory;
    private final Map<APPCacheType, Cache> mCaches = new EnumMap<APPCacheType, Cache>(APPCacheType.class);
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private NetworkDispatcher[] mDispatchers;
    private CacheDispatcher mCacheDispatcher;

    public RequestQueue(CacheFactory cacheFactory, Network network) {
        mCacheFactory = cacheFactory;
        mNetwork = network;
        mDispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    /** Starts the dispatchers in this queue. */
    public void start() {
        stop();
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, this, mDelivery);
        mCacheDispatcher.start();
        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, mNetwork, this, mDelivery);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
    }

    /** The disk cache of this cache type, made on first use and initialized on its own thread. */
    synchronized Cache getCache(APPCacheType type) {
        Cache cache = mCaches.get(type);
        if (cache == null) {
            cache = mCacheFactory.create(type);
            cache.initialize();
            mCaches.put(type, cache);
        }
        return cache;
    }

    /** Cancels all requests in this queue whose tag equals the given one. */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (request.getTag() == tag || tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    /** Adds a request: one in the server mode goes straight to the network. */
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        if (request.getRequestMode() == Request.LoadMode.SERVER) {
            mNetworkQueue.add(request);
        } else {
            mCacheQueue.add(request);
        }
        return request;
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
