/*
 * Stand-in for the download proxy engine's configuration: without the native proxy, the engine
 * neither uses nor allows the proxy.
 */
package com.tencent.httpproxy;

public class ProxyConfig {
    private static final ProxyConfig INSTANCE = new ProxyConfig();

    public static ProxyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseProxy() {
        return false;
    }

    public boolean isAllowProxy() {
        return false;
    }
}
