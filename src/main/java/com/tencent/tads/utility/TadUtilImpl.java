/*
 * Exposes the ad SDK's utilities through IAdUtil by forwarding each call to static helpers:
 * TadUtil for screen metrics and network checks, TadManager for order lookup and stream ads,
 * TadPing for reports, AdConfig for impression settings, TadImpressionUtil for impression
 * tracking, and AppInfo and SplashManager for activity and splash handling. The object keeps no
 * state of its own. The constructor runs TadUtil.initParams with the given context, and the screen
 * getters then read TadUtil's static fields directly. Several methods cast an interface argument
 * to the SDK's concrete class, so they expect the SDK's own implementations.
 */
package com.tencent.tads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.extern.AdSingleLoader;
import com.tencent.tads.lview.SponsoredLview;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadHelper;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.service.AppUserInfo;
import com.tencent.tads.splash.SplashAnimation;
import com.tencent.tads.splash.SplashManager;

import java.util.ArrayList;

public class TadUtilImpl implements IAdUtil {

    /**
     * 设置window相关参数
     */
    public TadUtilImpl(Context context) {
        TadUtil.initParams(context);
    }

    /**
     * Reads the static field on every call rather than keeping a copy here, so it always returns
     * TadUtil's current value.
     */
    @Override
    public float getSdensity() {
        return TadUtil.sDensity;
    }

    @Override
    public int getSwidth() {
        return TadUtil.sWidth;
    }

    @Override
    public int getSheight() {
        return TadUtil.sHeight;
    }

    @Override
    public void cookiePingBanner(Context c, Intent intent) {
        TadUtil.cookiePingBanner(c, intent);
    }

    @Override
    public int dip2px(int dip) {
        return TadUtil.dip2px(dip);
    }

    /**
     * Unchecked cast: any ITadOrder that is not a TadOrder throws ClassCastException before the
     * activity is started.
     */
    @Override
    public void startADActivity(Context context, ITadOrder adOrder) {
        AdClickUtil.startADActivity(context, (TadOrder) adOrder);
    }

    @Override
    public boolean isWifi() {
        return TadUtil.isWifi();
    }

    /**
     * Orders of any other ITadOrder type are ignored without logging; only TadOrder instances are
     * recorded with the given duration.
     */
    @Override
    public void addReportItem(ITadOrder order, int duration) {
        if (order instanceof TadOrder) {
            TadPing.recordDp3FillItem((TadOrder) order, duration);
        }
    }

    /**
     * Lookup by oid goes through TadManager. An unknown oid is logged as an error and no ping is
     * sent, so the caller gets no failure signal.
     */
    @Override
    public void doMindPing(String oid, String mindType) {
        // 通过oid获取到TadOrder
        TadOrder order = TadManager.getOrderByOid(oid);
        // 发送ping
        if (order != null) {
            TadPing.pingMind(order, mindType);
        } else {
            SLog.e(this.getClass().getName(), "cannot find order with oid:" + oid);
        }
    }

    /**
     * Same lookup-then-ping pattern as doMindPing: a missing order only produces an error log.
     */
    @Override
    public void doClickPing(String oid) {
        TadOrder order = TadManager.getOrderByOid(oid);
        if (order != null) {
            TadPing.pingClick(order);
        } else {
            SLog.e(this.getClass().getName(), "cannot get specific with oid: " + oid);
        }
    }

    @Override
    public void getVideoItemByVid(String vid, VideoUrlCallback callback) {
        TadUtil.getVideoItemByVid(vid, callback);
    }

    @Override
    public void updateQQ(String qq) {
        AppUserInfo.getInstance().updateQQ(qq);
    }

    @Override
    public void updateActivity(Activity activity) {
        AppInfo.updateActivity(activity);
    }

    @Override
    public int getImpressionCount() {
        return AdConfig.getInstance().getImpressionCount();
    }

