package com.tencent.ads.strategy;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * it means a strategy weave with rule
 */
public class AdStrategy{
	//it defines the feature type
	AdStrategyManager.Feature feature;
	
	//set when the json "force" value is "1"
	boolean force = false;
	
	AdStrategyRule rule;
	
	AdStrategyManager.Action action;
	
	//optional parameter of the action
	String actionParam;
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("feature[");
		// feature, action and rule must be non-null here, as fromJson guarantees.
		sb.append(feature.name());
		sb.append("]force[");
		sb.append(force ? "1" : "0");
		sb.append("]action[");
		sb.append(action.name());
		if (!TextUtils.isEmpty(actionParam)) {
			sb.append("(");
			sb.append(actionParam);
			sb.append(")");
		}
		sb.append("]rules{");
		sb.append(rule.toString());
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * json to strategy
	 */
	static AdStrategy fromJson(JSONObject jso) throws JSONException {
		AdStrategy stategy = new AdStrategy();
		// valueOf throws IllegalArgumentException, not JSONException, when the name matches no
		// constant, so callers must catch both.
		stategy.feature = AdStrategyManager.Feature.valueOf(jso.getString("feature"));
		stategy.rule = AdStrategyRule.create(jso.getJSONObject("rule"));
		stategy.action = AdStrategyManager.Action.valueOf(jso.getString("action"));
		// optString yields an empty string when the key is absent, which toString then omits.
		stategy.actionParam = jso.optString("actionparam");
		stategy.force = "1".equals(jso.optString("force")) ? true : false;
		return stategy;
	}
}
