/*
 * Buffers dp3 statistics, made of fill records and network timing records, and turns them into one
 * JSON body for a monitor ping. Items are added on the handler thread. pullRunnable or the copy
 * constructor moves them into fresh lists, and generateDp3Message builds the JSON, on a pool
 * thread when called from pullRunnable's task, clearing the lists it was given. A network item is
 * merged into an existing one when Dp3NetItem.merge accepts it. Fill items are sorted and folded
 * into a single record only when the body is built.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主要用于 dp3 数据的管理
 */
public class TadMonitor {
    private static final String TAG = "AdMonitor";

    /**
     * Filled by reqNetItem and emptied by pullRunnable, clear or generateDp3Message.
     */
    private ArrayList<Dp3NetItem> mNetItems;
    private ArrayList<Dp3FillItem> mFillItems;

    public TadMonitor() {
        mNetItems = new ArrayList<Dp3NetItem>();
        mFillItems = new ArrayList<Dp3FillItem>();
    }

    /**
     * The new lists share item objects with the source. PingHandler clears the source right after
     * copying, so only the copy keeps them.
     */
    public TadMonitor(TadMonitor tadMonitor) {
        this();
        if (tadMonitor != null) {
            if (tadMonitor.mNetItems != null) {
                mNetItems.addAll(tadMonitor.mNetItems);
            }
            if (tadMonitor.mFillItems != null) {
                mFillItems.addAll(tadMonitor.mFillItems);
            }
        }
    }

    /**
     * 加入网络请求数据，能合并的则合并
     * @param item
     */
    public void reqNetItem(Dp3NetItem item) {
        // Items without ns are dropped. The first existing item whose merge accepts the new one
        // absorbs it; otherwise the new item is appended.
        if (item != null && !TextUtils.isEmpty(item.getNs())) {
            boolean merge = false;
            for (Dp3NetItem dp3NetItem : mNetItems) {
                if (dp3NetItem != null) {
                    if (dp3NetItem.merge(item)) {
                        merge = true;
                        break;
                    }
                }
            }
            if (!merge) {
                SLog.d(TAG, "add:" + item);
                mNetItems.add(item);
            } else {
                SLog.d(TAG, "merge:" + item);
            }
        }
    }

    /**
     * 加入填充请求
     * @param item
     */
    public void reqFillItem(Dp3FillItem item) {
        if (item != null) {
            mFillItems.add(item);
        }
    }

    /**
     * 取出数据
     * @return
     */
    public String pullMessage() {
        // Consumes the buffer: generateDp3Message clears both lists, so an immediate second call
        // returns an empty string.
        return generateDp3Message(mFillItems, mNetItems);
    }

    public void clear() {
        mFillItems.clear();
        mNetItems.clear();
    }

    public boolean isEmpty() {
        return TadUtil.isEmpty(mFillItems) && TadUtil.isEmpty(mNetItems);
    }

    /**
     * Moves buffered items into local lists on the caller's thread and returns a task that builds
     * the body later, so new items can keep arriving meanwhile. Returns null when msg has no
     * target or nothing is buffered.
     */
    public Runnable pullRunnable(final Message msg) {
        Runnable runnable = null;
        if (msg != null && msg.getTarget() != null) {
            final ArrayList<Dp3FillItem> fillList = new ArrayList<Dp3FillItem>();

            if (!TadUtil.isEmpty(mFillItems)) {
                fillList.addAll(mFillItems);
                mFillItems.clear();
            }

            final ArrayList<Dp3NetItem> netList = new ArrayList<Dp3NetItem>();
            if (!TadUtil.isEmpty(mNetItems)) {
                netList.addAll(mNetItems);
                mNetItems.clear();
            }

            if (!TadUtil.isEmpty(fillList) || !TadUtil.isEmpty(netList)) {
                runnable = new Runnable() {
                    public void run() {
                        String body = generateDp3Message(fillList, netList);
                        if (!TextUtils.isEmpty(body)) {
                            PingEvent event = new PingEvent(TadConfig.getInstance().getMonitorUrl());
                            event.useGzip = true;
                            event.body = body;
                            // The given message is reused as the reply, so the caller picks its
                            // kind; PingHandler passes MSG_SEND. An empty body means the message
                            // is never sent.
                            msg.obj = event;
                            msg.sendToTarget();
                        }
                    }
                };
            }
        }
        return runnable;
    }

