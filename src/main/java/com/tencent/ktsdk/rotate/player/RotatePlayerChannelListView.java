/*
 * Inflates a channel-list layout into this RelativeLayout and wraps the ListView found in it,
 * binding a RotatePlayerChannelListAdapter when setChannelListView is called. Selection is tracked
 * in two places: nSelected follows the ListView's item-selected events, while the adapter receives
 * the position passed to setChannelSelectionPos. Key presses on the list wrap D-pad up and down at
 * the ends before being passed to an optional OnMyKeyListener. Hover or touch on the view calls
 * autoDisappear on a registered callback. setChannelListView must run before getAdapter, which
 * throws until an adapter is bound.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.common.utils.ResHelper;

import java.util.ArrayList;

public class RotatePlayerChannelListView extends RelativeLayout {

    private Context mContext = null;
    private ListView mChannelListView = null;
    /**
     * Receives autoDisappear on hover and touch; while it is null those events only reach the
     * superclass.
     */
    private RotatePlayerChannelListViewCallBack mCallBack = null;
    /**
     * Last position reported by the ListView's item-selected listener; it starts at 0 and is not
     * reset when a new list is bound.
     */
    private int nSelected = 0;
    RotatePlayerChannelListAdapter mChannelListAdapter;

    public RotatePlayerChannelListView(Context context) {
        this(context, null);
    }

    public RotatePlayerChannelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and mChannelListView is looked
     * up before any setter can run.
     */
    public RotatePlayerChannelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI();
    }


    private void initUI() {
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById call below can search it.
        factory.inflate(ResHelper.getLayoutResIDByName(mContext, "kttv_rotate_layout_rotate_player_channel_list"), this, true);

        mChannelListView = (ListView) findViewById(ResHelper.getIdResIDByName(mContext, "kttv_rotate_channel_list_view"));


    }

    /**
     * Each call builds a fresh adapter, so any earlier adapter and the selection it held are
     * dropped.
     */
    public void setChannelListView(int curChannelId,ArrayList<RotatePlayerChannelInfo> channelList) {
        mChannelListAdapter = new RotatePlayerChannelListAdapter(mContext);
        mChannelListAdapter.setChannelList(channelList);
        mChannelListView.setAdapter(mChannelListAdapter);
        // Runs after setAdapter so that both the ListView selection and the adapter's selection
        // apply to the new list; curChannelId is used directly as a list position, not matched
        // against channel ids.
        setChannelSelectionPos(curChannelId);
        mChannelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read by the key listener's wrap check below and returned by getSelectedItem.
                nSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mChannelListView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bRet = false;
                // wrap the selection around at both ends of the list
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                        // Example: with 5 channels, DPAD_DOWN while nSelected is 4 jumps to 0, and
                        // DPAD_UP at 0 jumps to 4. The event is not consumed here, so the
                        // ListView's own key handling still runs unless the outer listener returns
                        // true.
                        if (nSelected == mChannelListAdapter.getChannelList().size() - 1) {
                            mChannelListView.setSelection(0);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (nSelected == 0) {
                            mChannelListView.setSelection(mChannelListAdapter.getChannelList().size() - 1);
                        }
                    }
                }
                // The return value comes only from the outer listener; without one, bRet stays
                // false and the key is never consumed here.
                if (mOnMyKeyListener != null) {
                    bRet = mOnMyKeyListener.onChannelListKey(keyCode, event);
                }
                return bRet;
            }
        });
    }

    public void setChannelOnItemClickListener(AdapterView.OnItemClickListener l) {
        if (mChannelListView != null) {
            mChannelListView.setOnItemClickListener(l);
        }
    }

    /**
     * Before setChannelListView only the ListView part runs; once an adapter exists, it also gets
     * the position and is notified so its rows are rebuilt.
     */
    public void setChannelSelectionPos(int position) {
        if (mChannelListView != null) {
            mChannelListView.setSelection(position);
            if (mChannelListAdapter != null) {
                mChannelListAdapter.setSelection(position);
                mChannelListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Throws IllegalStateException until setChannelListView has bound an adapter.
     */
    public RotatePlayerChannelListAdapter getAdapter() {
        if (mChannelListAdapter == null) {
            throw new IllegalStateException("please bind adpter first");
        }
        return mChannelListAdapter;
    }

    /**
     * Returns what the adapter reports from getSelection, or 0 when no adapter is bound; this is
     * separate from getSelectedItem, which follows ListView selection events.
     */
    public int getFocusItem() {
        int nFocus = 0;
        if (mChannelListAdapter != null) {
            nFocus = mChannelListAdapter.getSelection();
        }
        return nFocus;
    }

    public int getSelectedItem() {
        return nSelected;
    }

    /**
     * Called from the list's key listener for every key event, both down and up; returning true
     * consumes it.
     */
    public interface OnMyKeyListener {
        boolean onChannelListKey(int keyCode, KeyEvent event);
    }

    private OnMyKeyListener mOnMyKeyListener;

    public void setChannelOnKeyListener(OnMyKeyListener l) {
        mOnMyKeyListener = l;
    }

    public void setCallBack(RotatePlayerChannelListViewCallBack c) {
        mCallBack = c;
    }

    /**
     * Any hover inside the view, including over its children, calls autoDisappear before normal
     * dispatch.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (mCallBack != null)
            mCallBack.autoDisappear();
        return super.dispatchHoverEvent(event);
    }

    /**
     * Touches that reach this view's own handling also call autoDisappear; the superclass result
     * still decides whether the touch is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallBack != null)
            mCallBack.autoDisappear();
        return super.onTouchEvent(event);
    }

    public final static int PHILIPS_KEYCODE_FF = 125;


    /**
     * Only autoDisappear is called from this class.
     */
    public interface RotatePlayerChannelListViewCallBack {
        void autoDisappear();

        void makeDisappear();
    }
}
