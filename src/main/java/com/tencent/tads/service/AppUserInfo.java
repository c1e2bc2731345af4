/*
 * Keeps one lazily created, synchronized singleton that copies the user's uin into AdStore; a null
 * uin becomes empty. A case-insensitive mismatch with the stored uin overwrites it and makes the
 * later TadConfig refresh an immediate one. Any Throwable from the refresh is only logged.
 */
package com.tencent.tads.service;

import android.util.Log;

import com.tencent.ads.service.AdStore;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;

public class AppUserInfo
{
  private static AppUserInfo mAppUserInfo = null;
  /**
   * Cleared by the first updateQQ call and never set back, so exactly one call per instance skips
   * the TadConfig refresh.
   */
  private boolean isInit = true;

  private AppUserInfo()
  {
  }

  public static synchronized AppUserInfo getInstance()
  {
    if (mAppUserInfo == null)
      mAppUserInfo = new AppUserInfo();
    return mAppUserInfo;
  }

  public void updateQQ(String uin) {
      if (uin == null) {
          uin = "";
      }

      boolean updateImmediately = false;
      if (!uin.equalsIgnoreCase(AdStore.getInstance().getUin())) {
          AdStore.getInstance().setUin(uin);
          updateImmediately = true;
      }

      // the first call only records the uin; later calls refresh the config
      if (isInit) {
          isInit = false;
      } else {
          try {
              SLog.d("AppUserInfo", "try to updateSilverLight: updateImmediately: "+updateImmediately);
              TadConfig.getInstance().update(updateImmediately);
          } catch (Throwable e) {
              SLog.d("AppUserInfo", "updateQQ failed: "+Log.getStackTraceString(e));
          }
      }
  }
}
