/*
 * Gathers cache statistics, the total cached count, the oldest cache timestamp and any CacheHit
 * records, and serializes them to one JSON object. Callers fill it through the setters and
 * addCacheHit, then call toJson. toJson writes the cacheHits array only when it is non-empty and
 * always writes a currentCacheInfo object, whose availability flag is read from AdConfig at the
 * moment toJson runs.
 */
package com.tencent.ads.data;

import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCacheStat {

	/**
	 * Both statistics default to 0 when their setters are never called, and toJson then reports
	 * "0".
	 */
	private long oldestCacheTimestamp;
	private int totalNumber;

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setOldestCacheTimestamp(long oldestCacheTimestamp) {
		this.oldestCacheTimestamp = oldestCacheTimestamp;
	}

	private ArrayList<CacheHit> cacheHitList = new ArrayList<CacheHit>();

	public void addCacheHit(CacheHit cacheHit) {
		cacheHitList.add(cacheHit);
	}

	public JSONObject toJson() {

		JSONObject data = new JSONObject();
		JSONArray jsonArray;

		try {
			jsonArray = new JSONArray();
			for (CacheHit cacheHit : cacheHitList) {
				jsonArray.put(cacheHit.toJson());
			}
			// With no hits added, the cacheHits key is left out entirely rather than written as an
			// empty array.
			if (jsonArray.length() > 0) {
				data.put("cacheHits", jsonArray);
			}

			JSONObject currentInfo = new JSONObject();

			// Numbers are written as strings, so a totalNumber of 3 appears as "3".
			currentInfo.put("totoalNumber", String.valueOf(totalNumber));
			currentInfo.put("oldestCacheTimestamp", String.valueOf(oldestCacheTimestamp));

			String isCacheAvailable;
			// Reflects the configuration at the time toJson is called, not when the statistics
			// were gathered.
			if (AdConfig.getInstance().isEnableVideoCache()) {
				isCacheAvailable = "Y";
			} else {
				isCacheAvailable = "N";
			}

			currentInfo.put("isCacheAvailable", isCacheAvailable);

			data.put("currentCacheInfo", currentInfo);
		} catch (JSONException e) {
			SLog.e(e.getMessage());
		}

		return data;
	}

}
