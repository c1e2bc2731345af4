/*
 * Turns a fixed pipe-separated list of "code-label" pairs into a map from definition code to
 * display label that keeps the list's order. The public method always parses
 * DEFAULT_DEFINITION_STRING through the private parser.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefinitionCfgMng {
    private static final String TAG = "DefinitionCfgMng";
    public static final String DEFAULT_DEFINITION_STRING = "uhd-4K|fhd-蓝光 (1080P)|shd-超清 (720P)|hd-高清 (360P)|hd540P-高清 (540P)|sd-标清 (270P)|mp4-流畅";

    public static Map<String, String> getDefinitionMap(Context ctx) {
        Map<String, String> videoDefinition;
        try {
            videoDefinition = getDefinitionMap(ctx, DefinitionCfgMng.DEFAULT_DEFINITION_STRING);
        } catch (Exception e) {
            videoDefinition = getDefinitionMap(ctx, DefinitionCfgMng.DEFAULT_DEFINITION_STRING);
            TVCommonLog.e("exception", "Exception: " + e);
        }
        return videoDefinition;
    }

    private static Map<String, String> getDefinitionMap(Context ctx, String definitionString) {
        Map<String, String> videoDefinition = new LinkedHashMap<String, String>();
        TVCommonLog.i(TAG, "getDefinitionMap getDefinitionMap = " + definitionString);
        // The pipe is escaped because split takes a regex, where a bare | would split between
        // every character.
        String[] definitionGroup = definitionString.split("\\|");
        for (int i = 0, length = definitionGroup.length; i < length; i++) {
            String definition = definitionGroup[i];
            if (!TextUtils.isEmpty(definition)) {
                String[] eachString = definition.split("-");
                // "shd-超清 (720P)" gives key "shd" and value "超清 (720P)". An entry without "-"
                // throws ArrayIndexOutOfBoundsException, and a repeated code keeps its first
                // position but takes the later label.
                videoDefinition.put(eachString[0], eachString[1]);
            }
        }
        return videoDefinition;
    }
}
