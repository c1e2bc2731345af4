/*
 * Groups fixed CGI endpoints, page names and request-name keys as interface constants. Most
 * endpoint URLs are built from TvTencentSdk.getLicenseDomain() when the nested CGIPrefix interface
 * is first initialized. The license and server environment must therefore be settled before any of
 * these URLs is read, and later changes do not alter them. Plain string-literal constants are
 * inlined at compile time, so reading them does not trigger that initialization.
 */
package com.tencent.ktsdk.common;

import com.tencent.ktsdk.main.TvTencentSdk;

/**
 * 系统内可能会使用到的接口
 * 
 */
public  interface UrlConstants {
	public static interface CGIPrefix {
		/********************* 登陆CGI接口 *************************/
		public static final String GUID="https://stream-e.example/pivos-tvbin/auth/get_guid?";//guid获取接口
		public static final String LOGIN_COMMON_PARAMS = "&bid=31001&appid=YOUR_APP_ID";

		/********************* 支付页面地址 *************************/
		public static final String LOGIN_QUICK_PAGE = "quick-login";
		/**
		 * Some page constants are bare page names, while others are whole "page=" query pairs
		 * ready to append.
		 */
		public static final String LOGIN_QRCODE_PAGE = "qrcode-login";
		public static final String PAY_VIP_PAGE = "vip";
		public static final String PAY_COVER_WITH_VIP_PAGE = "pay";
		public static final String PAY_WITH_TICKET_PAGE = "page=ticket";
		public static final String PAY_ERROR_PAGE = "page=error";

		/**
		 * This is not a constant expression because it calls getLicenseDomain. This field and
		 * every other domain-based field here are evaluated once, in order, when the interface is
		 * initialized, and the domain returned at that moment stays in these strings.
		 */
		public static final String DEFAULT_CGI_SHANPIN_CONFIG = "http://"
				+ TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/get_splash_screen?tv_cgi_ver=2.0&";
		public static final String DEFAULT_MIRROR_COVER = "http://"+TvTencentSdk.getmInstance().getLicenseDomain()
				+"/i-tvbin/qtv_video/get_play_info?tv_cgi_ver=2.0";
		public static final String DEFAULT_CGI_GLOBAL_CONFIG = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/cfg/get_cfg?tv_cgi_ver=2.0&";
		/**
		 * The prefixes end differently: those ending in "&" or "?" take parameters directly, while
		 * this one already carries a parameter and needs "&" before more are added.
		 */
		public static final String CGI_LIVE_DETAIL = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/live_details/get_live_details?tv_cgi_ver=1.1";

		public static final String CGI_VIDEO_DETAIL = "http://"+TvTencentSdk.getmInstance().getLicenseDomain()+"/i-tvbin/qtv_video/video_info/get_single_video_info?";

		public static final String CGI_NATCH_TEAM_DETAIL = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/match/get_team_detail?";
		public static final String CGI_MATCH_PLAYER_DETAIL = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/match/get_player_detail?";

		public static final String CGI_MATCHPLAYER = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/match/get_team_player_list?";
		public static final String CGI_MATCHTEAMS = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + "/i-tvbin/qtv_video/match/get_team_list?";
		
		public static final String CGI_RECOMMENDTAION = "http://"+TvTencentSdk.getmInstance().getLicenseDomain()+"/i-tvbin/qtv_video/video_recommend/exit_recommend?";
		public static final String CGI_APP_EXIT_RECOMMENDTAION = "http://"+TvTencentSdk.getmInstance().getLicenseDomain()+"/i-tvbin/qtv_video/video_recommend/exit_app_recommend?";
		/**
		 * Ends with the pid key, so the id value is appended straight after it.
		 */
		public static final String URL_LIVE_POLLING = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() +
				"/i-tvbin/qtv_video/live_details/live_polling?tv_cgi_ver=1.0&req_from=INNER_APK&format=json&pid=";// 直播刷新列表接口
		// 刷新我的影视中的随机推荐
		public static final String URL_RANDOM_ONE_COVER = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() +
				"/i-tvbin/qtv_video/random_recommend/random_one_cover?";

		public static final String LOGIN_DOMAIN = "http://" + TvTencentSdk.getmInstance().getLicenseDomain()
				+ "/i-tvbin/pay/tpl?proj=pay&page=tvlogin";

		/**
		 * Carries a full page query, while CARD_PAY_PAGE below is only the bare page name.
		 */
		public static final String CARD_PAY_URL = "http://" + TvTencentSdk.getmInstance().getLicenseDomain()
				+ "/i-tvbin/tpl?tv_cgi_ver=2.0&proj=cardpay&page=index";
		public static final String CARD_PAY_PAGE="cardpay";

	}

	/**
	 * Keys that tag each kind of request. Several values are spelled differently from their
	 * constant names, so code that matches on them should use the constant rather than retype the
	 * text.
	 */
	public static interface REQUEST_NAME {
		public final static String REQUEST_GLOBAL_CONFIG = "request_global_config";// 请求全局配置
		public final static String REQUEST_CHANNEL_LIST = "requst_channel_list";// 频道点播/综艺 列表
		public final static String REQUEST_CHANNEL_FILTER = "request_channel_filter";// 频道点播/综艺 过滤器
		public final static String REQUEST_CHANNEL_VIDEO_LIST = "request_channel_video_list";// 频道点播/综艺 影片列表
		public final static String REQUEST_FEATURED_CHANNEL_LIST = "request_featured_channel_list";// 频道点播/综艺 精选频道
		public final static String REQUEST_UPGRADE_INFO = "request_upgrade_info";// 请求升级信息
		public final static String REQUEST_VARIETY_PREVIOUS = "request_variey_previous";// 请求综艺往期列表
		public final static String REQUEST_VIDEO_RECOMMENDATION = "request_video_recommendation";// 请求视频推荐列表
		public final static String REQUEST_APP_EXIT_RECOMMENDATION = "request_app_exit_recommendation";// 请求应用内退出时的推荐页
		public final static String REQUEST_PLAYER_LIST = "request_player_list";//请求选手页列表
		public final static String REQUEST_TEAM_LIST = "request_team_list";//请求战队列表
		public final static String REQUEST_PLAYER_DETAIL = "request_player_detail";//请求选手详情页
		public final static String REQUEST_TEAM_DETAIL = "request_team_detail";//请求战队详情页
		public final static String REQUEST_VIDEO_DETAIL = "request_video_detail";// 请求内容详情（比赛详情）
		public final static String REQUEST_SPLASH_COVER = "request_splash_cover";// 请求开机闪屏数据
		public final static String REQUEST_RANDOM_ONE_COVER = "reqest_random_one_cover";// 请求影视页的随机推荐
		public final static String REQUEST_RELATED_VIDEO = "request_related_video";// 请求相关视频列表
		public final static String REQUEST_TOPIC_PROFILE = "request_topic_profile";// 请求专题信息
		public final static String REQUEST_TOPIC_VIDEO_LIST = "request_topic_video_list";// 请求专题视频列表
		public final static String REQUEST_SEARCH_FILTER = "request_search_filter";// 搜索过滤器
		public final static String REQUEST_QUERY_VIDEO_DETAIL = "request_query_video_detail";// 查询视频详情

		public final static String REQUEST_RECOMMEND_FILTER = "request_recommend_filter"; // 影视推荐频道过滤项目
	}
}
