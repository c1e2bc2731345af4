/*
 * Collects the program's fixed codes as constants in nested interfaces, one interface per kind of
 * value, with no code or state of its own. Every field of an interface is implicitly public,
 * static and final, and every member interface is implicitly public and static. So those declared
 * without public, such as PLATFORM, are used the same way, e.g. AppConstants.PLATFORM.TV. The
 * values are compile-time constants, so classes compiled against them keep an old number until
 * rebuilt. Some simple names repeat across interfaces with different values, so callers qualify
 * them with the interface name.
 */
package com.tencent.ktsdk.rotate.util;

/**
 * 常量管理
 * 
 * 
 */
public interface AppConstants {
    /**
     * CODE_OK is 0, so a zero result means success; the four CGI failure codes follow as
     * consecutive hexadecimal values, one apart, and none of them is zero.
     */
    public interface ErrorCode {
        /** 成功 */
        static final int CODE_OK = 0x0;
        /** 访问CGI SOCKET超时 */
        static final int CODE_CGI_SOCKET_TIMEOUT = 0x4E21;
        /** 访问CGI 连接超时 */
        static final int CODE_CGI_CONNECT_TIMEOUT = 0x4E22;
        /** 访问CGI IO错误 */
        static final int CODE_CGI_IOERROR = 0x4E23;
        /** 该异常表示根据String表示建立URL时,在解析String时发生的异常 */
        static final int CODE_CGI_MALFORMEDURL_ERROR = 0x4E24;
    };

    /**
     * Values 1 to 3 are the inclined-view levels and 4 to 6 the horizontal-view levels in the same
     * order. The level equals the value for inclined tags and the value minus 3 for horizontal
     * ones: IMG_TAG_HORIZONTAL_LEVEL_2 is 5, and 5 − 3 = 2.
     */
    public interface IMAGE_TAG_TYPE {
        /**
         * 斜边view 一级角标
         */
        static final int IMG_TAG_INCLINED_LEVEL_1 = 0x01;

        /**
         * 斜边view 二级角标
         */
        static final int IMG_TAG_INCLINED_LEVEL_2 = 0x02;

        /**
         * 斜边view 三级角标
         */
        static final int IMG_TAG_INCLINED_LEVEL_3 = 0x03;

        /**
         * 横view 一级角标
         */
        static final int IMG_TAG_HORIZONTAL_LEVEL_1 = 0x04;

        /**
         * 横view 二级角标
         */
        static final int IMG_TAG_HORIZONTAL_LEVEL_2 = 0x05;

        /**
         * 横view 三级角标
         */
        static final int IMG_TAG_HORIZONTAL_LEVEL_3 = 0x06;
    };

    /**
     * The data, apply, no-right, pay and auth types are multiples of 10000, from 10000 to 50000,
     * but the two CGI types are 1001 and 1002 and break that step. Integer division by 10000 gives
     * 1 to 5 for the others and 0 for both CGI types.
     */
    public interface ErrorType {
        /** 数据错误 */
        static final int ERRORTYPE_DATA = 10000;

        /** 接口应用层错误 */
        static final int ERRORTYPE_APPLY = 20000;

        /** 网络错误 */
        static final int ERRORTYPE_CGI_NETWORK = 1001;

        /** CGI错误具体业务层(逻辑错误) */
        static final int ERRORTYPE_CGI_BUSSINESS = 1002;

        /** 权限相关错误 */
        static final int ERRORTYPE_NORIGHT = 30000;

        /** 支付相关错误 */
        static final int ERRORTYPE_PAY = 40000;

        /** 用户鉴权响应错误 */
        static final int ERRORTYPE_AUTH = 50000;
    };
    
    /**
     * The two decode failures are consecutive, and neither equals any ErrorCode or HttpErrorCode
     * value, so the number alone shows which set it came from.
     */
    public interface CGIErrorCode {
        /**
         * 解密失败
         */
        static final int RETURNCODE_DECODE_FAILED = 0x10001;
        /**
         * 内存不足, 解密失败
         */
        static final int RETURNCODE_DECODE_OOM = 0x10002;
    };

