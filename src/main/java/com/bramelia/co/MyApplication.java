/*
 * Records the activity in front through lifecycle callbacks registered in onCreate, and keeps it
 * in a static field shared by every caller of getContext. `current` is set when an activity is
 * created or resumed. It is cleared on destroy only when it still points to that activity, which
 * makes getContext fall back to the application.
 */
package com.bramelia.co;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application. getContext() hands out the activity in front (callers cast it to Activity),
 * or the application itself before any activity has started.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    private static Activity current;

    public static Context getContext() {
        return current != null ? current : instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation as well, so a new activity counts as current before it resumes.
        current = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming an older activity, for example after Back, makes it current again.
        current = activity;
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
        // A screen being destroyed after a newer one took over must not clear the newer one.
        if (current == activity) {
            current = null;
        }
    }
}
