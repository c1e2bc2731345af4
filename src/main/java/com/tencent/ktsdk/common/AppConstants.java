/*
 * Groups the app's shared codes into nested interfaces, one per domain: CGI and HTTP error codes,
 * pay states, layout and target kinds, video and channel categories, page AUTOIDs, CGI versions
 * and client platforms. There is no logic or state here. Callers compare server fields against
 * these values or pick request parameters from them, and a class implementing AppConstants can use
 * the nested names without qualifying them.
 */
package com.tencent.ktsdk.common;

public interface AppConstants {

    //开放接口应用ID
    public static final String OPEN_APP_ID = "YOUR_OPEN_APP_ID";

    /**
     * CGI接口的错误码
     */
    public interface ErrorCode {
        /**
         * Zero is the only success value in this interface; the CGI failure codes start at 20001,
         * so they never collide with it.
         */
        public static final int CODE_OK = 0;    // 成功 无错误

        /**
         * The four failure codes are consecutive, from 20001 to 20004, and each matches one
         * exception kind, so a handler maps a caught exception to exactly one code.
         */
        public static final int CODE_CGI_SOCKET_TIMEOUT = 20001;    //cgi socket time out
        public static final int CODE_CGI_CONNECT_TIMEOUT = 20002;    //cgi connect time out
        public static final int CODE_CGI_IOERROR = 20003;    //cgi IO error
        public static final int CODE_CGI_MALFORMEDURL_ERROR = 20004;    //malformed url exception

    }
    
    /**
     * HTTP的错误码
     */
    public interface HttpErrorCode {
    	/**
    	 * Values 1 to 4 share no number with ErrorCode, so the two sets can be told apart even
    	 * when stored in the same int.
    	 */
    	public static final int HTTP_UNKNOWN = 1;
    	public static final int HTTP_TIMEOUT = 2;
    	public static final int HTTP_NOCONNECT = 3;
    	public static final int HTTP_INVALID_URL = 4;
    }

    /**
     * CGI错误类型
     */
    public interface ErrorType {
        /**
         * Business error types are spaced by 10000, from 10000 to 50000, with no named value
         * between them. The network and business categories, 1001 and 1002, sit on a separate,
         * smaller scale.
         */
        public static final int ERRORTYPE_DATA = 10000; // 数据错误
        public static final int ERRORTYPE_APPLY = 20000; // 申请错误
        public static final int ERRORTYPE_NORIGHT = 30000; // 权限错误
        public static final int ERRORTYPE_PAY = 40000; // 支付错误
        public static final int ERRORTYPE_AUTH = 50000; // 鉴权错误

        public static final int ERRORTYPE_CGI_NETWORK = 1001; //CGI网络错误
        public static final int ERRORTYPE_CGI_BUSSINESS = 1002; //CGI业务错误
    }

    /**
     * 付费状态
     */
    public interface PayStatus {
        /**
         * The pay states are not contiguous: 4, 5, 6 and 8 are named and 7 is not. A range check
         * from 4 to 8 would also accept that unnamed value.
         */
        public static final int PAYSTATUS_CHARGE_FOR_SINGLE_VIDEO = 4;   //单点付费
        public static final int PAYSTATUS_CHARGE_SINGLE_EXCLUSIVE_VIP = 5; //单片VIP
        public static final int PAYSTATUS_FREE_FOR_VIP = 6;  //VIP
        public static final int PAYSTATUS_FREE_FOR_ALL = 8;  //免费

    }

    /**
     * Both codes are written in hex; a logged int shows them in decimal as 65537 and 65538.
     */
    public interface CGIErrorCode {
        /**
         * 解包失败
         */
        public static final int RETURNCODE_DECODE_FAILED = 0x00010001;
        /**
         * 解包内存不足
         */
        public static final int RETURNCODE_DECODE_OOM = 0x00010002;
    }

    /**
     * 排序方式
     */
    public interface SortBy {
        /**
         * The sort orders start at 1, so an unset int field of 0 matches none of them.
         */
        public static final int SORT_BY_UPDATE = 1;   //按更新时间
        public static final int SORT_BY_POPULAR = 2;   //按热度
        public static final int SORT_BY_RATING = 3;   //按评分
    }

