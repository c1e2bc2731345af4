/*
 * Describes one tracking request: its URL, an optional POST body, an oid, a failure counter and
 * flags for inner reporting and gzip. Factory methods build exposure, empty-slot exposure, click
 * and mid-layer click events. Each joins URL-encoded fields with shared parameters such as chid,
 * appversion, pf, dtype and an encrypted data string. A config flag decides whether that query
 * goes onto the URL for GET or into body for POST. toPersistence turns an event into a JSON string
 * for storage, and fromString reads it back or accepts a bare http URL.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PingEvent {
    /**
     * Every factory here sets isInner to true; toPersistence writes it and fromString restores it.
     */
    public boolean isInner = false;
    public String url; // 上报的Url
    /**
     * body holds the query string when the config selects POST, and it stays null for GET events
     * built by the factories here.
     */
    public String body;
    public String oid;
    /**
     * failedCount is not written by toPersistence, so an event read back through fromString starts
     * again at 0.
     */
    public int failedCount; // 失败次数
    /**
     * useGzip is set only by fromString; it is written by toPersistence, and none of the factories
     * set it.
     */
    public boolean useGzip; // 对数据采用gzip压缩

    public PingEvent(String url, int failedCount) {
        this.url = url;
        this.failedCount = failedCount;
    }

    public PingEvent(String url) {
        // A new event starts with a failure count of 0.
        this(url, 0);
    }

    public String getUrl() {
        return url;
    }

    // 通过字符串进行解析
    public static PingEvent fromString(String src) {
        // Returns null for null or empty input, for JSON without a url key, and for text that is
        // neither an http URL nor valid JSON.
        PingEvent pingEvent = null;
        if (TextUtils.isEmpty(src)) {
            return pingEvent;
        }
        // A bare http URL becomes an event with no body, oid or flags. Any other text is read as
        // the JSON that toPersistence writes.
        if (TadUtil.isHttpUrl(src)) {
            pingEvent = new PingEvent(src);
        } else {
            try {
                JSONObject json = new JSONObject(src);
                if (json.has("url")) {
                    String url = json.getString("url");
                    pingEvent = new PingEvent(url);
                    // Optional keys are read only when present, so a missing body or oid leaves
                    // that field null.
                    if (json.has("body")) {
                        pingEvent.body = json.getString("body");
                    }
                    if (json.has("oid")) {
                        pingEvent.oid = json.getString("oid");
                    }
                    // inner is checked before isInner, so inner wins if both are present; any
                    // value other than 1 gives false.
                    if (json.has("inner")) {
                        pingEvent.isInner = json.getInt("inner") == 1;
                    } else if (json.has("isInner")) {
                        // toPersistence 写入的键
                        pingEvent.isInner = json.getInt("isInner") == 1;
                    }
                    // gzip is read as an int, and only 1 turns on useGzip.
                    if (json.has("gzip")) {
                        pingEvent.useGzip = json.getInt("gzip") == 1;
                    }
                }
            } catch (Throwable e) {
                // A bad value, such as non-numeric text under gzip that getInt cannot read, is
                // logged and the whole event is dropped.
                SLog.e(e.getLocalizedMessage());
                pingEvent = null;
            }
        }
        return pingEvent;
    }

    // 曝光分时上报
    public static PingEvent fromOrderExp(TadOrder order, boolean isRealTime) {
        PingEvent pingEvent = null;
        if (order != null) {
            // With no http exposure URL in the config, no event is built and null is returned.
            String baseUrl = TadConfig.getInstance().getExposureUrl();
            // Every value goes through TadUtil.urlEncode, and each pair ends with & so the next
            // pair can follow directly.
            if (TadUtil.isHttpUrl(baseUrl)) {
                // 拼接参数
                StringBuilder params = new StringBuilder();
                // 固有数据
                // oid
                params.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
                // cid
                params.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
                // loc
                params.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
                // soid
                params.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
                // loid
                params.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");
                // pvLimit
                params.append("pvLimit").append("=").append(TadUtil.urlEncode(order.pvLimit)).append("&");
                // channel
                params.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
                // cover id
                if (!TextUtils.isEmpty(order.coverId)) {
                    // coverid is the only optional pair; a null or empty cover id leaves it out.
                    params.append("coverid").append("=").append(TadUtil.urlEncode(order.coverId)).append("&");
                }
                // pv fcs
                params.append("pvFcs").append("=").append(TadUtil.urlEncode(order.pvFcs)).append("&");
                // ptype
                params.append("pv_type").append("=").append(TadUtil.urlEncode(order.pvType)).append("&");
                // index
                params.append("index").append("=").append(TadUtil.urlEncode(order.index)).append("&");
                // seq
                params.append("seq").append("=").append(TadUtil.urlEncode(order.seq)).append("&");
                // server_data
                params.append("server_data").append("=").append(TadUtil.urlEncode(order.serverData)).append("&");
                // pingData
                params.append("ping_data").append("=").append(TadUtil.urlEncode(order.pingData)).append("&");
                // 透传参数
                params.append("chid").append("=").append(TadUtil.urlEncode(AdSetting.getChidValue()));
                // chid is appended without its own trailing &, so the separator is added here
                // before appversion.
                params.append("&");
                // appversion
                params.append("appversion").append("=").append(TadUtil.urlEncode(TadParam.VERSION_DATE));
                params.append("&");
                // pf
                params.append("pf").append("=").append(TadUtil.urlEncode(SystemUtil.getPf()));
                // dtype
                params.append("&").append("dtype").append("=").append(TadUtil.urlEncode("3"));
                // The separator after dtype is added here so that exp can follow.
                params.append("&");
                // 是否为分时上报
                if (isRealTime) {
                    // A real-time report sends exp=0 and a deferred one sends exp=1; both branches
                    // end with & so that data comes next.
                    params.append("exp").append("=").append(TadUtil.urlEncode(0));
                    params.append("&");
                } else {
                    params.append("exp").append("=").append(TadUtil.urlEncode(1));
                    params.append("&");
                }
                // data is the last pair and has no trailing &, so the query never ends in a
                // separator.
                params.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));
                if (TadConfig.getInstance().isByGet()) {
                    if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                        params.insert(0, "&");
                    }
                    params.insert(0, baseUrl);
                    pingEvent = new PingEvent(params.toString());
                } else {
                    // In POST mode url stays the bare base address and the whole query goes into
                    // body.
                    pingEvent = new PingEvent(baseUrl);
                    pingEvent.body = params.toString();
                }
                // Events built by this factory are marked inner whether they use GET or POST.
                pingEvent.isInner = true;
            }
        }

        // Null when the order is null or the exposure URL is not http.
        return pingEvent;
    }

    // 空曝光分时上报
    public static PingEvent fromEmptyExp(TadEmptyItem emptyItem, boolean isRealTime) {
        // Builds the same kind of exposure query as the order version but from an empty slot, so
        // there is no cid, soid, pvLimit, pvFcs or ping_data pair.
        PingEvent pingEvent = null;
        if (emptyItem != null) {
            String baseUrl = TadConfig.getInstance().getExposureUrl();
            // Needs an http exposure URL from TadConfig; otherwise null is returned.
            if (TadUtil.isHttpUrl(baseUrl)) {
                // 拼接参数
                StringBuilder params = new StringBuilder();
                // 固有数据
                // oid
                params.append("oid").append("=").append(TadUtil.urlEncode(emptyItem.oid)).append("&");
                // loc
                params.append("loc").append("=").append(TadUtil.urlEncode(emptyItem.loc)).append("&");
                // loid
                params.append("loid").append("=").append(TadUtil.urlEncode(emptyItem.loid)).append("&");
                // seq
                params.append("seq").append("=").append(TadUtil.urlEncode(emptyItem.seq)).append("&");
                // index
                params.append("index").append("=").append(TadUtil.urlEncode(emptyItem.index)).append("&");
                // channel
                params.append("channel").append("=").append(TadUtil.urlEncode(emptyItem.channel)).append("&");
                // cover id
                if (!TextUtils.isEmpty(emptyItem.coverId)) {
                    // As with orders, coverid is added only when the empty slot has one.
                    params.append("coverid").append("=").append(TadUtil.urlEncode(emptyItem.coverId)).append("&");
                }
                // ptype
                params.append("pv_type").append("=").append(TadUtil.urlEncode(emptyItem.pvType)).append("&");
                // server_data
                params.append("server_data").append("=").append(TadUtil.urlEncode(emptyItem.serverData)).append("&");
                // 透传参数
                params.append("chid").append("=").append(TadUtil.urlEncode(AdSetting.getChidValue()));
                // appversion
                params.append("&").append("appversion").append("=").append(TadUtil.urlEncode(TadParam.VERSION_DATE));
                // pf
                params.append("&").append("pf").append("=").append(TadUtil.urlEncode(SystemUtil.getPf()));
                // dtype
                params.append("&").append("dtype").append("=").append(TadUtil.urlEncode("3"));
                // 是否为分时上报
                params.append("&");
                // The & before exp is added just above; exp is 0 for a real-time report and 1
                // otherwise, followed by & for data.
                if (isRealTime) {
                    params.append("exp").append("=").append(TadUtil.urlEncode(0));
                    params.append("&");
                } else {
                    params.append("exp").append("=").append(TadUtil.urlEncode(1));
                    params.append("&");
                }
                // data ends the query with no trailing separator.
                params.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));
                // Same GET or POST choice as the order exposure: the query is attached to the URL
                // with a joining & when needed, or placed in body.
                if (TadConfig.getInstance().isByGet()) {
                    if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                        params.insert(0, "&");
                    }
                    params.insert(0, baseUrl);
                    pingEvent = new PingEvent(params.toString());
                } else {
                    pingEvent = new PingEvent(baseUrl);
                    pingEvent.body = params.toString();
                }
                // Empty-slot exposure events are marked inner too.
                pingEvent.isInner = true;
            }
        }

        // Null when the empty item is null or the exposure URL is not http.
        return pingEvent;
    }

    // 点击上报
    public static PingEvent fromOrderClk(TadOrder order) {
        // A click report uses the click URL from TadConfig and sends click_data in place of
        // ping_data; it has no pv_type and no exp pair.
        PingEvent pingEvent = null;
        if (order != null) {
            String baseUrl = TadConfig.getInstance().getClickUrl();
            if (TadUtil.isHttpUrl(baseUrl)) {
                // 拼接参数
                StringBuilder params = new StringBuilder();
                // 固有数据
                // oid
                params.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
                // cid
                params.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
                // channel
                params.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
                // cover id
                if (!TextUtils.isEmpty(order.coverId)) {
                    // coverid is optional here as well and is left out when empty.
                    params.append("coverid").append("=").append(TadUtil.urlEncode(order.coverId)).append("&");
                }
                // loc
                params.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
                // soid
                params.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
                // loid
                params.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");
                // pvLimit
                params.append("pvLimit").append("=").append(TadUtil.urlEncode(order.pvLimit)).append("&");
                // pv fcs
                params.append("pvFcs").append("=").append(TadUtil.urlEncode(order.pvFcs)).append("&");
                // index
                params.append("index").append("=").append(TadUtil.urlEncode(order.index)).append("&");
                // seq
                params.append("seq").append("=").append(TadUtil.urlEncode(order.seq)).append("&");
                // server_data
                params.append("server_data").append("=").append(TadUtil.urlEncode(order.serverData)).append("&");
                // clickData
                params.append("click_data").append("=").append(TadUtil.urlEncode(order.clickData)).append("&");
                // 透传参数
                params.append("chid").append("=").append(TadUtil.urlEncode(AdSetting.getChidValue()));
                // appversion
                params.append("&").append("appversion").append("=").append(TadUtil.urlEncode(TadParam.VERSION_DATE));
                // pf
                params.append("&").append("pf").append("=").append(TadUtil.urlEncode(SystemUtil.getPf()));
                // dtype
                params.append("&").append("dtype").append("=").append(TadUtil.urlEncode("3"));
                // Separator after dtype so that data can follow as the final pair.
                params.append("&");

                params.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));

                // GET appends the query to the click URL, adding & unless the URL already ends in
                // ? or &; POST puts it in body.
                if (TadConfig.getInstance().isByGet()) {
                    if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                        params.insert(0, "&");
                    }
                    params.insert(0, baseUrl);
                    pingEvent = new PingEvent(params.toString());
                } else {
                    pingEvent = new PingEvent(baseUrl);
                    pingEvent.body = params.toString();
                }
                // Click events are marked inner.
                pingEvent.isInner = true;
            }
        }

        return pingEvent;
    }


    // 中层点击上报
    public static PingEvent fromOrderMindClk(TadOrder order, String type) {
        // A mid-layer click sends the order's oid twice, as oid and as mid, and sends the caller's
        // type as actid; it has no index, seq, server_data or click_data pair.
        PingEvent pingEvent = null;
        if (order != null) {
            // The base URL comes from AdConfig's secondary click address, while the GET or POST
            // choice below still follows TadConfig.
            String baseUrl = AdConfig.getInstance().getSecClick();
            if (TadUtil.isHttpUrl(baseUrl)) {
                // 拼接参数
                StringBuilder params = new StringBuilder();
                // 固有数据
                // oid
                params.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");

                // mid
                params.append("mid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
                // cid
                params.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
                // channel
                params.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
                // cover id
                if (!TextUtils.isEmpty(order.coverId)) {
                    params.append("coverid").append("=").append(TadUtil.urlEncode(order.coverId)).append("&");
                }
                // loc
                params.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
                // soid
                params.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
                // loid
                params.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");

                // actid carries the type argument exactly as the caller passed it, after URL
                // encoding.
                params.append("actid").append("=").append(TadUtil.urlEncode(type)).append("&");
                // 透传参数
                params.append("chid").append("=").append(TadUtil.urlEncode(AdSetting.getChidValue()));
                // appversion
                params.append("&").append("appversion").append("=").append(TadUtil.urlEncode(TadParam.VERSION_DATE));
                // pf
                params.append("&").append("pf").append("=").append(TadUtil.urlEncode(SystemUtil.getPf()));
                // dtype
                params.append("&").append("dtype").append("=").append(TadUtil.urlEncode("3"));
                // Separator after dtype so that data can end the query.
                params.append("&");

                params.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));

                // GET appends the query to the secondary click URL with & unless the URL already
                // ends in ? or &, and POST puts it in body.
                if (TadConfig.getInstance().isByGet()) {
                    if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                        params.insert(0, "&");
                    }
                    params.insert(0, baseUrl);
                    pingEvent = new PingEvent(params.toString());
                } else {
                    pingEvent = new PingEvent(baseUrl);
                    pingEvent.body = params.toString();
                }
                // Mid-layer click events are marked inner.
                pingEvent.isInner = true;
            }
        }

        // Null when the order is null or the secondary click URL is not http.
        return pingEvent;
    }

    /**
     * Always writes isInner and gzip as 1 or 0, and writes url, body and oid only when they are
     * non-empty; failedCount is not stored. fromString needs the url key, so an event without a
     * url cannot be restored from this string.
     */
    public String toPersistence() {
        String item = "";
        JSONObject json = new JSONObject();
        try {
            if (isInner) {
                json.put("isInner", 1);
            } else {
                json.put("isInner", 0);
            }
            // 赋值url
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            // 赋值body
            if (!TextUtils.isEmpty(body)) {
                json.put("body", body);
            }
            // 赋值oid
            if (!TextUtils.isEmpty(oid)) {
                json.put("oid", oid);
            }
            if (useGzip) {
                json.put("gzip", 1);
            } else {
                json.put("gzip", 0);
            }
            // If a put throws, the empty string set at the start is returned, and fromString turns
            // that into null.
            item = json.toString();
        } catch (JSONException e) {
        }
        return item;
    }
}
