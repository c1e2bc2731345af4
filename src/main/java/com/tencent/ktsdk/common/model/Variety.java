/*
 * Album subtype for variety episodes: getId returns cover_id, getColumnId returns column_id, and
 * the constructor sets ctype to 4.
 */
package com.tencent.ktsdk.common.model;

/**
 * 综艺
 */
public class Variety extends Album {

    public String column_id; // 这期节目的节目单id
    public String columnname; // 该期节目的节目单
    public String variety_date; // 这期节目的播出时间，如果没有节目单id，则显示时间 不支持回看
    public String month;

    public Variety() {
        ctype = 4;
    }

    @Override
    public String getId() {
        return cover_id;
    }

    public String getColumnId() {
        return column_id;
    }
}