    /**
     * boxInfo的类型
     */
    public interface BoxInfo_Type {
        /**
         * Box types run without gaps from 0 to 18, with 0 as the invalid marker, so any value
         * outside that range matches no named type. Fields declared here without modifiers are
         * still public static final, as every interface field is.
         */
        int BoxInfo_Type_INVALID = 0;    //无效类型
        int BoxInfo_Type_ACTION = 1;    //单行媒体行
        int BoxInfo_Type_VIDEO = 2;    //单行视频行
        int BoxInfo_Type_IMAGETEXT = 3;    //图文混合行
        int BoxInfo_Type_IMAGE = 4;    //多图行
        int BoxInfo_Type_SCROLL = 5;    //滑动图片
        int BoxInfo_Type_SEARCH = 6;    //搜索
        int BoxInfo_Type_LASTVIEW = 7;    //最近观看
        int BoxInfo_Type_FAV = 8;    //收藏
        int BoxInfo_Type_RANK = 9;    //排行
        int BoxInfo_Type_FILTER = 10;    //过滤
        int BoxInfo_Type_TEXT = 11;    //滚动文字
        int BoxInfo_Type_IMAGESTAR = 12;    //图片+评论
        int BoxInfo_Type_DOUBLELINE = 13;    //分栏
        int BoxInfo_Type_GRAYDOUBLELINE = 14;    //灰色分双栏
        int BoxInfo_Type_DESCRIPTION = 15;    //电视推荐
        int BoxInfo_Type_FOOTERBOTTON = 16;    //底栏
        int BoxInfo_Type_LIVE = 17;    //直播
        int BoxInfo_Type_APPBOX = 18;    //开放应用推荐行
    }
    
    /**
     * 图片宽高比
     *
     */
    public interface PicType {
    	/**
    	 * Picture types start at 1, so an unset int field of 0 names no picture type.
    	 */
    	int PIC_TYPE_HORIZONTAL = 1;		//横图   
    	int PIC_TYPE_VERTICAL = 2;  		//竖图
    	int PIC_TYPE_HALF_HORIZONTAL = 3;	//双栏横图
    	int PIC_TYPE_LIST = 4;				//双栏竖图
    }

    /**
     * targetInfo的类型
     */
    public interface TargetInfo {
        /**
         * Target types run without gaps from 0 to 16. Here 0, overlay, is a real type, unlike
         * BoxInfo_Type where 0 means invalid, so a zero default selects the overlay target.
         */
        int TargetInfo_Type_OVERLAY = 0;    //覆盖层（横向展示）
        int TargetInfo_Type_FRAME = 1;    //单框
        int TargetInfo_Type_PLAY = 2;    //播放器（全屏）
        int TargetInfo_Type_SETTING = 3;    //设置
        int TargetInfo_Type_SEARCH = 4;    //搜索
        int TargetInfo_Type_RECENTVIEW = 5;    //最近观看
        int TargetInfo_Type_FAV = 6;    //收藏
        int TargetInfo_Type_LISTFAVS = 7;    //收藏列表
        int TargetInfo_Type_FILTER = 8;    //过滤
        int TargetInfo_Type_DIALOG = 9;    //弹出框
        int TargetInfo_Type_HOTPROGRAMS = 10;    //排行
        int TargetInfo_Type_LIVE = 11;    //直播
        int TargetInfo_Type_CHECKUPDATE = 12;    //检测更新
        int TargetInfo_Type_LAUNCHAPP = 13;    //启动APP
        int TargetInfo_Type_LISTAPP = 14;    //应用列表
        int TargetInfo_Type_RESET = 15;    //恢复出厂设置
        int TargetInfo_Type_QUIT = 16;    //退出
    }

