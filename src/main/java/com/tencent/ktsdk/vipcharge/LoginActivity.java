/*
 * Hosts a web login page and turns the page's JavaScript callbacks into results for one static
 * login-status listener. initData reads the isNew flag from the launching intent, and makeUrl uses
 * it to choose between two login pages. Both URLs are built from UrlConstants' current domain and
 * app id, plus the device guid, the not_tx_tv flag and the screen size. The page calls back into
 * this same activity: onlogin saves the account through AccountDBHelper and reports success or
 * failure, onRegist reports a registration request, and a back press reports a cancel. Results
 * reach a caller only if setLoginStatusListener was called beforehand.
 */
package com.tencent.ktsdk.vipcharge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.ktsdk.common.ScreenCapUtils;
import com.tencent.ktsdk.common.activity.NetworkSpeedActivity;
import com.tencent.ktsdk.common.activity.WebBaseActivity;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

/**
 * 登陆
 */
public class LoginActivity extends WebBaseActivity {
	private final static String TAG = "LoginActivity";
	public static String LOGIN_QRCODE_PAGE_QQ = "kukai-login";
	public static String LOGIN_QRCODE_PAGE_WX = "qrcode-login";
	private String LOGIN_COMMON_PARAMS = "&appver=1&bid=31001&appid=YOUR_APP_ID";
	private String LOGIN_DOMAIN_QQ = "http://tv.portal.example/i-tvbin/tpl?proj=kukai&page=";
	private String LOGIN_DOMAIN_WX = "http://tv.portal.example/i-tvbin/tpl?proj=newpay&page=";
	private String DEFAULT_CGI_WEBVIEW_LOGIN = LOGIN_QRCODE_PAGE_WX + LOGIN_DOMAIN_WX + LOGIN_COMMON_PARAMS;

	/**
	 * Static, so it is shared by every instance and replaced by each setLoginStatusListener call;
	 * while it is null, results are only logged.
	 */
	private static VipchargeInterface.OnLoginStatusListener mLoginStatusListener = null;

