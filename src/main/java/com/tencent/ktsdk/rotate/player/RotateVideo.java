/*
 * Plain data holder for one play-list program, filled through setters and read through getters. It
 * does no checking of its own, so empty titles or negative times are kept exactly as given.
 */
package com.tencent.ktsdk.rotate.player;

/**
 * One program of a channel's play list. playTime is when it starts on the channel and duration
 * how long it runs, both in seconds; timeOffset is where the program starts in the video.
 */
public class RotateVideo {
    private String svid;
    private String title;
    private int type;
    private String secondTitle;
    private String pic_228_128;
    private String pic_640_360;
    private int uhd_flag;
    /**
     * Start of the program on the channel; the program ends at playTime + duration, so a playTime
     * of 3600 with a duration of 1800 ends at 5400.
     */
    private long playTime;
    private long duration;
    /**
     * An int, unlike the two long times above; a program that starts 120 seconds into its video
     * holds 120 here.
     */
    private int timeOffset;
    private int drm;
    private String cid;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setPic_228_128(String pic_228_128) {
        this.pic_228_128 = pic_228_128;
    }

    public void setPic_640_360(String pic_640_360) {
        this.pic_640_360 = pic_640_360;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
