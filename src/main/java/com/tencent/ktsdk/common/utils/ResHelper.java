/*
 * Looks up resource IDs by type and name in the package that the Context reports, so SDK code can
 * use layouts, strings, drawables and other resources without a compiled R class of its own. Each
 * typed getter passes its type name to getIdentifier. Styleables are no resource type, so they are
 * read by reflection from that package's R$styleable class instead.
 */
package com.tencent.ktsdk.common.utils;

import android.content.Context;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.lang.reflect.Field;

/**
 * Finds the SDK's resources by name in the app's package, so that the SDK's code needs no R class
 * of its own at compile time.
 */
public class ResHelper {
    private static final String TAG = "ResHelper";

    /**
     * getIdentifier returns 0 when there is no resource with that name and type in the package, so
     * callers must check for 0 before using the ID.
     */
    private static int getResIDByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResIDByName(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResIDByName(context, name, "drawable");
    }

    public static int getDimenResIDByName(Context context, String name) {
        return getResIDByName(context, name, "dimen");
    }

    public static int getColorResIDByName(Context context, String name) {
        return getResIDByName(context, name, "color");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }

    public static int getArrayResIDByName(Context context, String name) {
        return getResIDByName(context, name, "array");
    }

    /** Styleables are no resources of their own: they are read from the app's R class. */
    public static int[] getStyleableIntArrayByName(Context context, String name) {
        // Gives null when the field is missing, when reflection fails, or when the field is not an
        // int array. Styleable arrays are named after the styleable itself, for example "MyView".
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /**
     * Gives 0 in the same failure cases. Attribute indexes are named styleable_attribute, for
     * example "MyView_title", and are boxed by Field.get, hence the Integer check.
     */
    public static int getSytleableResIDByName(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            // Class.forName needs the nested class's binary name, with '$'. Any failure to find
            // the class or the field, or to read it, falls to the catch block and gives null.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleable.getField(name);
            // R fields are static, so no instance is passed.
            return field.get(null);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "styleable " + name + " not found: " + e);
            return null;
        }
    }
}
