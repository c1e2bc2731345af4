/*
 * Holds one channel's cached ad slots: a stream and a focus TadItem plus picture, sponsored and
 * splash slots. Only channel, streamAd and focusAd survive serialization, because the other three
 * are transient. merge overlays a newer item's stream and focus slots onto this one.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class ChannelAdItem implements Serializable {
    private static final long serialVersionUID = -403246324521102665L;
    private String            channel;
    /**
     * 信息流普通样式广告
     */
    private TadItem           streamAd;
    /**
     * 焦点图广告
     */
    private TadItem           focusAd;

    /**
     * 使用图片样式的广告
     */
    private transient TadItem picAd;

    /**
     * 赞助广告
     */
    private transient TadItem sponsoredAd;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public TadItem getStreamAd() {
        return streamAd;
    }

    public void setStreamAd(TadItem adItem) {
        this.streamAd = adItem;
    }

    public TadItem getFocusAd() {
        return focusAd;
    }

    public void setFocusAd(TadItem adItem) {
        this.focusAd = adItem;
    }

    public TadItem getPicAd() {
        return picAd;
    }

    public void setPicAd(TadItem adItem) {
        this.picAd = adItem;
    }

    public TadItem getSponsoredAd() {
        return sponsoredAd;
    }

    public void setSponsoredAd(TadItem sponsoredAd) {
        this.sponsoredAd = sponsoredAd;
    }

    /**
     * Transient like picAd and sponsoredAd, so it reads back as null after deserialization and
     * must be set again.
     */
    private transient TadItem splashAd;

    public TadItem getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(TadItem splashAd) {
        this.splashAd = splashAd;
    }

    /**
     * Each slot is replaced only when the incoming one is non-null, so an update carrying just a
     * focus ad keeps the current stream ad. A null argument changes nothing, and the transient
     * slots are never merged.
     */
    public void merge(ChannelAdItem adItem) {
        if (adItem != null) {
            if (adItem.streamAd != null) {
                this.streamAd = adItem.streamAd;
            }
            if (adItem.focusAd != null) {
                this.focusAd = adItem.focusAd;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(channel);
        sb.append(",Focus:").append(focusAd);
        sb.append(",Stream:").append(streamAd);
        return sb.toString();
    }
}