    /**
     * rowinfo的方向
     */
    public interface RowInfo_Direction {
        /**
         * An unset int yields 0, the vertical direction. Values 2 and 3 name column ratios rather
         * than directions.
         */
        int RowInfo_Direction_VERTICAL = 0;    //竖向
        int RowInfo_Direction_HORIZONTAL = 1;    //横向
        int RowInfo_Direction_133 = 2;    //1：3：3
        int RowInfo_Direction_331 = 3;    //3:3:1，用于片库中片子物料去居中显示
    }
    
    /**
     * 狂播启动页打开模式
     */
    public interface OpenTo {
        /**
         * Launch targets run from 0 to 6 with no gaps; an unset int selects 0, the TV home page.
         */
        int MAIN = 0;	   			//TV首页
        int DETAIL = 1;	  			//详情页
        int PLAYER = 2;	   			//播放器
        int CHANNEL = 3;	 		//频道页
        int WEBVIEW = 4;	   		//打开H5页
        int RECOMMEND = 5;    		//推荐列表页
        int DESCRIB = 6;	        //动态录制页
    }
    
    /**
     * 应用缓存字段
     */
    public interface SplashConfig {
		int DEFAULT_COVER_FREQUENCY = 9999; // 默认展示次数
		int DEFAULT_COVER_CLICK_TIME = 0; // 默认点击次数
		/**
		 * 15 * 60 * 1000 = 900000 milliseconds, well inside int range; the 500 below is in the
		 * same unit.
		 */
		int DEFAULT_REFRESH_TIME = 15 * 60 * 1000; // 默认更新间隔为15分钟
		int DEFAULT_COVER_SHOTEST_INTERNAL = 500; //默认开屏展示最小间隔为0.5秒
	}
    
    /**
     * 历史缓存最大数量
     */
    public interface HISTORY_MAX {
    	//观看历史最大条数
		public static final int SHOW_PLAY_HISTORY_MAX = 3; 
		//搜索历史最大条数
		public static final int SEARCH_HISTORY_MAX = 10;
		//搜索输入框最大输入长度
		public static final int SEARCH_INPUT_MAX = 15;
		//个人中心收藏最多个数
    	public static final int PERSON_CENTER_FAVOR_MAX = 100;
    	//个人中心播放历史最多个数
    	public static final int PERSON_CENTER_WATCH_MAX = 100;
    }
    
	/**视频媒体类型*/
    public interface VideoType {
        /**
         * Video types are not in numeric order and the set has gaps: 0 to 12, then 101 to 105
         * without 104, then scattered values from 22 to 60. Every value in this interface is
         * distinct.
         */
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_MOVIE = 1;         //电影
        public static final int TYPE_TVSERIES = 2;      //电视剧
        public static final int TYPE_CARTOON = 3;       //动漫
        public static final int TYPE_SPORTS = 4;        //体育
        public static final int TYPE_ENTERTAINMENT = 5; //综艺 
        public static final int TYPE_GAME = 6;			//游戏
        public static final int TYPE_PODCAST = 7;		//播客

        public static final int TYPE_HOT = 8;          //热点
        public static final int TYPE_DOCUMENTARY = 9;  //纪实
        public static final int TYPE_VARIETYSHOW = 10; //真人秀
        public static final int TYPE_SPRING_SHOW = 11; //春晚
        public static final int TYPE_LIANGHUI= 12;     //两会
        
        public static final int TYPE_OLYMPICS = 101;   //奥运
        public static final int TYPE_EURO_CUP = 102;   //欧洲杯
        public static final int TYPE_MICRO_MOVIE = 103;//微电影
        public static final int TYPE_PAIKE = 105;	//精选
        
        /**
         * These numbers differ from the CHANNELID entries for the same subject: finance is 24 here
         * but 23 in CHANNELID, and news is 23 here but 22 there. A video type therefore cannot be
         * passed where a channel id is expected.
         */
        public static final int TYPE_FINANCE = 24;    //财经 
        public static final int TYPE_NEWS = 23;       //资讯
        public static final int TYPE_MV = 22;         //音乐
        /**
         * Music has two codes, 22 and 38, so a check that compares against only one of them misses
         * the other.
         */
        public static final int TYPE_MV2 = 38;         //音乐
        public static final int TYPE_LIFE = 31;         //生活
        public static final int TYPE_CAR = 29;         //汽车
        public static final int TYPE_FEED_BABY = 60;         //母婴
        public static final int TYPE_COURSE = 37;         //公开课
        public static final int TYPE_EDUCATION = 27;         //少儿
        public static final int TYPE_FASION = 25;         //时尚
        public static final int TYPE_JOURMEY = 26;         //旅游
        public static final int TYPE_HOLYWOOD = 49;         //好莱坞
    }
    
