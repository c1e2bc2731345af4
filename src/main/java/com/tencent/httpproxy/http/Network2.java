package com.tencent.httpproxy.http;

import java.io.IOException;

/** Sends a request and reads its whole answer. */
public interface Network2 {
    NetworkResponse2 performRequest(Request<?> request) throws IOException;
}
