/*
 * Asks a Network stack for the raw HttpResponse, copies its headers into a map and reads the
 * entity's whole body into bytes. Copy buffers are borrowed from a pool that keeps at most 4096
 * bytes in total. The body is read even for a failing status. Only then is an
 * HttpResponseException thrown for any code outside 200 to 299, so the caller gets an IOException
 * instead of a response.
 */
package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Network2;
import com.tencent.httpproxy.http.NetworkResponse2;
import com.tencent.httpproxy.http.Request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Reads a stack's answer into a NetworkResponse2; any status outside 2xx is an error. */
public class BasicNetwork implements Network2 {
    private static final int POOL_SIZE = 4096;

    private final Network mStack;
    private final ByteArrayPool mPool = new ByteArrayPool(POOL_SIZE);

    public BasicNetwork(Network stack) {
        mStack = stack;
    }

    @Override
    public NetworkResponse2 performRequest(Request<?> request) throws IOException {
        HttpResponse response = mStack.performRequest(request, null);
        int status = response.getStatusLine().getStatusCode();
        Map<String, String> headers = new HashMap<String, String>();
        // A repeated header name overwrites the earlier one, so the map keeps the last value.
        for (Header header : response.getAllHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        byte[] data = entityToBytes(response.getEntity());
        if (status < 200 || status > 299) {
            throw new HttpResponseException(status, "status " + status + " for " + request.getUrl());
        }
        return new NetworkResponse2(status, data, headers);
    }

    private byte[] entityToBytes(HttpEntity entity) throws IOException {
        if (entity == null) {
            return new byte[0];
        }
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(mPool, (int) entity.getContentLength());
        // The 1024-byte copy buffer goes back to the pool in the outer finally, also when reading
        // throws.
        byte[] buffer = mPool.getBuf(1024);
        try {
            InputStream in = entity.getContent();
            if (in == null) {
                return new byte[0];
            }
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            mPool.returnBuf(buffer);
            bytes.close();
        }
    }
}