    /**
     * 点击上报专辑类型(电影 、电视剧、综艺、动漫、体育、汽车)
     */
    public interface VideoCType {
        /**
         * Report types run from 0 to 7. VideoCTypeStr reuses several of these constant names, such
         * as VIDEO_CTYPE_VIDEO and VIDEO_CTYPE_LIVE, with String values, so the int and string
         * sets cannot be swapped for each other.
         */
        public static final int VIDEO_CTYPE_ALBUM = 0;   				//专辑类型 对应电影 、电视剧、综艺、动漫、体育、汽车
        public static final int VIDEO_CTYPE_VIDEO = 1;   				//视频类型
        public static final int VIDEO_CTYPE_TOPIC = 2;   				//专题类型
        public static final int VIDEO_CTYPE_LIVE = 3;    				//直播类型
        public static final int VIDEO_CTYPE_VARITYE = 4;    			//综艺类型
        public static final int VIDEO_CTYPE_ALBUM_DETAIL = 5;    		//专辑详情页类型 对应电影 、电视剧、综艺、动漫、体育、汽车
        public static final int VIDEO_CTYPE_VARIETY_DETAIL = 6;    		//综艺的视频详情页
        public static final int VIDEO_CTYPE_VIDEO_VIDEO = 7;    		//点播视频

        
    }
    
    /**
     * 点击上报专辑类型(电影 、电视剧、综艺、动漫、体育、汽车)
     */
    public interface VideoCTypeStr {
    	/**
    	 * These are Strings, so match a received value with equals rather than ==.
    	 */
    	public static final String VIDEO_CTYPE_VIDEO = "video";   		//视频类型
        public static final String VIDEO_CTYPE_ALBUM = "album";   		//专辑类型 对应电影 、电视剧、综艺、动漫、体育、汽车
        public static final String VIDEO_CTYPE_PROGRAM = "program";     //双栏横图
        public static final String VIDEO_CTYPE_TOPIC = "topic";   		//专题类型
        public static final String VIDEO_CTYPE_CHANNEL = "channel";    	//频道类型
        public static final String VIDEO_CTYPE_LIVE = "live";    		//直播类型
        public static final String VIDEO_CTYPE_TVTOPIC = "tv_topic";    //开放专题类型
        public static final String VIDEO_CTYPE_dbIDAlbum = "dbIDAlbum"; //专辑标识
        public static final String VIDEO_CTYPE_dbIDVideo = "dbIDVideo";	//视频标识
        public static final String VIDEO_CTYPE_VIDEO_VIDEO = "video_video";	//综艺
    }
    
	/**
     * 图片json里面的tag
     */
    public interface IMAGE_TAG_TYPE {
    	/**
    	 * Levels 1 to 3 are inclined tags and 4 to 6 are horizontal ones. The horizontal level is
    	 * the value minus 3; for example, 5 gives level 2.
    	 */
    	int IMG_TAG_INCLINED_LEVEL_1 = 1;    //一级倾斜
    	int IMG_TAG_INCLINED_LEVEL_2 = 2;    //二级倾斜
    	int IMG_TAG_INCLINED_LEVEL_3 = 3;    //三级倾斜
    	int IMG_TAG_HORIZONTAL_LEVEL_1 = 4;  //一级横标
    	int IMG_TAG_HORIZONTAL_LEVEL_2 = 5;  //二级横标
    	int IMG_TAG_HORIZONTAL_LEVEL_3 = 6;	//三级横标
    }
    
