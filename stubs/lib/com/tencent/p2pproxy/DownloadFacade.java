/*
 * Stand-in for the native P2P download engine (com.tencent.p2pproxy.DownloadFacade): only its
 * version, which the speed page shows.
 */
package com.tencent.p2pproxy;

public class DownloadFacade {
    private static final DownloadFacade INSTANCE = new DownloadFacade();

    public static DownloadFacade instance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "standin-1.0";
    }
}
