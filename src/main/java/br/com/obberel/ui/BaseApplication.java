/*
 * Application base class that registers itself for activity lifecycle callbacks, sets up RoboGuice
 * and the Bootstrap icon fonts at start, and tracks whether the app is in the foreground. Resume
 * and pause events update the paused and foreground flags. A pause schedules a delayed check on
 * the application's handler, so moving from one activity to the next, where one pauses and another
 * resumes, does not count as leaving the foreground.
 */
package br.com.obberel.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.beardedhen.androidbootstrap.TypefaceProvider;

import roboguice.RoboGuice;

public class BaseApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public final static long CHECK_DELAY = 500;

    protected Activity currentActivity;

    /**
     * foreground lags behind paused: it turns false only CHECK_DELAY ms after a pause that no
     * resume followed.
     */
    protected boolean foreground = false, paused = true;

    /**
     * Net count of created minus destroyed activities.
     */
    protected Integer activityCounter = 0;

    private Handler handler = new Handler();
    private Runnable check;

    public BaseApplication() {
        super();
        // The application object exists before any activity, so registering here covers every
        // activity's callbacks.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The injector is built by reflection: no annotation database is generated at build time.
        RoboGuice.setUseAnnotationDatabases(false);
        // Bootstrap's AwesomeTextView draws its icons with fonts that must be registered first.
        TypefaceProvider.registerDefaultIconSets();
    }

    public synchronized void activityResumed() {
        paused = false;
        foreground = true;

        // Cancelling the pending check means a quick pause and resume never clear foreground.
        if (check != null)
            handler.removeCallbacks(check);

    }

    public synchronized void activityPaused() {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Leave the foreground state only if no activity resumes within the delay
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                }
            }
        }, CHECK_DELAY);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCounter++;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        // currentActivity keeps the last resumed activity and is not cleared on pause or destroy.
        currentActivity = activity;
        activityResumed();
    }

    public void onActivityPaused(Activity activity) {
        activityPaused();
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        activityCounter--;
    }

    private static BaseApplication instance;
}
