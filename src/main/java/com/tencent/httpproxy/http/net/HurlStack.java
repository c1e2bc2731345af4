/*
 * Opens an HttpURLConnection for the request's URL, uses the request's timeout for both connect
 * and read, and turns off the platform's cache. It sends the merged headers and, for a POST with a
 * body, writes that body. The answer is wrapped in an Apache BasicHttpResponse marked HTTP/1.1
 * whose entity streams the connection's body. BasicNetwork can then read it just like the client
 * stack's answer.
 */
package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Request;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends a request through HttpURLConnection. */
public class HurlStack implements Network {
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addRequestProperty adds rather than replaces, but the merged map already holds one
            // value per name.
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // Any other method value goes out with HttpURLConnection's default, GET.
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            if (body != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                    out.close();
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }
        }
        int code = connection.getResponseCode();
        // getResponseCode gives -1 when the answer is not valid HTTP; that case becomes an
        // IOException.
        if (code == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), code,
                connection.getResponseMessage());
        // For codes of 400 and above the body comes from the error stream, since getInputStream
        // throws for those.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(in);
        entity.setContentLength(connection.getContentLength());
        response.setEntity(entity);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key is the status line; for a repeated header only its first value is kept.
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }
}
