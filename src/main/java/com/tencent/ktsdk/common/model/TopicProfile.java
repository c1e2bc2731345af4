/*
 * Parcelable description of a topic: id, names, titles, sync time, background picture and an
 * ordered list of ModToken entries, plus a per-template version map and a share URL that live only
 * in memory. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: id, English name, sync time, timestamp, title, subtitle, type name, background picture,
 * then the token list. HeaderDetail is a plain immutable holder, and ModToken parcels its topic
 * id, index and type the same way.
 */
package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TopicProfile implements Parcelable {

    /**
     * Rebuilds a profile through the Parcel constructor; newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<TopicProfile> CREATOR = new Parcelable.Creator<TopicProfile>() {
        @Override
        public TopicProfile[] newArray(int size) {
            return new TopicProfile[size];
        }

        @Override
        public TopicProfile createFromParcel(Parcel source) {
            final TopicProfile topic = new TopicProfile(source);
            return topic;
        }
    };
    private final String mId;
    private final String mEnName;
    private final Date mSyncTime;
    private final long mTimeStamp;
    private final String mSubTitle;
    private final String mTypeName;
    private final String mTitle;
    private final String mBackgroundPic;
    /**
     * Not final because writeToParcel replaces a null list with an empty one; it is null only
     * after construction from a null Parcel.
     */
    private ArrayList<ModToken> mTokenList;
    // 此主题中用到的分享URL中使用到的模版的版本号集合，用以比较检测是否有更新
    private HashMap<String, String> mDisplayTempleVers = new HashMap<String, String>();
    /**
     * Neither written nor read by the parcel methods, so it is lost when the object crosses a
     * Parcel; the template version map is lost the same way.
     */
    private String mShareTargetUrl;

    /**
     * Reads in exactly the order writeToParcel writes; changing either side without the other
     * shifts every later value. A null source leaves every field null or zero, including the token
     * list.
     */
    public TopicProfile(final Parcel source) {
        if (source != null) {
            mId = source.readString();
            mEnName = source.readString();
            mSyncTime = (Date) source.readSerializable();
            mTimeStamp = source.readLong();
            mTitle = source.readString();
            mSubTitle = source.readString();
            mTypeName = source.readString();
            mBackgroundPic = source.readString();
            mTokenList = new ArrayList<ModToken>();
            // Fills a fresh list through ModToken.CREATOR; an empty written list gives an empty
            // list, not null.
            source.readTypedList(mTokenList, ModToken.CREATOR);
        } else {
            mId = null;
            mEnName = null;
            mSyncTime = null;
            mTimeStamp = 0;
            mTitle = null;
            mSubTitle = null;
            mTypeName = null;
            mBackgroundPic = null;
            mTokenList = null;
        }
    }

    /**
     * Argument order differs from the parcel order: title and subTitle come before syncTime and
     * timeStamp. The token list starts empty, never null.
     */
    public TopicProfile(final String id, final String enName, final String title, final String subTitle,
                        final Date syncTime, final long timeStamp, final String typeName, final String bkPic) {
        mId = id;
        mEnName = enName;
        mSyncTime = syncTime;
        mTimeStamp = timeStamp;
        mTitle = title;
        mSubTitle = subTitle;
        mTypeName = typeName;
        mBackgroundPic = bkPic;
        mTokenList = new ArrayList<TopicProfile.ModToken>();
    }

    /**
     * Counts 0 when the list is null, which happens only after construction from a null Parcel.
     */
    public int getmModTokenCount() {
        return mTokenList == null ? 0 : mTokenList.size();
    }

    public String getShareTargetUrl() {
        return mShareTargetUrl;
    }

    public void setShareTargetUrl(final String targetUrl) {
        mShareTargetUrl = targetUrl;
    }

    public String getTopicId() {
        return mId;
    }

    public String getEnName() {
        return mEnName;
    }

    public Date getSyncTime() {
        return mSyncTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getBackgroundPic() {
        return mBackgroundPic;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }


    /**
     * Returns the template ids recorded by setDisplayTempleVersion, in HashMap key order, or null
     * rather than an empty array when none were set. For example after versions for "a" and "b",
     * the result holds both ids in no fixed order.
     */
    public String[] getNeedUpdateTempleIds() {

        String id[] = null;
        Set<String> idSet = null;

        idSet = mDisplayTempleVers.keySet();
        if (idSet != null && !idSet.isEmpty()) {
            id = new String[idSet.size()];
            id = idSet.toArray(id);
        } else {
            id = null;
        }

        return id;
    }

    /**
     * Appends the token, duplicates and null included, and returns true even when the list is null
     * and nothing was stored.
     */
    public boolean addModToken(final ModToken modToken) {
        if (mTokenList != null) {
            mTokenList.add(modToken);
        }
        return true;
    }

    /**
     * Returns the live list, so changes made through it alter what writeToParcel writes; it may be
     * null as described for the count.
     */
    public ArrayList<ModToken> getModTokenList() {
        return mTokenList;
    }

    /**
     * Stores the version as its decimal text, replacing any earlier value for the same id; for
     * example 5 is kept as "5".
     */
    public void setDisplayTempleVersion(final String templeId, final int ver) {
        mDisplayTempleVers.put(templeId, Integer.toString(ver));
    }

    /**
     * Parses the stored text back to an int and gives -1 when nothing is stored: after
     * setDisplayTempleVersion("a", 3), "a" gives 3 and "b" gives -1. A stored -1 cannot be told
     * apart from a missing entry.
     */
    public int getDisplayTempleVersion(final String templeId) {
        int ver = -1;
        String verStr = mDisplayTempleVers.get(templeId);
        if (verStr == null) {
            ver = -1;
        } else {
            try {
                ver = Integer.valueOf(verStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ver = -1;
            }
        }
        return ver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Null strings become "" so the reader always gets a string back; a round trip therefore
        // turns null into "". The sync time goes as a Serializable and may be null.
        dest.writeString(mId == null ? "" : mId);
        dest.writeString(mEnName == null ? "" : mEnName);
        dest.writeSerializable(mSyncTime);
        dest.writeLong(mTimeStamp);
        dest.writeString(mTitle == null ? "" : mTitle);
        dest.writeString(mSubTitle == null ? "" : mSubTitle);
        dest.writeString(mTypeName == null ? "" : mTypeName);
        dest.writeString(mBackgroundPic == null ? "" : mBackgroundPic);
        // Swapping a null list for an empty one gives the reader a zero-length list, and it also
        // changes this object's own state.
        if (mTokenList == null) {
            mTokenList = new ArrayList<TopicProfile.ModToken>();//新建一个 防止空指针
        }
        dest.writeTypedList(mTokenList);
    }

    /* 该主题首段节目信息 */
    public static class HeaderDetail {

        /** 有可预约数据. */
        public static final int TOPIC_VIDEO_DESCRIBE_TYPE_COVER = 1;
        /** 有直播了预告数据，请求预告接口. */
        public static final int TOPIC_VIDEO_DESCRIBE_TYPE_PREVUE = 3;
        /** 有检阅数据，请求检阅接口. */
        public static final int TOPIC_VIDEO_DESCRIBE_TYPE_RESVER = 4;
        /** 有合集数据，显示合集内容，请求合集接口. */
        public static final int TOPIC_VIDEO_DESCRIBE_TYPE_COLUMN = 5;
        /** 有直播数据. */
        public static final int TOPIC_VIDEO_DESCRIBE_TYPE_LIVE = 0;

        /** 直播预告标题. */
        public final String mTitle;
        /** 预约状态，true-已预约， false-未预约. */
        public final boolean mSubscribCapcity;
        /** 看点描述数据类型(0-直播、1-预约、2-回顾、3-预告、4-检阅、5-合集). */
        public final int mSubscribType;
        /** 推荐给用户的直播图片Url. */
        public final String mImgUrl;
        /** 回顾的预约 ID. */
        public final String mSubScribeCoverId;
        /** 匹配合集. */
        public final int mSubScribeColumnId;
        /** 合集预约.cid. */
        public final String mCollectCoverId;
        /** 合集预约.标题. */
        public final String mCollectCoverTitle;
        /** 合集预约.图片 . */
        public final String mCollectCoverImgurl;
        /** 推荐给用户的直播节目的时间. */
        public final long mTimestamp;

        /**
         * subScribeId is the fourth argument but fills mSubScribeCoverId, while imgUrl, the fifth,
         * fills mImgUrl; callers must follow this parameter order, not the field order.
         */
        public HeaderDetail(final String title, final boolean subscribCapcity,
                            final int subscribType, final String subScribeId,
                            final String imgUrl, final int columnId,
                            final String cid, final String ctitle, final String curl,
                            final long timestamp) {
            this.mTitle = title;
            this.mSubscribCapcity = subscribCapcity;
            this.mSubscribType = subscribType;
            this.mImgUrl = imgUrl;
            this.mSubScribeCoverId = subScribeId;
            this.mSubScribeColumnId = columnId;
            this.mCollectCoverId = cid;
            this.mCollectCoverTitle = ctitle;
            this.mCollectCoverImgurl = curl;
            this.mTimestamp = timestamp;
        }
    }

    /**
     * One module entry of a topic: the topic it belongs to, its position index and its type
     * string, usually one of the TOKEN_TYPE_* values, though nothing checks it.
     */
    public static class ModToken implements Parcelable {

        public static final String TOKEN_TYPE_HEADER_CMS = "zt_c_55";//新CMS 推送类型 ，不带jimu头像
        public static final String TOKEN_TYPE_LIVE_CMS = "zt_c_54";//新CMS 推送类型 ，不带jimu头像
        public static final String TOKEN_TYPE_VOD_CMS = "zt_c_53";//点播
        public static final String TOKEN_TYPE_WORD_PIC = "mod_word_and_pic";//文字图片 ，不带jimu头像
        public static final String TOKEN_TYPE_HEADER_JIMU = "mod_first_figure";//jimu 推送类型
        public static final String TOKEN_TYPE_TV_HEADER_JIMU = "mod_tv_first_figure";//电视端jimu 单节目 推送类型
        public static final String TOKEN_TYPE_LIVE_JIMU = "mod_video_live";//jimu的直播类型
        public static final String TOKEN_TYPE_SEPARATION = "mod_section_separation";//分割条
        public static final String TOKEN_TYPE_VIDEO_LIST = "mod_video_list";//视频列表，可以是播放记录
        public static final String TOKEN_TYPE_TV_VIDEO_LIST = "mod_tv_video_list";//电视端专用视频列表，只支持带部分jimu模板，其他模板不支持
        public static final String TOKEN_TYPE_HOR_PIC = "hor_pic_modlist";//HOR_PIC
        public static final String TOKEN_TYPE_LIVE_COMMENTOR = "type_29"; //梦工厂—主持人直播（节目单）
        public static final String TOKEN_TYPE_LIVE_PIC = "type_28"; //梦工厂—图片直播（头图+节目单）
        public static final String TOKEN_TYPE_LIVE_RECORDS = "type_30";  // 咪哒—教学录播

        public static final Parcelable.Creator<ModToken> CREATOR = new Parcelable.Creator<ModToken>() {
            @Override
            public ModToken[] newArray(int size) {
                return new ModToken[size];
            }

            @Override
            public ModToken createFromParcel(Parcel source) {
                return new ModToken(source);
            }
        };
        private final int mIndex;
        private final String mType;
        private final String mTopicId;
        private String mUsedTempleList;

        public ModToken(final String topicId, final int index, final String type) {
            mTopicId = topicId;
            mIndex = index;
            mType = type;
        }

        /**
         * Reads topic id, index and type in the order writeToParcel writes them.
         */
        public ModToken(final Parcel in) {
            mTopicId = in.readString();
            mIndex = in.readInt();
            mType = in.readString();
        }

        /**
         * The key is the index as decimal text, for example index 12 gives "12"; topic id and type
         * play no part, so tokens of different topics with equal indexes share a key.
         */
        public String genarateContentRequestKey() {
            return Integer.toString(mIndex);
        }

        public String getType() {
            return mType;
        }

        public String getTopicId() {
            return mTopicId;
        }

        public int getId() {
            return mIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Null strings are written as "", so a parceled token comes back with "" instead of
            // null.
            dest.writeString(mTopicId == null ? "" : mTopicId);
            dest.writeInt(mIndex);
            dest.writeString(mType == null ? "" : mType);
        }
    }
}
