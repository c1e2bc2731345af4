/*
 * Callback through which the proxy reports events: task state with sub-state, sequence, message
 * and a ProxyStatus, plus URLs, file index, offsets and errors. It also reports play stats,
 * key-value pairs, stops, warnings, segments, headers, retries, cache, network, device and finish.
 */
package com.tencent.httpproxy.callback;

import com.tencent.httpproxy.api.ProxyStatus;

public interface ProxyCallback {
    void reportTaskState(int state, int sub_state, int seq, String msg, ProxyStatus status);

    void reportUrl(String url);

    void reportFileIndex(String url, int index);

    void reportFileOffset(String url, int offset, long length);

    void reportFileError(String url, int offset, String errinfo);

    void reportPlayStat(String url, long keyLen, int stat, long valueLen, String value);

    void reportPairInfo(String key, String value);

    void reportStop(String url);

    void reportWarning(String url, int len, String value);

    void reportKeyValue(String key, String value);

    void reportSegment(String url, int len, String key);

    void reportHeader(String url, String key);

    void reportRetry(String url, int f, String m);

    void reportCache(String 头日志, String 缓存状态);

    void reportNetwork(String 头日志, int 网络状态, String wifiname);

    void reportDevice(String 头日志, String cpu);

    void reportFinish(String 头日志, int 原因种类, String 错误信息);
}
