/*
 * Shows a horizontal menu list built from string labels. initViews inflates a layout holding an
 * HListView. setList creates a single RotatePlayerMenuBaseAdapter the first time and then only
 * swaps its data. setSelectionInt keeps the list position and the adapter highlight in step. The
 * view also tracks whether the last input came from hover or from keys, and clears the selected
 * look left by the other mode when the mode switches.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.common.widget.AdapterView;
import com.tencent.ktsdk.common.widget.HListView;

import java.util.ArrayList;

public class RotatePlayerMenuBaseView extends RelativeLayout {
    private Context mContext = null;
    private HListView mHListView = null;
    private RotatePlayerMenuBaseAdapter mDataAdapter = null;
    private AdapterView.OnItemClickListener mItemClickListener = null;

    private float mItemDividerWidth = 0;

    /**
     * Input-mode flags, starting in keyboard mode: onHoverEvent switches to hover mode and
     * dispatchKeyEvent switches back, each clearing the selected state left by the other mode.
     */
    private boolean isHovered = false;
    private boolean iskeyboard = true;

    public RotatePlayerMenuBaseView(Context context) {
        this(context, null);
    }

    public RotatePlayerMenuBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerMenuBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout under this view, which is why the
        // findViewById on the next line can find the list.
        inflater.inflate(com.tencent.ktsdk.common.utils.ResHelper.getLayoutResIDByName(mContext, "kttv_rotate_layout_rotate_player_menu_base"), this, true);
        mHListView = (HListView)findViewById(com.tencent.ktsdk.common.utils.ResHelper.getIdResIDByName(mContext, "kttv_rotate_base_hlistview"));
    }

    public void setDividerWidth(float dividerWidth) {
        mItemDividerWidth = dividerWidth;
        // The cast drops the fraction, so a width of 12.7 becomes a 12-pixel divider.
        mHListView.setDividerWidth((int)mItemDividerWidth);
    }

    public HListView getListView() {
        return mHListView;
    }

    public void setList(ArrayList<String> list) {
        // The adapter is made once and kept, so later calls reuse it and only replace its list.
        if (mDataAdapter == null) {
            mDataAdapter = new RotatePlayerMenuBaseAdapter(mContext);
        }
        mHListView.setAdapter(mDataAdapter);
        mDataAdapter.setList(list);
        mDataAdapter.notifyDataSetChanged();

    }

    public RotatePlayerMenuBaseAdapter getAdapter() {
        // Only setList creates the adapter, so this throws until setList has been called once.
        if (mDataAdapter == null) {
            throw new IllegalStateException("please bind adpter first");
        }
        return mDataAdapter;
    }

    // 设置选中项
    public void setSelectionInt(int selectedPos) {
        // The list position always moves; the adapter highlight is updated only after setList has
        // created the adapter.
        mHListView.setSelectionInt(selectedPos);
        if (mDataAdapter != null) {
            mDataAdapter.setSelection(selectedPos);
            mDataAdapter.notifyDataSetChanged();
        }
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
        if (mHListView != null) {
            mHListView.setOnItemClickListener(mItemClickListener);
        }
    }

    public void setMyOnKeyListner(View.OnKeyListener onKeyListener) {
        if (mHListView != null) {
            mHListView.setMyOnKeyListener(onKeyListener);
        }
    }

    public int getFocusIdx() {
        // Falls back to index 0 when there is no list view.
        return mHListView != null ? mHListView.getAdapterDataPos() : 0;
    }

    public String getFocusItem() {
        // Looks up the label at the focused index, or returns an empty string if no list has been
        // set yet.
        return mDataAdapter != null ? (String)mDataAdapter.getItem(getFocusIdx()) : "";
    }

    public int getListItemWidth() {
        // At least one item view must be attached, because getChildAt(0) returns null on an empty
        // list.
        return mHListView.getChildAt(0).getWidth();
    }

    public int getListItemHeight() {
        return mHListView.getChildAt(0).getHeight();
    }

    public float getListPosX() {
        return mHListView.getX();
    }

    public float getListPosY() {
        return mHListView.getY();
    }

    public int getFocusPosX() {
        int marginWidth = mContext.getResources().getDimensionPixelSize(com.tencent.ktsdk.common.utils.ResHelper.getDimenResIDByName(mContext,"kttv_rotate_player_menu_margin_left"));
        int paddingWidth = mContext.getResources().getDimensionPixelSize(com.tencent.ktsdk.common.utils.ResHelper.getDimenResIDByName(mContext,"kttv_rotate_item_video_player_menu_padding_width"));
        int nItemWidth = getListItemWidth();
        // Each item takes its width plus padding. With margin 40, item width 200, padding 10 and
        // focus index 2, the result is 40 + 2 * 210 = 460.
        int focusItemPos = marginWidth + getFocusIdx() * (nItemWidth + paddingWidth);
        return focusItemPos;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event){
        // On the first hover after key input, the keyboard-selected item is unselected so that two
        // highlights never show at once.
        if(iskeyboard){
            View contextView =  mHListView.getSelectedView();
            if(contextView != null){
                if(contextView.isSelected())
                    contextView.setSelected(false);
            }
            iskeyboard = false;
        }
        if(isHovered==false){
            isHovered = true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if(!iskeyboard){
            iskeyboard = true;
        }
        if(isHovered){
            // This is false only while the adapter is null, and then isHovered stays set until a
            // later key event finds an adapter.
            if(mDataAdapter instanceof RotatePlayerMenuBaseAdapter){
                // Only the list's item views whose tag is a ViewHolder are cleared.
                for(int i = 0;i < mHListView.getChildCount(); i++){
                    View contextview = mHListView.getChildAt(i);
                    RotatePlayerMenuBaseAdapter.ViewHolder holder = (RotatePlayerMenuBaseAdapter.ViewHolder)contextview.getTag();
                    if(holder != null){
                        if(holder.centerView != null){
                            if(holder.centerView.isSelected()){
                                holder.centerView.setSelected(false);
                            }
                        }
                    }
                }
                isHovered = false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
