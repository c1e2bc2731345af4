package com.tencent.ktsdk.main.sdk_interface;

/**
 * MTA reporting for the app: set the box parameters, then report JSON events.
 */
public interface ReportInterface {
    void init(String boxGUID, String qua, String mtaAppKey);

    void mtaReport(String data);
}
