/*
 * Channel-list request whose URL is fixed at construction; parse builds a ChannelsData from the
 * data string when the server's result.ret is 0.
 */
package com.tencent.ktsdk.rotate.player;

import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateDataChannelsRequest extends RotateRequestHandler<RotateDataLogic.ChannelsData> {
	private static final String TAG = "RotateDataChannelsRequest";

	private String mRequestUrl;

	public RotateDataChannelsRequest(String requestUrl) {
		mRequestUrl = requestUrl;
	}

	@Override
	protected String makeRequestUrl() {
		return mRequestUrl;
	}

	@Override
	public RotateDataLogic.ChannelsData parse(String responseString) throws JSONException {
		if (null != responseString)
			TVCommonLog.i(TAG, "ChannelsData responseString=" + responseString);
		RotateDataLogic.ChannelsData data = null;
		// Every failure inside is swallowed, so no JSONException ever leaves this method. A null
		// or malformed body yields null, and so does a null from fromJsonString, because
		// setResultData then throws.
		try {
			JSONObject jsonLogic = new JSONObject(responseString);
			// 解析ret码
			if (jsonLogic.has("result")) {
				JSONObject resulObj = jsonLogic.getJSONObject("result");
				if (resulObj.has("ret")) {
					int ret = resulObj.getInt("ret");
					if (ret == 0) {
						String jsonobj = jsonLogic.getString("data");
						data = RotateDataLogic.ChannelsData.fromJsonString(jsonobj);
						// Keeps the raw data string alongside the parsed object.
						data.setResultData(jsonobj);
					} else {
						mReturnCode = ret;
					}
				}
			}
		} catch (Exception e) {
		}
		return data;
	}

	@Override
	public String getRequstName() {
		return "request_rotate_channel_list";
	}

}
