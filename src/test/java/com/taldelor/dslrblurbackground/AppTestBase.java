/*
 * Base class for the Robolectric tests. Before each test it empties the external storage folder
 * and resets the static lists in Common. It then copies the sample backend data into a fresh
 * temporary folder and starts BackendServer on that copy. After each test it stops the server and
 * deletes the copy. Static helpers run the main looper, create services and read the catalogue
 * database.
 */
package com.taldelor.dslrblurbackground;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;
import com.taldelor.dslrblurbackground.exit.services.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own copy of the backend stand-in's sample data, with the storage
 * of a device that stays at one path, as the app's static paths expect.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created once per JVM and only emptied between tests, since CommonUtilities.SDCardPath1 is
     * fixed when that class loads.
     */
    static final Path EXTERNAL = tempDir("external");
    protected BackendServer backend;
    protected File data;

    @Before
    public void setUpDevice() throws IOException {
        // Emptying and recreating the folder gives each test blank storage at the same path.
        clear(EXTERNAL);
        Files.createDirectories(EXTERNAL);
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL);
        // UserRequestService1 appends to these static lists, so without fresh lists one test's
        // apps would show up in the next.
        Common.allAppsArrayList = new ArrayList<>();
        Common.withBannersArrayList = new ArrayList<>();
        Common.withoutBannersArrayList = new ArrayList<>();
        Common.commonAllAppsArrayList = new ArrayList<>();
        // A new data folder per test lets tests edit or delete reply files without affecting one
        // another.
        data = tempDir("data").toFile();
        Path sample = Paths.get("stubs/backend/data");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Files.walk visits a folder before its contents, so each directory exists before
                // files are copied into it.
                Path target = data.toPath().resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        backend = startBackend(data);
    }

    @After
    public void stopBackend() throws IOException {
        backend.stop();
        clear(data.toPath());
    }

    /** Starts the backend stand-in on a free port and points the JVM's HTTP proxy at it. */
    public static BackendServer startBackend(File dataDir) throws IOException {
        // Port 0 lets the server take a free port, which getPort then reports.
        BackendServer server = new BackendServer(dataDir, 0);
        // These are JVM-wide settings used by java.net HTTP connections; they are set again on
        // each start, so the latest server receives the traffic.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Runs the main looper, with real time passing for the app's threads, until done. */
    public static void until(BooleanSupplier done) {
        // Fails the test after 30 seconds of real time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(50);
        }
    }

    public static void idle(long millis) {
        // Advances the looper's clock by the given time and runs what falls due; the short real
        // sleep lets Volley's background threads deliver replies to the looper. For example,
        // until(...) alternates 50 ms of looper time with 10 ms of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The host's part: creates a service the app started, and runs it until it stops itself. */
    public static <T extends Service> T runService(Class<T> type) {
        // Only onCreate runs, with no start command, since these services do their work in
        // onCreate.
        T service = Robolectric.buildService(type).create().get();
        until(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The services the app asked to start so far, by class name. */
    public static ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes the intents off the queue, so a second call returns only services
        // started since the first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    public static ArrayList<String> rows(String sql, String... args) {
        ArrayList<String> rows = new ArrayList<>();
        // Opens its own helper, so it reads what the app committed; only the first column of each
        // row is returned, as a string.
        SQLiteDatabase db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        } finally {
            db.close();
        }
        return rows;
    }

    static Path tempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void clear(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order deletes files before the folders that contain them.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
