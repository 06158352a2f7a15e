/*
 * Robolectric tests of the com.obmerex.core framework: Http and Https against local JDK servers,
 * Internal and External storage, GZip and Compresstion round trips, TimerUtil events, NumberUtil
 * failure values, the screen stack of both core activities, and PopupUtil's dialog. The network
 * tests share the server field that start sets and stopServer stops after each test, and they read
 * answers from a queue that into fills. The two screen-stack tests call host first, so the
 * activity has its container and main screen before anything is pushed.
 */
package com.obmerex.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmerex.core.activity.AppCompatCore;
import com.obmerex.core.activity.FragmentActivityCore;
import com.obmerex.core.blueprint.iFragmentActivity;
import com.obmerex.core.connection.Http;
import com.obmerex.core.connection.Https;
import com.obmerex.core.listener.HttpListener;
import com.obmerex.core.listener.TimerListener;
import com.obmerex.core.screen.ScreenFragment;
import com.obmerex.core.storage.External;
import com.obmerex.core.storage.Internal;
import com.obmerex.core.util.Compresstion;
import com.obmerex.core.util.GZip;
import com.obmerex.core.util.NumberUtil;
import com.obmerex.core.util.PopupUtil;
import com.obmerex.core.util.TimerUtil;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The framework's own calls. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * Server of the running test; it stays null in tests that start none, which stopServer allows
     * for.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    // Answers "<method> <path> <body>" for every request.
    private String start(HttpServer s) {
        // Stored before starting, so stopServer shuts it down even when an assertion fails.
        server = s;
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // E.g. a GET of /first with no body echoes "GET /first " with a trailing space, and a
            // POST of a=1 echoes "POST /second a=1&".
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The server was bound to port 0, so the system picked a free port, which is read back
        // here; the scheme is left for the caller to prefix.
        return "://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Each callback queues its text, or "FAIL", with the thread that called it, so call can wait
     * for that thread.
     */
    private static HttpListener into(final LinkedBlockingQueue<Object[]> results) {
        return new HttpListener() {
            public void OnLoadFail() { results.add(new Object[]{"FAIL", Thread.currentThread()}); }
            public void OnLoadSuccess(byte[] Result) { results.add(new Object[]{new String(Result, StandardCharsets.UTF_8), Thread.currentThread()}); }
        };
    }

    // Waits for the answer, then for the worker thread that gave it to end (a call made while it runs is dropped).
    private static String call(Runnable call, LinkedBlockingQueue<Object[]> results) throws InterruptedException {
        call.run();
        // Waits up to 10 seconds; on timeout poll gives null, and the next line fails the test
        // with a NullPointerException.
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        ((Thread) result[1]).join(10000);
        return (String) result[0];
    }

    @Test
    public void httpAnswersThroughListenerTwice() throws Exception {
        final String base = "http" + start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        final Http http = new Http();
        http.AddListener(into(results));
        assertEquals("GET /first ", call(() -> http.Call_NoWait(base + "/first"), results));
        // Method 1 makes the next calls POST, as the echoed method shows.
        http.setMethod(1);
        // Each pair is sent as key=value followed by &, hence "a=1&".
        http.setVariable(new java.util.HashMap<>(Collections.singletonMap("a", "1")));
        assertEquals("POST /second a=1&", call(() -> http.Call_NoWait(base + "/second"), results));
        http.setVariable(new java.util.HashMap<>(Collections.singletonMap("a", "1&b=2 ไก่")));
        // The value is form-encoded as UTF-8: & becomes %26, = becomes %3D, the space becomes +,
        // and each Thai letter becomes three bytes, e.g. %E0%B9%84 for the first.
        assertEquals("POST /third a=1%26b%3D2+%E0%B9%84%E0%B8%81%E0%B9%88&", call(() -> http.Call_NoWait(base + "/third"), results));
        // Nothing listens on port 1 here, so the connection fails and the listener gets
        // OnLoadFail.
        assertEquals("FAIL", call(() -> http.Call_NoWait("http://127.0.0.1:1/closed"), results));
    }

    @Test
    public void httpsAnswersThroughListenerTwice() throws Exception {
        // One keystore serves as both the server's key and the client's trust, so the client
        // accepts this server's own certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/tls-test.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        // The server needs only its key managers; null leaves trust managers and randomness at
        // their defaults.
        serverTls.init(kmf.getKeyManagers(), null, null);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        final String base = "https" + start(https);
        // The default socket factory is global to the JVM, so it is saved here and put back in
        // finally for later tests.
        javax.net.ssl.SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        try {
            LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
            final Https client = new Https();
            client.AddListener(into(results));
            assertEquals("GET /one ", call(() -> client.Call_NoWait(base + "/one"), results));
            // A second GET on the same client and listener must answer too.
            assertEquals("GET /two ", call(() -> client.Call_NoWait(base + "/two"), results));
            client.setMethod(1);
            client.setVariable(new java.util.HashMap<>(Collections.singletonMap("a", "1&b=2")));
            assertEquals("POST /three a=1%26b%3D2&", call(() -> client.Call_NoWait(base + "/three"), results));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    @Test
    public void internalStorageSavesAndLoads() throws Exception {
        Internal<byte[]> storage = new Internal<>(RuntimeEnvironment.getApplication());
        storage.SetFilename("notes.txt");
        assertTrue(storage.SaveFile("market 1"));
        // Appending adds to the end, so the file now reads "market 1 and 2".
        assertTrue(storage.AppendFileData(" and 2".getBytes()));
        Internal<byte[]> again = new Internal<>(RuntimeEnvironment.getApplication());
        // A new instance given " NOTES.TXT " is expected to find the file saved as notes.txt,
        // ignoring outer spaces and case.
        again.SetFilename(" NOTES.TXT ");
        assertEquals("market 1 and 2", again.LoadFile());
        assertTrue(again.DeleteFile());
        // After the delete, saving an empty string is expected to return false.
        assertFalse(storage.SaveFile(""));
        // A name with a folder part is expected to save and delete like a plain one.
        storage.SetFilename("logs/day.txt");
        assertTrue(storage.SaveFile("shop 2"));
        assertTrue(storage.DeleteFile());
    }

    @Test
    public void externalStorageSavesAppendsAndLoads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        External<byte[]> storage = new External<>(RuntimeEnvironment.getApplication());
        storage.SetFilename("log.txt");
        assertTrue(storage.SaveFile("shop 1"));
        assertTrue(storage.AppendFileData(" and 2".getBytes()));
        External<byte[]> again = new External<>(RuntimeEnvironment.getApplication());
        // Upper case again finds log.txt; unlike the internal test, no spaces are added.
        again.SetFilename("LOG.TXT");
        assertEquals("shop 1 and 2", again.LoadFile());
    }

    @Test
    public void compressionRoundTrips() throws Exception {
        // 200 copies of "feed " make 1000 repetitive characters, so the zipped text must come out
        // shorter.
        String text = "ตลาด market " + String.join("", Collections.nCopies(200, "feed "));
        GZip gzip = new GZip();
        String zipped = gzip.zip(text);
        assertTrue(zipped.length() < text.length());
        assertEquals(text, gzip.unzip(zipped));
        assertEquals(text, Compresstion.unzipText(Compresstion.zipText(text)));
    }

    @Test
    public void timerTicksThenFinishes() throws Exception {
        // Callbacks may come from another thread while the test reads, so the list is
        // synchronized.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        TimerUtil timer = new TimerUtil(new TimerListener() {
            public void onStart() { events.add("start"); }
            public void onTick(long tickCount) { events.add("tick"); }
            public void onFinish() { events.add("finish"); done.countDown(); }
            public void onCancel() { events.add("cancel"); }
        }, "test");
        // With 10 and 2, the expected order is start, three ticks, finish; the list is compared
        // only after onFinish releases the latch.
        timer.prepareTimer(10, 2);
        timer.startTimer();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("start", "tick", "tick", "tick", "finish"), events);
        timer.prepareTimer(10, 0);
        timer.startTimer();
        // Destroyed right after starting, the timer must report not started; no events are checked
        // this time.
        timer.destroy();
        assertFalse(timer.isStart());
    }

    @Test
    public void numbersGiveFailureValuesInsteadOfThrowing() {
        // "12.9" gives 12 with the fraction dropped; ".5" and "3000000000" (above 2147483647) give
        // Integer.MIN_VALUE as the failure value.
        assertEquals(12, NumberUtil.parseInteger("12.9"));
        assertEquals(Integer.MIN_VALUE, NumberUtil.parseInteger(".5"));
        assertEquals(Integer.MIN_VALUE, NumberUtil.parseInteger("3000000000"));
        // 9999999999999999999 is above Long.MAX_VALUE, 9223372036854775807, so the failure value
        // Long.MIN_VALUE comes back.
        assertEquals(Long.MIN_VALUE, NumberUtil.parseLong("9999999999999999999"));
        assertEquals(Long.MIN_VALUE, NumberUtil.parseLong(".5"));
        // A lone sign is not a number: the result is NaN for double and for float.
        assertTrue(Double.isNaN(NumberUtil.parseDouble("-")));
        assertTrue(Float.isNaN(NumberUtil.parseFloat("+")));
    }

    /**
     * Test screen that counts global-layout calls and exposes the orientation flag.
     */
    public static class Other extends ScreenFragment {
        int layouts;
        @Override public View onCreateScreen(Bundle savedInstanceState) { return new View(getActivity()); }
        @Override public void onGlobalLayout() { layouts++; }
        /**
         * Calls the protected setter, then reads the protected _OrientationRequestChange it may
         * have set.
         */
        boolean landscapeChanges() { setCanUseLandscapeOrientation(); return _OrientationRequestChange; }
    }

    // Gives the activity a screen container and a main screen.
    private static <A extends FragmentActivity> A host(A activity, ScreenFragment main) {
        // Id 1 links this layout to setMainFragmentID, where the screens are placed.
        FrameLayout box = new FrameLayout(activity);
        box.setId(1);
        activity.setContentView(box);
        if (activity instanceof AppCompatCore) ((AppCompatCore) activity).setMainFragmentID(1);
        else ((FragmentActivityCore) activity).setMainFragmentID(1);
        ((iFragmentActivity) activity).ReplaceFragment(main);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void pushedScreensRevealTheOneBelow() {
        FragmentActivityCore activity = host(Robolectric.setupActivity(FragmentActivityCore.class), new ScreenFragment());
        FragmentManager manager = activity.getSupportFragmentManager();
        ScreenFragment list = new ScreenFragment();
        activity.IntentFragment(list);
        manager.executePendingTransactions();
        activity.IntentFragment(new Other());
        manager.executePendingTransactions();
        // Back pops the top Other, and the list under it must be shown again.
        activity.onBackPressed();
        manager.executePendingTransactions();
        assertFalse(list.isHidden());
        activity.IntentFragment(new Other());
        manager.executePendingTransactions();
        // Two entries are expected after the pop and the new push, matching list and the new
        // Other.
        assertEquals(2, manager.getBackStackEntryCount());
        // RemoveCurrentFragment must reveal the list the same way Back does.
        activity.RemoveCurrentFragment();
        manager.executePendingTransactions();
        assertFalse(list.isHidden());
    }

    @Test
    public void screensKeepTheirViewsAndOrientationApart() {
        AppCompatCore activity = host(Robolectric.setupActivity(AppCompatCore.class), new ScreenFragment());
        activity.SendDataToAnotherFragment("Report", "market 1");
        Other screen = new Other();
        activity.IntentFragment(screen);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Landscape is already requested on the activity, so the screen is expected to report no
        // change.
        assertFalse(screen.landscapeChanges());
        activity.RemoveCurrentFragment();
        // Reset after the push, so only layouts after the removal would count.
        screen.layouts = 0;
        // With the screen removed, its global-layout listener must be gone: a dispatch leaves the
        // count at 0.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, screen.layouts);
    }

    @Test
    public void popupShowsMessageAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // ShadowDialog.getLatestDialog finds the dialog that AlertMessage showed.
        PopupUtil.AlertMessage(activity, "No connection");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("No connection", ((TextView) dialog.findViewById(R.id.txtMsg)).getText().toString());
        dialog.findViewById(R.id.btnMsg).performClick();
        assertFalse(dialog.isShowing());
    }
}
