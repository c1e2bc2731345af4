/*
 * Static entry points that turn ad events into PingEvent and dp3 messages for the PingHandler
 * singleton. Exposure and pull pings for orders and empty items are sent at most once per object,
 * guarded by flags on that object, and each also records a dp3 fill item. The pvType-matching
 * ("standard") order ping additionally sends MMA pings, counts a show and sets the oid used for
 * success counting. Click, structured-box, patch and exception reports are built here and posted
 * as MSG_SEND or MSG_EXCEPTION, so the sending itself always happens through the handler.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.tads.cache.TadStat;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ping管理类
 */
public class TadPing {
    /**
     * The same singleton whose handleMessage runs on the main thread.
     */
    private static final PingHandler HANDLER = PingHandler.get();

    /**
     * A second start while already looping is ignored by the handler.
     */
    public static void start() {
        HANDLER.sendEmptyMessage(PingHandler.MSG_START);
    }

    /**
     * Saves pending pings and dp3 items to preferences and cancels the dp3, retry and exception
     * timers.
     */
    public static void stop() {
        HANDLER.sendEmptyMessage(PingHandler.MSG_STOP);
    }

    /**
     * Asks for an immediate dp3 pull. The handler ignores it while stopped.
     */
    public static void dp3Once() {
        HANDLER.sendEmptyMessage(PingHandler.MSG_DP3);
    }

    /**
     * 发送 pv 或者 曝光 ping
     * 同时收集 dp3 填充数据
     * @param order
     * @param exposure
     */
    public static void pingExposure(TadOrder order, boolean exposure) {
        if (order == null) {
            return;
        }

        // 同一个广告不重复上报
        if (exposure && order.isExposured) {
            return;
        }
        if (!exposure && order.isPv) {
            return;
        }

        // When the factory returns null nothing is sent and the flags stay unset, so a later call
        // may try again.
        PingEvent event = PingEvent.fromOrderExp(order, exposure);
        if (event != null) {
            // "Standard" means the ping matches the order's pvType: pvType 0 makes the exposure
            // standard, and pvType 1 makes the pull standard.
            boolean isStandrad = false;
            if (exposure) {
                // Box pings accompany only the exposure, never the pull.
                if(order.getBoxType() > 0) {
                    doBoxMindPing(order);
                }
                //上报曝光
                recordDp3FillItem(order, 999);
                order.isExposured = true;
                if (order.pvType == 0) {
                    isStandrad = true;
                }
            } else {
                //上报拉取
                recordDp3FillItem(order, 998);
                order.isPv = true;
                if (order.pvType == 1) {
                    isStandrad = true;
                }
            }
            HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();

            if (isStandrad) {
                // 用于统计上报成功次数
                event.oid = order.oid;

                // 记录轮播
                if (order.loid == TadUtil.LOID_FOCUS){
                    TadManager.addPlayRound(order.loid, order.channel);
                }
                // MMA pings and the show count happen only on the standard ping, and the flags
                // allow that ping once per order.
                pingMMA(order.mmaExpApiList, order.mmaExpSdkList);
                // 统计广告展示数
                TadStat.getInstance().setAdShowTimes(order.oid);
            }
        }
    }

    // 支持上报结构化广告盒子点击
    public static void doBoxMindPing(TadOrder tadOrder) {
        // Only box types 8 and 9 map to a mind type; any other type sends nothing.
        switch (tadOrder.getBoxType()) {
            case 8:
                pingMind(tadOrder, "10314");
                break;
            case 9:
                pingMind(tadOrder, "10315");
                break;
        }
    }

    /**
     * 上报点击到SSP
     * @param order
     */
    public static void pingClick(TadOrder order) {
        if (order == null) {
            return;
        }
        // Clicks are not deduplicated: each call sends the click ping and the order's MMA click
        // pings.
        PingEvent event = PingEvent.fromOrderClk(order);
        if (event != null) {
            HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
            pingMMA(order.mmaClkApiList, order.mmaClkSdkList);
        }
    }

    /**
     * 上报结构化广告盒子点击
     * @param order
     * @param mindType
     */
    public static void pingMind(TadOrder order, String mindType) {
        if (order == null) {
            return;
        }
        PingEvent event = PingEvent.fromOrderMindClk(order, mindType);
        if (event != null) {
            HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
        }
    }

    public static void pingPatch(String idList, boolean idLoad) {
        if (!TextUtils.isEmpty(idList)) {
            int load = 0;
            if (idLoad) {
                load = 1;
            }
            // idLoad maps to load=1 or 0. The id list is appended as given to the patch report URL
            // before TadUtil.createUrl processes it.
            String url = TadConfig.getInstance().getPatchReportUrl() + "idversion=" + idList + "&load=" + load;
            url = TadUtil.createUrl(url);
            PingEvent event = new PingEvent(url);
            // Inner pings get an "&rt=" retry count appended to the URL when they are re-sent
            // after a failure.
            event.isInner = true;
            HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
        }
    }

