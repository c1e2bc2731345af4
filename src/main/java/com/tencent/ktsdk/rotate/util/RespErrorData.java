/*
 * Mutable holder pairing an error code and business code with the request URL and message.
 */
package com.tencent.ktsdk.rotate.util;

public class RespErrorData {
	public int errCode = 0;
	public int bizCode = 0;
	public String reqUrl = "";
	public String errMsg = "";
	
	public RespErrorData(){
		
	}
	
	public RespErrorData(int code, int bcode, String url, String msg){
		errCode = code;
		bizCode = bcode;
		reqUrl = url;
		errMsg = msg;
	}

}