	private boolean isNew = false;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		// Defaults to false, which selects the pay-project tvlogin page in makeUrl.
		isNew = getIntent().getBooleanExtra("isNew", false);
	}

	@Override
	protected String makeUrl() {
		// These fields are rebuilt on every call from UrlConstants, so a domain or app id set
		// after construction is used instead of the initializer values.
		LOGIN_DOMAIN_WX = "http://" + UrlConstants.getDomain() + "/i-tvbin/tpl?proj=newpay&page=";
		LOGIN_DOMAIN_QQ = "http://" + UrlConstants.getDomain() + "/i-tvbin/tpl?proj=kukai&page=";
		LOGIN_COMMON_PARAMS = "&appver=1&bid=31001&appid=" + UrlConstants.getAppId();
		// true loads the kukai-project login page; false loads the pay-project tvlogin page with
		// from=100; both get the same appver/bid/appid tail.
		if (isNew) {
			DEFAULT_CGI_WEBVIEW_LOGIN = LOGIN_DOMAIN_QQ + LOGIN_QRCODE_PAGE_QQ + LOGIN_COMMON_PARAMS;
		} else {
			DEFAULT_CGI_WEBVIEW_LOGIN = "http://" + UrlConstants.getDomain() + "/i-tvbin/pay/tpl?proj=pay&page=tvlogin&from=100" + LOGIN_COMMON_PARAMS;
		}
		String dest = DEFAULT_CGI_WEBVIEW_LOGIN;

		StringBuffer tempString = new StringBuffer(dest);

		// For example, a 1920x1080 screen ends the URL with "&width=1920&height=1080", after the
		// tvid and not_tx_tv values.
		tempString.append("&tvid=").append(VipChargeUtils.getLocalGuid(mContext));
		tempString.append("&not_tx_tv=").append(UrlConstants.getIsTxTV());
		tempString.append("&width=").append(mScreenWidth);
		tempString.append("&height=").append(mScreenHeight);

		dest = tempString.toString();
		Log.d(TAG, "makeUrl: " + dest);

		return dest;
	}

	@Override  
	public void onBackPressed() {
		// A cancel is reported only while the activity is not already finishing, so a back press
		// after onlogin has called finish() does not follow a success with a cancel.
		if(isFinishing() == false && mLoginStatusListener != null) {
			mLoginStatusListener.OnLoginFail(VipchargeInstance.LOGIN_CANCLE);
    	} 
		super.onBackPressed();
    }  

	@Override
	protected Object getJSInterfaceObj() {
		// Returning the activity itself exposes the @JavascriptInterface methods below to the
		// page.
		return this;
	}

	@Override
	protected void onPageLoadFinished(String url) {

	}
	
	/**
	 * 获取Account信息的回调.
	 */
	@Override
	@JavascriptInterface
	public void onlogin(String nick, String face, String openid, String accesstoken, int loginMode, String thdAccountId, String thdAccountName){
		TVCommonLog.d(TAG, "onlogin.face="+ face +", nick = "+ nick + ", openid = "+ openid + 
				", loginMode = " + loginMode + 
				", thdAccountName = " + thdAccountName + ", thdAccountId = " + thdAccountId);

		// An empty or null nick counts as bad user info: no token is kept, no account is saved and
		// clearChargeVideoInfo is skipped.
		if(TextUtils.isEmpty(nick)) {
			TVCommonLog.e(TAG, "------------------onlogin, nick is EMPTY!!!");
			if (mLoginStatusListener != null) {
				mLoginStatusListener.OnLoginFail(VipchargeInstance.LOGIN_FAIL_USERINFO_ERORR);
			}
			return;
		}
		// Kept in the inherited mAccessTokenString even when the activity is already finishing.
		mAccessTokenString = accesstoken;
		// If the activity is already finishing, nothing is saved and the login is reported as
		// LOGIN_FAIL_ACTIVITY_FINISH.
		if(isFinishing() == false){
			VipchargeInterface.AccountBaseInfo accountInfo = new VipchargeInterface.AccountBaseInfo();
			// A fresh login is stored as not expired and stamped with the current time.
			accountInfo.isExpired = "0";
			accountInfo.timestamp = System.currentTimeMillis();
			accountInfo.openId = openid;
			accountInfo.accessToken = accesstoken;
			accountInfo.nick = nick;
			accountInfo.face = face;
			accountInfo.thirdAccountId = thdAccountId;
			accountInfo.thirdAccountName = thdAccountName;
			// A failed save is reported as a user-info error and returns before
			// clearChargeVideoInfo.
			if (!AccountDBHelper.getInstance(mContext).saveAccountInfo(accountInfo)) {
				if (mLoginStatusListener != null) {
					mLoginStatusListener.OnLoginFail(VipchargeInstance.LOGIN_FAIL_USERINFO_ERORR);
				}
				return;
			}
			if (mLoginStatusListener != null) {
				mLoginStatusListener.OnLoginSuccess(accountInfo);
			}
			// Finishing here makes a later onBackPressed skip the cancel report.
			finish();
		} else {
			TVCommonLog.d(TAG, "login activity finished.onlogin.openid="+ openid);
			if (mLoginStatusListener!=null) {
				mLoginStatusListener.OnLoginFail(VipchargeInstance.LOGIN_FAIL_ACTIVITY_FINISH);
			}
		}

		// Reached after a saved login or an activity-finishing failure. Throwable is caught so
		// that a play-manager error does not propagate back into the JavaScript bridge.
		try {
			FactoryManager.getPlayManager().clearChargeVideoInfo();
		} catch(Throwable e) {
			TVCommonLog.e(TAG,"### onlogin clearChargeVideoInfo err:"+e.toString());
		}
	}

	/**
	 * 点击注册按钮的回调.
	 */
	@Override
	@JavascriptInterface  
	public void onRegist(){  
		TVCommonLog.d(TAG, "onRegist called");
		if(mLoginStatusListener != null) {
			mLoginStatusListener.OnRegist();
		}
		// The activity finishes whether or not a listener is set.
		finish();
	}
	/**
	 * 显示加载进度
	 */
	@Override
	@JavascriptInterface  
	public void showLoading(){
		TVCommonLog.i(TAG, "showLoading");
		showProgressbarAndBackground();
	}
	/**
	 * 隐藏加载进度
	 */
	@Override
	@JavascriptInterface  
	public void hideLoading(){
		TVCommonLog.i(TAG, "hideLoading");
		hideProgressbarAndBackground();
	}

	/**
	 * 日志上报
	 */
	@Override
	@JavascriptInterface
	public String uploadLog(String filterKey, String cgiInfo){
		TVCommonLog.d(TAG, "JSAPI:uploadLog");
		// Both arguments are ignored; a manual daily-log upload is started, and the result is
		// built with code 0.
		DailyLogUpload logUpload = new DailyLogUpload(null);
		logUpload.reportLogByManual();
		return NetworkSpeedActivity.getReturnValue(0, "", null);
	}

	/**
	 * 截图
	 */
	@Override
	@JavascriptInterface
	public String screenCap(){
		TVCommonLog.d(TAG, "JSAPI:screenCap");
		ScreenCapUtils.startScreenCap(this);
		return NetworkSpeedActivity.getReturnValue(0, "", null);
	}

	/**
	 * 设置登录结果监听器
	 */
	public static void setLoginStatusListener(
			VipchargeInterface.OnLoginStatusListener onLoginStatusListener) {
		// Because the field is static, the listener applies to the current LoginActivity instance
		// and to any later one.
		mLoginStatusListener = onLoginStatusListener;
	}
}
