package com.tencent.ktsdk.main.sdk_interface;

import android.content.Context;
import android.view.View;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.rotate.player.RotateInstance;

/**
 * The carousel: channels that play their programs one after another, in a view that the app puts
 * on its screen. The view takes the remote's keys while it has the focus.
 */
public interface RotateInterface {

    /** Hands the app the carousel's player as soon as it is created. */
    interface OnMediaPlayerListener {
        void onMediaPlayerInstance(KTTV_IMediaPlayer player);
    }

    /**
     * Opens the carousel on this channel (null or empty: the one last watched, else the server's
     * start channel) and returns its view; an open carousel is closed first.
     */
    View createRotatePlayerView(Context context, String channelId);

    /** Closes the carousel: releases the player, cancels its requests and clears its images. */
    void releaseRotatePlayerView();

    /** Set before createRotatePlayerView: the player is handed over while the view opens. */
    void setOnMediaPlayerListener(OnMediaPlayerListener listener);

    void setOnVideoPrepareListener(RotateInstance.OnVideoPrepareListener listener);

    void setOnInfoChangedListener(RotateInstance.OnInfoChangedListener listener);

    void setOnVideoCompletionListener(RotateInstance.OnVideoCompletionListener listener);

    void setOnVideoErrorListener(RotateInstance.OnVideoErrorListener listener);
}