    /**
     * Codes 1 to 5 with no zero, so an int left at Java's default of 0 matches none of them;
     * success has no code in this set.
     */
    public interface HttpErrorCode {
        static final int HTTP_UNKNOWN = 0x0001;
        static final int HTTP_TIMEOUT = 0x0002;
        static final int HTTP_NOCONNECT = 0x0003;
        /**
         * Its value differs from ErrorCode.CODE_CGI_MALFORMEDURL_ERROR, so an HTTP code and a CGI
         * code cannot be compared against each other.
         */
        static final int HTTP_INVALID_URL = 0x0004;
        static final int HTTP_HOST_UNKNOWN = 0x0005;
    };

    /**
     * Plain int caps whose units come only from their comments. SHOW_PLAY_HISTORY_MAX (3) is far
     * smaller than PERSON_CENTER_WATCH_MAX (100), so the shown count and the stored count are
     * separate limits.
     */
    public interface HISTORY_MAX {
        /** 收藏最多个数 */
        static final int PERSON_CENTER_FAVOR_MAX = 100;
        /** 观看记录最多个数 */
        static final int PERSON_CENTER_WATCH_MAX = 100;
        /** 搜索历史最多个数 */
        static final int SEARCH_HISTORY_MAX = 10;
        /** 搜索输入上限 */
        static final int SEARCH_INPUT_MAX = 15;
        /** 显示的历史播放最多个数 */
        static final int SHOW_PLAY_HISTORY_MAX = 3;
    };

    public interface SplashConfig {
        static final int DEFAULT_COVER_CLICK_TIME = 0; // 默认头图次数
        /**
         * 15 * 60 * 1000 is a constant int expression equal to 900000 ms, far below
         * Integer.MAX_VALUE (2147483647), so it cannot overflow; an int millisecond period would
         * only overflow past about 24.8 days.
         */
        static final int DEFAULT_REFRESH_TIME = 15 * 60 * 1000; // 默认刷新时间为15分钟
        /**
         * Per its comment this is 500 ms, the same unit as DEFAULT_REFRESH_TIME.
         */
        static final int DEFAULT_COVER_SHOTEST_INTERNAL = 500; // 默认最短间隔(毫秒)
        static final int DEFAULT_COVER_FREQUENCY = 9999; // 默认频率
    };

    /**
     * 1 to 3 with no 0, so a sort field left at zero picks none of these orders.
     */
    public interface SortBy {
        int SORT_BY_UPDATE = 1; // 添加日期排序
        int SORT_BY_POPULAR = 2; // 人气排序
        int SORT_BY_RATING = 3; // 评分排序
    }

    /**
     * Declared without public yet public anyway, as is every member of an interface; values 1 to
     * 4.
     */
    interface PicType {
        int PIC_TYPE_HORIZONTAL = 1; // 横图
        int PIC_TYPE_VERTICAL = 2; // 竖图
        int PIC_TYPE_HALF_HORIZONTAL = 3; // 半横图
        int PIC_TYPE_LIST = 4; // 列表图
    };

    /**
     * 0 is vertical and 1 horizontal; the two mixed modes 2 and 3 carry their layout digits 133
     * and 331 in their names. Because 0 is a real mode here, an int left at its default reads as
     * vertical.
     */
    public interface RowInfo_Direction {
        /** 竖排模式 */
        int RowInfo_Direction_VERTICAL = 0;
        /** 横排模式 */
        int RowInfo_Direction_HORIZONTAL = 1;
        /** 混合排列模式(133) */
        int RowInfo_Direction_133 = 2;
        /** 混合排列模式(331) */
        int RowInfo_Direction_331 = 3;
    }

    /** 开放平台应用ID */
    String OPEN_APP_ID = "YOUR_OPEN_APP_ID";

