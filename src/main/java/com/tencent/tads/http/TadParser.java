package com.tencent.tads.http;

import com.tencent.tads.data.AdShareInfo;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the ad server's lview answer:
 * <pre>
 * {"order": [{"oid": "..", ..TadOrder field names.., "shareInfo": {"logo","title","subtitle","url"}}],
 *  "adLoc": [{"channel": "..", "loid": 0, "loc": "..", "oid": "a,b", "seq": "1,2", "server_data": "x,y"}]}
 * </pre>
 * An adLoc gives a channel's slot of one kind (loid 0 splash, where the channel is the date
 * yyyy-MM-dd; 1 stream; 2 picture; 4 focus; 13 sponsored) and the orders it holds, "55" meaning
 * none. An answer that is not such JSON leaves both maps unset.
 */
public class TadParser {
	private static final String TAG = "TadParser";

	public static void parseAdJson(String json, TadHttpResponse response) {
		HashMap<String, TadOrder> orderMap = new HashMap<String, TadOrder>();
		HashMap<String, ChannelAdItem> channelMap = new HashMap<String, ChannelAdItem>();
		try {
			JSONObject root = new JSONObject(json);
			JSONArray orders = root.getJSONArray("order");
			for (int i = 0; i < orders.length(); i++) {
				TadOrder order = parseOrder(orders.getJSONObject(i));
				order.reqId = response.reqId;
				order.loadId = response.reqId;
				orderMap.put(order.oid, order);
			}
			JSONArray locs = root.getJSONArray("adLoc");
			for (int i = 0; i < locs.length(); i++) {
				JSONObject loc = locs.getJSONObject(i);
				String channel = loc.getString("channel");
				TadItem item = new TadItem(loc.optString("oid"), loc.optString("seq"), loc.optString("server_data"));
				item.setLoc(loc.optString("loc"));
				item.setReqId(response.reqId);
				ChannelAdItem channelItem = channelMap.get(channel);
				if (channelItem == null) {
					channelItem = new ChannelAdItem();
					channelItem.setChannel(channel);
					channelMap.put(channel, channelItem);
				}
				switch (loc.getInt("loid")) {
					case TadUtil.LOID_SPLASH:
						channelItem.setSplashAd(item);
						break;
					case TadUtil.LOID_NEWS_FLOW:
						channelItem.setStreamAd(item);
						break;
					case TadUtil.LOID_PIC:
						channelItem.setPicAd(item);
						break;
					case TadUtil.LOID_FOCUS:
						channelItem.setFocusAd(item);
						break;
					case TadUtil.LOID_SPONSORED:
						channelItem.setSponsoredAd(item);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			SLog.d(TAG, "parseAdJson failed: " + e);
			return;
		}
		response.setOrderMap(orderMap);
		response.setChannelMap(channelMap);
	}

	/**
	 * Fills the order's public fields from the keys of the same name; missing keys keep the
	 * field's default.
	 */
	private static TadOrder parseOrder(JSONObject jso) throws Exception {
		TadOrder order = new TadOrder();
		for (Field field : TadOrder.class.getFields()) {
			int mod = field.getModifiers();
			String name = field.getName();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !jso.has(name)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(order, jso.getInt(name));
			} else if (type == boolean.class) {
				field.setBoolean(order, jso.getBoolean(name));
			} else if (type == String.class) {
				field.set(order, jso.getString(name));
			} else if (type == ArrayList.class) {
				JSONArray array = jso.getJSONArray(name);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				field.set(order, list);
			} else if (type == AdShareInfo.class) {
				JSONObject share = jso.getJSONObject(name);
				order.shareInfo = new AdShareInfo(share.optString("logo"), share.optString("title"),
						share.optString("subtitle"), share.optString("url"));
			}
		}
		return order;
	}
}
