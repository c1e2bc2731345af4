package com.tencent.ktsdk.main.sdk_interface;

/**
 * Phone-to-TV projection: start it, and show the bind (QR code) and unbind windows.
 */
public interface ProjectionInterface {
    void init();

    boolean showBindWindow(int type);

    boolean showUnBindWindow(int type);
}
