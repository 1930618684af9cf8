/*
 * Covers sign-up. A test fills the name, email and refer-code fields and presses start. A valid
 * form saves the profile and a login flag to the preferences and opens the dashboard. Empty or
 * invalid input gives a toast and opens nothing, and a non-empty refer code credits 10 points.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Each call starts a new SignUp screen, while the preferences persist across calls within one
     * test.
     */
    private SignUp fill(String name, String email, String refercode) {
        SignUp signUp = start(SignUp.class);
        ((EditText) signUp.findViewById(R.id.et_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.et_refercode)).setText(refercode);
        click(signUp, R.id.btn_start);
        return signUp;
    }

    @Test
    public void signUpSavesProfileAndOpensDashboard() {
        SignUp signUp = fill("Ann", "ann@example.com", "");
        assertEquals(MainActivity.class, next(signUp));
        assertEquals("Ann", prefs().getString("name", null));
        assertEquals("ann@example.com", prefs().getString("email", null));
        assertTrue(prefs().getBoolean("islogin", false));
        // The screen generates the code itself, so only its presence is checked.
        assertTrue(prefs().contains("refercode"));
        assertEquals(0, prefs().getInt("point", 0));
    }

    @Test
    public void badInputIsRefusedAndReferCodeGivesTenPoints() {
        SignUp empty = fill("", "", "");
        assertEquals("Please input Name and Email Address", toast());
        assertNull(next(empty));

        SignUp badEmail = fill("Ann", "ann-at-example", "");
        assertEquals("Please Enter A Valid Email", toast());
        assertNull(next(badEmail));
        // After both refusals no login has been recorded.
        assertFalse(prefs().getBoolean("islogin", false));

        // A non-empty refer code credits 10 points starting from 0.
        fill("Ann", "ann@example.com", "12345");
        assertEquals(10, prefs().getInt("point", 0));
    }
}
