/*
 * Shows the finished image whose file path arrives in the "imageSaveLocation" extra, lets the user
 * share it to Facebook, Twitter, Instagram or any app, and fills the screen's ad slots. onCreate
 * decodes the file into previewBitmap, which both shareImage and sharePhotoToFacebook read.
 * Facebook sharing takes two clicks in code: the visible button checks that the app is installed
 * and clicks the hidden ShareButton, whose click sets the share content and shows progressDialog;
 * onActivityResult hides it and forwards the result to callbackManager. A Facebook native ad is
 * requested first, and its onError falls back to a StartApp native ad. Back and home route through
 * love and rate prompts kept in default shared preferences before returning to LandingActivity.
 */
package com.taldelor.dslrblurbackground.DSLRView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldelor.dslrblurbackground.R;
import com.taldelor.dslrblurbackground.Utils.AddOptimization;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.Utils.CommonUtilities;
import com.taldelor.dslrblurbackground.activities.LandingActivity;
import com.taldelor.dslrblurbackground.exit.adapter.AllAppsAdapter1;
import com.taldelor.dslrblurbackground.exit.services.Common;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the buttons, animation listener for the zoom
 * animation and ad listener for the Facebook native ad, so those callbacks all land in the methods
 * below.
 */
public class FinishedWork extends Activity implements View.OnClickListener,
        Animation.AnimationListener, AdListener {

    Bitmap previewBitmap;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    ShareDialog shareDialog;
    ImageButton fbShare, backBtn, homeBtn, saveBtn, instaShare, allShare,
            twitterShare;
    ProgressDialog progressDialog;
    Animation animZoomIn;
    ImageView previewThumb;
    String imageSaveLocation;
    /**
     * Each share writes a fresh JPEG into this directory; it is not created here, so if it is
     * absent the FileOutputStream in shareImage throws and that catch swallows it, and no chooser
     * opens.
     */
    String imageSavePath = Environment.getExternalStorageDirectory().getPath()
            + "/DSLRCamera/Gallery";
    ShareButton hiddenFbShareBtn;
    public static AppCompatActivity activity;
    ImageView imgFreeApp, imgAdd;
    Context ctx;
    TextView imageSavedPath;
    String callFromActivity;
    /**
     * Assigned in onCreate and read in onAdLoaded, which renders this same instance into the
     * banner container.
     */
    public static NativeAd nativeAd;
    static AppPrefs objPref;
    RelativeLayout RL_download;
    RecyclerView AppAddRecyclerView;
    FrameLayout frameLayout;
    ProgressBar fbLoading;
    Animation mShakeAnimation;
    ImageView mButton;
    LinearLayout lv_adview;
    Runnable runnableCode;
    Handler handler;

    /******
     * Start App integration
     *********************************/
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Holds the first StartApp native ad once one arrives; stays null until onReceiveAd finds a
     * non-empty list.
     */
    private NativeAdDetails nativeAd1 = null;
    NativeAdPreferences nativePrefs;
    AdEventListener adlistener;

    /**
     * Depends on nativePrefs and adlistener having been assigned in onCreate; if the ad setup
     * block there threw, they can still be null at this point.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        // Facebook native ad failed, fall back to StartApp
        Log.e("StartApp", "nativeLoaded");
        startAppNativeAd.loadAd(nativePrefs, adlistener);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only an ad whose placement id equals BG_Native_KEY, the id nativeAd was built with, is
        // rendered; appending "" turns the key into a String for the comparison. The rendered
        // 300-height view replaces the imgAdd placeholder inside BannerContainer.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY + ""))
        {
            View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            imgAdd.setVisibility(View.GONE);
            frameLayout.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Registered with shareDialog in onCreate; the share outcome is only logged, with no change to
     * the screen.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.v("fb Share", "Successfully posted");
        }

        @Override
        public void onCancel() {
            Log.v("fb Share", "Sharing cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.v("fb Share", error.getMessage());
        }
    };

    /**
     * Fills the recycler as a 4-column grid from the shared Common.commonAllAppsArrayList. It runs
     * once, one second after onCreate, so an empty list at that moment leaves the recycler without
     * an adapter and apps added later are not shown.
     */
    private void AppData() {
        if (Common.commonAllAppsArrayList.size() > 0) {
            AllAppsAdapter1 horizontalAdapter = new AllAppsAdapter1(
                    Common.commonAllAppsArrayList, FinishedWork.this);
            GridLayoutManager horizontalLayoutManager = new GridLayoutManager(
                    FinishedWork.this, 4);
            AppAddRecyclerView.setLayoutManager(horizontalLayoutManager);
            AppAddRecyclerView.setAdapter(horizontalAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is initialised before any StartAppNativeAd created later in this method
        // loads.
        StartAppSDK.init(FinishedWork.this, CommonUtilities.startAppKey, true);
        setContentView(R.layout.activity_finished_work);

        ctx = FinishedWork.this;

        // The Facebook SDK is initialised here, before the CallbackManager and ShareDialog are
        // created further down.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudience();
        imgFreeApp = findViewById(R.id.imgFreeApp);
        startAppNativeAd = new StartAppNativeAd(FinishedWork.this);
        AppAddRecyclerView = findViewById(R.id.AppAddRecyclerView);
        try {
            imgAdd = findViewById(R.id.imgAdd);
            frameLayout = findViewById(R.id.BannerContainer);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppData();
                }
            }, 1000);

            //Facebook Ad
            nativeAd = new NativeAd(FinishedWork.this, CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(FinishedWork.this);
            nativeAd.loadAd();

            // Requests a single ad with its bitmap downloaded automatically, so getImageBitmap in
            // onReceiveAd already has an image to show.
            nativePrefs = new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true)
                    .setPrimaryImageSize(3);
            adlistener = new AdEventListener() {

                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    // Only the first returned ad is used; an empty list leaves nativeAd1 at its
                    // earlier value, null on the first load.
                    ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                    if (ads.size() > 0)
                        nativeAd1 = ads.get(0);

                    if (nativeAd1 != null) {
                        // The impression is reported before the image is shown, and imgFreeApp is
                        // only enabled once an ad has actually arrived.
                        nativeAd1.sendImpression(FinishedWork.this);
                        if (imgFreeApp != null) {
                            imgFreeApp.setEnabled(true);
                            imgFreeApp.setImageBitmap(nativeAd1.getImageBitmap());
                        }
                    }
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    Log.e("StartApp Native", "Error while loading Nattive Ad");
                }
            };


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mButton = findViewById(R.id.promo_icon);
        lv_adview = findViewById(R.id.lv_adview);
        mButton.setOnClickListener(this);

        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        handler = new Handler();
        // Re-posts itself every 2000 ms, so the promo icon restarts its shake animation every two
        // seconds, until onDestroy removes it.
        runnableCode = new Runnable() {
            @Override
            public void run() {
                mButton.startAnimation(mShakeAnimation);
                handler.postDelayed(runnableCode, 2000);
            }
        };

// Start the initial runnable task by posting through the handler
        handler.post(runnableCode);

        // Without extras imageSaveLocation stays null; new File(null) then throws inside the next
        // try, which the empty catch swallows, leaving previewBitmap null and the thumbnail blank.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            imageSaveLocation = bundle.getString("imageSaveLocation");
        }

        try {
            // Decodes the saved file at full size through the content resolver using a file Uri;
            // any failure leaves previewBitmap null.
            previewBitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(),
                    Uri.fromFile(new File(imageSaveLocation)));
        } catch (Exception ex) {

        }

        previewThumb = findViewById(R.id.previewThumb);
        fbShare = findViewById(R.id.fb_share_btn);
        hiddenFbShareBtn = findViewById(R.id.share_btn_fb);
        twitterShare = findViewById(R.id.twitter_share_btn);
        instaShare = findViewById(R.id.instagram_share_btn);
        allShare = findViewById(R.id.all_share_btn);
        backBtn = findViewById(R.id.backBtn);
        homeBtn = findViewById(R.id.homeBtn);
        saveBtn = findViewById(R.id.saveBtn);
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_in);
        animZoomIn.setAnimationListener(this);

        // Indeterminate spinner shown when the hidden Facebook button is clicked and hidden again
        // in onActivityResult.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        // callbackManager only reports share results to callback if onActivityResult forwards the
        // request and result codes to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, callback);

        previewThumb.setImageBitmap(previewBitmap);


        previewThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewThumb.startAnimation(animZoomIn);
            }
        });

        fbShare.setOnClickListener(this);
        hiddenFbShareBtn.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        instaShare.setOnClickListener(this);
        allShare.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        lv_adview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removing the self-reposting shake runnable stops it from restarting the animation every
        // two seconds after the activity is gone.
        handler.removeCallbacks(runnableCode);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Home and back share the same flow: both read the BlurEffectLove and BlurEffectRate
            // preferences, each defaulting to "no", and either leave for LandingActivity or show
            // one of the two prompts.
            case R.id.homeBtn: {
                String loveCheck = PreferenceManager
                        .getDefaultSharedPreferences(FinishedWork.this)
                        .getString("BlurEffectLove", "no");
                String rate = PreferenceManager
                        .getDefaultSharedPreferences(FinishedWork.this)
                        .getString("BlurEffectRate", "no");
                if (rate != "no") {
                    Intent intent = new Intent(FinishedWork.this, LandingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else if (loveCheck == "no") {
                    doYouLoveAppPrompt();
                } else {
                    ratePrompt();
                }
                break;
            }
            case R.id.fb_share_btn:
                // Checks for the Facebook app by package name before delegating to the hidden
                // ShareButton; without it only a toast is shown.
                if (appInstalledOrNot("com.facebook.katana")) {
                    hiddenFbShareBtn.performClick();
                } else {
                    Toast.makeText(ctx, "Facebook App is not installed", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.share_btn_fb:
                // Puts previewBitmap into the hidden button's share content, then shows the
                // spinner that onActivityResult hides.
                sharePhotoToFacebook();
                progressDialog.show();
                break;
            case R.id.twitter_share_btn:
                if (appInstalledOrNot("com.twitter.android")) {
                    shareImage("com.twitter.android");
                } else {
                    Toast.makeText(ctx, "Twitter App is not installed", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.instagram_share_btn:
                if (appInstalledOrNot("com.instagram.android")) {
                    shareImage("com.instagram.android");
                } else {
                    Toast.makeText(ctx, "Instagram App is not installed", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.all_share_btn:
                shareImage("all");
                break;

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only way this returns false; for example, with no "com.twitter.android" installed the
     * Twitter button shows its toast instead of sharing.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;

        }

        return app_installed;
    }

    /**
     * social is either a package name that pins the share intent to that app, or "all", which
     * leaves the chooser open to any app accepting image/jpeg. Each call writes a new file named
     * by the current time in milliseconds, and none of these files are deleted here.
     */
    void shareImage(String social) {

        File file = new File(imageSavePath, System.currentTimeMillis() + ".jpg");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            if (social != "all") {
                intent.setPackage(social);
            }

            // Twitter receives a different promotional text from every other target.
            if (social.equals("com.twitter.android")) {
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Using DSLR Camera Photo Effect App.\n Android App Link: https://app-link.example/dslr \n #BlurEffect #DslrBlur #blurBackground");
            } else {
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Using DSLR Blur photo edit App.\n Android App Link: https://app-link.example/dslr" +
                               " \n #BlurEffect #DslrBlur #blurBackground");
            }
            // The stream is flushed and closed before the file's Uri is handed to the chooser, so
            // the receiving app reads a complete JPEG; it is closed when compress fails too.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // Compresses at JPEG quality 90 on the 0 to 100 scale; previewBitmap being null
                // ends in the outer catch.
                previewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            // The file Uri travels in EXTRA_STREAM and the intent is wrapped in a chooser titled
            // "Share Image".
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation != animZoomIn) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public void sharePhotoOnTwitter() {

    }

    public void sharePhotoOnInstagram() {

    }

    /**
     * Only prepares content on the hidden ShareButton from previewBitmap with a fixed caption; it
     * opens nothing by itself.
     */
    public void sharePhotoToFacebook() {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(previewBitmap)
                .setCaption("DSLR Camera").build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        hiddenFbShareBtn.setShareContent(content);
    }

    /**
     * The spinner is hidden before the result goes to callbackManager, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        progressDialog.hide();
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back does not simply leave: it follows the same preference-driven choice as the home button.
     */
    @Override
    public void onBackPressed() {
        String loveCheck = PreferenceManager
                .getDefaultSharedPreferences(FinishedWork.this)
                .getString("BlurEffectLove", "no");

        String rate = PreferenceManager
                .getDefaultSharedPreferences(FinishedWork.this)
                .getString("BlurEffectRate", "no");

        if (rate != "no") {
            finish();
            Intent intent = new Intent(FinishedWork.this, LandingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (loveCheck == "no") {
            doYouLoveAppPrompt();
        } else {
            ratePrompt();
        }
    }

    /**
     * Yes saves BlurEffectLove as "yes" with commit, which writes synchronously before chaining
     * straight into ratePrompt. No saves nothing and returns to LandingActivity, so this prompt
     * can appear again on the next exit.
     */
    void doYouLoveAppPrompt() {

        AlertDialog alertDialog = new AlertDialog.Builder(FinishedWork.this).create();
        alertDialog.setTitle("Love");
        alertDialog.setMessage("Do you love this app");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferenceManager
                                .getDefaultSharedPreferences(FinishedWork.this)
                                .edit()
                                .putString("BlurEffectLove", "yes").commit();
                        ratePrompt();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(FinishedWork.this, LandingActivity.class);
                        ctx.startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
        alertDialog.show();
    }

    /**
     * "Let's go!" saves BlurEffectRate as "yes" before opening the store page. If no app handles
     * the market URI, the exception is printed, the dialog closes and the user stays on this
     * screen. "Later" saves nothing and returns to LandingActivity.
     */
    public void ratePrompt() {

        AlertDialog.Builder builder = new AlertDialog.Builder(FinishedWork.this)

                .setTitle("WOW!")
                .setMessage("You love this app.Rate me 5 stars.")

                .setPositiveButton("Let's go!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager
                                .getDefaultSharedPreferences(FinishedWork.this).edit()
                                .putString("BlurEffectRate", "yes").commit();
                        try {
                            // Builds the store URI from this app's own package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(FinishedWork.this, LandingActivity.class);
                        ctx.startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
