/*
 * Builds the episode row from an inflated layout, then fills it through setVideoList, which picks
 * a number adapter or a title adapter and opens the page that holds the playing video. Both
 * adapters page the list, so each position the list view reports becomes a whole-list index: page
 * index times page size plus position. The click listener, onPlayVideo and updateArrowsAndPrompt
 * all rely on that. After every key event, updateArrowsAndPrompt refreshes the page arrows and the
 * title prompt. createItemView and bindItemView are shared with the adapters, so both build and
 * colour items the same way.
 */
package com.tencent.ktsdk.common.widget.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.AbsHListView;
import com.tencent.ktsdk.common.widget.AdapterView;
import com.tencent.ktsdk.common.widget.PageAdapter;
import com.tencent.ktsdk.common.widget.PageHListView;
import com.tencent.ktsdk.common.widget.PromptRelativeLayout;

import java.util.ArrayList;

/**
 * The player menu's episode row: a paged list of the cover's videos, by number, or by title when
 * the videos carry a second title (programmes). Arrows show where more pages are; over a number
 * the prompt shows the episode's title. Clicking an item hands its video to the callback.
 */
public class EpisodeHListChooserView extends LinearLayout {

    /** Hears which episode the user chose. */
    public interface EpisodeChooseCallback {
        void onEpisodeChoose(Video video);
    }

    private PageHListView mListView;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;
    private PromptRelativeLayout mPrompt;

    /**
     * Replaced by setVideoList and never null; the title adapter holds this same list.
     */
    private ArrayList<Video> mVideos = new ArrayList<Video>();
    private PageAdapter mAdapter;
    private EpisodeChooseCallback mCallback;
    /**
     * Set from the list in setVideoList, but setHasEpisode may override it afterwards.
     */
    private boolean mHasEpisode = false;

    public EpisodeHListChooserView(Context context) {
        this(context, null);
    }

