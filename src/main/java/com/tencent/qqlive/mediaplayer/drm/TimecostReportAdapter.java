package com.tencent.qqlive.mediaplayer.drm;

import com.tencent.httpproxy.apiinner.TimecostReport;

/**
 * The time a play request took, per stage. The URL, key and stream come in the one video info
 * answer, so every other stage took no time of its own.
 */
public class TimecostReportAdapter implements TimecostReport {
    private final PlayTask task;

    public TimecostReportAdapter(PlayTask task) {
        this.task = task;
    }

    @Override
    public int getvinfo() {
        return (int) task.getVinfoCost();
    }

    @Override
    public int getkey() {
        return 0;
    }

    @Override
    public int getM3U8() {
        return 0;
    }

    @Override
    public int getTS(int delaySec) {
        return 0;
    }

    @Override
    public int syncTime() {
        return 0;
    }
}
