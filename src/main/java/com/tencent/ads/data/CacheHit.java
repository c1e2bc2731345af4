/*
 * Records whether one video at one definition was found in cache and turns that record into a
 * small JSON object; VideoCacheStat collects these into its cacheHits array.
 */
package com.tencent.ads.data;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHit {

	private String vid;
	private String definition;
	private String hit;
	
	public CacheHit(String vid, String definition, boolean hit) {
		this.vid = vid;
		this.definition = definition;
		// The flag is kept as "Y" or "N" so that toJson writes a string rather than a boolean.
		if (hit) {
			this.hit = "Y";
		} else {
			this.hit = "N";
		}
	}

	public JSONObject toJson() {
		
		JSONObject data = new JSONObject();
		
		try {
			data.put("vid", vid);
			data.put("definition", definition);
			data.put("hit", hit);
		} catch (JSONException e) {
			SLog.e(e.getMessage());
		}
		
		return data;
	}

}
