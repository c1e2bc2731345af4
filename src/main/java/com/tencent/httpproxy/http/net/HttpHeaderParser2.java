/*
 * Reads a header map whose names the private header lookup compares case-insensitively.
 * parseCharset takes the charset parameter of Content-Type. parseCacheHeaders turns Cache-Control
 * into a Cache2.Entry for the queue.
 */
package com.tencent.httpproxy.http.net;

import com.tencent.httpproxy.http.Cache2;
import com.tencent.httpproxy.http.NetworkResponse2;

import java.util.Map;

/** Reads the charset and the cache lifetime from an answer's headers. */
public class HttpHeaderParser2 {
    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    public static String parseCharset(Map<String, String> headers) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // For "text/html; charset=UTF-8" the second part trims to "charset=UTF-8" and
                // yields "UTF-8". Without such a part, ISO-8859-1 is returned.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /** An entry that lives max-age seconds, or null when the answer may not be kept. */
    public static Cache2.Entry parseCacheHeaders(NetworkResponse2 response) {
        String cacheControl = header(response.headers, "Cache-Control");
        if (cacheControl == null) {
            return null;
        }
        long maxAge = -1;
        for (String token : cacheControl.split(",")) {
            token = token.trim();
            // no-cache or no-store anywhere in the list stops caching, even after a max-age.
            if (token.equals("no-cache") || token.equals("no-store")) {
                return null;
            } else if (token.startsWith("max-age=")) {
                try {
                    maxAge = Long.parseLong(token.substring(8));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        // A missing, zero or negative max-age gives no entry.
        if (maxAge <= 0) {
            return null;
        }
        Cache2.Entry entry = new Cache2.Entry();
        entry.data = response.data;
        // ttl is an absolute time: with max-age=60 at time T ms, the entry stays fresh until T +
        // 60000.
        entry.ttl = System.currentTimeMillis() + maxAge * 1000L;
        entry.responseHeaders = response.headers;
        return entry;
    }

    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
