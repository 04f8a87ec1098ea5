package com.lannoro.vis.eagaudioimage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the tests read off the media pages. */
class Pages {
    /** The rows of the media pages, and each one's folder and a file extension it shows. */
    static final int[] MEDIA_ROWS = {0, 1, 2, 4};
    static final String[] FOLDERS = {"Movies/", "Pictures/", "Music/", null, "Other/"};
    static final String[] EXTENSIONS = {".mp4", ".jpg", ".mp3", null, ".txt"};

    static void touch(String... paths) throws Exception {
        for (String path : paths) {
            File file = Launcher.eagvis(path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    static ViewPager pager(View page) {
        return (ViewPager) page.findViewById(R.id.viewpager);
    }

    /** The grid on the screen, after turning to page index p. */
    static GridView grid(View page, int p) throws Exception {
        ViewPager pager = pager(page);
        pager.setCurrentItem(p, false);
        Launcher.runFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The names of the cells on the screen. */
    static List<String> names(View page) {
        return Launcher.texts(pager(page));
    }

    static String name(View cell) {
        return ((TextView) child(cell, TextView.class, CheckBox.class)).getText().toString();
    }

    static CheckBox box(View cell) {
        return (CheckBox) child(cell, CheckBox.class, null);
    }

    private static View child(View cell, Class<?> type, Class<?> not) {
        for (int i = 0; i < ((ViewGroup) cell).getChildCount(); i++) {
            View child = ((ViewGroup) cell).getChildAt(i);
            if (type.isInstance(child) && (not == null || !not.isInstance(child))) {
                return child;
            }
        }
        return null;
    }
}