    /**
     * 生成 dp3 数据
     *
     * @param fillItems
     * @param netItems
     * @return
     */
    private String generateDp3Message(ArrayList<Dp3FillItem> fillItems, ArrayList<Dp3NetItem> netItems) {
        // Returns an empty string when both lists are empty or when building throws. Both callers
        // skip the ping in that case.
        String body = "";
        if (TadUtil.isEmpty(fillItems) && TadUtil.isEmpty(netItems)){
            return body;
        }
        try {
            String configversion = TadConfig.getInstance().getVersion();
            String data = TadUtil.getEncryptDataStr();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("configversion", configversion);
            jsonObject.put("data", data);
            jsonObject.put("pf", SystemUtil.getPf());
            jsonObject.put("appversion", TadParam.VERSION_DATE);
            jsonObject.put("chid", AdSetting.getChidValue());

            // merge reduces fillItems to a single entry, so adfill holds at most one object.
            merge(fillItems);

            if (!TadUtil.isEmpty(fillItems)) {
                JSONArray jsonArray = new JSONArray();
                for (Dp3FillItem item : fillItems) {
                    JSONObject json = item.toJson();
                    if (json != null) {
                        jsonArray.put(json);
                    }
                }
                jsonObject.put("adfill", jsonArray);
            }

            if (!TadUtil.isEmpty(netItems)) {
                JSONArray jsonArray = new JSONArray();
                for (Dp3NetItem item : netItems) {
                    JSONObject json = item.toJson();
                    if (json != null) {
                        jsonArray.put(json);
                    }
                }
                jsonObject.put("adcost", jsonArray);
            }
            body = jsonObject.toString();
        } catch (Throwable e) {
            SLog.e("generateDp3Message:" + e.getLocalizedMessage());
        } finally {
            // The input lists are cleared even after a failure, so items from a failed build are
            // not kept for the next pull.
            if (!TadUtil.isEmpty(fillItems)) {
                fillItems.clear();
            }
            if (!TadUtil.isEmpty(netItems)) {
                netItems.clear();
            }
        }
        return body;
    }

    /**
     * 判断是否需要记录日志
     * 开屏的数据全部记录
     * @param channel
     * @param adType
     * @return
     */
    private boolean shouldRecordLog(String channel, String adType) {
        if ("splash".equals(adType)) {
            return true;
        }
        HashMap<String, ArrayList<String>> reportChannelType = TadConfig.getInstance().getReportChannelType();
        boolean result = false;
        if (reportChannelType.containsKey(channel)) {
            ArrayList<String> adTypeList = reportChannelType.get(channel);
            if (adTypeList != null && adTypeList.contains(adType)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 过滤 dp3 数据，去重
     * @param fillList
     */
    private void merge(ArrayList<Dp3FillItem> fillList) {
        // Sorts by the items' natural order, keeps the first item, merges every later item into it
        // and removes the later items. lid and rid become comma lists where a repeat of the
        // previous distinct value is written as 1. For example, lids a, a, b, b give "a,1,b,1".
        if (!TadUtil.isEmpty(fillList)) {
            Collections.sort(fillList);

            // 拉起层和渲染层信息去重
            Iterator<Dp3FillItem> iterator = fillList.iterator();
            // The list is non-empty here, so this is the first sorted item, which becomes the
            // merged record.
            Dp3FillItem report = iterator.next();
            String lastLid = report.lid;
            String lastRid = report.rid;
            StringBuilder builderLid = new StringBuilder(lastLid);
            StringBuilder builderRid = new StringBuilder(lastRid);
            while (iterator.hasNext()) {
                Dp3FillItem curr = iterator.next();
                report.merge(curr);
                builderLid.append(",");
                builderRid.append(",");
                // TadUtil.isSame decides equality. lastLid only moves on a new value, so a run of
                // equal lids is written as 1s.
                if (TadUtil.isSame(curr.lid, lastLid)) {
                    builderLid.append("1");
                } else {
                    lastLid = curr.lid;
                    builderLid.append(curr.lid);
                }
                if (TadUtil.isSame(curr.rid, lastRid)) {
                    builderRid.append("1");
                } else {
                    lastRid = curr.rid;
                    builderRid.append(curr.rid);
                }

                // Removal through the iterator lets later items be dropped while the list is being
                // walked.
                iterator.remove();
            }

            report.lid = builderLid.toString();
            report.rid = builderRid.toString();
        }
    }
}
