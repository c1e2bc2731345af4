/*
 * Answer to a TV poll, holding an error code, a message, bound-phone info and six optional lists
 * on JCE tags 0 to 8: TV pushes, push notifications, volume, clarity, barrage lock and barrage
 * message data. Static template objects and one-element lists tell the decoder which struct to
 * build for each tag. writeTo emits a tag only for non-null fields. readFrom reads every tag as
 * optional and replaces all nine fields. Any new field needs a matching tag in both methods and a
 * template if it is a struct or list.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Push2TVResponse extends JceStruct {

	public int errCode = 0;
	public String msg = "";
	/**
	 * Prototype for the single struct on tag 2. readFrom stores the newly decoded object in
	 * stTvBindPhoneInfo instead.
	 */
	static TvBindPhoneInfo cache_stTvBindPhoneInfo = new TvBindPhoneInfo();

	public TvBindPhoneInfo stTvBindPhoneInfo = null;
	/**
	 * Each cache list below holds exactly one default element, added in its static block. It only
	 * gives the element type for its tag and is shared by all instances.
	 */
	static ArrayList<Push2TVData> cache_vecPush2TVData = new ArrayList<Push2TVData>();
	static {
		cache_vecPush2TVData.add(new Push2TVData());
	}
	public ArrayList<Push2TVData> vecPush2TVData = null;
	static ArrayList<Push2TvNotify> cache_vecPush2TvNotify = new ArrayList<Push2TvNotify>();
	static {
		cache_vecPush2TvNotify.add(new Push2TvNotify());
	}
	public ArrayList<Push2TvNotify> vecPush2TvNotify = null;
	static ArrayList<VolumeData> cache_vecVolumeData = new ArrayList<VolumeData>();
	static {
		cache_vecVolumeData.add(new VolumeData());
	}
	public ArrayList<VolumeData> vecVolumeData = null;
	static ArrayList<PushClarityData> cache_vecPushClarityData = new ArrayList<PushClarityData>();
	static {
		cache_vecPushClarityData.add(new PushClarityData());
	}
	public ArrayList<PushClarityData> vecPushClarityData = null;

	static ArrayList<BarrageLockData> cache_vecBarrageLockData = new ArrayList<BarrageLockData>();
	static {
		cache_vecBarrageLockData.add(new BarrageLockData());
	}
	public ArrayList<BarrageLockData> vecBarrageLockData = null;

	static ArrayList<BarrageMsgData> cache_vecBarrageMsgData = new ArrayList<BarrageMsgData>();
	static {
		cache_vecBarrageMsgData.add(new BarrageMsgData());
	}
	public ArrayList<BarrageMsgData> vecBarrageMsgData = null;

	public Push2TVResponse() {
	}

	/**
	 * The tags follow the declaration order, 0 to 8. errCode is always written, and every other
	 * field is written only when not null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(errCode, 0);
		if (null != msg) {
			_os.write(msg, 1);
		}
		if (null != stTvBindPhoneInfo) {
			_os.write(stTvBindPhoneInfo, 2);
		}
		if (null != vecPush2TVData) {
			_os.write(vecPush2TVData, 3);
		}
		if (null != vecPush2TvNotify) {
			_os.write(vecPush2TvNotify, 4);
		}
		if (null != vecVolumeData) {
			_os.write(vecVolumeData, 5);
		}
		if (null != vecPushClarityData) {
			_os.write(vecPushClarityData, 6);
		}

		if (null != vecBarrageLockData) {
			_os.write(vecBarrageLockData, 7);
		}

		if (null != vecBarrageMsgData) {
			_os.write(vecBarrageMsgData, 8);
		}


	}

	/**
	 * The struct and list results are cast back to their declared types. A tag holding a different
	 * element type than its template would break these unchecked casts. Missing tags are allowed
	 * because every read passes false.
	 */
	public void readFrom(JceInputStream _is) {
		this.errCode = _is.read(errCode, 0, false);
		this.msg = _is.readString(1, false);
		this.stTvBindPhoneInfo = (TvBindPhoneInfo) _is.read(
				cache_stTvBindPhoneInfo, 2, false);
		this.vecPush2TVData = (ArrayList<Push2TVData>) _is.read(
				cache_vecPush2TVData, 3, false);
		this.vecPush2TvNotify = (ArrayList<Push2TvNotify>) _is.read(
				cache_vecPush2TvNotify, 4, false);
		this.vecVolumeData = (ArrayList<VolumeData>) _is.read(
				cache_vecVolumeData, 5, false);
		this.vecPushClarityData = (ArrayList<PushClarityData>) _is.read(
				cache_vecPushClarityData, 6, false);

		this.vecBarrageLockData = (ArrayList<BarrageLockData>) _is.read(
				cache_vecBarrageLockData, 7, false);
		this.vecBarrageMsgData = (ArrayList<BarrageMsgData>) _is.read(
				cache_vecBarrageMsgData, 8, false);
	}

	/**
	 * Assigns all nine arguments directly. The lists and bound-phone info are shared with the
	 * caller and not copied.
	 */
	public Push2TVResponse(int errCode, String msg,
			TvBindPhoneInfo stTvBindPhoneInfo,
			ArrayList<Push2TVData> vecPush2TVData,
			ArrayList<Push2TvNotify> vecPush2TvNotify,
			ArrayList<VolumeData> vecVolumeData,
			ArrayList<PushClarityData> vecPushClarityData,
			ArrayList<BarrageLockData> vecBarrageLockData,
			ArrayList<BarrageMsgData> vecBarrageMsgData
	) {
		this.errCode = errCode;
		this.msg = msg;
		this.stTvBindPhoneInfo = stTvBindPhoneInfo;
		this.vecPush2TVData = vecPush2TVData;
		this.vecPush2TvNotify = vecPush2TvNotify;
		this.vecVolumeData = vecVolumeData;
		this.vecPushClarityData = vecPushClarityData;
		this.vecBarrageLockData = vecBarrageLockData;
		this.vecBarrageMsgData = vecBarrageMsgData;
	}

}
