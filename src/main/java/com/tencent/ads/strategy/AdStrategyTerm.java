/*
 * Names each variable a rule can test and knows how to read and parse it. updateRules parses the
 * node's "right" into a Long, a String, a list of either, or two child rules for combine,
 * depending on the term and on whether the operator is a set operator. getQualification reads the
 * live value from system info, settings, the strategy manager or the ad store; numeric terms box
 * their value as Long, so it can match the Long right values in TermOpr.eval.
 * AdStrategyRule.create calls updateRules after term and opr are set, and AdStrategyRule.evaluate
 * calls getQualification each time a rule runs.
 */
package com.tencent.ads.strategy;

import android.os.Build;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.VcSystemInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 规则定义
 * 
 */
public enum AdStrategyTerm {
	// 机型
	cpuCore(1001),// 核心数
	cpuFreq(1002),// 频率
	cpuArchi(1003),// 构架
	memSize(1004),// 内存
	playerlevel(1005),// 播放器等级
	apiLevel(1006),// android api level
	appVersion(1007),// 版本号
	loadTime(1008),//加载时间戳取余
	currentTime(1009),
	currentHour(1010),
	userSig(1011),
	playinfo(1012),
	playdef(1013),   //播放器默认清晰度
	adtype(1014),    //广告类型
	devmode(1015),    //内部调试版

	//系统环境
	appname(2001),//应用名字
	chid(2002),//渠道号
	brand(2003),//品牌
	model(2004),//型号
	device(2005),//设备
	board(2006),//主版信息
	devid(2007),//设备ID

	//唯一标识
	imei(3001),//imei
	openudid(3002),//openudid
	mac(3003),//mac
	qq(3004),
	openid(3005),
	consumerid(3006),
	
	combine(9001);// 组成节点
	
	private int mId;
	
	private AdStrategyTerm(int id) {
		mId = id;
	}
	
	public void updateRules(AdStrategyRule rule, JSONObject jso) {
		switch (AdStrategyTerm.this) {
		// 数值类型的右值
		case cpuCore:
		case cpuFreq:
		case cpuArchi:
		case memSize:
		case playerlevel:
		case apiLevel:
		case appVersion:
		case loadTime:
		case currentTime:
		case currentHour:
		case userSig:
		case playinfo:
		case playdef:
		case adtype:
		case devmode:
		{
			// A missing right becomes "", which Long.valueOf rejects with a NumberFormatException
			// that escapes AdStrategyRule.create.
			String value = jso.optString("right", "");
			if (rule.getOpr() != null && rule.getOpr().isSetOpr()) {
				String[] values = value.split(";");
				ArrayList<Long> lvalues = new ArrayList<Long>();
				for (int i = 0; i < values.length; i++) {
					// Entries that Utils.isNumeric rejects are dropped, e.g. "1;x;3" gives [1, 3].
					if(Utils.isNumeric(values[i]))
					lvalues.add(Long.valueOf(values[i]));
				}
				rule.setRight(lvalues);
			} else {
				rule.setRight(Long.valueOf(value));
			}
		}break;

		// 字符串类型的右值
		case appname:
		case chid:
		case brand:
		case model:
		case device:
		case board:
		case devid:
		case imei:
		case openudid:
		case mac:
		case qq:
		case openid:
		case consumerid:
		{
			String value = jso.optString("right", "");
			if (rule.getOpr() != null && rule.getOpr().isSetOpr()) {
				// Entries are kept verbatim, so "a;;b" gives ["a", "", "b"] and an empty right
				// gives [""].
				String[] values = value.split(";");
				ArrayList<String> lvalues = new ArrayList<String>();
				for (int i = 0; i < values.length; i++) {
					lvalues.add(values[i]);
				}
				rule.setRight(lvalues);
			} else {
				rule.setRight(jso.optString("right", ""));
			}
		}break;

		case combine:
			// Each child is built recursively; a child node without term or opr becomes null, and
			// the combined rule then evaluates false because TermOpr.eval needs two rules.
			rule.setLeft(AdStrategyRule.create(jso.optJSONObject("left")));
			rule.setRight(AdStrategyRule.create(jso.optJSONObject("right")));
			break;
			default:
				break;
		}
	}
	
