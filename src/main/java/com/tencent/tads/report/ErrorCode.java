/*
 * Collects report error codes as int constants, most of them paired with a short message string.
 * It also gives the parent error type a concrete code and message. An instance carries one code
 * and one message, set through the two-argument constructor and read back through the overridden
 * getCode and getMsg. The no-argument form leaves code 0 and an empty message.
 */
package com.tencent.tads.report;

/**
 * 错误码
 */
public class ErrorCode extends com.tencent.ads.view.ErrorCode {

    /**
     * A code that has a matching name ending in _MSG pairs with that message, and the pair fits
     * the two-argument constructor.
     */
    public final static int EC401 = 401;
    public final static String EC401_MSG = "md5 does not match.";    //配置文件的md5不正确
    public final static int EC402 = 402;
    public final static String EC402_MSG = "parse xml document failed!";        //rest接口返回结果解析失败
    public final static int EC403 = 403;
    public final static String EC403_MSG = "timeout for read config file from server.";

    //交互过程错误
    public final static int EC900 = 900;
    public final static String EC900_MSG = "no ad loc";			//广告位代码无效
    public final static int EC901 = 901;
    public final static String EC901_MSG = "no oid arrays"; 	//周定向无投放订单(抽oid)
    /**
     * Deprecated codes and messages are kept, so existing references still compile, though with a
     * deprecation warning.
     */
    @Deprecated
    public final static int EC902 = 902;
    @Deprecated
    public final static String EC902_MSG = "empty order"; 		//广告位下没有相应的订单信息(f_oid)
    public final static int EC903 = 903;
    public final static String EC903_MSG = "freq limit";		//超出频次限制？没有一个订单可以填充(ao_id)
    public final static int EC904 = 904;
    public final static String EC904_MSG = "splash no image file";			//开屏下载素材失败
    @Deprecated
    public final static int EC905 = 905;
    @Deprecated
    public final static String EC905_MSG = "only pv, not exposure";		//该订单已经PV过，但计算可见度的时候曝光不了
    @Deprecated
    public final static int EC906 = 906;
    @Deprecated
    public final static String EC906_MSG = "exposure without fodder";	    //曝光了，但没有素材

    public final static int EC907 = 907;
    public final static String EC907_MSG = "ad is closed";					//用户主动拒绝显示广告

    public final static int EC908 = 908;
    public final static String EC908_MSG = "user dislike resource";	//用户跳过，用户不喜欢
    //接口错误
    public final static int EC909 = 909;
    public final static String EC909_MSG = "lview request failed";	        //lview请求失败

    //接口错误
    public final static int EC910 = 910;
    public final static String EC910_MSG = "lview parse failed";	        //lview解析失败

    public final static int EC911 = 911;
    public final static String EC911_MSG = "no ad due to content control";//广告被内容管控拦截

    public final static int EC912 = 912;
    public final static String EC912_MSG = "no ad-placeholder on page";//页面上无广告位

    public final static int EC913 = 913;
    public final static String EC913_MSG = "no ad due to incorrect date";//广告不在投放日期范围内

    //加载的错误
    public final static int EC940 = 940;
    public final static int EC941 = 941;
    public final static int EC942 = 942;

    //可视化
    public final static int EC950 = 950;
    public final static int EC951 = 951;

    //交互处理错误码
    public final static int EC952 = 952;    //超时
    public final static int EC953 = 953;    //超过广告数限制
    public final static int EC954 = 954;    //数据错误
    public final static int EC955 = 955;    //加载广告失败
    public final static int EC956 = 956;    //请求超过限制次数

    //viewability error code
    public final static int EC960 = 960;    //请求参数错误
    public final static int EC961 = 961;    //请求超时
    public final static int EC962 = 962;    //服务器错误
    public final static int EC963 = 963;    //未获取到下载链接
    public final static int EC964 = 964;    //解析失败
    public final static int EC965 = 965;
    // Bugly 漏洞采集
    public final static int EC997 = 997;
    // 隐私协议关闭
    public final static int EC998 = 998;
    //注销sdk
    public final static int EC999 = 999;

    // 错误码
    private int code = 0;
    // 错误信息
    private String msg = "";

    /**
     * Leaves the field defaults, code 0 and an empty message.
     */
    public ErrorCode() {
    }

    /**
     * Stores the code and message exactly as given; neither is checked against the constants
     * above.
     */
    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Returns this instance's own code field instead of anything the parent type's getter would
     * give.
     */
    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMsg() {
        return this.msg;
    }
}
