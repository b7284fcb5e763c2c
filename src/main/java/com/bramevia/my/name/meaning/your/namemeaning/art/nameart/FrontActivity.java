/*
 * Runs the start screen: a native ad slot at the top, a grid of promoted apps, and a start button
 * that leads to MainActivity. onCreate fills the ad slot from a random preloaded AdSlot held by
 * SplashScreenActivity, or by requesting a fresh native ad. It then asks for storage and camera
 * permissions and builds the grid through setupAppGrid, which runs again after every permission
 * result. The grid comes from a cached JSON file on external storage, refreshed by an AdsUpdater
 * when network and storage permission allow, or from six built-in entries when no cached text
 * exists. Back opens the exit-ads screen, and the activity finishes only on its OK result.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.b.GridImageAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.callbacks.StateCallback;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.exit_adds.ExitAddsActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.ads.AdsUpdater;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontActivity extends Activity
{
    // Views and native ad state
    private UnifiedNativeAd currentNativeAd;
    /**
     * Filled with the default display's metrics in onCreate.
     */
    DisplayMetrics displayMetrics;
    RelativeLayout toolbar;
    LinearLayout startButton;
    TextView attributionText;
    TextView adLoadingText;
    Animation bounceAnimation;
    RelativeLayout addImageLayout;
    RelativeLayout adLayout;

    /**
     * appList is replaced wholesale by each setupAppGrid call and each onMainAdsReady callback;
     * the grid click listener reads this field at click time, so it always indexes the latest
     * list.
     */
    MyGridView gridView;
    ArrayList<NameEntry> appList;
    /**
     * Created and started inside setupAppGrid only when the network is up and read or write
     * storage permission is granted; each such call makes a new one.
     */
    AdsUpdater adLoader;

    public static String allAppsUrl = "https://ads.example/TextFiles/allapps.txt";
    public static String selectedAppsUrl = "https://ads.example/TextFiles/selectedapps.txt";

    /**
     * Callbacks handed to AdsUpdater: the main-ads callback rebuilds the grid from the cache file,
     * the other two set the static ready flags.
     */
    StateCallback loadListener;
    /**
     * Static flags written by the AdsUpdater callbacks and read through isExitAdsReady and
     * isShareAdsReady; they stay set for the whole process, not per activity.
     */
    static boolean exitAdsReady;
    static boolean shareAdsReady;

    private Dialog permissionDialog;
    /**
     * Set to 0 just before requestStoragePermissions is called; while it is 0 the dialog text
     * names the app.
     */
    private int permissionState;

    /**
     * Turns the cached JSON text into at most six NameEntry objects from the first six items of
     * the "main_ads" array. Any JSONException stops parsing, and the entries already added are
     * returned: bad JSON, a missing array, a missing required key or too few items. For example,
     * an array of 4 items yields 4 entries (index 4 throws), and text that is not JSON yields an
     * empty list.
     */
    private ArrayList<NameEntry> parseAppsJson(String response)
    {
        ArrayList<NameEntry> tempArrayList = new ArrayList<NameEntry>();

        try
        {
            JSONObject responseObject = new JSONObject(response);
            if(responseObject!=JSONObject.NULL)
            {
                JSONArray appsArray = responseObject.getJSONArray("main_ads");

                if(appsArray!=null && appsArray.length()>0)
                {
                    // Indices 0 to 5 are read regardless of the array length; getJSONObject throws
                    // for an index past the end, which lands in the outer catch.
                    for(int i=0;i<6;i++)
                    {
                        JSONObject appDetails = appsArray.getJSONObject(i);
                        if(appDetails!=JSONObject.NULL)
                        {
                            NameEntry p = new NameEntry();
                            // Name, icon link, Play Store link and version number are required: a
                            // missing key throws and ends the whole loop, not just this entry.
                            p.setName(appDetails.getString(appNameKey));
                            p.setIconLink(appDetails.getString(iconLinkKey));
                            // The local icon path is optional; its own try/catch lets an entry
                            // without that key still be added.
                            try
                            {
                                String localIconPath = appDetails.getString(localIconPathKey);
                                if(localIconPath!=null)
                                {
                                    p.setLocalIconPath(localIconPath);
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            p.setPlayStoreLink(appDetails.getString(playStoreLinkKey));
                            p.setVersionNumber(appDetails.getInt(versionNumberKey));

                            tempArrayList.add(p);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempArrayList;
    }

    /**
     * Requests a fresh native ad for the content unit id and, when it arrives, inflates
     * ad_unified, fills it through populateAdView and swaps it into frameLayout. The placeholder
     * image is hidden before the request is made. A failed load does nothing, so the frame and the
     * loading text stay as they were.
     */
    private void loadNativeAdInto(final FrameLayout frameLayout)
    {
        addImageLayout.setVisibility(View.GONE);

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {

                // Destroying the previous ad before keeping the new one means this activity holds
                // at most one ad loaded by this method.
                if (currentNativeAd != null)
                {
                    currentNativeAd.destroy();
                }

                currentNativeAd = unifiedNativeAd;
                // Here the root of ad_unified is cast to the ad view, while showNativeAd looks up
                // the view with id ad inside the same layout.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

                populateAdView(unifiedNativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadingText.setVisibility(View.GONE);
            }

        });

        // Default video options are attached so the request accepts video content in the media
        // view.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }
        };

        AdLoader nativeAdLoader = builder.withAdListener(adListener).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAdLoader.loadAd(adRequest);
    }

    /**
     * Registers the asset views with adView and fills them from the ad. The headline is always
     * set. A missing body or call-to-action becomes INVISIBLE, which keeps its space, while a
     * missing icon becomes GONE, which collapses it. Any exception, such as a layout without one
     * of these ids, is printed and leaves the view partly filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        try
        {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Image children added to the media view get adjustViewBounds, so a still image keeps
            // its aspect ratio inside the media area.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Optional assets are hidden when the ad does not provide them.
            if (nativeAd.getBody() == null)
            {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null)
            {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null)
            {
                adView.getIconView().setVisibility(View.GONE);
            }
            else
            {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // setNativeAd comes after every asset view is registered and filled, so the ads
            // library binds the ad to the finished view.
            adView.setNativeAd(nativeAd);
            adLoadingText.setVisibility(View.GONE);

            VideoController vc = nativeAd.getVideoController();
            // Callbacks are attached only for video ads; onVideoEnd just defers to the default.
            if (vc.hasVideoContent())
            {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd()
                    {
                        super.onVideoEnd();
                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isExitAdsReady()
    {
        return exitAdsReady;
    }

    public static boolean isShareAdsReady()
    {
        return shareAdsReady;
    }

    /**
     * When the system says a rationale should be shown for read storage, write storage or camera,
     * a custom dialog explains the request. Its continue button triggers the system request with
     * code 0, and not now just dismisses it. In every other case the app's system settings page
     * opens with a toast naming what to enable. That includes permissions denied with "don't ask
     * again", where rationale is false.
     */
    @SuppressLint("SetTextI18n")
    private void requestStoragePermissions()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
        {
            permissionDialog = new Dialog(FrontActivity.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);

            TextView notNow = permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = permissionDialog.findViewById(R.id.dialogtext);
            if (permissionState == 0)
            {
                dialogText.setText("Allow "+getResources().getString(R.string.app_name)+" to Access Permissions");
            }

            TextView next = permissionDialog.findViewById(R.id.continue1);

            notNow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    permissionDialog.dismiss();
                }
            });

            next.setOnClickListener(new View.OnClickListener()
            {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v)
                {
                    // The outcome arrives in onRequestPermissionsResult, which rebuilds the grid
                    // whatever the user chose.
                    ActivityCompat.requestPermissions(FrontActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        }
        else
        {
            // Send the user to the app settings screen
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package URI selects this app's own details page in system settings.
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NO_HISTORY keeps the settings screen from staying in the task once the user leaves
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            Toast.makeText(this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the last text read from the cache file. It stays null until storage permission exists
     * and is only overwritten when permission is granted, so a later call without permission
     * reuses the earlier text.
     */
    String cachedAppsJson;
    /**
     * With six or fewer entries the grid is expanded to show every row. With more, it scrolls
     * inside a fixed height of screen height divided by 2.25; a 1920 px tall screen gives (int)
     * 853.33 = 853 px.
     */
    private void updateGridLayout()
    {
        if(appList.size()<=6)
        {
            gridView.setExpanded(true);
        }
        else
        {
            gridView.setExpanded(false);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            float screen_height = displayMetrics.heightPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(screen_height/2.25f));
            gridView.setLayoutParams(params);
        }
    }

    /**
     * Builds the promoted-apps grid, starting from an empty list each time. With network it
     * creates loadListener and, if read or write storage is granted, starts an AdsUpdater.
     * Separately it reads the cache file when permitted and parses it, or falls back to six
     * built-in entries, then installs the adapter, layout and click handler. It runs from onCreate
     * and again after every permission result.
     */
    public void setupAppGrid()
    {
        gridView = findViewById(R.id.gridView);
        appList = new ArrayList<NameEntry>();

        if(isNetworkAvailable(getApplicationContext()))
        {
            loadListener = new StateCallback()
            {
                @Override
                public void onMainAdsReady()
                {
                    // The Handler is created inside runOnUiThread because new Handler() binds to
                    // the calling thread's looper; the delayed reload therefore runs on the main
                    // thread, as the view updates need.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    String appsJson = readMainAdsFile();
                                    System.out.println("AAAA  length="+appsJson.length());

                                    // An empty read, such as a missing file, leaves the grid
                                    // already shown untouched.
                                    if(appsJson.length()>0)
                                    {
                                        System.out.println("AAAA  length>0");
                                        // Replacing the field also retargets the click listener,
                                        // which looks up positions in appList when clicked.
                                        appList = parseAppsJson(appsJson);
                                        GridImageAdapter adapter = new GridImageAdapter(getApplicationContext(), appList, 1);
                                        adapter.notifyDataSetChanged();
                                        gridView.setAdapter(adapter);
                                        updateGridLayout();
                                    }
                                }
                            }, 500);
                        }
                    });
                }

                @Override
                public void onShareAdsReady()
                {
                    // Static, so the flag stays true for later callers of isShareAdsReady even
                    // after this activity is gone.
                    shareAdsReady = true;
                }

                @Override
                public void onExitAdsReady()
                {
                    exitAdsReady = true;
                }
            };

            // Either read or write permission is enough here, whereas the start button demands all
            // three permissions.
            if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ||  ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
            {
                adLoader = new AdsUpdater(getApplicationContext(),loadListener);
                adLoader.start();
            }
        }

        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ||  ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
        {
            cachedAppsJson = readMainAdsFile();
        }

        // The fallback is chosen only by text length, so cached text that fails to parse gives an
        // empty grid rather than the built-in list.
        if(cachedAppsJson!=null && cachedAppsJson.length()>0)
        {
            appList = parseAppsJson(cachedAppsJson);
        }
        else
        {
            // Built-in fallback list when no cached ads file is available
            for(int i=0;i<6;i++)
            {
                NameEntry p = new NameEntry();
                if(i==0)
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.birthdayvideo.maker");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // This second setPlayStoreLink call overwrites the first, so each built-in
                    // entry opens the https store page.
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.birthdayvideo.maker");
                    p.setName("Birthday Video Maker");
                }
                else if(i==1)
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.namephoto.art");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.namephoto.art");
                    p.setName("Name Art");
                }
                else if(i==2)
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.tattooname.editor");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.tattooname.editor");
                    p.setName("Tattoo Name");
                }
                else if(i==3)
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.naturephoto.editor");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.naturephoto.editor");
                    p.setName("Nature Photo Editor");
                }
                else if(i==4)
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.birthdaygreeting.cards");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.birthdaygreeting.cards");
                    p.setName("Birthday Greeting");
                }
                else
                {
                    try {
                        p.setPlayStoreLink("market://details?id=com.example.photovideo.maker");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    p.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.photovideo.maker");
                    p.setName("Photo Video");
                }
                appList.add(p);
            }
        }

        // Installed even when appList is empty, so the grid always has an adapter and a click
        // handler after this method.
        GridImageAdapter adapter = new GridImageAdapter(getApplicationContext(), appList, 1);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        updateGridLayout();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Opens the entry's stored link with ACTION_VIEW, which the system routes to the
                // store app or a browser depending on the link.
                Uri uri = Uri.parse(appList.get(position).getPlayStoreLink());

                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(uri);
                startActivity(marketIntent);
            }
        });
    }

    /**
     * Shows an ad that is already loaded, here one preloaded by the splash screen. It inflates
     * ad_unified, finds the ad view with id ad, fills it and replaces the frame's contents. An
     * exception before removeAllViews leaves the frame unchanged; either way it is printed and not
     * rethrown.
     */
    public void showNativeAd(final FrameLayout frameLayout, UnifiedNativeAd adToShow)
    {
        try
        {
            final View nativeAdFrame = getLayoutInflater().inflate(R.layout.ad_unified, null);
            final UnifiedNativeAdView adView = nativeAdFrame.findViewById(R.id.ad);
            populateAdView(adToShow, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdFrame);
            frameLayout.invalidate();
            addImageLayout.setVisibility(View.GONE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keys read from each item of the "main_ads" array by parseAppsJson.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";

    /**
     * Computed once, when the activity object is constructed, from the external storage root.
     */
    String mainAdsPath = Environment.getExternalStorageDirectory()+"/.BrameVia/mainAds.txt";

    // Reads the cached ads JSON from external storage; empty when the file is missing
    public String readMainAdsFile()
    {
        // Lines are joined without separators; JSON parsing tolerates the lost line breaks between
        // tokens.
        StringBuilder mainAds = new StringBuilder();

        File mainAdsFile = new File(mainAdsPath);

        if(mainAdsFile.exists())
        {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(mainAdsFile));
                String line;

                while ((line = bufferedReader.readLine())!=null)
                {
                    mainAds.append(line);
                }

            }catch (IOException ie)
            {
                ie.printStackTrace();
                // On a read error the partial text is discarded so callers get an empty string,
                // which both callers treat as no data.
                if(mainAds!=null && mainAds.length()>0)
                {
                    mainAds.delete(0,mainAds.length());
                }
            }
            finally
            {
                // Closed in finally so the file handle is released whether reading succeeded or
                // failed.
                if(bufferedReader!=null)
                {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mainAds.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the exit-ads screen launched from onBackPressed. This activity finishes only
        // when that screen confirms the exit.
        if (requestCode == 10 && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes this activity directly; the exit-ads screen is opened with code 10
        // and decides through its result.
        startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
    }

    /**
     * Sets a fullscreen, untitled window, then fills the ad slot. With network it tries one
     * randomly chosen preloaded slot from SplashScreenActivity and falls back to a fresh request.
     * Without network it hides the ad layout and shows the placeholder image. It then requests the
     * three permissions on every creation, wires the start button's bounce animation, and builds
     * the grid.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // requestWindowFeature must come before setContentView, because the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_front);

        addImageLayout = findViewById(R.id.addimage);
        adLayout = findViewById(R.id.adLayout);
        attributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        if(isNetworkAvailable(this))
        {
            if(SplashScreenActivity.adSlots!=null && SplashScreenActivity.adSlots.size()>0)
            {
                Random r = new Random();
                // nextInt(size) gives an index from 0 to size minus 1; with 3 slots it is 0, 1 or
                // 2. Only that one slot is checked, and if it is not loaded a fresh ad is
                // requested instead of trying another slot.
                int randomInt = r.nextInt(SplashScreenActivity.adSlots.size());
                AdSlot slot = SplashScreenActivity.adSlots.get(randomInt);
                if (slot.isLoaded())
                {
                    adLoadingText.setVisibility(View.GONE);
                    addImageLayout.setVisibility(View.GONE);
                    showNativeAd(frameLayout, slot.getNativeAd());
                } else {
                    loadNativeAdInto(frameLayout);
                }
            }
            else
            {
                loadNativeAdInto(frameLayout);
            }
        }
        else
        {
            adLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.VISIBLE);
        }

        toolbar = findViewById(R.id.toolbar);

        // Asked on every creation with code 0; its result calls setupAppGrid again, so the grid is
        // built once at the end of onCreate and again after the answer.
        ActivityCompat.requestPermissions(FrontActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 0);

        startButton = findViewById(R.id.start);
        // Navigation happens in the animation's end callback, so the screen changes only after the
        // bounce has finished playing.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        bounceAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // On Android 6.0 and later, if any of the three permissions is missing, the tap
                // only asks for permissions. Below 6.0 permissions are granted at install, so the
                // check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
                {
                    permissionState = 0;
                    requestStoragePermissions();
                }
                else
                {
                    if (SplashScreenActivity.interstitialAd != null)
                    {
                        // Set on every qualifying tap, replacing any earlier listener. On close it
                        // opens MainActivity at position 0, counts the shown interstitial,
                        // restarts the countdown and requests the next interstitial.
                        SplashScreenActivity.interstitialAd.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdClosed()
                            {
                                super.onAdClosed();

                                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                in.putExtra("position",0);
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                SplashScreenActivity.interstitialShownCount++;
                                SplashScreenActivity.countdownTimer.start();

                                // The next interstitial request registers the test device id taken
                                // from resources.
                                AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(FrontActivity.this.getResources().getString(R.string.test_device)).build();
                                SplashScreenActivity.interstitialAd.loadAd(adRequest1);
                            }

                        });
                    }
                    else
                    {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.putExtra("position",0);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                    // The interstitial is shown only before the countdown has finished and before
                    // any has been shown, or after the countdown once at least one has been shown.
                    // Every other case opens MainActivity directly, unless the else branch above
                    // already did for want of an interstitial object.
                    if ((!SplashScreenActivity.countdownFinished && SplashScreenActivity.interstitialShownCount == 0) || (SplashScreenActivity.countdownFinished && SplashScreenActivity.interstitialShownCount > 0))
                    {
                        // With no interstitial object the else branch above has already opened
                        // MainActivity, so returning here stops a second launch.
                        if (SplashScreenActivity.interstitialAd == null) return;

                        if (SplashScreenActivity.interstitialAd.isLoaded())
                        {
                            // show() only displays the ad; MainActivity is opened later by the
                            // onAdClosed listener set above.
                            SplashScreenActivity.interstitialAd.show();
                        }
                        else
                        {
                            // The interstitial has not loaded yet, so MainActivity opens directly
                            // and the shown count is not increased.
                            Intent in = new Intent(getApplicationContext(), MainActivity.class);
                            in.putExtra("position",0);
                            startActivity(in);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                    else if (SplashScreenActivity.interstitialAd != null)
                    {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.putExtra("position",0);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // A tap only plays the bounce; every permission check and navigation step runs in
                // onAnimationEnd.
                startButton.startAnimation(bounceAnimation);
            }
        });

        setupAppGrid();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setupAppGrid();
    }
}
