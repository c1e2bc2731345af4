/*
 * Adapts the TVK DLNA casting manager to the KTTV casting interface by forwarding every call to
 * the wrapped manager. Devices, user info, video info and network video info are converted between
 * the two type families with DataClassConvertUtil. Caller listeners are wrapped in TVK listeners
 * that relay each callback. The wrapper made for each caller listener is kept in a map, so
 * register and unRegister hand the same TVK object to the manager. That map lives only in this
 * instance, so a listener must be unregistered through the same instance that registered it.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_DlnaDevice;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IDlnaMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KTTV_IDlnaMgrInstance implements KTTV_IDlnaMgr{
    /** 快投实例对象*/
    public TVK_IDlnaMgr mDlnaMger = null;
    
    /**
     * Maps each caller DlnaListener to the TVK listener built for it; keys are matched by the
     * listener's equals and hashCode.
     */
    private Map<Object,Object> callbackList = new HashMap<Object, Object>();
    
    public KTTV_IDlnaMgrInstance(TVK_IDlnaMgr mgr){
        this.mDlnaMger = mgr;
    }
    
    @Override
    public List<KTTV_DlnaDevice> getAvaiableDevice() {
        // A new list is built on each call, with devices converted one by one in the manager's
        // order; an empty device list gives an empty result.
        List<TVK_DlnaDevice> d = mDlnaMger.getAvaiableDevice();
        List<KTTV_DlnaDevice> ret = new ArrayList<KTTV_DlnaDevice>();
        for(int i=0;i<d.size();i++){
            ret.add(DataClassConvertUtil.DlnaDevice_tvk2kttv(d.get(i)));
        }
        return ret;
    }

    @Override
    public void switchCastDevice(KTTV_DlnaDevice device) {
        mDlnaMger.switchCastDevice(DataClassConvertUtil.DlnaDevice_kttv2tvk(device));
    }

    @Override
    public void switchDefinition(String definition) {
        mDlnaMger.switchDefinition(definition);
    }

    @Override
    public void cast(KTTV_DlnaDevice device, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec) {
        mDlnaMger.cast(DataClassConvertUtil.DlnaDevice_kttv2tvk(device), 
                        DataClassConvertUtil.UserInfo_kttv2tvk(userInfo), 
                        DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(videoInfo), 
                        definition, 
                        startPostionMilsec, 
                        skipEndMilsec);
    }

    @Override
    public void castDefaultDevice(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec) {
        mDlnaMger.castDefaultDevice(DataClassConvertUtil.UserInfo_kttv2tvk(userInfo), 
                DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(videoInfo), 
                definition, 
                startPostionMilsec, 
                skipEndMilsec);
    }

    @Override
    public void search(boolean isClearBefore) {
        mDlnaMger.search(isClearBefore);
    }

    @Override
    public void pause() {
        mDlnaMger.pause();
    }

    @Override
    public void start() {
        mDlnaMger.start();
    }

    @Override
    public void stop() {
        mDlnaMger.stop();
    }

    @Override
    public void seekTo(long postionMilsec) {
        mDlnaMger.seekTo(postionMilsec);
    }

    @Override
    public long getDuration() {
        return mDlnaMger.getDuration();
    }

    @Override
    public long getCurrentPostion() {
        return mDlnaMger.getCurrentPostion();
    }

    @Override
    public int getStatusError() {
        return mDlnaMger.getStatusError();
    }

    @Override
    public int getVolume() {
        return mDlnaMger.getVolume();
    }

    @Override
    public void setVolume(int volume) {
        mDlnaMger.setVolume(volume);
    }

    @Override
    public boolean isHasDevice() {
        return mDlnaMger.isHasDevice();
    }

    @Override
    public int getCurrentStatus() {
        return mDlnaMger.getCurrentStatus();
    }

    @Override
    public KTTV_DlnaDevice geCurrentCastDevice() {
        return DataClassConvertUtil.DlnaDevice_tvk2kttv(mDlnaMger.geCurrentCastDevice());
    }

    @Override
    public void register(final DlnaListener dlnaListener) {
        // A listener that already has a wrapper is passed to the manager again with that same
        // wrapper, so no second TVK listener is created for it.
        if(callbackList.containsKey(dlnaListener)){
            mDlnaMger.register((TVK_IDlnaMgr.DlnaListener)callbackList.get(dlnaListener));
        }else{
            // Every callback is relayed unchanged except the network video info, which is
            // converted to the KTTV type first.
            TVK_IDlnaMgr.DlnaListener l = new TVK_IDlnaMgr.DlnaListener(){

                @Override
                public void onStateChanged(int state) {
                    dlnaListener.onStateChanged(state);
                }

                @Override
                public void onDlnaDeviceChange() {
                    dlnaListener.onDlnaDeviceChange();
                }

                @Override
                public void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
                    dlnaListener.OnNetVideoInfo(DataClassConvertUtil.NetVideoInfo_tvk2kttv(netVideoInfo));
                }};
            // The wrapper is stored before it is registered, so a later unRegister can find the
            // exact object that was handed to the manager.
            callbackList.put(dlnaListener, l);
            mDlnaMger.register(l);
        }    
    }
    
    

    @Override
    public void unRegister(final DlnaListener dlnaListener) {
        // A listener that was never registered is ignored. The mapping is dropped on
        // unregistering, so registering the same listener again makes a new wrapper.
        if(callbackList.containsKey(dlnaListener)){
            mDlnaMger.unRegister((TVK_IDlnaMgr.DlnaListener)callbackList.remove(dlnaListener));
        }
    }

    

 

}
