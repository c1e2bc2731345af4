/*
 * One row of recommended items: an ordered list of BaseVideoItem plus the row's name, type,
 * picture layout string and the target of its "more" button. Items are added in order with
 * addVideoItem and read back by index with getVideoItem or as the whole list; the other members
 * are plain setters and getters with no checks.
 */
package com.tencent.ktsdk.common.model;

import com.tencent.ktsdk.common.utils.QQLiveUtils;

import java.util.ArrayList;

/**
 * 视频分组信息：一个分组相当与一行
 */
public class VideoGroup {

    /** 未分组 */
    public static final int UNKNOWN = -1;

    /** 一行最大图片数 */
    public static final int GROUP_MAXSIZE = 3;
    /** 三行三个图, 第二行带三级节目单 */
    public static final String GROUP_PICTYPE_3_3_3 = "3+3+3";

    /** 第一行是大图 */
    public static final String GROUP_PICTYPE_1_3_3 = "1+3+3";

    /** 第一行是大图.左下是活动图、右下是直播图 */
    public static final String GROUP_PICTYPE_3_3_1 = "3+3+1";

    /**
     * Meant to hold one of the GROUP_PICTYPE_* strings, but setGroupPicType stores any value as
     * given.
     */
    private String mGroupPicType;

    /** 分组名称(只有一些特殊情况下才会有值，如排行榜的分组信息、地区分组信息) */
    private String groupName;
    /** 分组类型(如gp_1代表分组1) */
    private String groupType;
    /** 更多项标题 */
    private String moreTitle;
    /** 更多项按钮的跳转ID(如频道名、合辑ID、跳转URL等,根据点击类型而定 */
    private String moreId;
    /** 更多项按钮的跳转URL */
    private String moreUrl;
    /** 更多项按钮的跳转类型 */
    private int moreType;
    /** 更多项点击目标类型(0-普通 1-合辑 2-专辑(推荐接口返回的专辑cover_id是列表中未返回的，不能跳转详情页，使用该校验)) */
    private int clickTarget;

    /** 视频列表 */
    private ArrayList<BaseVideoItem> mItems = new ArrayList<BaseVideoItem>();

    /** 设置分组名称 */
    public void setGroupName(String name) {
        groupName = name;
    }

    /** 获取分组名称 */
    public String getGroupName() {
        return groupName;
    }

    /** 获取更多项标题 */
    public String getMoreTitle() {
        return moreTitle;
    }

    /** 设置更多项标题 */
    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    /** 获取推荐视频列表 */
    public ArrayList<BaseVideoItem> getVideoList() {
        // Returns the group's own list, not a copy, so changes made through it change the group.
        return mItems;
    }

    /** 添加推荐视频 */
    public void addVideoItem(BaseVideoItem item) {
        // Appends without any size check, so a group can hold more than GROUP_MAXSIZE items.
        mItems.add(item);
    }

    /** 获取推荐视频个数 */
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /** 根据索引获取推荐视频 */
    public BaseVideoItem getVideoItem(int index) {
        // A negative index, or a list that QQLiveUtils.isEmpty reports as empty, gives null
        // instead of throwing.
        if (index < 0 || QQLiveUtils.isEmpty(mItems)) {
            return null;
        }

        // An index past the end also gives null; for example with three items, index 2 returns the
        // last one and index 3 returns null.
        if (index < mItems.size()) {
            return mItems.get(index);
        } else {
            return null;
        }
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    public String getMoreId() {
        return moreId;
    }

    public void setMoreId(String moreId) {
        this.moreId = moreId;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public int getClickTarget() {
        return clickTarget;
    }

    public void setClickTarget(int clickTarget) {
        this.clickTarget = clickTarget;
    }

    public String getGroupPicType() {
        return mGroupPicType;
    }

    public void setGroupPicType(String mGroupPicType) {
        this.mGroupPicType = mGroupPicType;
    }

}
