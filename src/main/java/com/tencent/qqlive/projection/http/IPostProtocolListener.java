package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;

/**
 * Told the result of one request sent through PostProtocolManager: errCode 0 and the decoded
 * response, or the error code (see PostNetWorkTask) and a null response.
 */
public interface IPostProtocolListener {
    void onPostProtocolRequestFinish(int taskid, int errCode, JceStruct request, JceStruct response);
}
