/*
 * VolleyError subtype built empty, from a cause, or from a NetworkResponse, each passed to the
 * superclass.
 */
package com.tencent.ktsdk.rotate.volley;

public class UnknownHostError extends VolleyError {
	public UnknownHostError() { }
	
    public UnknownHostError(Throwable cause) {
        super(cause);
    }
    
    public UnknownHostError(NetworkResponse response) { super(response); }
}
