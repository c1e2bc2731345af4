package com.tencent.tads.main;

import java.util.ArrayList;

/**
 * Created per channel by AdManager.getChannelAdLoader through a String constructor.
 */
public interface IChannelAdLoader {
	/**
	 * get channel.
	 * @return String channel
	 * */
	String getChannel();
	
	/**
	 * clear inner states.
	 * */
	void clear();
	
	/**
	  * get stream ad.
	  * @param loid
	  * @param defaultPos
	  * @return ITadOrder
	  * */
	ITadOrder getStreamAd(int loid, int defaultPos);

	/**
	 * get stream ads.
	 * */
	ArrayList<ITadOrder> getStreamAds();
	
	void doStreamPv();
}
