/*
 * Video subtype adding duration, singer, area, view counts and DRM, download and play flags; none
 * of these are parceled by the inherited writeToParcel.
 */
package com.tencent.ktsdk.common.model;

/**
 * 电影
 */
public class SingleVideo extends Video {
    public int duration;
    public String singer;
    public String column_id;
    public String area; //电影的地区
    public int view_count; //多少人看过
    public int viewed = 0;
    public boolean isDRM = false;       //是否DRM加密
    public boolean downloadRight = false;   //是否可以下载的Flag
    public boolean playRight = false;       //是否可以播放的Flag

    public SingleVideo() {

        ctype = 1;
    }
}
