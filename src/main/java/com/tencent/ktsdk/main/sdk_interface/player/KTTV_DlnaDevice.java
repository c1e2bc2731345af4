/*
 * Plain id and name pair for one DLNA device; DataClassConvertUtil copies it to and from the
 * player's TVK_DlnaDevice.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

/** A DLNA device found on the network. */
public class KTTV_DlnaDevice {
    /**
     * Both fields start empty rather than null, but the setters and the two-argument constructor
     * accept null as given.
     */
    private String id = "";
    private String name = "";

    public KTTV_DlnaDevice() {
    }

    public KTTV_DlnaDevice(String id, String name) {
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
