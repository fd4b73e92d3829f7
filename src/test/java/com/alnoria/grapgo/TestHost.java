package com.alnoria.grapgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.stubhost.GoogleApiRoute;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the start: the stub server, the Google route, the main looper, the next screen. */
public final class TestHost {
    public static final int PORT = Integer.getInteger("stub.port", 8765);
    private static Process server;

    private TestHost() {
    }

    /** Starts stubs/server.py once per JVM (unless one already answers), routes Google's host to it and reloads its seed data. */
    public static synchronized void startStubServer() throws Exception {
        if (!answers()) {
            File dir = new File(System.getProperty("stubs.dir", "stubs"));
            server = new ProcessBuilder("python3", new File(dir, "server.py").getPath(), "--port", "" + PORT)
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
            for (int i = 0; i < 100 && !answers(); i++) {
                Thread.sleep(100);
            }
        }
        GoogleApiRoute.install(PORT);
        http("/_reset", "");
    }

    private static boolean answers() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends one request to the stub server as the app does (type plus key/value pairs) and returns its answer. */
    public static String call(String type, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("type=" + type);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return http("/webservice.php", body.toString());
    }

    /** The stub server's whole state as JSON text. */
    public static String state() throws Exception {
        return http("/_state", null);
    }

    private static String http(String path, String postBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        if (postBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (background requests finish on their own threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets background work finish for a while (for checks that something did not happen). */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an intent names, as the phone would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
