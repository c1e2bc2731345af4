package com.tencent.qqlive.projection.http;

/**
 * A request in flight: its task (to cancel it) and who is told its result.
 */
public class PostProtocolRequestStruct {
    public final PostNetWorkTask task;
    public final IPostProtocolListener listener;

    public PostProtocolRequestStruct(PostNetWorkTask task, IPostProtocolListener listener) {
        this.task = task;
        this.listener = listener;
    }
}
