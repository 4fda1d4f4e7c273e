/*
 * Lazily created singleton that records activities in a stack as they are added; getAppManager is
 * synchronized, so concurrent first calls still build one instance.
 */
package com.callatro.jyoo.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens that have been opened, in opening order.
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Holds a reference to every activity added.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }
}
