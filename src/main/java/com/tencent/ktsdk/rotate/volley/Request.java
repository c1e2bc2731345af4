package com.tencent.ktsdk.rotate.volley;

import com.tencent.ktsdk.rotate.util.APPCacheType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests. The URL and the error listener may be given later through
 * setUrl and setErrorListener, before the request is added to a queue.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /** Supported request methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /** Where a request takes its answer from (see setRequestMode). */
    public interface LoadMode {
        /** The cache while its entry is fresh, else the server. */
        int NORMAL = 1;
        /** The cache first, fresh or not, then the server; a miss is answered with null. */
        int CACHE = 2;
        /** The server only; the answer is still written to the cache. */
        int SERVER = 3;
    }

    /** Priority values. Requests are processed from higher priorities to lower, FIFO within one. */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private int mMethod;
    private String mUrl;
    private int mRequestMode;
    private Response.ErrorListener mErrorListener;
    private Integer mSequence;
    private RequestQueue mRequestQueue;
    private volatile boolean mCanceled = false;
    private boolean mResponseDelivered = false;
    /** Whether the response being posted now came from the cache; read when it is posted. */
    volatile boolean mFromCache = false;
    private RetryPolicy mRetryPolicy;
    private Cache.Entry mCacheEntry = null;
    private Object mTag;

    public Request(String url, Response.ErrorListener listener) {
        this(Method.GET, url, LoadMode.NORMAL, listener);
    }

    public Request(int method, String url, int requestMode, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mRequestMode = requestMode;
        mErrorListener = listener;
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setRequestMode(int requestMode) {
        mRequestMode = requestMode;
    }

    public int getRequestMode() {
        return mRequestMode;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public void setErrorListener(Response.ErrorListener listener) {
        mErrorListener = listener;
    }

    void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        return this;
    }

    public final Request<?> setSequence(int sequence) {
        mSequence = sequence;
        return this;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Request<?> setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
        return this;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /** The cache folder that this request's answers are kept in. */
    public APPCacheType getCacheType() {
        return APPCacheType.IMAGES;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** The POST parameters; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
            }
            return encoded.toString().getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
        }
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /** Parses the raw network answer on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Delivers the parsed answer on the main thread; fromCache tells a cached answer. */
    protected abstract void deliverResponse(T response, boolean fromCache);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Higher priority first, then the order in which the requests were added. */
    @Override
    public int compareTo(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ? this.mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }
}
