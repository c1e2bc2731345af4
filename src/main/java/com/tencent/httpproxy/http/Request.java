package com.tencent.httpproxy.http;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the proxy's queue: the subclass parses the network answer on the queue's
 * thread and gets the result on the main thread; errors go to the error listener.
 */
public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final int TIMEOUT_MS = 10000;

    private final int mMethod;
    private final String mUrl;
    private final Response2.ErrorListener mErrorListener;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response2.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** The POST body, or null. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs() {
        return TIMEOUT_MS;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected abstract Response2<T> parseNetworkResponse(NetworkResponse2 response);

    protected abstract void deliverResponse(T response);

    public void deliverError(Exception error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
