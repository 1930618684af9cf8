package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WatchAndVisitTest {
    /**
     * Indexed by the stored count before a tap: count 0 expects watch/5, and counts 1 to 4 expect
     * watch/1 to watch/4.
     */
    private static final String[] WATCH_LINKS = {"watch/5", "watch/1", "watch/2", "watch/3", "watch/4"};

    /** Taps the screen's button, checks the link opened, and lets the minute pass. */
    private static void visit(Activity screen, int button, String link) {
        click(screen, button);
        Intent view = started(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://zalvozo.example.com/" + link), view.getData());
        pass(61000);
    }

    @Test
    public void watchVideoOpensLinkByCountAndPays() {
        Class<?>[] screens = {WatchVideo1.class, WatchVideo2.class, WatchVideo3.class};
        for (int n = 1; n <= 3; n++) {
            // The count starts at 1, so the expected link is WATCH_LINKS[1], "watch/1". The points
            // start at 0, so one reward must leave exactly 5, and the count must step to 2.
            prefs().edit().putInt("point", 0).putInt("watchcount" + n, 1).apply();
            // The cast is unchecked, but every entry in screens is an Activity class.
            visit(start((Class<? extends Activity>) screens[n - 1]), R.id.llwatchnow, WATCH_LINKS[1]);
            assertEquals(5, prefs().getInt("point", 0));
            assertEquals(2, prefs().getInt("watchcount" + n, 0));
            assertEquals("You Win 5 coins !", dialogText(R.id.wincointext));
        }
    }

    @Test
    public void fifthWatchStartsTheBreakThenNoMore() {
        WatchVideo2 watch = start(WatchVideo2.class);
        // No count is stored, so the taps see counts 0 to 4 and expect WATCH_LINKS[count] in
        // order. Five rewards of 5 give the 25 checked below.
        for (int count = 0; count < 5; count++) {
            visit(watch, R.id.llwatchnow, WATCH_LINKS[count]);
        }
        assertEquals(25, prefs().getInt("point", 0));
        // The break end is stored as a string of milliseconds, in a preference file named like its
        // key. It must be about 60 minutes ahead, within a 5000 ms tolerance that absorbs the time
        // the taps take.
        assertEquals(System.currentTimeMillis() + 60 * 60000, Long.parseLong(prefs("WatchVisittime2").getString("WatchVisittime2", "0")), 5000);
        click(watch, R.id.llwatchnow);
        assertEquals("No More for Now", toast());
        // During the break the tap opens no link at all.
        assertNull(started(watch));
    }

    @Test
    public void blogVisitOpensLinkByCountAndPays() {
        // Starting from 3 points, one visit must end at 8, which shows the reward is added, not
        // set. With no stored count the expected link is blog/5.
        prefs().edit().putInt("point", 3).apply();
        visit(start(ViewBlog.class), R.id.llvisitnow, "blog/5");
        assertEquals(8, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("visittaskcount", 0));
    }

    @Test
    public void fifthBlogVisitStartsTheBreak() {
        // A count of 3 makes the next two visits expect blog/3 and then blog/4. The second of them
        // is the fifth visit.
        prefs().edit().putInt("visittaskcount", 3).apply();
        ViewBlog blog = start(ViewBlog.class);
        visit(blog, R.id.llvisitnow, "blog/3");
        // After the fourth visit no break has been stored yet.
        assertFalse(prefs("Visittasktime").contains("Visittasktime"));
        visit(blog, R.id.llvisitnow, "blog/4");
        assertEquals(System.currentTimeMillis() + 60 * 60000, Long.parseLong(prefs("Visittasktime").getString("Visittasktime", "0")), 5000);
        assertEquals(5, prefs().getInt("visittaskcount", 0));
        click(blog, R.id.llvisitnow);
        assertEquals("No More for Now", toast());
    }

    @Test
    public void backReturnsToTheScreenTheCodeNames() {
        // Each pair is a screen and the screen its back action must start.
        Object[][] screens = {
                {GamePack_Silver.class, MainActivity.class}, {GamePack_Gold.class, MainActivity.class}, {GamePack_Platinum.class, MainActivity.class},
                {Spinner1.class, GamePack_Silver.class}, {Spinner2.class, GamePack_Gold.class}, {Spinner3.class, GamePack_Platinum.class},
                {ScratchCard1.class, GamePack_Silver.class}, {ScratchCard2.class, GamePack_Gold.class}, {ScratchCard3.class, GamePack_Platinum.class},
                {MathQuiz1.class, GamePack_Silver.class}, {MathQuiz2.class, GamePack_Gold.class}, {MathQuiz3.class, GamePack_Platinum.class},
                {WatchVideo1.class, GamePack_Silver.class}, {WatchVideo2.class, GamePack_Gold.class}, {WatchVideo3.class, GamePack_Platinum.class},
                {ViewBlog.class, MainActivity.class}, {Invite.class, MainActivity.class}, {Redeem.class, MainActivity.class}};
        for (Object[] screen : screens) {
            Activity activity = start((Class<? extends Activity>) screen[0]);
            // Screens that have no backbtn view are sent the system back instead.
            if (activity.findViewById(R.id.backbtn) != null) {
                click(activity, R.id.backbtn);
            } else {
                activity.onBackPressed();
            }
            // The screen's class name is the failure message, so a failure names the pair that
            // broke.
            assertEquals(screen[0].toString(), screen[1], next(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void tasksTappedBeforeTheSettingsArriveAskToWait() {
        // Each pair is a screen and the button that starts its task.
        Object[][] screens = {
                {GamePack_Silver.class, R.id.btnEarn100}, {GamePack_Gold.class, R.id.btnEarn100}, {GamePack_Platinum.class, R.id.btnEarn100},
                {MathQuiz1.class, R.id.btnEarn100}, {MathQuiz2.class, R.id.btnEarn100}, {MathQuiz3.class, R.id.btnEarn100},
                {ScratchCard1.class, R.id.btnEarn100}, {ScratchCard2.class, R.id.btnEarn100}, {ScratchCard3.class, R.id.btnEarn100},
                {WatchVideo1.class, R.id.llwatchnow}, {WatchVideo2.class, R.id.llwatchnow}, {WatchVideo3.class, R.id.llwatchnow},
                {ViewBlog.class, R.id.llvisitnow}, {Invite.class, R.id.btnEarn100}};
        for (Object[] screen : screens) {
            Activity activity = beforeSettings((Class<? extends Activity>) screen[0]);
            click(activity, (Integer) screen[1]);
            // The failure message names the screen, and no intent may be started before the
            // settings arrive.
            assertNull(screen[0].toString(), started(activity));
            assertEquals("Please Wait...", toast());
        }
    }

    @Test
    public void leavingAScreenReleasesItsDatabaseListener() throws Exception {
        Field field = FirebaseDatabase.class.getDeclaredField("listeners");
        field.setAccessible(true);
        Map<?, ?> listeners = (Map<?, ?>) field.get(FirebaseDatabase.getInstance());
        Class<?>[] screens = {MainActivity.class, GamePack_Silver.class, GamePack_Gold.class, GamePack_Platinum.class,
                Spinner1.class, Spinner2.class, Spinner3.class, ScratchCard1.class, ScratchCard2.class, ScratchCard3.class,
                MathQuiz1.class, MathQuiz2.class, MathQuiz3.class, WatchVideo1.class, WatchVideo2.class, WatchVideo3.class,
                ViewBlog.class, Invite.class};
        for (Class<?> screen : screens) {
            int before = listeners.size();
            // setup() takes the screen through create, start and resume, which is where each
            // screen is expected to add its listener.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen).setup();
            // Each screen must add exactly one listener.
            assertEquals(screen.toString(), before + 1, listeners.size());
            // Pausing, stopping and destroying must remove that listener again.
            controller.pause().stop().destroy();
            assertEquals(screen.toString(), before, listeners.size());
        }
    }
}
