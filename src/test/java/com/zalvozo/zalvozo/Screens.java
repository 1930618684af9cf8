package com.zalvozo.zalvozo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user does: start, click, let time pass. */
final class Screens {
    private Screens() {
    }

    /**
     * Each name is its own preferences file. Timers live in files named after their own key.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Most app state lives in the "ZALVOZO" file.
     */
    static SharedPreferences prefs() {
        return prefs("ZALVOZO");
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() also makes the screen visible, unlike beforeSettings.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Shows a screen without letting the main thread run: the database's first callback still waits. */
    static <T extends Activity> T beforeSettings(Class<T> screen) {
        return Robolectric.buildActivity(screen).create().start().resume().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as toasts, dialogs and
        // new screens.
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void pass(long millis) {
        // Moves the main looper's clock forward and runs every delayed task that falls due within
        // the span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread run, and real time pass for other threads, until done or 20 s of app time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 20 ms make the 20 s. The 10 ms sleep gives background threads real time
        // to deliver. If done never holds, this returns without failing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            pass(20);
            Thread.sleep(10);
        }
    }

    static Class<?> next(Activity activity) {
        Intent intent = started(activity);
        // Null when nothing was started or the intent names no component, as with a link.
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started, or null; links and shares come back as their intent. */
    static Intent started(Activity activity) {
        // Each call removes the intent from the queue, so a second call sees the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog dialog() {
        // The latest dialog shown by any screen, not only the one under test.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
