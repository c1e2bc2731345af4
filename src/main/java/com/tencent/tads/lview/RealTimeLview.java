/*
 * Drives one non-cached ad request. sendRequest builds the JSON body from common fields plus the
 * subclass's slot array, and queues it on the shared HTTP service with this object as listener.
 * Replies arrive through dispatchResponse, onFailed or onEmptyResponse. Each records its outcome
 * on the one AdSingleLoader and posts it to the refresh listener on the UI thread. Subclasses
 * supply the slot array and choose which parsed item to load, while orderMap, channelMap and reqId
 * come from the inherited response state.
 */
package com.tencent.tads.lview;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.extern.AdSingleLoader;
import com.tencent.tads.http.TadHttpRequest;
import com.tencent.tads.http.TadHttpResponse;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadExecutor;
import com.tencent.tads.manager.TadHelper;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时数据请求(非缓存)
 */
public abstract class RealTimeLview extends TadHttpResponse {

	public static final int PLAY_ROUND_LVIEW = 0;
	public static final int PLAY_ROUND_SDK = 1;
	public static final int PLAY_ROUND_SDK_PRE_LOAD = 2;
	public static final int PLAY_ROUND_LVIEW_PRE_LOAD = 3;

	protected int adType;
	/**
	 * Sent as the request's adtype; it starts as PLAY_ROUND_LVIEW and subclasses may overwrite it
	 * before sendRequest.
	 */
	protected int playRountType;
	protected String channel;

	protected TadHelper.AdRefreshListener mRefreshListener;

	protected AdSingleLoader mAdLoader;

	public RealTimeLview(String reqId, String channel, int adType) {
		super(reqId, TadExecutor.REQ_AD_TYPE_REALTIME);

		playRountType = PLAY_ROUND_LVIEW;
		this.channel = channel;
		this.adType = adType;

		mAdLoader = new AdSingleLoader(channel);
		// The loader's loadId equals reqId, the same id later stamped on orders and empty items.
		mAdLoader.loadId = reqId;
	}

	public void setRefreshListener(TadHelper.AdRefreshListener l) {
		mRefreshListener = l;
	}

	@Override
	public void dispatchResponse() {
		TadItem tadItem = getTadItem();

		// getLoadItem fills mAdLoader before notifyUI posts it, so the listener sees the finished
		// result.
		getLoadItem(tadItem);

		notifyUI();
	}

	protected void getLoadItem(TadItem tadItem) {
		if (tadItem == null) {
			mAdLoader.addErrorCode(adType, 900);
		} else if (TadUtil.isEmpty(tadItem.getOrderArray())) {
			mAdLoader.addErrorCode(adType, 901);
		} else {
			// Only the first order id is used. An id with an entry in orderMap becomes a real
			// order; otherwise it becomes an empty item that keeps the server data and location.
			String oid = tadItem.getOrderArray()[0];
			TadOrder order = orderMap.get(oid);

			if (order != null) {
				// 有效的广告
				if (adType == TadUtil.LOID_PIC || adType == TadUtil.LOID_SPONSORED) {
					order.loid = adType;
					order.channel = channel;
					order.loadId = reqId;
					order.reqId = reqId;
					order.loc = tadItem.getLoc();
					order.serverData = tadItem.getServerData(0);
					mAdLoader.order = order;

				}
			} else {
				TadEmptyItem tadEmptyItem = new TadEmptyItem();
				tadEmptyItem.serverData = tadItem.getServerData(0);
				tadEmptyItem.loc = tadItem.getLoc();
				tadEmptyItem.oid = oid;
				tadEmptyItem.loid = adType;
				tadEmptyItem.channel = channel;
				tadEmptyItem.loadId = reqId;
				tadEmptyItem.requestId = reqId;
				// 空广告
				mAdLoader.emptyItem = tadEmptyItem;
			}

		}
	}

	protected abstract TadItem getTadItem();

	@Override
	public void onFailed() {
		super.onFailed();

		// Failure records 909 and still notifies, so the listener hears from this request.
		mAdLoader.addErrorCode(adType, 909);
		notifyUI();
	}

	@Override
	public void onEmptyResponse() {
		mAdLoader.addErrorCode(adType, 910);
		notifyUI();
	}

	private void notifyUI() {
		// Posted with zero delay. The listener field is read when the runnable runs, so a listener
		// set after the response but before the post executes is still called.
		TadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onAdResponse(mAdLoader);
				}
			}
		}, 0);
	}

	public void sendRequest() {
		JSONObject jsonObject = createRequestJson();

		// A null body or a non-HTTP URL sends nothing, records no code and triggers no listener
		// callback.
		if (jsonObject != null) {
			String url = TadConfig.getInstance().getLviewUrl();

			if (TadUtil.isHttp(url)) {
				TadHttpRequest httpRequest = new TadHttpRequest();
				httpRequest.setUrl(url);
				httpRequest.setPostJson(jsonObject.toString());
				httpRequest.setListener(this);

				TadHttpService.getInstance().addRequestTask(httpRequest);

				// 997 is recorded right after queuing, before any response arrives.
				mAdLoader.addErrorCode(adType, 997);
			}
		}

	}

	public JSONObject createRequestJson() {
		JSONObject jsonObject = null;

		JSONArray slotArr = createSlotJsonArray();

		if (slotArr != null) {
			jsonObject = new JSONObject();

			try {
				jsonObject.put("adtype", playRountType);
				jsonObject.put("pf", SystemUtil.getPf());
				JSONObject extJson = new JSONObject();
				JSONObject mobJson = new JSONObject();
				mobJson.put("mobstr",
						TadUtil.getEncryptDataStr(reqId));
				extJson.put("mob", mobJson);
				jsonObject.put("ext", extJson);
				jsonObject.put("appversion", TadParam.VERSION_DATE);
				jsonObject.put("chid", AdSetting.getChidValue());
				jsonObject.put("slot", slotArr);

				String qq = TadUtil.getQq();
				// uin is added only when getQq returns a non-null, non-empty string.
				if (qq != null && !"".equals(qq)) {
					jsonObject.put("uin", qq);
				}

			} catch (JSONException e) {
				// Any JSON error discards the whole body, so sendRequest skips the request.
				jsonObject = null;
			}
		}

		return jsonObject;
	}

	public abstract JSONArray createSlotJsonArray();
}
