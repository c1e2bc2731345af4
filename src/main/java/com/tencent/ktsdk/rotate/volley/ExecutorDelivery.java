/*
 * Dispatcher threads call it to wrap each answer in a runnable posted to the handler. On the
 * handler's thread that runnable delivers the answer, finishes the request unless the answer is
 * intermediate, and then runs an optional follow-up.
 */
package com.tencent.ktsdk.rotate.volley;

import android.os.Handler;

/**
 * Delivers responses and errors on the thread of the given handler. Whether an answer came from
 * the cache is read from the request when the answer is posted.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        // Marked before posting, so NetworkDispatcher can drop a later 304 for a request whose
        // cached answer is already on its way.
        request.markDelivered();
        // mFromCache is copied now, because dispatchers change the field after posting.
        mHandler.post(new ResponseDeliveryRunnable(request, response, request.mFromCache, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // Errors are always delivered as not coming from the cache.
        mHandler.post(new ResponseDeliveryRunnable(request, Response.error(error), false, null));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final boolean mFromCache;
        private final Runnable mRunnable;

        ResponseDeliveryRunnable(Request request, Response response, boolean fromCache, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mFromCache = fromCache;
            mRunnable = runnable;
        }

        @Override
        public void run() {
            // A request canceled after posting gets no callback but is still removed from the
            // queue's set of current requests.
            if (mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }
            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.result, mFromCache);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            // An intermediate cached answer leaves the request open for the network answer; the
            // runnable, run last, is what queues it for the network.
            if (!mResponse.intermediate) {
                mRequest.finish();
            }
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
