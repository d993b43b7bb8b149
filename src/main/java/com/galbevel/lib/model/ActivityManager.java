package com.galbevel.lib.model;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityManager extends Application {
    /**
     * Created by the class itself, not by the Android framework; finished activities are dropped
     * when another activity is added.
     */
    private static ActivityManager activityManager = new ActivityManager();
    private List activities = new LinkedList();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return activityManager;
    }

    public void addActivity(Activity activity) {
        for (Iterator iterator = activities.iterator(); iterator.hasNext(); ) {
            if (((Activity) iterator.next()).isFinishing()) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    public void finishAll() {
        for (Iterator iterator = activities.iterator();
             iterator.hasNext(); ) {
            Activity activity = (Activity) iterator.next();
            activity.finish();
        }
        // Ends the whole process, so finishAll never returns to its caller.
        System.exit(0);
    }

    /** The name the exit dialogs call finishAll by. */
    public void exit() {
        finishAll();
    }
}
