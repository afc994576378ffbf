/*
 * Shows a three-column grid of frame previews for the category stored in AppPrefs. The user can
 * open a frame that is already on external storage, or queue it for download while banner and
 * native ads load around the grid. onCreateView sets up the ad SDKs and views, then fills the grid
 * from DatabaseAdapter rows through PhotoFramesAdapter. Tapping a missing frame adds its position
 * to the fragment's stack, slides in the progress panel and starts one DownloadPipFrame. Each
 * finished task unzips its archive, posts a notification and starts the next queued position, so
 * currentDownloadingFlag lets only one download run at a time.
 */
package com.taldelor.dslrblurbackground.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.taldelor.dslrblurbackground.DSLRView.MainActivity;
import com.taldelor.dslrblurbackground.R;
import com.taldelor.dslrblurbackground.Utils.AddOptimization;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.Utils.CommonUtilities;
import com.taldelor.dslrblurbackground.Utils.ConnectionDetector;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;
import com.taldelor.dslrblurbackground.bean.ShimmerBean;
import com.taldelor.dslrblurbackground.exit.services.Common;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TypographyPreviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the hosting activity, set in onCreateView; BannerAdd and the ad callbacks read it, so
     * it is null until the first view is created.
     */
    public static Context mContext;
    /**
     * Read once when the class loads; DownloadPipFrame builds its temp and unzip paths from it.
     */
    private static String path = Environment.getExternalStorageDirectory()
            .toString();
    /**
     * Set to 1 when a download starts and back to 0 when the close icon hides the panel.
     */
    public static int DialogCounter = 0;
    ImageView imgFreeApp;
    RecyclerView AppAddRecyclerView;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    ArrayList<ShimmerBean> arrayList;
    LinearLayout LL_MainAddArea;
    ImageView imgClose,imageview;
    ImageView fl_adplaceholder1;
    TextView txtMessage;
    FrameLayout frameLayout;
    TextView txtClose;
    TextView AppName, AddAppName;
    RelativeLayout progress_dialog;
    ProgressBar progressBar2;
    AdView adView;
    com.startapp.android.publish.adsCommon.adListeners.AdEventListener adlistener;
    NativeAdPreferences nativePrefs;
    /**
     * Native ad rendered into frameLayout when it loads; its onError falls back to
     * startAppNativeAd.
     */
    public NativeAd nativeAd;
    private StartAppNativeAd startAppNativeAd;
    /**
     * First StartApp native ad received; it keeps an earlier ad if a later response holds none.
     */
    private NativeAdDetails nativeAd1 = null;
    // Positions of frames queued for download
    private ArrayList<Integer> stack;
    RelativeLayout RL_BannerAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // StartApp is initialised before inflation, on every creation of this view.
        StartAppSDK.init(getActivity(), CommonUtilities.startAppKey, true);
        View rootView = inflater.inflate(R.layout.typography_frame, container,
                false);
        mContext = getActivity();
        // Exceptions in this block are only printed, and the grid setup after it still runs with
        // whatever fields were assigned before the failure.
        try {
           imgFreeApp = rootView.findViewById(R.id.imgFreeApp);
            startAppNativeAd = new StartAppNativeAd(mContext);

            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            // A new queue is made for each view, so queued positions do not outlive the view.
            stack = new ArrayList<>();
            arrayList = new ArrayList<ShimmerBean>();
            // Must follow the AppPrefs creation above, since findControls reads the category name
            // from appPrefs.
            findControls(rootView);


            // Called here and again on every second download start (see CommonUtilities.Pos in the
            // row click handler).
            AddOptimization.loadADAudience();

            frameLayout = rootView.findViewById(R.id.BannerContainer);
            progress_dialog = rootView.findViewById(R.id.progress_dialog);
            LL_MainAddArea = rootView
                    .findViewById(R.id.LL_MainAddArea);
            imgClose = rootView.findViewById(R.id.imgClose);
            fl_adplaceholder1 = rootView.findViewById(R.id.fl_adplaceholder1);
            imageview = rootView.findViewById(R.id.imageview);
            progressBar2 = rootView
                    .findViewById(R.id.progressBar2);
            txtMessage = rootView.findViewById(R.id.txtMessage);
            txtClose = rootView.findViewById(R.id.txtClose);
            AppName = rootView.findViewById(R.id.AppName);
            AddAppName = rootView.findViewById(R.id.AddAppName);
            imgClose.setOnClickListener(this);
            LL_MainAddArea.setOnClickListener(this);
            // onClick has no case for this id, so taps on the panel are taken by it and do
            // nothing, rather than reaching the grid behind it.
            progress_dialog.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three previews per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,
                3);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);


            // The rows are appended to the same list the adapter is given below, so the adapter
            // sees exactly these rows.
            arrayList.addAll(databaseAdapter
                    .getAllTypographyData(appPrefs.getCategoryName()));

        AppAddRecyclerView.setAdapter(new PhotoFramesAdapter(getActivity(),
                arrayList));

        return rootView;
    }

    /**
     * Sets the header from the stored category name and finds the grid, then loads the banner. A
     * name other than the six listed keeps the layout's own header text, and any exception from
     * BannerAdd is dropped.
     */
    private void findControls(View rootView) {
        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
        TextView txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        if (appPrefs.getCategoryName().equals("PhotoFrames")) {
            txtHeaderName.setText("Photo Frames");
        } else if (appPrefs.getCategoryName().equals("BlendFrames")) {
            txtHeaderName.setText("Blend Frames");
        } else if (appPrefs.getCategoryName().equals("VintageFrames")) {
            txtHeaderName.setText("Vintage Frames");
        } else if (appPrefs.getCategoryName().equals("CollageFrames")) {
            txtHeaderName.setText("Collage Frames");
        } else if (appPrefs.getCategoryName().equals("PhotoArt")) {
            txtHeaderName.setText("Photo Art");
        } else if (appPrefs.getCategoryName().equals("ArtFilter")) {
            txtHeaderName.setText("Art Filter");
        }

        AppAddRecyclerView = rootView.findViewById(R.id.AppAddRecyclerView);


        try {

            BannerAdd(rootView);
        } catch (Exception e) {
        }



    }

    /**
     * Loads banners in a fallback chain into adViewContainer. A Facebook Audience Network banner
     * comes first; if it errors, an AdMob smart banner is requested, and if that fails too, a
     * StartApp Banner is added. Errors while building the chain are swallowed, leaving the
     * container empty.
     */
    private void BannerAdd(View rootView) {

        try {
            final RelativeLayout BannerContainer = rootView.findViewById(R.id.adViewContainer);

            final com.facebook.ads.AdView adView =
                    new com.facebook.ads.AdView(mContext
                            , CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The AdMob fallback runs only when the failing ad carries the home banner
                    // placement id; prefixing "" makes the comparison a string comparison.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                        try {
                            final AdView adView = new AdView(mContext);
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            AdRequest adRequest =
                                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing first leaves the AdMob banner as the only view
                                        // in the container.
                                        BannerContainer.removeAllViews();
                                        BannerContainer.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Banner startAppBanner = new Banner(mContext);
                                    // The StartApp banner is added without clearing the container.
                                    BannerContainer.addView(startAppBanner);
                                }
                            });
                        } catch (Exception e2) {


                        }
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    BannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Initiate a request to load an ad.
            adView.loadAd();
        }catch (Exception e1){


        }

    }



    @Override
    public void onClick(View view) {
        // The close icon slides the panel out and resets DialogCounter. The promoted-app area
        // opens the first entry of Common.withBannersArrayList, or the first of
        // commonAllAppsArrayList when that list is empty, so the second list is expected to be
        // non-empty in that case.
        switch (view.getId()) {
            case R.id.imgClose:

                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;

            case R.id.LL_MainAddArea:

                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;
        }
    }

    /**
     * Requests a garbage collection, then starts MainActivity and finishes the host activity with
     * a slide transition, so the screen is rebuilt from scratch.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Intent localIntent = new Intent(getActivity(), MainActivity.class);
        startActivity(localIntent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * The view is made visible before the animation starts, so the slide-in is drawn. When it
     * ends, both the listener and the animation are cleared, and the view stays where the layout
     * puts it.
     */
    private void flyinQualityDialog(final View LL_QualityDialog) {
        LL_QualityDialog.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.right_in_qualitydialog);
        LL_QualityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                LL_QualityDialog.clearAnimation();
            }
        });
    }

    /**
     * The view stays visible while the slide-out plays and becomes GONE only in onAnimationEnd;
     * hiding it first would skip the animation.
     */
    private void flyOutQualityDialog(final View LL_QualityDialog) {
        final Animation animation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.right_out);
        LL_QualityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                LL_QualityDialog.clearAnimation();
                LL_QualityDialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the preview rows and handles row taps. It also holds the download state that every
     * DownloadPipFrame it starts shares: the flag, the byte counter and the streams. Because only
     * one task runs at a time, these single fields serve every download in turn.
     */
    public class PhotoFramesAdapter extends
            RecyclerView.Adapter<PhotoFramesAdapter.ViewHolder> {
        /**
         * Hides the fragment's static mContext inside the adapter, and onCreateViewHolder replaces
         * it with the parent's context.
         */
        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        private int FileSize;
        private long totalSize = 0;
        private byte[] dataArray;
        private URL url;
        private URLConnection urlconnection;
        private InputStream inputstream;
        private OutputStream outputstream;
        /**
         * True from the tap that starts the first download until the queue empties or the
         * connection is lost between tasks.
         */
        boolean currentDownloadingFlag = false;
        int pos;
        Notification notification;
        NotificationManager notificationManager;
        String Pipid;
        /**
         * Latest percentage published by the running download.
         */
        public int currentProgress;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        RewardedVideoAd mRewardedVideoAd;
        boolean rewardFlag = false;
        public boolean AddLoadedFlag = false;
        private Activity activity;
        public ProgressDialog progressDialog;
        int width, height, w, h;
        Display display;

        /**
         * Casts the given context to Activity to reach the window manager, so a context that is
         * not an Activity throws here. It builds a non-cancelable spinner dialog and records the
         * screen size. With a width of 1080 px, w is 1080*45/100 = 486 and h is 1080*70/100 = 756.
         */
        public PhotoFramesAdapter(Context mContex,
                                  ArrayList<ShimmerBean> _arrayList) {
            mContext = mContex;
            arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(mContext);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon, lock;
            FrameLayout LL_Progress;
            CardView card_view;
            TextView txtTName;
            public ViewHolder(View view) {
                super(view);
                imageView = itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = itemView.findViewById(R.id.download_icon);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
                lock = itemView.findViewById(R.id.lock);
                card_view = itemView.findViewById(R.id.card_view);
                txtTName = itemView.findViewById(R.id.txtTName);
                // Square of 4% of the screen width with 1% margins; at 1080 px that is 43 px with
                // 10 px margins, in integer division.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                params.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);

            }
        }

        @Override
        public PhotoFramesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pip_home_sub_adapter_layout1, parent, false);
            // Later Picasso loads use this parent context.
            mContext = parent.getContext();
            // create ViewHolder
            ViewHolder viewHolder = new ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Each bind resets both visibilities first, so a reused holder does not keep a
                // hidden card or icon from an earlier bind.
                holder.card_view.setVisibility(View.VISIBLE);
                holder.download_icon.setVisibility(View.VISIBLE);
                // ".zip" is replaced literally here and below, so the shown name and the folder
                // name agree.
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Folder of an unpacked frame: the category with spaces removed, then the archive
                // name without ".zip".
                String path1 = CommonUtilities.SDCardPath1
                        + CommonUtilities.Frames
                        + arrayList.get(position).getCategoryName()
                        .replace(" ", "")
                        + "/"
                        + arrayList.get(position).getDirName().replace(".zip", "");

                try {
                    if (CommonUtilities.isFileFound(path1, arrayList
                            .get(position).getDirName().replace(".zip", ".webp")) || CommonUtilities.isFileFound(path1, arrayList
                            .get(position).getDirName().replace(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        // When either preview is found, the .jpg is shown if it exists, and
                        // otherwise the .webp.
                        File file = new File(path
                                + CommonUtilities.SDCardPath + "/"
                                + CommonUtilities.Frames
                                + arrayList.get(position).getCategoryName()
                                .replace(" ", "") + "/"
                                + arrayList.get(position).getDirName().replace(".zip", "") + "/"
                                + arrayList.get(position).getDirName().replace(".zip", ".jpg"));
                        if (file.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(file);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File file2 = new File(path
                                    + CommonUtilities.SDCardPath + "/"
                                    + CommonUtilities.Frames
                                    + arrayList.get(position).getCategoryName()
                                    .replace(" ", "") + "/"
                                    + arrayList.get(position).getDirName().replace(".zip", "") + "/"
                                    + arrayList.get(position).getDirName().replace(".zip", ".webp"));
                            Uri bmpUriFrame = Uri.fromFile(file2);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }

                    } else {
                        if (CommonUtilities.isFileFound(path1, "pr.jpg")) {
                            holder.download_icon.setVisibility(View.GONE);
                            File file = new File(path
                                    + CommonUtilities.SDCardPath + "/"
                                    + CommonUtilities.Frames
                                    + arrayList.get(position).getCategoryName()
                                    .replace(" ", "") + "/"
                                    + arrayList.get(position).getDirName().replace(".zip", "") + "/"
                                    + "pr.jpg");
                            Uri bmpUriFrame = Uri.fromFile(file);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {

                            // Only spaces are escaped as %20 in the remote preview address; the
                            // same address is logged and loaded.
                            Log.e("Effects", CommonUtilities.urlframes + CommonUtilities.Previews + appPrefs.getSetName()
                                    + "/" + arrayList.get(position).getDirName().replace(".zip", ".jpg")
                                    .replaceAll(" ", "%20"));
                            Picasso.with(mContext).load(CommonUtilities.urlframes + CommonUtilities.Previews + appPrefs.getSetName()
                                    + "/" + arrayList.get(position).getDirName().replace(".zip", ".jpg")
                                    .replaceAll(" ", "%20"))
                                    .into(holder.imageView);
                        }
                    }


                    // Checked on every bind, so the progress overlay follows the queue after each
                    // notifyDataSetChanged.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The click handler reads the position back from this tag.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int pos = Integer.parseInt(v.getTag().toString());
                                // A def.json in the frame folder counts as an unpacked frame. It
                                // stores the frame name and calls
                                // TypographyPreviewActivity.pickFromGallery, then sets that
                                // class's counter and Cat statics.
                                if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath1
                                        + CommonUtilities.Frames
                                        + arrayList.get(position).getCategoryName()
                                        .replace(" ", "") + "/" + arrayList.get(position).getDirName().replace(".zip", ""), "def.json")) {
                                    appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                    TypographyPreviewActivity.pickFromGallery();
                                    TypographyPreviewActivity.counter = 1;
                                    TypographyPreviewActivity.Cat = 3;
                                } else {
                                    // A frame already in the queue is not added again when tapped
                                    // twice.
                                    if (!stack.contains(pos)) {
                                        stack.add(pos);
                                    }
                                    // Only a tap while idle starts a task; taps during a download
                                    // just join the queue, and onPostExecute picks them up.
                                    if (!currentDownloadingFlag) {
                                        currentDownloadingFlag = true;
                                        // Counts download starts and reloads on even counts: going
                                        // from 1 to 2 triggers loadADAudience, going from 2 to 3
                                        // does not.
                                        CommonUtilities.Pos++;
                                        if (CommonUtilities.Pos % 2 == 0) {
                                            AddOptimization.loadADAudience();
                                        }
                                        DialogCounter = 1;
                                        try {
                                            // One StartApp ad with its image bitmap fetched
                                            // automatically, used only as a fallback for the
                                            // Facebook native ad below.
                                            nativePrefs = new NativeAdPreferences()
                                                    .setAdsNumber(1)
                                                    .setAutoBitmapDownload(true)
                                                    .setPrimaryImageSize(3);
                                            // On receipt, the first StartApp ad records an
                                            // impression and its bitmap fills imgFreeApp, which is
                                            // enabled at the same time.
                                            adlistener = new AdEventListener() {
                                                @Override
                                                public void onReceiveAd(
                                                        com.startapp.android.publish.adsCommon.Ad ad) {

                                                    ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds(); // get NativeAds list

                                                    if (nativeAdsList.size() > 0) {
                                                        nativeAd1 = nativeAdsList.get(0);
                                                    }
                                                    if (nativeAd1 != null) {
                                                        nativeAd1.sendImpression(mContext);
                                                        if (imgFreeApp != null) {
                                                            imgFreeApp.setEnabled(true);
                                                            imgFreeApp.setImageBitmap(nativeAd1.getImageBitmap());
                                                        }

                                                    }

                                                }

                                                @Override
                                                public void onFailedToReceiveAd(
                                                        com.startapp.android.publish.adsCommon.Ad ad) {
                                                    Log.e("StartApp Native", "Error while loading Nattive Ad");
                                                }
                                            };
                                            // Facebook native ad for the panel. On error it
                                            // requests the StartApp ad instead, and on load it is
                                            // rendered at HEIGHT_300 into frameLayout.
                                            nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                                            nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                                                @Override
                                                public void onError(Ad ad, AdError adError) {
                                                    Log.e("StartApp", "nativeLoaded");
                                                    startAppNativeAd.loadAd(nativePrefs, adlistener);
                                                }

                                                @Override
                                                public void onAdLoaded(Ad ad) {
                                                    // Only an ad with the native placement id is
                                                    // rendered.
                                                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                                                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                                                        Log.e("Native Ad", "Loaded");
                                                        // Only the newest ad stays in the container.
                                                        frameLayout.removeAllViews();
                                                        frameLayout.addView(adView);
                                                    }
                                                }

                                                @Override
                                                public void onAdClicked(Ad ad) {
                                                }

                                                @Override
                                                public void onLoggingImpression(Ad ad) {
                                                }
                                            });

                                            // initiate a request to load the ad
                                            nativeAd.loadAd();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The panel slides in with the close icon hidden;
                                        // onPostExecute shows the icon again on both success and
                                        // error.
                                        flyinQualityDialog(progress_dialog);
                                        imgClose.setVisibility(View.INVISIBLE);

                                        progressBar2.setVisibility(View.VISIBLE);
                                        AppName.setText("Downloading...");

                                        // The task is for the head of the queue. After a stop for
                                        // lost connection, this can be a frame queued earlier than
                                        // the one just tapped, while the category still comes from
                                        // the tapped row. For "Frame 1.zip" the request ends in
                                        // "PhotoFrames/<set>/Frame%201.zip", and the file is saved
                                        // as "Frame%201.zip".
                                        String PipName = arrayList.get(stack.get(0)).getDirName();
                                        PipName = PipName.trim();
                                        PipName = PipName.replaceAll(" ", "%20");
                                        new DownloadPipFrame(CommonUtilities.urlframes +
                                                "PhotoFrames/" + appPrefs.getSetName() + "/" + PipName, PipName.replace(" ", "%20"),
                                                arrayList.get(position).getCategoryName()
                                                        .replaceAll(" ", "")).execute();
                                    }

                                    // The tapped row shows its overlay at once instead of waiting
                                    // for the next bind.
                                    holder.LL_Progress.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One row per database entry.
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView only reuses
            // a holder for the same position.
            return position;
        }

        /**
         * Creates the category's temp folder if it is missing, then returns the path of filename
         * inside it; doInBackground writes the archive there.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File file2 = new File(path + CommonUtilities.SDCardPath + "/"
                    + CommonUtilities.Frames + CategoryName + "/temp/");
            if (!file2.exists()) {
                file2.mkdirs();
            }

            return Environment.getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath + CommonUtilities.Frames
                    + CategoryName + "/temp/" + filename;
        }

        /**
         * Extracts every entry under targetDirectory. Directory entries only create folders, files
         * get their parent folders made first, and existing files are overwritten. Any entry that
         * resolves outside the target throws IOException; entries extracted before it stay on
         * disk. Both streams are closed in finally blocks, even on a throw.
         */
        public void unzip(File zipFile, String targetDirectory)
                throws IOException {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFile)));
            try {
                String canonicalTarget = new File(targetDirectory).getCanonicalPath();
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    File file = new File(targetDirectory, ze.getName());
                    String canonicalFile = file.getCanonicalPath();
                    // Appending the separator stops a sibling folder from passing a plain prefix
                    // test. With a target of /x/Frames, an entry resolving to /x/FramesB/f does
                    // not start with "/x/Frames/" and is rejected, and "../f" is rejected the same
                    // way.
                    if (!canonicalFile.equals(canonicalTarget)
                            && !canonicalFile.startsWith(canonicalTarget + File.separator))
                        throw new IOException(
                                "Entry is outside of the target directory: "
                                        + ze.getName());
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    // mkdirs failing on a folder that is still not a directory ends the extraction
                    // with FileNotFoundException.
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException(
                                "Failed to ensure directory: "
                                        + dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

        /**
         * Fetches one frame archive into the category's temp folder in the background. On the UI
         * thread it then unzips the archive, updates the panel and starts the task for the next
         * queued position.
         */
        public class DownloadPipFrame extends
                AsyncTask<String, String, String> {
            String MainURL,filename, CategoryName;

            /**
             * The URL arrives already percent-encoded; the file name keeps its %20 sequences on
             * disk.
             */
            public DownloadPipFrame(String url, String _filename, String categoryName) {
                MainURL = url;
                filename = _filename;
                this.CategoryName = categoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                int count;
                try {
                    // Without a connection nothing is fetched, and onPostExecute still runs.
                    if (cd.isConnectingToInternet()) {

                        File file1 = new File(path + CommonUtilities.SDCardPath
                                + "/" + CommonUtilities.Frames + CategoryName + "/temp/"
                                + filename);
                        // An archive already sitting in temp is not fetched again; onPostExecute
                        // unzips the existing file.
                        if (!file1.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            // This connection is opened only to read the content length; the bytes
                            // come from a second stream opened through url.openStream.
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // The percentage uses long arithmetic: 512000 of 2048000 bytes
                                // gives 51200000 / 2048000 = 25.
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, count);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            // Reset after a full download so the next task's percentages start
                            // from zero.
                            totalSize = 0;
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken download closes its streams and leaves no partial archive in temp,
                    // so onPostExecute reports the error and a retry fetches the archive anew.
                    try {
                        // The streams may still be null or belong to an earlier task if the
                        // failure came before they opened; the empty catch absorbs that.
                        outputstream.close();
                        inputstream.close();
                    } catch (Exception e1) {
                    }
                    new File(isDirFound(filename, CategoryName)).delete();
                }
                return MainURL;
            }

            protected void onProgressUpdate(String... progress) {
                // Turns the published string back into an int for currentProgress.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    String Path1 = path + CommonUtilities.SDCardPath + "/" + CommonUtilities.Frames
                            + CategoryName + "/temp/" + filename;
                    File file1 = new File(Path1);

                    // onPostExecute runs even when doInBackground fetched nothing, whether from no
                    // connection or an exception. If no archive is at Path1, unzip throws and the
                    // catch block shows "Error" before any notification is posted.
                    unzip(file1, path + CommonUtilities.SDCardPath + "/"
                            + CommonUtilities.Frames + CategoryName + "/");
                    // The archive is deleted once extracted, so the temp folder holds no finished
                    // downloads.
                    file1.delete();
                    Intent intent = new Intent();
                    // Empty intent: tapping the notification opens nothing, and FLAG_AUTO_CANCEL
                    // removes it.
                    PendingIntent pendingIntent = PendingIntent
                            .getActivity(mContext.getApplicationContext(), 0,
                                    intent, 0);
                    notification = new Notification(R.drawable.ic_file_download,
                            "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext
                            .getApplicationContext().getPackageName(),
                            R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text,
                            "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(
                            R.id.Progress_status_text,
                            "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext
                            .getApplicationContext().getSystemService(
                                    Context.NOTIFICATION_SERVICE);
                    // Every completion uses the same notification id, so a new one replaces the
                    // previous one.
                    notificationManager.notify(android.R.attr.id, notification);
                    // The rows are bound again on the next layout pass, after the finished row's
                    // position has left stack below, so its progress overlay is hidden then.
                    notifyDataSetChanged();
                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Completed");
                    imgClose.setVisibility(View.VISIBLE);
                    // The finished head is removed from the queue before the next head is read.
                    stack.remove(0);
                    if (stack.size() > 0) {

                        // With no connection, the rest of the queue is left in place and
                        // currentDownloadingFlag is cleared, so the next tap starts it again.
                        if (cd.isConnectingToInternet()) {
                            // The next task is built as on a tap, except that its category comes
                            // from the first row of the list.
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim();
                            PipName = PipName.replaceAll(" ", "%20");
                            new DownloadPipFrame(CommonUtilities.urlframes +
                                    "PhotoFrames/" + appPrefs.getSetName() + "/" + PipName,
                                    PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().
                                    replaceAll(" ", "")).execute();
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // Reached when unzip or a later step throws, including when no archive was
                    // fetched; the panel then shows "Error" and the close icon.
                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Error");
                    imgClose.setVisibility(View.VISIBLE);
                    // The head is dropped on failure too, and the queue goes on as after a
                    // success: the next queued item starts, or the flag is cleared when the
                    // queue is empty or there is no connection.
                    stack.remove(0);
                    notifyDataSetChanged();
                    if (stack.size() > 0 && cd.isConnectingToInternet()) {
                        String PipName = arrayList.get(stack.get(0)).getDirName();
                        PipName = PipName.trim();
                        PipName = PipName.replaceAll(" ", "%20");
                        new DownloadPipFrame(CommonUtilities.urlframes +
                                "PhotoFrames/" + appPrefs.getSetName() + "/" + PipName,
                                PipName, arrayList.get(0).getCategoryName().
                                replaceAll(" ", "")).execute();
                    } else {
                        currentDownloadingFlag = false;
                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
