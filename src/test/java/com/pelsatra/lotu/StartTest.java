/*
 * Checks a cold start with no saved user. SplashActivity is driven past its wait, the activity it
 * launches must be LoginActivity, and that screen is then built from the same intent and checked
 * for its form fields. The describe helper walks the decor view tree and prints what the screen
 * shows.
 */
package com.pelsatra.lotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start with no saved user reaches the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutSavedUserShowsLoginForm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by 1300 ms lets the work the splash posted within that
        // time run; only then is its next started activity recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent, so the login activity is built from it
        // here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.findViewById(R.id.btn_login_login);
        assertNotNull(form);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertNotNull(login.findViewById(R.id.et_login_account));
        assertNotNull(login.findViewById(R.id.et_login_password));
        System.out.println("Screen reached: " + login.getClass().getSimpleName() + describe(login.getWindow().getDecorView()));
    }

    /** The texts and hints the screen shows, in layout order (the README's start command prints them). */
    private static String describe(View view) {
        // A hidden view ends the walk for its whole subtree, so GONE or INVISIBLE containers add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty account field prints its hint
            // instead. A view with neither adds no line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
