package com.tencent.omg.WDK;

/**
 * Stand-in for the outside WDK data kit's settings: the two report domains that the SDK sets.
 * WDKService sends its custom events to the log report domain, and the MTA stand-in
 * (com.tencent.stat.StatService) its events to the state report domain.
 */
public class WDKConfig {
    private static volatile String sLogReportDomain = "";
    private static volatile String sStateReportDomain = "";

    public static void setLogReportDomain(String domain) {
        sLogReportDomain = domain == null ? "" : domain;
    }

    public static void setStateReportDomain(String domain) {
        sStateReportDomain = domain == null ? "" : domain;
    }

    static String getLogReportDomain() {
        return sLogReportDomain;
    }

    static String getStateReportDomain() {
        return sStateReportDomain;
    }
}
