/*
 * Stand-in for the download proxy engine's API (com.tencent.httpproxy.api): only the members that
 * the SDK's own proxy code calls or implements.
 */
package com.tencent.httpproxy.api;

/** The state of a proxy download task. */
public interface ProxyStatus {
    int getState();

    int getDuration();
}
