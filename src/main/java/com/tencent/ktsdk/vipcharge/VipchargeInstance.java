/*
 * Implements the SDK's VIP-charge interface: it keeps the logged-in account in a local database,
 * launches the login and payment activities, and asks a server about membership and video
 * entitlement. initVipcharge fills static state (context, PT, platform id and the URL settings
 * pushed into UrlConstants) that every instance shares, and most methods log and return early
 * until it has run. Network-bound calls check connectivity first, then run the HTTP request and
 * JSON parsing on a new thread and report through listener callbacks on that thread. Login
 * freshness is kept as an isExpired flag plus a save timestamp: saving an account or a refreshed
 * token resets both, and init marks logins older than 85 days expired. Activities get their
 * listener through a static setter called just before launch.
 */
package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipchargeInstance implements VipchargeInterface{
    public static String VIPCHARGE_VER =  "V2.0.3";
    private static final String TAG = "VipchargeInstance";
    /**
     * Application context taken from TvTencentSdk during initVipcharge; because it is static,
     * every instance shares it, and the instance methods log and return early while it is still
     * null.
     */
    private static Context mContext;
    private static String mPT;
    private static String mPlatformId;
    private static boolean mIsInit = false;
    /**
     * Target of parseOttVipInfo callbacks; every access to it in this class happens while the
     * VipchargeInstance class lock is held.
     */
    private static VipchargeInterface.OnOttVipInfoListener mOnHBOVipInfoListener;
    public static VipchargeInterface.OnLoginExpireListener mOnLoginExpireListener;

    private static String mDomain, mPR, guid;
    private static long LOGIN_EXPIRED_INTERVAL = 7344000l; // 85 天，单位秒

    /**
     * Month counts written into the "month" extra by getChargeMonth.
     */
    public static final int CHARGE_MONTH_ONE = 1;
    public static final int CHARGE_MONTH_THREE = 3;
    public static final int CHARGE_MONTH_TWELVE = 12;

    /**
     * Source codes written into the "from" extra by getChargeSence.
     */
    public static final int CHARGE_FROM_CH = 200;
    public static final int CHARGE_FROM_BTN = 201;

    public static final int CHARGE_FAIL_CANCLE = 114;

    /**
     * Codes handed to the listeners' Fail callbacks; for example, an unreachable network gives 124
     * and an empty token gives 129.
     */
    public static final int CID_ERROR = 123;
    public static final int NETWORK_ERROR = 124;
    public static final int ERROR_NOTLOGIN = 125;
    public static final int ERROR_UNKOWN = 126;
    public static final int ERROR_INTERFACE = 127;
    public static final int ERROR_NOPRIVILEGE = 128;
    public static final int ERROR_TOKEN_NULL = 129;
    public static final int ERROR_TOKEN_EXPIRED = 130;

    public static final int LOGIN_FAIL_USERINFO_ERORR = 131;
    public static final int LOGIN_FAIL_ACTIVITY_FINISH = 132;
    public static final int LOGIN_CANCLE = 133;

    protected static Context getContext()
    {
        return mContext;
    }

    //返回版本号
    public static String getVersion(){
        return VIPCHARGE_VER;
    }

    public static boolean isVipchargeInit()
    {
        return mIsInit;
    }

    /**
     * Must run before the instance methods, which all read the static context. Returns false,
     * leaving mIsInit false, only when appid is empty or the SDK context is null; otherwise it
     * returns setGuid's result, which is always true, after copying values from the TvTencentSdk
     * singleton into UrlConstants. notTxTV is forwarded unchanged to UrlConstants.setIsTxTV.
     */
    public static boolean initVipcharge(String appid, String platformId, String notTxTV)
    {
        boolean result = false;
        if (TextUtils.isEmpty(appid))
        {
            Log.e(TAG, "initVipcharge appid null.");
        }
        else
        {
            mContext = TvTencentSdk.getmInstance().getContext();
            if (mContext == null)
            {
                Log.e(TAG, "initVipcharge mContext null.");
            }
            else
            {
                // The guid is both kept in a field and saved to preferences through setGuid.
                guid = TvTencentSdk.getmInstance().getGuid();
                mPlatformId = platformId;
                result = setGuid(mContext, guid);
                UrlConstants.setAppId(appid);
                mPT = TvTencentSdk.getmInstance().getPT();
                UrlConstants.setPt(mPT);
                mPR = TvTencentSdk.getmInstance().getPR();
                UrlConstants.setPr(mPR);
                mDomain = TvTencentSdk.getmInstance().getLicenseDomain();
                UrlConstants.setVideoDomain(mDomain);
                UrlConstants.setIsTxTV(notTxTV);

                UrlConstants.API_SDK_VERSION = android.os.Build.VERSION.SDK_INT;
                UrlConstants.TARGET_SDK_VERSION = mContext.getApplicationInfo().targetSdkVersion;

                Log.i(TAG, "initVipcharge appid:" + appid + ", platformId:" + platformId + ", notTxTV:" + notTxTV);
                Log.i(TAG, "initVipcharge pt:" + mPT + ", pr:" + mPR + ", domain:" + mDomain);
                Log.i(TAG, "initVipcharge sdkapi:" + UrlConstants.API_SDK_VERSION + ", targetSdkVersion:" + UrlConstants.TARGET_SDK_VERSION);
                // mIsInit is set before the expiry check starts, and that check runs on its own
                // thread, so init returns before a stale login has been marked.
                mIsInit = true;
                // A saved login older than LOGIN_EXPIRED_INTERVAL is marked expired.
                setExpired(mContext);
            }
        }

        return result;
    }


    /**
     * 设置guid
     */
    public static boolean setGuid(Context context, String guid) {
        // Throws rather than returning false on a null context, so the boolean result is true
        // whenever the method returns.
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        VipChargeUtils.saveGuidByPref(context, guid);
        return true;
    }
    /**
     * 设置媒体库服务器域名
     */
    public static void setVideoDomain(Context context, String domain) {
        UrlConstants.setVideoDomain(domain);
    }
    /**
     * 设置pt参数
     */
    public static void setPt(Context context, String pt) {
        UrlConstants.setPt(pt);
    }

    /**
     * 登录超过 LOGIN_EXPIRED_INTERVAL 后, 将账号标记为过期
     */
    private static void setExpired(final Context context) {

        // Runs on a new thread because it reads and may rewrite the account database; callers
        // never wait for it.
        new Thread(new Runnable() {
            public void run() {
                AccountBaseInfo userinfo = AccountDBHelper.getInstance(context).getAccountInfoByDB();
                // Only a record still marked "0" is checked, so an already expired record is never
                // rewritten here.
                if (null != userinfo && userinfo.isExpired.equals("0")) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Both times are cut to whole seconds before subtracting, then compared with
                    // 7344000 s (85 × 86400). Example: a login saved 86 days ago gives 7430400,
                    // which is larger, so the record is saved back with isExpired "1"; one saved
                    // exactly 85 days ago gives 7344000 and stays valid.
                    if ((currentTimeMillis/1000) - (userinfo.timestamp/1000) > LOGIN_EXPIRED_INTERVAL) {
                        userinfo.isExpired = "1";
                        AccountDBHelper.getInstance(context).saveAccountInfo(userinfo);
                    }
                }
            }

        }).start();
    }

    /**
     * 设置账号信息 返回true说明账号信息已经保存,
     */
    @Override
    public boolean setAccountInfo(AccountBaseInfo baseInfo) {
        // Returns false before init or on a null record. A record is saved only when both
        // accessToken and openId are non-empty; it is stamped isExpired "0" with the current time,
        // which restarts the 85-day window used by setExpired. The result is whatever
        // saveAccountInfo reports, or false when either field is empty.
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "setAccountInfo context null.");
            return false;
        }
        Boolean setsuccess = false;
        if (null == baseInfo) {
            Log.e(TAG, "setAccountInfo accountInfo null.");
            return setsuccess;
        }

        if (baseInfo != null) {
            if (!TextUtils.isEmpty(baseInfo.accessToken) && !TextUtils.isEmpty(baseInfo.openId))
            {
                baseInfo.isExpired = "0";
                baseInfo.timestamp = System.currentTimeMillis();
                setsuccess = AccountDBHelper.getInstance(context).saveAccountInfo(baseInfo);
            }
        }
        TVCommonLog.i(TAG, "setAccountInfo result: "+ setsuccess);
        return setsuccess;
    }

    /**
     * 传入是否为新登录, 然后启动登录界面
     */
    @Override
    public void startLogin(Context context, boolean newLogin, OnLoginStatusListener listener) {
        if (context == null) {
            Log.e(TAG, "startLogin context null.");
            return;
        }
        // The listener is handed to LoginActivity through a static setter before launch, so a
        // later startLogin replaces the listener of an earlier one.
        LoginActivity.setLoginStatusListener(listener);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isNew", newLogin);
        // Android needs a new task to start an activity from a non-Activity context, which the
        // caller's context may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 登出, 删除账号信息
     */
    @Override
    public void Logout() {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "Logout context null.");
            return;
        }
        AccountDBHelper.getInstance(context).deleteAccount();
        TVCommonLog.i(TAG, " logout success !");
    }

    /**
     * 发起支付
     */
	@Override
	public void startCharge(Context context, CHARGE_MONTH month,
			CHARGE_SCENES sence, int vipBid, String cid,
			final OnChargeStatusListener chargelistener) {
		if (context == null) {
            Log.e(TAG, "startCharge context null.");
            return;
        }
        // Stored statically before startChargeActivity launches the activity. Unlike
        // startChargeActivity, this method returns quietly on a null context instead of throwing.
        ChargeForMultiVIPActivity.setChargeStatusListener(chargelistener);
        startChargeActivity(context, month, sence, vipBid, cid);
	}

    @Override
    public VipchargeInterface.AccountBaseInfo getLoginUserBaseInfo() {
        AccountBaseInfo userinfo = null;
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "getLoginUserBaseInfo context null.");
            return userinfo;
        }
        // Returns the stored record as it is, including one already marked expired; isLoginExpired
        // reads the same flag.
        userinfo = AccountDBHelper.getInstance(context).getAccountInfoByDB();
        if (null != userinfo) {
            TVCommonLog.d(TAG, "getLoginUserBaseInfo: isExpired = " + userinfo.isExpired + ", openId = " + userinfo.openId
                    + ", nick = " + userinfo.nick + ", face = " + userinfo.face
                    + ", thirdAccountId = " + userinfo.thirdAccountId + ", thirdAccountName = " + userinfo.thirdAccountName
                    + ", timestamp = " +userinfo.timestamp );
        } else {
            TVCommonLog.d(TAG, "getLoginUserBaseInfo: userinfo = null ");
        }
        return userinfo;
    }

    @Override
    public void getOttVipInfo(OnOttVipInfoListener listener) {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "getOttVipInfo context null.");
            return;
        }
        // Given sendOttVipDetailRequset's parameter order, these end up with the URL's source
        // carrying mPT and vendor_platform carrying mPlatformId.
        String platformid = mPT;
        String pt = mPlatformId;
        // A missing stored account fails with ERROR_NOTLOGIN (125) before connectivity is checked.
        AccountBaseInfo userAccountInfo = AccountDBHelper.getInstance(context).getAccountInfoByDB();
        if (userAccountInfo == null)
        {
            if (listener != null) listener.OnOttVipInfoGetFail(ERROR_NOTLOGIN);
        }
        else
        {
            if(!VipChargeUtils.isNetworkAvailable(context))
            {
                if (listener != null) listener.OnOttVipInfoGetFail(NETWORK_ERROR);
            }
            else
            {
                // The listener is kept in a static field and captured by the request when it is
                // sent, so each reply goes to the listener of the call that made it.
                synchronized (VipchargeInstance.class) {
                    setOnOttVipInfoListener(listener);
                    sendOttVipDetailRequset(platformid, pt, userAccountInfo);
                }
            }
        }
    }

    @Override
    public void getOttIdByCid(String cid, OnVideoOttIdListener listener) {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "getOttIdByCid context null.");
            return;
        }
        // Traced through sendOttVideoDetailRequset, source becomes mPT and vendor_platform becomes
        // mPlatformId, as in getOttVipInfo.
        String platformid = mPT;
        String pt = mPlatformId;
        if(!VipChargeUtils.isNetworkAvailable(context))
        {
            if (listener != null) listener.OnVideoOttIdGetFail(NETWORK_ERROR);
            Log.i(TAG, "getVideoPayStatus fail: network error");
        }
        else
        {
            // The listener travels with the request instead of through a static field, so
            // concurrent calls need no lock.
            sendOttVideoDetailRequset(platformid, pt, cid, listener);
        }
    }

    @Override
    public void authRefreshToken(String openid, String accessToken, OnAuthRefreshTokenListener listenner) {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "authRefreshToken context null.");
            return;
        }
        if(!VipChargeUtils.isNetworkAvailable(context))
        {
            if(listenner != null) listenner.OnAuthRefreshTokenFail(NETWORK_ERROR);
            Log.i(TAG, "isTokenExpired: TOKEN NULL");
        }
        else
        {
            // Both values must be non-null and non-empty; otherwise ERROR_TOKEN_NULL (129) is
            // reported without any request.
            if (accessToken != null && openid != null && accessToken.isEmpty() == false && openid.isEmpty()==false)
            {

                new Thread(new Runnable() {
                    public void run() {
                        // This is a blocking HTTP call, so it runs on a new thread, and every
                        // callback below fires on that thread, not the caller's.
                        String newToken = TokenUtils.getTokenByHttpReqeust(context, openid, accessToken);
                        if(!TextUtils.isEmpty(newToken))
                        {
                            // The database is rewritten only when the server returned a different
                            // token; saveNewToken also resets isExpired to "0" and the timestamp.
                            // Success is reported in both cases.
                            if(!accessToken.equals(newToken))
                            {
                                saveNewToken(context, newToken);
                            }
                            if(listenner!=null) listenner.OnAuthRefreshTokenSuc(newToken);

                            Log.i(TAG, "authRefreshToken: Suc");
                        }
                        else
                        {
                            // A null or empty token from the server is reported as ERROR_INTERFACE
                            // (127).
                            if(listenner!=null) listenner.OnAuthRefreshTokenFail(ERROR_INTERFACE);
                            Log.i(TAG, "authRefreshToken: Fail NETWORK_ERROR");
                        }

                    }
                }).start();
            }
            else
            {
                if(listenner!=null) listenner.OnAuthRefreshTokenFail(ERROR_TOKEN_NULL);
                Log.i(TAG, "authRefreshToken: Fail NOTLOGIN");
            }
        }
    }

    /**
     * Reads the stored flag, not the server. Returns false before init, true when no account is
     * stored, and, for a stored account, true only when its flag is "1".
     */
    public static boolean isLoginExpired() {
        boolean ret = true;
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "isLoginExpired context null.");
            return false;
        }
        AccountBaseInfo userinfo = AccountDBHelper.getInstance(context).getAccountInfoByDB();
        if (null == userinfo) {
            Log.i(TAG, "isLoginExpired: userinfo = null ");
            ret = true;
        } else {
            Log.i(TAG, "isLoginExpired: " + userinfo.isExpired);
            ret = userinfo.isExpired.equals("1") ? true : false;
        }
        return ret;
    }

    /**
     * 此接口向kt接口检查token是否过期
     * @param accessToken 登录后分配的token
     * @param listener 调用后服务器返回结果后的接口
     */
    public void isTokenExpired(String accessToken, OnTokenExpiredListener listener)
    {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "isTokenExpired context null.");
            return;
        }
        // Connectivity is checked first, so with no network an empty token is reported as
        // NETWORK_ERROR rather than ERROR_TOKEN_NULL.
        if (!VipChargeUtils.isNetworkAvailable(context))
        {
            if(listener != null)
            {
                listener.OnTokenExpiredFail(NETWORK_ERROR);
            }
            TVCommonLog.i(TAG, "isTokenExpired fail: network error");
        }
        else
        {
            if (accessToken == null || accessToken.isEmpty() == true)
            {
                if(listener!=null) listener.OnTokenExpiredFail(ERROR_TOKEN_NULL);
                TVCommonLog.i(TAG, "isTokenExpired: TOKEN NULL");
            }
            else
            {
                new Thread(new Runnable() {
                    public void run() {
                        // The server check runs on a new thread, and OnTokenExpiredSuc is called
                        // there with its answer; this thread sends no Fail callback.
                        boolean isExpired = TokenUtils.isTokenExpired(context, accessToken);
                        Log.i(TAG, "isTokenExpired: " + isExpired);
                        if(listener!=null) listener.OnTokenExpiredSuc(isExpired);
                    }
                }).start();
            }
        }
    }

    /**
     * 输入此次充值的，选择的月份, 然后启动支付界面
     */
    public static void startChargeActivity(Context context, CHARGE_MONTH month, CHARGE_SCENES sence, int vipBid, String cid) {
        // Throws on a null context. The enums become ints through getChargeMonth and
        // getChargeSence; vipBid and cid go into the extras unchanged.
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        Intent intent = new Intent(context, ChargeForMultiVIPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("month", getChargeMonth(month));
        intent.putExtra("from", getChargeSence(sence));
        intent.putExtra("vipbid", vipBid);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * 保存最新的token
     */
    private static void saveNewToken(Context context, String token) {
        TVCommonLog.i(TAG, "save new token");
        // Does nothing when no account is stored, so a refreshed token arriving after logout is
        // not saved.
        AccountBaseInfo userinfo = AccountDBHelper.getInstance(context).getAccountInfoByDB();
        if (userinfo != null) {
            userinfo.accessToken = token;
            userinfo.isExpired = "0";
            userinfo.timestamp = System.currentTimeMillis();
            AccountDBHelper.getInstance(context).saveAccountInfo(userinfo);
        }
    }

    /**
     * 转换充值月数
     */
    private static int getChargeMonth(CHARGE_MONTH charge_month) {
        // Compares ordinals: CHARGE_MONTH_ONE gives 1, CHARGE_MONTH_THREE gives 3, and any other
        // value gives 12.
        return charge_month.ordinal() == CHARGE_MONTH.CHARGE_MONTH_ONE.ordinal() ? CHARGE_MONTH_ONE : charge_month.ordinal() == CHARGE_MONTH.CHARGE_MONTH_THREE.ordinal() ? CHARGE_MONTH_THREE : CHARGE_MONTH_TWELVE;
    }

    /**
     * 转换充值来源
     */
    private static int getChargeSence(CHARGE_SCENES charge_scenes) {
        // CHARGE_FROM_CH gives 200, and any other scene gives 201.
        return charge_scenes.ordinal() == CHARGE_SCENES.CHARGE_FROM_CH.ordinal() ? CHARGE_FROM_CH : CHARGE_FROM_BTN;
    }

    /**
     * 获取是否Debug模式
     */
    public static boolean isDebug()
    {
        Boolean result = true;
        Log.i(TAG, "isDebug: " + result);
        return result;
    }

    private static void sendOttVipDetailRequset(final String pt, final String platformid, final AccountBaseInfo userAccountInfo)
    {
        final OnOttVipInfoListener listener = mOnHBOVipInfoListener;
        new Thread(new Runnable() {
            public void run() {
                String viptUrl = makeOttVipDetailUrl(pt, platformid, userAccountInfo);
                Log.d(TAG, "viptUrl request, source:" + pt + ", vendor_platform:" + platformid);
                String content = VipChargeUtils.connentUrl(viptUrl, null);
                // Restoring the field and parsing under one lock stops another getOttVipInfo call
                // from swapping the listener while parseOttVipInfo, which reads only the static
                // field, is delivering this reply.
                synchronized (VipchargeInstance.class) {
                    mOnHBOVipInfoListener = listener;
                    parseOttVipInfo(content, mContext);
                }
            }
        }).start();
    }

    private static void sendOttVideoDetailRequset(final String pt, final String platformid, final String cid, final OnVideoOttIdListener listener)
    {
        new Thread(new Runnable() {
            public void run() {
                String videotUrl = makeOttVideoDetailUrl(pt, platformid, cid);
                Log.d(TAG, "videotUrl :" + videotUrl);
                parseOttVideoInfo(VipChargeUtils.connentUrl(videotUrl, null), mContext, listener);
            }
        }).start();
    }

    private static String makeOttVideoDetailUrl(String pt, String platformid, String cid)
    {
        StringBuilder videoUrl = new StringBuilder(UrlConstants.getOttVideoDetailURL());
        videoUrl.append("&source=" + pt);
        videoUrl.append("&vendor_platform=" + platformid);
        videoUrl.append("&cid=" + cid);
        return videoUrl.toString();
    }

    private static String makeOttVipDetailUrl(String pt, String platformid, AccountBaseInfo userAccountInfo)
    {
        StringBuilder vipUrl = new StringBuilder(UrlConstants.getOttVipInfoDetailURL());
        // Unlike the parameters after it, this one has no leading &, so it joins directly onto the
        // end of the base URL.
        vipUrl.append("tv_cgi_ver=2.0");
        vipUrl.append("&access_token=" + userAccountInfo.accessToken);
        vipUrl.append("&openid=" + userAccountInfo.openId);
        vipUrl.append("&oauth_consumer_key=" + UrlConstants.getAppId());
        vipUrl.append("&pf=qzone");

        vipUrl.append("&source=" + pt);
        vipUrl.append("&vendor_platform=" + platformid);
        return vipUrl.toString();
    }

    private static boolean parseOttVideoInfo(String content, Context context, OnVideoOttIdListener listener)
    {
        try
        {
            TVCommonLog.i(TAG, "parseOttVideoInfo: " + content);
            JSONObject json = new JSONObject(content);
            // ret 0 means success; any other ret is reported as CID_ERROR (123), and malformed
            // JSON as ERROR_INTERFACE (127).
            int ret = json.getInt("ret");
            if (0 == ret)
            {
                // need_bids becomes an int array in the same order; each element is cast to
                // Integer, so the array must hold JSON integers.
                JSONArray HBOIds = json.getJSONArray("need_bids");
                int len = HBOIds.length();
                int[] mBidInt = new int[len];
                for(int i = 0;i < len; i++){
                    int id = (Integer)HBOIds.get(i);
                    mBidInt[i] = id;
                }
                if (listener != null)
                {
                    listener.OnVideoOttIdGetSuccess(mBidInt);
                }
                return true;
            }
            else
            {
                Log.i(TAG, "parseHBOVideoInfo url fail");
                if (listener != null) listener.OnVideoOttIdGetFail(CID_ERROR);
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "JSONException: " + e.getMessage());
            if (listener != null) listener.OnVideoOttIdGetFail(ERROR_INTERFACE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return false;
    }

    private static boolean parseOttVipInfo(String content, Context context)
    {
        try
        {
            TVCommonLog.i(TAG, "parseOttVipInfo: " + content);
            JSONObject json = new JSONObject(content);
            int ret = json.getInt("ret");
            // Outcomes: ret 0 passes the list to OnOttVipInfoGetSuccess, ret 100031 gives
            // ERROR_NOPRIVILEGE (128), and any other ret, like malformed JSON, gives
            // ERROR_INTERFACE (127).
            if (0 == ret)
            {
                JSONArray HBOVipInfo = json.getJSONArray("vipInfos");
                int len = HBOVipInfo.length();
                // Each vipInfos entry must carry vip_bid, vip, start and end. A missing key throws
                // JSONException, so the whole reply fails with ERROR_INTERFACE instead of
                // returning a partial list.
                ArrayList<OttVipInfo> list = new ArrayList<VipchargeInterface.OttVipInfo>(len);
                for(int i = 0;i < len; i++){
                    JSONObject js = HBOVipInfo.getJSONObject(i);
                    OttVipInfo mHBOVipInfo = new OttVipInfo();
                    {
                        mHBOVipInfo.vipBid = js.getInt("vip_bid");
                        mHBOVipInfo.isVip = js.getInt("vip");
                        mHBOVipInfo.startTime = js.getLong("start");
                        mHBOVipInfo.endTime = js.getLong("end");
                        list.add(mHBOVipInfo);
                    }
                }

                if (mOnHBOVipInfoListener != null)
                {
                    mOnHBOVipInfoListener.OnOttVipInfoGetSuccess(list);
                }
                return true;
            }
            else if (100031 == json.getInt("ret"))
            {
                Log.e(TAG, "parseHBOVipInfo url fail");
                if (mOnHBOVipInfoListener != null) mOnHBOVipInfoListener.OnOttVipInfoGetFail(ERROR_NOPRIVILEGE);
            }
            else
            {
                if (mOnHBOVipInfoListener != null) mOnHBOVipInfoListener.OnOttVipInfoGetFail(ERROR_INTERFACE);
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "JSONException: " + e.getMessage());
            if (mOnHBOVipInfoListener != null) mOnHBOVipInfoListener.OnOttVipInfoGetFail(ERROR_INTERFACE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return false;
    }

    private static void setOnOttVipInfoListener(OnOttVipInfoListener listner)
    {
        // Called only from getOttVipInfo while the class lock is held.
        mOnHBOVipInfoListener = listner;
    }

    public View createLoginQrcodeView(OnLoginViewEventListener listener)
    {
        // Returns null before init. Otherwise the view comes from the LoginViewUtils singleton,
        // and destroyLoginQrcodeView releases it through that same singleton, so the two calls are
        // meant to be paired.
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "createLoginQrcodeView context null.");
            return null;
        }
        Log.i(TAG, "### getLoginQrcodeView context is null[" + ( context == null ) + "], listener is null[" + ( listener == null ) + "]");
        return LoginViewUtils.getInstance().getLoginQrcodeView(context, listener);
    }

    public void destroyLoginQrcodeView()
    {
        Log.i(TAG, "### destroyLoginQrcodeView ");
        LoginViewUtils.getInstance().destroyLoginQrcodeView();
    }

    public void startPlayerVipCharge(Context context, int ridtype, String rid, String vid, final OnChargeStatusListener lsn)
    {
        if (context == null) {
            TVCommonLog.e(TAG, "### startPlayerVipCharge context null.");
            return;
        }
        // Both rid and vid must be non-empty; otherwise the method returns without launching
        // anything and without calling lsn.
        if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(vid))
        {
            TVCommonLog.e(TAG, "### startPlayerVipCharge rid or vid null.");
            return;
        }

        // Shares ChargeForMultiVIPActivity's static listener with startCharge, so whichever launch
        // came last owns it.
        ChargeForMultiVIPActivity.setChargeStatusListener(lsn);
        TVCommonLog.i(TAG, "### startPlayerVipCharge ridtype:" + ridtype
                                            + ",rid:" + rid
                                            + ",vid:" +vid);

        Intent intent = new Intent(context, ChargeForMultiVIPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This launch sends ridtype, rid and vid in place of the month, from, vipbid and cid
        // extras used by startChargeActivity.
        intent.putExtra("ridtype", ridtype);
        intent.putExtra("rid", rid);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }

    public void setLoginExpireListener(OnLoginExpireListener lsn)
    {
        // Kept in a public static field, so it is shared by all instances and replaced by each
        // call.
        mOnLoginExpireListener = lsn;
    }
}
