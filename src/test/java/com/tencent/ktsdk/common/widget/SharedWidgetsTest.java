/*
 * Builds each shared widget in a plain Robolectric activity after starting the SDK, drives it with
 * D-pad keys, and checks selection, paging and the listeners it calls. key sends a down and an up
 * event and idles the main looper, returning whether the down was handled; show makes the view the
 * activity's content and lets layout run. Listeners write into heard, which each test compares
 * against the exact sequence it expects.
 */
package com.tencent.ktsdk.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.episode.EpisodeHListChooserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.SdkTestSupport;

/** The widgets the other parts' screens are built from, driven by the TV remote's keys. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so heard starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void horizontalListMovesSelectionAndClicksByKeys() {
        HListView list = new HListView(activity);
        // The 10 px divider is checked below as the gap between the first two children.
        list.setDividerWidth(10);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setOnItemClickListener((parent, view, position, id) -> heard.add("click " + position));
        show(list);
        list.requestFocus();

        assertEquals(0, list.getSelectedItemPosition());
        // DPAD_RIGHT moves the selection from 0 to 1, marks only the new view selected, and is
        // reported as handled.
        assertTrue(key(list, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, list.getAdapterDataPos());
        assertTrue(list.getSelectedView().isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        // The first child's right edge plus the 10 px divider must equal the second child's left
        // edge.
        assertEquals(list.getChildAt(0).getRight() + 10, list.getChildAt(1).getLeft());

        // The listener returns true for DPAD_LEFT, so the list treats the key as taken and the
        // selection stays at 1.
        list.setMyOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(key(list, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1, list.getSelectedItemPosition());

        // DPAD_CENTER clicks the selected item, position 1.
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("click 1"), heard);
        list.setSelectionInt(2);
        // At the last item DPAD_RIGHT is not handled and the selection stays at 2.
        assertFalse(key(list, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void episodeRowPagesAndHandsOnTheChosenVideo() {
        ArrayList<Video> videos = new ArrayList<>();
        // 25 episodes with vids v0 to v24, titled Episode 1 to Episode 25.
        for (int i = 0; i < 25; i++) {
            Video v = new Video();
            v.vid = "v" + i;
            v.title = "Episode " + (i + 1);
            videos.add(v);
        }
        EpisodeHListChooserView row = new EpisodeHListChooserView(activity);
        // Starting at v12, index 12, the row opens on the page holding it at position 2 with label
        // 13, which fits pages of ten episodes.
        row.setVideoList("c1", "v12", videos, video -> heard.add(video.vid));
        show(row);
        PageHListView list = row.findViewById(ResHelper.getIdResIDByName(activity, "episode_list"));
        list.requestFocus();
        assertTrue(row.hasEpisode());
        assertFalse(row.hasOneEpisode());
        assertEquals(2, list.getSelectedItemPosition());
        assertEquals("13", ((TextView) list.getSelectedView()).getText().toString());

        for (int i = 0; i < 8; i++) {
            key(row, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Eight steps from index 12 reach index 20, the first of the last page: position 0, label
        // 21, only five children for 21 to 25, and the right arrow hidden since no page follows.
        assertEquals(0, list.getSelectedItemPosition());
        assertEquals("21", ((TextView) list.getSelectedView()).getText().toString());
        assertEquals(5, list.getChildCount());
        View rightArrow = row.findViewById(ResHelper.getIdResIDByName(activity, "player_menu_episode_arrow_right"));
        assertEquals(View.INVISIBLE, rightArrow.getVisibility());
        // Center hands the selected video to the callback, so v20 is heard.
        key(row, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("v20"), heard);

        // onPlayVideo moves the selection without a key: v3 is on the first page at position 3,
        // labelled 4.
        row.onPlayVideo("v3");
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals("4", ((TextView) list.getSelectedView()).getText().toString());
    }

    @Test
    public void gridSelectsTheFocusedChildAndTellsTheListener() {
        HorizontalGridView grid = new HorizontalGridView(activity);
        grid.setOnChildSelectedListener((parent, view, position, id) -> heard.add("selected " + position));
        // Three focusable 100 by 50 items labelled item 0 to item 2.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        show(grid);
        grid.requestFocus();
        assertSame(grid.getChildAt(0), grid.getFocusedChild());

        assertTrue(key(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(key(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Two moves reach the last item and a third is not handled; selected 0 is heard before any
        // key, then each move in order.
        assertFalse(key(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, grid.getSelectedPosition());
        assertSame(grid.getChildAt(2), grid.getFocusedChild());
        assertEquals(Arrays.asList("selected 0", "selected 1", "selected 2"), heard);
    }

    @Test
    public void tvDialogShowsItsLayout() {
        // Only a title, message and positive button are given; the dialog shows after the main
        // looper idles.
        new TVAlertDialog.Builder(activity).setTitle("Title").setMessage("Message")
                .setPositiveButton("OK", (DialogInterface d, int which) -> heard.add("ok " + which))
                .create().show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", text(dialog, "title"));
        assertEquals("Message", text(dialog, "message"));
        // With no negative button given, its view is GONE.
        assertEquals(View.GONE, dialog.findViewById(ResHelper.getIdResIDByName(activity, "negativeButton")).getVisibility());
        Button ok = dialog.findViewById(ResHelper.getIdResIDByName(activity, "positiveButton"));
        assertEquals("OK", ok.getText().toString());
        // Clicking OK calls the listener with BUTTON_POSITIVE and dismisses the dialog.
        ok.performClick();
        assertEquals(Arrays.asList("ok " + DialogInterface.BUTTON_POSITIVE), heard);
        assertFalse(dialog.isShowing());
    }

    private void show(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the down event's result is returned; the up completes the press, and idling lets posted
     * work such as selection listeners run before the caller checks.
     */
    private static boolean key(View view, int keyCode) {
        boolean handled = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * Looks the TextView up by its id name, resolved against the activity.
     */
    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResHelper.getIdResIDByName(activity, id))).getText().toString();
    }
}
