package com.tencent.ktsdk.common.model;

/** 升级消息参数. */
public class UpgradeData {

  /** APK更新类型. */
  public int mUpdateType = 0;

  /** APK下载策略. */
  public int mDownloadPolicy = 0;

  /** APK 下载地址. */
  public String mUrl = "";

  /** 此次 APK 版本名. */
  public String mAppVerName = "";

  /** 此次 APK 版本号. */
  public int mAppVerNum = 0;

  /** 安装包哈希校验值. */
  public String mPackageHash = "";

  /** 通知栏通知间隔时间. */
  public int mNotifyInterval = 0;

  /** APK 升级描述. */
  public String mAppVerDesc = "";

  /** 最低下载限制, 低于该值不允许下载. */
  public int mDownloadLimit = 0;

  /** 开启体验计划开关, 0:未打开 1:打开. */
  public int mExperience = 0;

  /**
   * Restores every field to its declared default, so a reused instance carries nothing over from
   * an earlier upgrade message.
   */
  public void reset() {

    mUpdateType = 0;
    mDownloadPolicy = 0;
    mUrl = "";
    mAppVerName = "";
    mAppVerNum = 0;
    mPackageHash = "";
    mNotifyInterval = 0;
    mAppVerDesc = "";
    mDownloadLimit = 0;
    mExperience = 0;
  }
}