    @Override
    public int getImpressionRatio() {
        return AdConfig.getInstance().getImpressionRatio();
    }

    @Override
    public int getImpressionUnit() {
        return AdConfig.getInstance().getImpressionUnit();
    }

    @Override
    public void addImpressionItem(View adView, View hookView, Object objItem, int index) {
        TadImpressionUtil.getInstance().addImpressionItem(adView, hookView, objItem, index);
    }

    /**
     * Requires a ChannelAdLoader; the cast throws ClassCastException for other IChannelAdLoader
     * implementations. getStreamAd below has the same requirement.
     */
    @Override
    public void addChannelAd(IChannelAdLoader channelLoader) {
        TadImpressionUtil.addChannelAd((ChannelAdLoader) channelLoader);
    }

    @Override
    public void setCurChannelId(String channelId) {
        TadImpressionUtil.setCurChannelId(channelId);
    }

    @Override
    public void updateStreamAd(ArrayList<String> channels) {
        SLog.i(this.getClass().getName(), "stream ad:request update:" + channels);
        TadManager.updateStreamAd(channels);
    }

    @Override
    public void getStreamAd(IChannelAdLoader channelAd) {
        // channelAd must be non-null, because getChannel is called for the log before the cast.
        SLog.i(this.getClass().getName(), "stream ad :refresh data: - " + channelAd.getChannel());
        TadManager.getStreamAd((ChannelAdLoader) channelAd);
    }

    /**
     * Adapts TadHelper's refresh callback to the caller's OnAdRefreshListener, then sends the
     * request. A null l only fails later, when a response arrives and is forwarded to it.
     */
    @Override
    public void requestSponsoredAd(String channelId, String coverId, final OnAdRefreshListener l) {
        SLog.i(this.getClass().getName(), "request sponsoredad with:channelId - " + channelId + ";cid - " + coverId);
        SponsoredLview sponseredLview = new SponsoredLview(channelId, coverId);
        sponseredLview.setRefreshListener(new TadHelper.AdRefreshListener() {

            @Override
            public void onAdResponse(AdSingleLoader loadItem) {
                // 回调通知有数据
                l.onAdResponse(loadItem);
            }

        });
        sponseredLview.sendRequest();
    }

    @Override
    public void requestSplashAd(OnSplashAdShowListener listener, Context context) {
        SplashManager.requestSplashAd(listener, context);
    }

    @Override
    public void setSplashLPAnimIDs(int splashLPEnterID, int splashLPExitID, int homeActEnterID, int welcomeActExitID) {
        SplashAnimation.setSplashLPAnimIDs(splashLPEnterID, splashLPExitID, homeActEnterID, welcomeActExitID);
    }

    @Override
    public void clearActivity() {
        AppInfo.clearActivity();
    }

    @Override
    public void changeAppStatus(Context c) {
        AppInfo.changeAppStatus(c);
    }

    @Override
    public void stopADService() {
        TadManager.stop(true);
    }

    /**
     * Returns whatever TadManager holds for the id, or null when it has none.
     */
    @Override
    public ITadOrder getOrder(String orederId) {
        ITadOrder order = TadManager.getOrder(orederId);
        if (order != null) {
            new StringBuilder(String.valueOf(order.getId())).toString();
        }
        return order;
    }

    /**
     * Picks the ping by runtime type: a TadOrder gets an exposure ping, a TadEmptyItem gets an
     * empty ping, and anything else gets only the log line. tadOrder must be non-null because
     * getId is read for the log first.
     */
    @Override
    public void doStreamExposure(ITadOrder tadOrder) {
        SLog.i(this.getClass().getName(), "stream ad:pingAd with id - " + tadOrder.getId());
        if (tadOrder instanceof TadOrder) {
            TadPing.pingExposure((TadOrder) tadOrder, true);
        } else if (tadOrder instanceof TadEmptyItem) {
            TadPing.pingEmpty((TadEmptyItem) tadOrder, true);
        }
    }

}
