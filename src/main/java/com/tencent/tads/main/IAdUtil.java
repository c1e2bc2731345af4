package com.tencent.tads.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * Built by reflection in AdManager. Obtain it through AdManager.getAdUtil after start.
 */
public interface IAdUtil {
	String ACTID_TYPE_STREAM_AD_VIDEO_START = "10243";
	String ACTID_TYPE_STREAM_AD_VIDEO_FINISH = "10244";
	int LOID_NEWS_FLOW = 1;	
	/**
	 * The default stream ad size is 640 by 330, a width-to-height ratio of about 1.94.
	 */
	int DEFAULT_STREAM_WIDTH = 640;
	int DEFAULT_STREAM_HEIGHT = 330;

	/**
	 * 获取Display宽度
	 * @return int
	 * */
	int getSwidth();
	
	/**
	 * 获取Display高度
	 * @return int
	 * */
	int getSheight();
	
	/**
	 * dp→pix
	 * @param dpValue dp
	 * @return pix
	 * */
	int dip2px(int dpValue);
	
	float getSdensity();
	
	/**
	 * 报闪ping中addReportItem方法用到，非闪报用DEFAULT_CHANNEL_ID
	 * */
	String DEFAULT_CHANNEL_ID = "stock_msg_top";
	void setCurChannelId(String channelId);

	void updateStreamAd(ArrayList<String> data);

	/**
	 * 获取流内广告
	 * @param channelAdLoader
	 */
	void getStreamAd(IChannelAdLoader channelAdLoader);


	/**
	 *
	 * @param itemView
	 * @param hitRectView
	 * @param channelAdLoader
	 * @param index
	 */
	void addImpressionItem(View itemView, View hitRectView, Object channelAdLoader, int index);

	/**
	 * add channel ad loader.
	 * @param adLoader IChannelAdLoader
	 * @see com.tencent.tads.main.IChannelAdLoader
	 * */
	void addChannelAd(IChannelAdLoader adLoader);
	
	/**
	 * doStreamPv
	 * @param tadOrder
	 * */
	void doStreamExposure(ITadOrder tadOrder);

	/**
	 * bi click report
	 * @param reportCgi click report url
	 */
	void doClickPing(String reportCgi);

	
	/**
	 * get order in inner ads manager.
	 * @param aid aid
	 * @return ITadOrder if null, order not in ads manager.
	 * @see com.tencent.tads.main.ITadOrder
	 * */
	ITadOrder getOrder(String aid);

	int getImpressionUnit();
	
	int getImpressionRatio();
	
	int getImpressionCount();
	
	/**
	 * loid takes values such as LOID_NEWS_FLOW (1).
	 */
	void addReportItem(ITadOrder tadOrder, int loid);
	
	void cookiePingBanner(Context context, Intent intent);


	/**
	 * 根据vid查询视频下载地址和是否为定向视频
	 * 如果是定向视频，需要继续加载广告
	 */
	void getVideoItemByVid(String vid, VideoUrlCallback callback);
	
	/**
	 * @param extrInfo
	 * openType： 0客户端 1外部浏览器 2内嵌Applink处理 -1默认
     * 点击ping的上报数据
     */
	void doMindPing(String downUrl, String extrInfo);

	void startADActivity(Context context, ITadOrder adOrder);

	void requestSplashAd(OnSplashAdShowListener onSplashAdShowListener,  Context context);

    /**
     * 设置开屏kv
     * @param startAnimation
     * @param startAnimationAd
     * @param endAnimation
     * @param endAnimationAd
     */
    void setSplashLPAnimIDs(int startAnimation, int startAnimationAd, int endAnimation, int endAnimationAd);
	
	/**
	 * 获取兜底广告
	 * @param channelId  频道ID
	 * @param pageType 页码类型，每页有固定的pagetype：频道页：10
	 * @param refreshListener 回调接口，当服务器发起请求成功后将回调结果
	 */
	void requestSponsoredAd(String channelId, String pageType,
			OnAdRefreshListener refreshListener);
	
	boolean isWifi();
	
	/*** deviceInfo****/
	void updateQQ(String qq);
	
	/**
	 * Pair with clearActivity so the stored Activity is released.
	 */
	void updateActivity(Activity activity);

	void clearActivity();
	
	void changeAppStatus(Context context);
	
	void stopADService();

	/**
	 * handle event
	 * */
	interface VideoUrlCallback {
		/**
		 * No failure callback is declared, so callers cannot rely on being called when lookup
		 * fails.
		 */
		void onSuccess(IAdVideoItem video);
	}

	/**
	 * 广告回调接口
	 */
	interface OnAdRefreshListener {
		void onAdResponse(IAdLoader adResponse);
	}

	/**
	 * 先验开屏广告显示事件监听器
	 */
	interface OnSplashAdShowListener {
		/**
		 * 在广告开始显示前，给一个机会让你修改Logo.
		 * 
		 * @return logo 返回null后将使用外部logo
		 */
		Bitmap getSplashLogo();

		/**
		 * 当展现开屏后回调
		 * 
		 * @param splashView
		 */
		void onStart(View splashView, ISplashAd cornerInfo);

		/**
		 * 当开屏播放结束时回调
		 */
		void onEnd();

		/**
		 * 无广告可显示，直接跳到下一步
		 */
		void onNonAd();
		
		
		void onJump();
	}
}
