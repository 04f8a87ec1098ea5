/*
 * Drives the pull-to-refresh layout of the category pages with synthetic finger drags and checks
 * the results. Launcher starts the app and runs the main looper, and a drag is a down event, ten
 * moves and an up event. A long downward pull makes the page rescan its folder and close its
 * header again. A short pull springs back without a rescan, and a sideways swipe turns the pager
 * instead. A rescan still running when the activity is destroyed must finish without crashing the
 * looper.
 */
package com.lannoro.vis.eagaudioimage;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    /** A finger put down on the view at (150, 50), moved by dx and dy in steps, and lifted; all in dp. */
    private static void drag(View view, float dx, float dy) throws Exception {
        // Unlike pull, this then idles the main looper for 100 ms, so the springback and any
        // rescan get to start.
        pull(view, dx, dy);
        Launcher.runFor(100);
    }

    private static void pull(View view, float dx, float dy) {
        float dp = view.getResources().getDisplayMetrics().density;
        float x = 150 * dp, y = 50 * dp;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move is 20 ms after the last and a tenth further, e.g. dy 300 at density 2 puts
        // step 5 at y = 100 + 300 = 400 px; the up event comes at 220 ms.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * dp * step / 10, y + dy * dp * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx * dp, y + dy * dp, 0));
    }

    private static String header(View page) {
        return ((TextView) page.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void aLongPullRescansTheFolderAndClosesTheHeaderTillTheNextPull() throws Exception {
        // Puts one file in each media row's folder before the start scans.
        for (int row : Pages.MEDIA_ROWS) {
            Pages.touch(Pages.FOLDERS[row] + "a" + Pages.EXTENSIONS[row]);
        }
        MainActivity activity = Launcher.start(new JSONObject());
        // Row 0 comes back in the last round, checking that a page whose header closed can be
        // refreshed a second time.
        int[] rows = {0, 1, 2, 4, 0};
        for (int round = 0; round < rows.length; round++) {
            int row = rows[round];
            final View page = Launcher.tap(activity, row);
            // Emptying the folder first means that after a rescan the page lists only this round's
            // file.
            for (File file : Launcher.eagvis(Pages.FOLDERS[row]).listFiles()) {
                file.delete();
            }
            // The round number keeps names apart, e.g. round 3 on row 4 gives "r3" plus that row's
            // extension.
            final String name = "r" + round + Pages.EXTENSIONS[row];
            Pages.touch(Pages.FOLDERS[row] + name);
            drag(page.findViewById(R.id.refreshLayout), 0, 300);
            Launcher.runUntil(() -> Pages.names(page).equals(Collections.singletonList(name)));
            // A top of 0 for the first child means the pulled content has sprung back and the
            // header is closed.
            assertEquals(0, ((ViewGroup) page.findViewById(R.id.refreshLayout)).getChildAt(0).getTop());
            assertEquals("刷新完成", header(page));
        }
    }

    @Test
    public void aShortPullSpringsBackAndASidewaysSwipeTurnsThePage() throws Exception {
        for (int i = 0; i < 11; i++) {
            Pages.touch("Movies/v" + i + ".mp4");
        }
        MainActivity activity = Launcher.start(new JSONObject());
        View page = Launcher.tap(activity, 0);
        View layout = page.findViewById(R.id.refreshLayout);
        Pages.touch("Movies/new.mp4");
        // A 40 dp pull is short, so new.mp4 must not be picked up and the video list stays at 11.
        drag(layout, 0, 40);
        Launcher.runFor(500);
        assertEquals(11, MainActivity.videoBean.size());
        assertEquals(0, ((ViewGroup) layout).getChildAt(0).getTop());
        assertEquals("下拉刷新", header(page));

        // A 200 dp drag to the left is handed to the pager and moves it to page 1 without a
        // rescan.
        drag(layout, -200, 0);
        Launcher.runFor(500);
        assertEquals(1, Pages.pager(page).getCurrentItem());
        assertEquals(11, MainActivity.videoBean.size());
    }

    @Test
    public void aRescanThatEndsAfterTheActivityIsGoneTouchesNothing() throws Exception {
        MainActivity activity = Launcher.start(new JSONObject());
        List<View> layouts = new ArrayList<>();
        for (int row : Pages.MEDIA_ROWS) {
            Pages.touch(Pages.FOLDERS[row] + "a" + Pages.EXTENSIONS[row]);
            layouts.add(Launcher.tap(activity, row).findViewById(R.id.refreshLayout));
        }
        for (View layout : layouts) {
            // Only pull, not drag, so the rescans are started but the looper has not yet run.
            pull(layout, 0, 300);
        }
        // The activity is destroyed while the rescans are still under way.
        Launcher.controller.pause().stop().destroy();
        Launcher.runUntil(() -> MainActivity.videoBean.size() + MainActivity.photoBean.size()
                + MainActivity.musicBean.size() + MainActivity.otherBean.size() == 4);
        // Extra looper time lets any callbacks the rescans posted run against the destroyed
        // activity.
        Launcher.runFor(100);
    }
}
