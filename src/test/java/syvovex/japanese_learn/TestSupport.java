package syvovex.japanese_learn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appexample.AppExampleServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts screens as the app does, and reaches the replacement server in stubs/. */
final class TestSupport {
    /** Every data source a MediaPlayer was given, in order. */
    static final List<DataSource> played = new ArrayList<>();
    /** Background tasks (the downloads) held back by holdDownloads, in order. */
    static final List<Runnable> held = new ArrayList<>();

    /** The replacement server for app.example, reached through the JVM proxy setting, for one test. */
    static class Server extends ExternalResource {
        private AppExampleServer server;
        private HttpServer dropping;

        @Override
        protected void before() throws Exception {
            // Port 0 takes a free port. The app keeps its app.example URLs and reaches this server
            // only through the proxy properties set next.
            server = new AppExampleServer(new File("stubs"), 0);
            // These properties are JVM-wide and after() leaves them set; the next before()
            // overwrites the port.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            // played is static, so it is cleared for each test. Every source is recorded and
            // answered with a default MediaInfo.
            played.clear();
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo();
            });
        }

        @Override
        protected void after() {
            server.stop();
            // dropping exists only if the test called dropDownloads.
            if (dropping != null) {
                dropping.stop(0);
            }
        }

        /** From now on every download is cut off midway: part of the body, then the connection drops. */
        void dropDownloads() throws IOException {
            // A second loopback server. Pointing http.proxyPort at it diverts downloads while the
            // replacement server keeps running.
            dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            dropping.createContext("/", exchange -> {
                // Length 0 means chunked encoding, so the client cannot tell from a length that
                // the body is short. Throwing after 5000 bytes ends the exchange midway.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[5000]);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            });
            dropping.start();
            System.setProperty("http.proxyPort", String.valueOf(dropping.getAddress().getPort()));
        }

        /** Downloads reach the replacement server again. */
        void serveDownloads() {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** LoadingActivity, then the MenuActivity it starts after its splash. */
    static MenuActivity openMenu() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.setupActivity(LoadingActivity.class);
        // 1500 ms is the splash delay that LoadingActivityTest pins between 1400 and 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash);
    }

    /** Creates and resumes the activity that the given one started last. */
    static <T extends Activity> T next(Activity from) {
        return TestSupport.<T>start(from).get();
    }

    /** The same, keeping its controller so that the test can end it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The cast is unchecked, so a wrong T fails later in the caller with a
            // ClassCastException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the screen with the started intent, so its
            // extras arrive.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds every background task back until runHeld, so that a test can act while a download is pending. */
    static void holdDownloads() {
        held.clear();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /**
     * Runs held tasks in order, including any that a task adds while running. It then idles the
     * main looper so that the results they posted are delivered.
     */
    static void runHeld() {
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen with the back key, then waits until no thread runs its inner classes' code (its ad check). */
    static void leaveWithBackKey(Activity screen) throws InterruptedException {
        pressBack(screen);
        assertTrue(screen.isFinishing());
        // Matches frames of any nested or anonymous class ("Name$...") on any thread, within
        // waitFor's 10 s.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(screen.getClass().getName() + "$"))));
    }

    /** Presses and releases the back key, as the system delivers it. */
    static void pressBack(Activity activity) {
        // An activity acts on back when the up event follows the down, so both are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Clicks the view showing this text, as a user would tap it (layout onClick handlers included). */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first, first match in child order, null when none. contentEquals also matches styled
     * text that is not a String.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background tasks and Volley deliver there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time. Each pass sleeps 20 ms so background threads can
        // progress, then idles the main looper to run what they posted.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view is no TextView and NullPointerException if the id
        // is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static File stored(String folder, String name) {
        // Example: stored("f", "n.mp3") gives <external storage>/Japanese Learn/f/n.mp3.
        return new File(Environment.getExternalStorageDirectory(), "Japanese Learn/" + folder + "/" + name);
    }

    private TestSupport() {
    }
}
