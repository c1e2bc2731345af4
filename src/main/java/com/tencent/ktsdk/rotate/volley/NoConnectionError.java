/*
 * NetworkError subtype, built either without a cause or around an underlying Throwable.
 */
package com.tencent.ktsdk.rotate.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
