package com.tencent.ktsdk.main.sdk_interface.player;

/** The signed-in user, as the player sends it with its play requests. */
public class KTTV_UserInfo {
    private String loginCookie = "";

    public KTTV_UserInfo() {
    }

    public KTTV_UserInfo(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }
}
