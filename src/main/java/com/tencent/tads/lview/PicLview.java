/*
 * Builds the single request slot for a picture ad tied to one article and channel, then picks the
 * picture ad from the parsed channel entries. The base class sends the request and turns the
 * chosen item into an order or an empty item.
 */
package com.tencent.tads.lview;

import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图解广告数据请求
 */
public class PicLview extends RealTimeLview {

	private String articleId;
	private String essence;

	public PicLview(String channel, String articleId, boolean isEssence) {
		super(TadUtil.getUUID(), channel, TadUtil.LOID_PIC);

		this.articleId = articleId;
		// The server receives essence as the string "1" or "0", not a boolean.
		essence = isEssence ? "1" : "0";
	}

	@Override
	protected TadItem getTadItem() {
		TadItem tadItem = null;

		// The first non-null picture ad wins, so channel map iteration order decides ties; null
		// here makes the base class record error code 900.
		for (ChannelAdItem cAd : channelMap.values()) {
			if (cAd != null && cAd.getPicAd() != null) {
				tadItem = cAd.getPicAd();
				break;
			}
		}

		return tadItem;
	}

	@Override
	public JSONArray createSlotJsonArray() {
		JSONArray slotArr = null;
		try {
			slotArr = new JSONArray();

			JSONObject slot = new JSONObject();
			slot.put("loid", String.valueOf(2));
			slot.put("article_id", articleId);
			slot.put("channel", channel);
			slot.put("essence", essence);

			slotArr.put(slot);

			return slotArr;
		} catch (Throwable e) {
			slotArr = null;
		}
		return slotArr;
	}

}
