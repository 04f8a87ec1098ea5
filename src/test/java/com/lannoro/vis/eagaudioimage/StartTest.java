/*
 * Checks the screen right after a fresh start and after recreation. At start, the category list
 * shows five rows with the first one starred, and four rows carry their icon drawables. The video
 * fragment is visible inside viewpager_main, while the other four are added but hidden. After
 * recreate, the new activity's video fragment is the only visible fragment.
 */
package com.lannoro.vis.eagaudioimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheVideoPageBesideFiveRows() throws Exception {
        MainActivity activity = Launcher.start(new JSONObject());

        // The star follows 视频 because Launcher.texts appends it after the highlighted row's own
        // texts.
        assertEquals(Arrays.asList("视频", "*", "图片", "音乐", "同步包", "其他"), Launcher.texts(activity.list_Name));
        int[] icons = {R.drawable.icon_video, R.drawable.icon_image, R.drawable.icon_music, R.drawable.icon_other};
        for (int row = 0; row < 4; row++) {
            View icon = activity.list_Name.getChildAt(row).findViewById(R.id.imager_circle);
            assertEquals(icons[row], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        // The fifth row's circle has no background drawable.
        assertNull(activity.list_Name.getChildAt(4).findViewById(R.id.imager_circle).getBackground());
        assertTrue(activity.videoFragment.isVisible());
        assertEquals(R.id.viewpager_main, ((View) activity.videoFragment.getView().getParent()).getId());
        for (Fragment fragment : activity.fragmentList.subList(1, 5)) {
            assertTrue(fragment.isAdded() && fragment.isHidden());
        }
    }

    @Test
    public void aRecreatedActivityShowsOnlyItsNewVideoPage() throws Exception {
        Launcher.start(new JSONObject());
        // Recreation makes a new activity from the saved state; the looper then runs 100 ms so
        // fragment transactions settle.
        MainActivity activity = (MainActivity) Launcher.controller.recreate().get();
        Launcher.runFor(100);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment list can hold null entries, so they are skipped.
            if (fragment != null && fragment.isVisible()) {
                shown.add(fragment);
            }
        }
        assertEquals(Collections.singletonList(activity.videoFragment), shown);
    }
}
