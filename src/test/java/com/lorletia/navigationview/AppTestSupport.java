/*
 * Base for the app's Robolectric tests. Before each test it points both CStaticVar server URLs at
 * one IrewardServer, started once on a free port and kept for the whole JVM, and registers a
 * scan-service binder; after each test it advances the main looper five seconds. Subclasses drive
 * screens with follow and awaitAndFollow, which take the intents the app started from the shadow
 * application. They wait for network answers with await, which polls the main looper because
 * Volley answers from its own threads. loggedInAgent chains four post calls against the same
 * server, answering builds throwaway single-answer servers for error paths, and pdu builds raw SMS
 * bytes.
 */
package com.lorletia.navigationview;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.navigationview.datastorage.CStaticVar;
import com.lorletia.navigationview.helper.CLoginSessionManagement;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import ireward.stub.IrewardServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server on this machine, the main looper, and the screens the app starts. */
public abstract class AppTestSupport {

    /**
     * Shared by every test in the JVM, so state the server keeps carries from one test to the
     * next; port 0 lets the system choose, so url() is only read after start.
     */
    protected static IrewardServer server;
    /** A device keeps one Application for the life of the process; here each test makes one, and
     *  GlobalClass.finalize would close the shared SMS database under a later test. */
    private static final List<Application> APPLICATIONS = new ArrayList<>();
    protected Application app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        // Started on the first test only; every later test reuses it.
        if (server == null) {
            server = IrewardServer.start(0);
        }
        // Both URLs are reset every test because tests overwrite them with answering servers or a
        // closed port.
        CStaticVar.s_szServerUrl = server.url();
        CStaticVar.s_szLoginServerUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        APPLICATIONS.add(app);
        // Released after the new Application is recorded, so this test does not start with a
        // manager held from an earlier test.
        CSMSDatabaseManager.releaseInstance();
        // GlobalClass starts the scan service and MainActivity binds to it; Robolectric only binds what is named here.
        CSysScanService scan = Robolectric.buildService(CSysScanService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CSysScanService.class), scan.onBind(null));
    }

    /**
     * Lets each test's snackbars time out. The snackbar manager outlives the test but its timeouts do not: one left up
     * would be closed by the next snackbar of a later test, laying out this test's CLoginScreen again, whose layout
     * listener, when offline, shows another snackbar, and so on without end.
     */
    @After
    public void letSnackbarsTimeOut() {
        // 5000 ms of looper time, so the snackbars this test showed expire before the next test
        // starts.
        idle(5000);
    }

    /** Lets the main looper run for the given time, as the device clock would. */
    protected static void idle(long millis) {
        // idleFor advances the paused looper's clock and runs every task that falls due,
        // postDelayed ones included, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: Volley answers arrive from its own threads. */
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time, because the awaited work runs on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs what the network threads have posted so far, then sleeps 10 ms so
            // they get time to deliver more.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more idle after the condition holds runs anything posted after the last check, so
        // the caller sees a settled main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes the intent from the shadow's queue, so a second call returns the start
        // after it, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and shows the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        // Fails before building anything if nothing was started or a different activity was.
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent so its extras reach the new screen; setup runs create,
        // start, resume and visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the next started activity (Volley answers and delayed starts) and shows it. */
    protected <T extends Activity> T awaitAndFollow(Class<T> expected) {
        // The array slot keeps the intent the lambda popped; calling nextStarted again after await
        // would take the following start instead.
        final Intent[] found = new Intent[1];
        await(() -> (found[0] = nextStarted()) != null);
        org.junit.Assert.assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }

    /** POSTs a JSON body to the stand-in server, as the app's Volley requests do. */
    protected static JSONObject post(String endpoint, String json) throws Exception {
        // Server root, then IrewardServer.PREFIX, then the endpoint name such as getOTPInJSON.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + IrewardServer.PREFIX + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failing endpoint fails the test here
        // rather than returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The body of the last request that a server from answering got. */
    protected static volatile String asked;

    /** A server that answers every request with the given JSON. */
    protected static HttpServer answering(String json) throws Exception {
        // A latch of count zero is already open, so the answer goes out at once.
        return answering(json, new CountDownLatch(0));
    }

    /** A server that answers every request with the given text once the latch opens. */
    protected static HttpServer answering(String json, CountDownLatch open) throws Exception {
        // Cleared first so a body left by an earlier server is not taken for this one's request.
        asked = null;
        // Port 0 picks a free port, which url(s) reads back; backlog 0 means the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // Read before waiting, so the request body is visible while the answer is still held
            // back.
            asked = new String(ex.getRequestBody().readAllBytes());
            try {
                // Blocks the server's handler thread, not the test thread, until the test counts
                // the latch down.
                open.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            byte[] body = json.getBytes();
            // The length sent is the exact byte count, so the client reads the whole body and
            // stops.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        return s;
    }

    protected static String url(HttpServer s) {
        // Scheme, host and port only; put into a CStaticVar URL it replaces the whole server base.
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    /** A verified agent on the server, logged in on the device as CLoginScreen would leave it. */
    protected void loggedInAgent(String mobile, String pin) throws Exception {
        // Create, ask for an OTP, validate it, log in: each call needs the previous one to have
        // succeeded on the server.
        post("createAgentInJSON", "{\"mobileNumebr\":\"" + mobile + "\",\"pin\":\"" + pin
                + "\",\"emailId\":\"" + mobile + "@example.com\",\"referalcode\":\"\",\"countrycode\":\"IND\"}");
        post("getOTPInJSON", "{\"agentCode\":\"" + mobile + "\",\"pin\":\"" + pin + "\"}");
        // takeSms hands back what the server would have texted; the last entry is this agent's OTP
        // message, with its text in slot 1.
        List<String[]> sms = server.takeSms();
        String body = sms.get(sms.size() - 1)[1];
        // The code is what follows the colon and one space: a body ending in ": 123456" yields
        // 123456.
        post("validateOTPInJSON", "{\"agentCode\":\"" + mobile + "\",\"pin\":\"" + pin + "\",\"otpCode\":\""
                + body.substring(body.indexOf(':') + 2) + "\"}");
        JSONObject login = post("getLoginInJSON", "{\"agentCode\":\"" + mobile + "\",\"pin\":\"" + pin + "\",\"firstloginflag\":false}");
        // Stores the login answer's agentcode, pin, refercode and countrycode in the session, as
        // the login screen does.
        new CLoginSessionManagement(app).setLoginData(login.getString("agentcode"), login.getString("pin"),
                login.getString("refercode"), login.getString("countrycode"));
    }

    /** Every text that the screen shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so the result
        // holds only what a user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; each text ends in a newline, which the tests' expected
        // strings rely on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender with 7-bit text, as the radio hands it over. */
    static byte[] pdu(String sender, String body) {
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        o.write(0x00);                                    // no service centre address
        o.write(0x04);                                    // SMS-DELIVER
        // Seven bits per character, counted in 4-bit semi-octets and rounded up: a 6-letter sender
        // gives (42 + 3) / 4 = 11.
        o.write((sender.length() * 7 + 3) / 4);           // sender length in semi-octets
        o.write(0xD0);                                    // alphanumeric sender
        byte[] b = pack7(sender);
        o.write(b, 0, b.length);
        // Data coding 0 selects the default 7-bit alphabet that pack7 writes; the seven bytes
        // after it are a fixed time stamp.
        o.write(new byte[]{0, 0, 0x42, 0x10, 0x51, 0x21, 0x43, 0x65, 0}, 0, 9);   // PID, DCS, time stamp
        // With 7-bit coding the user-data length counts characters, not bytes.
        o.write(body.length());
        b = pack7(body);
        o.write(b, 0, b.length);
        return o.toByteArray();
    }

    private static byte[] pack7(String s) {
        // Seven bits per character rounded up to whole bytes: 5 characters give (35 + 7) / 8 = 5.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // Character i starts at bit 7 * i; the mask keeps its low seven bits.
            int bit = i * 7, c = s.charAt(i) & 0x7f;
            // The low bits go into the byte holding the start position; bits shifted past bit 7
            // are dropped by the compound assignment's narrowing to byte.
            out[bit / 8] |= c << (bit % 8);
            // A character that starts above bit 1 spills into the next byte: i = 2 starts at bit
            // 14, offset 6, so two bits fit here and the top five go on.
            if (bit % 8 > 1) out[bit / 8 + 1] |= c >> (8 - bit % 8);
        }
        return out;
    }
}
