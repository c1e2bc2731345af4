/*
 * Queues and sends report pings through one handler bound to the main looper, so the pending list,
 * the dp3 buffer and the looping flag are only changed on the main thread while HTTP work runs on
 * a small thread pool. Messages drive the flow. MSG_START turns looping on, replays pings saved in
 * shared preferences, and schedules the periodic dp3 pull and the five-minute retry. MSG_SEND
 * either runs a send on the pool or buffers the event, and failed or offline sends return as
 * MSG_ADD into a pending list that MSG_FAIL drains. MSG_STOP writes pending events and unsent dp3
 * items to preferences, then shuts the pool down.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tads.cache.TadStat;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ping数据处理类
 */
public class PingHandler extends Handler {
    private static final String TAG = "PingHandler";
    // 开始
    public static final int MSG_START = 1;
    // 停止
    public static final int MSG_STOP = -1;
    // 发送
    public static final int MSG_SEND = 2;
    // 失败
    public static final int MSG_FAIL = 3;
    // 加入缓存
    public static final int MSG_ADD = 4;
    // dp3数据上报
    public static final int MSG_DP3 = 5;
    // dp3填充数据上报
    public static final int MSG_DP3_FILL = 6;
    // dp3网络请求上报
    public static final int MSG_DP3_NET = 7;
    // 异常信息上报
    public static final int MSG_EXCEPTION = 8;

    /**
     * Collects dp3 fill and net items between pulls. pullRunnable and savePingData hand copies to
     * the pool, so this object is only touched on the main thread.
     */
    private TadMonitor mMonitor = new TadMonitor();
    /**
     * Pending events: those queued while stopped, and those whose send failed or found no network.
     * MSG_FAIL drains it when the network is up, and MSG_STOP writes it to preferences.
     */
    private ArrayList<PingEvent> mEventList = new ArrayList<PingEvent>();

    /**
     * True between MSG_START and MSG_STOP. It decides whether sends run now or wait in mEventList,
     * and it stops a second MSG_START from scheduling duplicate timers.
     */
    private boolean isLooping;
    /**
     * Created by initThreadPool and shut down on MSG_STOP, so it is rebuilt on the next start or
     * save.
     */
    private ThreadPoolExecutor threadPool;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts to
     * it.
     */
    private static final PingHandler INSTANCE = new PingHandler(Looper.getMainLooper());

    public static PingHandler get() {
        return INSTANCE;
    }

    private PingHandler(Looper looper) {
        super(looper);
    }

    /**
     * Performs one ping on a pool thread and reports failures back to INSTANCE as messages, rather
     * than touching the handler's list from the pool.
     */
    private static class SendRunnable implements Runnable {
        private PingEvent pingEvent;

        public SendRunnable(PingEvent event) {
            pingEvent = event;
        }

        @Override
        public void run() {
            if (pingEvent != null) {
                // With no network the event goes back to the pending list without counting a
                // failure, so offline periods never use up its retries.
                if (!TadUtil.isNetworkAvaiable()) {
                    INSTANCE.obtainMessage(MSG_ADD, pingEvent).sendToTarget();
                } else {
                    boolean isSuc = false;
                    if (TextUtils.isEmpty(pingEvent.body)) {
                        String url = pingEvent.url;
                        // Inner pings that failed before carry the retry count. For example, a
                        // send after two failures appends "&rt=2" to the URL.
                        if (pingEvent.isInner && pingEvent.failedCount > 0) {
                            url += "&rt=" + pingEvent.failedCount;
                        }
                        isSuc = TadHttpUtils.ping(url);
                    } else {
                        String body = pingEvent.body;
                        // The same retry marker is used for POST pings, but it is appended to a
                        // local copy of the body, so the stored event keeps its original body.
                        if (pingEvent.isInner && pingEvent.failedCount > 0) {
                            body += "&rt=" + pingEvent.failedCount;
                        }
                        // A non-empty body selects a POST, gzip-compressed when useGzip is set.
                        isSuc = TadHttpUtils.ping(pingEvent.url, "POST", body, pingEvent.useGzip);
                    }
                    if (!isSuc) {
                        pingEvent.failedCount++;
                        // Failure counts 1 to 4 re-queue the event. When the count reaches 5 the
                        // event is dropped.
                        if (pingEvent.failedCount < 5) {
                            INSTANCE.obtainMessage(MSG_ADD, pingEvent).sendToTarget();
                        }
                    } else {
                        // 上报ping成功
                        if(!TextUtils.isEmpty(pingEvent.oid)){
                            // Success is counted per order id. oid is only set by TadPing for
                            // standard exposure or pull pings, so other pings skip this.
                            TadStat.getInstance().setAdPingTimes(pingEvent.oid);
                        }
                    }
                }
            }
        }
    }

