package com.tencent.qqlive.mediaplayer.drm;

/** The one play manager for ChinaDRM streams: it gets their URLs as the URL-only manager does. */
public class ChinaDrmPlayManager extends PlayManagerImpl {
    private static ChinaDrmPlayManager sInstance;

    public static synchronized ChinaDrmPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChinaDrmPlayManager();
        }
        return sInstance;
    }

    private ChinaDrmPlayManager() {
    }
}
