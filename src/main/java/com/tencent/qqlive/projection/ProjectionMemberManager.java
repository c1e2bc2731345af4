/*
 * Keeps a map of the bound phones, loaded from the preferences when the singleton is first made
 * and written back after every change. Changes come from addBinding and updateBind, from
 * delMember, and from updateFromNet, which replaces the whole map with the server's list and then
 * broadcasts it. Map changes and saves run under the instance lock; the server callbacks take that
 * lock themselves before touching the map. The context given to the first getInstance is kept for
 * every later save and broadcast, so it must be usable then.
 */
package com.tencent.qqlive.projection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.http.ProtocolPackage;
import com.tencent.qqlive.projection.utils.ProjectionUtils;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneResponse;
import com.tencent.qqlive.projection.videoprojection.GetPhoneListRequest;
import com.tencent.qqlive.projection.videoprojection.GetPhoneListResponse;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phones bound to this TV, keyed by markKey (the phone's guid). The list is kept in the
 * "projection" preferences, refreshed from the server (GetPhoneList) and told to the screens by
 * the "projection_add_member" broadcast.
 */
public class ProjectionMemberManager {
    private static final String TAG = "ProjectionMemberManager";
    private static final String PREF_MEMBERS = "members";

    /** Told when a member has been removed, or could not be. */
    public interface OnMemberDelListener {
        void onMemberDel(TvBindPhoneInfo tvBindPhoneInfo, boolean isSucc);
    }

    private static ProjectionMemberManager mInstance = null;
    /**
     * A one-element sample list that tells the Jce decoder the element type of the saved list.
     */
    private static final List<TvBindPhoneInfo> cache_members = new ArrayList<TvBindPhoneInfo>();

    static {
        cache_members.add(new TvBindPhoneInfo());
    }

    private Context mContext;
    /**
     * Keyed by markKey, so a phone bound twice keeps one entry holding its latest data.
     * LinkedHashMap keeps the order of first insertion for save and broadcast.
     */
    private final Map<String, TvBindPhoneInfo> mBindingMap = new LinkedHashMap<String, TvBindPhoneInfo>();

    public static synchronized ProjectionMemberManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProjectionMemberManager();
            // Set before read(), which needs it; a context given on any later call is ignored.
            mInstance.mContext = context;
            mInstance.read();
        }
        return mInstance;
    }

    /**
     * Returns the live map itself, not a copy, so later changes made by this class show through
     * it.
     */
    public Map<String, TvBindPhoneInfo> getBingdingList() {
        return mBindingMap;
    }

    /** 0: a new phone, 1: bound already with the same data, 2: bound, its data changed. */
    public synchronized int checkPhoneStatus(TvBindPhoneInfo info) {
        TvBindPhoneInfo old = mBindingMap.get(info.getMarkKey());
        if (old == null) {
            return 0;
        }
        // Compares the Jce-encoded bytes of both, so a difference in any field, not only markKey,
        // gives 2.
        return Arrays.equals(ProtocolPackage.toByteArray(old), ProtocolPackage.toByteArray(info)) ? 1 : 2;
    }

    /**
     * Overwrites any entry with the same markKey, so it acts as updateBind does; both save at
     * once.
     */
    public synchronized void addBinding(TvBindPhoneInfo info) {
        mBindingMap.put(info.getMarkKey(), info);
        save();
    }

    public synchronized void updateBind(TvBindPhoneInfo info) {
        mBindingMap.put(info.getMarkKey(), info);
        save();
    }

    /**
     * fromServer: the server already dropped the binding, so it is only removed here. Otherwise
     * the server is asked to drop it first (DelTvBindPhone, sent as that phone).
     */
    public void delMember(final TvBindPhoneInfo info, boolean fromServer, final OnMemberDelListener listener) {
        // Here the listener is called on the caller's thread, in the other branch on the request's
        // callback thread; it is dereferenced in both, so it cannot be null.
        if (fromServer) {
            listener.onMemberDel(info, remove(info));
            return;
        }
        ArrayList<PhoneLoginToken> tokens = new ArrayList<PhoneLoginToken>();
        // The request carries only this phone's login token and QUA, so the server sees it as sent
        // by that phone.
        tokens.add(info.toPhoneLoginToken());
        PostProtocolManager.getInstance().sendRequest(PostProtocolManager.getInstance().getCgiUrl(),
                ProjectionUtils.CGI_CONNECT_TIME_OUT, PostProtocolManager.createRequestId(),
                new DelTvBindPhoneRequest(), info.toPhoneQUA(), tokens, new IPostProtocolListener() {
                    @Override
                    public void onPostProtocolRequestFinish(int taskid, int errCode, JceStruct request, JceStruct response) {
                        // Success needs both the transport errCode and the response's own errCode
                        // to be 0; on failure the local entry stays.
                        boolean ok = errCode == 0 && response != null
                                && ((DelTvBindPhoneResponse) response).errCode == 0;
                        ProjectionLog.i(TAG, "delMember " + info.phoneGuid + " errCode:" + errCode + " ok:" + ok);
                        // remove runs only when ok is true, since && short-circuits. The listener
                        // hears true only if the entry was also still in the map.
                        listener.onMemberDel(info, ok && remove(info));
                    }
                });
    }

    /** Asks the server for the bound phones and replaces the list with its answer. */
    public void updateFromNet() {
        PostProtocolManager.getInstance().sendRequest(PostProtocolManager.getInstance().getCgiUrl(),
                ProjectionUtils.CGI_CONNECT_TIME_OUT, PostProtocolManager.createRequestId(),
                new GetPhoneListRequest(), null, null, new IPostProtocolListener() {
                    @Override
                    public void onPostProtocolRequestFinish(int taskid, int errCode, JceStruct request, JceStruct response) {
                        GetPhoneListResponse rsp = (GetPhoneListResponse) response;
                        // Any failure leaves the map and preferences as they were and sends no
                        // broadcast.
                        if (errCode != 0 || rsp == null || rsp.errCode != 0) {
                            ProjectionLog.e(TAG, "updateFromNet errCode:" + errCode);
                            return;
                        }
                        // Clear, refill and save run as one locked step, so no other locked method
                        // sees the map half rebuilt. A missing or empty server list leaves the map
                        // empty.
                        synchronized (ProjectionMemberManager.this) {
                            mBindingMap.clear();
                            if (rsp.vecTvBindPhoneInfo != null) {
                                for (TvBindPhoneInfo info : rsp.vecTvBindPhoneInfo) {
                                    mBindingMap.put(info.getMarkKey(), info);
                                }
                            }
                            save();
                        }
                        // Runs outside the lock; sendAllMemberMsg takes its own locked snapshot.
                        sendAllMemberMsg();
                    }
                });
    }

    public void sendAllMemberMsg() {
        ArrayList<TvBindPhoneInfo> members;
        synchronized (this) {
            // Copied under the lock so the list put in the intent cannot change while the
            // broadcast is built and sent.
            members = new ArrayList<TvBindPhoneInfo>(mBindingMap.values());
        }
        Intent intent = new Intent(ProjectionUtils.ADD_MEMBER);
        intent.putExtra(ProjectionUtils.ADD_MEMBER_INTENT_NAME, members);
        mContext.sendBroadcast(intent);
    }

    private synchronized boolean remove(TvBindPhoneInfo info) {
        // Saves even when nothing was removed, rewriting the same list.
        boolean removed = mBindingMap.remove(info.getMarkKey()) != null;
        save();
        return removed;
    }

    /**
     * Every caller holds the instance lock. The members are encoded as one Jce list at tag 0,
     * Base64 without line breaks, and committed synchronously.
     */
    private void save() {
        JceOutputStream os = new JceOutputStream();
        os.write(new ArrayList<TvBindPhoneInfo>(mBindingMap.values()), 0);
        mContext.getSharedPreferences(ProjectionUtils.PROJECTION_SHAREPRE_KEY, Context.MODE_PRIVATE).edit()
                .putString(PREF_MEMBERS, Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP)).commit();
    }

    /**
     * No saved string leaves the map empty. A string that fails to decode is logged, and the map
     * stays empty, because decoding finishes before the loop fills it.
     */
    private void read() {
        SharedPreferences sp = mContext.getSharedPreferences(ProjectionUtils.PROJECTION_SHAREPRE_KEY, Context.MODE_PRIVATE);
        String saved = sp.getString(PREF_MEMBERS, null);
        if (saved == null) {
            return;
        }
        try {
            List<TvBindPhoneInfo> list = new JceInputStream(Base64.decode(saved, Base64.NO_WRAP)).read(cache_members, 0, false);
            if (list != null) {
                for (TvBindPhoneInfo info : list) {
                    mBindingMap.put(info.getMarkKey(), info);
                }
            }
        } catch (RuntimeException e) {
            ProjectionLog.e(TAG, "read members failed: " + e);
        }
    }
}
