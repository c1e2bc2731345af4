package com.tencent.ktsdk.main.sdk_interface.player;

/** The video to play: its vid, its cover (cid), and the report string the SDK attaches. */
public class KTTV_PlayerVideoInfo {
    private String cid = "";
    private String vid = "";
    private String reportExtraInfo = "";

    public KTTV_PlayerVideoInfo() {
    }

    public KTTV_PlayerVideoInfo(String cid, String vid) {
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
}
