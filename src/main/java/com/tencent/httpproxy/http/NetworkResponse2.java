/*
 * Holds one answer's status code, body bytes and header map as the network or the queue's cache
 * hit hands them to the request's parser.
 */
package com.tencent.httpproxy.http;

import java.util.Map;

/** The raw answer: status, body and headers. */
public class NetworkResponse2 {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse2(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
