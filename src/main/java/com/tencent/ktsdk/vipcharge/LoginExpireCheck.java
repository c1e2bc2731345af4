/*
 * Periodically asks the server whether the stored login is still valid. Once it is not, checking
 * stops, the stored account is deleted and VipchargeInstance.mOnLoginExpireListener is told.
 * StartLoginExpireCheck lazily creates a background HandlerThread, a Handler and a CheckRunnable,
 * posts the first check 10 seconds later and reads the period in minutes from GuidDataMng. Each
 * run then reposts itself while the handler exists and the run is still the registered runnable.
 * All state is static; start, stop and the repost decision lock the class, so a stop between runs
 * ends the cycle.
 */
package com.tencent.ktsdk.vipcharge;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.report.GuidDataMng;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginExpireCheck {
	private static final String TAG = LoginExpireCheck.class.getSimpleName();

	/**
	 * true from a successful start until StopLoginExpireCheck; it prevents a second start from
	 * posting a second chain of checks.
	 */
	private static boolean mIsChecking = false;

	// 定义checkLogin的HandlerThread
	private static HandlerThread mCheckHandlerThread = null;
	private static Handler mCheckHandler = null;
	private static Runnable mLoginExpireCheckRunnable = null;
	/**
	 * Read on each start; the default of 1440 minutes is one day.
	 */
	private static int mLoginCheckPeriod;	//分钟
	
	private static String URL_PATH_CHECK_LOGIN_EXPIRE = "/i-tvbin/login/loginstate?";
	private static String URL_CHECK_LOGIN_EXPIRE = "http://" +UrlConstants.getDomain() +URL_PATH_CHECK_LOGIN_EXPIRE;
	private static int PERIOD_CHECK_LOGIN_DEFAULT = 1440;	//分钟

	/**
	 * 启动Login过期检查
	 */
	public synchronized static void StartLoginExpireCheck(){
		if(mIsChecking){
			TVCommonLog.i(TAG,"### StartLoginExpireCheck is checking return.");
			return;
		}
		// Without an expiry listener nothing starts and mIsChecking stays false, so a later call
		// can still start the check.
		if (VipchargeInstance.mOnLoginExpireListener == null) {
			TVCommonLog.i(TAG,"### StartLoginExpireCheck mOnLoginExpireListener null return.");
			return;
		}

		if(mCheckHandlerThread == null){
			mCheckHandlerThread = new HandlerThread("CheckLoginExpireThread");
		}
		// Stop nulls the thread, so after a stop the next start creates and starts a new thread.
		if(!mCheckHandlerThread.isAlive()){
			mCheckHandlerThread.start();
		}

		if(mCheckHandler == null){
			mCheckHandler = new Handler(mCheckHandlerThread.getLooper());
		}

		if(mLoginExpireCheckRunnable == null){
			mLoginExpireCheckRunnable = new CheckRunnable();
		}
		// The first check runs 10,000 ms after start; later checks use mLoginCheckPeriod.
		mCheckHandler.postDelayed(mLoginExpireCheckRunnable, (long)10*1000);	//加载10秒钟后开始检测

		// For example, a stored value of 30 makes CheckRunnable repost every 30 * 60 * 1000 =
		// 1,800,000 ms.
		mLoginCheckPeriod = GuidDataMng.getIntForKey(null, "login_check_period", PERIOD_CHECK_LOGIN_DEFAULT);

		mIsChecking = true;
		TVCommonLog.i(TAG,"### StartLoginExpireCheck period:" + mLoginCheckPeriod);
	}

	/**
	 * 停止Login过期检查
	 */
	public synchronized static void StopLoginExpireCheck(){
		if(!mIsChecking){	// 未开始检测,直接返回.
			TVCommonLog.i(TAG,"### StopLoginExpireCheck is stop return.");
			return;
		}

		// Dropping the handler and runnable references is what ends the cycle: CheckRunnable's
		// repost test then fails. Quitting the thread's looper stops it from running any pending
		// post.
		if(mCheckHandler != null){
			mCheckHandler = null;
		}
		if(mCheckHandlerThread != null){
			mCheckHandlerThread.quit();
			mCheckHandlerThread = null;
		}
		if(mLoginExpireCheckRunnable != null){
			mLoginExpireCheckRunnable = null;
		}
		mIsChecking = false;
		TVCommonLog.i(TAG,"### StopLoginExpireCheck");
	}

	private static class CheckRunnable implements Runnable{
		@Override
		public void run() {
			try {
				checkLoginExpire();
			} catch(Throwable e) {
				TVCommonLog.e(TAG,"### CheckRunnable exception:" + e.toString());
			}

			// This uses the same lock as the static synchronized start and stop, so the repost
			// decision cannot interleave with them. The identity test stops a runnable from an
			// earlier start from reposting after a restart has created a new one.
			synchronized (LoginExpireCheck.class) {
				if(mCheckHandler != null && mLoginExpireCheckRunnable == this){
					// With the default of 1440, the delay is 1440 * 60 * 1000 = 86,400,000 ms,
					// computed in int and then widened to long.
					mCheckHandler.postDelayed(this, (long)(mLoginCheckPeriod * 60 * 1000)); 
				}
			}
		}
	}

	/**
	 * Builds a semicolon-separated cookie such as
	 * "kt_login=qq;appid=A;oauth_consumer_key=A;openid=O;access_token=T;main_login=qq;kt_license_account=K".
	 * The same app id fills both appid and oauth_consumer_key.
	 */
	private static String makeURLCookie(){
		StringBuilder dest = new StringBuilder();
    	String appId = ";appid=" + TvTencentSdk.getmInstance().getAppid();
    	String oauth_consumer_key =";oauth_consumer_key=" + TvTencentSdk.getmInstance().getAppid();
    	String openId = ";openid=" + TvTencentSdk.getmInstance().getOpenId();
    	String accessToken = ";access_token=" + TvTencentSdk.getmInstance().getAccessToken();
    	String ktAccount = ";kt_license_account=" + CommonShellAPI.getmInstance().getThirdAccountId();
    	
    	dest.append("kt_login=").append("qq");
    	dest.append(appId).append(oauth_consumer_key).append(openId).append(accessToken);
    	//重复写入到";main_login"
    	dest.append(";main_login=").append("qq");
    	dest.append(ktAccount);
    	
    	return dest.toString();
	}
	
	private static String makeCheckRequestUrl(){
		StringBuilder checkLoginUrl = new StringBuilder();
		// The domain initVipcharge set, not the one there was when this class loaded.
		checkLoginUrl.append("http://" + UrlConstants.getDomain() + URL_PATH_CHECK_LOGIN_EXPIRE);
		// Appended directly after the path's trailing "?", giving
		// "...loginstate?format=json&guid=...&Q-UA=...".
		checkLoginUrl.append("format=json");
		checkLoginUrl.append("&guid=" + TvTencentSdk.getmInstance().getGuid());
		checkLoginUrl.append("&Q-UA=" +TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));

		return checkLoginUrl.toString();
	}

	private static void checkLoginExpire(){
		String checkLoginUrl =  makeCheckRequestUrl();
		TVCommonLog.i(TAG, "### checkLoginExpire url: " +checkLoginUrl);
		String urlCookie = makeURLCookie();
		CheckLoginExpireInfo checkInfo = new CheckLoginExpireInfo();
		// Expiry is declared only when the response parses and its result.ret is nonzero.
		boolean isExpire = checkIsLoginExpired(VipChargeUtils.connentUrl(checkLoginUrl, urlCookie), checkInfo);
		if(isExpire){
			// Stop runs first, on this check thread, so this run will not repost. The account is
			// then deleted before the listener hears of the expiry.
			StopLoginExpireCheck();
			AccountDBHelper.getInstance(TvTencentSdk.getmInstance().getContext()).deleteAccount();
			notifyLoginExpired(checkInfo.retCode,checkInfo.msgInfo);
		}
	}
	
	/**
	 * Any parse failure, including a null response or a missing "result" or "ret", returns false,
	 * so an unreachable server never logs the user out. For example, {"result":{"ret":0}} gives
	 * false, and {"result":{"ret":-1,"code":5,"msg":"x"}} gives true with retCode 5.
	 */
	private static boolean checkIsLoginExpired(String retStr,CheckLoginExpireInfo checkInfo){
		boolean rst = false;
		try {
			TVCommonLog.i(TAG, "getCheckInfo: " + retStr);
			JSONObject jsonObj = new JSONObject(retStr);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			int retCode = resultObj.getInt("ret");
			if(retCode != 0){
				rst = true;
				// rst is already true here, so if "code" or "msg" is missing, expiry is still
				// reported with the fields that were filled before the exception.
				if(checkInfo != null){
					checkInfo.retCode = resultObj.getInt("code");
					checkInfo.msgInfo = resultObj.getString("msg");
				}
			}
		} catch (JSONException e) {
			TVCommonLog.i(TAG, "JSONException: " + e.getMessage());
		} catch (Exception e) {
			TVCommonLog.i(TAG, "Exception: " + e.getMessage());
		}
		return rst;
	}
	
	private static class CheckLoginExpireInfo{
		public int retCode;
		public String msgInfo;
	}
	
	/**
	 * Public, so other code can report an expiry through the same listener; it does nothing when
	 * no listener is registered.
	 */
	public static void notifyLoginExpired(int retCode, String msg) {
		if (VipchargeInstance.mOnLoginExpireListener != null) {
			VipchargeInstance.mOnLoginExpireListener.OnLoginExpire(retCode, msg);
		}
	}
}
