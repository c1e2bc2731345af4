package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.PhoneQUA;

import java.util.ArrayList;

/**
 * One report of the TV's state to the server, sent as soon as it is made. The listener may be
 * null.
 */
public class StatusReport {

    public StatusReport(String url, int timeout, int requestId, JceStruct request, PhoneQUA qua,
            ArrayList<PhoneLoginToken> tokenList, IPostProtocolListener listener) {
        PostProtocolManager.getInstance().sendRequest(url, timeout, requestId, request, qua, tokenList, listener);
    }
}
