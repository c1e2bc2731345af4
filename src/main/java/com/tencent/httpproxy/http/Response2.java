/*
 * Carries either a parsed result with an optional cache entry, or an exception. isSuccess tells
 * the two apart only by whether error is null.
 */
package com.tencent.httpproxy.http;

/** A parsed answer, with the cache entry to keep it under, or the error. */
public class Response2<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final T result;
    public final Cache2.Entry cacheEntry;
    public final Exception error;

    private Response2(T result, Cache2.Entry cacheEntry, Exception error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /**
     * With a null cacheEntry the result is still delivered, but RequestQueue2 stores nothing.
     */
    public static <T> Response2<T> success(T result, Cache2.Entry cacheEntry) {
        return new Response2<T>(result, cacheEntry, null);
    }

    public static <T> Response2<T> error(Exception error) {
        return new Response2<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
