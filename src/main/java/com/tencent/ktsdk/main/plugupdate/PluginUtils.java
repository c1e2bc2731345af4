package com.tencent.ktsdk.main.plugupdate;

import com.tencent.ktsdk.common.SDKVersionMng;

/**
 * Version of the SDK shell, as it is reported in the QUA and on the H5 pages.
 */
public class PluginUtils {
    public static final String SHELL_VERSION_NAME = "2.1.1.1";

    public static String getShellVersName() {
        return SHELL_VERSION_NAME;
    }

    public static int getShellVersCode() {
        return SDKVersionMng.UniSdk_Plugin_Code;
    }
}
