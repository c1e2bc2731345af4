package com.tencent.ktsdk.rotate.player;

/**
 * A tag of a channel, such as its VIP mark; the info view shows the first tag's text.
 */
public class RotateChannelTag {
    private String tagDesc;
    private int tagId;

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
