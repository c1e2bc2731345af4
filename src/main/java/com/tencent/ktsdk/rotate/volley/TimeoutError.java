/*
 * VolleyError subtype with no fields or constructors of its own.
 */
package com.tencent.ktsdk.rotate.volley;

public class TimeoutError extends VolleyError { }
