package com.tencent.ktsdk.common.utils.http;

/**
 * An HTTP request task; HttpTaskListener hears its answer or its error.
 */
public class HttpTask {
}