    /**
     * Types run from 0 to 18 with no gaps, and 0 is INVALID, so a usable box type lies in 1 to 18
     * and an unset int falls to INVALID. The cType list in the VIDEO javadoc matches the first
     * five values of VideoCType.
     */
    public interface BoxInfo_Type {
        /** 无效 */
        public static final int BoxInfo_Type_INVALID = 0;
        /** 动作 */
        public static final int BoxInfo_Type_ACTION = 1;
        /**
         * Video里的cType对应的常量<br>
         * 0.专辑<br>
         * 1.单视频<br>
         * 2.专题<br>
         * 3.直播视频<br>
         * 4.综艺节目
         */
        public static final int BoxInfo_Type_VIDEO = 2;

        /** 图片 + 文字 */
        public static final int BoxInfo_Type_IMAGETEXT = 3;

        /** 图片 */
        public static final int BoxInfo_Type_IMAGE = 4;

        /** 横向滚动播放器 */
        public static final int BoxInfo_Type_SCROLL = 5;

        /** 搜索框 */
        public static final int BoxInfo_Type_SEARCH = 6;

        /** 最近观看 */
        public static final int BoxInfo_Type_LASTVIEW = 7;

        /** 收藏 */
        public static final int BoxInfo_Type_FAV = 8;

        /** ListRank 排行板 */
        public static final int BoxInfo_Type_RANK = 9;

        /** Filter 过滤标签 */
        public static final int BoxInfo_Type_FILTER = 10;

        /** 无图文字 */
        public static final int BoxInfo_Type_TEXT = 11;

        /** 图片+星星 */
        public static final int BoxInfo_Type_IMAGESTAR = 12;

        /** 双行 */
        public static final int BoxInfo_Type_DOUBLELINE = 13;

        /** 灰色双行 */
        public static final int BoxInfo_Type_GRAYDOUBLELINE = 14;

        /** 描述 */
        public static final int BoxInfo_Type_DESCRIPTION = 15;

        /** 底部按钮 */
        public static final int BoxInfo_Type_FOOTERBOTTON = 16;

        /** 直播 */
        public static final int BoxInfo_Type_LIVE = 17;
        
        /** 应用多宫格 */
        public static final int BoxInfo_Type_APPBOX = 18;
    }

    /**
     * Values are neither contiguous nor in numeric order (TYPE_TVSERIES 2 is listed before
     * TYPE_MOVIE 1). Checked one by one, no two constants share a value, so each can have its own
     * switch case. Music video has two codes, TYPE_MV 22 and TYPE_MV2 38, so a test for it would
     * have to accept both.
     */
    public static interface VideoType {
        /** 未知类型 */
        public static final int TYPE_UNKNOWN = 0;
        /** 电视剧 */
        public static final int TYPE_TVSERIES = 2;
        /** 电影 */
        public static final int TYPE_MOVIE = 1;
        /** 动漫 */
        public static final int TYPE_CARTOON = 3;
        /** 体育 */
        public static final int TYPE_SPORTS = 4;
        /** 娱乐 */
        public static final int TYPE_ENTERTAINMENT = 5;
        /** 游戏 */
        public static final int TYPE_GAME = 6;
        /** 播客 */
        public static final int TYPE_PODCAST = 7;
        /** 热点 */
        public static final int TYPE_HOT = 8;
        /** 纪录片 */
        public static final int TYPE_DOCUMENTARY = 9;
        /** 综艺 */
        public static final int TYPE_VARIETYSHOW = 10;
        /** 春晚 */
        public static final int TYPE_SPRING_SHOW = 11;
        /** 两会 */
        public static final int TYPE_LIANGHUI = 12;
        /** mv */
        public static final int TYPE_MV = 22;
        /** mv */
        public static final int TYPE_MV2 = 38;
        /** 新闻 */
        public static final int TYPE_NEWS = 23;
        /** 财经 */
        public static final int TYPE_FINANCE = 24;
        /** 时尚 */
        public static final int TYPE_FASION = 25;
        /** 旅游 */
        public static final int TYPE_JOURMEY = 26;
        /** 教育 */
        public static final int TYPE_EDUCATION = 27;
        /** 汽车 */
        public static final int TYPE_CAR = 29;
        /** 生活 */
        public static final int TYPE_LIFE = 31;
        /** 好莱坞 */
        public static final int TYPE_HOLYWOOD = 49;
        /** 课程 */
        public static final int TYPE_COURSE = 37;
        /** 奥运 */
        public static final int TYPE_OLYMPICS = 101;
        /** 欧洲杯 */
        public static final int TYPE_EURO_CUP = 102;
        /** 微电影 */
        public static final int TYPE_MICRO_MOVIE = 103;
        /** 亲子 */
        public static final int TYPE_FEED_BABY = 60;
        /** 拍客 */
        public static final int TYPE_PAIKE = 105;
    }

