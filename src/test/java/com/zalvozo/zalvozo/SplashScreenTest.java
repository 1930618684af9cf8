/*
 * Covers the splash screen. It checks connectivity, looks up the caller's country over HTTP at the
 * address in the zalvozo.geo.url property, and then routes the user. GeoLookupServer answers on
 * the loopback port, fed a table of address ranges with a country for each. The lookup finishes
 * off the main thread, so tests poll with waitFor. Depending on the outcome the screen opens
 * SignUp or the dashboard, shows a VPN warning, shows a "Failed" toast with the cause, or shows a
 * network alert.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import geolookup.GeoLookupServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    // The lookup setting points at the stand-in server on this machine, on one port for the whole run
    static final int PORT = freePort();

    static {
        // Set in a static block so the address is in place before any test starts a screen.
        System.setProperty("zalvozo.geo.url", "http://127.0.0.1:" + PORT + "/");
    }

    private GeoLookupServer server;

    /**
     * Binding port 0 makes the system choose a free port. The socket closes on return so the
     * server can bind that same number.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The table is given as UTF-8 text. Each line holds a first address, a last address and a
     * country code.
     */
    private void serve(String table) throws IOException {
        server = new GeoLookupServer(PORT, new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8))).start();
    }

    @After
    public void stopServer() {
        // The field stays null in tests that start no GeoLookupServer.
        if (server != null) server.stop();
    }

    @Test
    public void usCallerOpensSignUpAfterFourSeconds() throws Exception {
        server = new GeoLookupServer(PORT).start();
        SplashScreen splash = start(SplashScreen.class);
        Class<?>[] opened = new Class<?>[1];
        // The lambda stores into an array because it cannot assign a local variable. Polling stops
        // once a screen has been started.
        waitFor(() -> (opened[0] = next(splash)) != null);
        assertEquals(SignUp.class, opened[0]);
    }

    @Test
    public void loggedInUserGoesToDashboard() throws Exception {
        // The range covers every 127.x address, so loopback callers map to GB. Together with the
        // login flag, this leads to the dashboard.
        serve("127.0.0.0 127.255.255.255 GB");
        prefs().edit().putBoolean("islogin", true).apply();
        SplashScreen splash = start(SplashScreen.class);
        Class<?>[] opened = new Class<?>[1];
        waitFor(() -> (opened[0] = next(splash)) != null);
        assertEquals(MainActivity.class, opened[0]);
    }

    @Test
    public void otherCountryShowsVpnWarning() throws Exception {
        // DE is not accepted, so a warning appears instead of navigation.
        serve("127.0.0.0 127.255.255.255 DE");
        SplashScreen splash = start(SplashScreen.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning...", shadowOf(dialog).getTitle().toString());
        // Even 5 s after the warning, no screen has opened.
        pass(5000);
        assertNull(next(splash));
    }

    @Test
    public void lookupFailureShowsToast() throws Exception {
        // With no server on PORT the connection fails, and the toast starts with "Failed ".
        start(SplashScreen.class);
        waitFor(() -> toast() != null);
        assertTrue(toast().startsWith("Failed "));
    }

    @Test
    public void lookupErrorStatusShowsToast() throws Exception {
        // A plain HTTP server on the same port answers the /json path with 503 and no body, since
        // −1 means no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        failing.createContext("/json", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            start(SplashScreen.class);
            waitFor(() -> toast() != null);
            assertEquals("Failed 503", toast());
        } finally {
            // stop(0) releases the port immediately for the tests that follow.
            failing.stop(0);
        }
    }

    @Test
    public void wifiOnlyDeviceLooksUpTheCountry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a connected Wi-Fi still counts as online, so the lookup runs.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new GeoLookupServer(PORT).start();
        SplashScreen splash = start(SplashScreen.class);
        Class<?>[] opened = new Class<?>[1];
        waitFor(() -> (opened[0] = next(splash)) != null);
        assertEquals(SignUp.class, opened[0]);
    }

    @Test
    public void noNetworkShowsAlert() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both network types disconnected, the alert is already showing when start returns,
        // without any polling.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        start(SplashScreen.class);
        assertEquals("Network Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
