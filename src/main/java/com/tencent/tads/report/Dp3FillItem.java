/*
 * Builds one fill-report record for an ad slot, from raw ids, from an empty slot or from an ad
 * order, and stores the error code as text. merge folds several records into one in place by
 * joining most fields with commas. compareTo orders records by load id, request id, oid, channel,
 * seq and error code. toJson and toString write a record out. The fields are public and mutable,
 * so any holder can change a record after it is built.
 */
package com.tencent.tads.report;

import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

/**
 * 上报类信息 - 填充数据类
 */
public class Dp3FillItem implements Comparable<Dp3FillItem> {

    // 上报信息
    public String adtype;
    public String ch;
    public String oid;
    public String cid;
    public String lid;
    public String rid;
    /**
     * index and seq start as "1", and only the empty-slot and order constructors overwrite them,
     * so the other two constructors keep "1".
     */
    public String index = "1";
    public String seq = "1";
    public String ec; // Error code

    public Dp3FillItem(int adtype, String ch, String oid, String cid, String lid, String rid, int ec) {
        this.ch = ch;
        this.oid = oid;
        this.cid = cid;
        this.lid = lid;
        this.rid = rid;
        // The int code is kept as text so merge can join several codes: 903 merged with 904 gives
        // "903,904".
        this.ec = String.valueOf(ec);
        // adtype holds the string TadUtil returns for the numeric type, not the number itself.
        this.adtype = TadUtil.getAdTypeStrByID(adtype);
    }

    // 空广告位
    public Dp3FillItem(TadEmptyItem emptyItem, int ec) {
        // With a null empty item every id field stays null, index and seq keep "1", and only ec is
        // set.
        if (emptyItem != null) {
            this.ch = emptyItem.channel;
            this.oid = emptyItem.oid;
            // cid is empty text rather than null, so when this record is merged its cid part adds
            // only a comma and nothing after it.
            this.cid = "";
            this.lid = emptyItem.loadId;
            this.rid = emptyItem.requestId;
            this.seq = String.valueOf(emptyItem.seq);
            this.index = String.valueOf(emptyItem.index);
            this.adtype = TadUtil.getAdTypeStrByID(emptyItem.loid);
        }
        this.ec = String.valueOf(ec);
    }

    // 广告订单
    public Dp3FillItem(TadOrder od, int ec) {
        // A null order is handled like a null empty item: the ids stay null and ec is still set.
        if (od != null) {
            this.ch = od.channel;
            this.oid = od.oid;
            this.cid = od.cid;
            this.lid = od.loadId;
            this.rid = od.reqId;
            this.seq = String.valueOf(od.seq);
            this.index = String.valueOf(od.index);
            this.adtype = TadUtil.getAdTypeStrByID(od.loid);
        }
        this.ec = String.valueOf(ec);
    }


    /**
     * Only adtype and channel are set here; oid, cid, lid, rid and ec stay null, and index and seq
     * keep "1".
     */
    public Dp3FillItem(String adType, String ch) {
        this.adtype = adType;
        this.ch = ch;
    }

    /**
     * Appends the other item's oid, ch, cid, ec, adtype, index and seq after a comma, so oid "a"
     * merged with "b" becomes "a,b". lid and rid are not touched, so the receiver keeps its own
     * load and request id. A null argument changes nothing.
     */
    public void merge(Dp3FillItem item) {
        if (item != null) {
            this.oid += "," + item.oid;
            this.ch += "," + item.ch;
            this.cid += "," + item.cid;
            this.ec += "," + item.ec;
            this.adtype += "," + item.adtype;
            this.index += "," + item.index;
            this.seq += "," + item.seq;
        }
    }

    public String getAdtype() {
        return adtype;
    }

    /**
     * A null argument sorts after this item, and at every level a null field sorts before a
     * non-null one. Fields are compared as strings in the order lid, rid, oid, ch, seq, ec, so seq
     * "10" sorts before "2" because '1' is less than '2'.
     */
    @Override
    public int compareTo(Dp3FillItem another) {
        int result;
        if (another == null) {
            result = 1;
        } else if (this.lid == null) {
            result = another.lid == null ? 0 : -1;
        } else if (another.lid == null) {
            result = 1;
        } else {
            result = this.lid.compareTo(another.lid);
            if (result == 0) {
                if (this.rid == null) {
                    result = another.rid == null ? 0 : -1;
                } else if (another.rid == null) {
                    result = 1;
                } else {
                    result = this.rid.compareTo(another.rid);
                    if (result == 0) {
                        // The oid step uses the same null-first rule, folded into one nested
                        // conditional expression.
                        result = this.oid == null ? (another.oid == null ? 0 : -1)
                                : (another.oid == null ? 1 : this.oid.compareTo(another.oid));
                        if (result == 0) {
                            if (this.ch == null) {
                                result = another.ch == null ? 0 : -1;
                            } else if (another.ch == null) {
                                result = 1;
                            } else {
                                result = this.ch.compareTo(another.ch);
                                if (result == 0) {
                                    if (this.seq == null) {
                                        result = another.seq == null ? 0 : -1;
                                    } else if (another.seq == null) {
                                        result = 1;
                                    } else {
                                        result = this.seq.compareTo(another.seq);
                                        if (result == 0) {
                                            if (this.ec == null) {
                                                result = another.ec == null ? 0 : -1;
                                            } else if (another.ec == null) {
                                                result = 1;
                                            } else {
                                                result = this.ec.compareTo(another.ec);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            // org.json removes a key whose value is null, so null fields are left out of the
            // object rather than written as JSON null.
            json = new JSONObject();
            // 固定数据
            json.put("adtype", this.adtype);
            json.put("ch", this.ch);
            json.put("oid", this.oid);
            json.put("cid", this.cid);
            json.put("lid", this.lid);
            json.put("rid", this.rid);
            // 广告位信息
            json.put("index", this.index);
            json.put("seq", this.seq);
            // 错误码
            json.put("ec", this.ec);
        } catch (Throwable e) {
            // Any exception while filling the object discards it, so callers get null and must
            // check for it.
            json = null;
        }
        return json;
    }

    @Override
    public String toString() {
        // Joins oid, cid, lid, rid, ch, adtype and ec, each followed by a comma, so the text ends
        // in a comma; index and seq are not included.
        StringBuilder info = new StringBuilder();
        // 固定数据
        info.append(this.oid).append(",");
        info.append(this.cid).append(",");
        info.append(this.lid).append(",");
        info.append(this.rid).append(",");
        info.append(this.ch).append(",");
        info.append(this.adtype).append(",");
        // 错误码
        info.append(this.ec).append(",");
        return info.toString();
    }

}
