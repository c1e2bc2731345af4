/*
 * Turns a player failure, given as a model code and a detail code, into a message on a
 * PlayerErrorView or a toast. doErrorTip checks connectivity first. When online, it sends six
 * model codes to private builders that return a TipResult (title, subtitle, network flag) and
 * gives the others a fixed string with a "(model,what)" suffix. It then either passes a buffering
 * message to ToastCallback or fills the error view's title, tip, icon and buttons. Strings and
 * drawables are looked up by resource name through ResHelper. Other helpers parse a region JSON
 * remark, map CGI status and business codes to an ErrorValue, and keep the chosen player in
 * SharedPreferences.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.rotate.widget.PlayerErrorView;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtil
{
	private static final String TAG = "PlayerUtil";

	/**
	 * Player type values arrive as playerType. Of these, TYPE_PLAYER and TYPE_CAROUSELPLAYER
	 * change which cancel button doErrorTip and dealWithNetworkInvalid show.
	 */
	public static final int TYPE_PLAYER = 1;
	public static final int TYPE_LIVEPLAYER = 2;
	public static final int TYPE_CAROUSELPLAYER = 3;
	public static final int TYPE_PROJECTIONPLAYER = 4;

	//自定义code
	public static final int ERROR_DECODE = 1;
	/**
	 * ERROR_DECODE is the detail code replaceCgiErrorCode gives to decode failures and to the case
	 * where both CGI codes are zero.
	 */
	public static final int ERROR_DATA_NULL = 2;
	/**
	 * ERROR_CODE, DRM_CODE and LIVE_DISCONNECT_CODE are model codes that doErrorTip maps to one
	 * fixed message each, with the codes appended.
	 */
	public static final int ERROR_CODE = 1004;
	public static final int DRM_CODE = 1005;
	public static final int LIVE_DISCONNECT_CODE = 1006;
	/**
	 * Used both as a model and as a detail code. Only the pair (255,255) while online counts as
	 * buffering and goes to a toast; 255 with any other detail code is a generic player error.
	 */
	public static final int ERROR_BUFFER = 255;

	/**
	 * 错误异常处理
	 * @param context
	 * @param model 错误码
	 * @param what 错误详细码
	 * @param remark 额外信息
	 * @param errorView 错误视图
	 * @param tcallBack 错误弹窗回调
	 */
	public static boolean doErrorTip(Context context, int model, int what, int extra,
                                     String remark, PlayerErrorView errorView,
                                     ToastCallback tcallBack, int playerType,
                                     boolean isPlayerAutoQuality)
	{
		TVCommonLog.i(TAG, "doErrorTip.model=" + model + ",what=" + what);
		// Without a context no strings can be resolved, and without a view nothing can be shown.
		// The method returns false before touching any view.
		if (context == null || errorView == null)
		{
			TVCommonLog.e(TAG, "doErrorTip.param is null.");
			return false;
		}
		// Defaults for the branches that set only errorString. The result is an empty subtitle,
		// the non-wifi icon, and a visible retry button.
		boolean showToast = false;
		String errorString = "";
		boolean retryButtonVisible = true;
		String extraError = null;
		boolean isNetIssue = false;
		TipResult tipResult = null;
		// Connectivity is read once here and used twice: offline ignores the model entirely, and
		// later it hides the cancel button.
		boolean isNetSuccess = isNetworkAvailable(context);
		if (isNetSuccess)
		{
			// Models 123, 122, 101, 230, 104 and 102 go to the TipResult builders. Every other
			// model builds errorString directly. For example, model 1002 with detail 7 yields the
			// server-exception text followed by "(1002,7)".
			switch (model)
			{
				case 123:
					tipResult = getLogicPrompt(context, model, what);
					break;
				case 122:
					tipResult = getCodePrompt(context, model, what);
					break;
				case 101:
					tipResult = getVinfoPrompt(context, model, what, remark);
					break;
				case 230:
					tipResult = getDownloadPrompt(context, model, what);
					break;
				case 104:
					tipResult = getProInfoPrompt(context, model, what);
					break;
				case 102:
					tipResult = getKeyPrompt(context, model, what);
					break;
				case 1001:
					errorString = context.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_server_receiver"));
					errorString += "(" + model + "," + what + ")";
					// Model 1001 is flagged as a network issue, so the wifi icon is chosen even
					// though the device is online.
					isNetIssue = true;
					break;
				case ERROR_BUFFER:
					if (what == ERROR_BUFFER)
					{
						errorString = context.getResources().getString(
								ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_buffering"));
						showToast = true;
					}
					else
					{
						errorString = context.getResources().getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_player"));
						errorString += "(" + model + "," + what + ")";
					}
					break;
				case 1002:
				case 10000:
					errorString = context.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_server_exception"));
					errorString += "(" + model + "," + what + ")";
					break;
				case ERROR_CODE:
					errorString = context.getResources().getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_player"));
					errorString += "(" + model + "," + what + ")";
					break;
				case DRM_CODE:
					errorString = context.getResources().getString(ResHelper.getStringResIDByName(context, "kttv_rotate_detail_drm_msg"));
					errorString += "(" + model + "," + what + ")";
					break;
				case LIVE_DISCONNECT_CODE:
					errorString = context.getResources().getString(ResHelper.getStringResIDByName
							(context, "kttv_rotate_live_disconnect_msg"));
					errorString += "(" + model + "," + what + ")";
					break;
				default:
					errorString = context.getResources().getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_player"));
					errorString += "(" + model + "," + what + ")";
					break;

			}
			// The builders return null only for a null context, which was already rejected. So
			// after a builder case their title, subtitle and network flag replace the defaults.
			if (tipResult != null)
			{
				errorString = tipResult.mTitle;
				extraError = tipResult.mSubTitle;
				isNetIssue = tipResult.isNetError;
			}
		}
		else
		{
			// Offline always shows the disconnected title plus an extra tip, with the wifi icon,
			// whatever model and detail were passed.
			errorString = context.getResources().getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected"));
			extraError = context.getResources().getString(ResHelper
                            .getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected_extra"));
			isNetIssue = true;
		}
		// Same test as the buffering branch above, so this path runs exactly when showToast was
		// set. The error view is left untouched. With a null callback nothing is shown, but the
		// method still returns false.
		if (isNetSuccess && model == ERROR_BUFFER && what == ERROR_BUFFER)
		{
			if (tcallBack != null)
			{
				tcallBack.showToast(errorString);
			}
		}
		else
		{
			if (errorView != null)
			{
				// The view is filled only when it is not already visible. A second error arriving
				// while the view is up is dropped and the first message stays.
				if (errorView.getVisibility() != View.VISIBLE)
				{
					errorView.showErrorView();
					errorView.setErrorTitleVisible(true);
					if (isNetIssue)
					{
						errorView.setErrorIconResource(ResHelper.getDrawableResIDByName(context, "kttv_rotate_error_image_wifi"));
					}
					else
					{
						errorView.setErrorIconResource(ResHelper.getDrawableResIDByName(context, "kttv_rotate_error_image"));
					}
					// Builders that leave the subtitle empty, such as getProInfoPrompt, make the
					// tip line hidden. Only the title shows.
					if (!TextUtils.isEmpty(extraError))
					{
						errorView.setErrorTitle(errorString);
						errorView.setErrorTip(extraError);
						errorView.setErrorTipVisible(true);
					}
					else
					{
						errorView.setErrorTitle(errorString);
						errorView.setErrorTipVisible(false);
					}
					// The cancel button is hidden for the carousel player or when offline.
					// Otherwise it acts as a feedback button.
					if (playerType == TYPE_CAROUSELPLAYER || !isNetSuccess)
					{
						errorView.setCancelButtonVisible(false);
						errorView.setCancelButtonType(PlayerErrorView.BTN_CANCEL);
					}
					else
					{
						errorView.setCancelButtonVisible(true);
						errorView.setCancelButtonType(PlayerErrorView.BTN_FEEDBACK);
					}

					// Focus is moved to retry so a remote control lands on it first.
					if (retryButtonVisible)
					{
						errorView.setRetryButtonVisible(true);
						errorView.setRetryButtonFocuse();
						// Both branches give model 101 with detail 80 the appeal button, whatever
						// the player type or remark. Every other code gets the retry button.
						if (playerType == TYPE_PLAYER &&
								model == 101 && what == 80 && remark != null)
						{
							errorView.setRetryButtonType(PlayerErrorView.BTN_APPEAL);
						}
						else if (model == 101 && what == 80)
						{
							errorView.setRetryButtonType(PlayerErrorView.BTN_APPEAL);
						}
						else
						{
							errorView.setRetryButtonType(PlayerErrorView.BTN_RETRY);
						}
					}
					else
					{
						errorView.setRetryButtonVisible(false);
					}
				}
			}
		}

		// 缓冲提示以toast显示时返回false
		return !showToast;
	}

	/**
	 * Builds the prompt for model 123 from its detail code. Every case except 106 pairs a title
	 * with a subtitle. Only 103 marks a network error and sets isChangeLevel. For example, detail
	 * 103 gives the play-error title with "(123,103)", the check-and-retry tip, and the wifi icon.
	 * Unknown codes fall back to the unknown-reason title.
	 */
	private static TipResult getLogicPrompt(Context cxt, int model, int what)
	{
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 100:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_reson_unknow"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 101:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_param_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 102:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_state_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 104:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_creat_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 103:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_play_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				isNetError = true;
				isChangeLevel = true;
				break;
			case 105:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_authorized_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 106:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_device_unsupported"));
				title += "(" + model + "," + what + ")";
				break;
			case 107:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_url_null"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			default:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_reson_unknow"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * Builds the prompt for model 122. Details 201 and 203 leave the subtitle empty, so doErrorTip
	 * hides the tip line. Detail 204 is the only network error. Details 201 and 204 set
	 * isChangeLevel.
	 */
	private static TipResult getCodePrompt(Context cxt, int model, int what)
	{
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 200:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_reson_unknow"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 201:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_open_failed"));
				title += "(" + model + "," + what + ")";
				isChangeLevel = true;
				break;
			case 202:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_source_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_src"));
				break;
			case 203:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_unsupported"));
				title += "(" + model + "," + what + ")";
				break;
			case 204:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_play_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				isNetError = true;
				isChangeLevel = true;
				break;
			default:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_reson_unknow"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * Builds the prompt for model 101. Unlike the other builders, its default case marks a network
	 * error with a check-and-retry tip. Detail 80 is treated as a region restriction, using the
	 * JSON carried in remark.
	 */
	private static TipResult getVinfoPrompt(Context cxt, int model, int what, String remark)
	{
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 62:
			case 63:
			case 64:
			case 65:
			case 67:
			case 69:
			case 71:
			case 73:
			case 74:
			case 76:
			case 77:
			case 82:
			case 84:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getvinfo_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_src"));
				break;
			case 51:
			case 61:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_player_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 81:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getvinfo_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 80:
				// If the remark is missing or unparsable, or its code is not 1, the title falls
				// back to the source-error text with the codes. In the restricted case, neither
				// resource is given a code suffix, and the subtitle stays empty.
				IpRet ipRet = parseIpRet(remark);
				if (ipRet == null || ipRet.getCode() != 1)
				{
					title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_src"));
					title += "(" + model + "," + what + ")";
					break;
				}
				if (TextUtils.isEmpty(PlayerConfigRequest.getInstance().getCopyRightTips()))
				{
					title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_appeal_tips"), ipRet.getLocation());
				}
				else
				{
					title = PlayerConfigRequest.getInstance().getCopyRightTips().replace("${area}", ipRet.getLocation());
				}
				break;
			default:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getvinfo_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				isNetError = true;
				isChangeLevel = true;
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * Builds the prompt for model 102. Detail 83 yields a title-only pay message. The default case
	 * sets isChangeLevel with a retry tip, but no case here marks a network error.
	 */
	private static TipResult getKeyPrompt(Context cxt, int model, int what)
	{
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 60:
			case 66:
			case 67:
			case 70:
			case 81:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getkey_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 61:
			case 62:
			case 68:
			case 82:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getkey_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_src"));
				break;
			case 83:
				title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_pay"));
				title += "(" + model + "," + what + ")";
				break;
			default:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getkey_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				isChangeLevel = true;
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * Builds the prompt for model 104. Every case yields a title with codes and an empty subtitle.
	 * No flags are set, so doErrorTip shows no tip line and the plain icon. Details 6, 12 and 199
	 * share the source-error title, and 2 and 5 share the region title.
	 */
	private static TipResult getProInfoPrompt(Context cxt, int model, int what)
	{
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 6:
			case 12:
			case 199:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_av_src"));
				title += "(" + model + "," + what + ")";
				break;
			case 1:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_not_exist"));
				title += "(" + model + "," + what + ")";
				break;
			case 2:
			case 5:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_area"));
				title += "(" + model + "," + what + ")";
				break;
			case 7:
				title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_not_started"));
				title += "(" + model + "," + what + ")";
				break;
			case 8:
				title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_over"));
				title += "(" + model + "," + what + ")";
				break;
			default:
				title = cxt.getResources().getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_player"));
				title += "(" + model + "," + what + ")";
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * 获取下载错误提示信息
	 */
	private static TipResult getDownloadPrompt(Context cxt, int model, int what)
	{
		// Builds the prompt for model 230. Detail 10002 is title-only. Details 10001 and 10003 to
		// 10005 set isChangeLevel with a retry tip. Unknown details reuse the key-error title, and
		// nothing here is flagged as a network error.
		String title = "";
		if (null == cxt)
		{
			return null;
		}
		String subTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
		TipResult tipResult = new TipResult();
		switch (what)
		{
			case 10002:
				//系统内存不足
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_memory"));
				title += "(" + model + "," + what + ")";
				break;
			case 10007:
				//获取点播信息失败
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getfilminfo_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 10008:
				//数据解析异常
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_parsejson_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_unkown"));
				break;
			case 10001:
			case 10003:
			case 10004:
			case 10005:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_play_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				isChangeLevel = true;
				break;
			default:
				title = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_getkey_error"));
				title += "(" + model + "," + what + ")";
				subTitle = cxt.getString(ResHelper.getStringResIDByName(cxt, "kttv_rotate_video_player_error_check_retry"));
				break;
		}
		tipResult.mTitle = title;
		tipResult.mSubTitle = subTitle;
		tipResult.isNetError = isNetError;
		tipResult.isChangeLevel = isChangeLevel;
		return tipResult;
	}

	/**
	 * Check if there is any connectivity
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		// True only when there is an active network that is both available and in the CONNECTED
		// state. A null context, a missing service or no active network all give false, which
		// doErrorTip then treats as offline.
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
			{
				NetworkInfo info = cm.getActiveNetworkInfo();
				return ((info != null) && info.isAvailable()
						&& (info.getState() == NetworkInfo.State.CONNECTED));
			}
		}
		return false;
	}

	/**
	 * 解析IP数据源
	 */
	public static IpRet parseIpRet(String info)
	{
		// Expects a JSON object whose integer "exem" becomes the code and whose string "exinfo"
		// becomes the location with every "-" removed. For example, {"exem":1,"exinfo":"A-B"}
		// gives code 1 and location "AB". A null input, malformed JSON or a missing key returns
		// null; the JSONException is only logged.
		if (info == null)
		{
			return null;
		}
		IpRet ipRet = null;
		try
		{
			JSONObject jsonObject = new JSONObject(info);
			int code = jsonObject.getInt("exem");
			String location = jsonObject.getString("exinfo");
			location = location.replace("-", "");
			ipRet = new IpRet();
			ipRet.setCode(code);
			ipRet.setLocation(location);
		}
		catch (JSONException e)
		{
			TVCommonLog.e(TAG, e.getMessage());
		}
		return ipRet;
	}

	/**
	 * 处理无网状态下的错误显示
	 */
	public static void dealWithNetworkInvalid(
			Context context, PlayerErrorView errorView, int playerType)
	{
		// Handles a connectivity change. Nothing happens if the error view is already showing, so
		// an earlier message is not overwritten. Unlike doErrorTip, the icon is not set here.
		if (context == null || errorView == null || errorView.getVisibility() == View.VISIBLE)
		{
			TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE no need deal with.");
			return;
		}
		errorView.showErrorView();
		String errorString = context.getResources()
				.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected"));
		String extraError = context.getResources()
				.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected_extra"));
		errorView.setErrorTitle(errorString);
		errorView.setErrorTitleVisible(true);
		errorView.setErrorTip(extraError);
		errorView.setErrorTipVisible(true);
		errorView.setRetryButtonType(PlayerErrorView.BTN_RETRY);
		errorView.setRetryButtonVisible(true);
		errorView.setRetryButtonFocuse();
		// Only the regular player gets a visible cancel button, and it is the plain cancel type.
		// All other types show just retry.
		if (playerType == TYPE_PLAYER)
		{
			errorView.setCancelButtonType(PlayerErrorView.BTN_CANCEL);
			errorView.setCancelButtonVisible(true);
		}
		else
		{
			errorView.setCancelButtonVisible(false);
		}
	}

	/**
	 * Fills the error view for sport playback. Unlike doErrorTip, it rewrites the view even when
	 * it is already visible, and it does not call showErrorView, so the caller must make the view
	 * visible. Online, model 1001 gets the receiver message and every other model gets the
	 * server-exception message, both with "(model,what)". Offline gets the disconnected title and
	 * tip with the wifi icon. Retry is always shown but focused only when retryButtonFocuse is
	 * true, and cancel is always a feedback button.
	 */
	public static void doSportErrorShow(Context context, PlayerErrorView errorView,
                                        int errorModel, int errorWhat, boolean retryButtonFocuse)
	{
		if (context == null || errorView == null)
		{
			return;
		}
		String errorString = "";
		String extraError = "";
		if (isNetworkAvailable(context))
		{
			errorView.setErrorIconResource(ResHelper.getDrawableResIDByName(context, "kttv_rotate_error_image"));
			if (errorModel == 1001)
			{
				errorString = context.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_server_receiver"));
				errorString += "(" + errorModel + "," + errorWhat + ")";
			}
			else
			{
				errorString = context.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_server_exception"));
				errorString += "(" + errorModel + "," + errorWhat + ")";
			}
		}
		else
		{
			errorView.setErrorIconResource(ResHelper.getDrawableResIDByName(context, "kttv_rotate_error_image_wifi"));
			errorString = context.getResources()
					.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected"));
			extraError = context.getResources()
					.getString(ResHelper.getStringResIDByName(context, "kttv_rotate_video_player_error_network_disconnected_extra"));
		}
		if (!TextUtils.isEmpty(errorString))
		{
			errorView.setErrorTitle(errorString);
			errorView.setErrorTitleVisible(true);
		}
		else
		{
			errorView.setErrorTitleVisible(false);
		}
		if (!TextUtils.isEmpty(extraError))
		{
			errorView.setErrorTip(extraError);
			errorView.setErrorTipVisible(true);
		}
		else
		{
			errorView.setErrorTipVisible(false);
		}
		errorView.setRetryButtonVisible(true);
		errorView.setRetryButtonType(PlayerErrorView.BTN_RETRY);
		if (retryButtonFocuse)
		{
			errorView.setRetryButtonFocuse();
		}
		errorView.setCancelButtonVisible(true);
		errorView.setCancelButtonType(PlayerErrorView.BTN_FEEDBACK);
	}

	/**
	 * Carries a builder's result back to doErrorTip. doErrorTip reads the title, subtitle and
	 * isNetError; isNetError picks the wifi icon, and an empty subtitle hides the tip line.
	 */
	static class TipResult
	{
		String mTitle = "";
		String mSubTitle = "";
		boolean isNetError = false;
		boolean isChangeLevel = false;
	}

	/**
	 * Region check result from parseIpRet. A code of 1 marks the restricted case used by
	 * getVinfoPrompt. The location is null until it is set.
	 */
	public static class IpRet
	{
		private int code = 0;
		private String location;

		public int getCode()
		{
			return code;
		}

		public void setCode(int code)
		{
			this.code = code;
		}

		public String getLocation()
		{
			return location;
		}

		public void setLocation(String location)
		{
			this.location = location;
		}
	}

	/**
	 * Receives the buffering text when doErrorTip chooses a toast instead of the error view.
	 */
	public interface ToastCallback
	{
		public void showToast(String title);
	}

	/**
	 * 替换 CGI的错误码
	 */
	public static ErrorValue replaceCgiErrorCode(int errorcode, int biz_errorcode)
	{
		// Any status other than 0 or 200 becomes model 1001 with the status as detail; for
		// example, (404,x) becomes (1001,404). With status 0 or 200, a decode business code gives
		// (10000,1), and any other non-zero business code b gives (1002,b). Status 0 with business
		// code 0 gives (1001,1). Status 200 with business code 0 leaves both fields at 0.
		int errorType = 0;
		int errorWhat = 0;
		if (errorcode == 0 || errorcode == 200)
		{
			if (isDecodeError(biz_errorcode))
			{
				errorType = 10000;
				errorWhat = ERROR_DECODE;
			}
			else if (biz_errorcode != 0)
			{
				errorType = 1002;
				errorWhat = biz_errorcode;
			}
			else
			{
				if (errorcode == 0 && biz_errorcode == 0)
				{
					errorType = 1001;
					errorWhat = ERROR_DECODE;
				}
			}
		}
		else
		{
			errorType = 1001;
			errorWhat = errorcode;
		}
		TVCommonLog.i(TAG, "replaceCgiErrorCode.errorcode=" + errorcode + ",bizcode=" + biz_errorcode + ",model=" +
				errorType + ",what=" + errorWhat);
		ErrorValue errorValue = new ErrorValue(errorType, errorWhat);
		return errorValue;
	}

	/**
	 * Only the two business codes 65537 and 65538 count as decode errors.
	 */
	public static boolean isDecodeError(int error_what)
	{
		if (error_what == 65537 || error_what == 65538)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Model and detail pair produced by replaceCgiErrorCode. Here errorType plays the role of
	 * doErrorTip's model and errorCode plays the role of its detail code.
	 */
	public static class ErrorValue
	{
		public int errorType = 0;
		public int errorCode = 0;

		public ErrorValue(int type, int code)
		{
			errorType = type;
			errorCode = code;
		}
	}

	/**
	 * Reads from a private preferences file named after the package plus "_PlayerChoice". It
	 * returns "system" when nothing has been stored yet.
	 */
	public static String getPlayerChoice(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName() +
                "_PlayerChoice", Context.MODE_PRIVATE);

		String choice = mPrefs.getString("player_choice", "system");
		TVCommonLog.i(TAG, "getPlayerChoice choice:" + choice);
		return choice;
	}

	/**
	 * Writes the same file and key that getPlayerChoice reads. commit writes synchronously, so the
	 * new value is stored before the method returns.
	 */
	public static void setPlayerChoice(Context context, String choice) {
		TVCommonLog.i(TAG, "setPlayerChoice choice:" + choice);
		SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName() +
                "_PlayerChoice", Context.MODE_PRIVATE);
		mPrefs.edit().putString("player_choice", choice).commit();
	}
}
