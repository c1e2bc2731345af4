/*
 * Placeholder for an ad slot with nothing to show, usable wherever an ITadOrder is expected. Its
 * content getters return null, 0 or false, setBoxType does nothing, and isEmpty is always true, so
 * callers can tell it apart from a real order. Its identity comes from channel and seq through
 * getId. The public isPv and isExposured flags let it go through the same pv and exposure
 * reporting as real orders.
 */
package com.tencent.tads.data;

import com.tencent.tads.main.ITadEmptyItem;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadUtil;

/**
 * 广告填充数据
 */
public class TadEmptyItem implements ITadEmptyItem, ITadOrder {
    public String  oid;
    public int     loid;
    public String  channel;
    public String  loc;

    // 填充返回的服务器标识
    public String  serverData;

    public transient String  coverId;

    /**
     * seq starts at 1. It is the value getSeq returns and the value ChannelAdLoader matches slots
     * on.
     */
    public int     seq = 1;
    public int     position;

    public int     index = 1;
    /**
     * Read from TadConfig each time an item is created, so it reflects the setting in force at
     * construction.
     */
    public int     pvType = TadConfig.getInstance().getPvType();

    public String  requestId;
    public String  loadId;

    public boolean isPv;
    public boolean isExposured;

    public TadEmptyItem() {
    }

    /**
     * 构造函数
     *
     * @param oid 广告oid
     * @param channel 广告频道
     * @param loc Location
     * @param loid LOID
     */
    public TadEmptyItem(String oid, String channel, String loc, int loid) {
        this.oid = oid;
        this.channel = channel;
        this.loc = loc;
        this.loid = loid;
    }

    /**
     * Two nulls count as the same. Otherwise both must be non-null, with oids equal when case is
     * ignored.
     */
    public static boolean isSame(TadEmptyItem item1, TadEmptyItem item2) {
        if (item1 == null && item2 == null) {
            return true;
        }
        if (item1 != null && item2 != null) {
            return TadUtil.isSameIgnoreCase(item1.oid, item2.oid);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(oid).append(",").append(channel);
        sb.append(",").append(loc).append(",").append(loid);
        sb.append(",").append(serverData).append(",").append(seq);
        sb.append(",").append(index).append(",");
        sb.append(",").append(loadId).append(",").append(requestId);
        return sb.toString();
    }

    @Override
    public String getOid() {
        return oid;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getAbstractStr() {
        return null;
    }

    @Override
    public int getFodderWidth() {
        return 0;
    }

    @Override
    public int getFodderHeight() {
        return 0;
    }

    @Override
    public String getPlayVid() {
        return null;
    }

    @Override
    public String getSchemeData() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public int getSchemeType() {
        return 0;
    }

    @Override
    public boolean isStreamSmall() {
        return false;
    }

    @Override
    public boolean isStreamLarge() {
        return false;
    }

    @Override
    public boolean isStreamVideo() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getResourceUrl0() {
        return null;
    }

    @Override
    public String getId() {
        // Built from channel and seq, not oid, so channel home with seq 3 gives home_3, and two
        // placeholders for the same channel and slot share an id.
        return channel + "_" + seq;
    }

    @Override
    public int getBoxType() {
        return 0;
    }

    @Override
    public void setBoxType(int boxType) {
    }

    @Override
    public int getSeq() {
        return seq;
    }
}
