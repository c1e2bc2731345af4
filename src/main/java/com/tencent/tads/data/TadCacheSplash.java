/*
 * Serializable splash cache: orders in orderMap, per-date TadItem id lists in splashAdMap, and a
 * play round. getCachedOrder turns one date's id list into ids ready to play. It swaps in
 * TadUtil.DEFAULT_EMPTY_ID for orders that are capped or whose creative file fails validation.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.utility.TadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TadCacheSplash implements Serializable {
  private static final long serialVersionUID = -7891271544087833221L;

  private HashMap<String, TadOrder> orderMap;

  /**
   * 日期 - 订单映射表
   */
  private HashMap<String, TadItem> splashAdMap;

  /**
   * 播放轮数
   */
  private int playRound;

  public HashMap<String, TadOrder> getOrderMap() {
    return orderMap;
  }

  public void setOrderMap(HashMap<String, TadOrder> orderMap) {
    this.orderMap = orderMap;
  }

  public HashMap<String, TadItem> getSplashAdMap() {
    return splashAdMap;
  }

  public void setSplashAdMap(HashMap<String, TadItem> splashAdMap) {
    this.splashAdMap = splashAdMap;
  }

  public int getPlayRound() {
    return playRound;
  }

  public void setPlayRound(int playRound) {
    this.playRound = playRound;
    // Values above 10000 have 10000 taken off once, so 10003 is stored as 3 and 20005 as 10005.
    if (playRound > 10000) {
      this.playRound -= 10000;
    }
  }

  /**
   * 获取给定日期缓存的开屏订单，不可用的订单以 "55" 代替
   *
   * @param date 需要查询的日期
   */
  public ArrayList<String> getCachedOrder(String date) {
    SLog.d("getCachedOrder:" + date);
    // An empty map or date gives null, and so does a date with no item or an item with no ids.
    if (TadUtil.isEmpty(splashAdMap) || TadUtil.isEmpty(orderMap) || TextUtils.isEmpty(date)) {
      return null;
    }

    TadItem item = splashAdMap.get(date);
    SLog.d("getCachedOrder: " + item);
    if (item != null && !TadUtil.isEmpty(item.getOrderArray())) {
      String[] orders = item.getOrderArray();
      ArrayList<String> ret = new ArrayList<String>();
      for (String oid : orders) {
        if (oid != null) {
          TadOrder order = orderMap.get(oid);
          // An id with no cached order is passed through unchanged rather than replaced.
          if (order == null) {
            ret.add(oid);
          } else {
            // The cached order itself is relabelled as a splash order, and the change stays in
            // orderMap.
            order.loid = TadUtil.LOID_SPLASH;
            if (TadManager.hasOrderReachLimit(order)) {
              // 限投了
              ret.add(TadUtil.DEFAULT_EMPTY_ID);
              continue;
            }

            // A valid image file is enough for any subType, so the H5 and video checks below run
            // only when the image check fails.
            if (TadImageManager.get().validateFile(order.resourceUrl0)) {
              ret.add(oid);
              continue;
            }

            // 校验H5文件 (its record and file are keyed by the md5 of the url)
            if (order.subType == 2 && TadH5Manager.get().canPlayH5() &&
                    TadH5Manager.get().validateFile(TadUtil.toMd5(order.resourceUrl1))) {
              ret.add(oid);
              continue;
            }

            // 校验视频文件
            if (order.subType == 1 && TadVideoManager.get().canPlayVideo() &&
                    TadVideoManager.get().validateFile(order.playVid)) {
              ret.add(oid);
              continue;
            }

            // Reached when no creative passed. A null id in the array is skipped entirely and adds
            // no entry.
            ret.add(TadUtil.DEFAULT_EMPTY_ID);
          }
        }
      }
      return ret;
    }
    return null;
  }
}
