/*
 * Turns response headers into cache data: parseCacheHeaders reads Date, Expires and Cache-Control,
 * using parseDateAsEpoch for the dates, and builds an entry whose ttl and softTtl are the same
 * instant. parseCharset takes the charset parameter from Content-Type. Header names are looked up
 * exactly as written, so matching depends on the map passed in.
 */
package com.tencent.ktsdk.rotate.volley.toolbox;

import com.tencent.ktsdk.rotate.volley.Cache;
import com.tencent.ktsdk.rotate.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}; null when the server forbids
     * caching.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Expiry is counted from the local clock, not from the server's Date.
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            // Example: "public, max-age=60" gives tokens "public" and "max-age=60", so maxAge is
            // 60 and softExpire is now + 60000.
            for (String token : headerValue.split(",")) {
                token = token.trim();
                // Either directive means no entry at all, even if a max-age came earlier.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // 8 is the length of "max-age="; a later max-age overrides an earlier one,
                        // and an unparsable value gives 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                }
            }
        }

        long softExpire = 0;
        // Cache-Control without max-age gives softExpire = now, stale at once. Expires is used
        // only without Cache-Control, as the server's span: Date 12:00, Expires 12:10 gives now +
        // 600000. With neither, the entry expires at 0.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        // ttl equals softTtl, so there is no window where a stale entry is still served.
        entry.ttl = softExpire;
        entry.responseHeaders = headers;
        return entry;
    }

    /** Parse date in RFC1123 format, and return its value as epoch; 0 when absent or invalid. */
    public static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        // A new SimpleDateFormat per call, since one instance keeps parse state and cannot be
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The charset of the Content-Type header, or ISO-8859-1 when it names none. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at 1 to skip the media type: "text/html; charset=utf-8" gives "utf-8". The
            // name match is case-sensitive, and a value containing "=" splits into more than two
            // parts and is skipped.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }
}
