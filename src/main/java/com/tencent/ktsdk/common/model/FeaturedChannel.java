/*
 * Describes a channel entry placed either in the featured navigation or on the more-channels page,
 * which status tracks. The identity fields are final, while inNav, imgUrl and status can change.
 * setInNav keeps status in step with inNav.
 */
package com.tencent.ktsdk.common.model;

import android.text.TextUtils;

public class FeaturedChannel {

    /** 在精彩推荐里 */
    public static int ITEM_IN_NAV = 0;
    /** 在更多频道里 */
    public static int ITEM_IN_MORE = 1;
    /** 当前对象不存在于Nav或MorePage */
    public static int ITEM_IN_NONE = -1;

    public final int type;
    public final int pos;
    public final String topicId;
    public final String channelName;
    public final String englishName;

    private boolean inNav;
    private String imgUrl;
    private int status;

    public FeaturedChannel(int status) {
        // Builds a placeholder with type -1, pos 0 and null strings, so isValidateItem returns
        // false for it.
        this(-1, 0, null, null, null, null, status);
    }

    public FeaturedChannel(int type, int pos, String topicId, String channelName,
                           String englishName, String imgUrl) {
        // Status starts as ITEM_IN_NONE and inNav as false.
        this(type, pos, topicId, channelName, englishName, imgUrl, ITEM_IN_NONE);
    }

    public FeaturedChannel(int type, int pos, String topicId, String channelName,
                           String englishName, String imgUrl,
                           int status) {
        this.type = type;
        this.pos = pos;
        this.topicId = topicId;
        this.channelName = channelName;
        this.englishName = englishName;
        this.imgUrl = imgUrl;
        this.status = status;
    }

    /**
     * Copies every field, including inNav, imgUrl and status, so later setter calls on either
     * object do not affect the other.
     */
    public FeaturedChannel(FeaturedChannel clone) {
        this.type = clone.type;
        this.pos = clone.pos;
        this.topicId = clone.topicId;
        this.channelName = clone.channelName;
        this.englishName = clone.englishName;
        this.inNav = clone.inNav;
        this.imgUrl = clone.imgUrl;
        this.status = clone.status;
    }

    public boolean isValidateItem() {
        return !TextUtils.isEmpty(this.topicId);
    }

    public boolean isInNav() {
        return inNav;
    }

    public void setInNav(boolean inNav) {
        this.inNav = inNav;
        // true maps to ITEM_IN_NAV and false to ITEM_IN_MORE, so after this call status is never
        // ITEM_IN_NONE.
        if (this.inNav) {
            status = ITEM_IN_NAV;
        } else {
            status = ITEM_IN_MORE;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Does not update inNav, so setting ITEM_IN_NAV here leaves isInNav unchanged.
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
