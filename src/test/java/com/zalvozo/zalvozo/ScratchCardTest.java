/*
 * Covers the three scratch-card screens by dragging touch events across the card. Scratching
 * reveals a win dialog showing the card's coin amount. After Collect the coins arrive between four
 * and six seconds later, and currentScratchN rises by one. The eleventh card pays a 50-coin bonus
 * and stores a one-hour deadline, after which a fresh screen reports that no card is left.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    /** Rubs a finger over the whole card, row by row. */
    private static void scratch(Activity screen) {
        View card = screen.findViewById(R.id.scratchCard);
        // The card must already be laid out, because a zero width or height would send no moves.
        assertTrue(card.getWidth() > 0);
        // Every event shares one timestamp.
        long time = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The loops walk a 10-pixel grid that includes both edges.
        for (int y = 0; y <= card.getHeight(); y += 10) {
            for (int x = 0; x <= card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
        // Runs the callbacks posted by the scratch so that the win dialog exists.
        pass(0);
    }

    @Test
    public void scratchedCardWinsShownPointsAfterTheAd() {
        prefs().edit().putInt("point", 7).apply();
        ScratchCard1 screen = start(ScratchCard1.class);
        // A label such as "12 Coins!" yields 12.
        int shown = Integer.parseInt(text(screen, R.id.tvpoint).replace("Coins!", "").trim());
        scratch(screen);
        // The dialog's wording differs from the label, with a space before the mark.
        assertEquals(shown + " Coins !", dialogText(R.id.wincointext));
        clickInDialog(R.id.collectid);
        pass(4000);
        assertEquals(7, prefs().getInt("point", 0));
        pass(2000);
        assertEquals(7 + shown, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("currentScratch1", 0));
    }

    @Test
    public void eleventhCardGivesBonusThenNoCardIsLeft() {
        Class<?>[] cards = {ScratchCard1.class, ScratchCard2.class, ScratchCard3.class};
        for (int n = 1; n <= 3; n++) {
            // The counter is preset to 10 so that this card counts as the eleventh.
            prefs().edit().putInt("point", 0).putInt("currentScratch" + n, 10).apply();
            Activity screen = start((Class<? extends Activity>) cards[n - 1]);
            scratch(screen);
            assertEquals("Get Bonus", dialogText(R.id.collectid));
            clickInDialog(R.id.collectid);
            // Nothing is paid after 121 s in total the 50 arrives.
            pass(119000);
            assertEquals(0, prefs().getInt("point", 0));
            pass(2000);
            assertEquals(50, prefs().getInt("point", 0));
            assertEquals(11, prefs().getInt("currentScratch" + n, 0));
            String time = "scratchtime" + n;
            // 60 × 60000 ms is one hour.
            assertEquals(System.currentTimeMillis() + 60 * 60000, Long.parseLong(prefs(time).getString(time, "0")), 5000);

            // A freshly started screen also refuses, so the refusal comes from the stored state.
            scratch(start((Class<? extends Activity>) cards[n - 1]));
            assertEquals("No More Card Left....", toast());
        }
    }
}