    public EpisodeHListChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(
                ResHelper.getLayoutResIDByName(context, "kttv_common_template_episode_hlist_layout"), this, true);
        mListView = (PageHListView) findViewById(ResHelper.getIdResIDByName(context, "episode_list"));
        mListView.setDividerWidth(context.getResources().getDimensionPixelSize(
                ResHelper.getDimenResIDByName(context, "kttv_common_player_menu_divider_width")));
        mArrowLeft = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "player_menu_episode_arrow_left"));
        mArrowRight = (ImageView) findViewById(ResHelper.getIdResIDByName(context, "player_menu_episode_arrow_right"));
        mPrompt = (PromptRelativeLayout) findViewById(ResHelper.getIdResIDByName(context, "player_menu_episode_prompt"));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the page position into a whole-list index: page 2 with 10 per page and
                // position 3 gives 23. The bound check skips a position beyond the list.
                int index = mAdapter.getPageIndex() * mAdapter.getPageSize() + position;
                if (mCallback != null && index < mVideos.size()) {
                    mCallback.onEpisodeChoose(mVideos.get(index));
                }
            }
        });
    }

    public void setVideoList(String cid, String vid, ArrayList<Video> videos, EpisodeChooseCallback callback) {
        // A null list becomes empty, so later size and get calls need no null check.
        mVideos = videos == null ? new ArrayList<Video>() : videos;
        mCallback = callback;
        mHasEpisode = !mVideos.isEmpty();
        // An unknown or null vid falls back to the first video.
        int playing = Math.max(indexOf(vid), 0);
        // Only the first video decides: a non-empty second title picks the title adapter,
        // otherwise numbers are shown.
        boolean programmes = !mVideos.isEmpty() && !android.text.TextUtils.isEmpty(mVideos.get(0).secondTitle);
        if (programmes) {
            EpisodeProgramChooserAdapter adapter = new EpisodeProgramChooserAdapter(getContext());
            adapter.setVideoList(mVideos, playing);
            mAdapter = adapter;
        } else {
            EpisodeNumChooserAdapter adapter = new EpisodeNumChooserAdapter(getContext());
            adapter.setVideoList(mVideos, playing);
            mAdapter = adapter;
        }
        // The page is set before the adapter is attached, so the list first shows the playing
        // video's page. For example, index 23 opens page 2 at slot 3 with 10 per page, and page 5
        // at slot 3 with 4 per page.
        mAdapter.gotoPageIndex(playing / mAdapter.getPageSize());
        mListView.setAdapter(mAdapter);
        mListView.setSelection(playing % mAdapter.getPageSize());
        updateArrowsAndPrompt();
    }

    /** Marks the video that now plays and shows its page. */
    public void onPlayVideo(String vid) {
        int index = indexOf(vid);
        // With no list set yet, or a vid that is not in the list, the row stays as it is.
        if (mAdapter == null || index < 0) {
            return;
        }
        // The adapter is always one of the two that setVideoList creates, so the else branch casts
        // to the title adapter.
        if (mAdapter instanceof EpisodeNumChooserAdapter) {
            ((EpisodeNumChooserAdapter) mAdapter).setPlayingIndex(index);
        } else {
            ((EpisodeProgramChooserAdapter) mAdapter).setPlayingIndex(index);
        }
        mAdapter.gotoPageIndex(index / mAdapter.getPageSize());
        mListView.setSelection(index % mAdapter.getPageSize());
        updateArrowsAndPrompt();
    }

    public void setHasEpisode(boolean hasEpisode) {
        mHasEpisode = hasEpisode;
    }

    public boolean hasEpisode() {
        return mHasEpisode;
    }

    public boolean hasOneEpisode() {
        return mVideos.size() == 1;
    }

    public void setEpisodeOnKeyListner(View.OnKeyListener listener) {
        mListView.setMyOnKeyListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The arrows and prompt are refreshed after every key, handled or not, since the page or
        // the selection may have moved.
        boolean handled = super.dispatchKeyEvent(event);
        updateArrowsAndPrompt();
        return handled;
    }

    private int indexOf(String vid) {
        for (int i = 0; i < mVideos.size(); i++) {
            // Videos without a vid never match, and the first match wins.
            if (mVideos.get(i).vid != null && mVideos.get(i).vid.equals(vid)) {
                return i;
            }
        }
        return -1;
    }

    private void updateArrowsAndPrompt() {
        if (mAdapter == null) {
            return;
        }
        mArrowLeft.setVisibility(mAdapter.hasPrevPage() ? VISIBLE : INVISIBLE);
        mArrowRight.setVisibility(mAdapter.hasNextPage() ? VISIBLE : INVISIBLE);
        View selected = mListView.getSelectedView();
        // Whole-list index of the selected item; the prompt is shown only when this lies inside
        // the list.
        int index = mAdapter.getPageIndex() * mAdapter.getPageSize() + mListView.getSelectedItemPosition();
        if (mAdapter instanceof EpisodeNumChooserAdapter && selected != null && mListView.hasFocus()
                && index < mVideos.size()) {
            // Centre of the selected item in this view's coordinates: the list's x, plus the
            // item's x within the list, plus half the item's width.
            int x = (int) (mListView.getX() + selected.getX()) + selected.getWidth() / 2;
            mPrompt.changeLocationAndText(x, mVideos.get(index).title);
        } else {
            // The prompt hides for the title adapter and whenever the list lacks focus or a
            // selected view.
            mPrompt.showPromptView(false);
        }
    }

    static TextView createItemView(Context context) {
        int height = context.getResources().getDimensionPixelSize(
                ResHelper.getDimenResIDByName(context, "kttv_common_player_menu_item_height_normal"));
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        // Items are at least as wide as they are tall, with a quarter of the height as side
        // padding; e.g. a height of 60 px gives a minimum width of 60 and padding of 15.
        view.setMinWidth(height);
        view.setPadding(height / 4, 0, height / 4, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                ResHelper.getDimenResIDByName(context, "kttv_common_detail_episode_item_text_size")));
        view.setBackgroundResource(ResHelper.getDrawableResIDByName(context, "kttv_common_sel_detail_episode_item_btn_bg"));
        view.setLayoutParams(new AbsHListView.LayoutParams(AbsHListView.LayoutParams.WRAP_CONTENT, height));
        return view;
    }

    static void bindItemView(Context context, TextView view, String text, boolean playing) {
        view.setText(text);
        // Only the playing video gets the playing colour; every other item gets the normal one.
        view.setTextColor(context.getResources().getColor(ResHelper.getColorResIDByName(context, playing
                ? "kttv_common_player_episode_text_playing_unfocused"
                : "kttv_common_player_episode_text_normal_unfocused")));
    }
}
