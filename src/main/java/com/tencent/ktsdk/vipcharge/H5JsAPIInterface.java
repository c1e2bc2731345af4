package com.tencent.ktsdk.vipcharge;

/**
 * Native callbacks for the H5 page. The log comment describes its argument as a string passed from
 * JS to the native side.
 */
public interface H5JsAPIInterface {

	/**
	 * 测试跟端交互
	 * @param msg JS传递给Native方的字符串参数，方便debug调试。
	 */
	void log(String msg);
	
	/**
	 * 当客户端选中优惠券购买时，回调该接口
	 */
	void onBuyWithTicket(String productId, String pColumnId);
	
	/**
	  * 该接口回调支付成功与否的结果。
	  * @param paySuccess 支付成功与否 0 成功
	  * @param errcode 错误码
	  */
	void onPay(String pagKey, int paySuccess, int errcode);

	/**
	 * Overload of onPay without the errcode argument.
	 */
	void onPay(String pagKey, int paySuccess);
    int writePayInfo(String memberInfo, int hasQQVIP, String qqvipInfo);
	/**
	  * H5发起开通VIP业务
	  */
	void startPay(int isPayOk);

	void cancel();
	
	/**
	  * H5主动请求VIP登录时调用
	  */
	void onlogin(String openId, String accessToken, String expireTime,String nickName,int status,String face,String mMd5);
	

	void startBind(int vipType);

	void onRegist();
	/**
	 * 当前页面打开播放页时，调用该函数
	 * @param playUrl 需要播放的url
	 * @param title 当前播放页的title
	 * 
	 * */
	void startPlayer(String playUrl,String title);
	void onQuickLogin(String loginType,int flag);
	/**
	 * 当前页面打开直播详情页时，调用该函数
	 * @param liveUri 直播地址
	 * */
	void startLiveDetail(String liveUri);
	/**
	 * 当前页面打开详情页时，调用该函数
	 * @param detailUri 详情页地址
	 * */
	void startDetail(String detailUri);
	/**
	 * 普通页面打开webview页面时，调用该函数
	 * @param URL 需要加载的URL地址
	 * */
	void jumpAppPage(int typeId, String URL);
	/**
	 * webview页面请求关闭并返回源界面时，调用该函数
	 * */
	void finishPage();
	/**
	 * webview页面请求关闭并返回源界面时，调用该函数
	 * h5，关闭并返回源界面
	 * 回调： 无
	 * */
	void closePage();
	void intoVipChPage(int mIsVipCh);
	/**
	 * 获取getActiveAccounts接口数据：月费用户账号
	 * */
	String getActiveAccounts(int callbackFn);
	/**
	 * 当事件详情界面需要进行事件预约通知时，调用该函数
	 * */
	void notify(int notifyType, int eventType, String pid,String jsonStr);
	
	void onScan();
	/**
	 * 上传日志
	 * @param strFileName 需要上传的日志文件名
	 * @param strUploadUrl 日志的上传地址
	 * */
	String uploadLog(String strFileName,String strUploadUrl);
	/**
	 * 是否支持webkit对应的flag
	 * */
	int getWebkeyFlag();
	
	void startSportsMatchActivity(String _title,String _mss0,String _index,String _subindex);
	/**
	 * Takes the same parameters as onBuyWithTicket, which is the variant called when a ticket is
	 * chosen for the purchase.
	 */
	void onBuy(String productId, String pColumnId);
	
	/**
	 * 获取设备的QUA信息
	 * */
	String getQUA();
	/**
	 * 获取设备的用户信息
	 * 
	 * */
	String getUserInfo();
	/**
	 * 获取应用信息
	 * 
	 * */
	String getAppInfo();
	/**
	 * 提示框
	 * @param strTitle 提示框标题
	 * @param strMsg 提示框信息
	 * */
	void MsgBox(String strTitle,String strMsg);
	/**
	 * 页面打开等待框
	 * 
	 * */
	void showLoading();
	/**
	 * 关闭打开等待框
	 * 
	 * */
	void hideLoading();
	/**
	 * 关闭加载页
	 * 
	 * */
	void Play();
	/**
	 * 关闭加载页,并显示Toast
	 * 
	 * */
	void Try();
	
	void h5PageReport(String url,String args);
	/**
	 * 启动背景音乐
	 * */
	void startBgMusic();
	/**
	 * 停止背景音乐
	 * */
	void stopBgMusic();
	/**
	 * tv 红包截屏回调到web
	 * */
	String screenCap(); 
	/**
	 * 显示Toast
	 * @param mess 提示信息
	 * */
	public void showToast(final String mess);
	
	/**
	 * Overload of Play that takes a message string.
	 */
	void Play(String mess);
	
	void notifySyncFollowList();
}
