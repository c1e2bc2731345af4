/*
 * Per-article helper for picture ads: it checks the ad switch, returns a stored loader if one was
 * set, or else starts a PicLview request carrying the article, channel and elite flag plus the
 * weakly held refresh listener.
 */
package com.tencent.tads.manager;

import com.tencent.tads.extern.AdSingleLoader;
import com.tencent.tads.lview.PicLview;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

import java.lang.ref.WeakReference;

public class TadHelper {

	private static final String TAG = "AdHelper";
	
	private String mArticleid = "";
	private String mChlid = "-1";
	private boolean mIsElite = false;

	private AdSingleLoader mPicAdLoadItem;
	private WeakReference<AdRefreshListener> mPicAdRefreshListener;
	
	public TadHelper(String articleid, String chlid, boolean isElite) {
		mArticleid = articleid;
		mChlid = chlid;
		mIsElite = isElite;
	}
	
	private boolean shouldHaveAd() {
		return TadConfig.getInstance().shouldUseAdSdk();
	}

	//
	// 图片广告
	//
	public AdSingleLoader getPicAd() {
		if (!shouldHaveAd()) {
			// With ads switched off, records a fill item with code 907 and makes no request.
			TadPing.recordDp3FillItem(new Dp3FillItem(TadUtil.LOID_PIC, mChlid, "", "", TadUtil.getUUID(), "", 907));
			return null;
		}
		if (mPicAdLoadItem != null) {
            return mPicAdLoadItem;
        }
		
		// No loader is returned from a new request; one is returned here only after
		// setPicAdLoadItem stores it.
		PicLview picAdLview = new PicLview(mChlid, mArticleid, mIsElite);
		
		picAdLview.setRefreshListener(mPicAdRefreshListener != null ? mPicAdRefreshListener.get() : null);
		picAdLview.sendRequest();
		
		return null;
	}
	
	
	/**
	 * 
	 * 设置图片广告数据
	 * 
	 * @param picAdLoadItem
	 */
	public void setPicAdLoadItem(AdSingleLoader picAdLoadItem) {
		mPicAdLoadItem = picAdLoadItem;
	}

	
	public void setPicAdRefreshListener(AdRefreshListener refreshListener) {
		// Held weakly so this helper does not keep the listener alive; if it has been collected,
		// null is passed to PicLview.
		mPicAdRefreshListener = new WeakReference<AdRefreshListener>(refreshListener);
	}
	
	/**
	 * 通知广告模块刷新广告, 请将listener带到刷新请求中, 刷新完成回调给业务方
	 * 
	 */
	public static interface AdRefreshListener {
		public void onAdResponse(AdSingleLoader item);
	}
    
}
