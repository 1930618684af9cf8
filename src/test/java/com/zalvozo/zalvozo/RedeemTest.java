/*
 * Covers the withdrawal screen reached from the dashboard menu. A test seeds a name and a balance,
 * opens Redeem, picks a payout option, enters an account in the dialog and submits. A valid
 * request deducts the option's minimum and writes a pending record under the user's name in the
 * Firebase database's withdraw node. The minimum is 10000 for the ordinary options and 25000 for
 * gift cards. Too low a balance or an empty account gives a toast and changes nothing.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    /**
     * Reaches Redeem the way a user does, then starts a fresh instance because next only reports
     * the intent's class.
     */
    private Redeem redeem(int point) {
        prefs().edit().putString("name", "Ann").putInt("point", point).apply();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnMenuRedeem);
        assertEquals(Redeem.class, next(main));
        return start(Redeem.class);
    }

    /**
     * method is the option's view id. Clicking it opens the account dialog, which the rest of the
     * helper fills in.
     */
    private static void withdraw(Redeem redeem, int method, String account) {
        click(redeem, method);
        ((EditText) dialog().findViewById(R.id.enteraccount)).setText(account);
        clickInDialog(R.id.submitid);
    }

    /**
     * The listener writes into a one-element array. pass(0) runs pending main-thread callbacks so
     * the value is filled before it is returned. The result is null if nothing arrived.
     */
    private static Object withdrawal(String name) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("withdraw").child(name).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        pass(0);
        return value[0];
    }

    @Test
    public void withdrawTakesCoinsAndRecordsRequest() {
        Redeem redeem = redeem(15000);
        // Tapping shows the balance, and it is hidden again within 4 s.
        click(redeem, R.id.tv_tapforbalance);
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.tv_point).getVisibility());
        assertEquals("15000", text(redeem, R.id.tv_point));
        pass(4000);
        assertEquals(View.GONE, redeem.findViewById(R.id.tv_point).getVisibility());

        withdraw(redeem, R.id.llpubg, "player-77");
        // 15000 − 10000 = 5000.
        assertEquals(5000, prefs().getInt("point", 0));
        assertEquals(MainActivity.class, next(redeem));
        // Every field, including the amount, is stored as a string.
        assertEquals(Map.of("account", "player-77", "amount", "10000", "method", "PUBG", "status", "pending"), withdrawal("Ann"));
    }

    @Test
    public void withdrawRefusesBelowMinimumAndEmptyAccount() {
        // 24999 is just below the gift-card minimum but above 10000. The PayPal dialog therefore
        // opens, and only the empty account refuses it.
        Redeem redeem = redeem(24999);
        click(redeem, R.id.llamazongiftcard);
        assertEquals("Minimum Coin for withdraw is 25000 ", toast());

        withdraw(redeem, R.id.llpaypal, "");
        assertEquals("Please Enter your account  Where you want to receive money..", toast());
        assertEquals(24999, prefs().getInt("point", 0));
        assertNull(next(redeem));

        // 9999 is below 10000, so every non-gift option refuses before any dialog opens.
        redeem = redeem(9999);
        for (int method : new int[]{R.id.llpaypal, R.id.llbkash, R.id.llpaytm, R.id.llgcash, R.id.lljazzcash, R.id.llpubg, R.id.llfreefire}) {
            click(redeem, method);
            assertEquals("Minimum Coin for withdraw is 10000 ", toast());
        }
        assertNull(next(redeem));
    }

    @Test
    public void giftCardTakesTwentyFiveThousand() {
        // Exactly 25000 is accepted and leaves 0, so the minimum is inclusive.
        withdraw(redeem(25000), R.id.llgooglegiftcard, "ann@example.com");
        assertEquals(0, prefs().getInt("point", 0));
        assertEquals(Map.of("account", "ann@example.com", "amount", "25000", "method", "Google Gift Card", "status", "pending"), withdrawal("Ann"));
    }
}
