/*
 * Static helpers for the media player: tolerant number parsing, cookie lookup, timestamps,
 * percentage sampling, user-agent cleanup, loopback detection and an ordering of quality names.
 * Each method stands alone and keeps no state between calls.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.text.TextUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtils {

    private static String emptyValue = "";
    private static int unsetIndex = -1;
    private static String dotRegex = "\\.";

    /**
     * Null or empty input returns defValue unparsed. Malformed text is logged and also yields
     * defValue, e.g. "12" gives 12 while "1.5" gives the default.
     */
    public static int parseIntOr(String value, int defValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defValue = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Logger.log("Utils", e);
        }

        return defValue;
    }

    public static long parseLongOr(String value, long defValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defValue = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Logger.log("Utils", e);
        }
        return defValue;
    }

    public static double parseDoubleOr(String value, double defValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defValue = Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            Logger.log("Utils", e);
        }
        return defValue;
    }

    /**
     * All spaces are removed first, including those inside values. Pairs are split on ';' then
     * '='. Only pairs with exactly two parts count, and the key matches case-insensitively. For
     * "a=1; B=2" and "b" the result is "2"; "k=v=w" is skipped, and null comes back when nothing
     * matches.
     */
    public static String getParam(String cookie, String param) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        cookie = cookie.replace(" ", "");
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        String[] params = cookie.split(";");
        for (int i = 0; i < params.length; i++) {
            String[] key_Value = params[i].split("=");
            if ((2 == key_Value.length) && (key_Value[0].equalsIgnoreCase(param))) {
                return key_Value[1];
            }
        }
        return null;
    }

    public static String currentTimestamp() {
    	// A new formatter is created per call and uses the default time zone and locale; the
    	// output includes milliseconds.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sdf.format(new Date());
    }

    /**
     * Treats sampleInt as a percentage. The draw is 0..99, so sample 30 passes for draws 0 to 29,
     * about 30% of calls. Values outside 0..100 are logged and rejected.
     */
    public static boolean isAllowedBySample(int sampleInt) {
    	if (sampleInt < 0 || sampleInt > 100) {
            Logger.log("Utils.java", 0, 20, "Utils", "[isAllowBySample] the sample is illegal, +sample = " + sampleInt);
            return false;
        }

    	if (0 == sampleInt) {
            return false;
        }

    	if (100 == sampleInt) {
            return true;
        }

    	int randomNum = (int)(Math.random()*100);
        Logger.log("Utils.java", 0, 40, "Utils", "[isAllowBySample] randomNum = " + randomNum);
        return randomNum < sampleInt;
    }

    public static String cleanUserAgent(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        // For "A;(B)" the result is "A  B".
        userAgent = userAgent.replace(";(", "  ");
        userAgent = userAgent.replace(")", "");
        return userAgent;
    }

    public static boolean isLoopbackUrl(String urlString) {
        boolean result = false;
        if (!TextUtils.isEmpty(urlString)) {
            try {
                URL url = new URL(urlString);
                String host = url.getHost();
                // Only hosts beginning with "127." count, so "localhost" returns false; malformed
                // URLs also return false.
                if ((!TextUtils.isEmpty(host)) && (host.startsWith("127."))) {
                    result = true;
                }
            } catch (Throwable e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Orders sd=0 through uhd=4. Any other non-null name ranks 5, above uhd, and null ranks -1.
     */
    public static int qualityRank(String quality) {
        if (quality == null) {
            return -1;
        } else if (quality.equals("sd")) {
            return 0;
        } else if (quality.equals("hd")) {
            return 1;
        } else if (quality.equals("shd")) {
            return 2;
        } else if (quality.equals("fhd")) {
            return 3;
        } else if (quality.equals("uhd")) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Compares ranks, e.g. "shd" against "hd" is 2 >= 1, true. An unrecognised name ranks 5 and
     * passes against every known quality.
     */
    public static boolean isQualityAtLeast(String quality, String optimal) {
        return qualityRank(quality) >= qualityRank(optimal);
    }
}
