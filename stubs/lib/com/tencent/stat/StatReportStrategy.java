package com.tencent.stat;

/**
 * Stand-in for the outside MTA library's send strategies; the SDK uses INSTANT (each event is
 * sent as soon as it is tracked), the only way the stand-in sends.
 */
public enum StatReportStrategy {
    INSTANT
}
