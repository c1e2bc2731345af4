/*
 * Serializable snapshot holding a play round, a date string, and ChannelAdItem and TadOrder maps
 * keyed by strings. It has plain getters and setters and no checks.
 */
package com.tencent.tads.data;

import java.io.Serializable;
import java.util.HashMap;

public class TadCacheChannel implements Serializable {
  private static final long serialVersionUID = 897570033068375845L;

  private TadPlayRound playRound;

  private String date;

  /**
   * The maps are returned and stored by reference, so edits made through a getter change the
   * cached snapshot.
   */
  private HashMap<String, ChannelAdItem> channelMap;

  private HashMap<String, TadOrder> orderMap;

  public TadPlayRound getPlayRound() {
    return this.playRound;
  }

  public void setPlayRound(TadPlayRound playRound) {
    this.playRound = playRound;
  }

  public HashMap<String, ChannelAdItem> getChannelMap() {
    return this.channelMap;
  }

  public void setChannelMap(HashMap<String, ChannelAdItem> channelMap) {
    this.channelMap = channelMap;
  }

  public HashMap<String, TadOrder> getOrderMap() {
    return this.orderMap;
  }

  public void setOrderMap(HashMap<String, TadOrder> orderMap) {
    this.orderMap = orderMap;
  }

  public String getDate() {
    return this.date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
