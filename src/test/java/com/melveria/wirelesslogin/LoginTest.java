/*
 * Checks under Robolectric that the app posts the saved form of the rule whose network equals the
 * current Wi-Fi SSID to that rule's URL, whether it is started from a menu or from a Wi-Fi
 * broadcast, and that it reports the outcome as a notification. Each test gets a fresh
 * LoginPortal, a connected Wi-Fi named campus and two rules, of which only rule 1 names that
 * network. The helpers build the service themselves and call onHandleIntent on the test thread, so
 * the request is complete when they return.
 */
package com.melveria.wirelesslogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import stubs.LoginPortal;

/* Manual and automatic login to the stand-in portal, and the notification of the outcome. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit creates a new test instance and Robolectric a new application for every test, so the
     * only rules present are the ones saved in joinCampusWifi.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final VUWWLPrefMgr prefMgr = new VUWWLPrefMgr(app);
    private LoginPortal portal;

    @Before
    public void joinCampusWifi() throws Exception {
        // Port 0 lets the system choose a free port, and url() reports the port actually bound.
        portal = new LoginPortal(0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("campus");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetworkInfo(true));
        // Rule 0 points at the same portal, so a wrong post from it would show up as an extra form
        // and fail assertPortalGotOnlyRuleOne.
        saveRule(0, "home", "elsewhere", portal.url());
        saveRule(1, "uni", "campus", portal.url());
        prefMgr.setNumberOfRules(2);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Keeps the detailed state and the coarse state consistent: true gives CONNECTED for both,
     * false gives DISCONNECTED; the 0 is the subtype and the true marks the network as available.
     */
    private static NetworkInfo wifiNetworkInfo(boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void saveRule(int rid, String name, String network, String url) {
        prefMgr.setRuleName(name, rid);
        prefMgr.setAPN(network, rid);
        prefMgr.setURL(url, rid);
        prefMgr.setField(0, "username", "user" + rid, rid);
        // The space and the ampersand only come back intact as "pass word&1" if the app
        // URL-encodes values; sent raw, the & would split the field in two at the portal.
        prefMgr.setField(1, "password", "pass word&" + rid, rid);
        prefMgr.setField(2, "domain", "d" + rid, rid);
    }

    private void pointRuleOneAtPort(int port) {
        prefMgr.setURL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/", 1);
    }

    private static void runService(Intent intent) {
        // Only onCreate runs; onHandleIntent is called directly and synchronously, so any
        // notification has been posted by the time this returns.
        Robolectric.buildService(VUWWLService.class, intent).create().get().onHandleIntent(intent);
    }

    /* Runs the service that the app last started, as Android would. */
    private void runStartedService() {
        // This takes the intent off the shadow's queue, so each started service is run once; if
        // nothing was started it is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VUWWLService.class.getName(), started.getComponent().getClassName());
        runService(started);
    }

    private void assertPortalGotOnlyRuleOne() throws Exception {
        // Map equality ignores order; besides the three saved fields, the app adds buttonClicked=4
        // and Submit=Submit.
        assertEquals(Map.of("username", "user1", "password", "pass word&1", "domain", "d1",
                "buttonClicked", "4", "Submit", "Submit"), portal.nextForm(10));
        // A zero wait checks without blocking; because the service ran synchronously, any second
        // post, such as one from rule 0, would already be queued.
        assertNull(portal.nextForm(0));
    }

    private String notificationText(int id) {
        // getNotification gives null when nothing was posted under that id, so a missing
        // notification fails here with a NullPointerException.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void manualLoginFromEitherMenuSendsTheMatchingRule() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        VUWWLPrefsUI list = Robolectric.buildActivity(VUWWLPrefsUI.class, launch).setup().get();
        VuwWirelessEditRuleActivity editor = Robolectric.buildActivity(VuwWirelessEditRuleActivity.class).setup().get();
        // The editor's manual item is only checked for starting the login activity; the list's
        // item is then followed through to the portal.
        shadowOf(editor).clickMenuItem(R.id.manual);
        assertEquals(VuwWirelessLoginActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.manual);
        // Creating the login activity calls startService, which Robolectric records but does not
        // run until runStartedService does so.
        Robolectric.buildActivity(VuwWirelessLoginActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        runStartedService();
        assertPortalGotOnlyRuleOne();
    }

    @Test
    public void wifiBroadcastLogsInToMatchingRulesOnlyWhenConnected() throws Exception {
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetworkInfo(false)));
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
        // Receivers run on the main looper, and idle() delivers the queued broadcasts now.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Only this connected network state is expected to start the service.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetworkInfo(true)));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertPortalGotOnlyRuleOne();
    }

    @Test
    public void loginOutcomeShowsAsNotification() throws Exception {
        Intent login = new Intent(app, VUWWLService.class);
        runService(login);
        assertEquals("Sent login request", notificationText(util.ID_SENT));

        int closedPort;
        // The port is bound and closed again at once, so nothing should be listening when rule 1
        // is pointed at it, and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointRuleOneAtPort(closedPort);
        runService(login);
        assertTrue(notificationText(util.ID_ERROR).startsWith("IErr: "));
    }

    @Test
    public void loginClosesItsConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server thread answers at once and then reads until end of stream; -1 arrives
            // only when the app closes its end, giving true, while 5 seconds of an open connection
            // time out and give false.
            CompletableFuture<Boolean> closedByApp = CompletableFuture.supplyAsync(() -> {
                try (Socket client = server.accept()) {
                    // Content-Length 2 matches the "ok" body, so the app can read the whole
                    // response without waiting for the socket to close.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                    client.setSoTimeout(5000);
                    while (client.getInputStream().read() != -1) { }
                    return true;
                } catch (SocketTimeoutException e) {
                    return false;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            pointRuleOneAtPort(server.getLocalPort());
            runService(new Intent(app, VUWWLService.class));
            assertEquals("Sent login request", notificationText(util.ID_SENT));
            // get() waits for the server thread to finish.
            assertTrue(closedByApp.get());
        }
    }
}
