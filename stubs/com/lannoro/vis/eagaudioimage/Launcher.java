/*
 * STAND-IN for the device: the phone's launcher, its storage and its screen. Run by the README's
 * start command (mvn -B test -Dtest=Launcher -Deagvis.dir=DIR [-Deagvis.clients=FILE]), it copies
 * DIR into external storage as EAGVIS, binds the communication service's stand-in, starts
 * MainActivity from the launcher's intent, runs the main looper until the scans are shown, and
 * prints the category rows and, tapping each row in turn, that page's text and its items page by
 * page. The tests start the app through it too.
 */
package com.lannoro.vis.eagaudioimage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoro.vis.services.communicationservice.CommunicationServiceStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static CommunicationServiceStandIn service;
    /** The started activity's lifecycle, as the device drives it. */
    public static ActivityController<? extends Activity> controller;

    @Test
    public void show() throws Exception {
        Path from = Paths.get(System.getProperty("eagvis.dir"));
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = eagvis(from.relativize(file).toString()).toPath();
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        String clients = System.getProperty("eagvis.clients");
        MainActivity activity = start(clients == null ? new JSONObject()
                : new JSONObject(new String(Files.readAllBytes(Paths.get(clients)), "UTF-8")));
        System.out.println("rows: " + String.join(" | ", texts(activity.list_Name)));
        for (int row = 0; row < 5; row++) {
            View page = tap(activity, row);
            System.out.println("tap row " + row + ", rows: " + String.join(" | ", texts(activity.list_Name)));
            ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
            int pages = pager == null ? 0 : pager.getAdapter().getCount();
            for (int p = 0; p < Math.max(1, pages); p++) {
                if (pages > 0) {
                    pager.setCurrentItem(p, false);
                    runFor(200);
                }
                System.out.println("  page " + (p + 1) + " of " + Math.max(1, pages) + ": " + String.join(" | ", texts(page)));
            }
        }
    }

    /** A file or folder under EAGVIS in external storage. */
    public static File eagvis(String path) {
        return new File(Environment.getExternalStorageDirectory(), "EAGVIS/" + path);
    }

    /**
     * Binds the service's stand-in with these clients, then starts the launcher's activity of the
     * app and runs the main looper until the four scans are shown.
     */
    public static MainActivity start(JSONObject clients) throws Exception {
        // The scanners' lists are static: a device starts each run in a new process.
        MainActivity.videoBean.clear();
        MainActivity.photoBean.clear();
        MainActivity.musicBean.clear();
        MainActivity.otherBean.clear();
        Application app = RuntimeEnvironment.getApplication();
        service = CommunicationServiceStandIn.install(app, clients);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        final MainActivity activity = (MainActivity) controller.get();
        runUntil(() -> {
            for (Fragment fragment : activity.fragmentList) {
                View spinner = fragment.getView().findViewById(R.id.ivProgress);
                if (spinner != null && spinner.getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    /** Taps the row of the category list, as a user does, and gives the page it shows. */
    public static View tap(MainActivity activity, int row) throws InterruptedException {
        activity.list_Name.performItemClick(activity.list_Name.getChildAt(row), row, row);
        runFor(200);
        return activity.fragmentList.get(row).getView();
    }

    /** Runs the main looper, and lets the app's threads run, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            runFor(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    public static void runFor(long millis) throws InterruptedException {
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts that a view shows on the screen, in order; the highlighted row of the category
     * list is marked with a star.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && child.getRight() > group.getScrollX() && child.getLeft() < group.getScrollX() + group.getWidth()
                        && child.getBottom() > group.getScrollY() && child.getTop() < group.getScrollY() + group.getHeight()) {
                    texts.addAll(texts(child));
                }
            }
        }
        if (view.getId() == R.id.lin_bg
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.dise_1) {
            texts.add("*");
        }
        return texts;
    }
}
