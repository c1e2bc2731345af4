package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.NetworkResponse2;
import com.tencent.httpproxy.http.Request;
import com.tencent.httpproxy.http.Response2;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request {
    /** Listener that receives the parsed response. */
    private final Response2.Listener<String> mListener;

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String) response);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method the HTTP method to use
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response2.Listener<String> listener,
                         Response2.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Protected so a subclass can change how the parsed String reaches mListener.
     */
    protected void notifyListener(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response2<String> parseNetworkResponse(NetworkResponse2 response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers. If that charset is
            // unsupported, it falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser2.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache metadata comes from the same response, alongside the decoded body.
        return Response2.success(parsed, HttpHeaderParser2.parseCacheHeaders(response));
    }
}
