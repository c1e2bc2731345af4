/*
 * Requests details for a live program, a cover or a single video and turns the JSON into a
 * BaseVideoItem subclass. The constructor used decides which of pid, cid and vid are set; only the
 * one-argument form sets pid. makeRequestUrl picks the endpoint by pid, then cid, then vid.
 * onResponseOnVodBusiness checks cid, then vid, then pid, so when both cid and vid are set the cid
 * path wins in both. A cid response becomes a ColumnDetail when columnid is present, non-empty and
 * not "0", otherwise an AlbumDetail; a vid response becomes a Video and a pid response a Live.
 */
package com.tencent.ktsdk.common.request;

import android.text.TextUtils;

import com.tencent.ktsdk.common.UrlConstants;
import com.tencent.ktsdk.rotate.player.RotateRequestHandler;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.model.AlbumDetail;
import com.tencent.ktsdk.common.model.BaseVideoItem;
import com.tencent.ktsdk.common.model.ColumnDetail;
import com.tencent.ktsdk.common.model.ImageTag;
import com.tencent.ktsdk.common.model.Live;
import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.utils.ImageSelector;
import com.tencent.ktsdk.common.utils.QQLiveUtils;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailRequest extends RotateRequestHandler<BaseVideoItem> {
	private String cid;
	private String vid;
	private String pid;
	private String reqScene;

	private static String TAG = "VideoDetailRequest";

	public VideoDetailRequest(String pid) {
		this.pid = pid;
	}

	public VideoDetailRequest(String cid, String vid) {
		this.cid = cid;
		this.vid = vid;
	}

	public VideoDetailRequest(String cid, String vid, String reqScene) {
		this.cid = cid;
		this.vid = vid;
		this.reqScene = reqScene;
	}

	@Override
	protected String makeRequestUrl() {
		// If none of pid, cid or vid is set, the URL stays empty apart from the suffixes added
		// below.
		String url = "";
		if (!TextUtils.isEmpty(pid))
		{
			url = UrlConstants.CGIPrefix.CGI_LIVE_DETAIL + "&format=json&pid="
					+ pid + "&req_from=INNER_APK&" + MtaSdkUtils.getCommonUrlSuffix();

		} else if (cid != null && cid.length() != 0) {
			url = UrlConstants.CGIPrefix.DEFAULT_MIRROR_COVER + "&format=json&cid=" + cid + "&" + MtaSdkUtils.getCommonUrlSuffix();
		} else if (vid != null && vid.length() != 0) {
			url = UrlConstants.CGIPrefix.CGI_VIDEO_DETAIL + "vid=" + vid + "&" + MtaSdkUtils.getCommonUrlSuffix();
		}

		// Only the three-argument constructor sets reqScene, so the other forms never add
		// req_scene.
		if (!TextUtils.isEmpty(reqScene))
			url += "&req_scene=" + reqScene;
		url += "&" + getQAS();
		TVCommonLog.i(TAG, "makeRequestUrl:" + url);
		return url;
	}

	@Override
	public BaseVideoItem parse(String responseString) throws JSONException {
		BaseVideoItem result = null;
		// A null or empty response yields null without any parsing.
		if (!TextUtils.isEmpty(responseString)) {
			JSONObject body = new JSONObject(responseString);
			result = onResponseOnVodBusiness(body);
		}
		return result;
	}

	/**
	 * 解析data字段，按cid、vid、pid分别处理
	 */
	private BaseVideoItem onResponseOnVodBusiness(JSONObject body) throws JSONException {
		if (body.has("data")) {
			JSONObject jsonObject = body.getJSONObject("data");
			BaseVideoItem result = null;

			if (cid != null && cid.length() != 0) {
				if (jsonObject.has("columnid")) {
					String columid = jsonObject.getString("columnid");
					// Matched case-insensitively, so "0" means no column and falls back to album
					// parsing.
					if (!TextUtils.isEmpty(columid) && !columid.equalsIgnoreCase("0")) {
						result = parseVarietyDetail(jsonObject);
					} else {
						result = parseAlbum(jsonObject);
					}
				} else {
					result = parseAlbum(jsonObject);
				}
			} else if (vid != null && vid.length() != 0) {
				result = parseVideo(jsonObject);
			} else if (!TextUtils.isEmpty(pid)) {
				result = parseLive(jsonObject);
			}
			return result;
		}
		return null;
	}

	/**
	 * 视频类型处理
	 */
	private Video parseVideo(JSONObject jsonObject) throws JSONException {
		Video result = new Video();
		// Turns escaped "\/" sequences left in the strings back into plain slashes.
		result.title = jsonObject.optString("title").replace("\\/", "/");
		result.vid = jsonObject.optString("vid").replace("\\/", "/");
		return result;
	}

	/**
	 * 直播类型处理
	 */
	private Live parseLive(JSONObject jsonObject) throws JSONException {
		Live result = new Live();
		result.setLiveTitle(jsonObject.optString("title").replace("\\/", "/"));
		result.setId(jsonObject.optString("stream_id").replace("\\/", "/"));
		return result;
	}

	/**
	 * 电影、电视剧类型处理
	 */
	private AlbumDetail parseAlbum(JSONObject jsonObject) throws JSONException {
		AlbumDetail result = new AlbumDetail();
		result.cover_id = jsonObject.optString("c_id");
		result.verticalImgUrl = jsonObject.optString("c_vertical_pic").replace("\\/", "/");
		result.horizImgUrl = jsonObject.optString("c_horizontal_pic").replace("\\/", "/");
		result.payStatus = jsonObject.optInt("c_pay_status");
		result.secondTitle = jsonObject.optString("c_s_title");
		result.title = jsonObject.optString("c_title");
		result.videoType = jsonObject.optInt("c_type");
		if (jsonObject.has("videos")) {
			JSONArray jvideoArray = jsonObject.getJSONArray("videos");
			for (int i = 0; i < jvideoArray.length(); i++) {
				Video video = new Video();
				video.start = jvideoArray.getJSONObject(i).optString("head_time");
				video.end = jvideoArray.getJSONObject(i).optString("tail_time");
				video.vid = jvideoArray.getJSONObject(i).optString("v_id");
				video.secondTitle = jvideoArray.getJSONObject(i).optString("v_s_title");

				// Any non-zero is_trailer marks a trailer; a missing key reads as 0.
				video.isTrailer = jvideoArray.getJSONObject(i).optInt("is_trailer") != 0;
				// The same v_s_title value goes both into secondTitle and through setVStitle.
				video.setVStitle(jvideoArray.getJSONObject(i).optString("v_s_title"));
				String title = jvideoArray.getJSONObject(i).optString("v_title");
				video.title = title;
				video.playStatus = jvideoArray.getJSONObject(i).optInt("play_status");
				video.tips = jvideoArray.getJSONObject(i).optString("tips");
				result.addVideo(video);
			}
		}

		// firstVid always takes the first video's id; vid takes it only when the result has no vid
		// yet.
		if (result.videos != null && result.videos.size() > 0) {
			result.firstVid = result.videos.get(0).vid;
			// 如果没有vid ,就把第一个vid当做当前播放的vid
			if (TextUtils.isEmpty(result.vid)) {
				result.vid = result.firstVid;
			}
		}
		if (jsonObject.has("imgtag")) {
			try {
				String imgTagStr = jsonObject.getString("imgtag");
				// Handles imgtag sent as a string of escaped JSON: quotes are unescaped and quotes
				// wrapped around braces are stripped, so that {\"a\":1} becomes {"a":1} and parses
				// as an object. Any failure is logged and leaves imageTags unset.
				imgTagStr = imgTagStr.replace("\\\"", "\"");
				imgTagStr = imgTagStr.replace("\"{", "{");
				imgTagStr = imgTagStr.replace("}\"", "}");

				if (!TextUtils.isEmpty(imgTagStr)) {
					JSONObject imgTagObj = new JSONObject(imgTagStr);
					result.imageTags = ImageTag.getImageTag(imgTagObj);
				}
			} catch (Exception e) {
				TVCommonLog.e(TAG, e);
			}
		}
		return result;
	}

	/**
	 * 综艺类型处理
	 */
	private ColumnDetail parseVarietyDetail(JSONObject jsonObject) throws JSONException {
		ColumnDetail result = new ColumnDetail();
		// getJSONArray throws when actor, dctor or subtype is missing, which aborts the whole
		// column parse with a JSONException.
		result.actors = QQLiveUtils.convertJArrayToString(jsonObject.getJSONArray("actor"));
		result.area = jsonObject.optString("area");
		result.directors = QQLiveUtils.convertJArrayToString(jsonObject.getJSONArray("dctor"));
		result.description = QQLiveUtils.replaceBlank(jsonObject.optString("columndesc"));
		result.cover_id = jsonObject.optString("id");
		result.verticalImgUrl = jsonObject.optString("pic_324_454");
		result.horizImgUrl = (ImageSelector.getSuitableImageUrl(jsonObject, '_'));
		result.payStatus = jsonObject.optInt("paystatus");
		result.singlePrice = jsonObject.optInt("singleprice");
		result.vipPrice = jsonObject.optInt("vipprice");
		result.score = jsonObject.optString("score");
		result.secondTitle = jsonObject.optString("stt");
		result.title = jsonObject.optString("tt");
		result.videoType = jsonObject.optInt("typeid");
		result.year = jsonObject.optString("year");
		result.imdb = jsonObject.optString("imdbscore");
		result.column_id = jsonObject.optString("columnid");
		result.timelong = jsonObject.optString("timelong");
		result.variety_date = jsonObject.optString("ed");
		result.columnname = jsonObject.optString("columnname");
		result.subType = QQLiveUtils.convertJArrayToString(jsonObject.getJSONArray("subtype"));
		result.s_pic_url = jsonObject.optString("spic");
		// Any non-zero stv marks the column as a series.
		result.isSSeries = jsonObject.optInt("stv") != 0;

		if (jsonObject.has("videos")) {
			JSONArray jvideoArray = jsonObject.getJSONArray("videos");
			for (int i = 0; i < jvideoArray.length(); i++) {
				Video video = new Video();
				video.start = jvideoArray.getJSONObject(i).optString("start");
				video.end = jvideoArray.getJSONObject(i).optString("end");
				video.title = jvideoArray.getJSONObject(i).optString("tt");
				video.vid = jvideoArray.getJSONObject(i).optString("vid");
				video.secondTitle = jvideoArray.getJSONObject(i).optString("secondtitle");
				video.isTrailer = jvideoArray.getJSONObject(i).optInt("trailor") != 0;
				result.addVideo(video);
			}
		}
		if (result.videos != null && result.videos.size() > 0) {
			result.firstVid = result.videos.get(0).vid;
			// 如果没有vid ,就把第一个vid当做当前播放的vid
			if (TextUtils.isEmpty(result.vid)) {
				result.vid = result.firstVid;
			}
		}
		if (jsonObject.has("rely2")) {
			if (jsonObject.getJSONObject("rely2").has("positive")) {
				JSONArray jvideoArray = jsonObject.getJSONObject("rely2").getJSONArray("positive");
				int arrayLength = jvideoArray.length();
				String keyYear = null;
				// Walks the positive groups from last to first, and addVarietyPrevious walks each
				// group's months from last to first. So [{"A":["a1","a2"]},{"B":["b1"]}] adds
				// B/b1, then A/a2, then A/a1.
				for (int i = arrayLength - 1; i >= 0; i--) {
					keyYear = getYearKey(jvideoArray.getJSONObject(i));
					if (!TextUtils.isEmpty(keyYear)) {
						if (jvideoArray.getJSONObject(i).has(keyYear)) {
							addVarietyPrevious(result, jvideoArray.getJSONObject(i).getJSONArray(keyYear), keyYear);
						}
					}
				}
			}
		}

		// Here imgtag is read as an object, with its "aphone" sub-object preferred when present. A
		// string-valued imgtag makes getJSONObject throw, which is caught and logged.
		if (jsonObject.has("imgtag")) {
			try {
				JSONObject imgTagObj = jsonObject.getJSONObject("imgtag");
				if (imgTagObj.has("aphone")) {
					JSONObject aphoneTagObj = imgTagObj.getJSONObject("aphone");
					result.imageTags = ImageTag.getImageTag(aphoneTagObj);
				} else {
					result.imageTags = ImageTag.getImageTag(imgTagObj);
				}
			} catch (Exception e) {
				TVCommonLog.e(TAG, e);
			}
		}
		return result;
	}

	/**
	 * Adds one entry per month string, each copying the column id, column name and cover id
	 * already parsed. j runs from the length down to 1 and reads index j-1, so the entries come
	 * out in reverse array order.
	 */
	private static void addVarietyPrevious(ColumnDetail varietyDetails, JSONArray SeasonArray, String keyYear) throws JSONException {
		if (SeasonArray != null) {
			final int arrayLength = SeasonArray.length();
			for (int j = arrayLength; j > 0; j--) {
				ColumnDetail.ColumnEntry entry = new ColumnDetail.ColumnEntry();
				entry.columid = varietyDetails.column_id;
				entry.columnname = varietyDetails.columnname;
				entry.coverId = varietyDetails.cover_id;
				entry.month = SeasonArray.getString(j - 1);
				entry.year = keyYear;
				varietyDetails.addPrevious(entry);
			}
		}
	}

	/**
	 * 取第一个非空的key作为年份
	 */
	private String getYearKey(JSONObject jsonObject) {
		// Returns the first key the iterator yields, or null when the object is null or has no
		// keys; which key comes first depends on the JSONObject's iteration order.
		String ret = null;
		if (jsonObject != null) {
			Iterator<?> iter = jsonObject.keys();
			while (iter.hasNext()) {
				ret = iter.next().toString();
				if (ret != null) {
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public String getRequstName() {
		return "request_video_detail";
	}

}
