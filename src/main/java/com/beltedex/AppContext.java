/*
 * Holds the one application object in a static field once onCreate runs, sets up the shared
 * ImageLoader with default settings, and tracks each activity from creation to destruction through
 * lifecycle callbacks. exit() walks a copy of that list and finishes each entry, and
 * getVersionName reads the package info through the static instance. Both static accessors depend
 * on onCreate having run, because sInstance is null until then.
 */
package com.beltedex;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the open activities so that exit() can close them all, and sets up
 * the image loader the adapters use.
 */
public class AppContext extends Application {

    /**
     * Set in onCreate; getInstance answers null before that point.
     */
    private static AppContext sInstance;

    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so it holds the activities
     * that are created and not yet destroyed.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The loader has to be initialised before any adapter asks it for an image, so this runs
        // in onCreate, ahead of every activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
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
        });
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        // Walks a copy so that removals made by onActivityDestroyed while the loop runs do not
        // change the list being walked.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public static String getVersionName() {
        try {
            // Flag 0 asks for no extra package data. A NameNotFoundException gives the empty
            // string instead.
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
