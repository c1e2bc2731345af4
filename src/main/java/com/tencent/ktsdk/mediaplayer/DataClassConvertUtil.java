/*
 * Bridges the app-facing KTTV types and the player library's TVK types, so the KTTV interfaces
 * need no TVK class. Each converter builds a new object and copies every field the KTTV class
 * holds. User info goes KTTV to TVK only. Net video info and recommendations go TVK to KTTV only.
 * Video info and DLNA devices go both ways.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_DlnaDevice;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * Copies the app's KTTV data objects into the player's TVK ones and back, field by field. Each
 * converter gives null for null.
 */
public class DataClassConvertUtil {

    /**
     * Null in gives null out, so a caller with no signed-in user can pass null straight through.
     */
    public static TVK_UserInfo UserInfo_kttv2tvk(KTTV_UserInfo info) {
        if (info == null) {
            return null;
        }
        return new TVK_UserInfo(info.getLoginCookie());
    }

    public static TVK_PlayerVideoInfo PlayerVideoInfo_kttv2tvk(KTTV_PlayerVideoInfo info) {
        if (info == null) {
            return null;
        }
        // cid and vid go through the constructor. reportExtraInfo has no constructor slot, so it
        // needs its own setter; without that line the report string would be lost.
        TVK_PlayerVideoInfo ret = new TVK_PlayerVideoInfo(info.getCid(), info.getVid());
        ret.setReportExtraInfo(info.getReportExtraInfo());
        return ret;
    }

    public static KTTV_PlayerVideoInfo PlayerVideoInfo_tvk2kttv(TVK_PlayerVideoInfo info) {
        if (info == null) {
            return null;
        }
        KTTV_PlayerVideoInfo ret = new KTTV_PlayerVideoInfo(info.getCid(), info.getVid());
        ret.setReportExtraInfo(info.getReportExtraInfo());
        return ret;
    }

    public static KTTV_NetVideoInfo NetVideoInfo_tvk2kttv(TVK_NetVideoInfo info) {
        if (info == null) {
            return null;
        }
        KTTV_NetVideoInfo ret = new KTTV_NetVideoInfo();
        ret.setState(info.getState());
        ret.setPrePlayTime(info.getPrePlayTime());
        ret.setDuration(info.getDuration());
        // The nested definition is converted into a new KTTV object rather than shared. A null
        // definition stays null through DefnInfo_tvk2kttv.
        ret.setCurDefinition(DefnInfo_tvk2kttv(info.getCurDefinition()));
        return ret;
    }

    /**
     * Private, and used here only for the definition inside NetVideoInfo_tvk2kttv. There is no
     * KTTV-to-TVK converter for it.
     */
    private static KTTV_NetVideoInfo.DefnInfo DefnInfo_tvk2kttv(TVK_NetVideoInfo.DefnInfo info) {
        if (info == null) {
            return null;
        }
        KTTV_NetVideoInfo.DefnInfo ret = new KTTV_NetVideoInfo.DefnInfo();
        ret.setmDefn(info.getmDefn());
        return ret;
    }

    /**
     * Gives the KTTV RecommadInfo form, the type that OnControllerClickListener.onReopenClick
     * takes.
     */
    public static KTTV_NetVideoInfo.RecommadInfo RecommadInfo_tvk2kttv(TVK_NetVideoInfo.RecommadInfo info) {
        if (info == null) {
            return null;
        }
        KTTV_NetVideoInfo.RecommadInfo ret = new KTTV_NetVideoInfo.RecommadInfo();
        ret.setmVid(info.getmVid());
        ret.setmTitle(info.getmTitle());
        return ret;
    }

    public static KTTV_DlnaDevice DlnaDevice_tvk2kttv(TVK_DlnaDevice device) {
        if (device == null) {
            return null;
        }
        // Copies only id and name; for example, a TVK device with id "a1" and name "Hall" becomes
        // a KTTV_DlnaDevice holding those same two strings.
        return new KTTV_DlnaDevice(device.getId(), device.getName());
    }

    public static TVK_DlnaDevice DlnaDevice_kttv2tvk(KTTV_DlnaDevice device) {
        if (device == null) {
            return null;
        }
        // Reverse of DlnaDevice_tvk2kttv. It builds a new TVK_DlnaDevice from the same id and
        // name, and nothing else is carried.
        return new TVK_DlnaDevice(device.getId(), device.getName());
    }
}
