/*
 * Gathers one channel's focus and stream ads together with their empty placeholders, and addOrder
 * and addEmpty file each one into its list by loid. Stream lookups by seq or id search the real
 * ads first and then fall back to the placeholders, so a slot with no ad can still yield an item.
 * doFocusPv and doStreamPv send a pv ping for each item not yet flagged isPv and then call
 * reportDp3. clear empties all four lists between loads. The getters and the reset methods share
 * the list objects with callers by reference.
 */
package com.tencent.tads.data;

import android.text.TextUtils;
import android.view.View;

import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadEmptyItem;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

/**
 * 频道广告加载器
 */
public class ChannelAdLoader extends TadLoader implements IChannelAdLoader {
    // 焦点图广告
    private ArrayList<TadOrder>      focusAds      = new ArrayList<TadOrder>();
    // 信息流普通样式广告
    private ArrayList<ITadOrder>     streamAds     = new ArrayList<ITadOrder>();
    // 空焦点图广告
    private ArrayList<TadEmptyItem>  focusEmptyAds = new ArrayList<TadEmptyItem>();
    // 空信息流广告
    private ArrayList<TadEmptyItem>  streamEmptyAds = new ArrayList<TadEmptyItem>();
    /**
     * Placeholder watched by checkEmpty. It is not in the four lists, and it is dropped by clear
     * or once the user scrolls well past it without it being exposed.
     */
    public TadEmptyItem              vacantEmpty;
    // 是否初次加载
    private boolean                  isFirstLoad   = true;

    public ChannelAdLoader(String channel) {
        // channel is inherited from TadLoader and appears in every log line and in toString.
        this.channel = channel;
    }

    public ArrayList<TadOrder> getFocusAds() {
        return focusAds;
    }

    public void resetFocusAds(ArrayList<TadOrder> focusAds, ArrayList<TadEmptyItem> focusEmptyAds) {
        // Both lists are adopted as given, so later addOrder, addEmpty and clear calls act on the
        // caller's lists.
        this.focusAds = focusAds;
        this.focusEmptyAds = focusEmptyAds;
    }

    @Override
    public void clear() {
        focusAds.clear();
        focusEmptyAds.clear();
        streamAds.clear();
        streamEmptyAds.clear();
        vacantEmpty = null;
        // The first clear keeps the loadId the loader already has. Each later clear draws a fresh
        // one from getUUID, so the second and every following load get their own id.
        if (!isFirstLoad) {
            this.loadId = TadUtil.getUUID();
        }
        isFirstLoad = false;
    }

    // loid 4 为焦点图，1 为信息流
    public void addOrder(TadOrder order) {
        if (order != null) {
            // Orders with any other loid are ignored silently, and a null order is skipped.
            if (order.loid == TadUtil.LOID_FOCUS) {
                focusAds.add(order);
            } else if (order.loid == TadUtil.LOID_NEWS_FLOW) {
                streamAds.add(order);
            }
        }
    }

    public void addEmpty(TadEmptyItem emptyItem) {
        if (emptyItem != null) {
            if (emptyItem.loid == TadUtil.LOID_FOCUS) {
                focusEmptyAds.add(emptyItem);
            } else if (emptyItem.loid == TadUtil.LOID_NEWS_FLOW) {
                streamEmptyAds.add(emptyItem);
            }
        }
    }

    public ArrayList<TadEmptyItem> getFocusEmptyAds() {
        return focusEmptyAds;
    }

    public ArrayList<TadEmptyItem> getStreamEmptyAds() {
        return streamEmptyAds;
    }

    @Override
    public ArrayList<ITadOrder> getStreamAds() {
        return streamAds;
    }

    public ITadOrder getStreamAdById(String id) {
        ITadOrder tadOrder = null;
        // 首先尝试从广告数据里查询
        if (streamAds != null && streamAds.size() > 0) {
            for (int i = 0; i < streamAds.size(); i++) {
                ITadOrder temp = streamAds.get(i);
                // id must be non-null because equals is called on it, and the first match wins.
                // For placeholders getId is channel plus "_" plus seq, so channel home with seq 3
                // is found as home_3.
                if (id.equals(temp.getId())) {
                    tadOrder = temp;
                    break;
                }
            }
        }
        // 再尝试从填充数据里查询
        if (tadOrder == null && streamEmptyAds != null && streamEmptyAds.size() > 0) {
            for (int i = 0; i < streamEmptyAds.size(); i++) {
                ITadOrder temp = streamEmptyAds.get(i);
                if (id.equals(temp.getId())) {
                    tadOrder = temp;
                    break;
                }
            }
        }
        return tadOrder;
    }

