/*
 * Covers the three spinner screens, reached through the matching pack screens. A spin settles
 * within 3.5 s and shows a prize of 1 to 20 coins. The prize is paid between four and six seconds
 * after Collect and raises spincountN. The eleventh spin pays a 50-coin bonus and stores a
 * one-hour break. During the break the spinner refuses, and the pack shows a countdown instead of
 * opening.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.iwgang.countdownview.CountdownView;

@RunWith(RobolectricTestRunner.class)
public class SpinnerTest {
    /**
     * Each row holds the pack screen, its spinner, and the suffix of its spincount and spintime
     * keys.
     */
    private static final Object[][] PACKS = {
            {GamePack_Silver.class, Spinner1.class, "1"},
            {GamePack_Gold.class, Spinner2.class, "2"},
            {GamePack_Platinum.class, Spinner3.class, "3"}};

    @SuppressWarnings("unchecked")
    private static Activity spinFrom(Object[] pack) {
        Activity gamePack = start((Class<? extends Activity>) pack[0]);
        click(gamePack, R.id.btnStartSpin);
        assertEquals(pack[1], next(gamePack));
        Activity spinner = start((Class<? extends Activity>) pack[1]);
        click(spinner, R.id.btnSpin);
        // 3.5 s lets the spin finish and show its dialog.
        pass(3500);
        return spinner;
    }

    @Test
    public void spinAddsItsPrizeAfterTheAd() {
        for (Object[] pack : PACKS) {
            prefs().edit().putInt("point", 100).apply();
            Activity spinner = spinFrom(pack);
            // "13 Coins !" yields 13.
            int prize = Integer.parseInt(dialogText(R.id.wincointext).replace(" Coins !", ""));
            assertTrue(prize >= 1 && prize <= 20);
            clickInDialog(R.id.collectid);
            pass(4000);
            assertEquals(100, prefs().getInt("point", 0));
            pass(2000);
            assertEquals(100 + prize, prefs().getInt("point", 0));
            assertEquals(1, prefs().getInt("spincount" + pack[2], 0));
            // The spinner's own balance view shows the new total, such as 113 when 13 is added to
            // 100.
            assertEquals(String.valueOf(100 + prize), text(spinner, R.id.tv_point));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eleventhSpinGivesBonusAndStartsTheBreak() {
        for (Object[] pack : PACKS) {
            // The counter is preset to 10 so that this spin counts as the eleventh.
            prefs().edit().putInt("point", 0).putInt("spincount" + pack[2], 10).apply();
            Activity spinner = spinFrom(pack);
            assertEquals("Get Bonus", dialogText(R.id.collectid));
            clickInDialog(R.id.collectid);
            // 121 s is long enough for the bonus to be paid.
            pass(121000);
            assertEquals(50, prefs().getInt("point", 0));
            assertEquals(11, prefs().getInt("spincount" + pack[2], 0));
            String time = "spintime" + pack[2];
            // 60 × 60000 ms is one hour.
            assertEquals(System.currentTimeMillis() + 60 * 60000, Long.parseLong(prefs(time).getString(time, "0")), 5000);

            click(spinner, R.id.btnSpin);
            pass(3500);
            assertEquals("No More Spin Left....", toast());

            // During the break the pack opens no spinner and shows a countdown dialog instead.
            Activity gamePack = start((Class<? extends Activity>) pack[0]);
            click(gamePack, R.id.btnStartSpin);
            assertNull(next(gamePack));
            assertTrue(dialog().findViewById(R.id.ll) instanceof CountdownView);
        }
    }
}
