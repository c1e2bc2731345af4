/*
 * Holds the fields of one ad and answers ITadOrder queries from them; the copy constructor
 * duplicates the list and share data instead of sharing them. getSchemeData turns openSchemeType
 * plus url or videoVid into a scheme string, getResourceUrl0 picks an image from imgUrls by
 * boxType, and isSameOrder matches orders by seq, oid and cid. Transient fields such as loid,
 * index and the pv and exposure flags live only in memory and must be set again after
 * deserialization.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告结构
 *
 */
public class TadOrder implements ITadOrder, Serializable {
    private static final long serialVersionUID = -1178440929417172058L;

    // 安全接口
    public boolean safeInterface;
    // 是否隐藏logo 角标
    public boolean hideLogo;
    // 广告计费方式
    public int pvType = TadConfig.getInstance().getPvType();
    // 创建时间
    public long createTime;

    public String oid; // 订单号
    public String cid; // 创意号
    public String soid; // 子单号
    public String loc; // 广告位
    public String url; // 跳转url
    public int volume; // 0静音,1声音
    public String title; // 一级标题
    public String text; // 文本广告文本
    /**
     * getResourceUrl0 uses this value, turned into a string, as the key into imgUrls.
     */
    public int boxType = -1;//默认-1，值为WebConfig和NativeConfig.String.TADS_TYPE_HTTP/FILE/ASSET
    public String monitorUrl; // pv监控地址
    public String coverId; //封面图id
    public String icon = "广告"; // 广告标示
    public String beginDate; // 开始时间
    public String endDate; // 结束时间
    public String subTitle; // 二级标题
    public String navTitle; // 二级标题
    public String playVid; // 视频广告视频ID
    public String videoVid; // 视频defini专用
    public String abstractStr; // 图文广告摘要
    public String thumbnails; // 浮出 第三方广告数据 b数据
    public String clickData; // 第三方广告数据 业务后台要的数据，透传给cgi
    public String pingData; // 第三方广告数据 非业务后台要的数据，透传给广告库
    public String params; // 跳转页面的 统计参数
    public String imgUrls; // 多比例
    public String resourceUrl0; //兼容之前的版本 竖屏
    public String resourceUrl1; //hor 0 / aspecRatio 1 "文件名:url"
    public String bannerUrl; //vip视频贴片的url
    public int subType; // 开屏广告视频版本类型
    public int fodderWidth; // 动画播放单位宽度
    public int fodderHeight; // 动画播放单位高度
    public int openSchemeType; // 点击跳转scheme的类型：0内部网页/1视频/2视频qq
    public int timelife; // 点击跳转到qq视频的超时时间
    public int h5TimeLife; // 点击跳转到内部出现加载中的时间
    public int bannerTimeLife; // banner展示的时间
    public int openUrlType; // 点击跳转类型 1.调用系统浏览器 2.直接跳转 3.静默下载并安装包体小于10M 0.应用市场
    public int videoTimeLife; // 视频最大播放时长
    public ArrayList<String> mmaExpApiList; //mma曝光监测监测链接
    public ArrayList<String> mmaExpSdkList; //mma sdk曝光监测链接
    public ArrayList<String> mmaClkApiList; //mma 点击监测链接
    public ArrayList<String> mmaClkSdkList; //mma sdk 点击监测链接
    /**
     * Because this field is transient, a deserialized order has loid 0, so the isStream checks and
     * the splash branch in toString fail until it is set again.
     */
    public transient int loid;        //广告位置大类
    public AdShareInfo shareInfo; // 分享数据
    public String advertiserName;// 如果是安装广告，广告主名字
    public String advertiserLogo;// 如果是安装广告，广告主logo地址

    /**
     * seq takes part in isSameOrder, so changing it, as AdSingleLoader.setPosition does, changes
     * which orders match.
     */
    public int seq = 1; // 0:左  1:中  2:右
    public int pvLimit = -1;
    public int pvFcs = -1;

    //这些字段都是非序列化字段
    public transient int index = 1; //在合并到总策略表的时候给赋值，由于次数是1-2-3-4-3-2-1-....这样排列的
    public transient boolean isExposured;
    public transient boolean isPv;   //是否pv标志位
    public transient String serverData; //服务器返回的数据
    public transient String loadId; //每个广告流程一个id
    public transient String reqId; //每个协议请求一个id
    public transient String channel;

