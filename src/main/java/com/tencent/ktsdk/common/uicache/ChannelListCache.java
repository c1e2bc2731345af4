/*
 * Holds the current channel list and answers lookups against it. Lookups by channel id or topic id
 * scan in list order and return the first match. isChannelListExist gates every read, so a null
 * list and an empty list behave the same: lookups give null.
 */
package com.tencent.ktsdk.common.uicache;

import com.tencent.ktsdk.common.model.Channel;
import com.tencent.ktsdk.common.utils.QQLiveUtils;

import java.util.ArrayList;

public class ChannelListCache {
    
    private ArrayList<Channel> mChannelList;

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * in every lookup here.
     */
    public void setList(ArrayList<Channel> list){
        mChannelList = list;
    }
    
    /**
     * Linear scan returning the first entry whose channelId equals the argument. Entries whose
     * channelId QQLiveUtils.isEmpty rejects are skipped. A null argument never matches, because
     * equals(null) is false. Null is returned for a missing list, an empty list or no match.
     */
    public Channel getChannel(String channelId){
        Channel channel = null;
        if (isChannelListExist()) {
            for(int i = 0; i < mChannelList.size(); i++){
                channel = mChannelList.get(i);
                if(!QQLiveUtils.isEmpty(channel.channelId) && channel.channelId.equals(channelId)){
                    return channel;
                }
            }
            // no channel matched
            channel = null;
        }
        return channel;
    }
    
    /**
     * Same scan as getChannel, but it compares topicId. For example, with topic ids [null, "t1",
     * "t1"], asking for "t1" returns the second entry.
     */
    public Channel getChannelByTopicId(String topicId){
        Channel channel = null;
        if (isChannelListExist()) {
            for(int i = 0; i < mChannelList.size(); i++){
                channel = mChannelList.get(i);
                if(!QQLiveUtils.isEmpty(channel.topicId) && channel.topicId.equals(topicId)){
                    return channel;
                }
            }
            // no channel matched
            channel = null;
        }
        return channel;
    }

    /**
     * Both a null list and a zero-size list count as absent.
     */
    public boolean isChannelListExist() {
        return (null != mChannelList) && (0 != mChannelList.size());
    }
    
    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public ArrayList<Channel> getChannelList() {
        return mChannelList;
    }

    /**
     * Builds a new list on each call that holds only the entries whose hide flag is false, in
     * their original order. It returns null when no list exists, and an empty list when every
     * entry is hidden.
     */
    public ArrayList<Channel> getVisibleChannelList(){
        ArrayList<Channel> channelList = null;
        if(!isChannelListExist()){
            channelList = null;
        }else{
            channelList = new ArrayList<Channel>();
            for(int i = 0; i < mChannelList.size(); i++){
                if(mChannelList.get(i).hide == false){
                    channelList.add(mChannelList.get(i));
                }
            }
        }
        return channelList;
    }
}