    /**
     * cTypes run from 0 to 7 with no gaps; 0 to 4 match the list in BoxInfo_Type_VIDEO's javadoc,
     * and 5 to 7 are detail-page kinds. The numbers overlap VideoType's (2 is both TYPE_TVSERIES
     * and VIDEO_CTYPE_TOPIC), so a bare int only has meaning once it is known which field it came
     * from.
     */
    public interface VideoCType {
        /** 专辑 */
        public static final int VIDEO_CTYPE_ALBUM = 0;
        /** 单视频类型 */
        public static final int VIDEO_CTYPE_VIDEO = 1;
        /** 专题 */
        public static final int VIDEO_CTYPE_TOPIC = 2;
        /** 直播 */
        public static final int VIDEO_CTYPE_LIVE = 3;
        /** 综艺 */
        public static final int VIDEO_CTYPE_VARITYE = 4;
        /** 专辑详情页 */
        public static final int VIDEO_CTYPE_ALBUM_DETAIL = 5;
        /** 综艺详情页 */
        public static final int VIDEO_CTYPE_VARIETY_DETAIL = 6;
        /** 单视频详情 */
        public static final int VIDEO_CTYPE_VIDEO_VIDEO = 7;
    }
    
    /**
     * String counterparts of dbtype values. VIDEO_CTYPE_VIDEO, VIDEO_CTYPE_ALBUM,
     * VIDEO_CTYPE_LIVE, VIDEO_CTYPE_TOPIC and VIDEO_CTYPE_VIDEO_VIDEO reuse the simple names of
     * int constants in VideoCType, so code that imports both with static on-demand imports must
     * qualify them.
     */
    public interface VideoCTypeStr {
        /**
         * CGI返回的dbtype分别为video、album、channel等时，对应的cType(string)
         */
        String VIDEO_CTYPE_VIDEO = "video";
        String VIDEO_CTYPE_ALBUM = "album";
        /**
         * CHANNEL, TVTOPIC and PROGRAM have no same-named int in VideoCType, so they map to no
         * cType number here.
         */
        String VIDEO_CTYPE_CHANNEL = "channel";
        String VIDEO_CTYPE_LIVE = "live";
        String VIDEO_CTYPE_TOPIC = "topic";
        String VIDEO_CTYPE_VIDEO_VIDEO = "video_video";
        String VIDEO_CTYPE_TVTOPIC = "tv_topic"; //TV专题页
        String VIDEO_CTYPE_PROGRAM = "program";//节目单
        
        /**
         * These two are the only mixed-case values; String.equals is case sensitive, so
         * "dbidalbum" would not match.
         */
        String VIDEO_CTYPE_dbIDAlbum="dbIDAlbum";
        String VIDEO_CTYPE_dbIDVideo="dbIDVideo";
    }

