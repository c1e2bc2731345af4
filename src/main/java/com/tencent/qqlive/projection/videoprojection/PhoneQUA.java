/*
 * Describes the phone client, with version strings, screen size, platform, network mode, density,
 * channel, name and a device id on JCE tags 0 to 11. Numeric fields are always serialized. String
 * fields are serialized only when non-null. readFrom walks the same tags in ascending order and
 * treats each one as optional. Renumbering a tag on only one side would put values into the wrong
 * fields.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PhoneQUA extends JceStruct {

	public String versionName = "";
	public String versionCode = "";
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int platform = 0;
	public String platformVersion = "";
	public int markerId = 0;
	public int networkMode = 0;
	public int densityDpi = 0;
	public String channelId = "";
	public String phoneName = "";
	public String phoneGuid = "";

	public PhoneQUA() {
	}

	/**
	 * The order of the write calls follows the tag numbers 0 to 11. The int fields (tags 2, 3, 4,
	 * 6, 7 and 8) have no null check because primitives always hold a value.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != versionName) {
			_os.write(versionName, 0);
		}
		if (null != versionCode) {
			_os.write(versionCode, 1);
		}
		_os.write(screenWidth, 2);
		_os.write(screenHeight, 3);
		_os.write(platform, 4);
		if (null != platformVersion) {
			_os.write(platformVersion, 5);
		}
		_os.write(markerId, 6);
		_os.write(networkMode, 7);
		_os.write(densityDpi, 8);
		if (null != channelId) {
			_os.write(channelId, 9);
		}
		if (null != phoneName) {
			_os.write(phoneName, 10);
		}
		if (null != phoneGuid) {
			_os.write(phoneGuid, 11);
		}
	}

	/**
	 * Each numeric read passes the field's current value as the fallback for an absent optional
	 * tag. For example, a fresh instance keeps screenWidth at 0 when tag 2 is missing.
	 */
	public void readFrom(JceInputStream _is) {
		this.versionName = _is.readString(0, false);
		this.versionCode = _is.readString(1, false);
		this.screenWidth = _is.read(screenWidth, 2, false);
		this.screenHeight = _is.read(screenHeight, 3, false);
		this.platform = _is.read(platform, 4, false);
		this.platformVersion = _is.readString(5, false);
		this.markerId = _is.read(markerId, 6, false);
		this.networkMode = _is.read(networkMode, 7, false);
		this.densityDpi = _is.read(densityDpi, 8, false);
		this.channelId = _is.readString(9, false);
		this.phoneName = _is.readString(10, false);
		this.phoneGuid = _is.readString(11, false);
	}

	/**
	 * Stores the twelve values as given, with no validation of sizes or codes.
	 */
	public PhoneQUA(String versionName, String versionCode, int screenWidth,
			int screenHeight, int platform, String platformVersion,
			int markerId, int networkMode, int densityDpi, String channelId,
			String phoneName, String phoneGuid) {
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.platform = platform;
		this.platformVersion = platformVersion;
		this.markerId = markerId;
		this.networkMode = networkMode;
		this.densityDpi = densityDpi;
		this.channelId = channelId;
		this.phoneName = phoneName;
		this.phoneGuid = phoneGuid;
	}
}
