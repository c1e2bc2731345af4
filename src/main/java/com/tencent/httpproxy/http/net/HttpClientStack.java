/*
 * Builds an HttpPost when the method is POST and an HttpGet for every other value. It copies the
 * request's headers, plus any extra ones, onto the request and runs it through the given
 * HttpClient.
 */
package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Sends a request through an Apache HttpClient. */
public class HttpClientStack implements Network {
    private final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        HttpUriRequest httpRequest;
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            // Without a body the POST goes out with neither an entity nor a Content-Type header.
            if (request.getBody() != null) {
                post.addHeader("Content-Type", request.getBodyContentType());
                post.setEntity(new ByteArrayEntity(request.getBody()));
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        // Extra headers are put after the request's own, so an extra header of the same name wins.
        // setHeader then replaces rather than adds.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        return mClient.execute(httpRequest);
    }
}
