package com.tencent.mid.api;

/**
 * Stand-in for the outside device-id (MID) library: it keeps the MID server address that the SDK
 * sets. Nothing in the SDK asks it for a device id, so it sends nothing.
 */
public class MidService {
    private static volatile String sMidRequestUrl = "";

    public static void setMidRequestUrl(String url) {
        sMidRequestUrl = url == null ? "" : url;
    }
}
