/*
 * Declares the VIP account contract. The app either hands in an account or starts a login, then
 * queries VIP state and tokens and opens charge pages. Most results come back through the nested
 * listener interfaces, each with a success method and a failure method carrying an int error code.
 * Only setAccountInfo, getLoginUserBaseInfo and createLoginQrcodeView return their result
 * directly. AccountBaseInfo is the one record that travels both ways: in through setAccountInfo,
 * out through getLoginUserBaseInfo and OnLoginSuccess.
 */
package com.tencent.ktsdk.main.sdk_interface;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * VIP login and charge: account, QR login screen and view, charge page, VIP information and
 * tokens.
 */
public interface VipchargeInterface {

    /**
     * Charge period passed to startCharge: one, three or twelve months.
     */
    enum CHARGE_MONTH {
        CHARGE_MONTH_ONE, CHARGE_MONTH_THREE, CHARGE_MONTH_TWELVE
    }

    /**
     * Where a charge was started from, passed to startCharge as its sence argument.
     */
    enum CHARGE_SCENES {
        CHARGE_FROM_CH, CHARGE_FROM_BTN
    }

    /**
     * Plain mutable holder with public fields and no checks. Its String fields start as null and
     * timestamp starts as 0 until set.
     */
    class AccountBaseInfo {
        public String openId;
        public String accessToken;
        public String nick;
        public String face;
        public String thirdAccountId;
        public String thirdAccountName;
        /** "0": valid, anything else: expired. */
        public String isExpired;
        /** Login time in milliseconds. */
        public long timestamp;
    }

    /**
     * One VIP record, delivered as an element of the list given to OnOttVipInfoGetSuccess. isVip
     * is an int here, not a boolean.
     */
    class OttVipInfo {
        public int vipBid;
        public int isVip;
        public long startTime;
        public long endTime;
    }

    interface OnLoginStatusListener {
        void OnLoginSuccess(AccountBaseInfo info);

        void OnLoginFail(int errCode);

        void OnRegist();
    }

    /** Result of the pay page: paid, or the page's error code (114: cancelled by the user). */
    interface OnChargeStatusListener {
        void OnChargeSuccess();

        void OnChargeFail(int errCode);
    }

    interface OnOttVipInfoListener {
        void OnOttVipInfoGetSuccess(ArrayList<OttVipInfo> list);

        void OnOttVipInfoGetFail(int errCode);
    }

    /**
     * Answers getOttIdByCid with an int array for the given cid, or an error code.
     */
    interface OnVideoOttIdListener {
        void OnVideoOttIdGetSuccess(int[] bids);

        void OnVideoOttIdGetFail(int errCode);
    }

    interface OnAuthRefreshTokenListener {
        void OnAuthRefreshTokenSuc(String newToken);

        void OnAuthRefreshTokenFail(int errCode);
    }

    interface OnTokenExpiredListener {
        void OnTokenExpiredSuc(boolean isExpired);

        void OnTokenExpiredFail(int errCode);
    }

    interface OnLoginExpireListener {
        void OnLoginExpire(int retCode, String msg);
    }

    /**
     * Events of the view made by createLoginQrcodeView. None of them carries data or an error
     * code, so the account itself has to be read by other means, such as getLoginUserBaseInfo.
     */
    interface OnLoginViewEventListener {
        void OnLoginViewGetQrcodeSuccess();

        void OnLoginViewGetQrcodeFail();

        void OnLoginViewLoginSuccess();

        void OnLoginViewLoginFail();
    }

    boolean setAccountInfo(AccountBaseInfo baseInfo);

    void startLogin(Context context, boolean newLogin, OnLoginStatusListener listener);

    void Logout();

    void startCharge(Context context, CHARGE_MONTH month, CHARGE_SCENES sence, int vipBid, String cid,
            OnChargeStatusListener listener);

    AccountBaseInfo getLoginUserBaseInfo();

    void getOttVipInfo(OnOttVipInfoListener listener);

    void getOttIdByCid(String cid, OnVideoOttIdListener listener);

    void authRefreshToken(String openid, String accessToken, OnAuthRefreshTokenListener listener);

    void isTokenExpired(String accessToken, OnTokenExpiredListener listener);

    /**
     * destroyLoginQrcodeView takes no argument, so it cannot name which of several such views it
     * ends.
     */
    View createLoginQrcodeView(OnLoginViewEventListener listener);

    void destroyLoginQrcodeView();

    /**
     * Unlike startCharge, this charge is keyed by ridtype, rid and vid rather than by month and
     * scene. It reports through the same OnChargeStatusListener.
     */
    void startPlayerVipCharge(Context context, int ridtype, String rid, String vid, OnChargeStatusListener listener);

    void setLoginExpireListener(OnLoginExpireListener listener);
}
