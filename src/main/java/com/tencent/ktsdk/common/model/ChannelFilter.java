/*
 * Groups a channel's filter options by filter type, such as the keys type, area, year or order,
 * and keeps each type's options in insertion order. Callers add items with addFilterItem and read
 * them back per type or as the whole map. FilterItem is the parcelable option itself, holding a
 * name, an int value, extra params and a URL.
 */
package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelFilter {

    public static final String CHANNEL_FILTER_TYPE = "type";
    public static final String CHANNEL_FILTER_AREA = "area";
    public static final String CHANNEL_FILTER_YEAR = "year";
    public static final String CHANNEL_FILTER_ORDER = "order";
    public static final String CHANNEL_FILTER_EDITION = "edition";
    public static final String CHANNEL_FILTER_TRAILER = "trailer";
    public static final String CHANNEL_FILTER_COLUME = "column";
    public static final String CHANNEL_FILTER_GENRE = "genre";

    /**
     * Maps a filter type to its list of options. Each list is created on first use, and this class
     * never removes one.
     */
    private HashMap<String, ArrayList<FilterItem>> mFilterItems;

    public ChannelFilter() {
        mFilterItems = new HashMap<String, ArrayList<FilterItem>>();
    }

    /**
     * 添加过滤项
     * 
     * @param filterType
     *            区域/类型/语种/年代/排序方式等
     * @param item
     *            过滤项
     */
    public void addFilterItem(String filterType, FilterItem item) {

        // A null or empty type is silently ignored, so the item is dropped rather than filed under
        // an empty key.
        if (filterType == null || filterType.length() == 0)
            return;

        if (mFilterItems.containsKey(filterType)) {
            // Items for an existing type are appended, so duplicates are kept and the order of
            // addition is preserved.
            mFilterItems.get(filterType).add(item);
        } else {

            ArrayList<FilterItem> arrIndexItem = new ArrayList<FilterItem>();
            arrIndexItem.add(item);
            mFilterItems.put(filterType, arrIndexItem);
        }
    }

    /**
     * 获取某一类型的过滤项列表
     * 
     * @param filterType
     * @return
     */
    public ArrayList<FilterItem> getFilterList(String filterType) {
        // Returns null for a type that was never added. Otherwise it returns the stored list
        // itself, so changes to that list alter this filter.
        return mFilterItems.get(filterType);
    }

    /**
     * Exposes the internal map, not a copy.
     */
    public HashMap<String, ArrayList<FilterItem>> getFilterMap() {
        return mFilterItems;
    }

    /**
     * 过滤项
     */
    public static class FilterItem implements Parcelable {

        /**
         * 类型名称
         */
        private String typeName;

        /**
         * 类型值
         */
        private int typeValue;

        /**
         * 其它参数
         */
        private String params;

        /**
         * 类型过滤图(或数据下载地址)
         */
        private String filterUrl;

        public void setTypeValue(int typevalue) {
            typeValue = typevalue;
        }

        public int getTypeValue() {
            return typeValue;
        }

        public void setTypeName(String name) {
            typeName = name;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getParams() {
            return params;
        }

        public void setFilterUrl(String filterUrl) {
            this.filterUrl = filterUrl;
        }

        public String getFilterUrl() {
            return filterUrl;
        }

        public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {

            // Reads the four values in the same order writeToParcel writes them: name, value,
            // params, URL.
            public FilterItem createFromParcel(Parcel source) {
                FilterItem filterItem = new FilterItem();
                filterItem.typeName = source.readString();
                filterItem.typeValue = source.readInt();
                filterItem.params = source.readString();
                filterItem.filterUrl = source.readString();
                return filterItem;
            }

            public FilterItem[] newArray(int size) {
                return new FilterItem[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Null strings are written as empty strings, so a null typeName, params or filterUrl
            // reads back as "".
            dest.writeString(null != typeName ? typeName : "");
            dest.writeInt(typeValue);
            dest.writeString(null != params ? params : "");
            dest.writeString(null != filterUrl ? filterUrl : "");
        }
    }
}
