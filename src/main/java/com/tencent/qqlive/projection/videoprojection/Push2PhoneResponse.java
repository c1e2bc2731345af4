/*
 * Answer to a phone poll, holding an error code, a message and four optional lists on JCE tags 0
 * to 5: video pushes, clarity changes, volume changes and TV notifications. Each list has a static
 * one-element template that tells the decoder which element struct to build. writeTo skips any
 * null list, so a reader may see only some of the tags. readFrom assigns all six fields on each
 * call.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Push2PhoneResponse extends JceStruct {

	public int errCode = 0;
	public String msg = "";
	/**
	 * The one default Push2PhoneData element exists only so the decoder can find the list's
	 * element type for tag 2. It is shared by all instances.
	 */
	static ArrayList<Push2PhoneData> cache_vecPush2PhoneData = new ArrayList<Push2PhoneData>();

	static {
		cache_vecPush2PhoneData.add(new Push2PhoneData());
	}

	public ArrayList<Push2PhoneData> vecPush2PhoneData = null;
	static ArrayList<PushClarityData> cache_vecPushClarityData = new ArrayList<PushClarityData>();

	static {
		cache_vecPushClarityData.add(new PushClarityData());
	}

	public ArrayList<PushClarityData> vecPushClarityData = null;
	static ArrayList<VolumeData> cache_vecVolumeData = new ArrayList<VolumeData>();

	static {
		cache_vecVolumeData.add(new VolumeData());
	}

	public ArrayList<VolumeData> vecVolumeData = null;

	static ArrayList<Tv2PhoneNotify> cache_vecTv2PhoneNotify = new ArrayList<Tv2PhoneNotify>();

	static {
		cache_vecTv2PhoneNotify.add(new Tv2PhoneNotify());
	}

	public ArrayList<Tv2PhoneNotify> vecTv2PhoneNotify = null;

	public Push2PhoneResponse() {
	}


	/**
	 * An empty but non-null list is still written under its tag. Only null leaves the tag out.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(errCode, 0);
		if (null != msg) {
			_os.write(msg, 1);
		}
		if (null != vecPush2PhoneData) {
			_os.write(vecPush2PhoneData, 2);
		}
		if (null != vecPushClarityData) {
			_os.write(vecPushClarityData, 3);
		}
		if (null != vecVolumeData) {
			_os.write(vecVolumeData, 4);
		}
		if (null != vecTv2PhoneNotify) {
			_os.write(vecTv2PhoneNotify, 5);
		}
	}

	/**
	 * The list casts are unchecked. They rely on each tag's contents matching the element type of
	 * its template list.
	 */
	public void readFrom(JceInputStream _is) {
		this.errCode = _is.read(errCode, 0, false);
		this.msg = _is.readString(1, false);
		this.vecPush2PhoneData = (ArrayList<Push2PhoneData>) _is.read(
				cache_vecPush2PhoneData, 2, false);
		this.vecPushClarityData = (ArrayList<PushClarityData>) _is.read(
				cache_vecPushClarityData, 3, false);
		this.vecVolumeData = (ArrayList<VolumeData>) _is.read(
				cache_vecVolumeData, 4, false);
		this.vecTv2PhoneNotify = (ArrayList<Tv2PhoneNotify>) _is.read(
				cache_vecTv2PhoneNotify, 5, false);
	}

	/**
	 * Keeps the four list references as passed, with no copies.
	 */
	public Push2PhoneResponse(int errCode, String msg,
			ArrayList<Push2PhoneData> vecPush2PhoneData,
			ArrayList<PushClarityData> vecPushClarityData,
			ArrayList<VolumeData> vecVolumeData,ArrayList<Tv2PhoneNotify> vecTv2PhoneNotify) {
		this.errCode = errCode;
		this.msg = msg;
		this.vecPush2PhoneData = vecPush2PhoneData;
		this.vecPushClarityData = vecPushClarityData;
		this.vecVolumeData = vecVolumeData;
		this.vecTv2PhoneNotify = vecTv2PhoneNotify;
	}
}
