/*
 * Part of the playback engine stand-in: the one PlayListener that the engine sets on the SDK's
 * play manager (FactoryManager.getPlayManager); it hands each answer to whoever asked under that
 * request id (a player or the DLNA manager).
 */
package com.tencent.qqlive.mediaplayer.api;

import android.util.SparseArray;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayListener;
import com.tencent.httpproxy.apiinner.VideoInfo;

final class StandInPlayDispatcher implements PlayListener {
    /** Who waits for a play URL. */
    interface Client {
        void onPlayUrl(int requestId, VideoInfo info);

        void onPlayUrlFailed(int requestId, int model);
    }

    private static final StandInPlayDispatcher INSTANCE = new StandInPlayDispatcher();
    private final SparseArray<Client> mClients = new SparseArray<Client>();

    /** The play manager, with this dispatcher as its listener. */
    static IPlayManager playManager() {
        IPlayManager manager = FactoryManager.getPlayManager();
        manager.setPlayListener(INSTANCE);
        return manager;
    }

    static void expect(int requestId, Client client) {
        synchronized (INSTANCE) {
            INSTANCE.mClients.put(requestId, client);
        }
    }

    private synchronized Client take(int requestId) {
        Client client = mClients.get(requestId);
        mClients.remove(requestId);
        return client;
    }

    @Override
    public void setVideoInfo(int requestId, VideoInfo info) {
        Client client = take(requestId);
        if (client != null) {
            client.onPlayUrl(requestId, info);
        }
    }

    /** The play manager reports a failed request here, with its error model. */
    @Override
    public void setSeek(int requestId, int model) {
        Client client = take(requestId);
        if (client != null) {
            client.onPlayUrlFailed(requestId, model);
        }
    }

    @Override
    public void setUrl(String url) {
    }

    @Override
    public void setRange(int startSec, int endSec, int platformId) {
    }

    @Override
    public void setSpeed(int dlSpeed) {
    }

    @Override
    public Object invoke(int cmd, Object arg1, Object arg2, Object arg3) {
        return null;
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void setHeader(String value, String header) {
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setVolume(int params) {
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public long getBufferTime() {
        return 0;
    }

    @Override
    public long getTotalTime() {
        return 0;
    }
}
