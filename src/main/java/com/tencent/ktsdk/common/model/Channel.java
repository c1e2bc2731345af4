/*
 * Describes one channel (ids, names, type, images, category and sort settings) as a parcelable
 * data holder. Its CREATOR is set in a static block from ParcelableObject's CreatorImpl for the
 * Channel class.
 */
package com.tencent.ktsdk.common.model;

public class Channel extends ParcelableObject {

    public static final int ChannelType_LongVideo = 0;
    public static final int ChannelType_ShortVideo = 1;
    public static final int ChannelType_Live = 2;

    public static final String C_LONG_VIDEO = "长视频";
    public static final String C_SHORT_VIDEO = "短视频";
    public static final String C_LIVE = "直播";

    static {
        // Runs once when the class loads, so CREATOR is assigned before any code can unparcel a
        // Channel.
        CREATOR = new Channel.CreatorImpl<Channel>(Channel.class);
    }

    /**
     * 频道ID
     */
    public String channelId;

    /**
     * 频道英文名称
     */
    public String englishName;

    /**
     * 频道类型
     */
    public int channelType;

    public String listParam;

    public String channelName;
    public String showName;
    public String smallImageUrl;
    public String bigImageUrl;
    public String topicId;

    public int typeCode;

    /**
     * Positions 0 to 4 within sortList, following the order given in the comment below: type,
     * area, year, sort and page.
     */
    public static final int CategoryIndex_BY_TYPE = 0;
    public static final int CategoryIndex_BY_AREA = 1;
    public static final int CategoryIndex_BY_YEAR = 2;
    public static final int CategoryIndex_BY_SORT = 3;
    public static final int CategoryIndex_BY_PAGE = 4;

    /**
     * sortList字段中每个值所代表含义的索引 as follows:
     * [type_code,area_code,year_code,sort,page_num]
     */

    /**
     * 单个视频模板id云控配置,模板化
     */
    public int versionIndex;
    /**
     * 多个视频模板id云控配置,模板化
     */
    public int versionList;

    public int categoryId;

    /**
     * 当前频道是否隐藏
     */
    public boolean hide;

    public String sortList;

}
