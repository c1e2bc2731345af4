/*
 * Keeps one focus-ad rotation counter per channel key. A new key is seeded with a random start
 * from 0 to 99, and each call to addChannelFocusRound advances the count by one, wrapping at
 * 10000.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 各频道焦点广告的轮播轮次
 */
public class TadPlayRound implements Serializable {
    private static final long serialVersionUID = 1729921082265346339L;

    private Hashtable<String, Integer> channelFocusMap;

    public TadPlayRound() {
        channelFocusMap = new Hashtable<String, Integer>();
    }

    public int getChannelFocusRound(String key) {
        // A null or empty key gets round 0 and is never stored, which also keeps null out of the
        // Hashtable.
        if(TextUtils.isEmpty(key)) {
            return 0;
        }
        if(channelFocusMap.containsKey(key)) {
            return channelFocusMap.get(key).intValue();
        }else {
            // Reading an unknown key stores the random seed, so later reads return the same value.
            int round = (int) (Math.random() * 100);
            channelFocusMap.put(key, round);
            return round;
        }
    }

    public void addChannelFocusRound(String key) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        int round = 0;
        if(channelFocusMap.containsKey(key)) {
            round = channelFocusMap.get(key).intValue();
            // For example, 9999 advances to 0; a key never read before gets a fresh random seed
            // instead of 1.
            round = (round + 1) % 10000;
        }else {
            round = (int) (Math.random() * 100);
        }
        channelFocusMap.put(key, round);
    }

    @Override
    public String toString() {
        return "" + channelFocusMap;
    }
}
