/*
 * Keeps one shared long-poll client that records the latest push-to-TV request and hands the
 * actual send to the PostProtocolManager singleton. sendRequest stores the request, listener and
 * connection details in instance fields, then delegates and registers itself as the
 * IPostWorkListener. On completion, onNetWorkFinish removes the task entry from
 * PostProtocolManager's request map and forwards the result to the listener saved by the latest
 * sendRequest. updateSeq and getSeq work on the seq of that saved request object.
 */
package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;

import java.util.ArrayList;

public class LongPolltProtocolManager implements IPostWorkListener {
    private String host = "http://longpoll.example/airplay/longpoll/connect";
    private int mconnectTime;

    private PostProtocolManager postProtocolManager;
    private IPostProtocolListener mprotocolListener;

    private Push2TVRequest requeststruct;

    private static LongPolltProtocolManager _instance;
    private PhoneQUA qua;
    private ArrayList<PhoneLoginToken> tokenList;

    private LongPolltProtocolManager() {
        postProtocolManager = PostProtocolManager.getInstance();
    }

    //获取单例
    public synchronized static LongPolltProtocolManager getInstance() {
        if (_instance == null) {
            _instance = new LongPolltProtocolManager();
        }

        return _instance;
    }

    //seq更大时更新请求里面的seq，并重置version
    public void updateSeq(Long seq) {
        // The saved request is changed in place, so a later send that reuses the same
        // Push2TVRequest object carries the new seq. Example: with stored seq 10, updateSeq(12)
        // sets seq 12 and version 0, and updateSeq(9) then changes nothing; before any sendRequest
        // the call is ignored.
        if ((requeststruct != null) && (seq > requeststruct.seq)) {
            requeststruct.seq = seq;
            requeststruct.version = 0;
        }
    }

    public long getSeq() {
        // Yields 0 until sendRequest has stored a request.
        return requeststruct != null ? requeststruct.seq : 0;
    }


    /**
     * 功 能: 发送长轮询请求
     *
     * @param host             服务器地址
     * @param connectTime      超时时间
     * @param taskid           任务的ID，通过这个ID，可以取消任务
     * @param push2TVRequest   发送的请求
     * @param qua              手机端QUA信息
     * @param tokenList        登录票据列表
     * @param protocolListener 收到回包后的回调
     * @return PostProtocolManager.sendRequest的返回值
     */
    public int sendRequest(final String host, final int connectTime,
                           final int taskid, final Push2TVRequest push2TVRequest, PhoneQUA qua,
                           ArrayList<PhoneLoginToken> tokenList, final IPostProtocolListener protocolListener) {
        //保存connect time
        mconnectTime = connectTime;

        //保存用户回调接口
        mprotocolListener = protocolListener;

        //保存request
        requeststruct = push2TVRequest;

        this.qua = qua;
        this.tokenList = tokenList;

        //记录host
        this.host = host;

        // Each call overwrites the shared fields above, so when several requests are in flight,
        // onNetWorkFinish reports every result to the listener of the last call.
        return postProtocolManager.sendRequest(host, connectTime, taskid, push2TVRequest, qua, tokenList, protocolListener, this);
    }

    /**
     * 功 能:取消任务操作
     *
     * @param taskId 发送请求时使用的任务ID
     */
    public void cancelRequest(final int taskId) {
        postProtocolManager.cancelRequest(taskId);
    }

    @Override
    public void onNetWorkFinish(PostNetWorkTask netWorkTask, int taskid, int errCode, JceStruct request, ResponseHead rsphead, JceStruct rspbody) {
        //删除请求列表中的内容
        PostProtocolRequestStruct postRequestStruct = postProtocolManager.getRequestMap().remove(taskid);
        // A missing entry is only logged; the listener is still called below.
        if (postRequestStruct == null) {
            ProjectionLog.e("Projection", "Can't get the tastk:" + taskid);
        }

        if (mprotocolListener != null) {
            // The response head is dropped here; only the code, the original request and the body
            // reach the listener.
            mprotocolListener.onPostProtocolRequestFinish(taskid, errCode, request, rspbody);
        }
    }
}
