/*
 * Performs one request over HttpURLConnection in a loop. Each pass opens a connection with the
 * request's current timeout, headers, etag and body, then reads the status, headers and body. It
 * either returns a NetworkResponse or maps the failure to a VolleyError. Timeouts and 401 or 403
 * answers call the request's retry policy, which either returns, so the loop tries again with the
 * updated timeout, or throws, which ends the call. The connection is disconnected after every
 * pass.
 */
package com.tencent.ktsdk.rotate.volley.toolbox;

import com.tencent.ktsdk.rotate.volley.AuthFailureError;
import com.tencent.ktsdk.rotate.volley.Cache;
import com.tencent.ktsdk.rotate.volley.Network;
import com.tencent.ktsdk.rotate.volley.NetworkResponse;
import com.tencent.ktsdk.rotate.volley.NoConnectionError;
import com.tencent.ktsdk.rotate.volley.Request;
import com.tencent.ktsdk.rotate.volley.RetryPolicy;
import com.tencent.ktsdk.rotate.volley.ServerError;
import com.tencent.ktsdk.rotate.volley.TimeoutError;
import com.tencent.ktsdk.rotate.volley.UnknownHostError;
import com.tencent.ktsdk.rotate.volley.VolleyError;
import com.tencent.ktsdk.rotate.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A network performing Volley requests over HttpURLConnection, retrying timeouts and
 * authentication failures as the request's retry policy allows.
 */
public class BasicNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            int statusCode = 0;
            byte[] data = null;
            // Case-insensitive, so a lookup matches whatever letter case the server sent; only the
            // first value of a repeated header is kept.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            try {
                connection = openConnection(request);
                statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                // The entry with a null key, which HttpURLConnection uses for the status line, is
                // skipped.
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                // On a 304 the body comes from the cached entry whose etag was sent; with no entry
                // the data is null and the fresh headers are used.
                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Cache.Entry entry = request.getCacheEntry();
                    return new NetworkResponse(statusCode, entry == null ? null : entry.data,
                            entry == null ? headers : entry.responseHeaders, true);
                }
                // Error bodies are read as well so that a ServerError carries them; readAll
                // returns an empty array for a null stream.
                data = readAll(statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
                // Non-2xx codes other than 304 go to the IOException handler with statusCode and
                // data already set.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("Unexpected response code " + statusCode);
                }
                return new NetworkResponse(statusCode, data, headers, false);
            } catch (SocketTimeoutException e) {
                // The retry policy either lets the loop try again with its new timeout or throws
                // the TimeoutError.
                attemptRetryOnException("socket", request, new TimeoutError());
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (UnknownHostException e) {
                throw new UnknownHostError(e);
            } catch (IOException e) {
                // A status code still at 0 means the failure came before any response code, for
                // example while connecting or writing the body.
                if (statusCode == 0) {
                    throw new NoConnectionError(e);
                }
                VolleyLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
                NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers, false);
                // 401 and 403 are retried like timeouts, while any other code, such as 500,
                // becomes a ServerError at once.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static HttpURLConnection openConnection(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // Turns off the platform HTTP cache, so only the Volley cache entry and its etag decide
        // revalidation.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        Cache.Entry entry = request.getCacheEntry();
        if (entry != null && entry.etag != null) {
            connection.addRequestProperty("If-None-Match", entry.etag);
        }
        // Only POST requests ask for a body; a POST with empty params sends no body but still uses
        // the POST method.
        byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            try {
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Disconnected here because the caller's finally never receives a connection that
                // was not returned.
                connection.disconnect();
                throw e;
            }
        } else {
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void attemptRetryOnException(String logPrefix, Request<?> request, VolleyError exception)
            throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry() grows the timeout, so the log shows the timeout of the attempt that
        // failed.
        int oldTimeout = request.getTimeoutMs();
        retryPolicy.retry(exception);
        VolleyLog.d("%s-retry [timeout=%s]", logPrefix, oldTimeout);
    }
}
