/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

/** A DLNA device found on the network. */
public class TVK_DlnaDevice {
    private String id = "";
    private String name = "";

    public TVK_DlnaDevice() {
    }

    public TVK_DlnaDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
