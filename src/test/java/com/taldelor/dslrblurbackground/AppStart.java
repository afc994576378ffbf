/*
 * A single deadline of 60 seconds bounds two loops. The first loop creates every service the app
 * has started and runs the looper until the splash starts another activity. The second loop keeps
 * going until each created service has stopped itself. After that, the stored catalogue rows, the
 * backend's request log and its download pings are printed. The databases are copied back to the
 * device folder.
 */
package com.taldelor.dslrblurbackground;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.taldelor.dslrblurbackground.activities.SplashActivity;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.taldelor.dslrblurbackground.AppTestBase.idle;
import static com.taldelor.dslrblurbackground.AppTestBase.rows;
import static com.taldelor.dslrblurbackground.AppTestBase.startBackend;
import static com.taldelor.dslrblurbackground.AppTestBase.startedServices;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (mvn test does not run it; the README says how): does the host's part.
 * It launches the app's launcher activity against the backend stand-in, creates the services that
 * the app starts, runs the main looper until the next screen opens, and prints what a user would
 * see. The app's databases stay in target/device between starts, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Resolved against the working directory, so starts must run from the same folder to reuse
     * stored databases.
     */
    private static final File DEVICE = new File("target/device/databases");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File databases = app.getDatabasePath(DatabaseAdapter.DATABASE_NAME).getParentFile();
        // Done before anything opens the database, so this start sees the previous start's rows;
        // on a first start the folder is missing and nothing is copied.
        copy(DEVICE, databases);
        // Also points the JVM's HTTP proxy at this server, so the app's requests reach it.
        BackendServer server = startBackend(new File("stubs/backend/data"));
        System.out.println("screen: " + SplashActivity.class.getSimpleName() + " (launcher)");
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        List<Service> services = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        while (splash.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            createStartedServices(services);
            idle(50);
        }
        Intent next = splash.getNextStartedActivity();
        System.out.println("screen opened: " + (next == null ? "none" : next.getComponent().getShortClassName()));
        // With no services created, anyMatch is false and the loop is skipped; new starts are
        // still picked up while waiting.
        while (System.currentTimeMillis() < end && services.stream().anyMatch(s -> !shadowOf(s).isStoppedBySelf())) {
            createStartedServices(services);
            idle(50);
        }
        System.out.println("rows stored:");
        // Each query row is one string, such as a per-category PhotoEffects count followed by the
        // sticker and letter totals.
        for (String row : rows("SELECT 'PhotoEffects ' || CategoryName || ': ' || COUNT(*) FROM PhotoEffects GROUP BY CategoryName"
                + " UNION ALL SELECT 'StickerCategories: ' || COUNT(*) FROM StickerCategories"
                + " UNION ALL SELECT 'ABCCategories: ' || COUNT(*) FROM ABCCategories")) {
            System.out.println("  " + row);
        }
        System.out.println("backend log:");
        for (String line : server.log) {
            System.out.println("  " + line);
        }
        System.out.println("download pings: " + server.pings);
        server.stop();
        // Copied after the server stops, overwriting the earlier copies, so the next start resumes
        // from this state.
        copy(databases, DEVICE);
    }

    private static void createStartedServices(List<Service> services) throws Exception {
        // startedServices drains the started-service queue, so each service is created once even
        // across loop rounds.
        for (String name : startedServices()) {
            System.out.println("service started: " + name);
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            // startCommand passes flags 0 and start id 1, as a plain startService would.
            services.add(Robolectric.buildService(type).create().startCommand(0, 1).get());
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        // Copies only the files directly in the folder, replacing any with the same name.
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
