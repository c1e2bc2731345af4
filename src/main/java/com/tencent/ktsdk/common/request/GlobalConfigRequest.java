/*
 * Fetches server config values for the keys in sConfigKeyArray with a GET request. Each returned
 * value is stored in the app's default SharedPreferences under its own key. The URL joins the
 * config CGI prefix, the common suffix, getQAS() and the fixed query from getParamsGet. getParams
 * holds the same values as a map, plus guid and Q-UA. parse returns an empty string once it has
 * stored the values, and null for an empty body.
 */
package com.tencent.ktsdk.common.request;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.ktsdk.common.UrlConstants;
import com.tencent.ktsdk.rotate.player.RotateRequestHandler;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.volley.AuthFailureError;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigRequest extends RotateRequestHandler<String> {

	private static final String DEFAULT_GUID = "95c60a8d505a0d308b59facbe05d7bfe";

	private static final String TAG = "GlobalConfigRequest";

	public static final String EXTERNAL_PROJECTION = "external_projection";
	/**
	 * This array drives both the cfg_names query value and which response keys get saved, so
	 * adding a key here both requests it and stores it.
	 */
	private static final String[] sConfigKeyArray = { EXTERNAL_PROJECTION };

	/**
	 * 获取GlobalConfig 请求
	 * @param appStart 是否是首次请求
	 */
	public GlobalConfigRequest (boolean appStart) {
		setMethod(Method.GET);
		setRequestMode(LoadMode.SERVER);
		// Op type is 0 for the start-up request and 1 for any later one.
		mOptype = !appStart ? 1 : 0;
	}

	@Override
	protected String makeRequestUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(UrlConstants.CGIPrefix.DEFAULT_CGI_GLOBAL_CONFIG);
		urlBuilder.append(MtaSdkUtils.getCommonUrlSuffix());
		urlBuilder.append("&" + getQAS());
		urlBuilder.append("&" + getParamsGet());
		return urlBuilder.toString();
	}

	/**
	 * 解析返回的data字段，并把配置项写入默认SharedPreferences
	 */
	@Override
	public String parse(String responseString) throws JSONException {
		// An empty body returns null before JSON parsing, so it never raises JSONException.
		if (responseString == null || responseString.length() == 0) {
			TVCommonLog.e(TAG, "responseString is null or empty! ");
			return null;
		}
		TVCommonLog.i(TAG, "responseString: " + responseString);
		JSONObject jsonObject = new JSONObject(responseString);
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.optJSONObject("data");
			String key = null;
			String valueUrl = null;
			for (int i = 0; i < sConfigKeyArray.length; i++) {
				key = sConfigKeyArray[i];
				//如果有key
				if (data.has(key)) {
					valueUrl = data.getString(key);
					TVCommonLog.i(TAG, key + "---" + valueUrl);
					// commit() writes synchronously on the calling thread, so the value can be
					// read back as soon as parse returns.
					PreferenceManager.getDefaultSharedPreferences(TvTencentSdk.getmInstance().getContext()).edit().putString(key, valueUrl).commit();
				}
			}
		}
		// The empty string marks success, as opposed to the null returned for an empty response.
		return new String();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cfg_names", getConfigKey());
		map.put("format", "json");
		map.put("version", "0");
		map.put("protocol_version", "1");
		map.put("user_info", "{}");

		String guid = TvTencentSdk.getmInstance().getGuid();
		// The guid must be exactly 32 characters; a null, empty or, say, 31-character guid is
		// logged and replaced with the default.
		if (TextUtils.isEmpty(guid) || guid.length() != 32) {
			TVCommonLog.e(TAG, "getParams------guid is INVALID: " + guid);
			guid = DEFAULT_GUID;
		}
		map.put("guid", guid);
		map.put("Q-UA", TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));
		return map;
	}

	private String getParamsGet() {
		StringBuilder sb = new StringBuilder();
		sb.append("cfg_names=").append(getConfigKey());
		sb.append("&").append("format=json");
		sb.append("&").append("version=0");
		sb.append("&").append("protocol_version=1");
		// "{}" percent-encoded, as a URL query may not hold braces raw
		sb.append("&").append("user_info=%7B%7D");
		return sb.toString();
	}

	/**
	 * Joins the config keys with '+': the single key gives "external_projection", and two keys a
	 * and b would give "a+b".
	 */
	private String getConfigKey() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sConfigKeyArray.length; i++) {
			if (i > 0) {
				sb.append("+");
			}
			sb.append(sConfigKeyArray[i]);
		}
		return sb.toString();
	}

	@Override
	public String getRequstName() {
		return "request_global_config";
	}

}
