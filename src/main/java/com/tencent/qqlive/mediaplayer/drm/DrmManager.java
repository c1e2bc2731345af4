/*
 * Registers the device with an Android DRM engine and acquires playback rights through one
 * process-wide DrmManagerClient, reporting each outcome as an integer status to a single listener.
 * getInstance lazily builds the singleton, and its constructor installs info, error and event
 * listeners on the client. registerDrm and requestRights each send a DrmInfoRequest built from the
 * fixed DRM info string, then process the returned DrmInfo. These calls post failures immediately,
 * while success arrives later through the event listener, which also sets the registered flag.
 * Every status goes through a Handler on the main looper, so the listener is called on that
 * thread.
 */
package com.tencent.qqlive.mediaplayer.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmManagerClient.OnErrorListener;
import android.drm.DrmManagerClient.OnEventListener;
import android.drm.DrmManagerClient.OnInfoListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.MainThreadUtil;

/**
 * 
 * DRM管理类.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class DrmManager {
	/**
	 * DRM注册回调接口
	 * status: 1 注册成功, 2 注册失败, 3 授权成功, 4 授权失败, 5 注册授权失败
	 */
    public interface DrmStatusListener{
        /**
         * Called on the main-looper thread with the code that was posted to the handler.
         */
        public void onDrmResult(DrmManager mgr, int status);
    }
    
    private static final String LOG_TAG = "MediaPlayerMgr";
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DrmManager instance = null;
    private DrmManagerClient drmClient;
    /**
     * Read when each status message is handled rather than when it is posted, so a listener set
     * after a call but before its message runs still gets the result; null means results are only
     * logged.
     */
    private DrmStatusListener listener;
    /**
     * Set to true only by a processed registration event and never reset.
     */
    private boolean registered = false;
 

    // 默认的DRM信息
	private final String drmInfoStr =
			"METHOD=SAMPLE-AES,VDECFORMAT=h264-f,KEYFORMATVERSIONS=1,KEYFORMAT=chinadrm,OPERATOR=examplecorp,MIMETYPE=application/vnd.unitend.drm,IV=000102030405060708090A0B0C0D0E0F,CONTENTID=20160223,URI=udrm://203.0.113.10:443/udrmservice/services/UdrmSysWS.UdrmSysWSHttpSoap12Endpoint/";
    private String streamUrl = "http://192.168.127.234:80/h264/z.m3u8";

    /**
     * Bound to the main looper; every status is posted here with zero delay, so it runs after the
     * current main-thread work rather than inside the DRM callback.
     */
    private Handler handler;
    
    /**
     * Sets up the same status handler but never calls initEngines, so drmClient stays unset on an
     * instance made this way.
     */
    private DrmManager(){
        handler = new Handler(MainThreadUtil.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				// Each code from 1 to 5 is logged and forwarded to the listener unchanged.
				switch(msg.what){
				case 3: // 授权成功
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM授权成功." );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 3 );
		        	}
					break;
				case 4: // 授权失败
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM授权失败." );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 4 );
		        	}
					break;
				case 2: // 注册失败
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM注册失败" );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 2 );
		        	}
					break;
				case 1: // 注册成功
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM注册成功" );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 1 );
		        	}
					break;
				case 5: // 注册授权失败
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM注册授权失败." );
					if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 5 );
		        	}
					break;
				// Any other message code is reported as 5, the combined failure status.
				default:
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM注册授权失败." );
					if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 5 );
		        	}
					break;
				}
			}
        	
        };
    }
    
    /**
     * 构造函数
     * @param context
     */
    private DrmManager(Context context){
        // The handler must exist before initEngines runs, because the client listeners installed
        // there post to it.
        handler = new Handler(MainThreadUtil.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 3: // 授权成功
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM授权成功." );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 3 );
		        	}
					break;
				case 4: // 授权失败
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM授权失败." );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 4 );
		        	}
					break;
				case 2: // 注册失败
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM注册失败" );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 2 );
		        	}
					break;
				case 1: // 注册成功
					Logger.log("DrmManager.java", 0,
							40, LOG_TAG, "DRM注册成功" );
		        	if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 1 );
		        	}
					break;
				case 5: // 注册授权失败
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM注册授权失败." );
					if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 5 );
		        	}
					break;
				default:
		        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "DRM注册授权失败." );
					if(listener!=null){
		        		listener.onDrmResult(DrmManager.this, 5 );
		        	}
					break;
				}
			}
        	
        };
        // Creates the client and wires its listeners to the handler built just above.
        initEngines(context);
    }
    
    /**
     * 获取DrmManager对象实例的方法。
     * @return DrmManager对象实例。
     */
    public static DrmManager getInstance(){
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if(instance == null){
            synchronized(DrmManager.class){
                if(instance == null){
                    // Built with the application context, once for the class's lifetime.
                    instance = new DrmManager(TencentVideo.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    /**
     * Creates the client, logs the available engine names and installs the three listeners; it
     * always returns 0.
     */
    private int initEngines(Context context){
        drmClient = new DrmManagerClient(context);
        String[] engines = null;
        Logger.log("DrmManager.java", 0,
        		40, LOG_TAG, "**************** begin drm engines ****************");
        // The loop below reads engines.length without a null check.
        engines = drmClient.getAvailableDrmEngines();
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<engines.length; i++){
        	Logger.log("DrmManager.java", 0,
	        		40, LOG_TAG, "engines["+i+"]: " + engines[i]);
        	// Collects the engines into one block, logged after the per-engine lines; for example,
        	// two engines a and b give "engines[0]:a\nengines[1]:b\n".
        	sb.append("engines[" + i + "]:" + engines[i] + "\n");
        }
        Logger.log("DrmManager.java", 0,
        		40, LOG_TAG, sb.toString() );
        Logger.log("DrmManager.java", 0,
        		40, LOG_TAG, "**************** end drm engines ****************");
        
        // Info events are only logged and post no status.
        drmClient.setOnInfoListener(new OnInfoListener(){
			@Override
			public void onInfo(
					DrmManagerClient client,
					DrmInfoEvent info) {
	        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "drm manger client, drm info event: ");
	        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "info unigueid: " + info.getUniqueId());
	            Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "info type: " + info.getType());
	            Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "info message: " + info.getMessage());
			}
        });
        
        // Every error event is reported as status 5, whatever its type.
        drmClient.setOnErrorListener(new OnErrorListener(){
			@Override
			public void onError(
					DrmManagerClient client,
					DrmErrorEvent error) {
				Logger.log("DrmManager.java", 0,
		        		10, LOG_TAG, "drm manger client, drm info event: " );
	        	Logger.log("DrmManager.java", 0,
		        		10, LOG_TAG, "   error unigueid: " + error.getUniqueId() );
	            Logger.log("DrmManager.java", 0,
		        		10, LOG_TAG, "error type: " + error.getType() );
	            Logger.log("DrmManager.java", 0,
		        		10, LOG_TAG, "error message: " + error.getMessage() );
	            Logger.log("DrmManager.java", 0,
		        		10, LOG_TAG, "DRM注册授权失败" );
	        	handler.sendEmptyMessageDelayed( 5, 0 );
	            
			}
        });
        
        // Successful registration and rights acquisition are reported only from here.
        drmClient.setOnEventListener(new OnEventListener(){
			@Override
			public void onEvent(
					DrmManagerClient client,
					DrmEvent event) {
				Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "drm manger client, drm info event: ");
		        
	        	int eventType = event.getType();
	        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "   event unigueid: " + event.getUniqueId() );
	        	Logger.log("DrmManager.java", 0,
		        		40, LOG_TAG, "    event type: " + eventType );

	        	// Event types other than a processed DrmInfo are only logged.
	        	if(DrmEvent.TYPE_DRM_INFO_PROCESSED==eventType){
		        	String statusstr = null;
		        	DrmInfo drmInfoStatus =(DrmInfo) event.getAttribute(DrmEvent.DRM_INFO_OBJECT);
	            	
	            	// When the event carries no DrmInfo, the method returns without posting any
	            	// status, so the listener hears nothing for this event.
	            	if(null==drmInfoStatus){
	    	        	Logger.log("DrmManager.java", 0,
		    	        		40, LOG_TAG, "event: drm info failed." );
	                    return ;
	                }
					// The data bytes are decoded with the platform default charset for logging
					// only.
					Logger.log("DrmManager.java", 0,
								40, LOG_TAG, "event: status < infoType=" +
												   drmInfoStatus.getInfoType() + "; mimeType=" + 
												   drmInfoStatus.getMimeType() + "; data=" +
												   new String(drmInfoStatus.getData()) + " >");
					// The processed info type picks the outcome: registration gives 1, rights
					// acquisition gives 3, and anything else gives 5.
					switch(drmInfoStatus.getInfoType()){
						case DrmInfoRequest.TYPE_REGISTRATION_INFO:
							statusstr="DRM注册成功";
							Logger.log("DrmManager.java", 0,
									40, LOG_TAG, statusstr );
							// Set before posting, so by the time the listener handles status 1,
							// isRegistered already returns true.
							registered = true;
							handler.sendEmptyMessageDelayed(1, 0 );
			        	    Logger.log("DrmManager.java", 0,
			        		    		40, LOG_TAG, "drminfo: register success." );
							break;
							
						case DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO:
							statusstr="DRM授权成功";
			        	    Logger.log("DrmManager.java", 0,
	        		    		40, LOG_TAG, statusstr  );
			        	    handler.sendEmptyMessageDelayed(3, 0 );
			        	    Logger.log("DrmManager.java", 0,
		        		    		40, LOG_TAG, "drminfo: right success." );
							break;
							
						default:
			        	    handler.sendEmptyMessageDelayed(5, 0 );
			        	    Logger.log("DrmManager.java", 0,
		        		    		10, LOG_TAG, "drminfo: unkonw." );
							break;
					}
	        	}
			}
        });
        return 0;
    }
    
    /**
     * DRM注册。
     */
    public void registerDrm(){
    	// Acquiring and processing run synchronously, but only failures are posted from here;
    	// success comes later as status 1 from the event listener.
    	DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
    			DrmInfoRequest.TYPE_REGISTRATION_INFO,
    			"application/vnd.unitend.drm");
        
    	Logger.log("DrmManager.java", 0,
    			40, LOG_TAG, "drminfo:"+drmInfoStr);
        // The whole default info string is sent under the DRM_INFO key.
        drmInfoRequest.put("DRM_INFO", drmInfoStr);
		Logger.log("DrmManager.java", 0,
				40, LOG_TAG, "开始注册");
        DrmInfo drmInfo = drmClient.acquireDrmInfo(drmInfoRequest);
        if(drmInfo!=null){
        	Logger.log("DrmManager.java", 0,
        			40, LOG_TAG, "drminfo: register, infotype=" + drmInfo.getInfoType() );
        	Logger.log("DrmManager.java", 0,
        			40, LOG_TAG, "drminfo: register, mimetype=" + drmInfo.getMimeType() );
        	Logger.log("DrmManager.java", 0,
        			40, LOG_TAG, "drminfo: register, data=" + new String(drmInfo.getData()) );
	
        	// These two attributes are added to the returned DrmInfo before it is handed back for
        	// processing.
        	drmInfo.put("MACADDR", "test");
        	drmInfo.put("DEVICENAME", "test");
        	
        	// ERROR_NONE only means the client accepted the info; no status is posted on this
        	// branch.
        	if(DrmManagerClient.ERROR_NONE == drmClient.processDrmInfo(drmInfo)){
        		Logger.log("DrmManager.java", 0,
        				40, LOG_TAG, "drminfo: register apply success." );
        	}else{
        		handler.sendEmptyMessageDelayed(5, 0 );
        		Logger.log("DrmManager.java", 0,
        				10, LOG_TAG, "drminfo: register apply failed." );
        	}
        }else{
    		Logger.log("DrmManager.java", 0,
    				10, LOG_TAG, "drminfo: register acquire drm info failed." );
    		// A null DrmInfo from the engine ends registration with status 5.
    		handler.sendEmptyMessageDelayed(5, 0 );
        }
    }
    
    /**
     * DRM请求授权。
     * @param playTask 播放的信息。
     */
    public void requestRights(PlayTask playTask){
        // A null task gets status 5 at once, without touching the client.
        if(playTask==null){
        	Logger.log("DrmManager.java", 0,
        			10, LOG_TAG, "videoInfo is null." );
            handler.sendEmptyMessageDelayed( 5, 0 );
            return ;
        }
        
        DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
            DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
            "application/vnd.unitend.drm");

        // The regex matches the key and its word-character value up to the comma after it, and
        // swaps in the task's id; for example, "...,CONTENTID=abc,URI=..." with id 42 becomes
        // "...,CONTENTID=42,URI=...".
        String drmRightRequestStr = drmInfoStr.replaceFirst(
        	"CONTENTID=\\w+,",
        	"CONTENTID="+playTask.getContentId()+",");
  		Logger.log("DrmManager.java", 0,
		    		40, LOG_TAG, "drmRightRequestStr = " + drmRightRequestStr );
  		
        drmInfoRequest.put("DRM_INFO", drmRightRequestStr);
        
        Logger.log("DrmManager.java", 0,
        			40, LOG_TAG, "开始授权." );
        // Same acquire-then-process pattern as registerDrm, but the request type is rights
        // acquisition.
        DrmInfo drmInfo = drmClient.acquireDrmInfo(drmInfoRequest);
        if(drmInfo!=null){    		
    		Logger.log("MediaPlayerMgr", "drminfo: right, infotype=" + drmInfo.getInfoType() );
    		Logger.log("MediaPlayerMgr", "drminfo: right, mimetype=" + drmInfo.getMimeType() );
    		Logger.log("MediaPlayerMgr", "drminfo: right, data=" + new String(drmInfo.getData()) );
        
        	// On ERROR_NONE, status 3 is left to the event listener.
        	if(DrmManagerClient.ERROR_NONE == drmClient.processDrmInfo(drmInfo)){
        		Logger.log("DrmManager.java", 0,
        				10, LOG_TAG, "drminfo: right apply success." );
        	}else{
        		handler.sendEmptyMessageDelayed( 5, 0 );
        		Logger.log("DrmManager.java", 0,
        				10, LOG_TAG, "drminfo: right apply failed." );
        	}	
        }else{
       		Logger.log("DrmManager.java", 0,
       				10, LOG_TAG, "drminfo: right acquire drm info failed." );
       		// A null DrmInfo from the engine ends the rights request with status 5.
       		handler.sendEmptyMessageDelayed( 5, 0 );
        }
    }
    
    /**
     * 返回是否注册成功。
     * @return 是否注册成功。
     */
    public boolean isRegistered(){
    	// Reflects only whether a registration event has been processed, not whether rights were
    	// granted.
    	return registered;
    }
    
    /**
     * 设置注册监听器。
     * @param listener DrmStatusListener对象实例。
     */
    public void setListener(DrmStatusListener listener){
    	// Replaces any earlier listener, so only one receives results.
    	this.listener = listener;
    }
}
