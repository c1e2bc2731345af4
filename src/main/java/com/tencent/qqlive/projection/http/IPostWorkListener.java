package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;

/**
 * Told by a PostNetWorkTask when its request has finished.
 */
public interface IPostWorkListener {
    void onNetWorkFinish(PostNetWorkTask netWorkTask, int taskid, int errCode, JceStruct request,
            ResponseHead rsphead, JceStruct rspbody);
}