    /**
     * Page targets 0 to 6 with no gaps; MAIN is 0, so an int left at its default reads as MAIN.
     */
    public interface OpenTo {
        /** 首页 */
        public static final int MAIN = 0;
        /** 剧集详情 */
        public static final int DETAIL = 1;
        /** 播放页 */
        public static final int PLAYER = 2;
        /** 频道页 */
        public static final int CHANNEL = 3;
        /** 网页 */
        public static final int WEBVIEW = 4;
        /** 推荐 */
        public static final int RECOMMEND = 5;
        /** 专辑简介 */
        public static final int DESCRIB = 6;
    }

    /**
     * Channel ids are distinct but unordered, and each equals the main id of its AUTOID pair:
     * MOVIE 14 matches MOVIE_LIST 14 and KRTV 75 matches KRTV_LIST 75. The exception is LIVE 24,
     * which equals TVSTATION_LIST rather than a _LIST name.
     */
    public interface CHANNELID {
        /** 电影 */
        public static final int MOVIE = 14;
        /** 电视剧 */
        public static final int TV = 15;
        /** 英剧 */
        public static final int UKTV = 57;
        /** 综艺 */
        public static final int VARIETY = 17;
        /** 娱乐 */
        public static final int ENT = 21;
        /** 新闻 */
        public static final int NEWS = 22;
        /** 财经 */
        public static final int FINANCE = 23;
        /** 直播 */
        public static final int LIVE = 24;
        /** 生活 */
        public static final int LIFE = 61;
        /** 音乐 */
        public static final int MUSIC = 18;
        /** 韩剧 */
        public static final int KRTV = 75;
        /** 动漫 */
        public static final int CARTOON = 16;
        /** 美剧 */
        public static final int USTV = 48;
        /** 高清纪录 */
        public static final int DOC_COVER = 52;
        /** 体育 */
        public static final int SPORT_COVER = 54;
        /** 游戏 */
        public static final int GAME = 39;
        /** 汽车 */
        public static final int AUTO = 43;
        /** 时尚 */
        public static final int FASHION = 41;
        /** 好莱坞 */
        public static final int HOLLYWOOD = 50;
        /** 课程 */
        public static final int COURSE = 37;
        /** 亲子 */
        public static final int PARENTING = 67;
        /** 搞笑 */
        public static final int FUNNY = 69;
        /** 旅游 */
        public static final int TRAVEL = 64;
    }

    /**
     * Most channels have a _LIST (main) and _INDEX (detail) pair. For the ten from movie to
     * finance, INDEX is LIST minus 10 (MOVIE_LIST 14 gives MOVIE_INDEX 4, FINANCE_LIST 23 gives
     * 13). For every later pair it is LIST minus 1 (LIFE_LIST 61 gives 60, KRTV_LIST 75 gives 74).
     * Across the whole interface the only shared value is 28, used by both COMMON_CONFIGURE and
     * DYNAMIC_RULE, so a switch cannot hold case labels for both and a received 28 matches either.
     */
    public interface AUTOID {
        /** 电影配置主ID */
        public static final int MOVIE_LIST = 14;
        /** 电影配置详情ID */
        public static final int MOVIE_INDEX = 4;

        /** 电视剧配置主ID */
        public static final int TVSERIES_LIST = 15;
        /** 电视剧配置详情ID */
        public static final int TVSERIES_INDEX = 5;

        /** 动漫配置主ID */
        public static final int CARTOON_LIST = 16;
        /** 动漫配置详情ID */
        public static final int CARTOON_INDEX = 6;

        /** 综艺配置主ID */
        public static final int VARIETYSHOW_LIST = 17;
        /** 综艺配置详情ID */
        public static final int VARIETYSHOW_INDEX = 7;

        /** 音乐配置主ID */
        public static final int MUSIC_LIST = 18;
        /** 音乐配置详情ID */
        public static final int MUSIC_INDEX = 8;

        /** 纪录片配置主ID */
        public static final int DOCUMENTARY_LIST = 19;
        /** 纪录片配置详情ID */
        public static final int DOCUMENTARY_INDEX = 9;

