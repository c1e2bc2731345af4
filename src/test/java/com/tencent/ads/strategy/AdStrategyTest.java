/*
 * The first test goes through the whole path. The test server hands out a Base64 rule list after a
 * VER/P/S/E header, AdConfig reads it, and AdStrategyManager applies it. The second builds single
 * rules with rule() and evaluates them against this device's values or against a given map. The
 * manager is a singleton, so clearRules runs before updateStrategies to drop rules left by other
 * tests.
 */
package com.tencent.ads.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import com.tencent.tads.main.AdTestSupport;
import com.tencent.tads.service.AdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import standin.AdStandIn;

/**
 * The ad strategy: rules that the config sends decide which ad features are on, from the device
 * and settings their terms read.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {

    private static AdStrategyRule rule(String json) throws Exception {
        return AdStrategyRule.create(new JSONObject(json));
    }

    @Test
    public void configuredRulesDecideFeaturesAndSwitches() throws Exception {
        // Each entry ties a feature to ban or allow and to a rule on one term. Switch is a
        // separate entry checked by ad type.
        String rules = "[{\"feature\":\"TZ\",\"action\":\"ban\",\"rule\":{\"term\":\"apiLevel\",\"opr\":\"noless\",\"right\":\"11\"}},"
                + "{\"feature\":\"TI\",\"action\":\"allow\",\"rule\":{\"term\":\"chid\",\"opr\":\"equal\",\"right\":\"10009\"}},"
                + "{\"feature\":\"Switch\",\"action\":\"ban\",\"rule\":{\"term\":\"adtype\",\"opr\":\"in\",\"right\":\"2;3\"}}]";
        AdStandIn server = AdTestSupport.startServer();
        server.setConfig("enableStrategy", "true");
        server.setConfig("strategyRules", "VER=1.01;P=1;S=1;E=1;"
                + Base64.encodeToString(rules.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        AdTestSupport.startAds();

        AdStrategyManager strategy = AdStrategyManager.getInstance();
        strategy.clearRules();
        strategy.updateStrategies(AdConfig.getInstance().getStrategyRules(), true);
        // TZ is banned because the API level Robolectric runs at is at least 11.
        assertFalse(strategy.isFeatureEnable(AdStrategyManager.Feature.TZ));
        // TI is allowed because the channel id is 10009, the same value the chid rules below
        // match.
        assertTrue(strategy.isFeatureEnable(AdStrategyManager.Feature.TI));
        // TL has no rule, so it stays enabled.
        assertTrue(strategy.isFeatureEnable(AdStrategyManager.Feature.TL));
        // Switch is banned for ad types 2 and 3, so type 3 fails and type 1 passes.
        assertFalse(strategy.checkSwitch(3, true));
        assertTrue(strategy.checkSwitch(1, true));
    }

    @Test
    public void rulesParseByTermAndCompareByOperator() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        // apiLevel rules are written against this run's SDK_INT, so each assert holds on any SDK
        // level.
        long api = Build.VERSION.SDK_INT;
        assertTrue(rule("{\"term\":\"apiLevel\",\"opr\":\"equal\",\"right\":\"" + api + "\"}").evaluate());
        assertFalse(rule("{\"term\":\"apiLevel\",\"opr\":\"greater\",\"right\":\"" + api + "\"}").evaluate());
        // In the set "1;x;api" the x is dropped because it is not a number, leaving [1, api] as
        // Longs.
        AdStrategyRule set = rule("{\"term\":\"apiLevel\",\"opr\":\"in\",\"right\":\"1;x;" + api + "\"}");
        assertEquals(Arrays.asList(1L, api), set.getRight());
        assertTrue(set.evaluate());
        assertFalse(rule("{\"term\":\"apiLevel\",\"opr\":\"out\",\"right\":\"" + api + "\"}").evaluate());
        assertTrue(rule("{\"term\":\"chid\",\"opr\":\"equalignore\",\"right\":\"10009\"}").evaluate());
        // greater on chid is false even though 10009 is numerically above 1.
        assertFalse(rule("{\"term\":\"chid\",\"opr\":\"greater\",\"right\":\"1\"}").evaluate());
        // match takes a regular expression, and ^1000.$ fits 10009.
        assertTrue(rule("{\"term\":\"chid\",\"opr\":\"match\",\"right\":\"^1000.$\"}").evaluate());
        // The upper-cased BRAND is not the brand value the term reads, so notequal holds.
        assertTrue(rule("{\"term\":\"brand\",\"opr\":\"notequal\",\"right\":\"" + Build.BRAND.toUpperCase() + "\"}").evaluate());

        // A combine rule joins its left and right rules with and; chid 10009 holds by itself, so
        // the result rests on adtype.
        AdStrategyRule both = rule("{\"term\":\"combine\",\"opr\":\"and\","
                + "\"left\":{\"term\":\"chid\",\"opr\":\"equal\",\"right\":\"10009\"},"
                + "\"right\":{\"term\":\"adtype\",\"opr\":\"in\",\"right\":\"4\"}}");
        HashMap<AdStrategyTerm, Object> values = new HashMap<>();
        values.put(AdStrategyTerm.adtype, 4L);
        // With adtype given as 4 in the map, both sides hold.
        assertTrue(both.evaluate(values));
        // Without a value for adtype, the right side is false, and so is the whole rule.
        assertFalse(both.evaluate());
        // A rule with a term but no opr or right cannot be built, and create returns null.
        assertNull(rule("{\"term\":\"chid\"}"));
    }
}