    /**
     *  直播频道ID
     */
    public interface CHANNELID {
        /**
         * Channel ids are listed out of order, but all 23 values are distinct. Many of them equal
         * an AUTOID list id, for example MOVIE 14 and AUTOID.MOVIE_LIST 14, and LIVE 24 and
         * AUTOID.TVSTATION_LIST 24.
         */
        int VARIETY         = 17;         // 综艺
    	int CARTOON         = 16;		  // 动漫
    	int MOVIE           = 14;         // 大电影
        int TV              = 15;         // 电视剧
        int MUSIC           = 18;         // 音乐
        int NEWS            = 22;         // 资讯
        int FINANCE         = 23;         // 财经 
        int LIVE            = 24;         // 直播 
        int ENT             = 21;         // 娱乐 
        int COURSE          = 37;         // 公开课
        int GAME            = 39;         // 游戏
        int FASHION         = 41;         // 时尚
        int AUTO            = 43;         // 汽车
        int USTV            = 48;         // 美剧
        int HOLLYWOOD       = 50;         // 好莱坞
        int UKTV            = 57;	    	//英剧
        int LIFE            = 61;         // 生活
        int TRAVEL          = 64;         // 旅游
        int PARENTING       = 67;         // 母婴
        int FUNNY           = 69;         // 搞笑
        
        //封面页
        int DOC_COVER      	= 52;         // 纪录片
        int SPORT_COVER     = 54;         // 体育
        int KRTV            = 75;         // 韩剧

        
    }
    
    /**
     *  CHANNELID的AUTOID
     */
    public interface AUTOID {

    	// 第一行推荐: 推荐图、焦点图
        int RECOMMEND_DATA  = 3;
        int FOCUS_BANNER  = 2;
        
    	//首页直播频道行
    	int CHANNEL_LIST = 1175;			//系统配置的频道列表
    	/**
    	 * Row ids such as 1175 and 1293 sit far above the page ids and share no value with them.
    	 */
    	int RECOMMEND = 1293;				//智能推荐行AUTOID
    	
    	//H5封面热点AUTOID
        int COVER_AD  = 25;         //封面热点
        
        //TV首页 AUTOID
        int MOVIE_INDEX         = 4;        // 电影二级索引 
        /**
         * Most index and list pairs before the live page group differ by 10, e.g. MOVIE_INDEX 4
         * and MOVIE_LIST 14. USTV at 47 and 48 differs by 1, like every pair from GAME_INDEX on,
         * e.g. 38 and 39.
         */
        int MOVIE_LIST          = 14;        // 电影片库
        int VARIETYSHOW_INDEX   = 7;		// 综艺二级索引
        int VARIETYSHOW_LIST    = 17;        // 综艺片库
        int UPGRADE_VERSION     = 29;        // 升级版本
        /**
         * Has the same value, 28, as DYNAMIC_RULE below. The two names are one id, and they cannot
         * both appear as case labels in one switch.
         */
        int COMMON_CONFIGURE    = 28;        // 通用配置

        int SEARCH_KEYWORD      = 26; //搜索关键词推荐
        int USTV_INDEX          = 47; // 美剧二级索引 
        int USTV_LIST           = 48; // 美剧片库
        int ENTERTAINMENT_INDEX = 11; // 娱乐二级索引 
        int ENTERTAINMENT_LIST  = 21; // 娱乐片库
        int TVSERIES_INDEX      = 5;  // 电视剧二级索引 
        int TVSERIES_LIST       = 15; // 电视剧片库
        int DOCUMENTARY_INDEX   = 9;  // 纪实二级索引
        int DOCUMENTARY_LIST    = 19; // 纪实片库
        int CARTOON_INDEX       = 6;  // 动漫二级索引 
        int CARTOON_LIST        = 16; // 动漫片库
        int SPORTS_INDEX        = 10; // 体育二级索引
        int SPORTS_LIST         = 20; // 体育片库
        int NEWS_INDEX          = 12; // 彩迷二级索引
        int NEWS_LIST           = 22; // 彩迷片库
        int FINANCE_INDEX       = 13; // 财经二级索引
        int FINANCE_LIST        = 23; // 财经片库

