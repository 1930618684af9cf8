/*
 * Covers the dashboard's behaviour: it shows the saved profile, four hourly check-in buttons add
 * points, the Silver, Gold and Platinum pack buttons charge points and open pack screens, and the
 * survey, contest, bonus, invite, drawer and support controls respond. Each test seeds the shared
 * preferences first and then starts a fresh activity so its setup reads them. It then clicks
 * through the Screens helpers and checks the preferences, the latest toast, or the next started
 * intent. Robolectric clears the preferences between tests, so any value a test does not seed
 * starts at its default.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.iwgang.countdownview.CountdownView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Parallel to CHECK_IN_KEYS: button i stores the hour of its last use under key i.
     */
    private static final int[] CHECK_INS = {R.id.btnCWOne, R.id.btnCWTwo, R.id.btnCWThree, R.id.btnCWFour};
    private static final String[] CHECK_IN_KEYS = {"server_time_one", "server_time_two", "server_time_three", "server_time_four"};

    @Test
    public void dashboardShowsSavedProfile() {
        // Seeded before start because the dashboard fills its text views while it is being
        // created.
        prefs().edit().putString("name", "Ann").putString("email", "ann@example.com")
                .putInt("refercode", 4321).putInt("point", 70).apply();
        MainActivity main = start(MainActivity.class);
        assertEquals("Name: Ann", text(main, R.id.tv_name));
        assertEquals("Player ID: 4321", text(main, R.id.tv_playerid));
        assertEquals("Total Earning: 70", text(main, R.id.tv_totalincome));
        assertEquals("Ann", text(main, R.id.nametextid));
        assertEquals("ann@example.com", text(main, R.id.emailtextid));
    }

    @Test
    public void hourlyCheckInsAddPointsAndSaveTheHour() {
        MainActivity main = start(MainActivity.class);
        // Year, month, day and hour digits are packed into one long, so every click within the
        // same clock hour stores the same value.
        long hour = Long.parseLong(new SimpleDateFormat("yyyyMMddHH").format(new Date()));
        for (int i = 0; i < CHECK_INS.length; i++) {
            click(main, CHECK_INS[i]);
            // No points are seeded, and each check-in adds 10, so the running totals are 10, 20,
            // 30 and 40.
            assertEquals(10 * (i + 1), prefs().getInt("point", 0));
            assertEquals(hour, prefs().getLong(CHECK_IN_KEYS[i], 0));
        }
    }

    @Test
    public void checkInTwiceInOneHourGivesNothing() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnCWTwo);
        click(main, R.id.btnCWTwo);
        assertEquals("No more for Now...", toast());
        assertEquals(10, prefs().getInt("point", 0));

        // A freshly started dashboard still refuses, so the block rests on the stored hour and not
        // on in-memory state.
        click(start(MainActivity.class), R.id.btnCWTwo);
        assertEquals(10, prefs().getInt("point", 0));
    }

    @Test
    public void packsUnlockWithPointsAndOpen() {
        // 6200 covers all three packs. Silver costs nothing, Gold takes 1000 (leaving 5200) and
        // Platinum takes 5000 (leaving 200).
        prefs().edit().putInt("point", 6200).apply();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnSilverOpen);
        assertEquals(GamePack_Silver.class, next(main));

        main = start(MainActivity.class);
        click(main, R.id.btnGoldOpen);
        assertEquals(GamePack_Gold.class, next(main));
        assertEquals(5200, prefs().getInt("point", 0));
        // The unlock flag is persisted so that later starts open the pack without charging again.
        assertTrue(prefs().getBoolean("gold_open", false));

        main = start(MainActivity.class);
        click(main, R.id.btnPlatinumOpen);
        assertEquals(GamePack_Platinum.class, next(main));
        assertEquals(200, prefs().getInt("point", 0));
        assertTrue(prefs().getBoolean("platinum_open", false));
    }

    @Test
    public void unlockNeedsPointsAndIsRemembered() {
        prefs().edit().putInt("point", 999).apply();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnGoldOpen);
        // 999 is one point below Gold's 1000 price.
        assertEquals("You don't have sufficient point for Unlock !!!", toast());
        click(main, R.id.btnPlatinumOpen);
        // Platinum is refused as well: no screen opens and the balance stays at 999.
        assertNull(next(main));
        assertEquals(999, prefs().getInt("point", 0));

        // Only the flag is set, and the balance stays 999. The button then reads "Open" and opens
        // the pack for free.
        prefs().edit().putBoolean("gold_open", true).apply();
        main = start(MainActivity.class);
        assertEquals("Open", text(main, R.id.btnGoldOpen));
        click(main, R.id.btnGoldOpen);
        assertEquals(GamePack_Gold.class, next(main));
        assertEquals(999, prefs().getInt("point", 0));
    }

    @Test
    public void surveyOpensBlogAndShowsTimerDuringBreak() {
        // Opening the blog resets the visit counter to 0, whatever its previous value.
        prefs().edit().putInt("visittaskcount", 5).apply();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnSurvey);
        assertEquals(ViewBlog.class, next(main));
        assertEquals(0, prefs().getInt("visittaskcount", -1));

        // The preferences file and its key share one name. The value is a millisecond deadline
        // stored as a string, ten minutes ahead. While it lies ahead, the survey shows a countdown
        // dialog instead of opening the blog.
        prefs("Visittasktime").edit().putString("Visittasktime", "" + (System.currentTimeMillis() + 600000)).apply();
        main = start(MainActivity.class);
        click(main, R.id.btnSurvey);
        assertNull(next(main));
        assertTrue(dialog().findViewById(R.id.ll) instanceof CountdownView);
    }

    @Test
    public void contestAndBonusAnswerWithToasts() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btnContest);
        assertEquals("Comming Soon !!!", toast());
        click(main, R.id.btnBonus);
        assertEquals("There is no bonus currently available !!!", toast());
    }

    @Test
    public void inviteOpensFromButtonMenuAndDrawer() {
        // The dashboard button and the menu button must both lead to Invite.
        for (int id : new int[]{R.id.btnInvite, R.id.btnMenuRefer}) {
            MainActivity main = start(MainActivity.class);
            click(main, id);
            assertEquals(Invite.class, next(main));
        }
        MainActivity main = start(MainActivity.class);
        drawer(main, R.id.refderid);
        assertEquals(Invite.class, next(main));
    }

    /**
     * Fires the item's selection as if it were tapped, without opening the drawer first.
     */
    private static void drawer(MainActivity main, int item) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerAndSupportOpenLinksFromDatabase() {
        MainActivity main = start(MainActivity.class);
        // items[i] must start an ACTION_VIEW intent whose data is links[i]. Using the same
        // activity works because each started() call takes the next queued intent.
        int[] items = {R.id.privacy, R.id.youtube, R.id.telegram, R.id.rating};
        String[] links = {"https://zalvozo.example.com/privacy", "https://www.youtube.com/", "https://t.me/zalvozo",
                "https://play.google.com/store/apps/details?id=com.zalvozo.zalvozo"};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            Intent view = started(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(links[i]), view.getData());
        }
        // The support button opens the same link as the third drawer item.
        click(main, R.id.btnMenuSupport);
        assertEquals(Uri.parse("https://t.me/zalvozo"), started(main).getData());
    }

    @Test
    public void linksPickedBeforeTheSettingsArriveAskToWait() {
        // 0 stands for the support button instead of a drawer item.
        for (int item : new int[]{R.id.privacy, R.id.youtube, R.id.telegram, 0}) {
            // The main looper has not run, so the settings have not arrived. Every link choice
            // must start nothing and ask the user to wait.
            MainActivity main = beforeSettings(MainActivity.class);
            if (item == 0) {
                click(main, R.id.btnMenuSupport);
            } else {
                drawer(main, item);
            }
            assertNull(started(main));
            assertEquals("Please Wait...", toast());
        }
    }
}
