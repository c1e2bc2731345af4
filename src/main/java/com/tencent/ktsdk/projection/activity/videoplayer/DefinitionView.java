/*
 * Wraps a horizontal list of definition strings, inflated from a named layout resource, and
 * forwards the adapter, selection, click and key listeners to that list. An adapter must be bound
 * with setAdapter before setDefinitionList or getAdapter are called, since both throw
 * IllegalStateException without one. The focus queries read the list's current data position and
 * combine it with the item width and dimension resources to give a pixel offset. Two flags,
 * isHovered and iskeyboard, record whether hover or key input came last, so that selection
 * highlights left by the other input mode get cleared.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.AdapterView;
import com.tencent.ktsdk.common.widget.HListView;

import java.util.ArrayList;

/**
 * 清晰度资源列表视图
 */
public class DefinitionView extends RelativeLayout {
    private static final String TAG = "DefinitionView";

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private HListView mDefListView = null;

    private DefinitionAdapter mDataAdapter = null;

    private AdapterView.OnItemClickListener mItemClickListener = null;

    /**
     * Stored as a float, but the list only receives the truncated int, so 2.7 becomes 2.
     */
    private float mItemDividerWidth = 0;

    /**
     * Set by onHoverEvent and cleared by dispatchKeyEvent once it has unselected the highlighted
     * item views.
     */
    private boolean isHovered = false;
    /**
     * Starts true, so the first hover event clears the view that key navigation left selected.
     */
    private boolean iskeyboard = true;

    public DefinitionView(Context context) {
        this(context, null);
    }

    public DefinitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once whichever
     * constructor is used. mContext and mInflater must be assigned before initViews runs, because
     * initViews reads both.
     */
    public DefinitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mInflater = LayoutInflater.from(context);

        initViews();
    }

    public void setDividerWidth(float dividerWidth) {
        this.mItemDividerWidth = dividerWidth;
        mDefListView.setDividerWidth((int) this.mItemDividerWidth);
    }

    public void initViews() {
        // attachToRoot is true, so the inflated views become children of this view, and the list
        // is looked up among them.
        mInflater.inflate(ResHelper.getLayoutResIDByName(mContext, "kttv_projection_layout_definition_chooser"), this, true);
        mDefListView = (HListView) findViewById(ResHelper.getIdResIDByName(mContext, "definition_hlistview"));
    }

    public HListView getListView() {
        return mDefListView;
    }

    /**
     * Replaces the adapter's data and refreshes the shown list. The adapter must already be bound
     * through setAdapter.
     */
    public void setDefinitionList(ArrayList<String> list) {
        if (null != mDataAdapter) {
            mDataAdapter.setDefinitionList(list);
            mDataAdapter.notifyDataSetChanged();
        } else {
            throw new IllegalStateException("please bind adpter first");
        }
    }

    public void setAdapter(DefinitionAdapter adpter) {
        // The list shares this adapter object, so later data set through setDefinitionList reaches
        // the shown list.
        this.mDataAdapter = adpter;
        mDefListView.setAdapter(this.mDataAdapter);
    }

    public DefinitionAdapter getAdapter() {
        if (null != mDataAdapter) return mDataAdapter;
        else throw new IllegalStateException("please bind adpter first");
    }

    public void setSelectionInt(int selectedPos) {
        // The list selection moves first, and the index is then mirrored into the adapter so its
        // item views redraw with it. Without an adapter, only the list moves.
        mDefListView.setSelectionInt(selectedPos);

        if (null != mDataAdapter) {
            mDataAdapter.setSelection(selectedPos);
            mDataAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
        if (null != mDefListView) {
            mDefListView.setOnItemClickListener(this.mItemClickListener);
        }
    }

    public void setMyOnKeyListner(OnKeyListener onKeyListener) {
        if (null != mDefListView) {
            mDefListView.setMyOnKeyListener(onKeyListener);
        }
    }

    /**
     * 返回清晰度当前焦点项的索引
     *
     * @return 索引
     */
    public int getDefinitionFocusIdx() {
        // Falls back to 0, the first item, when no list was found.
        if (null != mDefListView) return mDefListView.getAdapterDataPos();
        return 0;
    }

    /**
     * 返回清晰度当前焦点项的内容字符串
     */
    public String getDefinitionFocusItem() {
        if (null != mDataAdapter) {
            // Looks up the adapter item at the list's focus position. Returns an empty string when
            // no adapter is bound.
            return (String) mDataAdapter.getItem(getDefinitionFocusIdx());
        }
        return "";
    }

    /**
     * 返回ListView中子项的宽度
     */
    public int getListItemWidth() {
        // Measures the first child, so at least one item must be laid out. That child's width
        // stands for every item.
        return mDefListView.getChildAt(0).getWidth();
    }

    /**
     * 返回ListView中子项的高度
     */
    public int getListItemHeight() {
        return mDefListView.getChildAt(0).getHeight();
    }

    /**
     * 返回清晰度ListView的X坐标
     */
    public float getListPosX() {
        return mDefListView.getX();
    }

    /**
     * 返回清晰度ListView的Y坐标
     */
    public float getListPosY() {
        return mDefListView.getY();
    }

    /**
     * 返回当前清晰度项的X位置
     */
    public int getDefinitionFocusPosX() {
        int marginWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_common_player_menu_margin_left"));
        int paddingWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "kttv_common_item_video_player_menu_padding_width"));
        int nItemWidth = getListItemWidth();
        getListItemHeight();

        // Items are assumed equal in width. For example, with width 200, padding 20, focus index 2
        // and margin 40, the position is (200+20)*2+40 = 480.
        int focusItemPos = (nItemWidth + paddingWidth) * getDefinitionFocusIdx() + marginWidth;

        TVCommonLog.d("", "################marginWidth:" + marginWidth);
        TVCommonLog.d("", "################paddingWidth:" + paddingWidth);
        TVCommonLog.d("", "################focusItemPos:" + focusItemPos);

        return focusItemPos;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // On the first hover after key input, the key-selected view is unselected so that two
        // highlights do not show at once.
        if (this.iskeyboard) {
            View contextView = mDefListView.getSelectedView();
            if (contextView != null && contextView.isSelected()) {
                contextView.setSelected(false);
            }
            this.iskeyboard = false;
        }
        if (!isHovered) {
            isHovered = true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event puts the view back into keyboard mode.
        if (!this.iskeyboard) {
            this.iskeyboard = true;
        }
        // The instanceof test also acts as a null check on the adapter. After hovering, every
        // visible child is walked because hover may have left any of them selected.
        if (isHovered && mDataAdapter instanceof DefinitionAdapter) {
            for (int i = 0; i < mDefListView.getChildCount(); i++) {
                View contextview = mDefListView.getChildAt(i);
                // The cast expects each child's tag to be a DefinitionAdapter.ViewHolder. A null
                // tag passes the cast and is skipped by the check below.
                DefinitionAdapter.ViewHolder holder = (DefinitionAdapter.ViewHolder) contextview.getTag();
                if (holder != null && holder.centerView != null &&
                        holder.centerView.isSelected()) {
                    holder.centerView.setSelected(false);
                }
            }
            isHovered = false;
        }
        // Both overrides still pass the event to super, so normal key and hover handling
        // continues.
        return super.dispatchKeyEvent(event);
    }
}
