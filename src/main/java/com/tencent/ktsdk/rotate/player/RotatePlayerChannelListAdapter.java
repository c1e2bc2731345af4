/*
 * List adapter that renders channels as rows built in code. Each row is a vertical LinearLayout
 * wrapping a fixed-height FrameLayout that holds a faint top line, a marquee channel title and a
 * top-right badge image. getView builds a row once, keeps its children in a ViewHolder stored as
 * the view tag, and then setData fills it for the position. The selected position, set from
 * outside, changes the title's color list and right padding. Hover events toggle the selected
 * state of the row container and the title. Badge pictures load through the shared
 * RotateEngineManager image loader.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnHoverListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.rotate.widget.TVImageView;

import java.util.ArrayList;

public class RotatePlayerChannelListAdapter extends BaseAdapter implements OnHoverListener {

    private Context mContext = null;// 上下文
    private ArrayList<RotatePlayerChannelInfo> mChannelList = null;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int mSelectedPosition = -1;
    /**
     * A single field reused across getView calls; it holds the holder of whichever row was bound
     * last.
     */
    private ViewHolder vh = null;

    public RotatePlayerChannelListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits by the caller appear once
     * the data set is next notified.
     */
    public void setChannelList(ArrayList<RotatePlayerChannelInfo> channelList) {
        this.mChannelList = channelList;
        notifyDataSetChanged();
    }

    public ArrayList<RotatePlayerChannelInfo> getChannelList() {
        return mChannelList;
    }

    /**
     * Does not notify the data set, so the highlight changes only when rows are next bound.
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
    }

    public int getSelection() {
        return mSelectedPosition;
    }

    public static class ViewHolder {
        private TextView channelNameText;
        public FrameLayout centerView;// 中间部分容器
        private TVImageView tagIcon;// 频道右上角标频道信息
        private ImageView keyImageView;
        /**
         * Records which item the row last showed.
         */
        public int position;
    }

    @Override
    public int getCount() {
        return (mChannelList != null ? mChannelList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException; null is returned only when no
        // list is set.
        return (mChannelList != null ? mChannelList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row was offered, so the whole tree is built;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = new LinearLayout(mContext);
            ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
            android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ((LinearLayout) convertView).setLayoutParams(lp);

            Resources res = mContext.getResources();
            // Sizes come from dimension resources looked up by name at run time.
            int itemHeight = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_channel_item_height"));
            int itemWidth = LayoutParams.MATCH_PARENT;
            int marginLeft = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_channelId_margin_left"));
            int marginTop = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_menu_margin_top"));
            // The badge is a square whose side reuses the menu item height dimension.
            int tagWidth = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_menu_item_height"));
            vh = new ViewHolder();

            vh.centerView = new FrameLayout(mContext);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            vh.centerView.setLayoutParams(flp);

            vh.channelNameText = new TextView(mContext);
            vh.channelNameText.setPadding(marginLeft, 0, marginLeft, 0);
            vh.channelNameText.setGravity(Gravity.CENTER_VERTICAL);
            vh.channelNameText.setSingleLine();
            vh.channelNameText.setHorizontallyScrolling(true);
            // A marquee scrolls only while the TextView is selected or focused, and onHover
            // supplies that by selecting the title.
            vh.channelNameText.setEllipsize(TruncateAt.MARQUEE);

            vh.tagIcon = new TVImageView(mContext);
            FrameLayout.LayoutParams flp_img = new FrameLayout.LayoutParams(tagWidth, tagWidth);
            flp_img.gravity = Gravity.RIGHT | Gravity.TOP;
            vh.tagIcon.setLayoutParams(flp_img);
            View line = new View(mContext);
            // A 1-pixel white line at 40% alpha; it is added first so the title and badge draw
            // over it.
            FrameLayout.LayoutParams flp_line = new FrameLayout.LayoutParams(itemWidth, 1);
            line.setLayoutParams(flp_line);
            line.setBackgroundColor(Color.WHITE);
            line.setAlpha((float) 0.4);
            vh.centerView.addView(line);
            vh.centerView.addView(vh.channelNameText);
            vh.centerView.addView(vh.tagIcon);
            ((LinearLayout) convertView).addView(vh.centerView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        setData(convertView, vh, position);
        return convertView;
    }

    /**
     * 设置数据
     */
    public void setData(View convertView, ViewHolder vh, final int pos) {

        // setData is public: with no list set this throws NullPointerException, and pos must lie
        // inside the list.
        if (mChannelList.size() > 0) {
            RotatePlayerChannelInfo channel = mChannelList.get(pos);
            vh.channelNameText.setText(channel.getChannelTitle());
            // The dimension is already in pixels, so the size is applied as raw pixels to avoid
            // scaling it twice.
            vh.channelNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                    ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_32sp")));
            vh.position = pos;

            // Only the first payment entry is consulted, and with no entries or an empty picture
            // URL the badge is hidden. Both branches set visibility because a recycled row may
            // still show the previous channel's badge.
            if (channel.getPayList() != null && channel.getPayList().size() > 0
                    && !TextUtils.isEmpty(channel.getPayList().get(0).getBidPic())) {
                vh.tagIcon.setVisibility(View.VISIBLE);
                 vh.tagIcon.setImageUrl(channel.getPayList().get(0).getBidPic(),
                 RotateEngineManager.getInstance(mContext).getImageLoader());
            } else
                vh.tagIcon.setVisibility(View.GONE);

            Resources res = mContext.getResources();
            int marginLeft = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_channelId_margin_left"));
            int marginTop = res.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_rotate_player_menu_margin_top"));

            // Example: with marginLeft 20 and marginTop 10, the selected row's right padding is 20
            // + 10 + 10 = 40 px against 20 px for other rows. Color and padding are set in both
            // branches so recycled rows are reset.
            if (pos == mSelectedPosition) {

                vh.channelNameText.setTextColor(mContext.getResources().getColorStateList(
                        ResHelper.getDrawableResIDByName(mContext, "kttv_rotate_player_text_color")));
                vh.channelNameText.setPadding(marginLeft, 0, marginLeft + marginTop + 10, 0);
            } else {
                // An opaque near-white ARGB color for unselected rows.
                vh.channelNameText.setTextColor(0xfffefefe);
                vh.channelNameText.setPadding(marginLeft, 0, marginLeft, 0);
            }
            // Listeners are set on every bind; setting them again replaces the same listener.
            vh.centerView.setOnHoverListener(this);
            vh.channelNameText.setOnHoverListener(this);
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        int action = 0;
        action = event.getAction();

        // Other hover actions such as moves are ignored. Returning false leaves the event
        // unconsumed, so the view's own hover handling still runs.
        switch (action) {
        case MotionEvent.ACTION_HOVER_ENTER:
            view.setSelected(true);
            break;
        case MotionEvent.ACTION_HOVER_EXIT:
            view.setSelected(false);
            break;
        }
        return false;
    }
}
