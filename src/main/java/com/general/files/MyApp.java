/*
 * Keeps static references to the Application and to the activity most recently created or resumed,
 * updated through lifecycle callbacks registered in onCreate. Other code can reach a Context
 * through getAppContext, and the front activity through getCurrentAct, without holding either one.
 * Both return null until onCreate has run.
 */
package com.general.files;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** The Application: tracks the activity in front. */
public class MyApp extends Application {

    private static MyApp instance;
    private static Activity currentAct;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Also set on creation, so an activity counts as current before its first resume.
                currentAct = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentAct = activity;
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
                // Cleared only when the destroyed activity is still the current one, so destroying
                // a background activity leaves the front one in place.
                if (currentAct == activity) {
                    currentAct = null;
                }
            }
        });
    }

    /** The activity in front (the last one resumed), or null when none is alive. */
    public static Activity getCurrentAct() {
        return currentAct;
    }

    public static Context getAppContext() {
        return instance;
    }
}
