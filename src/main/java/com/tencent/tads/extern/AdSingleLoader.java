/*
 * Loader for one ad slot that holds either a real TadOrder or a TadEmptyItem. It reports a page
 * view on onPageShown and an exposure on onExposure, and flushes the queued dp3 items after each.
 * Error codes are attached to whichever item is present, so the report carries that item's data.
 */
package com.tencent.tads.extern;

import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.IAdLoader;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.report.TadPing;

public class AdSingleLoader extends TadLoader implements IAdLoader {

    public TadOrder order;
    public TadEmptyItem emptyItem;

    public AdSingleLoader(String channel) {
        this.channel = channel;
    }

    @Override
    public void addErrorCode(int loid, int errorCode) {
        // The order takes precedence over emptyItem; with neither present, the generic item uses
        // this loader's loadId as its reqId.
        if (order != null) {
            addDp3Item(new Dp3FillItem(order, errorCode));
        } else if (emptyItem != null) {
            addDp3Item(new Dp3FillItem(emptyItem, errorCode));
        } else {
            super.addErrorCode(loid, errorCode, this.loadId);
        }
    }

    @Override
    public void onPageShown() {
        if (order != null && !order.isPv) {
            TadPing.pingExposure(order, false);
        }

        if (emptyItem != null && !emptyItem.isPv) {
            TadPing.pingEmpty(emptyItem, false); //上报空广告pv
        }
        reportDp3();
    }

    @Override
    public void onExposure() {
        // Unlike onPageShown, which may ping both, this pings only one of them, and the order
        // takes precedence.
        if (order != null) {
            if (!order.isExposured)
                TadPing.pingExposure(order, true);
        } else if (emptyItem != null) {
            if (!emptyItem.isExposured)
                TadPing.pingEmpty(emptyItem, true);
        }
        reportDp3();
        TadPing.dp3Once(); //进行一次上报即可

    }

    public boolean isSame(AdSingleLoader data) {
        // Two loaders whose orders are both null never match, since isSameOrder rejects null.
        return data != null && TadOrder.isSameOrder(data.order, order)
                && TadEmptyItem.isSame(data.emptyItem, emptyItem);
    }


    public void setPosition(int pos) {
        if (order != null) {
            this.order.seq = pos;
        }
        if (emptyItem != null) {
            this.emptyItem.seq = pos;
        }
    }

    public boolean isEmptyAd() {
        // This gives false when both are null, as well as when an order exists.
        return order == null && emptyItem != null;
    }

    @Override
    public ITadOrder getAdOrder() {
        return order;
    }
}
