/*
 * Frames a request as a RequestHead at tag 0 and a raw byte array body at tag 1. writeTo leaves
 * either part out of the output when it is null.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RequestCommand extends JceStruct
{
  /**
   * One-element byte array that readFrom passes so the reader decodes tag 1 as bytes.
   */
  static byte[] cache_body = new byte[1];
  static RequestHead cache_head = new RequestHead();
  public byte[] body = null;
  public RequestHead head = null;

  static
  {
    // Fills the single element of the byte template.
    cache_body[0] = 0;
  }

  public RequestCommand()
  {
  }

  public RequestCommand(RequestHead head, byte[] body)
  {
    this.head = head;
    this.body = body;
  }

  public void readFrom(JceInputStream is)
  {
    this.head = ((RequestHead)is.read(cache_head, 0, false));
    this.body = is.read(cache_body, 1, false);
  }

  public void writeTo(JceOutputStream os)
  {
    if (this.head != null)
      os.write(this.head, 0);
    if (this.body != null)
      os.write(this.body, 1);
  }
}
