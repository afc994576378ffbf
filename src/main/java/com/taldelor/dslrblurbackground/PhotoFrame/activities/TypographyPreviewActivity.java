/*
 * Hosts TypographyPreviewFragment as the full-screen content and keeps the last created instance
 * in a static field. That field lets the static pickFromGallery start the gallery picker from
 * anywhere, and the picked image is delivered back to that activity under request code PICK_IMAGE.
 */
package com.taldelor.dslrblurbackground.PhotoFrame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the frame grid of the category kept in AppPrefs.
 */
public class TypographyPreviewActivity extends FragmentActivity {
    public static final int PICK_IMAGE = 1;
    public static int counter = 0;
    public static int Cat = 0;
    private static TypographyPreviewActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A recreated activity gets its fragment restored by the fragment manager, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TypographyPreviewFragment()).commit();
        }
    }

    /**
     * Lets the user pick the photo for the chosen frame.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Uses the instance stored by the most recent onCreate, so the result goes to that
        // activity.
        instance.startActivityForResult(intent, PICK_IMAGE);
    }
}
