/*
 * Base class for ad loaders. Each loader tags its load with a random loadId and queues dp3 report
 * items until reportDp3 hands them all to TadPing and empties the queue; subclasses hook page
 * display through onPageShown.
 */
package com.tencent.tads.data;

import com.tencent.tads.main.SLog;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

public abstract class TadLoader {

    public String TAG; //日志Tag
    public String channel; // 频道
    public String loadId = TadUtil.getUUID();	     //上报flow id,用于dp3监控广告流程

    private ArrayList<Dp3FillItem> dp3FillItems; //dp3上报事件队列

    public void onPageShown() {
    }

    /**
     * The two-argument form sends an empty reqId; both forms use this loader's channel and loadId.
     */
    public void addErrorCode(int loid, int errorCode) {
        addDp3Item(new Dp3FillItem(loid, channel, "", "", loadId, "", errorCode));
    }

    public void addErrorCode(int loid, int errorCode, String reqId) {
        addDp3Item(new Dp3FillItem(loid, channel, "", "", loadId, reqId, errorCode));
    }

    public void addDp3Item(Dp3FillItem dp3Item) {
        if (dp3Item == null)
            return;
        SLog.d("addDp3Item:" + dp3Item);
        // The list is created lazily, so a loader that never queues an item holds no list.
        if (dp3FillItems == null)
            dp3FillItems = new ArrayList<Dp3FillItem>();
        dp3FillItems.add(dp3Item);
    }

    public void reportDp3() {

        if (!TadUtil.isEmpty(dp3FillItems)) {
            for (Dp3FillItem dp3Item : dp3FillItems) {
                TadPing.recordDp3FillItem(dp3Item);
            }
            // Clearing after the loop means each queued item is recorded once, and a second call
            // with nothing new queued sends nothing.
            dp3FillItems.clear();
        }
    }
}
