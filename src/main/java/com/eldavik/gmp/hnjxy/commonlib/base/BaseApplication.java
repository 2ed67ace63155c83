package com.eldavik.gmp.hnjxy.commonlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Application base of the commonlib: gives the app context anywhere and keeps the stack of
 * living activities (in the order they were created; the last one is the top).
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; every static below dereferences it and so needs onCreate to have run.
     */
    private static BaseApplication sInstance;

    /**
     * Kept in creation order, so the last entry is the newest living activity, which need not be
     * the one in front.
     */
    private final LinkedList<Activity> mActivities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed on destroy, not on finish, so a finishing activity stays listed until it
                // is destroyed.
                mActivities.remove(activity);
            }
        });
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /** The last created activity still alive, or null when there is none. */
    public static Activity getTopActivity() {
        return sInstance.mActivities.isEmpty() ? null : sInstance.mActivities.getLast();
    }

    public static void finishTopActivity() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    /** Finishes every activity that is not of the given class. */
    public static void finishOtherActivities(Class<?> keep) {
        // Loops over a copy so removals made by onActivityDestroyed cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(sInstance.mActivities)) {
            // Exact class match: subclasses of keep are finished too.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        List<Activity> activities = new ArrayList<>(sInstance.mActivities);
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
