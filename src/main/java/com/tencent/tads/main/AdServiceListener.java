/*
 * Base receiver that turns host responses into typed handler calls. callbackCommonResponse wraps a
 * response under the CALLBACK_TYPE and CALLBACK_RESPONSE keys, and parseHandlerResponse reads them
 * back. It maps the strings to enums with valueOf and dispatches share, login, scan and permission
 * responses to protected hooks. Subclasses override the hooks; the defaults only log or do
 * nothing. Any parsing exception, including an unknown or missing enum name, is caught and logged,
 * and then no hook runs.
 */
package com.tencent.tads.main;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdServiceListener {

	/**
	 * Keys of the outer envelope that parseHandlerResponse expects.
	 */
	public static final String CALLBACK_TYPE = "callbackType";
	public static final String CALLBACK_RESPONSE = "callbackResponse";

	/**
	 * Keys read by handleLoginResponse inside the login response object.
	 */
	public static final String LOGIN_ACTION = "loginAction";
	public static final String LOGIN_TYPE = "loginType";
	public static final String LOGIN_IS_MAIN_ACCOUNT = "loginIsMainAccount";
	public static final String LOGIN_ERR_CODE = "loginErrCode";
	public static final String LOGIN_ERR_MESSAGE = "loginErrMessage";
	public static final String LOGIN_USER_INFO = "loginUserInfo";

	/**
	 * Keys read from a Share response; the action is required and the share type is optional.
	 */
	public static final String SHARE_TYPE = "shareItem";
	public static final String SHARE_ACTION = "shareAction";

	/**
	 * Keys read by handleScanResponse.
	 */
	public static final String SCAN_DATA_URI = "scanDataUri";
	public static final String SCAN_ACTION = "scanAction";

	/**
	 * Keys of the permission response payload; handlePermissionResponse ignores it by default.
	 */
	public static final String PERMISSION_KEY = "permissionKey";
	public static final String PERMISSION_NO_ASK = "permissionNoAsk";
	public static final String PERMISSION_GRANTED = "permissionGranted";

	public enum CallbackType {
		/**
		 * share callback
		 */
		Share,

		/**
		 * login callback
		 */
		Login,

		/**
		 * scan callback
		 */
		Scan,

		/**
		 * permission callback
		 */
		Permission
	}

	public enum ShareType {
		/**
		 * refresh qr-code callback
		 */
		refresh,

		/**
		 * wechat
		 */
		wx,

		/**
		 * wechat friend
		 */
		wxFriend,

		/**
		 * wechat circle
		 */
		wxCircle,

		/**
		 * qq
		 */
		qq,

		/**
		 * qzone
		 */
		qzone,

		/**
		 * weibo
		 */
		weibo,

		/**
		 * qq weibo
		 */
		qqWeibo,
	}

	public enum ShareAction {
		/**
		 * fetch img canceled
		 */
		fetchImgCancel,

		/**
		 * share panel launched for user
		 */
		shareLaunched,

		/**
		 * share clicked
		 */
		shareClicked,

		/**
		 * share success
		 */
		shareSuccess,

		/**
		 * share failed
		 */
		shareFailed,

		/**
		 * share canceled
		 */
		shareCanceled,
	}

	public enum LoginType {
		wx, qq
	}

	public enum LoginAction {
		/**
		 * login finished
		 */
		loginFinish,

		/**
		 * login canceled
		 */
		loginCancel,

		/**
		 * logout finished
		 */
		logoutFinish,

		/**
		 * get vip info finished
		 */
		getUserVIPInfoFinish,

		/**
		 * get tick total finished
		 */
		getTickTotalFinish,

		/**
		 * refresh token finish
		 * */
		refreshTokenFinish,
	}

	public enum ScanAction {
		/**
		 * scan finished
		 */
		scanFinished,
		
		/**
		 * scan canceled
		 */
		scanCancel
	}

	/**
	 * The enum is stored as an object, and optString later returns its name, so valueOf in
	 * parseHandlerResponse gets back the same constant. If a put fails, the partly built envelope
	 * is still dispatched.
	 */
	public void callbackCommonResponse(CallbackType target, JSONObject responseObj) {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put(CALLBACK_TYPE, target);
            dataObject.put(CALLBACK_RESPONSE, responseObj);
        }catch (JSONException e) {
            SLog.e("TENCENT_AD", e.getMessage());
        }

        callbackHandlerResponse(dataObject);
    }

    /**
     * Entry point for hosts that already built the envelope in the CALLBACK_TYPE/CALLBACK_RESPONSE
     * form.
     */
    public void callbackHandlerResponse(JSONObject result) {
        parseHandlerResponse(result);
    }

	/**
	 * 接收各种回调信息
	 * @param result 包括2个key：callbackType，callbackResponse
	 *               callbackType：可选项 CallbackType
	 *               各个callback response参照 CallbackType
	 */
	private void parseHandlerResponse(JSONObject result){
		try {
			String callbackType = result.optString(CALLBACK_TYPE, "");
			// A missing or blank type drops the callback silently.
			if (callbackType == null || callbackType.trim().length() == 0){
				return;
			}
			CallbackType callbackTypeEnum = CallbackType.valueOf(callbackType);
			// Throws when the response object is missing; the catch below logs it and nothing is
			// dispatched.
			JSONObject responseJson = result.getJSONObject(CALLBACK_RESPONSE);
			switch (callbackTypeEnum){
				case Share:
					/**
					 * 分享
					 */
					ShareAction shareAction = ShareAction.valueOf(responseJson.optString(SHARE_ACTION, ""));
					String type = responseJson.optString(SHARE_TYPE, "");
					ShareType shareType = null;
					if (type != null && type.trim().length() > 0) {
						shareType = ShareType.valueOf(type);
					}

					handleShareResponse(shareAction, shareType);

					break;
				case Login:
					/**
					 * 登录
					 */
					handleLoginResponse(responseJson);
					break;
				case Scan:
					/**
					 * 扫码
					 */
					handleScanResponse(responseJson);
					break;
				case Permission:
					handlePermissionResponse(responseJson);
					break;
			}
		} catch (Exception e) {
			SLog.e("TENCENT_AD", e.getMessage());
		}
	}

	/**
	 * The default only logs; the returned value is not used by parseHandlerResponse.
	 */
	protected boolean handleShareResponse(ShareAction shareAction, ShareType shareType) {
		SLog.i("TENCENT_AD", "share callback:"
				+ (shareAction != null ? shareAction.name() : "") + "-"
				+ (shareType != null ? shareType.name() : null));
		return false;
	}

	protected boolean handleLoginResponse(JSONObject responseJson) {
		// Absent numeric and boolean fields default to 0 and false, but an absent or unknown
		// action throws before any hook runs.
		LoginAction loginAction = LoginAction.valueOf(responseJson.optString(LOGIN_ACTION, ""));
		boolean loginIsMainAccount = responseJson.optBoolean(LOGIN_IS_MAIN_ACCOUNT);
		int loginType = responseJson.optInt(LOGIN_TYPE);
		int loginErrCode = responseJson.optInt(LOGIN_ERR_CODE);
		String loginErrMessage = responseJson.optString(LOGIN_ERR_MESSAGE);
		String frData = responseJson.optString(LOGIN_USER_INFO);

		SLog.i("TENCENT_AD", "login callback:"
				+ (loginAction != null ? loginAction.name() : "") + "-"
				+ "isMainAccount:" + loginIsMainAccount + "-"
				+ "type:" + loginType + "-"
				+ "errCode:" + loginErrCode + "-"
				+ "errMsg:" + loginErrMessage + "-"
				+ "userInfo:" + frData);

		// Example: {"loginAction":"loginCancel","loginType":1} calls handleLoginCancel(false, 1).
		switch (loginAction){
			case loginFinish:
				handleLoginFinish(loginIsMainAccount, loginType, loginErrCode, loginErrMessage, frData);
				break;
			case loginCancel:
				handleLoginCancel(loginIsMainAccount, loginType);
				break;
			case logoutFinish:
				handleLogoutFinish(loginIsMainAccount, loginType, loginErrCode);
				break;
			case getUserVIPInfoFinish:
				handleGetUserVIPInfoFinish(loginErrCode);
				break;
			case getTickTotalFinish:
				handleGetTickTotalFinish(loginErrCode);
				break;
			case refreshTokenFinish:
				handleRefreshTokenFinish(loginIsMainAccount, loginType, loginErrCode);
				break;
		}
		return false;
	}

	protected boolean handleScanResponse(JSONObject responseJson) {
		// A missing scan action throws here; a missing URI becomes "".
		ScanAction scanAction = ScanAction.valueOf(responseJson.optString(SCAN_ACTION, ""));
		String scanDataUri = responseJson.optString(SCAN_DATA_URI);

		switch (scanAction){
			case scanFinished:
				handleScanFinish(scanDataUri);
				break;
			case scanCancel:
				handleScanCancel();
				break;
		}
		return false;
	}

	/**
	 * Returns false and ignores the payload unless overridden.
	 */
	protected boolean handlePermissionResponse(JSONObject responseJson) {
		return false;
	}

	/**
	 * Empty hooks for subclasses to override; each receives only the fields that
	 * handleLoginResponse passes for its action.
	 */
	protected void handleLoginFinish(boolean isMainAccount, int type, int errorCode, String errorMsg, String frData) {
	}

	protected void handleLoginCancel(boolean isMainAccount, int type) {
	}

	protected void handleLogoutFinish(boolean isMainAccount, int type, int errorCode) {
	}

	protected void handleGetUserVIPInfoFinish(int vipCode) {
	}

	protected void handleGetTickTotalFinish(int vipCode) {
	}

	protected void handleRefreshTokenFinish(boolean isMainAccount, int type, int errorCode) {
	}

	/**
	 * Receives the URI string from the scan response, or "" when it is absent.
	 */
	protected void handleScanFinish(String scanDataUri) {
	}

	protected void handleScanCancel(){}
}
