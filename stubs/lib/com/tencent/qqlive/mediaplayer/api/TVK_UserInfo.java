/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

/** The signed-in user, as the player sends it with its play requests. */
public class TVK_UserInfo {
    private String loginCookie = "";

    public TVK_UserInfo() {
    }

    public TVK_UserInfo(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }
}
