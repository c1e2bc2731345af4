package com.tencent.qqlive.mediaplayer.drm;

/** The answer of one play request; a cancelled callback hears nothing more. */
public abstract class TaskCallback {
    private volatile boolean canceled;

    public abstract void onSuccess(int requestId, PlayTask task);

    /** errorCode is the error model; task, when there is one, holds the server's own code. */
    public abstract void onFailure(int requestId, int errorCode, PlayTask task);

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
