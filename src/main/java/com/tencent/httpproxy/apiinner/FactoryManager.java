/*
 * Hands out play, download and component managers as process-wide singletons, each built on the
 * first call to a synchronized static getter and returned from a static field afterwards.
 * getPlayManager picks its implementation once, from proxy config and what is available. The
 * OnlyUrl and WithDrm getters instead build a fresh drm PlayManagerImpl on every call.
 */
package com.tencent.httpproxy.apiinner;

import android.util.Log;

import com.tencent.httpproxy.ComponentManagerImpl;
import com.tencent.httpproxy.DownloadManagerImpl;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.PlayManagerImpl;
import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.api.ComponentManager;
import com.tencent.httpproxy.api.DownloadManager;
import com.tencent.httpproxy.engine.ProxyUtils;

public class FactoryManager {
    public static final int PLAY = 101;
    public static final int DOWNLOAD = 102;
    private static final String TAG = "downloadProxy";
    public static final int JAVA_DW_LIB = 3;
    private static final String FILE_NAME = "FactoryManager.java";

    private static IPlayManager playManager = null;

    private static DownloadManager downloadManager = null;

    private static ComponentManager componentManager = null;

    private static IPlayManager playManagerChinaDrm = null;

    private static IPlayManager playManagerBk = null;

    private static IPlayManager playManagerWithDrm = null;

    /**
     * Once chosen, the manager is cached, so later changes to ProxyConfig or to the logger do not
     * switch implementations.
     */
    public synchronized static IPlayManager getPlayManager() {
        if (playManager != null) {
            return playManager;
        }

        ProxyUtils.printLog(FILE_NAME, 0, Log.INFO, TAG, "FacadeFactory.isExistP2pOrNonp2pproxy() = "
                + FacadeFactory.isExistP2pOrNonp2pproxy());

        // With the proxy in use, PlayManagerImpl is chosen when a p2p or non-p2p proxy exists;
        // otherwise the logger's play manager is preferred when present, falling back to
        // PlayManagerImpl.
        if (ProxyConfig.getInstance().isUseProxy()) {
            if (FacadeFactory.isExistP2pOrNonp2pproxy()) {
                playManager = new PlayManagerImpl();
            } else {
                if (ProxyUtils.getLogger() != null && ProxyUtils.getLogger().getPlayManager() != null) {
                    playManager = ProxyUtils.getLogger().getPlayManager();
                } else {
                    playManager = new PlayManagerImpl();
                }
            }
        } else {
            // Without the proxy in use, PlayManagerImpl needs both isAllowProxy and an existing
            // proxy, and the fallback order is the same as above. Example: allow true, no proxy
            // and no logger manager still yields PlayManagerImpl.
            if (ProxyConfig.getInstance().isAllowProxy() && FacadeFactory.isExistP2pOrNonp2pproxy()) {
                playManager = new PlayManagerImpl();
            } else {
                if (ProxyUtils.getLogger() != null && ProxyUtils.getLogger().getPlayManager() != null) {
                    playManager = ProxyUtils.getLogger().getPlayManager();
                } else {
                    playManager = new PlayManagerImpl();
                }
            }
        }

        return playManager;
    }

    public synchronized static DownloadManager getDownloadManager() {
        if (downloadManager != null) {
            return downloadManager;
        }

        downloadManager = new DownloadManagerImpl();

        return downloadManager;
    }

    public synchronized static ComponentManager getComponentManager() {
        if (componentManager != null) {
            return componentManager;
        }

        componentManager = new ComponentManagerImpl();
        return componentManager;
    }

    /**
     * Not cached: each call returns a new instance, unlike the singleton getters.
     */
    public synchronized static IPlayManager getPlayManagerOnlyUrl() {
        return new com.tencent.qqlive.mediaplayer.drm.PlayManagerImpl();
    }

    public synchronized static IPlayManager getPlayManagerChinaDrm() {
        if (playManagerChinaDrm != null) {
            return playManagerChinaDrm;
        }

        // Held in playManagerChinaDrm, so every call after the first returns the same ChinaDrm
        // instance.
        playManagerChinaDrm = com.tencent.qqlive.mediaplayer.drm.ChinaDrmPlayManager.getInstance();
        return playManagerChinaDrm;
    }

    public synchronized static IPlayManager getPlayManagerWithDrm() {
        return new com.tencent.qqlive.mediaplayer.drm.PlayManagerImpl();
    }
}
