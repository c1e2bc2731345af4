/*
 * Builds the player menu panel from a layout that holds a definition list and its parent layout.
 * setDefinitionMenuView fills that list and shows the parent, or hides it when there are no
 * entries. prepare() attaches one shared key listener a single time. That listener moves focus
 * between the definition list and the default list on up and down keys, and on back or menu it
 * clears focus and asks the callback to hide the panel. Every key, hover or touch reaching the
 * panel calls the callback's autoDisappear. Without a callback, focus still moves but nothing is
 * hidden.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.common.widget.AdapterView;

import java.util.ArrayList;

public class RotatePlayerMenuView extends RelativeLayout {
    private Context mContext = null;
    private RotatePlayerMenuBaseView mDefinitionView = null;   // 清晰度列表
    private RotatePlayerMenuBaseView mDefaultView = null;      // Default列表
    private LinearLayout mDefinitionLinearLayout = null;   // 清晰度列表父view
    private RotatePlayerMenuViewCallBack mCallBack = null;

    /**
     * Makes prepare attach the key listener at most once.
     */
    private boolean isPrepared = false;                     // 监听是否设置
    // used for DefinitionMenuView and DefaultMenuView
    public OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean playerHandled = false;

            if (mCallBack != null) {
                // Runs for every key, down or up, before the key is checked, whether or not the
                // key is then handled.
                mCallBack.autoDisappear();
            }

            // Only key-up events act. Key-down events return false, so they pass on to normal
            // handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Up moves focus from the default list to the definition list, but only while the
                // default list or one of its children holds focus.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (mDefaultView != null) && ((mDefaultView.getFocusedChild() != null) || (mDefaultView.hasFocus()))) {
                    mDefinitionView.requestFocus();
                    playerHandled = true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && ((mDefinitionView.getFocusedChild() != null) || (mDefinitionView.hasFocus()))) {
                    if (mDefaultView != null) {
                        mDefaultView.requestFocus();
                    }
                    playerHandled = true;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
                    mDefinitionView.clearFocus();
                    if (mDefaultView != null) {
                        mDefaultView.clearFocus();
                    }
                    clearFocus();
                    if (mCallBack != null) {
                        mCallBack.makeDisappear();
                    }
                    playerHandled = true;
                }
                return playerHandled;
            }

            return playerHandled;
        }
    };

    public RotatePlayerMenuView(Context context) {
        this(context, null);
    }

    public RotatePlayerMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.tencent.ktsdk.common.utils.ResHelper.getLayoutResIDByName(mContext, "kttv_rotate_layout_rotate_player_menu"), this, true);

        mDefinitionView = (RotatePlayerMenuBaseView)findViewById(com.tencent.ktsdk.common.utils.ResHelper.getIdResIDByName(mContext, "kttv_rotate_definition_menu_view"));
        mDefinitionLinearLayout = (LinearLayout)findViewById(com.tencent.ktsdk.common.utils.ResHelper.getIdResIDByName(mContext, "kttv_rotate_definition_layout"));
    }

    public void setDefinitionMenuView(int curDefIndex, ArrayList<String> defList) {
        // A null or empty list hides the parent layout and leaves the list's old contents in
        // place.
        if ((defList != null) && (defList.size() > 0)) {
            mDefinitionLinearLayout.setVisibility(View.VISIBLE);
            mDefinitionView.setList(defList);
            // The selection is set after setList so that the adapter exists and its highlight is
            // applied too.
            mDefinitionView.setSelectionInt(curDefIndex);
        } else {
            mDefinitionLinearLayout.setVisibility(View.GONE);
        }
    }

    public void setDefinitionOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        if (mDefinitionView != null) {
            mDefinitionView.setOnItemClickListener(clickListener);
        }
    }

    public void setDefinitionSelectionPos(int pos) {
        if (mDefinitionView != null) {
            mDefinitionView.setSelectionInt(pos);
        }
    }

    public void setDefinitionOnKeyListener(OnKeyListener onKeyListener) {
        if (mDefinitionView != null) {
            mDefinitionView.setMyOnKeyListner(onKeyListener);
        }
    }

    public void setDefaultMenuView(int curSetIndex, ArrayList<String> setList) {

    }

    public void setDefaultOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        if (mDefaultView != null) {
            mDefaultView.setOnItemClickListener(clickListener);
        }
    }

    public void setDefaultSelectionPos(int pos) {
        if (mDefaultView != null) {
            mDefaultView.setSelectionInt(pos);
        }
    }

    public void setDefaultOnKeyListener(OnKeyListener onKeyListener) {
        if (mDefaultView != null) {
            mDefaultView.setMyOnKeyListner(onKeyListener);
        }
    }

    /**
     * Only lists present at the first call get the listener, because later calls do nothing once
     * isPrepared is set.
     */
    public void prepare() {
        if (isPrepared == false) {
            if (mDefinitionView != null) {
                setDefinitionOnKeyListener(mOnKeyListener);
            }
            if (mDefaultView != null) {
                setDefaultOnKeyListener(mOnKeyListener);
            }

            isPrepared = true;
        }
    }

    public void setCallBack(RotatePlayerMenuViewCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * makeDisappear is called on back or menu key-up; autoDisappear is called on any key, hover or
     * touch.
     */
    public interface RotatePlayerMenuViewCallBack {
        public void makeDisappear();
        public void autoDisappear();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event){
        // Dispatch is overridden here, so hovers over child views also notify the callback.
        if (mCallBack != null) {
            mCallBack.autoDisappear();
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // This runs only for touches that no child view consumed.
        if (mCallBack != null) {
            mCallBack.autoDisappear();
        }

        return super.onTouchEvent(event);
    }

}
