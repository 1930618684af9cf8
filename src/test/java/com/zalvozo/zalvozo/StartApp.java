/*
 * Launches the app the way its launcher does, under Robolectric, and prints the visible text of
 * the first screen and of whatever follows it. It starts a GeoLookupServer on a free port and
 * points the lookup property at it. It then waits for the launch screen to start another screen or
 * show a dialog, and prints that screen or dialog along with any toast. Text views print their
 * text, or their hint in parentheses, and hidden branches are skipped.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import geolookup.GeoLookupServer;

/**
 * Starts the app as its launcher does, under Robolectric, with the stand-in lookup server running,
 * and prints what each screen shows (README: the start command). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        // Port 0 lets the server pick its own free port, and url() reports the address. The
        // property is set before any screen starts.
        GeoLookupServer server = new GeoLookupServer(0).start();
        System.setProperty("zalvozo.geo.url", server.url());
        try {
            // The launch intent names the activity that the manifest marks as the launcher.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            print(screen);
            Class<?>[] opened = new Class<?>[1];
            // Waits up to 20 s of app time for either the next screen or a dialog.
            waitFor(() -> (opened[0] = next(screen)) != null || dialog() != null);
            if (opened[0] != null) {
                // The next screen is built fresh from its class, not from the recorded intent.
                print(start(opened[0].asSubclass(Activity.class)));
            } else {
                System.out.println("Dialog on " + screen.getClass().getSimpleName() + ":");
                print(dialog().getWindow().getDecorView(), "  ");
            }
            if (toast() != null) System.out.println("Toast: " + toast());
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The output falls back from the text to the hint in parentheses, and then to nothing.
            // An empty field with a hint "Email" prints "(Email)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
