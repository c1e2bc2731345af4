/*
 * Stand-in for the download proxy engine's API (com.tencent.httpproxy.api): only the members that
 * the SDK's own proxy code calls or implements.
 */
package com.tencent.httpproxy.api;

import com.tencent.httpproxy.apiinner.IPlayManager;

/** Where the proxy's log lines go; it may also supply the play manager to use. */
public interface ProxyLogger {
    void log(String category, int line, int level, String tag, String msg);

    IPlayManager getPlayManager();
}