    @Override
    public ITadOrder getStreamAd(int index, int boxType) {
        ITadOrder order = null;
        if (streamAds != null && streamAds.size() > 0) {
            for (int i = 0; i < streamAds.size(); i++) {
                ITadOrder item = streamAds.get(i);
                // Matches on seq and takes the first real ad found. Only that matched ad has its
                // box type overwritten with boxType, a lasting change to the shared order object.
                if (item.getSeq() == index) {
                    item.setBoxType(boxType);
                    order = item;
                    break;
                }
            }
        }

        if (order == null) {
            // When no real ad holds this slot, the placeholder with the same seq is returned, or
            // null if there is none. boxType is not applied to it.
            order = getStreamEmptyAds(index);
        }

        String oid = order != null ? String.valueOf(order.getId()) : "null";
        SLog.i( this.getClass().getName(), "stream ad:getAd with channel[" + channel + "]seq[" + index + "]type[" + boxType + "]oid[" + oid + "]");
        return order;
    }

    public TadEmptyItem getStreamEmptyAds(int seq) {
        SLog.i(this.getClass().getName(), "stream ad:getEmptyAd with seq - " + seq);
        if (streamEmptyAds != null && streamEmptyAds.size() != 0) {
            for (int i = 0; i < streamEmptyAds.size(); i++) {
                TadEmptyItem emptyItem = streamEmptyAds.get(i);
                if (emptyItem.getSeq() == seq) {
                    return emptyItem;
                }
            }
        }
        return null;
    }

    public void setStreamAds(ArrayList<ITadOrder> streamAds) {
        this.streamAds = streamAds;
    }

    /**
     * 检查vacantEmpty的曝光
     */
    public void checkEmpty(View view, int currentSeq) {
        if (view != null && vacantEmpty != null) {
            // Both tests must hold, so the placeholder is dropped only when it was never exposed
            // and currentSeq is more than two past its position. With position 5, currentSeq 8
            // clears it while 7 keeps it. view is only checked for null.
            if (!vacantEmpty.isExposured && currentSeq > vacantEmpty.position && currentSeq > vacantEmpty.position + 2) {
                vacantEmpty = null;
            }
        }
    }

    public void doFocusPv() {
        if (!TadUtil.isEmpty(focusAds)) {
            for (TadOrder order : focusAds) {
                // Items already flagged isPv are skipped, and null entries are tolerated in both
                // lists.
                if (order != null && !order.isPv) {
                    TadPing.pingExposure(order, false);
                    SLog.v("pvPingFodderAd: " + order);
                }
            }
        }
        if (!TadUtil.isEmpty(focusEmptyAds)) {
            for (TadEmptyItem item : focusEmptyAds) {
                if (item != null && !item.isPv) {
                    TadPing.pingEmpty(item, false);
                    SLog.v("pvPingFodderEmpty: " + item);
                }
            }
        }
        // Runs after both loops even when every list is empty.
        reportDp3();
    }

    @Override
    public void doStreamPv() {
        SLog.i(getClass().getName(), "stream ad with:request pv:-" + getChannel());
        if (!TadUtil.isEmpty(streamAds)) {
            for (ITadOrder order1 : streamAds) {
                // Each stream entry is cast to TadOrder, so this list must hold only TadOrder
                // instances even though it is typed as ITadOrder. Placeholders live separately in
                // streamEmptyAds.
                TadOrder order = (TadOrder)order1;
                if (order != null && !order.isPv) {
                    TadPing.pingExposure(order, false);
                    SLog.v("pvPingStreamAd: " + order);
                }
            }
        }

        if (!TadUtil.isEmpty(streamEmptyAds)) {
            for (TadEmptyItem item : streamEmptyAds) {
                if (item != null && !item.isPv) {
                    TadPing.pingEmpty(item, false);
                    SLog.v("pvPingStreamEmpty: " + item);
                }
            }
        }
        reportDp3();
    }

    @Override
    public String toString() {
        // Starts with the literal word channel directly followed by the channel name, then adds
        // each non-empty list and a newline, all inside braces.
        StringBuilder sb = new StringBuilder("channel");
        if (!TextUtils.isEmpty(channel)) {
            sb.append(channel);
        }
        sb.append("{");
        if (!TadUtil.isEmpty(focusAds)) {
            sb.append(focusAds);
            sb.append("\n");
        }
        if (!TadUtil.isEmpty(streamAds)) {
            sb.append(streamAds);
            sb.append("\n");
        }

        if (!TadUtil.isEmpty(focusEmptyAds)) {
            sb.append(focusEmptyAds);
            sb.append("\n");
        }

        if (!TadUtil.isEmpty(streamEmptyAds)) {
            sb.append(streamEmptyAds);
            sb.append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String getChannel() {
        return channel;
    }
}
