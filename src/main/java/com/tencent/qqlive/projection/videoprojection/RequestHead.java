/*
 * Builds the header of a request: request and command ids, a PhoneQUA, an app id, a list of
 * PhoneLoginToken, a TVInfo and a scene string. They are encoded under JCE tags 0 to 6 in the
 * constructor's parameter order. The static cache fields are only type templates for readFrom.
 * writeTo sends the instance fields and omits each object or string that is null, while the two
 * ints are always written.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RequestHead extends JceStruct
{
  static PhoneQUA cache_phoneQua;
  static TVInfo cache_stTVInfo;
  /**
   * Created by its field initializer, which runs before the static block below, so the add there
   * finds a list. Its single element tells the reader the list's element type.
   */
  static ArrayList<PhoneLoginToken> cache_vecPhoneLoginToken = new ArrayList();
  public String appId = "";
  public int cmdId = 0;
  public PhoneQUA phoneQua = null;
  public String pro_scenes = "";
  public int requestId = 0;
  public TVInfo stTVInfo = null;
  public ArrayList<PhoneLoginToken> vecPhoneLoginToken = null;

  static
  {
    cache_phoneQua = new PhoneQUA();
    cache_vecPhoneLoginToken.add(new PhoneLoginToken());
    cache_stTVInfo = new TVInfo();
  }

  public RequestHead()
  {
  }

  public RequestHead(int requestId, int cmdId, PhoneQUA phoneQua, String appId, ArrayList<PhoneLoginToken> vecPhoneLoginToken, TVInfo stTVInfo, String pro_scenes)
  {
    this.requestId = requestId;
    this.cmdId = cmdId;
    this.phoneQua = phoneQua;
    this.appId = appId;
    this.vecPhoneLoginToken = vecPhoneLoginToken;
    this.stTVInfo = stTVInfo;
    this.pro_scenes = pro_scenes;
  }

  public void readFrom(JceInputStream is)
  {
    this.requestId = is.read(this.requestId, 0, false);
    this.cmdId = is.read(this.cmdId, 1, false);
    this.phoneQua = ((PhoneQUA)is.read(cache_phoneQua, 2, false));
    this.appId = is.readString(3, false);
    this.vecPhoneLoginToken = ((ArrayList)is.read(cache_vecPhoneLoginToken, 4, false));
    this.stTVInfo = ((TVInfo)is.read(cache_stTVInfo, 5, false));
    this.pro_scenes = is.readString(6, false);
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.requestId, 0);
    os.write(this.cmdId, 1);
    if (this.phoneQua != null)
      os.write(this.phoneQua, 2);
    if (this.appId != null)
      os.write(this.appId, 3);
    if (this.vecPhoneLoginToken != null)
      os.write(this.vecPhoneLoginToken, 4);
    if (this.stTVInfo != null)
      os.write(this.stTVInfo, 5);
    if (this.pro_scenes != null)
      os.write(this.pro_scenes, 6);
  }
}
