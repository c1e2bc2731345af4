/*
 * Shows the members bound to this TV in a horizontal grid and lets the user unbind one. onCreate
 * and onNewIntent register a receiver for "projection_add_member" and then broadcast a request for
 * member data. The receiver passes the returned list to a main-looper handler, which hides the
 * progress bar, filters the list by the "type" extra and installs a fresh adapter. Clicking an
 * item opens a confirm dialog at the bottom of the screen, and confirming broadcasts a delete
 * request for the item at the grid's selected position. The adapter and the handler reach the
 * activity only through weak references.
 */
package com.tencent.ktsdk.projection.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ktsdk.common.activity.BaseActivity;
import com.tencent.ktsdk.common.utils.AsynImageLoader;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.FocusHighlightHelper;
import com.tencent.ktsdk.common.widget.HorizontalGridView;
import com.tencent.ktsdk.common.widget.OnChildSelectedListener;
import com.tencent.ktsdk.common.widget.ShadowOverlayContainer;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UnBindActivity extends BaseActivity {

    private static final String TAG = UnBindActivity.class.getSimpleName();
    private Context mContext;
    private HorizontalGridView mHorizontalGridView = null;
    private ProgressBar loading = null;
    private TextView nomember = null;
    private TextView title = null;
    /**
     * Filter mode taken from the "type" extra: -1 keeps every member, 1 keeps only entries whose
     * longinflag is 12, and 2 keeps the others. The handler reads it when a list arrives, so a new
     * intent changes how the next list is filtered.
     */
    private int type = -1;


    /**
     * Looks up the item's child views by resource name in the view it is given, which
     * onCreateViewHolder passes as the ShadowOverlayContainer wrapping the inflated item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public View mContentView;
        public ImageView iv, shap;
        public TextView tx;
        public TextView tip;

        public ViewHolder(View v) {
            super(v);
            iv = (ImageView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "iv"));
            tx = (TextView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "tx"));
            tip = (TextView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "tip"));
            shap = (ImageView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "shap"));
        }
    }

    /**
     * Serves one fixed list; the handler builds a new adapter for each list it receives instead of
     * updating this one. Focus changes drive the highlight and the overlay images, and clicks open
     * the unbind dialog.
     */
    static class MyAdapter extends RecyclerView.Adapter {
        private WeakReference<UnBindActivity> act = null;
        private ArrayList<TvBindPhoneInfo> tvBindPhoneInfos = null;
        private FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight = null;
        private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusChange(v, hasFocus);
            }
        };

        /**
         * Applies the focus highlight, then shows the "shap" and "delete_tip" images only while
         * the view has focus. Each lookup is null-checked, so a layout that lacks either id is
         * still handled.
         */
        private void setFocusChange(View v, boolean hasFocus) {
            if (v == null) {
                return;
            }
            if (v != null && mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }
            ImageView iv = (ImageView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "shap"));
            if (iv != null) {
                iv.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            iv = (ImageView) v.findViewById(ResHelper.getIdResIDByName(v.getContext(), "delete_tip"));
            if (iv != null) {
                iv.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Applies the same focus styling to the grid's currently focused child. The click handler
         * calls it with false to clear the highlight while the dialog is up, and with true on
         * dismiss to restore it. A null focused child returns early in the other overload.
         */
        private void setFocusChange(boolean hasFocus) {
            if (act.get() != null) {
                View v = act.get().mHorizontalGridView.getFocusedChild();
                setFocusChange(v, hasFocus);
            }
        }

        private View.OnClickListener mItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (act.get() != null) {
                    // The position is captured at click time so the confirm button deletes the
                    // item that was selected when the dialog opened, even if the selection changes
                    // afterwards.
                    final int pos = act.get().mHorizontalGridView.getSelectedPosition();
                    Log.d(TAG, "onClick " + act.get().mHorizontalGridView.getSelectedPosition());

                    setFocusChange(false);
                    final AlertDialog myDialog = new AlertDialog.Builder(act.get()).create();

                    // The dialog is shown before its window gets the custom layout, because
                    // AlertDialog installs its own content while it is being shown.
                    myDialog.show();
                    Window window = myDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                    window.setContentView(ResHelper.getLayoutResIDByName(view.getContext(), "kttv_projection_unbind_dialog"));
                    WindowManager.LayoutParams params = window.getAttributes();
                    DisplayMetrics dm = new DisplayMetrics();
                    // 取得窗口属性
                    act.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // 窗口的宽度
                    params.width = dm.widthPixels;
                    // 窗口高度
                    params.height = dm.heightPixels / 3;
                    // The dialog spans the full display width and one third of its height.
                    // Example: on a 1920x1080 display it becomes 1920 by 360 pixels, since 1080 /
                    // 3 is 360.
                    window.setAttributes(params);
                    myDialog.getWindow().findViewById(ResHelper.getIdResIDByName(view.getContext(), "ok")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (act.get() != null) {
                                // An out-of-range pos yields null, and sendDeleteMemberBroadcast
                                // ignores null, so in that case the dialog only closes.
                                TvBindPhoneInfo info = getTvBindPhoneInfoByPos(pos);
                                act.get().sendDeleteMemberBroadcast(info);
                                myDialog.dismiss();
                            }
                        }
                    });
                    myDialog.getWindow().findViewById(ResHelper.getIdResIDByName(view.getContext(), "cancel")).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                    // Dismiss runs after ok, after cancel and after a back press, so the highlight
                    // is restored in every case.
                    myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            setFocusChange(true);
                        }
                    });
                }
            }
        };
        private int count = 0;

        MyAdapter(UnBindActivity activity, ArrayList<TvBindPhoneInfo> infos) {
            act = new WeakReference<UnBindActivity>(activity);
            tvBindPhoneInfos = infos;
            mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(1, false);
        }

        /**
         * Bounds-checked lookup. Example: with 3 entries, pos 3 or -1 returns null instead of
         * throwing.
         */
        private TvBindPhoneInfo getTvBindPhoneInfoByPos(int pos) {
            return (tvBindPhoneInfos != null && pos >= 0 && pos < tvBindPhoneInfos.size()) ? tvBindPhoneInfos.get(pos) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (act.get() == null) {
                return null;
            }
            View v = LayoutInflater.from(act.get()).
                    inflate(ResHelper.getLayoutResIDByName(parent.getContext(), "kttv_projection_unbind_multi_grid_item"), parent, false);
            // The wrapper, not the inflated layout, is the focusable and clickable item view, so
            // the view passed to setFocusChange is this wrapper.
            ShadowOverlayContainer wrapper = new ShadowOverlayContainer(parent.getContext(), 0);
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapper.initialize(true, false,  true);
            wrapper.wrap(v);
            wrapper.setOnFocusChangeListener(mItemFocusChangeListener);
            wrapper.setOnClickListener(mItemClickListener);
            wrapper.setFocusable(true);
            ViewHolder vh = new ViewHolder(wrapper);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

            TvBindPhoneInfo info = tvBindPhoneInfos.get(position);
            ViewHolder holder = (ViewHolder) baseHolder;
            holder.tx.setText(info.qqNick);
            holder.tip.setText(info.phoneName);
            // Bound rows start with the focus overlay hidden, because a recycled view may still
            // show it from an earlier focus.
            holder.shap.setVisibility(View.INVISIBLE);
            // Shows the default avatar as the placeholder while qPic loads asynchronously.
            AsynImageLoader.getInstance().showImageAsyn(holder.iv, info.qPic, ResHelper.getDrawableResIDByName(holder.itemView.getContext(), "kttv_projection_default_avatar"), true);

        }

        @Override
        public int getItemCount() {
            return ((tvBindPhoneInfos != null) ? tvBindPhoneInfos.size() : 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while BaseActivity's onCreate
        // runs.
        mClassName = UnBindActivity.class.getSimpleName();
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", -1);
            Log.d(TAG, "set type = " + type);
        }
        setContentView(ResHelper.getLayoutResIDByName(this, "kttv_projection_unbind"));
        mHorizontalGridView = (HorizontalGridView) this.findViewById(ResHelper.getIdResIDByName(this, "gridview"));
        loading = (ProgressBar) this.findViewById(ResHelper.getIdResIDByName(this, "iv_loading"));
        title = (TextView) this.findViewById(ResHelper.getIdResIDByName(this, "title"));
        nomember = (TextView) this.findViewById(ResHelper.getIdResIDByName(this, "nomember"));
        // Results arrive asynchronously through mProjectionReceiver and are applied by mHandler.
        // Until then the loading indicator stays visible.
        sendMemberBroadcast();
        mHorizontalGridView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                Log.d(TAG, "onChildSelected position=" + position + " id=" + id);
                ImageView view1 = (ImageView) view.findViewById(ResHelper.getIdResIDByName(mContext, "iv"));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-requests the member list so the new filter mode is applied as soon as the reply
        // arrives.
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            Log.d(TAG, "onNewIntent set type = " + type);
            sendMemberBroadcast();
        }
        setIntent(intent);
    }

    /**
     * Bound to the main looper so that member lists received by the broadcast receiver update
     * views on the UI thread. The weak reference lets queued messages outlive the activity without
     * keeping it in memory.
     */
    static class MyHandler extends Handler {
        private WeakReference<UnBindActivity> act = null;

        public MyHandler(UnBindActivity activity) {
            super(Looper.getMainLooper());
            act = new WeakReference<UnBindActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UnBindActivity activity = act.get();
            if (activity == null) {
                return;
            }
            // what 0 is the only message handled; its obj is the full member list taken from the
            // broadcast.
            if (msg.what == 0) {
                ArrayList<TvBindPhoneInfo> tvBindPhoneInfos = (ArrayList<TvBindPhoneInfo>) msg.obj;
                if (activity.mHorizontalGridView != null) {
                    activity.loading.setVisibility(View.INVISIBLE);
                    activity.mHorizontalGridView.setVisibility(View.VISIBLE);
                    if (activity.type == -1) {
                        activity.title.setText("已绑定" + tvBindPhoneInfos.size() + "位成员");
                        activity.mHorizontalGridView.setAdapter(new MyAdapter(activity, tvBindPhoneInfos));
                    } else {
                        ArrayList<TvBindPhoneInfo> tvList = new ArrayList<>();
                        for (int i = 0; i < tvBindPhoneInfos.size(); i++) {
                            // Example: for longinflag values [12, 3, 12], type 1 keeps the two
                            // entries with 12, and type 2 keeps the single entry with 3.
                            if ((activity.type == 1 && tvBindPhoneInfos.get(i).longinflag == 12) || (activity.type == 2 && tvBindPhoneInfos.get(i).longinflag != 12)) {
                                tvList.add(tvBindPhoneInfos.get(i));
                            }
                        }
                        activity.title.setText("已绑定" + tvList.size() + "位" + (activity.type == 1 ? "微信" : "腾讯视频") + "成员");
                        activity.mHorizontalGridView.setAdapter(new MyAdapter(activity, tvList));
                    }
                    // The empty-state text shows whenever the new adapter has no rows. With type
                    // 1, that happens when no entry has longinflag 12.
                    if (activity.mHorizontalGridView.getAdapter().getItemCount() == 0) {
                        activity.nomember.setVisibility(View.VISIBLE);
                    } else {
                        activity.nomember.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private MyHandler mHandler = new MyHandler(this);
    private BroadcastReceiver mProjectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the member-list action is handled; the receiver is registered for that one
            // action alone.
            if (intent.getAction().equals("projection_add_member")) {
                ArrayList<TvBindPhoneInfo> tvBindPhoneInfos = (ArrayList<TvBindPhoneInfo>) intent.getSerializableExtra("member");
                for (TvBindPhoneInfo t : tvBindPhoneInfos) {
                    Log.d(TAG, "member qqNick:" + t.qqNick);
                }
                Message msg = mHandler.obtainMessage();
                // Any list that has not been handled yet is dropped, so only the newest list
                // reaches the grid.
                mHandler.removeMessages(0);
                msg.what = 0;
                msg.obj = tvBindPhoneInfos;
                mHandler.sendMessage(msg);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that case is ignored here.
            unregisterReceiver(mProjectionReceiver);
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * The receiver is registered before the request goes out, so a reply sent right away is not
     * missed.
     */
    private void sendMemberBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("projection_add_member");
        registerReceiver(mProjectionReceiver, filter);
        Intent intent1 = new Intent("com.tencent.projection.get_member_data");
        sendBroadcast(intent1);
    }

    private void sendDeleteMemberBroadcast(TvBindPhoneInfo info) {
        // A null info sends nothing. Otherwise the delete request carries the member as the
        // "member" extra, and the grid is refreshed only when a new "projection_add_member"
        // broadcast arrives.
        if (info != null) {
            final Intent intent = new Intent("request_projection_del_member");
            intent.putExtra("member", info);
            sendBroadcast(intent);
            // the bind page reloads when it shows again
            sendBroadcast(new Intent("ACTION_DELETE_MULTISCREEN_MEMBER"));
        }
    }
}