    public static void pingEmpty(TadEmptyItem item, boolean isExposure) {
        // 同一个广告不重复上报
        if (item == null) {
            return;
        }

        if (isExposure && item.isExposured) {
            return;
        }
        if (!isExposure && item.isPv) {
            return;
        }

        PingEvent event = PingEvent.fromEmptyExp(item, isExposure);
        if (event != null) {
            if (isExposure) {
                //曝光
                recordDp3FillItem(item, 999);
                item.isExposured = true;
            } else {
                //上报拉取
                recordDp3FillItem(item, 998);
                item.isPv = true;
            }

            // 记录轮播
            if (item.loid == TadUtil.LOID_FOCUS){
                TadManager.addPlayRound(item.loid, item.channel);
            }

            // Empty items send no MMA pings and do not touch show counts.
            HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
        }
    }

    /**
     * 上报mma
     *
     * @param apiLisk
     * @param sdkList
     */
    private static void pingMMA(ArrayList<String> apiLisk, ArrayList<String> sdkList) {
        // API URLs are pinged as given, with no MMA switch check. SDK URLs need both configs to
        // enable MMA and are built by the Countly class.
        if (!TadUtil.isEmpty(apiLisk)) {
            PingEvent event;
            for (String api : apiLisk) {
                event = new PingEvent(api);
                HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
            }
        }
        boolean useMMA = AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma();
        if (useMMA && !TadUtil.isEmpty(sdkList)) {
            PingEvent event;
            for (String api : sdkList) {
                // init runs for each SDK URL inside the loop, using the current context and MMA
                // config.
                Countly.sharedInstance().init(TadUtil.CONTEXT, AdConfig.getInstance().getMmaConfig());
                String url = Countly.sharedInstance().getReportUrl(api);
                event = new PingEvent(url);
                HANDLER.obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
            }
        }
    }

    /**
     * dp3 填充数据上报
     *
     * @param tadOrder
     * @param status
     */
    public static void recordDp3FillItem(TadOrder tadOrder, int status) {
        // Fill items only reach the server through the next dp3 pull or save.
        if (tadOrder != null) {
            Dp3FillItem fillItem = new Dp3FillItem(tadOrder, status);
            HANDLER.obtainMessage(PingHandler.MSG_DP3_FILL, fillItem).sendToTarget();
        }
    }

    public static void recordDp3FillItem(TadEmptyItem emptyItem, int status) {
        if (emptyItem != null) {
            Dp3FillItem fillItem = new Dp3FillItem(emptyItem, status);
            HANDLER.obtainMessage(PingHandler.MSG_DP3_FILL, fillItem).sendToTarget();
        }
    }

    /**
     * dp3 上报
     *
     * @param item
     */
    public static void recordDp3FillItem(Dp3FillItem item) {
        if (item != null) {
            HANDLER.obtainMessage(PingHandler.MSG_DP3_FILL, item).sendToTarget();
        }
    }

    /**
     * dp3 上报
     *
     * @param source
     * @param ns
     * @param time
     */
    public static void recordDp3NetItem(String source, String ns, long time) {
        // Records with empty ns are dropped, which matches the check in TadMonitor.reqNetItem.
        if (!TextUtils.isEmpty(ns)) {
            Dp3NetItem netItem = new Dp3NetItem();
            netItem.setNs(ns);
            netItem.setSrc(source);
            netItem.setT(String.valueOf(time));
            HANDLER.obtainMessage(PingHandler.MSG_DP3_NET, netItem).sendToTarget();
        }
    }


    /**
     * Builds an exception report as JSON and posts it as MSG_EXCEPTION, which starts the handler
     * if it is stopped. Any exception while building drops the report silently.
     */
    public static void pingException(Throwable throwable, String extra) {
        if (throwable == null && TextUtils.isEmpty(extra)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("pf", SystemUtil.getPf());
            json.put("data", TadUtil.getEncryptDataStr());
            json.put("appname", TadUtil.getApkName());
            if (throwable == null) {
                json.put("ex_msg", extra);
            } else {
                if (throwable.getClass() != null) {
                    json.put("ex_name", throwable.getClass().getName());
                }
                // Never empty because of the space, so ex_msg is always set when a throwable is
                // given. A null extra yields text such as "msg null".
                String message = throwable.getMessage() + " " + extra;
                if (!TextUtils.isEmpty(message)) {
                    json.put("ex_msg", message);
                }
                if (throwable.getCause() != null) {
                    String reason = throwable.getCause().toString();
                    json.put("ex_reason", reason);
                }
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                if (stackTrace != null && stackTrace.length > 0) {
                    JSONArray array = new JSONArray();
                    // i counts only non-null frames, so the array indexes stay contiguous.
                    int i = 0;
                    for (StackTraceElement item : stackTrace) {
                        if (item != null) {
                            array.put(i++, item.toString());
                        }
                    }
                    json.put("ex_callStackSymbols", array);
                }
            }
            HANDLER.obtainMessage(PingHandler.MSG_EXCEPTION, json.toString()).sendToTarget();
        } catch (Throwable t) {
        }
    }
}
