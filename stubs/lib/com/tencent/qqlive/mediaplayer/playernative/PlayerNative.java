/*
 * Stand-in for the native player core (com.tencent.qqlive.mediaplayer.playernative.PlayerNative):
 * only its version, which the speed page shows. The stand-in plays no media.
 */
package com.tencent.qqlive.mediaplayer.playernative;

public class PlayerNative {
    public static String getPlayerVersion() {
        return "standin-1.0";
    }
}
