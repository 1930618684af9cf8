/*
 * Checks that Invite shows the stored refercode and that its share button sends a text/plain
 * ACTION_SEND intent whose text ends with that code.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Test
    public void inviteSharesOwnReferCode() {
        // The code is stored as an int, yet it must appear as plain digits both on screen and at
        // the end of the shared text.
        prefs().edit().putInt("refercode", 86420).apply();
        Invite invite = start(Invite.class);
        assertEquals("86420", text(invite, R.id.tv_refercode));
        click(invite, R.id.btn_refernow);
        Intent share = started(invite);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Used My Refer Code:86420"));
    }
}
