/*
 * Feeds a horizontal list with one row per definition key, showing the name looked up in mDefMap
 * and highlighting the row at mSelectedPosition with a check image and a different background and
 * text color. getView builds each row in code on first use, sized so that seven items fit across
 * the screen, stores a ViewHolder as its tag and reuses it later; setData then restyles the row
 * for its position every time. Only setDefinitionList triggers a redraw, so after setDefinitionMap
 * or setSelection the caller must refresh the list itself. Hover enter and exit set and clear the
 * hovered view's selected state.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.AbsHListView;

import java.util.ArrayList;
import java.util.Map;

public class DefinitionAdapter extends BaseAdapter implements View.OnHoverListener {

    private Context mContext = null;

    /**
     * Definition keys in display order; row positions index into this list.
     */
    private ArrayList<String> mDefList = null;
    /**
     * The value -1 means no row is highlighted.
     */
    private int mSelectedPosition = -1;
    private Map<String, String> mDefMap = null;
    /**
     * Holder of the row most recently built or bound by getView, overwritten on every call.
     */
    private ViewHolder vh = null;

    public DefinitionAdapter(Context context) {
        mContext = context;
    }
    /**
     * 设置清晰度列表
     * @param list a list of available video definition strings
     */
    public void setDefinitionList(ArrayList<String> list) {
        mDefList = list;
        notifyDataSetChanged();
    }
    /**
     * get a list of definition strings
     * @return available definition list
     */
    public ArrayList<String> getDefinitionList() {
        return mDefList;
    }
    /**
     * set (key, value) pair for all definition
     * @param defMap definition map, key = definition string, value = definition name
     */
    public void setDefinitionMap(Map<String, String> defMap) {
        // Does not call notifyDataSetChanged, so rows already shown keep their old names until the
        // list redraws.
        mDefMap = defMap;
    }
    /**
     * get (key, value) pair for all definition
     * @return definition map, key = definition string, value = definition name
     */
    public Map<String, String> getDefinitionMap() {
        return mDefMap;
    }
    /**
     * set selected position
     * @param pos selected position
     */
    public void setSelection(int pos) {
        // Like setDefinitionMap, this does not redraw rows already shown.
        mSelectedPosition = pos;
    }
    /**
     * get selected position
     * @return selected position
     */
    public int getSelection() {
        return mSelectedPosition;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so setData is reached only once a list is set.
        return (mDefList != null) ? mDefList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mDefList != null) ? mDefList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // The screen size comes from the default display, and only its width feeds the item
            // width below.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            //TODO 目前是横屏，因此返回为x坐标，当竖屏时应该为y坐标
            int winWidth = size.x;

            convertView = new LinearLayout(mContext);
            ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
            AbsHListView.LayoutParams HLVParams = new AbsHListView.LayoutParams(
                    AbsHListView.LayoutParams.WRAP_CONTENT, AbsHListView.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) convertView).setLayoutParams(HLVParams);

            //获取margin值
            int margin_left = mContext.getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(mContext, "kttv_common_player_menu_margin_left"));
            //获取padding值
            int Item_Space = mContext.getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(mContext, "kttv_common_item_video_player_menu_padding_width"));
            //获取每一个item的高度值
            int dimen_episode_item_height = mContext.getResources().getDimensionPixelSize(
                    ResHelper.getDimenResIDByName(mContext, "kttv_common_video_clarity_menu_item_height"));
            //计算item宽度
            //宽度 = (窗口宽度 - 菜单左右margin - item之间的padding*14)/7
            int dimen_episode_item_width = (winWidth-margin_left*2 - Item_Space*14)/7;
            // With winWidth 1920, margin_left 90 and Item_Space 10, the item width above is (1920
            // - 180 - 140) / 7 = 228 px after integer division; mLeft is 0, so both side spacer
            // views get zero width and take no space.
            int mLeft = 0;
            vh = new ViewHolder();
            LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                    mLeft,
                    dimen_episode_item_height);
            vh.leftPadding = new View(mContext);
            vh.leftPadding.setLayoutParams(LLParams);
            vh.rightPadding = new View(mContext);
            vh.rightPadding.setLayoutParams(LLParams);
            vh.centerView = new LinearLayout(mContext);
            // The visible item has a fixed width and the menu item height, and it centers the
            // check image and the text.
            LinearLayout.LayoutParams LLParams1 = new LinearLayout.LayoutParams(
                    dimen_episode_item_width,
                    dimen_episode_item_height);
            vh.centerView.setOrientation(LinearLayout.HORIZONTAL);
            vh.centerView.setLayoutParams(LLParams1);
            vh.centerView.setGravity(Gravity.CENTER);

            vh.defText = new TextView(mContext);
            vh.selectImage = new ImageView(mContext);
            // The image is added before the text, so the check mark sits to the left of the name.
            vh.centerView.addView(vh.selectImage);
            vh.centerView.addView(vh.defText);

            ((LinearLayout) convertView).addView(vh.leftPadding);
            ((LinearLayout) convertView).addView(vh.centerView);
            ((LinearLayout) convertView).addView(vh.rightPadding);
            convertView.setTag(vh);
        } else {
            // A recycled row already holds its child views, so only its data and style are redone
            // in setData.
            vh = (ViewHolder) convertView.getTag();
        }
        setData(convertView, vh, position);
        return convertView;
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {

        // Only hover enter and exit are handled, and returning false does not consume the event.
        int action = motionEvent.getAction();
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

    /**
     * Caches the child views of one row; position records which list index the row last showed.
     */
    public static class ViewHolder {
        public int position;
        private View leftPadding;
        private TextView defText;
        private ImageView selectImage;
        private View rightPadding;
        public LinearLayout centerView;
    }

    public void setData(View view, ViewHolder vh, int pos) {
        // Both mDefList and mDefMap must be set before rows are drawn; a key missing from the map
        // gives null text.
        if (mDefList.size() > 0) {
            String cuttentItem = mDefList.get(pos);
            vh.defText.setText(mDefMap.get(cuttentItem));
            vh.defText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                            "kttv_common_video_player_menu_text_size")));
            vh.position = pos;
            // Both branches set visibility, padding, text color and background, so a recycled row
            // never keeps the look of the row it last showed.
            if (pos == mSelectedPosition) {
                vh.selectImage.setVisibility(View.VISIBLE);
                vh.selectImage.setImageResource(ResHelper.getDrawableResIDByName(mContext,
                        "kttv_common_sel_player_definition_select"));
                // The padding is in pixels. Unselected rows reset it to zero.
                vh.defText.setPadding(8, 0, 0, 0);
                vh.centerView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext,
                        "kttv_common_sel_player_definition_select_item_bg"));
                vh.defText.setTextColor(
                        mContext.getResources().getColorStateList(ResHelper.getDrawableResIDByName(
                                mContext, "kttv_common_sel_player_episode_text_playing")));
                vh.selectImage.setOnHoverListener(this);
            } else {
                vh.selectImage.setVisibility(View.GONE);
                vh.defText.setPadding(0, 0, 0, 0);
                vh.defText.setTextColor(mContext.getResources().getColorStateList(
                        ResHelper.getDrawableResIDByName(mContext,
                                "kttv_common_sel_detail_episode_text_btn_fg")));
                vh.centerView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext,
                        "kttv_common_sel_player_definition_single_item_bg"));
            }
            // Hover listeners are set on every bind, so hovering the box or the text toggles its
            // selected state.
            vh.centerView.setOnHoverListener(this);
            vh.defText.setOnHoverListener(this);
        }
    }
}
