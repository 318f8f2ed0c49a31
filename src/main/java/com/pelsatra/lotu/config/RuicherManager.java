package com.pelsatra.lotu.config;

import android.content.Context;
import android.content.Intent;

import com.ixrelix.core.app.CoreAppManager;
import com.pelsatra.lotu.activity.SplashActivity;

/**
 * The app's activity stack (getActivityStack, currentActivity, getActivity come from
 * CoreAppManager) and the restart after a logout.
 */
public class RuicherManager extends CoreAppManager {
    private static final String TAG = RuicherManager.class.getSimpleName();

    /**
     * Closes every activity and starts again at the splash screen, which then opens the login
     * screen or the main screen.
     */
    public static void reStartApp() {
        Context context = RuicherApplication.getInstance();
        finishAllActivity();
        Intent i = new Intent(context, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
