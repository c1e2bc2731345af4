/*
 * VolleyError subtype, optionally carrying the NetworkResponse that the server returned.
 */
package com.tencent.ktsdk.rotate.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) { super(response); }

    public ServerError() {
        super();
    }
}