        /** 体育配置主ID */
        public static final int SPORTS_LIST = 20;
        /** 体育配置详情ID */
        public static final int SPORTS_INDEX = 10;

        /** 娱乐配置主ID */
        public static final int ENTERTAINMENT_LIST = 21;
        /** 娱乐配置详情ID */
        public static final int ENTERTAINMENT_INDEX = 11;

        /** 资讯配置主ID */
        public static final int NEWS_LIST = 22;
        /** 资讯配置详情ID */
        public static final int NEWS_INDEX = 12;

        /** 财经配置主ID */
        public static final int FINANCE_LIST = 23;
        /** 财经配置详情ID */
        public static final int FINANCE_INDEX = 13;

        /** 搜索关键字配置 */
        public static final int SEARCH_KEYWORD = 26;

        /** 频道列表配置 */
        public static final int CHANNEL_LIST = 1175;

        /** 生活配置主ID */
        public static final int LIFE_LIST = 61;
        /** 生活配置详情ID */
        public static final int LIFE_INDEX = 60;

        /** 电视台列表配置ID */
        public static final int TVSTATION_LIST = 24;
        /** 通用配置 */
        public static final int COMMON_CONFIGURE = 28;
        /** APP升级版本检测配置 */
        public static final int UPGRADE_VERSION = 29;
        /** 焦点图 */
        public static final int FOCUS_BANNER = 2;

        /** 推荐引导配置ID */
        public static final int RECOMMEND = 1293;
        /** 推荐引导数据 */
        public static final int RECOMMEND_DATA = 3;
        /** 开机广告配置ID */
        public static final int COVER_AD = 25;
        /** 动态规则配置 */
        public static final int DYNAMIC_RULE = 28;
        /** 美剧配置主ID */
        public static final int USTV_LIST = 48;
        /** 美剧配置详情ID */
        public static final int USTV_INDEX = 47;

        /** 英剧配置主ID */
        public static final int UKTV_LIST = 57;
        /** 英剧配置详情ID */
        public static final int UKTV_INDEX = 56;

        /** 高清纪录配置主ID */
        public static final int DOC_COVER_LIST = 52;
        /** 高清纪录配置详情ID */
        public static final int DOC_COVER_INDEX = 51;

        /** 纪录片配置前缀ID */
        public static final int DOCUMENTARY_PREV = 1023;

        /** 综艺配置前缀ID */
        public static final int VARIETY_PREV = 1022;

        /** 体育频道封面配置主ID */
        public static final int SPORTS_COVER_LIST = 54;
        /** 体育频道封面配置详情ID */
        public static final int SPORTS_COVER_INDEX = 53;

        /** 韩剧配置主ID */
        public static final int KRTV_LIST = 75;
        /** 韩剧配置详情ID */
        public static final int KRTV_INDEX = 74;

        /** 搞笑配置主ID */
        public static final int FUNNY_LIST = 69;
        /** 搞笑配置详情ID */
        public static final int FUNNY_INDEX = 68;

        /** 旅游配置主ID */
        public static final int TRAVEL_LIST = 64;
        /** 旅游配置详情ID */
        public static final int TRAVEL_INDEX = 63;

        /** 好莱坞电影配置主ID */
        public static final int HOLLYWOOD_MOVIE_LIST = 50;
        /** 好莱坞电影配置详情ID */
        public static final int HOLLYWOOD_MOVIE_INDEX = 49;

        /** 课程配置主ID */
        public static final int COURSE_LIST = 37;
        /** 课程配置详情ID */
        public static final int COURSE_INDEX = 36;

        /** 亲子配置主ID */
        public static final int PARENTING_LIST = 67;
        /** 亲子配置详情ID */
        public static final int PARENTING_INDEX = 66;

        /** 汽车配置主ID */
        public static final int AUTO_LIST = 43;
        /** 汽车配置详情ID */
        public static final int AUTO_INDEX = 42;

