package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.TVInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Sends the projection protocol's requests (PostNetWorkTask) and keeps the settings that every
 * request carries: app id, TV info, the long-poll and CGI hosts and the host's extra info (JSON).
 * CGI requests go out one after another in the order they are made; the long poll has its own
 * thread and its own HttpClient, so that the two timeouts, which a task sets on its client, stay
 * apart.
 */
public class PostProtocolManager implements IPostWorkListener {
    private static final String LONG_POLL_PATH = "/airplay/longpoll/connect";
    private static final String CGI_PATH = "/airplay/cgi";

    private static PostProtocolManager mInstance;
    private static final AtomicInteger sRequestId = new AtomicInteger();

    private final Map<Integer, PostProtocolRequestStruct> mRequestMap = new ConcurrentHashMap<Integer, PostProtocolRequestStruct>();
    private final HttpClient mCgiClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    private final HttpClient mLongPollClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    private final ExecutorService mCgiExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mLongPollExecutor = Executors.newCachedThreadPool();

    private String mAppId;
    private TVInfo mTvInfo;
    private String mLongPollHost;
    private String mCgiHost;
    private String mExtraInfo;

    public static synchronized PostProtocolManager getInstance() {
        if (mInstance == null) {
            mInstance = new PostProtocolManager();
        }
        return mInstance;
    }

    /** A new request id; never 0, which callers take for "none". */
    public static int createRequestId() {
        int id;
        do {
            id = sRequestId.incrementAndGet();
        } while (id == 0);
        return id;
    }

    /** Sends a CGI request; the listener (may be null) is told its result. */
    public int sendRequest(String url, int timeout, int taskId, JceStruct request, PhoneQUA qua,
            ArrayList<PhoneLoginToken> tokenList, IPostProtocolListener listener) {
        return send(mCgiClient, mCgiExecutor, url, timeout, taskId, request, qua, tokenList, listener, this);
    }

    /** Sends the long poll; workListener is told its result and hands it on. */
    public int sendRequest(String url, int timeout, int taskId, JceStruct request, PhoneQUA qua,
            ArrayList<PhoneLoginToken> tokenList, IPostProtocolListener listener, IPostWorkListener workListener) {
        return send(mLongPollClient, mLongPollExecutor, url, timeout, taskId, request, qua, tokenList, listener, workListener);
    }

    private int send(HttpClient client, ExecutorService executor, String url, int timeout, int taskId,
            JceStruct request, PhoneQUA qua, ArrayList<PhoneLoginToken> tokenList,
            IPostProtocolListener listener, IPostWorkListener workListener) {
        PostNetWorkTask task = new PostNetWorkTask(url, client, taskId, timeout);
        task.setCmdRequest(request);
        task.setAppId(mAppId);
        task.setTvInfo(mTvInfo);
        task.setQua(qua);
        task.setTokenList(tokenList);
        task.setIPostWorkListener(workListener);
        mRequestMap.put(taskId, new PostProtocolRequestStruct(task, listener));
        executor.execute(task);
        return taskId;
    }

    public void cancelRequest(int taskId) {
        PostProtocolRequestStruct struct = mRequestMap.remove(taskId);
        if (struct != null) {
            struct.task.cancelTask();
        }
    }

    public Map<Integer, PostProtocolRequestStruct> getRequestMap() {
        return mRequestMap;
    }

    @Override
    public void onNetWorkFinish(PostNetWorkTask netWorkTask, int taskid, int errCode, JceStruct request,
            ResponseHead rsphead, JceStruct rspbody) {
        PostProtocolRequestStruct struct = mRequestMap.remove(taskid);
        if (struct != null && struct.listener != null) {
            struct.listener.onPostProtocolRequestFinish(taskid, errCode, request, rspbody);
        }
    }

    public String getLongPullUrl() {
        return mLongPollHost + LONG_POLL_PATH;
    }

    public String getCgiUrl() {
        return mCgiHost + CGI_PATH;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public TVInfo getTvInfo() {
        return mTvInfo;
    }

    public void setTvInfo(TVInfo tvInfo) {
        mTvInfo = tvInfo;
    }

    public void setLongPollHost(String host) {
        mLongPollHost = host;
    }

    public void setCgiHost(String host) {
        mCgiHost = host;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }
}