    /**
     * The pool has 2 core and 3 maximum threads with a 20-slot queue. When the queue is full, the
     * oldest waiting task is dropped to admit the new one. The pool is rebuilt whenever it is
     * absent or shut down.
     */
    private void initThreadPool() {
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = new ThreadPoolExecutor(2, 3, 2, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    } // end initThreadPool()

    /**
     * Replays events stored by savePingData with their stored failure counts, then removes the
     * replayed entries from the store. Replay goes through MSG_SEND, so it reaches the pool via the main thread. Any
     * exception ends the replay silently and leaves the store uncleared.
     */
    private void initSp() {
        SLog.d(TAG, "initSp");
        Runnable runnable = new Runnable() {
            public void run() {
                SLog.d(TAG, "initSp run");
                try {
                    // Without a context nothing is read, and the stored entries remain for a later
                    // start.
                    if (TadUtil.CONTEXT != null) {
                        SharedPreferences sp = TadUtil.CONTEXT.getSharedPreferences("com.tencent.tad.ping", Context.MODE_PRIVATE);
                        // Each key is a serialized event, and its value is the failure count saved
                        // with it.
                        Map<String, Integer> mapData = (Map<String, Integer>)sp.getAll();
                        for (Map.Entry<String, Integer> entry : mapData.entrySet()) {
                            String key = entry.getKey();
                            SLog.d(TAG, "initSp: " + key);
                            // Keys that PingEvent cannot parse are skipped, but they are still
                            // removed below.
                            PingEvent event = PingEvent.fromString(key);
                            if (event != null) {
                                event.failedCount = entry.getValue();
                                Message.obtain(INSTANCE, MSG_SEND, event).sendToTarget();
                            }
                        }
                        // Removal covers exactly the keys read in this pass.
                        SharedPreferences.Editor editor = sp.edit();
                        for (String key : mapData.keySet()) {
                            editor.remove(key);
                        }
                        editor.commit();
                    }
                } catch (Exception e) {

                }
            }
        };

        // Only reached from MSG_START, after initThreadPool has made the pool usable.
        threadPool.execute(runnable);

    }

    /**
     * Moves pending events and unsent dp3 items into preferences, keyed by each event's persisted
     * form with its failure count as the value, so the next initSp can replay them.
     */
    private void savePingData() {
        SLog.d(TAG, "savePingData");
        if (!TadUtil.isEmpty(mEventList) || !mMonitor.isEmpty()) {
            // Copies are taken on the main thread and the originals cleared at once, so the
            // background write never shares lists with later MSG_ADD or MSG_DP3_FILL handling.
            final ArrayList<PingEvent> left = new ArrayList<PingEvent>(mEventList);
            final TadMonitor m = new TadMonitor(mMonitor);
            mEventList.clear();
            mMonitor.clear();
            Runnable runnable = new Runnable() {
                public void run() {
                    SLog.d(TAG, "savePingData run");
                    // Leftover dp3 items become one gzip POST to the monitor URL, saved with the
                    // other events.
                    String dp3 = m.pullMessage();
                    if (!TextUtils.isEmpty(dp3)) {
                        PingEvent event = new PingEvent(TadConfig.getInstance().getMonitorUrl());
                        event.body = dp3;
                        event.useGzip = true;
                        left.add(event);
                    }

                    Context context = TadUtil.CONTEXT;
                    if (context != null) {
                        SharedPreferences sp= context.getSharedPreferences("com.tencent.tad.ping", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        for (PingEvent event : left) {
                            if (event != null) {
                                String persistence = event.toPersistence();
                                SLog.d(TAG, "savePingData url: " + persistence);
                                // Events with the same persisted form share a key, so only one of
                                // them and its last failure count are kept.
                                editor.putInt(persistence, event.failedCount);
                            }
                        }
                        editor.commit();
                    }
                }
            };
            // A previous stop may have shut the pool down, so it is rebuilt here. Shutting down
            // afterwards still lets this queued write finish.
            initThreadPool();
            threadPool.execute(runnable);
        }
    }

    /**
     * The only place that changes isLooping, mEventList and mMonitor. savePingData is reached only
     * from here.
     */
    public void handleMessage(Message msg) {
        if (msg != null) {
            SLog.d(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_START:
                    if (!isLooping) {
                        isLooping = true;
                        initThreadPool();
                        initSp();
                        // The first dp3 pull waits one monitor interval, and each handled MSG_DP3
                        // schedules the next.
                        long dp3Interval = TadConfig.getInstance().getMonitorInterval();
                        sendEmptyMessageDelayed(MSG_DP3, dp3Interval);
                        // 开启重试线程,每5分钟重试一次
                        sendEmptyMessageDelayed(MSG_FAIL, 300 * 1000);

                    }
                    break;

                case MSG_STOP:
                    // Saving comes before shutdown, so its write task is queued while the pool
                    // still accepts work.
                    savePingData();
                    if (threadPool != null && !threadPool.isShutdown()) {
                        threadPool.shutdown();
                    }
                    isLooping = false;
                    // MSG_ADD, MSG_SEND, MSG_DP3_FILL and MSG_DP3_NET are not removed, so failed
                    // sends, queued sends and dp3 items are buffered for the next save or start.
                    removeMessages(PingHandler.MSG_DP3);
                    removeMessages(PingHandler.MSG_FAIL);
                    removeMessages(PingHandler.MSG_EXCEPTION);
                    break;

                case MSG_SEND:
                    if (msg.obj instanceof PingEvent) {
                        PingEvent event = (PingEvent) msg.obj;
                        if (isLooping) {
                            SendRunnable r = new SendRunnable(event);
                            threadPool.execute(r);
                        } else {
                            // While stopped, events wait here until a MSG_FAIL after the next
                            // start, or until the next save.
                            mEventList.add(event);
                        }
                    }
                    break;

                case MSG_FAIL:
                    // Rescheduled first, so the retry cycle continues even when offline. Without a
                    // network the pending list is left as is.
                    sendEmptyMessageDelayed(MSG_FAIL, 300 * 1000);
                    if (TadUtil.isNetworkAvaiable()) {
                        // Failures from these sends return later as new MSG_ADD messages on this
                        // thread, so clearing the list below does not lose them.
                        for (PingEvent p : mEventList) {
                            SendRunnable r = new SendRunnable(p);
                            threadPool.execute(r);
                        }
                        mEventList.clear();
                    }
                    break;

                case MSG_ADD:
                    if (msg.obj instanceof PingEvent) {
                        PingEvent event = (PingEvent) msg.obj;
                        mEventList.add(event);
                    }
                    break;

                case MSG_DP3:
                    if (isLooping) {
                        // The monitor fills this message with a dp3 PingEvent on a pool thread and
                        // sends it back here as MSG_SEND.
                        Message dp3Msg = obtainMessage(MSG_SEND);
                        Runnable pull = mMonitor.pullRunnable(dp3Msg);
                        // pullRunnable returns null when nothing was buffered, so no task is
                        // queued.
                        if (pull != null) {
                            threadPool.execute(pull);
                        }
                        long dp3Interval = TadConfig.getInstance().getMonitorInterval();
                        sendEmptyMessageDelayed(MSG_DP3, dp3Interval);
                    }
                    break;

                case MSG_DP3_FILL:
                    if (msg.obj instanceof Dp3FillItem) {
                        Dp3FillItem item = (Dp3FillItem) msg.obj;
                        // Fill items only accumulate until the next pull or save.
                        mMonitor.reqFillItem(item);
                    }
                    break;

                case MSG_DP3_NET:
                    if (msg.obj instanceof Dp3NetItem) {
                        Dp3NetItem item = (Dp3NetItem) msg.obj;
                        // TadMonitor.reqNetItem may merge this item into an existing one instead
                        // of adding it.
                        mMonitor.reqNetItem(item);
                    }
                    break;

                case MSG_EXCEPTION:
                    if (msg.obj instanceof String) {
                        PingEvent event = new PingEvent(TadConfig.getInstance().getExceptionUrl());
                        event.body = String.valueOf(msg.obj);
                        // Exception reports go by POST to the exception URL. Because isInner is
                        // false, no retry marker is added on retries.
                        event.isInner = false;
                        if (isLooping) {
                            SendRunnable runnable = new SendRunnable(event);
                            threadPool.execute(runnable);
                        } else {
                            mEventList.add(event);
                            // When stopped, the report is buffered and a start is requested. The
                            // start also restarts the dp3 and retry timers and replays saved
                            // pings.
                            this.sendEmptyMessage(MSG_START);
                        }
                    }
                    break;
            }
        }
    }

}
