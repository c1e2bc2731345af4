/*
 * Maps a network or parse exception to an integer error category for the download proxy. Exact
 * type checks run first and the broad IOException fallback runs last. Two branches also search the
 * exception text, so wrapped or unreachable-network failures count as host errors.
 */
package com.tencent.httpproxy.engine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParserException;

public class NetErrorClassifier {
    /**
     * 网络错误分类
     */
    public static int classifyError(Throwable exception) {
        // A null exception gets code 1, the same code as any unrecognised type.
        if (exception == null)
            return 1;

        // Most types tested here are IOException subtypes, such as the timeouts,
        // UnknownHostException, ConnectException and ClientProtocolException. They must stay above
        // the generic IOException branch, or they would all collapse to 6.
        if (exception instanceof ConnectTimeoutException)
            return 4;
        else if (exception instanceof SocketTimeoutException)
            return 5;
        else if (exception instanceof UnknownHostException)
            return 2;
        else if (exception instanceof FileNotFoundException)
            return 8;
        else if (exception instanceof ConnectException) {
            // A connect failure whose text says "Network is unreachable" is reported like an
            // unknown host (2), not as a refused connection (3).
            if (exception.toString().contains("Network is unreachable"))
                return 2;
            else
                return 3;
        } else if (exception instanceof HttpResponseException)
            return 12;
        else if (exception instanceof CircularRedirectException)
            return 10;
        else if (exception instanceof ClientProtocolException)
            return 9;
        else if (exception instanceof NoHttpResponseException)
            return 11;
        else if (exception instanceof UnsupportedEncodingException)
            return 15;
        else if (exception instanceof IOException) {
            // An IOException whose text mentions UnknownHostException, for example one wrapping
            // it, still maps to 2; any other IOException gives 6.
            if (exception.toString().contains("UnknownHostException"))
                return 2;
            else
                return 6;
        } else if (exception instanceof XmlPullParserException)
            return 15;
        else
            return 1;
    }

}