	public Object getQualification(ArrayList<String> params) {
		Object result = null;
		switch (AdStrategyTerm.this) {
		case cpuCore:
			result = Long.valueOf(VcSystemInfo.getNumCores());
			break;
		case cpuFreq:
			result = VcSystemInfo.getCurrentCpuFreq();
			break;
		case cpuArchi:
			result = Long.valueOf(VcSystemInfo.getCpuArchitecture());
			break;
		case memSize:
			result = Long.valueOf(VcSystemInfo.getTotalMemory());
			break;
		case playerlevel:
			result = Long.valueOf(VcSystemInfo.getPlayerLevel());
			break;
		case apiLevel:
			result = Long.valueOf(Build.VERSION.SDK_INT);
			break;
		case appVersion:
			// A non-numeric version string throws NumberFormatException, which
			// AdStrategyRule.evaluate catches as false.
			result = Long.valueOf(Integer.parseInt(AdSetting.getAppVersion()));
			break;
		case loadTime:
			// Reduces the load timestamp modulo the first param, e.g. timestamp 12345 with param
			// "100" gives 45, which lets a rule pick a fraction of loads.
			result = AdStrategyManager.getInstance().getLoadTimeStamp() % Integer.valueOf(params.get(0)).intValue();
			break;
		case currentTime:
			// With param "1000" this gives the milliseconds within the current second, 0 to 999; a
			// missing param throws and the rule evaluates false.
			result = Long.valueOf(System.currentTimeMillis() % Integer.valueOf(params.get(0)));
			break;
		case currentHour:
		{
			Date d = new Date();
			// Local hour of the day, 0 to 23.
			result = Long.valueOf(d.getHours());
		}break;
			case adtype:{
				// Left null on purpose so evaluation falls back to the caller's value map.
				result = null;
			}break;
		case userSig:
			break;
		case playinfo:
			// The first param is passed as an int and the second becomes a flag that is true only
			// for "1", e.g. "2;1" calls getPlayInfo(2, true).
			result = Long.valueOf(AdStrategyManager.getInstance().getPlayInfo(Integer.valueOf(params.get(0)),Integer.valueOf(params.get(1)) == 1));
			break;
		case playdef:
			// The default definition is compared by ordinal, so rule values depend on the enum's
			// declaration order.
			result = Long.valueOf(AdStrategyManager.getInstance().getDefaultDef().ordinal());
			break;
		case devmode: {
			// Encoded as 1 or 0 so a numeric rule such as devmode==1 can test it.
			if(SLog.isDevMode())
			{
				result = Long.valueOf(1);
			}else{
				result = Long.valueOf(0);
			}
		}break;
		case appname:
			result = SystemUtil.getAppName();
			break;
		case chid:
			result = AdSetting.getChid();
			break;
		case brand:
			result = SystemUtil.getBrand();
			break;
		case model:
			result = SystemUtil.getHwMachine();
			break;
		case device:
			result = SystemUtil.getHwModel();
			break;
		case board:
			result = SystemUtil.getBoard();
			break;
		case devid:
			result = SystemUtil.getDevid();
			break;
		case imei:
			result = SystemUtil.getImei();
			break;
		case openudid:
			result = SystemUtil.getOpenUdid();
			break;
		case mac:
			result = SystemUtil.getMac();
			break;
		case qq:
			// qq and consumerid both read the stored uin.
			result = AdStore.getInstance().getUin();
			break;
		case openid:
			result = AdStore.getInstance().getOpenId();
			break;
		case consumerid:
			result = AdStore.getInstance().getUin();
			break;
		case combine:
			// Null here makes AdStrategyRule.evaluate use the rule's left child as the operand.
			result = null;
			break;
			default:
				break;
		}
		return result;
	}
}
