/*
 * Stand-in for the download proxy engine's play manager, which plays through the native P2P
 * proxy (com.tencent.p2pproxy.DownloadFacade). Without it, the play URLs come from the SDK's own
 * URL-only play manager; the proxy's memory cap and charge info are kept as settings only.
 */
package com.tencent.httpproxy;

public class PlayManagerImpl extends com.tencent.qqlive.mediaplayer.drm.PlayManagerImpl {
    private int maxUseMemory;

    @Override
    public void setMaxUseMemory(int maxMemory) {
        maxUseMemory = maxMemory;
    }

    /** Megabytes the proxy may use, as last set. */
    public int getMaxUseMemory() {
        return maxUseMemory;
    }
}
