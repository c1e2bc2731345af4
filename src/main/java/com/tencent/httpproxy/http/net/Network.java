package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An interface for performing requests.
 */
public interface Network {
    /**
     * Performs the specified request.
     * @param request Request to process
     * @param headers Additional headers to send with the request
     * @return The HTTP response
     * @throws IOException on errors
     */
    public abstract HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException;
}
