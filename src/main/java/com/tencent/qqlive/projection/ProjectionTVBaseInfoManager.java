/*
 * Keeps the TV's base info (tvName, tvQrcode, tvGuid) for projection. It loads a cached copy from
 * SharedPreferences, broadcasts the name and QR string, and fetches a fresh copy from the server
 * through PostProtocolManager. getInstance builds the single instance and runs init, which reads
 * the cache and then calls sendQrcodeMsg to broadcast and start updateFromNet. The reply comes
 * back through onPostProtocolRequestFinish: a complete one sets isUpdate, is saved and is
 * rebroadcast, while a failed one is retried a limited number of times. getTVBaseInfoResponse is
 * the state all of these read and replace.
 */
package com.tencent.qqlive.projection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoResponse;
import com.tencent.qqlive.projection.utils.ProjectionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ProjectionTVBaseInfoManager implements IPostProtocolListener
{
	private static final String TAG = "ProjectionTVBaseInfoManager";
	private static ProjectionTVBaseInfoManager mInstance = null;
	
	/**
	 * Caps retries after failed requests; getTryCount counts them, so a run of failures makes at
	 * most 1 + 5 = 6 requests before stopping, until sendQrcodeMsg resets the count.
	 */
	private static final int MAX_GET_TRY_COUNT = 5;
	private int getTryCount = 0;
	private Context context;	
	/**
	 * Becomes true only after a reply with all three fields non-null; once it is set,
	 * sendQrcodeMsg stops triggering network fetches.
	 */
	private boolean isUpdate = false;
		
	/**
	 * Starts as an empty response so that sendQrcodeMsg can read its fields even when no cache
	 * exists.
	 */
	private GetTVBaseInfoResponse getTVBaseInfoResponse = new GetTVBaseInfoResponse();
	private Handler mUiHandler = new Handler(Looper.getMainLooper());
	private PostProtocolManager	postProtocolManager;

	/**
	 * Only the first caller's context is kept and init runs once; later context arguments are
	 * ignored. The method is synchronized, so concurrent first calls still build a single
	 * instance.
	 */
	public static synchronized ProjectionTVBaseInfoManager getInstance(Context context) {
		if(mInstance == null) {
			if(mInstance == null) {
				mInstance = new ProjectionTVBaseInfoManager();
				// context has to be set before init, because read and sendQrcodeMsg use it for
				// SharedPreferences and the broadcast.
				mInstance.context = context;
		    	mInstance.init();
			}
		}
		return mInstance;
	}

	/**
	 * read runs before sendQrcodeMsg so the first broadcast uses the cached values when they
	 * exist.
	 */
	private void init(){
		read();
		postProtocolManager = PostProtocolManager.getInstance();
		getTryCount = 0;
		sendQrcodeMsg();
	}
	
	public void updateFromNet(){
		ProjectionLog.i(TAG, "getTVBaseInfo updateFromNet");
		GetTVBaseInfoRequest getTVBaseRequest = new GetTVBaseInfoRequest();
		getTVBaseRequest.tvGuid = PostProtocolManager.getInstance().getTvInfo().tvGuid;
		getTVBaseRequest.tvQua = PostProtocolManager.getInstance().getTvInfo().tvQua;
		getTVBaseRequest.tvSkey = PostProtocolManager.getInstance().getTvInfo().tvName;
		
		ProjectionLog.i(TAG, "getCgiUrl:"+PostProtocolManager.getInstance().getCgiUrl());

		// This object is passed as the listener, so the result is delivered to
		// onPostProtocolRequestFinish.
		postProtocolManager.sendRequest(PostProtocolManager.getInstance().getCgiUrl(), 
				 ProjectionUtils.CGI_CONNECT_TIME_OUT, 
				 PostProtocolManager.createRequestId(),
				 getTVBaseRequest,
				 null,
				 null,
				 this);	
	}
	
	/**
	 * Turns the response into text for SharedPreferences. The Java serialization bytes are mapped
	 * one byte per char through ISO-8859-1, which keeps all 256 byte values, and the result is
	 * URL-encoded so the stored string is plain ASCII. deSerialization undoes these steps in
	 * reverse order.
	 */
	private String serialize(GetTVBaseInfoResponse tvBaseInfo) throws IOException{  
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);  
	    objectOutputStream.writeObject(tvBaseInfo);  
	    String serStr = byteArrayOutputStream.toString("ISO-8859-1");  
	    serStr = URLEncoder.encode(serStr, "UTF-8");  
	    objectOutputStream.close();  
	    byteArrayOutputStream.close();  
	    ProjectionLog.d("Porjection", "serialize str =" + serStr);  
	    return serStr; 
	}
	
	/**
	 * Must use the same two charsets as serialize; any other pairing alters the bytes and makes
	 * readObject fail.
	 */
	private GetTVBaseInfoResponse deSerialization(String str) throws IOException, ClassNotFoundException{  
		String redStr = URLDecoder.decode(str, "UTF-8");  
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(  
	            redStr.getBytes( "ISO-8859-1"));  
	    ObjectInputStream objectInputStream = new ObjectInputStream(  
	            byteArrayInputStream);  
	    GetTVBaseInfoResponse tvBaseInfo = (GetTVBaseInfoResponse) objectInputStream.readObject();  
	    objectInputStream.close();  
	    byteArrayInputStream.close();  
	    return tvBaseInfo;
	}
	
	/**
	 * Writes the cache under key tvBaseInfo in the projection preferences file. If serialization
	 * throws, commit still runs and the previously stored value is left as it was.
	 */
	public void save(){
		if(getTVBaseInfoResponse != null) {
			SharedPreferences sp = context.getSharedPreferences("projection", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			try {
				edit.putString("tvBaseInfo", serialize(getTVBaseInfoResponse));
			} catch (IOException e) {
				e.printStackTrace();				
			}
			edit.commit();
		}
	}
	
	/**
	 * When no entry is stored or decoding fails, the empty default response stays in place.
	 */
	private void read(){
		SharedPreferences sp = context.getSharedPreferences("projection", Context.MODE_PRIVATE);
		String qrcodeString = sp.getString("tvBaseInfo", null);
		if(qrcodeString != null) {
			try {
				getTVBaseInfoResponse = deSerialization(qrcodeString);
				ProjectionLog.i(TAG, "read qrcodeString:"+getTVBaseInfoResponse.tvName + " name:"+getTVBaseInfoResponse.tvQrcode);		
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}		
	}
	


	public GetTVBaseInfoResponse getGetTVBaseInfoResponse() {
		return getTVBaseInfoResponse;
	}

	public void setGetTVBaseInfoResponse(GetTVBaseInfoResponse getTVBaseInfoResponse) {
		this.getTVBaseInfoResponse = getTVBaseInfoResponse;
	}
	
	/**
	 * Fills a missing QR string with the TV GUID and a missing name with the TV name from
	 * PostProtocolManager, and broadcasts both when at least one is non-empty. Until a full reply
	 * has arrived, it also starts a fresh fetch with the retry count reset. Example: with an empty
	 * cache and a tvInfo that has a GUID but no name, qr_string carries the GUID and qr_name is
	 * empty or null.
	 */
	public void sendQrcodeMsg(){
		ProjectionLog.i(TAG, "sendQrcodeMsg qrcodeString:"+getTVBaseInfoResponse.tvName + " name:"+getTVBaseInfoResponse.tvQrcode);
		if(TextUtils.isEmpty(getTVBaseInfoResponse.tvQrcode)){
			getTVBaseInfoResponse.tvQrcode = PostProtocolManager.getInstance().getTvInfo().tvGuid;
		}		
		if(TextUtils.isEmpty(getTVBaseInfoResponse.tvName)){
			getTVBaseInfoResponse.tvName = PostProtocolManager.getInstance().getTvInfo().tvName;
		}	
		if(!TextUtils.isEmpty(getTVBaseInfoResponse.tvQrcode) || 
				!TextUtils.isEmpty(getTVBaseInfoResponse.tvName)){
			Intent i = new Intent();
			i.setAction("projection_qrcode_data");
			i.putExtra("qr_string", getTVBaseInfoResponse.tvQrcode);
			i.putExtra("qr_name", getTVBaseInfoResponse.tvName);	
			context.sendBroadcast(i);
		}
		
		if(isUpdate == false){
			getTryCount = 0;
			updateFromNet();
		}
	}

	@Override
	public void onPostProtocolRequestFinish(int taskid,
			int errCode, JceStruct request, JceStruct response) {

		// The task is cancelled by id before the result is handled, whatever the outcome.
		postProtocolManager.cancelRequest(taskid);
		if (errCode == 0) {
			if (response != null) {
				// The reply replaces the current info before it is checked, so an incomplete reply
				// stays in memory but is not saved, broadcast or marked as an update.
				setGetTVBaseInfoResponse((GetTVBaseInfoResponse) response);
				if (getGetTVBaseInfoResponse().tvGuid == null || 
						getGetTVBaseInfoResponse().tvName == null ||
						getGetTVBaseInfoResponse().tvQrcode == null) {
					ProjectionLog.e(TAG, "getTVBaseInfo para error");
					return;
				}
				// Set before sendQrcodeMsg so that the rebroadcast below does not start another
				// fetch.
				isUpdate = true;
				ProjectionLog.i(TAG, "getTVBaseInfo tvName:" + getGetTVBaseInfoResponse().tvName + " tvQrcode:" + getGetTVBaseInfoResponse().tvQrcode);
				save();
				sendQrcodeMsg();
			} else {			
				ProjectionLog.e(TAG, "getTVBaseInfo response is null");
			}
		}else{
			// Each retry waits 50 ms on the callback's thread; once the fifth retry has failed, no
			// more requests are made.
			if(getTryCount < MAX_GET_TRY_COUNT){
				getTryCount ++;
				ProjectionLog.e(TAG, "getTVBaseInfo errCode:" + errCode + " use default");
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateFromNet();
			}					
		}	
	}	
}
