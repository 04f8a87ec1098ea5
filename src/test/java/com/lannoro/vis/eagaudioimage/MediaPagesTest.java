/*
 * Drives the main activity under Robolectric over files laid out in the folder that
 * Launcher.eagvis resolves, and checks the four media pages: which files each scan finds, how they
 * are split into pages of ten in five-column grids, the empty text, opening a tapped file, and
 * selecting and deleting files. Each test makes its files with Pages.touch before Launcher.start
 * and then reads the pages the activity built. Pages turns the pagers and reads cell texts; rows
 * 0, 1, 2 and 4 are video, picture, music and other, and row 3 is the package page.
 */
package com.lannoro.vis.eagaudioimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.bean.MusicBean;
import com.lannoro.vis.eagaudioimage.bean.PhotoBean;
import com.lannoro.vis.eagaudioimage.fragment.ImageFragment;
import com.lannoro.vis.eagaudioimage.fragment.MusicFragment;
import com.lannoro.vis.eagaudioimage.fragment.OtherFragment;
import com.lannoro.vis.eagaudioimage.fragment.VideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {
    /** The names on every page of a media page, page by page, sorted; and each page's size. */
    private static List<String> allNames(View page, List<Integer> sizes) throws Exception {
        List<String> names = new ArrayList<>();
        // Turns to each page in turn, since Pages.names reads only the grid on screen; a page's
        // size is counted from its child views, so sizes holds the cells laid out on each page.
        for (int p = 0; p < Pages.pager(page).getAdapter().getCount(); p++) {
            GridView grid = Pages.grid(page, p);
            assertEquals(5, grid.getNumColumns());
            sizes.add(grid.getChildCount());
            names.addAll(Pages.names(page));
        }
        // Sorted because the scan's order is not what is tested; each expected list is sorted the
        // same way.
        Collections.sort(names);
        return names;
    }

    @Test
    public void videosAreFoundRecursivelyByExtensionAndShownTenAPage() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int i = 10; i < 30; i++) {
            Pages.touch("Movies/v" + i + ".mp4");
            expected.add("v" + i + ".mp4");
        }
        // Extensions match in any case and at any depth, so a.MOV and the nested b.Ts count, while
        // notes.txt and a file with no extension do not.
        Pages.touch("Movies/trip/a.MOV", "Movies/trip/deeper/b.Ts", "Movies/c.mpe", "Movies/notes.txt", "Movies/plain");
        expected.addAll(Arrays.asList("a.MOV", "b.Ts", "c.mpe"));
        Collections.sort(expected);

        MainActivity activity = Launcher.start(new JSONObject());
        View page = activity.videoFragment.getView();
        List<Integer> sizes = new ArrayList<>();
        assertEquals(expected, allNames(page, sizes));
        // The 23 videos, ten to a page, give pages of 10, 10 and 3 cells.
        assertEquals(Arrays.asList(10, 10, 3), sizes);
        // Once the scan is done, the progress image and the empty text are both hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ivProgress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.text_vis).getVisibility());
        // No frame can be had here: every cell shows the fallback icon.
        View cell = Pages.grid(page, 0).getChildAt(0);
        assertNotNull(((ImageView) cell.findViewById(R.id.item_img_video)).getDrawable());
    }

    @Test
    public void picturesAreShownWithTheirThumbnails() throws Exception {
        // d.bmp and e.mp4 lie in Pictures but the scan skips both, so only three names show, the
        // nested c.gif among them.
        Pages.touch("Pictures/a.jpg", "Pictures/b.PNG", "Pictures/album/c.gif", "Pictures/d.bmp", "Pictures/e.mp4");
        MainActivity activity = Launcher.start(new JSONObject());
        // Launcher.tap taps that row of the list and returns the page the row shows.
        View page = Launcher.tap(activity, 1);
        assertEquals(Arrays.asList("a.jpg", "b.PNG", "c.gif"), allNames(page, new ArrayList<>()));
        View cell = Pages.grid(page, 0).getChildAt(0);
        String name = Pages.name(cell);
        // The first cell's bean is found by name, since the cell order need not match
        // MainActivity.photoBean.
        for (PhotoBean bean : MainActivity.photoBean) {
            if (bean.getPhotoName().equals(name)) {
                assertEquals(120, bean.getPhotoBitmap().getWidth());
                assertSame(bean.getPhotoBitmap(),
                        ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_img)).getDrawable()).getBitmap());
            }
        }
    }

    @Test
    public void musicIsShownWithTheFallbackIconWhenItHasNoCoverOrIsDamaged() throws Exception {
        // d.wav is left out of the music scan, while b.M4A and the nested c.mp3 are kept.
        Pages.touch("Music/a.mp3", "Music/b.M4A", "Music/live/c.mp3", "Music/d.wav", "Music/e.mp3");
        // Robolectric reads no media: it is told that e.mp3 is damaged.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(Launcher.eagvis("Music/e.mp3").getAbsolutePath())), new IllegalArgumentException());
        MainActivity activity = Launcher.start(new JSONObject());
        View page = Launcher.tap(activity, 2);
        assertEquals(Arrays.asList("a.mp3", "b.M4A", "c.mp3", "e.mp3"), allNames(page, new ArrayList<>()));
        // No file yields a cover here, the damaged e.mp3 included, so every bean's bitmap is null;
        // e.mp3 still gets a cell.
        for (MusicBean bean : MainActivity.musicBean) {
            assertNull(bean.getMusicBitmap());
        }
        View cell = Pages.grid(page, 0).getChildAt(0);
        assertNotNull(((ImageView) cell.findViewById(R.id.item_music)).getDrawable());
    }

    @Test
    public void otherShowsEveryTopLevelEntryOnly() throws Exception {
        // Only the top level of Other is listed, with entries of any type and folders as entries,
        // so inner.txt is not shown.
        Pages.touch("Other/a.pdf", "Other/b", "Other/folder/inner.txt");
        MainActivity activity = Launcher.start(new JSONObject());
        assertEquals(Arrays.asList("a.pdf", "b", "folder"), allNames(Launcher.tap(activity, 4), new ArrayList<>()));
    }

    @Test
    public void emptyFoldersShowNoResources() throws Exception {
        // No files are made, so every media folder is empty.
        MainActivity activity = Launcher.start(new JSONObject());
        // Each row's empty-text id, indexed by row; row 3 is the package page and has none.
        int[] texts = {R.id.text_vis, R.id.text_vis_i, R.id.text_vis_m, 0, R.id.text_vis_o};
        for (int row : Pages.MEDIA_ROWS) {
            View page = Launcher.tap(activity, row);
            TextView text = (TextView) page.findViewById(texts[row]);
            assertEquals("没有资源", text.getText().toString());
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(0, Pages.pager(page).getAdapter().getCount());
        }
    }

    @Test
    public void aTappedRowIsHighlightedAndItsPageShown() throws Exception {
        MainActivity activity = Launcher.start(new JSONObject());
        Launcher.tap(activity, 2);
        // The list has six rows in this order, with row 3 the package row.
        assertEquals(Arrays.asList("视频", "图片", "音乐", "*", "同步包", "其他"), Launcher.texts(activity.list_Name));
        // Tapping a row shows its fragment and hides the one shown before it.
        assertTrue(activity.musicFragment.isVisible());
        assertTrue(activity.videoFragment.isHidden());
        Launcher.tap(activity, 3);
        assertTrue(activity.packageFragment.isVisible());
        assertTrue(activity.musicFragment.isHidden());
    }

    @Test
    public void aTappedCellOpensItsFileCountingThePagesBeforeIt() throws Exception {
        for (int i = 0; i < 23; i++) {
            Pages.touch("Movies/v" + i + ".mp4");
        }
        Pages.touch("Pictures/a.png", "Music/a.mp3", "Other/a.pdf");
        MainActivity activity = Launcher.start(new JSONObject());
        View page = Launcher.tap(activity, 0);
        GridView grid = Pages.grid(page, 1);
        // Cell 3 on page index 1 stands for item 1 × 10 + 3 = 13 of MainActivity.videoBean, so the
        // click must count the ten items of the page before it.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String item13 = MainActivity.videoBean.get(13).getVideoPath();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(item13)), intent.getData());
        assertEquals("video/*", intent.getType());
        assertEquals(new File(item13).getName(), Pages.name(grid.getChildAt(3)));

        // The intent type expected for each row; row 3 has none.
        String[] types = {"video/*", "image/*", "audio/*", null, "*/*"};
        for (int row : new int[] {1, 2, 4}) {
            grid = Pages.grid(Launcher.tap(activity, row), 0);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(types[row], intent.getType());
            // Each of these pages holds one file named a, so the opened path's name without its
            // extension is a.
            assertEquals("a", new File(intent.getData().getPath()).getName().replaceAll("\\..*", ""));
        }
    }

    /** Long-presses the first cell of the first page, then taps the checkboxes of these cells in turn. */
    private static GridView select(View page, int... cells) throws Exception {
        GridView grid = Pages.grid(page, 0);
        // The long press turns on the selection mode that shows the checkboxes and the remove bar,
        // but checks no cell by itself.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Launcher.runFor(100);
        // Each click toggles a box, so select(page, 0, 1, 1) leaves cell 0 checked and cell 1
        // unchecked.
        for (int cell : cells) {
            Pages.box(grid.getChildAt(cell)).performClick();
        }
        return grid;
    }

    @Test
    public void checkedFilesAreDeletedOnYesAndKeptOnNo() throws Exception {
        String[] folders = Pages.FOLDERS;
        int[] texts = {R.id.text_vis, R.id.text_vis_i, R.id.text_vis_m, 0, R.id.text_vis_o};
        for (int row : Pages.MEDIA_ROWS) {
            // Each media folder gets two files, a and b, with an extension that page shows.
            Pages.touch(folders[row] + "a" + Pages.EXTENSIONS[row], folders[row] + "b" + Pages.EXTENSIONS[row]);
        }
        MainActivity activity = Launcher.start(new JSONObject());
        for (int row : Pages.MEDIA_ROWS) {
            View page = Launcher.tap(activity, row);
            View bar = page.findViewById(R.id.relative_layout);
            GridView grid = select(page, 0, 1, 1);
            assertEquals(View.VISIBLE, bar.getVisibility());
            String gone = Pages.name(grid.getChildAt(0));
            String kept = Pages.name(grid.getChildAt(1));
            page.findViewById(R.id.lin_remove_yes).performClick();
            Launcher.runFor(100);
            assertFalse(Launcher.eagvis(folders[row] + gone).exists());
            assertTrue(Launcher.eagvis(folders[row] + kept).exists());
            // After yes, only the checked file is gone from disk and from the page, and the remove
            // bar hides.
            assertEquals(Collections.singletonList(kept), Pages.names(page));
            assertEquals(View.GONE, bar.getVisibility());

            select(page, 0);
            // No keeps the file and also ends the selection, so the bar and every box hide.
            page.findViewById(R.id.lin_remove_no).performClick();
            Launcher.runFor(100);
            assertTrue(Launcher.eagvis(folders[row] + kept).exists());
            assertEquals(Collections.singletonList(kept), Pages.names(page));
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(View.GONE, Pages.box(Pages.grid(page, 0).getChildAt(0)).getVisibility());

            select(page, 0);
            page.findViewById(R.id.lin_remove_yes).performClick();
            Launcher.runFor(100);
            assertFalse(Launcher.eagvis(folders[row] + kept).exists());
            // Deleting the last file leaves no page at all and shows the empty text.
            assertEquals(0, Pages.pager(page).getAdapter().getCount());
            assertEquals(View.VISIBLE, page.findViewById(texts[row]).getVisibility());
        }
        // These static lists of files marked for removal must be empty after every yes and no.
        assertTrue(VideoFragment.videoRemov.isEmpty() && ImageFragment.photoRemov.isEmpty()
                && MusicFragment.musicRemov.isEmpty() && OtherFragment.otherRemov.isEmpty());
    }

    @Test
    public void aReusedCellShowsWhetherItsOwnItemIsChecked() throws Exception {
        for (int row : Pages.MEDIA_ROWS) {
            Pages.touch(Pages.FOLDERS[row] + "a" + Pages.EXTENSIONS[row], Pages.FOLDERS[row] + "b" + Pages.EXTENSIONS[row]);
        }
        MainActivity activity = Launcher.start(new JSONObject());
        for (int row : Pages.MEDIA_ROWS) {
            View page = Launcher.tap(activity, row);
            GridView grid = select(page, 0);
            View first = grid.getChildAt(0);
            View second = grid.getChildAt(1);
            ListAdapter adapter = grid.getAdapter();
            // The view of the checked item 0 is reused for item 1, and its box must show item 1's
            // own unchecked state; reusing item 1's view for item 0 must show it checked.
            assertFalse(Pages.box(adapter.getView(1, first, grid)).isChecked());
            CheckBox box = Pages.box(adapter.getView(0, second, grid));
            assertTrue(box.isChecked());
            // Unchecking item 0 through the reused cell leaves nothing checked, so yes must delete
            // nothing and a stays.
            box.performClick();
            page.findViewById(R.id.lin_remove_yes).performClick();
            Launcher.runFor(100);
            assertTrue(Launcher.eagvis(Pages.FOLDERS[row] + "a" + Pages.EXTENSIONS[row]).exists());
        }
    }
}
