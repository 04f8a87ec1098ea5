package com.lannoro.vis.global.classes;

import android.app.Application;

/**
 * The app's Application. It keeps itself in a static field so that code without a Context of its
 * own, such as Communication, can bind services and reach other packages through it.
 */
public class EagvisApplication extends Application {
    private static EagvisApplication instance;

    public static EagvisApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
