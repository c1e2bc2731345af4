/*
 * Builds the on-screen player menu: a definition (quality) list and, when the video has episodes,
 * an episode row above it. The layout is inflated with resource ids looked up by name through
 * ResHelper. After the episode list and definitions are filled in, prepare wires one shared key
 * listener into both lists and picks the initial focus and the definition list's top padding;
 * setEpisodeListVisible redoes that wiring when the row is shown or hidden. The key listener moves
 * focus between the two rows, hides the menu through the callback, and clears the login tip that
 * showLoginTips draws above the focused definition item. Key, hover and touch activity all call
 * the callback's autoDisappear.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.AdapterView;
import com.tencent.ktsdk.common.widget.episode.EpisodeHListChooserView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

import java.util.ArrayList;
import java.util.Map;

public class VideoPlayerMenuView extends RelativeLayout {
    private DefinitionView mDefView = null;
    private EpisodeHListChooserView mEpisodeView = null;
    private Context mContext = null;
    private VideoPlayerMenuCallBack mCallBack = null;
    /**
     * Set by the first prepare call; later calls skip the listener wiring and focus choice.
     */
    private boolean isReady = false;

    private TextView mLoginTipsView = null;
    /**
     * Arrow image placed under the login tip so it points at the focused definition item; hidden
     * together with the tip.
     */
    private ImageView mTipsArrowView = null;

    /**
     * Implemented by the host: makeDisappear is called when Back or Menu closes the menu, and
     * autoDisappear on every key, hover and touch event reaching this view.
     */
    public static interface VideoPlayerMenuCallBack {
        public void makeDisappear();
        public void autoDisappear();
    }

    public VideoPlayerMenuView(Context context) {
        this(context, null);
    }

    public VideoPlayerMenuView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VideoPlayerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initUI();
    }

    public void  clearLoginTips() {
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(INVISIBLE);
        }
        if (mTipsArrowView != null) {
            mTipsArrowView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing if any of the three child views is missing. Reads the definition list's
     * geometry at call time, so it should run after layout has placed the list.
     */
    public void  showLoginTips() {
        if (mLoginTipsView == null || mTipsArrowView == null || mDefView == null) {
            return;
        }

        int nItemWidth = mDefView.getListItemWidth();
        int nItemHeight= mDefView.getListItemHeight();
        float fDefViewPosX = mDefView.getX();
        float fDefViewPosY = mDefView.getY();
        int   nFocusPosx= mDefView.getDefinitionFocusPosX();

        TVCommonLog.d("", "################getListItemWidth:"+nItemWidth);
        TVCommonLog.d("", "################getListItemHeight:"+nItemHeight);

        TVCommonLog.d("", "################getListPosX:"+fDefViewPosX);
        TVCommonLog.d("", "################getListPosY:"+fDefViewPosY);
        TVCommonLog.d("", "################getDefinitionFocusPosX:"+nFocusPosx);

        // The tip box starts 35 px below one item height above the list's top and is 20 px shorter
        // than an item. For an item height of 80 and a list Y of 500 it spans Y 455 to 515.
        mLoginTipsView.setX(nFocusPosx);
        mLoginTipsView.setY(fDefViewPosY - nItemHeight + 35);

        mLoginTipsView.setWidth(nItemWidth);
        mLoginTipsView.setHeight(nItemHeight - 20); //-20:剔除下边15直角和margin值5
        Drawable tip = mContext.getResources().getDrawable(ResHelper.getDrawableResIDByName(
                mContext, "kttv_projection_bg_video_player_menu_definition_login_tips1"));
        mLoginTipsView.setBackgroundDrawable(tip);
        Bitmap bp= BitmapFactory.decodeResource(
                mContext.getResources(),
                ResHelper.getDrawableResIDByName(mContext, "kttv_projection_bg_video_player_menu_definition_login_tips2"));
        mTipsArrowView.setImageBitmap(bp);
        // Centers the 30 px arrow under the focused item: with focus X 200 and item width 120 it
        // lands at 245.
        mTipsArrowView.setX(nFocusPosx + nItemWidth/2-15);//-15:图标宽度30一半
        // Equals the tip's Y plus its reduced height, so the arrow's top touches the tip's bottom
        // edge (515 in the example above).
        mTipsArrowView.setY(fDefViewPosY - nItemHeight + 35+nItemHeight -20);//-20与前面对MLoginTipsView高度修改保持一致

        mLoginTipsView.setVisibility(VISIBLE);
        mTipsArrowView.setVisibility(VISIBLE);
    }

    /**
     * Inflates with this view as root and attaches the result, so findViewById below searches the
     * inflated children; the tip and arrow start hidden until showLoginTips.
     */
    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResHelper.getLayoutResIDByName(mContext, "kttv_projection_layout_video_player_menu"), this, true);
        mDefView = (DefinitionView) findViewById(ResHelper.getIdResIDByName(mContext, "definition_menu"));
        mEpisodeView = (EpisodeHListChooserView) findViewById(ResHelper.getIdResIDByName(mContext, "episode_menu"));
        mLoginTipsView = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "login_tips"));
        mTipsArrowView = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "login_tips_arrow"));

        mLoginTipsView.setVisibility(INVISIBLE);
        mTipsArrowView.setVisibility(INVISIBLE);
    }

    /**
     * Builds a fresh adapter on each call, so the previous list is replaced. Selects the index
     * whose text equals curDef; if curDef appears more than once the last match wins, and if it is
     * absent nothing is selected here. defList must not be null, since its size is read.
     */
    public void setupDefMenuView(String curDef, ArrayList<String> defList, Map<String, String> defMap) {

        DefinitionAdapter mDefAdapter = new DefinitionAdapter(mContext);

        mDefAdapter.setDefinitionList(defList);
        mDefAdapter.setDefinitionMap(defMap);

        mDefView.setAdapter(mDefAdapter);

        for (int i = 0; i < defList.size(); i++) {
            if (TextUtils.equals(defList.get(i), curDef)) {
                mDefView.setSelectionInt(i);
            }
        }
    }

    public void setDefOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mDefView != null) {
            mDefView.setOnItemClickListener(listener);
        }
    }

    public void setDefSelectionPos(int pos) {
        if (mDefView != null) {
            mDefView.setSelectionInt(pos);
        }
    }

    public void setDefOnKeyListener(View.OnKeyListener onKeyListener) {
        if (mDefView != null) {
            mDefView.setMyOnKeyListner(onKeyListener);
        }
    }

    /**
     * Ignores a null listener and attaches it only when the episode row reports that it has
     * episodes.
     */
    public void setEpisodeOnKeyListener(View.OnKeyListener onKeyListener) {
        if (onKeyListener == null) {
            return;
        }

        if (hasEpisode() && mEpisodeView != null) {
            mEpisodeView.setEpisodeOnKeyListner(onKeyListener);
        }

    }

    /**
     * Call once the episode list is set up, since hasEpisode decides the layout. Without episodes
     * the row is hidden, the definition list gets 60 px top padding and takes focus; otherwise the
     * episode row takes focus.
     */
    public void prepare() {
        if (!isReady) {

            if (mDefView != null) {
                setDefOnKeyListener(monKeyListener);
            }

            if (hasEpisode()) {
                setEpisodeOnKeyListener(monKeyListener);
            }

            if (!hasEpisode()) {
                if (mEpisodeView != null) {
                    mEpisodeView.setVisibility(GONE);
                }
                mDefView.setPadding(mDefView.getPaddingLeft(), 60 , mDefView.getPaddingRight(),
                        mDefView.getPaddingBottom());
                this.requestLayout();
                mDefView.requestFocus();
            } else {
                if (mEpisodeView != null) {
                    mEpisodeView.requestFocus();
                }
            }

            isReady = true;
        }
    }

    public void setCallBack(VideoPlayerMenuCallBack callBack) {
        mCallBack = callBack;
    }

    private boolean hasEpisode() {
        return (mEpisodeView != null && mEpisodeView.hasEpisode());
    }

    private boolean hasOneEpisode() {
        return (mEpisodeView != null && mEpisodeView.hasOneEpisode());
    }

    /**
     * With exactly one episode the definition list is focused directly; otherwise focus is
     * requested on this container.
     */
    public void requestFocusFixOneEpisode() {
        if (!hasOneEpisode()) {
            this.requestFocus();
        } else {
            if (mDefView != null) {
                //设置定义列表聚焦
                mDefView.requestFocus();
            }
        }
    }

    /**
     * Returns without touching the episode row when info or the list is null or empty; otherwise
     * the row receives the current cid and vid along with the list.
     */
    public void initEpisodeList(TVK_PlayerVideoInfo info, ArrayList<Video> list,
                                EpisodeHListChooserView.EpisodeChooseCallback episedeChooseListener) {
        if (info == null || list == null || list.size() == 0) {
            return;
        }
        if (mEpisodeView != null) {
            mEpisodeView.setVideoList(info.getCid(), info.getVid(), list, episedeChooseListener);
            mEpisodeView.requestLayout();
        }
    }

    /**
     * Forwards the newly playing vid to the episode row; has no effect when the row is missing.
     */
    public void playVideo(String vid) {

        if (mEpisodeView != null) {
            mEpisodeView.onPlayVideo(vid);
        }
    }

    /**
     * Order matters: visibility is set first, and a row that is not visible then has its episode
     * flag cleared, so hasEpisode below reports false and the definition list gets 60 px top
     * padding. A visible row with episodes gets 0 top padding and the key listener. Unlike
     * prepare, this runs on every call and does not move focus.
     */
    public void setEpisodeListVisible(int visible) {
        if (mEpisodeView != null) {
            mEpisodeView.setVisibility(visible);
        }

        if (mDefView != null) {
            setDefOnKeyListener(monKeyListener);
        }

        if (mEpisodeView != null && mEpisodeView.getVisibility() != VISIBLE) {
            mEpisodeView.setHasEpisode(false);
        }

        if (hasEpisode()) {
            setEpisodeOnKeyListener(monKeyListener);
        }

        if (!hasEpisode()) {

            mDefView.setPadding(mDefView.getPaddingLeft(), 60 , mDefView.getPaddingRight(),
                    mDefView.getPaddingBottom());
            this.requestLayout();

        } else {
            mDefView.setPadding(mDefView.getPaddingLeft(), 0 , mDefView.getPaddingRight(),
                    mDefView.getPaddingBottom());
            this.requestLayout();
        }
    }

    /**
     * @note 按键监听
     */
    public OnKeyListener monKeyListener = new OnKeyListener() {


        // Every event, down or up, first reports activity via autoDisappear; the actions below run
        // only on ACTION_UP. Up from the definition list jumps to the episode row only when
        // episodes exist, and Down from the episode row jumps to the definition list; both consume
        // the key and hide the login tip.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (mCallBack != null) {
                mCallBack.autoDisappear();
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                //当前选中选集,并且定义列表有焦点，则定义列表上移
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && ((mDefView.getFocusedChild() != null || mDefView.hasFocus())
                        && hasEpisode())) {
                    if (mEpisodeView != null) {
                        mEpisodeView.requestFocus();
                    }

                    clearLoginTips();
                    return true;
                }
                //当选中选集是，上下移动切换
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && (((mEpisodeView != null && mEpisodeView.getFocusedChild() != null)
                        || (mEpisodeView != null && mEpisodeView.hasFocus())))) {
                    mDefView.requestFocus();

                    String curFocusItem = mDefView.getDefinitionFocusItem();
                    TVCommonLog.d("", "################ onKeydown focus item:"+curFocusItem);

                    clearLoginTips();
                    return true;
                }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//focus定位在某定义项，则左右移动，消除提示
                    if ((mDefView.getFocusedChild() != null || mDefView.hasFocus())){
                        String curFocusItem = mDefView.getDefinitionFocusItem();
                        TVCommonLog.d("", "################ onKey left or right focus item:"+curFocusItem);
                        clearLoginTips();
                    }
                }

                // 播放器菜单隐藏逻辑:
                // Tcl盒子特殊处理：Ok键=Menu键=0x52；
                // 天微盒子特殊处理：165键
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                        || (QQVODView.isTianWeiBox() && keyCode == 165)) {
                    // Focus is cleared from both lists and the container before makeDisappear, so
                    // no child keeps focus once the menu is hidden; the key is consumed.
                    mDefView.clearFocus();
                    if (mEpisodeView != null) {
                        mEpisodeView.clearFocus();
                    }
                    VideoPlayerMenuView.this.clearFocus();

                    if (mCallBack != null) {
                        mCallBack.makeDisappear();
                    }
                    clearLoginTips();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Hover and touch only notify autoDisappear and then defer to normal dispatch, so pointer
     * activity counts the same as key presses.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (mCallBack != null) {
            mCallBack.autoDisappear();
        }
        return super.dispatchHoverEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallBack != null) {
            mCallBack.autoDisappear();
        }
        return super.onTouchEvent(event);
    }

}
