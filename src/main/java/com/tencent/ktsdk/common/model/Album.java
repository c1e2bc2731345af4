/*
 * Holds the metadata of one album (cover) and carries it across Android Parcel boundaries.
 * writeToParcel flattens selected own and inherited fields into a fixed sequence, and CREATOR
 * rebuilds a new Album by reading that same sequence back. The two methods must therefore list
 * fields in identical order and type. The cover_id inherited from BaseVideoItem serves as the
 * album's id.
 */
package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Album extends BaseVideoItem implements Parcelable {

    public String actors;

    public String area;

    public String directors;

    public String edition;

    public String score;

    public String brief; // 简短介绍文字

    public String tactor; // 配音人

    public String firstVid; // 第一个视频id

    public String trailerVid; // 第一个预告片的vid

    public String trailerTitle; // 第一个预告片的标题

    public String imdb;

    public int orderValidDay;

    public String payExprieTime;

    public int payExpireType;// 付费到期类型

    public int payStatus;

    public int singlePrice;

    public int vipPrice;

    public String year;

    public String timelong;// 总时长

    public boolean isDrm;

    public String subType;
    public String checkuptime;
    public String epnum;
    public String publishdate;
    public boolean isSSeries;
    public String s_pic_url;

    public Album() {
        // Sets ctype to 0, replacing BaseVideoItem's default of -1. Because ctype is not
        // parcelled, every Album rebuilt by CREATOR also gets 0 here, and its imageTags stay null.
        imageTags = null;
        ctype = 0;
    }

    @Override
    public String getId() {
        // The album is identified by its cover id rather than by vid, whereas Live returns vid.
        return cover_id;
    }

    public boolean isTrailorCover;

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {

        // Reads the values in exactly the order writeToParcel wrote them, so inserting or moving
        // one read shifts every later field. trailerTitle, isTrailorCover and the BaseVideoItem
        // fields other than cover_id, vid, title and secondTitle are not read, so they keep their
        // defaults.
        public Album createFromParcel(Parcel source) {
            Album album = new Album();
            album.actors = source.readString();
            album.area = source.readString();
            album.tactor = source.readString(); // 配音人

            album.directors = source.readString();
            album.edition = source.readString();
            album.score = source.readString();
            album.brief = source.readString();
            album.firstVid = source.readString();
            album.imdb = source.readString();
            album.payStatus = source.readInt();
            album.orderValidDay = source.readInt();
            album.payExpireType = source.readInt();
            album.payExprieTime = source.readString();
            album.singlePrice = source.readInt();
            album.vipPrice = source.readInt();
            album.year = source.readString();
            album.timelong = source.readString();
            // Booleans travel as ints: writeToParcel writes 1 for true and 0 for false, and any
            // positive value reads back as true.
            album.isDrm = source.readInt() > 0 ? true : false;
            album.subType = source.readString();
            album.checkuptime = source.readString();
            album.epnum = source.readString();
            album.publishdate = source.readString();
            album.isSSeries = source.readInt() > 0 ? true : false;
            album.s_pic_url = source.readString();
            album.trailerVid = source.readString();
            album.cover_id = source.readString();
            album.vid = source.readString();
            album.title = source.readString();
            album.secondTitle = source.readString();
            return album;
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Each string is replaced by an empty string when null, so a field that was null comes
        // back as "" after a round trip, never as null.
        dest.writeString(null != actors ? actors : "");
        dest.writeString(null != area ? area : "");
        dest.writeString(null != tactor ? tactor : "");

        dest.writeString(null != directors ? directors : "");
        dest.writeString(null != edition ? edition : "");
        dest.writeString(null != score ? score : "");
        dest.writeString(null != brief ? brief : "");
        dest.writeString(null != firstVid ? firstVid : "");
        dest.writeString(null != imdb ? imdb : "");

        dest.writeInt(payStatus);
        dest.writeInt(orderValidDay);
        dest.writeInt(payExpireType);
        dest.writeString(null != payExprieTime ? payExprieTime : "");

        dest.writeInt(singlePrice);
        dest.writeInt(vipPrice);
        dest.writeString(null != year ? year : "");
        dest.writeString(null != timelong ? timelong : "");

        dest.writeInt(isDrm ? 1 : 0);
        dest.writeString(null != subType ? subType : "");
        dest.writeString(null != checkuptime ? checkuptime : "");
        dest.writeString(null != epnum ? epnum : "");
        dest.writeString(null != publishdate ? publishdate : "");
        dest.writeInt(isSSeries ? 1 : 0);
        dest.writeString(null != s_pic_url ? s_pic_url : "");

        // The inherited fields are written last. A new field must be written and read at the same
        // position in both methods.
        dest.writeString(null != trailerVid ? trailerVid : "");
        dest.writeString(null != cover_id ? cover_id : "");
        dest.writeString(null != vid ? vid : "");
        dest.writeString(null != title ? title : "");
        dest.writeString(null != secondTitle ? secondTitle : "");
    }
}
