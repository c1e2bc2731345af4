/*
 * Parcelable episode item whose id is its vid. The creator reads cover id, vid, title, charge
 * flag, trailer flag, play status, tips and short title in the order writeToParcel writes them;
 * totalTime, start and end are not parceled. Subclasses such as SingleVideo inherit this creator,
 * so they come back as plain Video objects.
 */
package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单集视频
 */
public class Video extends BaseVideoItem implements Parcelable {
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }

        @Override
        public Video createFromParcel(Parcel source) {
            // A new Video sets ctype to 7, so the type value comes from construction rather than
            // from the parcel.
            Video video = new Video();
            video.cover_id = source.readString();
            video.vid = source.readString();
            video.title = source.readString();
            // Booleans travel as ints: writeToParcel sends 1 or 0, and any non-zero value reads as
            // true.
            video.isCharge = source.readInt() != 0;
            video.isTrailer = source.readInt() != 0;
            video.playStatus = source.readInt();
            video.tips = source.readString();
            video.vStitle = source.readString();
            return video;
        }
    };

    public boolean isCharge; // 是否要vip,收费
    public int playStatus; // 资源限制信息
    public String tips; // 限制提示语
    public String totalTime;
    public String start;
    public String end;

    public Video() {

        ctype = 7;
    }

    @Override
    public String getId() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsTrailor(boolean isTrailor) {
        this.isTrailer = isTrailor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings go out as "", so after a round trip those fields are "" rather than null.
        dest.writeString(cover_id == null ? "" : cover_id);
        dest.writeString(vid == null ? "" : vid);
        dest.writeString(title == null ? "" : title);
        dest.writeInt(isCharge ? 1 : 0);
        dest.writeInt(isTrailer ? 1 : 0);
        dest.writeInt(playStatus);
        dest.writeString(tips == null ? "" : tips);
        dest.writeString(vStitle == null ? "" : vStitle);
    }
}
