/*
 * Keeps the state of a rotating channel player: the channel list, the active channel, and the
 * queue of upcoming videos. Channel and next-video requests go through the RotateEngineManager
 * request engine, tagged with TAG. Inner response handlers store the parsed result in the shared
 * fields, set mLoadingStatus and notify the registered listeners. init must run first, because it
 * stores the URLs and context that every request needs, and it starts a cache-mode channel load.
 * reset cancels tagged requests and drops all state, so later channel requests do nothing until
 * init runs again.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.AppConstants;
import com.tencent.ktsdk.rotate.util.PlayerUtil;
import com.tencent.ktsdk.rotate.util.RespErrorData;
import com.tencent.ktsdk.rotate.volley.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RotateDataLogic {

	private static final String TAG = "RotateDataLogic";
	private static final String ROTATE_DATA_TAG = "RotateDataLogic_Data";
	private static final String ROTATE_LAST_CHANNEL_ID = "RotateDataLogic_last_channel_id";

	// 第一次请求/全局更新
	public static final int REQUEST_CHANNEL_FIRST = 0;
	// 需要更新播单
	public static final int REQUEST_CHANNEL_NEED_UPDATE = 1;
	// 自动刷新
	public static final int REQUEST_CHANNEL_AUTO_REFRESH = 2;

	private final static int INVALID_POSITION = -1;

	/**
	 * Static, so the value is shared by every instance of this class rather than held per player.
	 */
	private static int requestChannelType = REQUEST_CHANNEL_FIRST;

	/**
	 * 请求状态：0 未请求/失败；1 请求中；2 请求成功
	 */
	private int mLoadingStatus = 0;

	/**
	 * Null until the first successful channel response; the handlers use that null to choose
	 * INIT_FIRST over INIT_OTHER.
	 */
	private ChannelsData mChannelsData;
	/**
	 * 当前激活频道ID
	 */
	private String mActiveChannelId;
	/**
	 * Starts at 0 and changes only through setActiveChannel or setmActiveChannelIndex, so it can
	 * point at a channel before any list has loaded.
	 */
	private int mActiveChannelIndex;
	/**
	 * Set to null by switchChannel, so the next reply is handled as a first load and its md5sum is
	 * not compared.
	 */
	private NextVideoData mNextVideoData;
	private String mRequestChannelsUrl;
	private String mRequestNextVideoUrl;
	/**
	 * Listeners are called through the list's own iterator, so adding or removing one from inside
	 * a callback throws ConcurrentModificationException.
	 */
	private List<onChannelDataChangeListener> mOnChannelDataChangeListeners = new ArrayList<>();
	private List<onNextVideoDataChangeListener> mOnDataChangeListeners = new ArrayList<>();
	private Context mContext;

	public void setRequestChannelType(int type) {
		RotateDataLogic.requestChannelType = type;
	}

	public int getRequestChannelType() {
		return RotateDataLogic.requestChannelType;
	}

	/**
	 * Clearing both data fields makes the coming responses report INIT_FIRST, because the handlers
	 * test these fields for null.
	 */
	public void init(Context context, String activeId, String requestUrl,
                     String requestNextUrl) {
		mContext = context;
		mChannelsData = null;
		mNextVideoData = null;
		mRequestChannelsUrl = requestUrl;
		mRequestNextVideoUrl = requestNextUrl;
		mActiveChannelId = activeId;
		TVCommonLog.i(TAG, "init startChannelId = " + activeId);
		requestChannelFromCache();
		// Overwrites the status that the cache request just set, so right after init the status
		// reads 0 until a response handler changes it.
		setLoadingStatus(0);
	}

	/**
	 * Catches Throwable so that teardown never throws; once the URLs are null, the channel request
	 * methods skip their work.
	 */
	public void reset() {
		TVCommonLog.i(TAG, "reset");
		try {
			if (mContext != null) {
				RotateEngineManager
						.getInstance(mContext.getApplicationContext())
						.getRequestQueue()
						.cancelAll(TAG);
			}

			mActiveChannelId = "";
			mChannelsData = null;
			mNextVideoData = null;
			mContext = null;

			if (mOnChannelDataChangeListeners != null) {
				mOnChannelDataChangeListeners.clear();
			}

			if (mOnDataChangeListeners != null) {
				mOnDataChangeListeners.clear();
			}

			mRequestChannelsUrl = null;
			mRequestNextVideoUrl = null;
		} catch (Throwable e) {
			TVCommonLog.i(TAG, "reset Throwable:" + e.toString());
		}
	}

	/**
	 * The mode decides whether the engine answers from cache or from the server, and the reply
	 * goes to ChannelsDataResponse. Status becomes 1 only after the engine accepts the request.
	 * Any exception, such as one from a null context, sets it back to 0. An empty URL sends
	 * nothing and leaves the status alone.
	 */
	public void requestChannelsData(int requestModel) {
		TVCommonLog.i(TAG, "requestChannelsData mRequestChannelsUrl = "
				+ mRequestChannelsUrl + "requestMode = " + requestModel);
		if (!TextUtils.isEmpty(mRequestChannelsUrl)) {
			try {
				RotateDataChannelsRequest vinfoRequest = new RotateDataChannelsRequest(
						mRequestChannelsUrl);
				vinfoRequest.setRequestMode(requestModel);
				vinfoRequest.setTag(TAG);
				RotateEngineManager
						.getInstance(mContext.getApplicationContext())
						.getAppEngine().get(vinfoRequest,
						new ChannelsDataResponse());
				setLoadingStatus(1);
			} catch (Exception e) {
				Log.e(ROTATE_DATA_TAG, "requestChannelsData" + e.getMessage());
				setLoadingStatus(0);
			}
		}
	}

	/**
	 * Always loads from the server and routes the reply to ChannelsDataAutoRefreshResponse, which
	 * stays silent unless the data is new or has changed.
	 */
	public void requestChannelsDataAutoRefresh() {
		TVCommonLog.i(TAG, "requestChannelsDataAutoRefresh mRequestChannelsUrl = "
				+ mRequestChannelsUrl + "requestMode = server");
		if (!TextUtils.isEmpty(mRequestChannelsUrl)) {
			try {
				RotateDataChannelsRequest vinfoRequest = new RotateDataChannelsRequest(
						mRequestChannelsUrl);
				/*
				 * 请求模式，3 加载服务端数据
				 */
				vinfoRequest.setRequestMode(Request.LoadMode.SERVER);
				vinfoRequest.setTag(TAG);
				RotateEngineManager
						.getInstance(mContext.getApplicationContext())
						.getAppEngine()
						.get(vinfoRequest, new ChannelsDataAutoRefreshResponse());
				setLoadingStatus(1);
			} catch (Exception e) {
				Log.e(ROTATE_DATA_TAG, "requestChannelsDataAutoRefresh"
						+ e.getMessage());
				setLoadingStatus(0);
			}
		}
	}

	public void requestChannelsData() {
		TVCommonLog.i(TAG, "requestChannelsData Request.LoadMode.SERVER");
		requestChannelsData(Request.LoadMode.SERVER);
	}

	// 首次进入时的播单请求
	public void requestChannelFromCache() {
		TVCommonLog.i(TAG, "requestChannelsData Request.LoadMode.CACHE");
		requestChannelsData(Request.LoadMode.CACHE);
	}

	// 自动刷新的播单请求
	public void requestChannelsAutoRefresh() {
		TVCommonLog.i(TAG, "requestChannelsAutoRefresh Request.LoadMode.server");
		requestChannelsDataAutoRefresh();
	}

	/**
	 * The index must lie inside the loaded channel list, because setActiveChannel reads that list
	 * position without a bounds check.
	 */
	public void switchChannel(int channel_index) {
		TVCommonLog.i(TAG, "switchChannel channel_index=" + channel_index);
		setActiveChannel(channel_index);
		// The base URL must already carry a query string, since parameters are appended with '&'.
		// For example, base "u?a=1" and channel "c7" give "u?a=1&channel_id=c7&page_action=0".
		String requestUrl = mRequestNextVideoUrl + "&channel_id="
				+ mActiveChannelId + "&page_action=0";
		mNextVideoData = null;// 清除之前的播放队列
		requestNextVideoData(requestUrl);
		setLoadingStatus(1);
		// Stores the id so that correctActiveChannelId can restore it when a later session starts
		// without one.
		saveCurrentActiveChannelId();
	}

	/**
	 * Builds the request from the video now playing. With no current video, string concatenation
	 * turns vid into "id=null&type=0&play_time=0". Nothing is sent while no channel is active.
	 */
	public void switchNextVideo() {
		TVCommonLog.i(TAG, "switchNextVideo");
		String vid = null;
		int type = 0;
		long play_time = 0;
		if (mNextVideoData != null && mNextVideoData.getRotateVideo() != null) {
			vid = mNextVideoData.getRotateVideo().getSvid();
			type = mNextVideoData.getRotateVideo().getType();
			play_time = mNextVideoData.getRotateVideo().getPlayTime();
		}
		if (!TextUtils.isEmpty(mActiveChannelId)) {
			String requestUrl = mRequestNextVideoUrl + "&channel_id="
					+ mActiveChannelId + "&id=" + vid + "&type=" + type
					+ "&play_time=" + play_time;
			requestNextVideoData(requestUrl);
			setLoadingStatus(1);
		}
	}

	/**
	 * Moves to the next queued video locally, without a request. With a list of 3 and startIndex
	 * 1, it sets index 2 and the video at 2. At index 2 it finds 3 is not below 3 and changes
	 * nothing.
	 */
	public void correctionNextVideo() {
		TVCommonLog.i(TAG, "correctionNextVideo");
		if (mNextVideoData != null && mNextVideoData.getVideoList() != null
				&& !mNextVideoData.getVideoList().isEmpty()) {
			int start_index = mNextVideoData.getStartIndex() + 1;
			if (start_index < mNextVideoData.getVideoList().size()) {
				mNextVideoData.setStartIndex(start_index);
				mNextVideoData.setRotateVideo(mNextVideoData.getVideoList()
						.get(start_index));
			}
		}
	}

	/**
	 * True only when startIndex points at the last element, for example startIndex 2 in a list of
	 * 3. An empty or missing list gives false.
	 */
	public boolean isVideoLastOne() {
		TVCommonLog.i(TAG, "isVideoLastOne");
		return (mNextVideoData != null
				&& mNextVideoData.getVideoList() != null
				&& !mNextVideoData.getVideoList().isEmpty()
				&& mNextVideoData.getStartIndex() == mNextVideoData
				.getVideoList().size() - 1);
	}

	/**
	 * Returns the position of the active channel id in the list, or INVALID_POSITION when there is
	 * no list or no match. mActiveChannelId must be non-null when the list has entries, because
	 * equals is called on it.
	 */
	public int isCurChannelIdValid() {
		TVCommonLog.i(TAG, "isCurChannelIdValid");
		int index = INVALID_POSITION;
		if (mChannelsData != null && mChannelsData.getmChannelList() != null) {
			for (int i = 0; i < mChannelsData.getmChannelList().size(); i++) {
				if (mActiveChannelId.equals(mChannelsData.getmChannelList()
						.get(i).getChannelId())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Next-video requests always go to the server, and their replies are handled by
	 * NextVideoDataResponse.
	 */
	public void requestNextVideoData(String requestNextVideoUrl) {
		TVCommonLog.i(TAG, "requestNextVideoData requestNextVideoUrl ="
				+ requestNextVideoUrl);
		if (!TextUtils.isEmpty(requestNextVideoUrl)) {
			try {
				RotateDataNextVideoRequest vinfoRequest = new RotateDataNextVideoRequest(
						requestNextVideoUrl);
				vinfoRequest.setRequestMode(Request.LoadMode.SERVER);
				vinfoRequest.setTag(TAG);
				RotateEngineManager
						.getInstance(mContext.getApplicationContext())
						.getAppEngine()
						.get(vinfoRequest, new NextVideoDataResponse());
				setLoadingStatus(1);
			} catch (Exception e) {
				Log.e(ROTATE_DATA_TAG, "requestNextVideoData" + e.getMessage());
				setLoadingStatus(0);
			}
		}

	}

	/**
	 * Picks the active channel in three steps: first the current id, or the saved one when the
	 * current id is empty; then a search of the list for that id; and if nothing matches, the
	 * server's start_index when it is below the list size. For example, with list [a,b,c], id "x"
	 * and start_index 1, channel b becomes active. If no channel data exists, nothing changes.
	 */
	public void correctActiveChannelId() {
		boolean isvalid = false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (mChannelsData != null) {
			if (TextUtils.isEmpty(mActiveChannelId)) {
				mActiveChannelId = sp.getString(ROTATE_LAST_CHANNEL_ID, null);
			}

			ArrayList<RotatePlayerChannelInfo> arrayList = mChannelsData
					.getmChannelList();
			if (arrayList != null && arrayList.size() > 0) {
				if (!TextUtils.isEmpty(mActiveChannelId)) {
					for (int i = 0; i < arrayList.size(); i++) {
						// The parser fills ids with optString, which gives "" rather than null, so
						// this equals call does not fail on parsed channels.
						if (arrayList.get(i).getChannelId()
								.equals(mActiveChannelId)) {
							setActiveChannel(i);
							isvalid = true;
							break;
						}
					}
				}
				if (!isvalid
						&& mChannelsData.getStartIndex() < arrayList.size()) {
					setActiveChannel(mChannelsData.getStartIndex());
				}
			}
		}
		TVCommonLog.i(TAG, "correctActiveChannelId mactiveChannel_id = "
				+ mActiveChannelId);
	}

	/**
	 * Sets the index and the id together so that they stay in step. With no list, or an empty one,
	 * both keep their old values.
	 */
	public void setActiveChannel(int index) {
		if (mChannelsData != null && mChannelsData.getmChannelList() != null
				&& !mChannelsData.getmChannelList().isEmpty()) {
			setmActiveChannelIndex(index);
			mActiveChannelId = mChannelsData.getmChannelList().get(index)
					.getChannelId();
			TVCommonLog.i(TAG, "setActiveChannel mactiveChannel_index = "
					+ index);
		}
	}

	public String getmActiveChannelId() {
		return mActiveChannelId;
	}

	/**
	 * Returns null when the index is negative, no list is loaded, or the index is past the end of
	 * the list.
	 */
	public RotatePlayerChannelInfo getActiveChannelInfo(){
		RotatePlayerChannelInfo channelInfo = null;
		if(mActiveChannelIndex > INVALID_POSITION){
			if(this.getChannelsData() != null && this.getChannelsData().getmChannelList() != null){
				if(this.getChannelsData().getmChannelList().size() > mActiveChannelIndex){
					channelInfo = this.getChannelsData().getmChannelList().get(mActiveChannelIndex);
				}
			}
		}
		return channelInfo;
	}

	/**
	 * apply() writes in the background; an empty id is not written, so the last stored id stays in
	 * place.
	 */
	private void saveCurrentActiveChannelId() {
		TVCommonLog.i(TAG, "saveCurrentActiveChannelId mActiveChannelId="
				+ mActiveChannelId);
		if (!TextUtils.isEmpty(mActiveChannelId)) {
			try {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				sp.edit().putString(ROTATE_LAST_CHANNEL_ID, mActiveChannelId)
						.apply();
			} catch (Exception e) {

			}
		}
	}

	public ChannelsData getChannelsData() {
		return mChannelsData;
	}

	public NextVideoData getNextVideoData() {
		return mNextVideoData;
	}

	/**
	 * ArrayList accepts duplicates, so a listener added twice is called twice, and one removal
	 * takes away only one of those entries.
	 */
	public void addNextVideoDataChangeListener(
			onNextVideoDataChangeListener dataListener) {
		if (mOnDataChangeListeners != null) {
			mOnDataChangeListeners.add(dataListener);
		}
	}

	public void removeOnDataChangeListener(
			onNextVideoDataChangeListener dataListener) {
		if (mOnDataChangeListeners != null) {
			mOnDataChangeListeners.remove(dataListener);
		}
	}

	public void addOnChannelsDataChangeListener(
			onChannelDataChangeListener dataListener) {
		if (mOnChannelDataChangeListeners != null) {
			mOnChannelDataChangeListeners.add(dataListener);
		}
	}

	public void removeOnChannelsDataChangeListener(
			onChannelDataChangeListener dataListener) {
		if (mOnChannelDataChangeListeners != null) {
			mOnChannelDataChangeListeners.remove(dataListener);
		}
	}

	/**
	 * On success errorData is null; updateFlag says whether mNextVideoData took on content with a
	 * different md5sum.
	 */
	public interface onNextVideoDataChangeListener {
		void onNextVideoDataChange(InitStatus changeStatus,
								   UpdateFlag updateFlag, RotateError errorData);
	}

	/**
	 * UPDATE_YES means mChannelsData was replaced; UPDATE_NO with a null error means the loaded
	 * list was kept unchanged.
	 */
	public interface onChannelDataChangeListener {
		void onChannelsDataChange(InitStatus changeStatus,
								  UpdateFlag updateFlag, RotateError errorData);
	}

	/**
	 * Listeners are called in the order they registered, on whichever thread runs the response
	 * handler.
	 */
	private void notifyNextVideoDataChanged(InitStatus status, UpdateFlag flag,
                                            RotateError errorData) {
		if (mOnDataChangeListeners != null) {
			Iterator<onNextVideoDataChangeListener> iterator = mOnDataChangeListeners
					.iterator();
			while (iterator.hasNext()) {
				onNextVideoDataChangeListener listener = iterator.next();
				listener.onNextVideoDataChange(status, flag, errorData);
			}
		}
	}

	private void notifOnChannelsDataChanged(InitStatus status, UpdateFlag flag,
                                            RotateError errorData) {
		if (mOnChannelDataChangeListeners != null) {
			Iterator<onChannelDataChangeListener> iterator = mOnChannelDataChangeListeners
					.iterator();
			while (iterator.hasNext()) {
				onChannelDataChangeListener listener = iterator.next();
				listener.onChannelsDataChange(status, flag, errorData);
			}
		}
	}

	private void setLoadingStatus(int status) {
		mLoadingStatus = status;
	}

	public int getmLoadingStatus() {
		return mLoadingStatus;
	}

	public int getmActiveChannelIndex() {
		return mActiveChannelIndex;
	}

	public void setmActiveChannelIndex(int mActiveChannelIndex) {
		this.mActiveChannelIndex = mActiveChannelIndex;
	}

	/**
	 * value() returns the ordinal: INIT_FIRST 0, INIT_OTHER 1, INIT_AUTO_REFRESH 2. Reordering the
	 * constants changes these numbers.
	 */
	public enum InitStatus {
		INIT_FIRST, INIT_OTHER, INIT_AUTO_REFRESH;

		public int value() {
			return ordinal();
		}
	}

	/**
	 * value() returns the ordinal, so UPDATE_NO is 0 and UPDATE_YES is 1.
	 */
	public enum UpdateFlag {
		UPDATE_NO, UPDATE_YES;

		public int value() {
			return ordinal();
		}
	}

	/**
	 * The handlers compare md5sum between responses to decide whether a new list replaces the
	 * stored one. fromJsonString does not fill resultData.
	 */
	public static class ChannelsData {

		private String md5sum;
		private int startIndex;
		private ArrayList<RotatePlayerChannelInfo> mChannelList;

		private String resultData;

		public String getMd5sum() {
			return md5sum;
		}

		public void setMd5sum(String md5sum) {
			this.md5sum = md5sum;
		}

		public ArrayList<RotatePlayerChannelInfo> getmChannelList() {
			return mChannelList;
		}

		public String getResultData() {
			return resultData;
		}

		public void setResultData(String resultData) {
			this.resultData = resultData;
		}

		public void setmChannelList(
				ArrayList<RotatePlayerChannelInfo> mChannelList) {
			this.mChannelList = mChannelList;
		}

		public void setStartIndex(int start_index) {
			this.startIndex = start_index;
		}

		public int getStartIndex() {
			return startIndex;
		}

		/**
		 * Empty input gives null. A missing "channel_list" throws before start_index and md5sum
		 * are read, so those keep their defaults of 0 and null.
		 */
		public static ChannelsData fromJsonString(String jsonStr) {
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
			// a parse error still returns the partly filled object
			ChannelsData data = null;
			try {
				data = new ChannelsData();
				JSONObject jsonobj = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonobj.getJSONArray("channel_list");
				// optInt and optString give 0 and "" when a key is absent, so a response without
				// md5sum carries "".
				int start_index = jsonobj.optInt("start_index");
				String mds = jsonobj.optString("md5sum");
				data.setStartIndex(start_index);
				data.setMd5sum(mds);
				ArrayList<RotatePlayerChannelInfo> channelList = new ArrayList<>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RotatePlayerChannelInfo tempData = new RotatePlayerChannelInfo();
						JSONObject mydata = jsonArray.getJSONObject(i);

						String channel_id = mydata.optString("channel_id");
						String channel_title = mydata.optString("channel_title");
						int player = mydata.optInt("player");
						JSONArray tag_list = mydata.optJSONArray("tag_list");
						if(tag_list != null && tag_list.length() > 0){
							List<RotateChannelTag> tagList = new ArrayList<>();
							for(int j = 0; j < tag_list.length(); j++){
								RotateChannelTag tag = new RotateChannelTag();
								// A tag entry that is not an object comes back null here. The
								// exception that follows ends parsing through the outer catch and
								// leaves the channel list unset.
								JSONObject tagObject = tag_list.optJSONObject(j);
								tag.setTagDesc(tagObject.optString("tag_desc"));
								tag.setTagId(tagObject.optInt("tag_id"));
								tagList.add(tag);
							}
							tempData.setTagList(tagList);
						}
						JSONArray pay_list = mydata.optJSONArray("pay_list");
						if(pay_list != null && pay_list.length() > 0){
							List<RotateChannelPayinfo> payinfoList = new ArrayList<>();
							for(int j = 0; j < pay_list.length(); j++){
								RotateChannelPayinfo payInfo = new RotateChannelPayinfo();
								JSONObject jpayInfo = pay_list.optJSONObject(j);
								payInfo.setBid(jpayInfo.optInt("bid"));
								payInfo.setBidDesc(jpayInfo.optString("bid_desc"));
								payInfo.setBidType(jpayInfo.optInt("bid_type"));
								payInfo.setBidPic(jpayInfo.optString("bid_pic"));
								payinfoList.add(payInfo);
							}
							tempData.setPayList(payinfoList);
							// A channel counts as needing payment whenever pay_list holds at least
							// one entry.
							if(payinfoList != null && !payinfoList.isEmpty()){
								tempData.setNeedPay(true);
							}
						}


						tempData.setPlayer(player);
						tempData.setChannelId(channel_id);
						tempData.setChannelTitle(channel_title);
						channelList.add(tempData);
					}
				}

				// The list is attached only after every channel has parsed, so one failing entry
				// means no channels are set at all.
				data.setmChannelList(channelList);

			} catch (Exception e) {
			}
			return data;
		}

	}

	/**
	 * startIndex points at the current element of videoList and rotateVideo holds that element;
	 * correctionNextVideo advances both together.
	 */
	public static class NextVideoData {

		private int retCode;
		private String result;
		private int startIndex;
		private List<RotateVideo> videoList;
		private RotateVideo rotateVideo;
		private long baseTimeStamp;
		private String md5sum;

		public int getRetCode() {
			return retCode;
		}

		public void setRetCode(int retCode) {
			this.retCode = retCode;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public RotateVideo getRotateVideo() {
			return rotateVideo;
		}

		public void setRotateVideo(RotateVideo rotateVideo) {
			this.rotateVideo = rotateVideo;
		}

		public long getBaseTimeStamp() {
			return baseTimeStamp;
		}

		public void setBaseTimeStamp(long baseTimeStamp) {
			this.baseTimeStamp = baseTimeStamp;
		}

		public String getMd5sum() {
			return md5sum;
		}

		public void setMd5sum(String md5sum) {
			this.md5sum = md5sum;
		}

		public List<RotateVideo> getVideoList() {
			return videoList;
		}

		public void setVideoList(List<RotateVideo> videoList) {
			this.videoList = videoList;
		}

	}

	/**
	 * Filled either with ERROR_DATA_NULL for an empty reply or with the code and type mapped by
	 * PlayerUtil.replaceCgiErrorCode.
	 */
	public static class RotateError {

		public final static int ERROR_NO_CONTENT = 30001;// 无内容

		private int errorType;// 错误类型
		private int errorCode;// 错误码

		public int getErrorType() {
			return errorType;
		}

		public void setErrorType(int errorType) {
			this.errorType = errorType;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

	}

	private class ChannelsDataResponse extends
			RotateAppResponseHandler<ChannelsData> {

		/**
		 * An empty cache reply retries from the server without notifying; an empty server reply
		 * reports an INIT_FIRST error. The first real list is stored and reported as UPDATE_YES.
		 * Later lists replace the stored one only when their md5sum differs. For example, "a1"
		 * against a stored "a1" keeps the old list and reports INIT_OTHER with UPDATE_NO. Two
		 * replies that both lack md5sum compare "" to "" and are treated as unchanged.
		 */
		@Override
		public void onSuccess(ChannelsData result, boolean fromCache) {
			TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse");

			if (result == null) {
				setLoadingStatus(0);
				if (fromCache) {
					// The status was just set to 0, and this server request sets it to 1 again
					// once the engine accepts it.
					requestChannelsData();
				} else {
					RotateError errorData = new RotateError();
					errorData.setErrorCode(PlayerUtil.ERROR_DATA_NULL);
					errorData
							.setErrorType(AppConstants.ErrorType.ERRORTYPE_DATA);
					notifOnChannelsDataChanged(InitStatus.INIT_FIRST,
							UpdateFlag.UPDATE_NO, errorData);
				}
			} else {
				setLoadingStatus(2);
				if (mChannelsData == null) {
					mChannelsData = result;
					notifOnChannelsDataChanged(InitStatus.INIT_FIRST,
							UpdateFlag.UPDATE_YES, null);

				} else {
					UpdateFlag flag = UpdateFlag.UPDATE_NO;
					if (!result.getMd5sum()
							.equals(mChannelsData.getMd5sum())) {
						mChannelsData = result;
						flag = UpdateFlag.UPDATE_YES;
					}
					notifOnChannelsDataChanged(InitStatus.INIT_OTHER, flag,
							null);
				}
			}
		}

		/**
		 * A null errorData is mapped as codes 0 and 0. The status passed on depends on whether a
		 * list was loaded before.
		 */
		@Override
		public void onFailure(RespErrorData errorData) {
			int errorCode = 0;
			int bizCode = 0;
			setLoadingStatus(0);

			if (errorData != null) {
				errorCode = errorData.errCode;
				bizCode = errorData.bizCode;
			}

			RotateError errorInfo = new RotateError();
			PlayerUtil.ErrorValue errorValue = PlayerUtil.replaceCgiErrorCode(
					errorCode, bizCode);
			errorInfo.setErrorCode(errorValue.errorCode);
			errorInfo.setErrorType(errorValue.errorType);
			InitStatus status = mChannelsData == null ? InitStatus.INIT_FIRST
					: InitStatus.INIT_OTHER;
			notifOnChannelsDataChanged(status, UpdateFlag.UPDATE_NO, errorInfo);
		}

	}

	private class ChannelsDataAutoRefreshResponse extends RotateAppResponseHandler<ChannelsData> {

		/**
		 * Notifies only when the first list arrives or the md5sum changes, always with
		 * INIT_AUTO_REFRESH, so an unchanged refresh produces no callback.
		 */
		@Override
		public void onSuccess(ChannelsData result, boolean fromCache) {
			TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse");
			if (result != null) {
				setLoadingStatus(2);
				if (mChannelsData == null) {
					mChannelsData = result;
					notifOnChannelsDataChanged(InitStatus.INIT_AUTO_REFRESH,
							UpdateFlag.UPDATE_YES, null);
				} else {
					if (!result.getMd5sum().equals(mChannelsData.getMd5sum())) {
						mChannelsData = result;
						notifOnChannelsDataChanged(InitStatus.INIT_AUTO_REFRESH,
								UpdateFlag.UPDATE_YES, null);
					}
				}
			}
		}

		/**
		 * Only resets the loading status; no listener hears about a failed auto refresh.
		 */
		@Override
		public void onFailure(RespErrorData errorData) {
			setLoadingStatus(0);
			int errorCode = 0;
			int bizCode = 0;
			if (errorData != null) {
				errorCode = errorData.errCode;
				bizCode = errorData.bizCode;
			}
			PlayerUtil.replaceCgiErrorCode(
					errorCode, bizCode);
		}
	}

	private class NextVideoDataResponse extends RotateAppResponseHandler<NextVideoData> {

		/**
		 * An empty reply reports an INIT_FIRST error. With no earlier queue, the reply is stored
		 * as INIT_FIRST with UPDATE_NO. Otherwise it is stored as INIT_OTHER, and the flag is
		 * UPDATE_YES only when the md5sums differ. Unlike the channel handler, the new queue is
		 * stored even when the md5sum matches.
		 */
		@Override
		public void onSuccess(NextVideoData result, boolean fromCache) {
			TVCommonLog.i("AppResponseHandler", "NextVideoDataResponse");
			RotateError errorData = null;
			InitStatus status = InitStatus.INIT_FIRST;
			UpdateFlag flag = UpdateFlag.UPDATE_NO;
			if (result == null) {
				setLoadingStatus(0);
				errorData = new RotateError();
				errorData.setErrorCode(PlayerUtil.ERROR_DATA_NULL);
				errorData.setErrorType(AppConstants.ErrorType.ERRORTYPE_DATA);
			} else {
				setLoadingStatus(2);
				if (mNextVideoData != null) {
					status = InitStatus.INIT_OTHER;
					if (!mNextVideoData.getMd5sum().equals(result.getMd5sum())) {
						flag = UpdateFlag.UPDATE_YES;
					}
					mNextVideoData = result;
				} else {
					// 首次请求和切台处理，不用存比较
					mNextVideoData = result;
				}

			}
			notifyNextVideoDataChanged(status, flag, errorData);
		}

		/**
		 * The reported status depends on whether a queue existed before; switchChannel clears the
		 * queue, so a failure right after switching reports INIT_FIRST.
		 */
		@Override
		public void onFailure(RespErrorData errorData) {
			int errorCode = 0;
			int bizCode = 0;
			if (errorData != null) {
				errorCode = errorData.errCode;
				bizCode = errorData.bizCode;
			}
			setLoadingStatus(0);
			RotateError rotateError = new RotateError();
			PlayerUtil.ErrorValue errorValue = PlayerUtil.replaceCgiErrorCode(
					errorCode, bizCode);
			rotateError.setErrorCode(errorValue.errorCode);
			rotateError.setErrorType(errorValue.errorType);
			InitStatus status = mNextVideoData == null ? InitStatus.INIT_FIRST
					: InitStatus.INIT_OTHER;
			notifyNextVideoDataChanged(status, UpdateFlag.UPDATE_NO,
					rotateError);
		}

	}
}