        /** 游戏频道配置主ID */
        public static final int GAME_LIST = 39;
        /** 游戏频道配置详情ID */
        public static final int GAME_INDEX = 38;

        /** 时尚频道配置主ID */
        public static final int FASHION_LIST = 41;
        /** 时尚频道配置详情ID */
        public static final int FASHION_INDEX = 40;

        /** 精选频道列表配置ID */
        public static final int FEATURED_CHANNEL_LIST = 65;
        
    }

    /**
     * OVERLAY is 0 and FRAME 1 even though FRAME is listed first; the types cover 0 to 16 with no
     * gaps, so an int left at 0 reads as OVERLAY.
     */
    public interface TargetInfo {
        /** 页面 */
        public static final int TargetInfo_Type_FRAME = 1;

        /** 弹出层 */
        public static final int TargetInfo_Type_OVERLAY = 0;

        /** 播放 */
        public static final int TargetInfo_Type_PLAY = 2;

        /** 设置 */
        public static final int TargetInfo_Type_SETTING = 3;

        /** 搜索 */
        public static final int TargetInfo_Type_SEARCH = 4;

        /** 最近观看 */
        public static final int TargetInfo_Type_RECENTVIEW = 5;

        /** 收藏 */
        public static final int TargetInfo_Type_FAV = 6;

        /** 收藏列表 */
        public static final int TargetInfo_Type_LISTFAVS = 7;

        /** 过滤标签 */
        public static final int TargetInfo_Type_FILTER = 8;

        /** 对话框 */
        public static final int TargetInfo_Type_DIALOG = 9;

        /** 热门节目 */
        public static final int TargetInfo_Type_HOTPROGRAMS = 10;

        /** 直播 */
        public static final int TargetInfo_Type_LIVE = 11;

        /** 检测版本更新 */
        public static final int TargetInfo_Type_CHECKUPDATE = 12;

        /** 启动其他应用程序 */
        public static final int TargetInfo_Type_LAUNCHAPP = 13;

        /** 应用多宫格 */
        public static final int TargetInfo_Type_LISTAPP = 14;

        /** 清空 */
        public static final int TargetInfo_Type_RESET = 15;

        /** 退出 */
        public static final int TargetInfo_Type_QUIT = 16;
    }

    // 平台类型
    interface PLATFORM {
        /**
         * Platform codes cover 5 to 10 with no gaps but are listed out of numeric order, and none
         * is below 5, so 0 matches no platform.
         */
        static final int ANDROID_PAD = 6;
        static final int ANDROID_PHONE = 8;
        static final int IPAD = 5;
        static final int IPHONE = 7;
        static final int WINDOWS_PHONE = 9;
        /**
         * Differs from CHANNELID.TV, which is 15; the interface name is what tells the two apart.
         */
        static final int TV = 10;
    };

    // CGI VERSION，版本不同数据格式可能不同
    interface CGI_VERSION {
        /**
         * 默认CGI版本
         */
        public static final int DEFAULT_CGI_VERSION = 20500;
        /**
         * Each name spells its own value (CGI_VERSION_20600 is 20600), so a name and its number
         * have to change together.
         */
        public static final int CGI_VERSION_20600 = 20600;
        public static final int CGI_VERSION_20700 = 20700;
        /**
         * CGI_VERSION_2 and CGI_VERSION_10004 are below DEFAULT_CGI_VERSION (20500), while 20600
         * to 32000 are above it, so in a numeric comparison these two sort below the default.
         */
        public static final int CGI_VERSION_2 = 2;

        /**
         * 30000 to 30300 step by 100, and 32000 is the largest version here.
         */
        public static final int CGI_VERSION_30000 = 30000;
        public static final int CGI_VERSION_30100 = 30100;

        public static final int CGI_VERSION_30200 = 30200;

        public static final int CGI_VERSION_30300 = 30300;

        public static final int CGI_VERSION_32000 = 32000;

        public static final int CGI_VERSION_10004 = 10004;
    }

}
