/*
 * Robolectric checks of the three game packs and their visit tasks. They test that each pack
 * button leads to its own game, that used-up counters are reset to 0 when a game is opened, that
 * an active break shows a countdown dialog instead of starting a game, and that a visit pays 10
 * points once after a minute and nothing if the user returns early. Preference file names and keys
 * are hard-coded and must match the ones the screens use.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.iwgang.countdownview.CountdownView;

@RunWith(RobolectricTestRunner.class)
public class GamePackTest {
    /**
     * The order matters: the first four buttons map to the pack's games and the fifth to Invite.
     */
    private static final int[] GAMES = {R.id.btnStartSpin, R.id.btnStartScratch, R.id.btnStartQuiz, R.id.btnStartDailyTask, R.id.btnEarnNow};

    @Test
    public void eachPackButtonOpensItsGame() {
        Object[][] packs = {
                {GamePack_Silver.class, Spinner1.class, ScratchCard1.class, MathQuiz1.class, WatchVideo1.class},
                {GamePack_Gold.class, Spinner2.class, ScratchCard2.class, MathQuiz2.class, WatchVideo2.class},
                {GamePack_Platinum.class, Spinner3.class, ScratchCard3.class, MathQuiz3.class, WatchVideo3.class}};
        for (Object[] pack : packs) {
            for (int i = 0; i < GAMES.length; i++) {
                // A fresh pack screen for each button keeps every click independent.
                Activity screen = start((Class<? extends Activity>) pack[0]);
                click(screen, GAMES[i]);
                // Index 4 is btnEarnNow, which is expected to open Invite for every pack.
                assertEquals(i < 4 ? pack[i + 1] : Invite.class, next(screen));
            }
        }
    }

    @Test
    public void countersAtTheirEndAreResetFirst() {
        String[] packs = {"1", "2", "3"};
        Class<?>[] screens = {GamePack_Silver.class, GamePack_Gold.class, GamePack_Platinum.class};
        for (int p = 0; p < 3; p++) {
            String n = packs[p];
            // Seeds each counter with its final value: 11 for spin, scratch and quiz, and 5 for
            // watch. The default of -1 below tells a missing key apart from a reset to 0.
            prefs().edit().putInt("spincount" + n, 11).putInt("currentScratch" + n, 11).putInt("mathcount" + n, 11).putInt("watchcount" + n, 5).apply();
            for (int i = 0; i < 4; i++) {
                click(start((Class<? extends Activity>) screens[p]), GAMES[i]);
            }
            for (String counter : new String[]{"spincount", "currentScratch", "mathcount", "watchcount"}) {
                assertEquals(counter + n, 0, prefs().getInt(counter + n, -1));
            }
        }
    }

    @Test
    public void breakShowsTimerInsteadOfGame() {
        // One hour ahead, so every break is in force.
        String later = "" + (System.currentTimeMillis() + 3600000);
        for (String time : new String[]{"spintime2", "scratchtime2", "mathtime2", "WatchVisittime2", "gamepacksilver_visittime"}) {
            prefs(time).edit().putString(time, later).apply();
        }
        for (int id : new int[]{R.id.btnStartSpin, R.id.btnStartScratch, R.id.btnStartQuiz, R.id.btnStartDailyTask, R.id.btnEarn100}) {
            GamePack_Gold gold = start(GamePack_Gold.class);
            click(gold, id);
            // No activity may start; instead, a dialog with the CountdownView id ll must be
            // showing.
            assertNull(next(gold));
            assertTrue(dialog().findViewById(R.id.ll) instanceof CountdownView);
            assertTrue(dialog().isShowing());
        }
    }

    @Test
    public void visitTasksPayAfterAMinuteAndStartTheirBreak() {
        // Each row gives the screen, the link it must open, and the preferences file and key that
        // hold its break end.
        Object[][] tasks = {
                {GamePack_Silver.class, "https://zalvozo.example.com/visit/gamepack", "gamepacksilver_visittime"},
                {MathQuiz3.class, "https://zalvozo.example.com/visit/mathquiz", "mathquiz_visittime"},
                {ScratchCard2.class, "https://zalvozo.example.com/visit/scratchcard", "scratchcard_visittime"},
                {Invite.class, "https://zalvozo.example.com/visit/invite", "invitepage_visittime"}};
        // A running total, since points carry over from one row to the next.
        int point = 0;
        for (Object[] task : tasks) {
            Activity screen = start((Class<? extends Activity>) task[0]);
            click(screen, R.id.btnEarn100);
            Intent view = started(screen);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse((String) task[1]), view.getData());
            // At 59 s nothing is paid; 2 s more passes the one-minute mark and must add exactly
            // 10.
            pass(59000);
            assertEquals(point, prefs().getInt("point", 0));
            pass(2000);
            assertEquals(point += 10, prefs().getInt("point", 0));
            long breakEnd = Long.parseLong(prefs((String) task[2]).getString((String) task[2], "0"));
            // The break end must be about 30 minutes ahead, within 5 seconds.
            assertEquals(System.currentTimeMillis() + 30 * 60000, breakEnd, 5000);

            // A tap during the break must start nothing and show the countdown dialog.
            click(screen, R.id.btnEarn100);
            assertNull(started(screen));
            assertTrue(dialog().findViewById(R.id.ll) instanceof CountdownView);
        }
    }

    @Test
    public void secondVisitTapWithinTheMinutePaysOnce() {
        Class<?>[] screens = {MathQuiz1.class, MathQuiz2.class, MathQuiz3.class, ScratchCard1.class, ScratchCard2.class, ScratchCard3.class};
        for (Class<?> type : screens) {
            prefs().edit().putInt("point", 0).apply();
            // Clears points and visit breaks so each screen starts with no break.
            prefs("mathquiz_visittime").edit().clear().apply();
            prefs("scratchcard_visittime").edit().clear().apply();
            Activity screen = start((Class<? extends Activity>) type);
            click(screen, R.id.btnEarn100);
            assertNotNull(started(screen));
            pass(20000);
            // The second tap at 20 s must not open the link again, and after 81 s only one payout
            // of 10 may exist.
            click(screen, R.id.btnEarn100);
            assertNull(started(screen));
            pass(61000);
            assertEquals(type.toString(), 10, prefs().getInt("point", 0));
        }
    }

    @Test
    public void returningBeforeTheMinuteForfeitsTheVisit() {
        ActivityController<GamePack_Silver> controller = Robolectric.buildActivity(GamePack_Silver.class).setup();
        click(controller.get(), R.id.btnEarn100);
        pass(30000);
        // A pause and resume halfway through the minute must forfeit the visit: no points and no
        // stored break end.
        controller.pause().resume();
        pass(60000);
        assertEquals(0, prefs().getInt("point", 0));
        assertFalse(prefs("gamepacksilver_visittime").contains("gamepacksilver_visittime"));
    }
}
