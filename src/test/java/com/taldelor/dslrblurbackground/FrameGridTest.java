/*
 * Robolectric tests for TypographyPreviewActivity, the grid of downloadable frames for one
 * category. Before each test, the category "PhotoFrames" and set "set1" are committed to AppPrefs
 * and DownloadService is run. Only then does open() build the activity and return its grid.
 * Tapping a cell queues its zip archive for download. The archive is fetched into FRAMES/temp and
 * unpacked into FRAMES/<name>, and a def.json file in that folder marks the frame as unpacked.
 * Progress appears in an in-layout dialog whose text dialogText() reads, such as "Completed" or
 * "Error", and until() polls for results that arrive from background threads.
 */
package com.taldelor.dslrblurbackground;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.dslrblurbackground.DSLRView.MainActivity;
import com.taldelor.dslrblurbackground.PhotoFrame.activities.TypographyPreviewActivity;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.exit.services.UserRequestService1;
import com.taldelor.dslrblurbackground.services.DownloadService;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Unpacked previews go through ImageDecoder, which needs Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameGridTest extends AppTestBase {
    /**
     * Unpacked frames and the temp folder for archives both live under this path on fake external
     * storage.
     */
    private static final File FRAMES = new File(EXTERNAL.toFile(), "DSLRCamera/Frames/PhotoFrames");
    private TypographyPreviewActivity activity;

    @Before
    public void homeScreenChoseACategory() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the prefs are in place before the service and the
        // activity read them.
        app.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("CategoryName", "PhotoFrames").putString("SetName", "set1").commit();
        runService(DownloadService.class);
    }

    private RecyclerView open() {
        activity = Robolectric.buildActivity(TypographyPreviewActivity.class).setup().get();
        // Returning only after idle(100) lets the posted work that fills the grid run first.
        idle(100);
        return activity.findViewById(R.id.AppAddRecyclerView);
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out.
        // The tests only ask for positions 0 to 2 once the grid has been laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String dialogText() {
        return ((TextView) activity.findViewById(R.id.AppName)).getText().toString();
    }

    @Test
    public void gridShowsTheCategoryRowsWithRemotePreviews() {
        RecyclerView grid = open();
        // The header spells the category "PhotoFrames" with a space.
        assertEquals("Photo Frames", ((TextView) activity.findViewById(R.id.txtHeaderName)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) cell(grid, i).findViewById(R.id.txtTName)).getText().toString());
            // Nothing is unpacked yet, so every row offers the download icon.
            assertEquals(View.VISIBLE, cell(grid, i).findViewById(R.id.download_icon).getVisibility());
        }
        assertEquals(Arrays.asList("Frame1", "Frame2", "Frame3"), names);
        ImageView preview = cell(grid, 2).findViewById(R.id.ThemePreviewImage);
        // The third row's preview is fetched remotely, so the test polls until a drawable is
        // present.
        until(() -> preview.getDrawable() != null);
    }

    @Test
    public void tappedFramesDownloadOneAfterAnotherAndUnpack() {
        RecyclerView grid = open();
        cell(grid, 0).findViewById(R.id.ThemePreviewImage).performClick();
        // The second tap comes while Frame1 is still in progress, so Frame2 waits in the queue
        // behind it.
        cell(grid, 1).findViewById(R.id.ThemePreviewImage).performClick();
        View dialog = activity.findViewById(R.id.progress_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Frame2 being unpacked and the dialog reading "Completed" together mean the whole queue
        // has finished.
        until(() -> new File(FRAMES, "Frame2/def.json").exists() && "Completed".equals(dialogText()));

        assertTrue(new File(FRAMES, "Frame1/def.json").exists());
        // After unpacking, the temp folder must be left empty.
        assertEquals(0, new File(FRAMES, "temp").list().length);
        // The given download connects twice for each archive.
        Set<String> fetched = new LinkedHashSet<>();
        for (String line : backend.log) {
            if (line.contains(".zip")) fetched.add(line);
        }
        // A LinkedHashSet keeps first-seen order while dropping repeated lines, so this also
        // proves that Frame1 was fetched before Frame2.
        assertEquals(Arrays.asList("GET /appAdmin/frames/PhotoFrames/set1/Frame1.zip -> 200",
                "GET /appAdmin/frames/PhotoFrames/set1/Frame2.zip -> 200"), new ArrayList<>(fetched));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two archives give one notification in total.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        idle(100);
        // After a further idle, the finished row hides both its progress area and its download
        // icon.
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.download_icon).getVisibility());

        activity.findViewById(R.id.imgClose).performClick();
        // The dialog is hidden only after idle(1000), not at the moment of the close tap.
        idle(1000);
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void anArchiveTheServerLacksEndsInErrorAndTheQueueGoesOn() {
        RecyclerView grid = open();
        // In this test Frame3's archive gives a 404. Tapping Frame3 and then Frame1 still ends
        // with Frame1 unpacked and "Completed" shown.
        cell(grid, 2).findViewById(R.id.ThemePreviewImage).performClick();
        cell(grid, 0).findViewById(R.id.ThemePreviewImage).performClick();
        until(() -> new File(FRAMES, "Frame1/def.json").exists() && "Completed".equals(dialogText()));

        cell(grid, 2).findViewById(R.id.ThemePreviewImage).performClick();
        // When Frame3 is tapped alone, the dialog stops at "Error" and offers the close button.
        // The later Frame2 tap must still download.
        until(() -> "Error".equals(dialogText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgClose).getVisibility());
        cell(grid, 1).findViewById(R.id.ThemePreviewImage).performClick();
        until(() -> new File(FRAMES, "Frame2/def.json").exists());
    }

    @Test
    public void aQueueThatLostTheConnectionGoesOnAtTheNextTap() throws Exception {
        RecyclerView grid = open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        cell(grid, 0).findViewById(R.id.ThemePreviewImage).performClick();
        cell(grid, 1).findViewById(R.id.ThemePreviewImage).performClick();
        // The first archive is fetched in the background; the connection drops before the main
        // looper runs again, so before the queue is looked at.
        File archive = new File(FRAMES, "temp/Frame1.zip");
        long size = new File(data, "appAdmin/frames/PhotoFrames/set1/Frame1.zip").length();
        // The sleep loop waits up to 30 s for the temp archive to reach the size of the served
        // file. It blocks the test thread, so the main looper does not run in between.
        for (long end = System.currentTimeMillis() + 30000; archive.length() < size; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network, the queue stops and reports "Completed" while Frame2 is still not
        // fetched.
        until(() -> "Completed".equals(dialogText()));

        shadowOf(cm).setActiveNetworkInfo(online);
        cell(grid, 2).findViewById(R.id.ThemePreviewImage).performClick();
        // Once the network is back, tapping Frame3 restarts the queue. Frame2 is then downloaded
        // even though Frame3 itself fails.
        until(() -> new File(FRAMES, "Frame2/def.json").exists());
    }

    @Test
    public void anUnpackedFrameIsKeptAndTheGalleryOpens() throws Exception {
        assertTrue(new File(FRAMES, "Frame1").mkdirs());
        // An empty def.json next to a preview image is enough for the grid to treat Frame1 as
        // unpacked.
        assertTrue(new File(FRAMES, "Frame1/def.json").createNewFile());
        Files.copy(new File(data, "appAdmin/frames/Previews/set1/Frame1.jpg").toPath(),
                new File(FRAMES, "Frame1/Frame1.jpg").toPath());
        RecyclerView grid = open();
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.download_icon).getVisibility());
        cell(grid, 0).findViewById(R.id.ThemePreviewImage).performClick();

        assertEquals("Frame1", activity.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("PipName", null));
        // Tapping an unpacked frame stores its name as PipName and starts an ACTION_PICK for a
        // result, with no download dialog.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_dialog).getVisibility());
    }

    @Test
    public void thePromoAreaOpensTheFirstAppWithABanner() {
        runService(UserRequestService1.class);
        open();
        // The promo area opens the first promoted app and reports it to the backend, as the
        // FinishedWork grid does.
        activity.findViewById(R.id.LL_MainAddArea).performClick();
        assertEquals("market://details?id=com.example.collage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        until(() -> backend.pings.containsKey("com.example.collage"));
    }

    @Test
    public void lowMemoryOpensMainActivityAndFinishes() {
        open();
        activity.onLowMemory();
        // On low memory the screen starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerFallsBackToStartApp() {
        open();
        RelativeLayout container = activity.findViewById(R.id.adViewContainer);
        // The banner is added later, and in the end exactly one child must remain: the StartApp
        // Banner.
        until(() -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
    }
}
