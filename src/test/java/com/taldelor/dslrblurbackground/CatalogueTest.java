/*
 * End-to-end checks against the local backend. They cover the splash on a first run, offline, with
 * a failing catalogue and on a later run; the catalogue refresh in DownloadService; the settings
 * and promoted-app services; and the category helpers. Tests change a reply by editing or deleting
 * the file at that endpoint's path in the data folder.
 */
package com.taldelor.dslrblurbackground;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.activities.SplashActivity;
import com.taldelor.dslrblurbackground.activities.SplashActivity1;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;
import com.taldelor.dslrblurbackground.exit.bean.AppBean;
import com.taldelor.dslrblurbackground.exit.services.Common;
import com.taldelor.dslrblurbackground.exit.services.SettingService;
import com.taldelor.dslrblurbackground.exit.services.UserRequestService1;
import com.taldelor.dslrblurbackground.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends AppTestBase {
    /**
     * The entry that UserRequestService1 leaves out of commonAllAppsArrayList, and the package the
     * splash pings on a first run.
     */
    private static final String PACKAGE = "com.taldelor.dslrblurbackground";

    private SplashActivity launch() {
        // setup takes the activity through create, start and resume before returning.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static List<String> dirNames(String category) {
        // Ordered by rowid, so the list shows insertion order as well as contents.
        return rows("SELECT DirName FROM PhotoEffects WHERE CategoryName = ? ORDER BY rowid", category);
    }

    @Test
    public void firstRunOnlineLoadsTheCatalogueAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The database file exists before the splash runs, so these tests tell a first run from a
        // later one only by whether PhotoEffects has rows.
        assertTrue(app.getDatabasePath(DatabaseAdapter.DATABASE_NAME).exists());
        SplashActivity splash = launch();
        // Waits on the next started activity, so services and database writes are checked only
        // once the splash has moved on.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(SplashActivity1.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Both services were requested, in this order; this call also empties the started-service
        // queue.
        assertEquals(Arrays.asList(SettingService.class.getName(), UserRequestService1.class.getName()),
                startedServices());
        // Each category keeps the catalogue's order, for example Frame1 to Frame3 under
        // PhotoFrames.
        assertEquals(Arrays.asList("Blend1.zip", "Blend2.zip"), dirNames("BlendFrames"));
        assertEquals(Arrays.asList("Frame1.zip", "Frame2.zip", "Frame3.zip"), dirNames("PhotoFrames"));
        assertEquals(Arrays.asList("Vintage1.zip", "Vintage2.zip"), dirNames("VintageFrames"));
        assertEquals(Arrays.asList("Art1.zip", "Art2.zip"), dirNames("PhotoArt"));
        assertEquals(Arrays.asList("Filter1.zip", "Filter2.zip"), dirNames("ArtFilter"));
        assertEquals(Arrays.asList("Collage1.zip", "Collage2.zip"), dirNames("CollageFrames"));
        assertEquals(Arrays.asList("Emoji/emoji1.png", "Emoji/emoji2.png", "Hearts/heart1.png"),
                rows("SELECT CategoryName || '/' || DirName FROM StickerCategories ORDER BY rowid"));
        assertEquals(Arrays.asList("Classic/a.png", "Classic/b.png", "Bold/c.png"),
                rows("SELECT CategoryName || '/' || DirName FROM ABCCategories ORDER BY rowid"));
        // Exactly one ping, for this app's own package, is recorded on a first run.
        assertEquals(Integer.valueOf(1), backend.pings.get(PACKAGE));
        // A SHA-256 digest is 32 bytes, so this checks that the splash stored a derived key
        // without depending on its value.
        String key = app.getSharedPreferences("MODE_BASE_64_PRIVATE", Context.MODE_PRIVATE)
                .getString("oauthentication_base64_hash128", "");
        assertEquals(32, Base64.decode(key, Base64.DEFAULT).length);
        // The splash finishes itself after opening the home screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsTheWarningAndContinueOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        // Two seconds of looper time in which no screen should open without the user.
        idle(2000);

        assertNull(shadowOf(splash).getNextStartedActivity());
        continueFromTheWarning(splash);
        // Offline, nothing is loaded and no ping is sent.
        assertTrue(rows("SELECT DirName FROM PhotoEffects").isEmpty());
        assertTrue(backend.pings.isEmpty());
    }

    @Test
    public void firstRunWhoseCatalogueFailsWarnsAndContinueOpensHome() {
        // Without this file the catalogue request fails while the other endpoints still answer.
        assertTrue(new File(data, "appAdmin/frames/catalogue.json").delete());
        SplashActivity splash = launch();
        // The failure arrives asynchronously, so the test waits for the warning text rather than a
        // fixed time.
        until(() -> ShadowDialog.getLatestDialog() != null && findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Network / Internet Problem !") != null);

        assertNull(shadowOf(splash).getNextStartedActivity());
        continueFromTheWarning(splash);
        assertTrue(rows("SELECT DirName FROM PhotoEffects").isEmpty());
    }

    private static void continueFromTheWarning(SplashActivity splash) {
        // The latest dialog is taken to be the splash's warning; the casts fail loudly if the
        // layout changes.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertTrue(findText(content, "Network / Internet Problem !") instanceof TextView);
        ((Button) findText(content, "Continue!")).performClick();
        assertFalse(dialog.isShowing());
        // The home screen opens only after a further delay in looper time once the dialog closes.
        idle(600);
        assertEquals(SplashActivity1.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunStartsTheRefreshAndOpensHomeWithoutLoading() {
        // One existing row is enough to make the splash treat this as a later run.
        SQLiteDatabase db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO PhotoEffects VALUES ('PhotoFrames', 'Frame1.zip', '1')");
        db.close();
        SplashActivity splash = launch();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(SplashActivity1.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // contains, not equals, since other services may start as well.
        assertTrue(startedServices().contains(DownloadService.class.getName()));
        assertEquals(Collections.singletonList("Frame1.zip"), dirNames("PhotoFrames"));
        assertTrue(backend.pings.isEmpty());
        // No request reaches the backend during a later splash; the refresh belongs to
        // DownloadService, which this test never creates.
        assertTrue(backend.log.isEmpty());
    }

    @Test
    public void refreshRewritesOnlyTheCategoriesWhoseCountChanged() throws Exception {
        // The first run on an empty database loads every category.
        runService(DownloadService.class);
        assertEquals(Arrays.asList("Frame1.zip", "Frame2.zip", "Frame3.zip"), dirNames("PhotoFrames"));
        // The rowids of an unchanged category are recorded; if the rows were deleted and
        // reinserted, new rowids would show.
        List<String> vintageRowIds = rows("SELECT rowid FROM PhotoEffects WHERE CategoryName = 'VintageFrames'");

        File catalogue = new File(data, "appAdmin/frames/catalogue.json");
        String json = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        // Adds a fourth PhotoFrames entry after Frame3, so only that category's count changes,
        // from 3 to 4.
        Files.write(catalogue.toPath(), json.replace("{\"PhotoFrames\": \"Frame3.zip\"}",
                "{\"PhotoFrames\": \"Frame3.zip\"}, {\"PhotoFrames\": \"Frame4.zip\"}").getBytes(StandardCharsets.UTF_8));
        runService(DownloadService.class);

        assertEquals(Arrays.asList("Frame1.zip", "Frame2.zip", "Frame3.zip", "Frame4.zip"), dirNames("PhotoFrames"));
        // VintageFrames still has 2 entries, so its rows are left as they were.
        assertEquals(vintageRowIds, rows("SELECT rowid FROM PhotoEffects WHERE CategoryName = 'VintageFrames'"));
        // Still 3 stickers, so the second run did not append duplicates.
        assertEquals(3, rows("SELECT DirName FROM StickerCategories").size());
    }

    @Test
    public void settingsAndPromotedAppsAreKept() throws Exception {
        // Overwrites the settings reply with a new DownloadURL and SetName.
        Files.write(new File(data, "appAdmin/index.php/api/settings").toPath(),
                "{\"DownloadURL\": \"http://api-host.example/appAdmin/frames/set2.json\", \"SetName\": \"set2\"}"
                        .getBytes(StandardCharsets.UTF_8));
        runService(SettingService.class);
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        assertEquals("http://api-host.example/appAdmin/frames/set2.json", prefs.getDownloadURL());
        assertEquals("set2", prefs.getSetName());

        runService(UserRequestService1.class);
        // allAppsArrayList keeps the server's order and includes this app.
        assertEquals(Arrays.asList("com.example.collage", "com.example.sketch", PACKAGE), packages(Common.allAppsArrayList));
        // Only the app that has a banner goes to withBannersArrayList.
        assertEquals(Collections.singletonList("com.example.collage"), packages(Common.withBannersArrayList));
        assertEquals(Arrays.asList("com.example.sketch", PACKAGE), packages(Common.withoutBannersArrayList));
        // The same apps, minus this app's own package.
        assertEquals(Arrays.asList("com.example.collage", "com.example.sketch"), packages(Common.commonAllAppsArrayList));
    }

    @Test
    public void countAndDeleteTouchOnlyTheNamedCategory() {
        DatabaseAdapter adapter = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = adapter.getWritableDatabase();
        // Two Classic rows and one Bold row show that count and delete act only on the named
        // category.
        db.execSQL("INSERT INTO ABCCategories VALUES ('Classic', 'a.png'), ('Classic', 'b.png'), ('Bold', 'c.png')");
        assertEquals(2, adapter.getNoOfRecordByCategory("ABCCategories", "Classic", db));
        adapter.DeleteAllRecordByCategory("ABCCategories", "Classic", db);
        assertEquals(0, adapter.getNoOfRecordByCategory("ABCCategories", "Classic", db));
        assertEquals(1, adapter.getNoOfRecordByCategory("ABCCategories", "Bold", db));
        // The helpers leave the caller's database open; the caller closes it.
        assertTrue(db.isOpen());
        db.close();
    }

    private static List<String> packages(ArrayList<AppBean> apps) {
        List<String> names = new ArrayList<>();
        for (AppBean app : apps) names.add(app.getPackageName());
        return names;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null if none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
