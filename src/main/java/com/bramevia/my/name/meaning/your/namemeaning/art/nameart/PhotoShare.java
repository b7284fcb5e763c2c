/*
 * Shows a saved image passed in by file path, lets the user open it on another screen or send it
 * to other apps, and fills the rest of the screen with a native ad and a grid of app promotions.
 * onCreate does all the setup. It either shows a preloaded ad slot or requests a new ad. It builds
 * the promotion list from a JSON file on external storage, or from a built-in list, and starts a
 * poller that re-reads that file once FrontActivity reports it ready. readShareAdsFile and
 * parseShareAds turn the file into NameEntry items, and populateGrid shows them; grid clicks index
 * into the shareAds field, so it must stay in step with the grid's adapter.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.b.GridImageAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShare extends Activity implements View.OnClickListener {

    /**
     * JSON keys read from each element of the share_ads array in parseShareAds; the local icon
     * path is the only optional one.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Raw file content read in onCreate; it stays null when neither storage permission is granted,
     * which selects the built-in list.
     */
    String shareAdsJson;
    /**
     * Hidden folder on external storage holding the promotion list JSON; the poller re-reads the
     * same path.
     */
    String shareAdsFilePath = Environment.getExternalStorageDirectory() + "/.BrameVia/shareAds.txt";
    
    ImageView facebookButton,whatsappButton;
    LinearLayout moreButton,backButton;
    int screenWidth;

    /**
     * Decoded from imagePath in onCreate; shown in the card and re-encoded by getImageUri for the
     * R.id.facebook share.
     */
    private Bitmap bitmap;

    Intent launchIntent;
    private String imagePath;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    DisplayMetrics displayMetrics;

    private CardView cardView;
    ImageView showImage, homeButton;
    LinearLayout viewLayout;

    /**
     * Shareable URI for the file at imagePath itself, used by the R.id.whatsapp and R.id.more
     * shares.
     */
    private Uri imageUri;

    /**
     * Backs the grid; grid clicks look up positions here, so each populateGrid call is paired with
     * an assignment to this field.
     */
    private ArrayList<NameEntry> shareAds;

    ScheduledExecutorService scheduler;

    TextView adLoadingText;
    RelativeLayout adLayout;
    TextView adAttribution;
    /**
     * Last ad received by loadNativeAd, kept so it can be destroyed when a newer one arrives.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Writes inImage as a quality-100 JPEG to temp.jpg in the app cache, overwriting any earlier
     * copy, and returns a URI for it: a FileProvider content URI on API 23 and up, a plain file
     * URI below that. A failed write is only logged, so a URI is returned even then.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {

        File imageFile = new File(getApplicationContext().getCacheDir(), "temp.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                ? FileProvider.getUriForFile(this, "com.bramevia.my.name.meaning.your.namemeaning.art.nameart.provider_paths", new File(imageFile.getAbsolutePath()))
                : Uri.fromFile(new File(imageFile.getAbsolutePath()));
    }


    /**
     * Precondition: the launching intent must carry a "temp" extra holding the path of a decodable
     * image, because the bitmap's size is read below without a null check.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_share);


        adLayout = findViewById(R.id.adLayout);
        adAttribution = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        // Offline, the whole ad area is hidden and no request is made. Online, a random slot from
        // SplashScreenActivity.adSlots is shown if its ad is already loaded; an unloaded slot, or
        // an empty or null list, falls back to a fresh request.
        if (isNetworkAvailable(PhotoShare.this)) {
            if (SplashScreenActivity.adSlots != null && SplashScreenActivity.adSlots.size() > 0) {
                Random random = new Random();
                int index = random.nextInt(SplashScreenActivity.adSlots.size());
                AdSlot adSlot = SplashScreenActivity.adSlots.get(index);
                if (adSlot.isLoaded()) {
                    adLoadingText.setVisibility(View.GONE);
                    showNativeAd(frameLayout, adSlot.getNativeAd());
                } else {
                    loadNativeAd(frameLayout);
                }
            } else {
                loadNativeAd(frameLayout);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }

        launchIntent = getIntent();
        imagePath = launchIntent.getExtras().getString("temp");
        bitmap = BitmapFactory.decodeFile(imagePath);

        showImage = findViewById(R.id.show_img);
        showImage.setImageBitmap(bitmap);
        cardView = findViewById(R.id.card_img);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Card size follows the screen width. A square image gets a 0.3 by 0.3 card and any other
        // image a narrower 0.2 by 0.3 one, so a 1080 px wide screen gives 324x324 or 216x324 px.
        // Only exactly equal sides count as square.
        if (bitmap.getWidth() == bitmap.getHeight()) {
            cardView.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.3); //square image...
        } else {
            cardView.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.2);
        }
        cardView.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.3);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        screenWidth = displayMetrics.widthPixels;

        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        moreButton = findViewById(R.id.more);
        homeButton = findViewById(R.id.home);
        backButton = findViewById(R.id.back);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        viewLayout = findViewById(R.id.view_layout);
        viewLayout.setVisibility(View.VISIBLE);

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens Delete with the image path and "photoshare" as its source tag.
        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PhotoShare.this, Delete.class);
                intent.putExtra("click_path", imagePath);
                intent.putExtra("from", "photoshare");
                startActivity(intent);
            }
        });

        // Same API split as getImageUri, applied to the original file rather than a cache copy.
        imageUri =
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                        ? FileProvider.getUriForFile(this, "com.bramevia.my.name.meaning.your.namemeaning.art.nameart.fileprovider", new File(imagePath))
                        : Uri.fromFile(new File(imagePath));

        // Returns to MainActivity at position 0, clearing the activities above it if it is already
        // in the stack, and closes this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Final so that the poller and the click listener can both use it.
        final GridView gridView = findViewById(R.id.gridView);

        shareAds = new ArrayList<NameEntry>();

        // Either storage permission is enough to try the file; with neither, shareAdsJson stays
        // null and the built-in list below is used.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareAdsJson = readShareAdsFile();
        }

        // Empty file content also falls back to the built-in list. A parsed file may still give
        // fewer than six entries; see parseShareAds.
        if (shareAdsJson != null && shareAdsJson.length() > 0) {
            shareAds = parseShareAds(shareAdsJson);
        } else {
            // Built-in fallback: i runs from 12 to 17, giving six entries, one per branch, and 17
            // falls to the final else. Each entry gets only a name and a market link; no icon link
            // is set.
            for (int i = 12; i < 18; i++) {
                NameEntry entry = new NameEntry();
                String name;

                if (i == 12) {
                    name = "Wedding Video Maker";

                    // setOrigin only stores a string, so the web-link catch branch is
                    // reached only if the setter itself throws.
                    try {
                        entry.setPlayStoreLink("market://details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    }

                } else if (i == 13) {
                    name = "Birthday Wishes Maker";

                    try {
                        entry.setPlayStoreLink("market://details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    }

                } else if (i == 14) {
                    name = "Mobile, SIM and Location Info";

                    try {
                        entry.setPlayStoreLink("market://details?id=bramevia.mobile_sim_and_location_info");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.mobile_sim_and_location_info");
                    }

                } else if (i == 15) {
                    name = "Wild Animal Photo Editor";

                    try {
                        entry.setPlayStoreLink("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    }

                } else if (i == 16) {
                    name = "Pic collage";

                    try {
                        entry.setPlayStoreLink("market://details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    }

                } else {
                    name = "Cell Phone Location Tracker";

                    try {
                        entry.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        entry.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    }
                }
                entry.setName(name);

                shareAds.add(entry);
            }
        }

        // Shows whichever list was chosen; the poller below may replace it once the file is ready.
        populateGrid(gridView, shareAds);

        // Polls every 2 s, starting immediately. Once the share list is reported ready, the file
        // is re-read on the UI thread after 500 ms, the grid is rebuilt only if content was found,
        // and polling stops for good. Leaving the screen stops it as well (onDestroy).
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        try {
                            if (FrontActivity.isShareAdsReady()) {
                                System.out.println("AAAA loaded share");
                                // FrontActivity.isShareAdsReady is checked on a pool thread, and
                                // the grid work moves to the UI thread; the Handler created there
                                // posts the delayed re-read to the main looper.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                // readShareAdsFile never returns null, so length()
                                                // is safe here; an empty string keeps the current
                                                // grid.
                                                String jsonString = readShareAdsFile();
                                                System.out.println("AAAA  length="+jsonString.length());
                                                if (jsonString.length() > 0) {
                                                    System.out.println("AAAA  length>0");
                                                    shareAds = parseShareAds(jsonString);
                                                    populateGrid(gridView, shareAds);
                                                }
                                                // Polling stops even when the file was empty, so a
                                                // later write to the file is not picked up on this
                                                // screen.
                                                scheduler.shutdownNow();
                                            }
                                        }, 500);
                                    }
                                });
                            } else {
                                System.out.println("AAAA run share");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the selected entry's store link; if no app can handle it, the exception is
                // only logged and nothing visible happens.
                try {
                    Uri uri = Uri.parse(shareAds.get(position).getPlayStoreLink());
                    Intent curIntent = new Intent(Intent.ACTION_VIEW);
                    curIntent.setData(uri);
                    startActivity(curIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one native ad for the unit id in resources. On success any previous ad is
     * destroyed, and the new one is bound into an inflated ad_unified layout whose root is the ad
     * view; that view then replaces the frame's content. A failed load is ignored, so the loading
     * text stays visible.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadingText.setVisibility(View.GONE);
            }
        });
        // Default video options; the video callback itself is set later in populateAdView.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A new adapter is built on each call instead of updating the old one, so the grid always
     * shows exactly the list passed in; the 2 is passed straight to GridImageAdapter.
     */
    private void populateGrid(final GridView gridView, final ArrayList<NameEntry> shareAds) {
        GridImageAdapter gridImageAdapter = new GridImageAdapter(getApplicationContext(), shareAds, 2);
        gridImageAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridImageAdapter);
    }

    /**
     * Binds the ad's assets into adView's child views and registers them with setNativeAd. A
     * missing body or call to action is made invisible and keeps its space, while a missing icon
     * is removed from the layout. Any exception, such as a view absent from the layout, is logged
     * and leaves the view partly filled.
     */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Images that the MediaView adds later keep their aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView)
                        ((ImageView) child).setAdjustViewBounds(true);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Comes after the set...View calls, so the asset views registered above belong to this
            // ad.
            adView.setNativeAd(unifiedNativeAd);

            adLoadingText.setVisibility(View.GONE);
            // The video callback only calls through to the default, so video ads get no extra
            // handling.
            final VideoController vc = unifiedNativeAd.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is an active network and it reports being connected; a network that is
     * still connecting counts as unavailable.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Stops the poller so it posts no more work to a destroyed screen; shutdownNow does no harm if
     * the poller already shut itself down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        scheduler.shutdownNow();
    }

    /**
     * Takes a package name; getPackageInfo throws NameNotFoundException when no such package is
     * visible, and that yields false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Shows a preloaded ad from an AdSlot. Unlike loadNativeAd, it looks up the ad view by R.id.ad
     * inside the inflated layout and adds the whole layout to the frame. The ad is not stored in
     * nativeAd, so this screen never destroys it.
     */
    public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAds) {
        try {
            View theView = getLayoutInflater().inflate(R.layout.ad_unified, null);

            UnifiedNativeAdView adView = theView.findViewById(R.id.ad);

            populateAdView(nativeAds, adView);

            frameLayout.removeAllViews();
            frameLayout.addView(theView);
            frameLayout.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles the three share buttons; back, home and the card have their own listeners.
     */
    @Override
    public void onClick(View v) {

        int theId = v.getId();

        switch (theId) {
            // Sends the original file straight to the com.whatsapp package with a read grant on
            // the URI; when the package is absent, a toast is shown instead.
            case R.id.whatsapp:
                if (isAppInstalled("com.whatsapp")) {
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.setPackage("com.whatsapp");
                    waIntent.setType("image/jpeg");
                    waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(waIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.facebook:
                // Launches the app first, then opens a chooser limited to that package; the
                // chooser sends a cache copy of the bitmap from getImageUri rather than the
                // original file.
                if (isAppInstalled("com.facebook.katana")) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.facebook.katana"));
                    Intent fb = new Intent(Intent.ACTION_SEND);
                    fb.putExtra(Intent.EXTRA_STREAM, getImageUri(PhotoShare.this, bitmap));

                    fb.setType("image/jpeg");
                    fb.setPackage("com.facebook.katana");
                    Intent fbintent = Intent.createChooser(fb, "Share Image");
                    startActivity(fbintent);
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;

            // Lets the user pick any app that accepts an image and sends it the original file's
            // URI.
            case R.id.more:
                Intent allintent = new Intent();
                allintent.setAction(Intent.ACTION_SEND);
                allintent.putExtra(Intent.EXTRA_STREAM, imageUri);
                allintent.setType("image/*");
                Intent all = Intent.createChooser(allintent, "Share Image");
                startActivity(all);
                break;
        }
    }

    /**
     * Returns the file's lines joined without separators, which suits JSON. It returns an empty
     * string, never null, when the file is absent or a read fails partway; in the failure case any
     * partial text is discarded.
     */
    public String readShareAdsFile() {
        StringBuilder text = new StringBuilder();

        File file = new File(shareAdsFilePath);

        if (file.exists()) {

            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

                if (text.length() > 0) {
                    text.delete(0, text.length());
                }
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Expects an object whose share_ads array holds entries with a name, an icon link, a store
     * link, an integer version and an optional local icon path. Exactly the first six elements are
     * read. Any JSONException stops parsing and returns the entries built so far; causes include
     * bad JSON, a missing required key or an array shorter than six. For example, a four-element
     * array yields four entries, and a missing share_ads array yields an empty list.
     */
    private ArrayList<NameEntry> parseShareAds(String jsonString) {
        ArrayList<NameEntry> shareAds = new ArrayList<NameEntry>();

        try {
            JSONObject mainObject = new JSONObject(jsonString);
            if (mainObject != JSONObject.NULL) {
                JSONArray shareAdsArray = mainObject.getJSONArray("share_ads");
                if (shareAdsArray != null && shareAdsArray.length() > 0) {
                    for (int i = 0; i < 6; i++) {
                        JSONObject shareAd = shareAdsArray.getJSONObject(i);
                        if (shareAd != JSONObject.NULL) {
                            NameEntry entry = new NameEntry();
                            entry.setName(shareAd.getString(appNameKey));
                            entry.setIconLink(shareAd.getString(iconLinkKey));
                            // A missing local path key throws here and is caught locally, so the
                            // entry is still kept without it.
                            try {
                                String local = shareAd.getString(localIconPathKey);
                                if (local != null) {
                                    entry.setLocalIconPath(local);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            entry.setPlayStoreLink(shareAd.getString(playStoreLinkKey));
                            entry.setVersionNumber(shareAd.getInt(versionKey));

                            shareAds.add(entry);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shareAds;
    }
}