    /**
     * Only this constructor stamps createTime; copies take the source's value instead.
     */
    public TadOrder() {
        this.shareInfo = null;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Copies every serialized field except boxType, which stays -1, plus the transient loid and
     * channel. The other transient fields keep their initial values, so index is 1 and the pv and
     * exposure flags are false. A null source leaves every field at its initializer, with
     * createTime 0.
     */
    public TadOrder(TadOrder srcOrder) {
        //noinspection ConstantConditions
        if (srcOrder != null) {

            this.oid = srcOrder.oid;
            this.cid = srcOrder.cid;
            this.soid = srcOrder.soid;
            this.loc = srcOrder.loc;
            this.loid = srcOrder.loid;
            this.channel = srcOrder.channel;
            this.coverId = srcOrder.coverId;
            this.monitorUrl = srcOrder.monitorUrl;
            this.beginDate = srcOrder.beginDate;
            this.endDate = srcOrder.endDate;
            this.resourceUrl0 = srcOrder.resourceUrl0;
            this.bannerUrl = srcOrder.bannerUrl;
            this.imgUrls = srcOrder.imgUrls;
            this.params = srcOrder.params;

            this.hideLogo = srcOrder.hideLogo;
            this.safeInterface = srcOrder.safeInterface;
            this.resourceUrl1 = srcOrder.resourceUrl1;

            this.url = srcOrder.url;
            this.title = srcOrder.title;
            this.navTitle = srcOrder.navTitle;
            this.subTitle = srcOrder.subTitle;
            this.abstractStr = srcOrder.abstractStr;
            this.text = srcOrder.text;
            this.icon = srcOrder.icon;
            this.thumbnails = srcOrder.thumbnails;
            this.playVid = srcOrder.playVid;
            this.videoVid = srcOrder.videoVid;
            this.pingData = srcOrder.pingData;
            this.clickData = srcOrder.clickData;

            this.subType = srcOrder.subType;
            this.fodderWidth = srcOrder.fodderWidth;
            this.fodderHeight = srcOrder.fodderHeight;
            this.openSchemeType = srcOrder.openSchemeType;
            this.timelife = srcOrder.timelife;
            this.h5TimeLife = srcOrder.h5TimeLife;
            this.bannerTimeLife = srcOrder.bannerTimeLife;
            this.seq = srcOrder.seq;
            this.volume = srcOrder.volume;
            this.openUrlType = srcOrder.openUrlType;
            this.videoTimeLife = srcOrder.videoTimeLife;

            this.pvLimit = srcOrder.pvLimit;
            this.pvFcs = srcOrder.pvFcs;
            this.pvType = srcOrder.pvType;
            this.createTime = srcOrder.createTime;

            // shareInfo is rebuilt from its getters into a new AdShareInfo, so the copy holds its
            // own object.
            if (srcOrder.shareInfo == null)
                this.shareInfo = null;
            else
                this.shareInfo = new AdShareInfo(srcOrder.shareInfo.getLogo(),
                        srcOrder.shareInfo.getTitle(), srcOrder.shareInfo.getSubtitle(), srcOrder.shareInfo.getUrl());

            // Each monitor list is copied into a new ArrayList, so adding to or removing from the
            // copy's list leaves the source's list unchanged; a null list stays null.
            if (srcOrder.mmaExpApiList == null) {
                this.mmaExpApiList = null;
            } else {
                this.mmaExpApiList = new ArrayList<String>();
                this.mmaExpApiList.addAll(srcOrder.mmaExpApiList);
            }

            if (srcOrder.mmaExpSdkList == null) {
                this.mmaExpSdkList = null;
            } else {
                this.mmaExpSdkList = new ArrayList<String>();
                this.mmaExpSdkList.addAll(srcOrder.mmaExpSdkList);
            }

            if (srcOrder.mmaClkApiList == null) {
                this.mmaClkApiList = null;
            } else {
                this.mmaClkApiList = new ArrayList<String>();
                this.mmaClkApiList.addAll(srcOrder.mmaClkApiList);
            }

            if (srcOrder.mmaClkSdkList == null) {
                this.mmaClkSdkList = null;
            } else {
                this.mmaClkSdkList = new ArrayList<String>();
                this.mmaClkSdkList.addAll(srcOrder.mmaClkSdkList);
            }


            this.advertiserName = srcOrder.advertiserName;
            this.advertiserLogo = srcOrder.advertiserLogo;

        }
    }

    @Override
    public String getSchemeData() {
        // An unknown type, an empty url, a missing service handler and a JSON error all leave this
        // empty string as the result.
        String retData = "";
        switch (openSchemeType) {
            case TadUtil.OPEN_TYPE_WEBPAGE:
                if (!TextUtils.isEmpty(url)) {
                    // For url "a" and oid "1" the result is a JSON object string holding the keys
                    // AD_LANDING_PAGE_URL with "a" and AD_LANDING_PAGE_OERDER with "1".
                    JSONObject data = new JSONObject();
                    try {
                        data.put("AD_LANDING_PAGE_URL", url);
                        data.put("AD_LANDING_PAGE_OERDER", oid);
                        retData = data.toString();
                    } catch (JSONException e) {
                        SLog.e(getClass().getName(), e.getMessage());
                    }
                }
                break;
            case TadUtil.OPEN_TYPE_VIDEO:
                // Without a registered ad service handler, the video case returns the empty
                // string.
                if (AppAdConfig.getInstance().getAdServiceHandler() != null) {
                    retData = AppAdConfig.getInstance().getAdServiceHandler()
                            .createUriFromVid(videoVid);
                }
                break;
            case TadUtil.OPEN_TYPE_URI:
                // The URI case returns videoVid as it stands, which may be null.
                retData = videoVid;
                break;
            default:
        }

        return retData;
    }

    @Override
    public int getSchemeType() {
        return openSchemeType;
    }

    public static boolean isSameOrder(TadOrder left,
                                      TadOrder right) {
        // Null on either side gives false, even when both are null; oid and cid are compared
        // through TadUtil.isSameIgnoreCase.
        return left != null && right != null
                && left.seq == right.seq
                && TadUtil.isSameIgnoreCase(left.oid, right.oid)
                && TadUtil.isSameIgnoreCase(left.cid, right.cid);
    }

    @Override
    public boolean isStreamSmall() {
        // These three checks apply only to the news-flow loid and differ only in the subType value
        // they require.
        return loid == TadUtil.LOID_NEWS_FLOW && subType == 10;
    }

    @Override
    public boolean isStreamLarge() {
        return loid == TadUtil.LOID_NEWS_FLOW && subType == 11;
    }

    @Override
    public boolean isStreamVideo() {
        return loid == TadUtil.LOID_NEWS_FLOW && subType == 12;
    }


    @Override
    public String toString() {
        // Fields are joined by commas in a fixed order, and null ones print as "null"; volume,
        // playVid and videoTimeLife appear only for splash orders, so the number of fields depends
        // on loid.
        StringBuilder builder = new StringBuilder();
        builder.append(oid).append(",").append(cid).append(",").append(loc)
                .append(",").append(channel);
        builder.append(",").append(coverId);
        builder.append(",").append(loid).append(",").append(serverData).append(",");
        builder.append(pvLimit).append(",").append(pvFcs).append(",").append(seq).append(",").append(index);

        if (loid == TadUtil.LOID_SPLASH) {
            builder.append(",").append(volume).append(",").append(playVid).append(",").append(videoTimeLife);
        }
        builder.append(",").append(loadId).append(",").append(reqId);
        builder.append(",").append(advertiserName).append(",").append(advertiserLogo);
        return builder.toString();
    }

    @Override
    public int getFodderWidth() {
        return fodderWidth;
    }

    @Override
    public int getFodderHeight() {
        return fodderHeight;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getResourceUrl0() {
        String url = "";
        try {
            // For example, imgUrls {"1":"a.jpg"} with boxType 1 gives "a.jpg"; with the default
            // boxType -1 the key "-1" is missing, optString returns "", and the method falls back
            // to resourceUrl0.
            JSONObject jso = new JSONObject(imgUrls);
            url = jso.optString(boxType+"");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(url))
            url = resourceUrl0;

        return url;
    }

    @Override
    public String getAbstractStr() {
        return abstractStr;
    }

    @Override
    public String getOid() {
        return oid;
    }

    @Override
    public String getPlayVid() {
        return playVid;
    }

    @Override
    public String getId() {
        // The id is the order number oid.
        return getOid();
    }

    @Override
    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    @Override
    public int getBoxType() {
        return boxType;
    }

    @Override
    public boolean isEmpty() {
        // A TadOrder always reports itself as non-empty.
        return false;
    }

}