        int MUSIC_INDEX         = 8;  // 音乐二级索引 
        int MUSIC_LIST          = 18; // 音乐片库

        //直播首页 AUTOID
        int GAME_INDEX          = 38;
        int GAME_LIST           = 39;
        int AUTO_INDEX          = 42; //汽车二级索引
        int AUTO_LIST           = 43; //汽车列表
        int FASHION_INDEX       = 40; //时尚二级索引
        int FASHION_LIST        = 41; //时尚列表
        int HOLLYWOOD_MOVIE_INDEX         = 49;        // 好莱坞二级索引
        int HOLLYWOOD_MOVIE_LIST         = 50;        // 好莱坞片库
        int KRTV_INDEX         	= 74;        // 韩剧二级索引----韩剧封面页使用的id，跟韩剧频道无关
        int KRTV_LIST         	= 75;        // 韩剧片库
        int LIFE_INDEX          = 60; //生活二级索引
        int LIFE_LIST           = 61; //生活列表
        int UKTV_INDEX          = 56; // 英剧二级索引
        int UKTV_LIST         	= 57; // 英剧片库
        /**
         * The sports and documentary cover lists, 54 and 52, equal CHANNELID.SPORT_COVER and
         * CHANNELID.DOC_COVER.
         */
        int SPORTS_COVER_INDEX = 53;
        int SPORTS_COVER_LIST = 54; //体育封面列表
        int DOC_COVER_INDEX = 51;
        int DOC_COVER_LIST = 52; //纪录片封面列表
        
        int PARENTING_INDEX   = 66;    //母婴二级索引
        int PARENTING_LIST   = 67;    //母婴列表
        int FUNNY_INDEX   = 68;    //搞笑二级索引
        int FUNNY_LIST   = 69;    //搞笑列表
        
        //旅行推荐页面
        int TRAVEL_INDEX = 63; //旅行二级索引
        int TRAVEL_LIST =64; //旅行片库

        /**
         * Same value as COMMON_CONFIGURE above.
         */
        int DYNAMIC_RULE = 28; // 通用配置

        int FEATURED_CHANNEL_LIST = 65;//直播首页自动生成频道

        // 自动生成的频道入口
        int DOCUMENTARY_PREV = 1023;    //纪实
        int VARIETY_PREV = 1022;    //分类

        int COURSE_INDEX = 36;    //公开课二级索引
        int COURSE_LIST = 37;    //直播首页公开课主播
	    int TVSTATION_LIST = 24;
        
    }

    
    /**
     * CGI接口版本号
     *
     */
    public interface CGI_VERSION {
        /**
         * The versions are listed out of order, and the default, 20500, is not one of the named
         * versions. Compare them as numbers: 20600 and 20700 lie above the default, while 2 and
         * 10004 lie below it.
         */
        public static final int CGI_VERSION_10004 = 10004;
        public static final int CGI_VERSION_30000 = 30000;;
        public static final int CGI_VERSION_30100 = 30100;
        public static final int CGI_VERSION_30200 = 30200;
        public static final int CGI_VERSION_30300 = 30300;
        public static final int CGI_VERSION_32000 = 32000;
        public static final int CGI_VERSION_20600 = 20600;
        public static final int CGI_VERSION_2 = 2;
        public static final int CGI_VERSION_20700 = 20700;
        
        public static final int DEFAULT_CGI_VERSION = 20500;
    }
    

    /**
     * Platform codes run from 5 to 10 with no gaps. Apple devices take 5 and 7, and Android
     * devices take 6 and 8.
     */
    public interface PLATFORM {

        public static final int IPAD          = 5;  //ipad
        public static final int IPHONE         = 7;  //iphone

        public static final int ANDROID_PAD   = 6;  //androidpad
        public static final int ANDROID_PHONE = 8;  //android phone

        public static final int WINDOWS_PHONE = 9;  //winphone

        public static final int TV  = 10; // 目前只有老狂播应用用到此参数=10
        

    }
}
