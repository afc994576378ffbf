/*
 * Robolectric tests for FinishedWork, the screen that follows a saved edit and receives the image
 * path in the "imageSaveLocation" extra. Before each test, editorSavedAnImage copies a sample JPEG
 * into the gallery folder on fake external storage. Only then does open() build the activity, so
 * every test sees a real, decodable file. The tests cover the preview, sharing, the love and
 * rating dialogs shown on leaving, and the promoted-apps grid. Each test uses the inherited
 * helpers idle, until and runService, together with the backend's request records.
 */
package com.taldelor.dslrblurbackground;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareButton;
import com.taldelor.dslrblurbackground.DSLRView.FinishedWork;
import com.taldelor.dslrblurbackground.activities.LandingActivity;
import com.taldelor.dslrblurbackground.exit.services.UserRequestService1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinishedWorkTest extends AppTestBase {
    /**
     * Share copies are written into this folder as well, so the first test tells them apart from
     * saved.jpg by name.
     */
    private final File gallery = new File(EXTERNAL.toFile(), "DSLRCamera/Gallery");
    private File image;

    @Before
    public void editorSavedAnImage() throws Exception {
        // mkdirs returns false when the folder already exists, so this assertion requires empty
        // external storage at the start of each test.
        assertTrue(gallery.mkdirs());
        image = new File(gallery, "saved.jpg");
        Files.copy(new File(data, "appAdmin/frames/Previews/set1/Frame1.jpg").toPath(), image.toPath());
    }

    /**
     * The controller is kept in a field so that a test can later drive the screen through pause,
     * stop and destroy.
     */
    private ActivityController<FinishedWork> screen;

    private FinishedWork open() {
        Intent intent = new Intent().putExtra("imageSaveLocation", image.getPath());
        // setup() moves the activity through create, start and resume before the test touches any
        // view.
        screen = Robolectric.buildActivity(FinishedWork.class, intent).setup();
        return screen.get();
    }

    @Test
    public void previewShowsTheImageAndShareWritesACopyForTheChooser() {
        FinishedWork activity = open();
        ImageView preview = activity.findViewById(R.id.previewThumb);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());

        activity.findViewById(R.id.all_share_btn).performClick();
        // Every file except the original must be the copy that sharing wrote, so exactly one file
        // has to remain after the filter.
        File[] files = gallery.listFiles((dir, name) -> !name.equals("saved.jpg"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // getNextStartedActivity removes the intent it returns, so the null at the end of this
        // test means the Twitter tap started nothing at all.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.twitter_share_btn).performClick();
        // No Twitter package is installed in the shadow package manager, so the tap only shows
        // this toast.
        assertEquals("Twitter App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookButtonGivesTheHiddenShareButtonItsContent() {
        FinishedWork activity = open();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the Facebook package makes the button act as if the app were present.
        shadowOf(activity.getPackageManager()).installPackage(facebook);

        activity.findViewById(R.id.fb_share_btn).performClick();
        ShareButton hidden = activity.findViewById(R.id.share_btn_fb);
        assertNotNull(hidden.getShareContent().getPhotos().get(0).getBitmap());
        // The dialog must both be a ProgressDialog and be showing after the tap.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingAsksForLoveThenRatingThenGoesHome() {
        FinishedWork activity = open();
        activity.onBackPressed();
        AlertDialog love = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", love.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        love.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The preference is read only after idle(100), so any work the click posted has had time
        // to run.
        idle(100);
        assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(activity).getString("BlurEffectLove", null));

        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Let's go!", rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(activity).getString("BlurEffectRate", null));
        // Accepting the rating opens the store page for the app's own package through a market
        // URI.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.homeBtn).performClick();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going home must both start LandingActivity and finish this screen.
        assertTrue(activity.isFinishing());

        // The promo icon's shake stops with the screen: nothing stays queued on the main thread.
        screen.pause().stop().destroy();
        idle(3000);
        // Under Robolectric's paused looper, Duration.ZERO means nothing is left scheduled on the
        // main thread.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void promotedAppsFillTheGridAfterASecond() {
        // The service runs before open() so that the promoted-app list already exists when the
        // screen asks for it.
        runService(UserRequestService1.class);
        FinishedWork activity = open();
        RecyclerView grid = activity.findViewById(R.id.AppAddRecyclerView);
        // The adapter is attached only after a delay, so right after opening the grid has none.
        assertNull(grid.getAdapter());
        // 1100 ms is just past the one-second delay the test name gives.
        idle(1100);
        // The served data yields two promoted apps, and "Photo Collage" comes first.
        assertEquals(2, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("Photo Collage", ((TextView) first.itemView.findViewById(R.id.txtAppName)).getText().toString());

        first.itemView.performClick();
        assertEquals("market://details?id=com.example.collage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The tap also reports the package to the backend. until() polls because that report comes
        // in off the main thread.
        until(() -> backend.pings.containsKey("com.example.collage"));
    }
}
