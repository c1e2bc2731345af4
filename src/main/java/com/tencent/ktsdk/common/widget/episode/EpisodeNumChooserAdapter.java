package com.tencent.ktsdk.common.widget.episode;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.widget.PageAdapter;

import java.util.ArrayList;

/**
 * Episodes by number (1, 2, 3 ...), one page of them at a time; the episode that plays shows in
 * the playing colour.
 */
public class EpisodeNumChooserAdapter extends PageAdapter {
    public static final int PAGE_SIZE = 10;

    /** The item view's tag: its centre view and the episode's index in the whole list. */
    public static class ViewHolder {
        public View centerView;
        public int position;
    }

    private final Context mContext;
    private int mPlayingIndex = -1;

    public EpisodeNumChooserAdapter(Context context) {
        mContext = context;
        setPageSize(PAGE_SIZE);
    }

    public void setVideoList(ArrayList<Video> videos, int playingIndex) {
        mPlayingIndex = playingIndex;
        setTotalCount(videos.size());
    }

    public void setPlayingIndex(int playingIndex) {
        mPlayingIndex = playingIndex;
        notifyDataSetChanged();
    }

    /** The index in the whole list of the item at a position of the page shown. */
    public int getVideoIndex(int position) {
        return getPageIndex() * getPageSize() + position;
    }

    protected String getItemText(int index) {
        return String.valueOf(index + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            holder.centerView = EpisodeHListChooserView.createItemView(mContext);
            holder.centerView.setOnHoverListener(HOVER_SELECTS);
            convertView = holder.centerView;
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = getVideoIndex(position);
        EpisodeHListChooserView.bindItemView(mContext, (TextView) holder.centerView,
                getItemText(holder.position), holder.position == mPlayingIndex);
        return convertView;
    }

    static final View.OnHoverListener HOVER_SELECTS = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                v.setSelected(false);
            }
            return false;
        }
    };
}
