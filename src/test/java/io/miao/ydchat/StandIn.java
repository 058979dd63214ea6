package io.miao.ydchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.miao.ydchat.tools.FastClickDetector;

import org.torletor.core.base.utils.ActivityStackManager;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on the port the build reserved (system property
 * ydchat.server), and waiting on the main looper while the app's background calls finish.
 */
public final class StandIn {
    private static StandInServer server;
    private static Object application;

    private StandIn() {
    }

    public static synchronized StandInServer start() {
        // Activities of earlier tests stay in the app's static stack: a new test closes them.
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            ActivityStackManager.closeAllActivities();
            resetTapGuard();
        }
        if (server == null) {
            server = StandInServer.start(URI.create(System.getProperty("ydchat.server")).getPort());
        }
        return server;
    }

    /**
     * The app's fast-click guard keeps the last tap time statically, while each test's clock
     * starts anew: a time left by an earlier test would swallow this test's first taps.
     */
    private static void resetTapGuard() {
        try {
            java.lang.reflect.Field last = FastClickDetector.class.getDeclaredField("lastTriggeredTimeMillis");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Posts JSON to one of the server's endpoints (e.g. admin/setUser) and returns its answer.
     */
    public static String post(String path, String json) throws Exception {
        return call("POST", "/" + path, null, json);
    }

    /** A request as the client of the user holding {@code token} (none when null) makes it. */
    public static String call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydchat.server") + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("t", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper (advancing its clock) until the condition holds or the time is up.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Waits for the activity to start another one and returns that intent, or null.
     */
    public static Intent waitForStarted(Activity activity, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
        return found[0];
    }

    /**
     * Starts the activity an intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first visible view under root whose text is exactly the given text.
     */
    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
