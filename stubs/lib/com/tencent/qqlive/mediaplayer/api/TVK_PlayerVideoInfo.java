/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

/** The video to play: its vid, its cover (cid), and the report string the SDK attaches. */
public class TVK_PlayerVideoInfo {
    private String cid = "";
    private String vid = "";
    private String reportExtraInfo = "";
    private int playWindowType;

    public TVK_PlayerVideoInfo() {
    }

    public TVK_PlayerVideoInfo(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getReportExtraInfo() {
        return reportExtraInfo;
    }

    public void setReportExtraInfo(String reportExtraInfo) {
        this.reportExtraInfo = reportExtraInfo;
    }

    public int getPlayWindowType() {
        return playWindowType;
    }

    public void setPlayWindowType(int playWindowType) {
        this.playWindowType = playWindowType;
    }
}
