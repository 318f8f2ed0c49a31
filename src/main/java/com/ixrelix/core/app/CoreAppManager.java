package com.ixrelix.core.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.ixrelix.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the running activities. BaseActivity adds each activity when it is created and
 * removes it when it is destroyed.
 */
public class CoreAppManager {
    private static final String TAG = CoreAppManager.class.getSimpleName();

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity created last that is still running, or null.
     */
    public static Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The running activity of the given class, or null.
     */
    public static Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public static void finishAllActivity() {
        // A copy, because each finished activity removes itself from the stack in onDestroy.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Finishes every activity and lets the system end the app's background process.
     */
    public static void AppExit(Context context) {
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
        } catch (Exception e) {
            LogUtils.e(TAG, "AppExit: " + e);
        }
    }
}
