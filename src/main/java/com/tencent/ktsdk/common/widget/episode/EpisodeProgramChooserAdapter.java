/*
 * Pages programme videos four at a time and binds each item to its video's title, marking the one
 * at the playing index. setVideoList must run before the list asks for views, because getView
 * reads titles from the stored list.
 */
package com.tencent.ktsdk.common.widget.episode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.widget.PageAdapter;

import java.util.ArrayList;

/**
 * Programmes by title (a variety show's issues), a few to a page; the one that plays shows in
 * the playing colour.
 */
public class EpisodeProgramChooserAdapter extends PageAdapter {
    public static final int PAGE_SIZE = 4;

    /** The item view's tag: its centre view and the programme's index in the whole list. */
    public static class ViewHolder {
        public View centerView;
        public int position;
    }

    private final Context mContext;
    private ArrayList<Video> mVideos = new ArrayList<Video>();
    private int mPlayingIndex = -1;

    public EpisodeProgramChooserAdapter(Context context) {
        mContext = context;
        setPageSize(PAGE_SIZE);
    }

    /**
     * Keeps the list itself and passes its size on as the total count.
     */
    public void setVideoList(ArrayList<Video> videos, int playingIndex) {
        mVideos = videos;
        mPlayingIndex = playingIndex;
        setTotalCount(videos.size());
    }

    public void setPlayingIndex(int playingIndex) {
        mPlayingIndex = playingIndex;
        // Redraws the page shown so the playing colour moves to the new index.
        notifyDataSetChanged();
    }

    public int getVideoIndex(int position) {
        // Page 1 with 4 per page and position 2 gives index 6.
        return getPageIndex() * getPageSize() + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a ViewHolder tag; recycled views keep theirs and are only rebound below.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            holder.centerView = EpisodeHListChooserView.createItemView(mContext);
            holder.centerView.setOnHoverListener(EpisodeNumChooserAdapter.HOVER_SELECTS);
            convertView = holder.centerView;
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = getVideoIndex(position);
        // The index must lie inside the list, so the page shown must not run past the list's end.
        Video video = mVideos.get(holder.position);
        EpisodeHListChooserView.bindItemView(mContext, (TextView) holder.centerView,
                video.title, holder.position == mPlayingIndex);
        return convertView;
    }
}
