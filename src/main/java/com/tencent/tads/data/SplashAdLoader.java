/*
 * Turns one cached splash order into data ready to show. setOrder picks the display type, converts
 * durations to milliseconds, resolves the local video, H5 and banner files, copies the text and
 * link fields, and reads the image size. isValidSpalsh then tells whether the result can be shown.
 * onPageShown sends the exposure pings for the order and for the placeholder emptyItem, then calls
 * reportDp3.
 */
package com.tencent.tads.data;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.main.ISplashAd;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

/**
 * 开屏广告数据
 */
public class SplashAdLoader extends TadLoader implements ISplashAd {
    private TadOrder order;
    private String   title;
    private String   desc;
    private String   url;
    private String   icon;
    private String   openSchemeData;
    private String   videoPath;
    private String   h5Path;
    private String   linkToVid;
    private int height;
    private int width;
    private int volume;
    /**
     * 开屏时间
     */
    private int      timelife     = SPLASH_TIME_SKIP;
    /**
     * Stays empty until setOrder finds a banner URL; after that it holds either a local file path
     * or the URL itself.
     */
    private String   bannerPath   = "";
    private int      bannerTimeLife = BANNER_TIMEOUT;

    // 类型：0 图片，1 视频，2 h5
    public int       type         = -1;

    /**
     * 开屏倒计时
     */
    public static final int SPLASH_TIME_SKIP = 5 * 1000;
    /**
     * banner 展示时间长度
     */
    public static final int        BANNER_TIMEOUT = 5 * 1000;
    /**
     * 开屏等待中
     */
    public boolean                 isWaiting      = true;
    public boolean                 isLviewFinished;
    /**
     * 开屏填充
     */
    public TadEmptyItem            emptyItem;

    public void setOrder(TadOrder linkOrder, int type) {
        if (linkOrder != null) {
            // Video and H5 fall back to type 0 when no local file name comes back. Any other type
            // returns at once and leaves every field unchanged.
            switch (type) {
            case 0:
                // Server durations are in seconds, so a timelife of 3 becomes 3000 ms here.
                timelife = linkOrder.timelife * 1000;
                this.type = type;
                break;
            case 1:
                timelife = linkOrder.videoTimeLife * 1000;
                if (linkOrder.volume >= 0 && linkOrder.volume <= 100) {
                    volume = linkOrder.volume;
                }
                videoPath = TadVideoManager.get().getFileName(linkOrder.playVid);
                if (!TextUtils.isEmpty(videoPath)) {
                    this.type = type;
                } else {
                    this.type = 0;
                }
                break;
            case 2:
                timelife = linkOrder.h5TimeLife * 1000;
                // The H5 package is looked up by the md5 of resourceUrl1, not by the raw URL.
                String name = TadUtil.toMd5(linkOrder.resourceUrl1);
                h5Path = TadH5Manager.get().getFileName(name);
                if (!TextUtils.isEmpty(h5Path)) {
                    this.type = type;
                } else {
                    this.type = 0;
                }
                break;
            default:
                return;
            }
            // A zero or negative duration falls back to SPLASH_TIME_SKIP, which is 5000 ms.
            if (timelife <= 0) {
                timelife = SPLASH_TIME_SKIP;
            }

            // A banner time of 0 or less keeps BANNER_TIMEOUT, so 4 gives 4000 ms but 0 leaves
            // 5000.
            if (linkOrder.bannerTimeLife > 0) {
                bannerTimeLife = linkOrder.bannerTimeLife * 1000;
            }

            // banner 资源优先使用本地资源
            if (!TextUtils.isEmpty(linkOrder.bannerUrl)) {
                bannerPath = TadImageManager.get().getExternalFileName(linkOrder.bannerUrl);
                // The local copy is used only if a file name exists and validateFile accepts it
                // against the URL; otherwise the remote URL becomes the path.
                if (TextUtils.isEmpty(bannerPath) || !TadImageManager.get().validateFile(linkOrder.bannerUrl, bannerPath)) {
                    // 图片无效
                    bannerPath = linkOrder.bannerUrl;
                }
            }

            // order must be assigned before the size lookup below, which reads order.resourceUrl0.
            this.order = linkOrder;
            this.title = linkOrder.title;
            this.desc = linkOrder.abstractStr;
            this.url = linkOrder.url;
            this.icon = linkOrder.icon;
            this.openSchemeType = linkOrder.openSchemeType;
            this.linkToVid = linkOrder.videoVid;
            this.openSchemeData = linkOrder.getSchemeData();

            // 获取图片宽高
            BitmapFactory.Options option = TadImageManager.get().decodeBitmapBounds(order.resourceUrl0);
            height = option.outHeight;
            width = option.outWidth;

            // An image splash whose bounds decode to zero is demoted to -1, which makes
            // isValidSpalsh false. Video and H5 keep their type whatever the image size is.
            if (this.type == 0 && (height <= 0 || width <= 0)) {
                this.type = -1;
            }
        }
    }

    private int openSchemeType;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public TadOrder getOrder() {
        return order;
    }

    public String getLinkToVid() {
        return linkToVid;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getH5Path() {
        return h5Path;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isValidSpalsh() {
        // Requires that setOrder stored an order and left type at 0, 1 or 2. The initial -1 or a
        // demoted image fails this check.
        return order != null &&
                (type == 0 || type == 1 || type == 2);
    }

    @Override
    public int getTimelife() {
        return timelife;
    }

    @Override
    public int getOpenSchemeType() {
        return openSchemeType;
    }

    @Override
    public String getOpenSchemeData() {
        return openSchemeData;
    }

    @Override
    public String getBannerPath() {
        return bannerPath;
    }

    @Override
    public int getBannerTimelife() {
        return bannerTimeLife;
    }

    @Override
    public void onPageShown() {
        if (order != null && !order.isExposured) {
            // Each target is pinged twice, once with true and once with false, and only while its
            // isExposured flag is still false.
            TadPing.pingExposure(order, true);
            TadPing.pingExposure(order, false);
        }
        if (emptyItem != null && !emptyItem.isExposured) {
            TadPing.pingEmpty(emptyItem, true);
            TadPing.pingEmpty(emptyItem, false);
        }
        reportDp3();
    }

    @Override
    public String toString() {
        String ret = channel + "@SPLASH:" + type + order;
        return ret;
    }

    @Override
    public String getOid() {
        // Dereferences order, so it needs an earlier setOrder call with a non-null order.
        return order.getOid();
    }
}
