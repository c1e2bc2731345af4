package com.tencent.tads.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Services the host app provides to the ad code. Results that arrive later come back through
 * AdServiceListener, keyed by the constants defined there.
 */
public interface AdServiceHandler {
	enum Action {
		scanFinished
	}

	enum Data{
		action,
		scanUri
	}

	/**
	 * 检查权限
	 * @param activity
	 * @param permissionKey
	 * 		Manifest.permission.READ_PHONE_STATE: "android.permission.READ_PHONE_STATE",
	 * 		Manifest.permission.WRITE_EXTERNAL_STORAGE: "android.permission.WRITE_EXTERNAL_STORAGE"
	 */
	boolean checkPermission(Context activity, String permissionKey);

	/**
	 * request permission
	 * @param activity
	 * @param permissionKey
	 *
	 * @param permissionListener
	 *		PERMISSION_KEY: String type
	 *		PERMISSION_NO_ASK: boolean type
	 *		PERMISSION_GRANTED: boolean type
	 */
	void requestPermission(Activity activity, String permissionKey, AdServiceListener permissionListener);

	/**
	 * The returned service supplies the loading view and the start and stop control for it.
	 */
	LoadingService generateAdLoadingService();

	/**
	 * get the mobile id.
	 * @param context
	 *        Context
	 * @return
	 *        String
	 * */
	String fetchMid(Context context);

	/**
	 * show/remove login panel
	 * @param activity
	 * @param action
	 * @param region
	 * */
	void showLoginPanel(Activity activity, String action, String region);

	/**
	 * get login status
	 * */
	String getLoginStatus();

	/**
	 * Login events reach the listener with CallbackType.Login. Each registered listener should
	 * later be passed to unregisterLoginStatusListener.
	 */
	void registerLoginStatusListener(AdServiceListener listener);

	void unregisterLoginStatusListener(AdServiceListener listener);

	/**
	 * send qr-code scan action
	 * @param activity
	 * @param scanListener
	 * 		SCAN_ACTION: String
	 * 		SCAN_DATA_URI: String
	 * */
	void scanQRCode(Activity activity, AdServiceListener scanListener);

	boolean handleIntentUri(Context context, String uri);

	/**
	 * 分享行为
	 * */
	void showSharePanel(Activity activity, String imageMd5, String url, String imagePath,
						String fromPosition, boolean allowRefresh, AdServiceListener listener);

	/**
	 * 分享行为
	 * */
	void shareToWXTimeLine(Activity activity, String imagePath, String contentUrl, String title, String vid,
						   AdServiceListener shareListener);

	/**
	 * 分享行为
	 * */
	void shareToWXFriend(Activity activity, String imagePath, String contentUrl, String title, String vid,
						 AdServiceListener shareListener);

	/**
	 * show loading on toptitlebar
	 * @param activity
	 * @param listener
	 * */
	void showProgressBar(Activity activity, AdServiceListener listener);

	/**
	 * hide loading on toptitlebar
	 * @param ad
	 * */
	void hideProgressBar(Activity ad);

	/**
	 * pause activity
	 * @param activity
	 * */
	void pauseActivity(Activity activity);

	/**
	 * resume activity
	 * @param activity
	 * */
	void resumeActivity(Activity activity);

	ICommonLPTitleBar customTitleBar(Context context);

	void gotoGooglePlay(Activity activity, String packageName);

	/**
	 * 根据视频vid来获取播放地址
	 * @param vid
	 */
	String createUriFromVid(String vid);

	/**
	 * loading 服务
	 */
	interface LoadingService {
		/**
		 * startLoading and stopLoading act on the view returned by getLoadingView.
		 */
		void startLoading();
		void stopLoading();
		View getLoadingView(Context context);
	}
}
