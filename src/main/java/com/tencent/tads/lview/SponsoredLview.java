/*
 * Requests a sponsored ad for a channel and cover id. It picks the first sponsored item from the
 * response and stamps the cover id onto whatever order or empty item the base class produced.
 */
package com.tencent.tads.lview;

import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sponsored广告数据请求
 */
public class SponsoredLview extends RealTimeLview {

	private String coverId;

	public SponsoredLview(String channel, String coverId) {
		super(TadUtil.getUUID(), channel, TadUtil.LOID_SPONSORED);

		this.coverId = coverId;
	}

	@Override
	protected TadItem getTadItem() {
		TadItem tadItem = null;

		// The first non-null sponsored ad wins; returning null makes the base class record 900.
		for (ChannelAdItem cAd : channelMap.values()) {
			if (cAd != null && cAd.getSponsoredAd() != null) {
				tadItem = cAd.getSponsoredAd();
				break;
			}
		}

		return tadItem;
	}

	@Override
	protected void getLoadItem(TadItem tadItem) {
		// The base call may set order or emptyItem, and whichever is non-null afterwards gets
		// coverId; a null or order-less item leaves both untouched.
		super.getLoadItem(tadItem);

		if (mAdLoader.order != null) {
			mAdLoader.order.coverId = coverId;
		}

		if (mAdLoader.emptyItem != null) {
			mAdLoader.emptyItem.coverId = coverId;
		}
	}

	@Override
	public JSONArray createSlotJsonArray() {
		JSONArray slotArr = null;
		try {
			slotArr = new JSONArray();

			JSONObject slot = new JSONObject();
			slot.put("loid", String.valueOf(13));
			slot.put("coverid", coverId);
			slot.put("channel", channel);

			slotArr.put(slot);

			return slotArr;
		} catch (Throwable e) {
			slotArr = null;
		}
		return slotArr;
	}

}
