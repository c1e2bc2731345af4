/*
 * Adapts ProjectionInterface to the ProjectionSDKImp singleton. init passes the SDK's context,
 * guid, QUA encoded with getPR() and appid, and both window methods return true whatever the
 * delegate returns.
 */
package com.tencent.ktsdk.projection.activity;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.ProjectionInterface;

public class ProjectionInstance implements ProjectionInterface {

    /**
     * Public, static and not final, so getVersion returns whatever value was last assigned.
     */
    public static  String PROJECTION_VER = "V2.0.0";

    public static String getVersion(){
        return PROJECTION_VER;
    }

    public ProjectionInstance(){

    }

    @Override
    public void init() {
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        ProjectionSDKImp.getInstance().init(sdk.getContext(),sdk.getGuid(),sdk.getEncodeQua(sdk.getPR()),sdk.getAppid());
    }

    @Override
    public boolean showBindWindow(int type) {
        ProjectionSDKImp.getInstance().showBindWindow(type);

        return true;
    }

    @Override
    public boolean showUnBindWindow(int type){
        ProjectionSDKImp.getInstance().showUnBindWindow(type);
        return true;
    }

}
