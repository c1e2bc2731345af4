/*
 * Carries dynamic configuration through Parcels: the playback-disabled and startup-disabled
 * switches with a tip text, the main UI update interval, a definition JSON string and a list of
 * rule tokens. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. RulesToken is an immutable id, name and rule triple that is parcelled inside the list.
 */
package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 通用配置（动态配置相关）
 *
 */
public class CommonConfig implements Parcelable {

    /**
     * 限制播放开关
     */
    private boolean isDisablePlay = false;

    /**
     * 是否禁用外部唤起
     */
    private boolean disable_startup = false;

    private String disable_tips = "";

    /**
     * 主页mainui更新间隔
     */
    private int mainUIUpdateInterval = 900;

    public ArrayList<RulesToken> mTokenList = new ArrayList<RulesToken>();

    public CommonConfig() {
        // definitionJson has no initializer, so without this line a default-constructed config
        // would return null from getDefinitionJson.
        definitionJson = "";
    }
    /**
     * 画质列表
     */
    private String definitionJson;

    @SuppressWarnings("unchecked")
    public CommonConfig(Parcel source) {
        // Field initializers run before this body, so mTokenList is already an empty list that
        // readTypedList appends to, and the other defaults are overwritten by the parcelled
        // values.
        isDisablePlay = (source.readByte() != 0);
        disable_startup = (source.readByte() != 0);
        mainUIUpdateInterval = source.readInt();
        disable_tips = source.readString();
        source.readTypedList(mTokenList, RulesToken.CREATOR);
        definitionJson = source.readString();
    }

    public CommonConfig(boolean isDisPlay, boolean isDisStartUp, int interval,String disTips, String definitionJson) {
        this.isDisablePlay = isDisPlay;
        this.disable_startup = isDisStartUp;
        this.mainUIUpdateInterval = interval;
        this.disable_tips = disTips;
        this.mTokenList = new ArrayList<RulesToken>();
        this.definitionJson = definitionJson;
    }

    public boolean isDisablePlay() {
        return this.isDisablePlay;
    }

    public void setDisablePlay(boolean isDisable) {
        this.isDisablePlay = isDisable;
    }

    public int getMainUIUpdateInterval() {
        return this.mainUIUpdateInterval;
    }

    /**
     * Example: 0 returns at once, 120 or -5 leave the current value (900 by default) in place, and
     * 300 replaces it.
     */
    public void setMainUIUpdateInterval(int interval) {
        // 为0时不处理
        if (interval == 0)
            return;
        // 不大于180不生效，保留原值
        if (interval > 180)
            this.mainUIUpdateInterval = interval;
    }

    public String getDisableTips() {
        return this.disable_tips;
    }

    public void setDisableTips(String disableTips) {
        this.disable_tips = disableTips;
    }

    public boolean isDisableStartup() {
        return this.disable_startup;
    }

    public void setDisableStartup(boolean isDisableStartup) {
        this.disable_startup = isDisableStartup;
    }

    /**
     * Always returns true, whether or not the token was added. The add is skipped only when
     * mTokenList has been set to null.
     */
    public boolean addItemToken(RulesToken modToken) {
        if (mTokenList != null) {
            mTokenList.add(modToken);
        }

        return true;
    }

    public void setVideoDefinition(String video_definition) {
        this.definitionJson = video_definition;
    }

    public String getDefinitionJson() {
        return this.definitionJson;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isDisablePlay ? 1 : 0));
        dest.writeByte((byte) (disable_startup ? 1 : 0));
        dest.writeInt(mainUIUpdateInterval);
        // Unlike the other models, nulls are not replaced here, so a null disable_tips or
        // definitionJson survives the round trip as null.
        dest.writeString(disable_tips);
        // Each token is written through RulesToken.writeToParcel, which the constructor reverses
        // with RulesToken.CREATOR.
        dest.writeTypedList(mTokenList);
        dest.writeString(definitionJson);
    }

    public static final Parcelable.Creator<CommonConfig> CREATOR = new Parcelable.Creator<CommonConfig>() {
        public CommonConfig createFromParcel(Parcel source) {
            CommonConfig mod = new CommonConfig(source);
            return mod;
        }

        public CommonConfig[] newArray(int size) {
            return new CommonConfig[size];
        }
    };

    public static class RulesToken implements Parcelable {
        public static final String CONFIGU_PAGE_ID = "c_id";
        public static final String CONFIGU_PAGE_NAME = "c_name";
        public static final String CONFIGU_PAGE_RULE = "c_rule";

        public final int mID;
        public final String mName;
        public final String mRule;

        public RulesToken(int id, String name, String rule) {
            mID = id;
            mName = name;
            mRule = rule;
        }

        public RulesToken(Parcel in) {
            mID = in.readInt();
            mName = in.readString();
            mRule = in.readString();
        }

        public static final Creator<RulesToken> CREATOR = new Creator<RulesToken>() {
            public RulesToken createFromParcel(Parcel 
            		source) {
                RulesToken mod = new RulesToken(source);
                return mod;
            }

            public RulesToken[] newArray(int size) {
                return new RulesToken[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mID);
            // A null name or rule becomes an empty string, while mID is written as it is.
            dest.writeString(null != mName ? mName : "");
            dest.writeString(null != mRule ? mRule : "");
        }
    }

}
