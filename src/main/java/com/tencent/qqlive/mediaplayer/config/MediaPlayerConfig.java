package com.tencent.qqlive.mediaplayer.config;

/** The player's settings. */
public class MediaPlayerConfig {
    public static class PlayerConfig {
        /** true: a reset view removes its old surface at once; false: the old one waits for the next. */
        public static boolean reset_del_view = false;
    }
}
