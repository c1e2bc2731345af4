/*
 * Frames a response as a ResponseHead at tag 0 and a byte array body at tag 1. A null head or body
 * is skipped by writeTo, and readFrom reads both tags in the same order.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResponseCommand extends JceStruct
{
  /**
   * Single-byte array passed to readFrom as the template that makes tag 1 decode as bytes.
   */
  static byte[] cache_body = new byte[1];
  static ResponseHead cache_head = new ResponseHead();
  public byte[] body = null;
  public ResponseHead head = null;

  static
  {
    cache_body[0] = 0;
  }

  public ResponseCommand()
  {
  }

  public ResponseCommand(ResponseHead head, byte[] body)
  {
    this.head = head;
    this.body = body;
  }

  public void readFrom(JceInputStream is)
  {
    this.head = ((ResponseHead)is.read(cache_head, 0, false));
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
