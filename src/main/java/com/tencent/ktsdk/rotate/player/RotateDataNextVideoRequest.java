/*
 * Next-video schedule request whose URL is fixed at construction. parse turns a successful
 * response into a NextVideoData holding the raw body, ret code, base timestamp, checksum, start
 * index, the full program list and the video found at the start index. A nonzero ret is stored in
 * mReturnCode, and any parse failure returns null.
 */
package com.tencent.ktsdk.rotate.player;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateDataNextVideoRequest extends RotateRequestHandler<RotateDataLogic.NextVideoData> {
	private static final String TAG = "RotateDataNextVideoRequest";
	private String mRequestUrl = null;

	public RotateDataNextVideoRequest(String url) {
		mRequestUrl = url;
	}

	@Override
	protected String makeRequestUrl() {
		return mRequestUrl;
	}

	@Override
	public RotateDataLogic.NextVideoData parse(String responseString) throws JSONException {
		// The whole body is logged at error level on every call, not only when parsing fails.
		if (null != responseString)
			Log.e(TAG, responseString);
		RotateDataLogic.NextVideoData data = null;
		try {
			// A null or non-JSON body throws here and, through the catch, yields null.
			JSONObject jsonLogic = new JSONObject(responseString);
			// 解析ret码
			if (jsonLogic.has("result")) {
				JSONObject resulObj = jsonLogic.getJSONObject("result");
				if (resulObj.has("ret")) {
					int ret = resulObj.getInt("ret");
					if (ret == 0) {
						// The object is created before the data block is read. An exception after
						// this point discards it, so null is returned.
						data = new RotateDataLogic.NextVideoData();
						// Stores the entire response body, not just the data block.
						data.setResult(responseString);
						data.setRetCode(ret);
						JSONObject jsonobj = jsonLogic.getJSONObject("data");
						// The opt readers give 0 or an empty string for missing fields.
						// getJSONObject and getJSONArray throw instead, so a missing data block or
						// program_list fails the whole parse.
						long basetimeStamp = jsonobj.optLong("base_timestamp");
						String md5sum = jsonobj.optString("md5sum");
						int startIndex = jsonobj.optInt("start_index");
						data.setBaseTimeStamp(basetimeStamp);
						data.setMd5sum(md5sum);
						data.setStartIndex(startIndex);
						ArrayList<RotateVideo> vidList = new ArrayList<RotateVideo>();
						JSONArray jsonarr = jsonobj.getJSONArray("program_list");
						for (int i = 0; i < jsonarr.length(); i++) {
							RotateVideo video = new RotateVideo();
							JSONObject jdata = jsonarr.getJSONObject(i);
							// The entry's id becomes the video's svid.
							String vid = jdata.optString("id");
							String title = jdata.optString("title");
							int type = jdata.optInt("type");
							String secondTitle = jdata.optString("second_title");
							String pic_228_128 = jdata.optString("pic_228_128");
							String pic_640_360 = jdata.optString("pic_640_360");
							int uhd_flag = jdata.optInt("uhd_flag");

							long playTime = jdata.optLong("play_time");
							long duration = jdata.optLong("duration");
							int timeOffset = jdata.optInt("time_offset");
							int drm = jdata.optInt("drm");
							String cid = jdata.optString("cid");
							
							video.setDrm(drm);
							video.setTimeOffset(timeOffset);
							video.setCid(cid);
							
							video.setDuration(duration);
							video.setPic_228_128(pic_228_128);
							video.setPic_640_360(pic_640_360);
							video.setPlayTime(playTime);
							video.setSecondTitle(secondTitle);
							video.setSvid(vid);
							video.setType(type);
							video.setTitle(title);
							video.setUhd_flag(uhd_flag);
							vidList.add(video);

						}
						// The start video is set only when start_index falls inside the list; for
						// example, start_index 3 with 3 programs leaves it unset. A negative
						// start_index makes get throw, which nulls the whole result.
						if (startIndex < vidList.size()) {
							RotateVideo video = vidList.get(startIndex);
							data.setRotateVideo(video);
						}

						data.setVideoList(vidList);
					} else {
						// A nonzero ret leaves data null and is recorded for the engine's error
						// record.
						mReturnCode = ret;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parse failed", e);
			data = null;
		}
		return data;
	}

	@Override
	public String getRequstName() {
		return "request_rotate_next_vid";
	}

}
