package com.tencent.ktsdk.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.util.ArrayList;

/**
 * Base of the SDK's pages: keeps every open page in mActivityList, so that a page can be found
 * by its class name (getClassName) and closed from outside.
 */
public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    public static ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    /** Set by the subclass before super.onCreate. */
    protected String mClassName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(TAG, "onCreate: " + mClassName);
        mActivityList.add(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TVCommonLog.i(TAG, "onNewIntent: " + mClassName);
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy: " + mClassName);
        mActivityList.remove(this);
        super.onDestroy();
    }

    public String getClassName() {
        return mClassName;
    }
}
