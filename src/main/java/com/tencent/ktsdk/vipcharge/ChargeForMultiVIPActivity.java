/*
 * Shows the H5 pay page. initData reads the parameters from the intent, and makeUrl builds the
 * page URL from them plus the app id, the device guid, the saved account and the screen size.
 * getJSInterfaceObj hands this object to the page, which calls back onPay, cancel and onlogin.
 * onPay, cancel and the back key report to one static listener and finish. isFinishing checks keep
 * a result from being reported twice. The listener is set through setChargeStatusListener before
 * the activity starts and is shared by every instance.
 */
package com.tencent.ktsdk.vipcharge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.ktsdk.common.UrlConstants.CGIPrefix;
import com.tencent.ktsdk.common.activity.WebBaseActivity;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

/**
 * The H5 pay page for one VIP bid and a number of months (startCharge), or for the video the
 * player stopped at (startPlayerVipCharge). The page pays and calls back onPay; the result and a
 * cancel reach the app's OnChargeStatusListener.
 */
public class ChargeForMultiVIPActivity extends WebBaseActivity {
    private final static String TAG = "ChargeForMultiVIPActivity";

    /**
     * Static, so it outlives the activity and stays set after finish until it is replaced.
     */
    private static VipchargeInterface.OnChargeStatusListener mChargeStatusListener = null;

    private int mMonth;
    private int mFrom;
    private int mVipBid;
    private String mCid;
    private int mRidType;
    private String mRid;
    private String mVid;

    @Override
    protected void initData() {
        // Defaults apply when the caller left an extra out.
        mMonth = getIntent().getIntExtra("month", VipchargeInstance.CHARGE_MONTH_ONE);
        mFrom = getIntent().getIntExtra("from", VipchargeInstance.CHARGE_FROM_BTN);
        mVipBid = getIntent().getIntExtra("vipbid", 0);
        mCid = getIntent().getStringExtra("cid");
        mRidType = getIntent().getIntExtra("ridtype", 0);
        mRid = getIntent().getStringExtra("rid");
        mVid = getIntent().getStringExtra("vid");
    }

    @Override
    protected String makeUrl() {
        StringBuilder url = new StringBuilder(UrlConstants.getPayPageURL());
        // A non-empty rid selects the cover page for the video the player stopped at, and month,
        // from, vipbid and cid are left out. Otherwise the VIP bid page is used.
        if (!TextUtils.isEmpty(mRid)) {
            url.append(CGIPrefix.PAY_COVER_WITH_VIP_PAGE);
            url.append("&ridtype=").append(mRidType);
            url.append("&rid=").append(Uri.encode(mRid));
            url.append("&vid=").append(Uri.encode(mVid));
        } else {
            url.append(CGIPrefix.PAY_VIP_PAGE);
            url.append("&month=").append(mMonth);
            url.append("&from=").append(mFrom);
            url.append("&vipbid=").append(mVipBid);
            // A null cid is sent as an empty value.
            url.append("&cid=").append(mCid == null ? "" : Uri.encode(mCid));
        }
        url.append("&appver=1&bid=31001&appid=").append(UrlConstants.getAppId());
        url.append("&tvid=").append(VipChargeUtils.getLocalGuid(mContext));
        url.append("&not_tx_tv=").append(UrlConstants.getIsTxTV());
        // Openid and token are added only when an account is saved; onlogin saves one, so a later
        // makeUrl includes it.
        VipchargeInterface.AccountBaseInfo account = AccountDBHelper.getInstance(mContext).getAccountInfoByDB();
        if (account != null) {
            url.append("&openid=").append(Uri.encode(account.openId));
            url.append("&access_token=").append(Uri.encode(account.accessToken));
        }
        url.append("&Q-UA=").append(TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));
        url.append("&width=").append(mScreenWidth);
        url.append("&height=").append(mScreenHeight);
        TVCommonLog.d(TAG, "makeUrl: " + url);
        return url.toString();
    }

    @Override
    protected Object getJSInterfaceObj() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Skipped while finishing, so a cancel is not reported after onPay or cancel has already
        // ended the page.
        if (!isFinishing() && mChargeStatusListener != null) {
            mChargeStatusListener.OnChargeFail(VipchargeInstance.CHARGE_FAIL_CANCLE);
        }
        super.onBackPressed();
    }

    /**
     * The page's payment result: paySuccess 0 is paid, otherwise errcode tells why not.
     */
    @Override
    @JavascriptInterface
    public void onPay(String pagKey, int paySuccess, int errcode) {
        // WebView calls @JavascriptInterface methods on a background thread, not the main thread.
        TVCommonLog.i(TAG, "onPay pagKey: " + pagKey + ", paySuccess: " + paySuccess + ", errcode: " + errcode);
        // Once finishing, a result has already been reported.
        if (isFinishing()) {
            return;
        }
        if (paySuccess == 0) {
            try {
                // Any Throwable from the play manager is only logged, so the success callback
                // still runs.
                FactoryManager.getPlayManager().clearChargeVideoInfo();
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "### onPay clearChargeVideoInfo err:" + e.toString());
            }
            if (mChargeStatusListener != null) {
                mChargeStatusListener.OnChargeSuccess();
            }
        } else if (mChargeStatusListener != null) {
            mChargeStatusListener.OnChargeFail(errcode);
        }
        finish();
    }

    @Override
    @JavascriptInterface
    public void onPay(String pagKey, int paySuccess) {
        // Two-argument form: 0 reports success with errcode 0, any other value reports
        // ERROR_UNKOWN.
        onPay(pagKey, paySuccess, paySuccess == 0 ? 0 : VipchargeInstance.ERROR_UNKOWN);
    }

    @Override
    @JavascriptInterface
    public void cancel() {
        TVCommonLog.i(TAG, "cancel");
        // Same check as the back key, so a page cancel after a result reports nothing.
        if (!isFinishing() && mChargeStatusListener != null) {
            mChargeStatusListener.OnChargeFail(VipchargeInstance.CHARGE_FAIL_CANCLE);
        }
        finish();
    }

    /**
     * The page logged the user in before paying: the account is saved as the login page saves it.
     */
    @Override
    @JavascriptInterface
    public void onlogin(String openId, String accessToken, String expireTime, String nickName, int status,
            String face, String mMd5) {
        TVCommonLog.d(TAG, "onlogin openid: " + openId + ", nick: " + nickName + ", status: " + status);
        VipchargeInterface.AccountBaseInfo accountInfo = new VipchargeInterface.AccountBaseInfo();
        // isExpired "0" and the current time mark the saved account as fresh.
        accountInfo.isExpired = "0";
        accountInfo.timestamp = System.currentTimeMillis();
        accountInfo.openId = openId;
        accountInfo.accessToken = accessToken;
        accountInfo.nick = nickName;
        accountInfo.face = face;
        // The token is kept in the base-class field as well as in the account database.
        mAccessTokenString = accessToken;
        AccountDBHelper.getInstance(mContext).saveAccountInfo(accountInfo);
    }

    /**
     * 设置支付结果监听器
     */
    public static void setChargeStatusListener(VipchargeInterface.OnChargeStatusListener listener) {
        // Replaces any earlier listener; null stops all reports.
        mChargeStatusListener = listener;
    }
}
