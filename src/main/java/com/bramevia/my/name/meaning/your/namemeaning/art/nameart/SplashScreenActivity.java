/*
 * Shows a full-screen splash with a textured title and a 0–100 progress counter, and starts ad
 * loads whose results are kept in static fields. onCreate requests an interstitial. When a network
 * is active it also fills five AdSlot objects and a batch list of native ads, and the network
 * state sets the length of each progress step. After an 800 ms delay a worker thread counts
 * progress up and posts each step to the main thread, which either shows the interstitial once it
 * loads or, at 100, opens FrontActivity; the navigationPending flag keeps those two paths
 * exclusive. If the ExitWatcher fires before progress reaches 100, the process is ended.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import me.grantland.widget.AutofitTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity {
    AutofitTextView titleView;
    ImageView logoView;
    DisplayMetrics displayMetrics;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read by the posted UI runnables and the exit listener; runs
     * from 0 to 100 in steps of one.
     */
    int progress = 0;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the worker
     * thread run on the UI thread, where the views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by whichever happens first, the interstitial being shown or progress reaching 100,
     * so FrontActivity is started from one path only; onAdClosed handles the ad path.
     */
    boolean navigationPending = true;


    private TextView progressText;
    /**
     * Pause between progress steps: 40 ms online, 20 ms offline, so the count takes about 4 s or 2
     * s after the initial 800 ms wait.
     */
    int sleepMillis;

    public static InterstitialAd interstitialAd;
    public static AdRequest adRequest;
    /**
     * Incremented each time the interstitial opened from here is closed; being static, it outlives
     * this activity's finish.
     */
    public static int interstitialShownCount;

    /**
     * Starts false, is set false on each tick and becomes true only when the 45-second timer runs
     * out.
     */
    public static boolean countdownFinished;
    public static CountDownTimer countdownTimer;

    AdSlot firstAdSlot, secondAdSlot, thirdAdSlot, fourthAdSlot, fifthAdSlot;
    /**
     * Static and filled asynchronously, so a reader may find slots not yet loaded; loadedNativeAds
     * is created once per class load and is only appended to here.
     */
    public static ArrayList<AdSlot> adSlots;
    public static ArrayList<UnifiedNativeAd> loadedNativeAds = new ArrayList<>();

    /**
     * Replaces the slot list with five new slots in a fixed order and starts one independent load
     * per slot; each load's callback writes only into its own slot, so a list index matches its
     * loader.
     */
    private void initAdSlots() {
        adSlots = new ArrayList<>();

        firstAdSlot = new AdSlot();
        secondAdSlot = new AdSlot();
        thirdAdSlot = new AdSlot();
        fourthAdSlot = new AdSlot();
        fifthAdSlot = new AdSlot();

        adSlots.add(firstAdSlot);
        adSlots.add(secondAdSlot);
        adSlots.add(thirdAdSlot);
        adSlots.add(fourthAdSlot);
        adSlots.add(fifthAdSlot);

        loadFirstNativeAd();
        loadSecondNativeAd();
        loadThirdNativeAd();
        loadFourthNativeAd();
        loadFifthNativeAd();
    }

    /**
     * Requests one native ad for the first slot; the slot is filled and marked only when the SDK
     * reports success, and construction errors are printed and swallowed, leaving the slot empty.
     * The other four loaders differ only in the slot they fill.
     */
    private void loadFirstNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    firstAdSlot.setAd(ad);
                    firstAdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            // Each request registers the configured test device.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSecondNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    secondAdSlot.setAd(ad);
                    secondAdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadThirdNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    thirdAdSlot.setAd(ad);
                    thirdAdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadFourthNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    fourthAdSlot.setAd(ad);
                    fourthAdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadFifthNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    fifthAdSlot.setAd(ad);
                    fifthAdSlot.markLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to five native ads in one call; every ad that arrives is appended to the shared
     * list and failures are ignored, so the list may hold fewer than five.
     */
    public void loadNativeAdBatch() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        loadedNativeAds.add(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Empty override, so the back key does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both window changes are made before setContentView, which the title removal requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // Stored in the static field; it is rebuilt after each close before the next load.
        adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device)).build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(adRequest);

        // 45 000 ms in total with 50 ms ticks; in this code it is started only from onAdClosed, so
        // countdownFinished becomes true 45 s after the interstitial closes.
        countdownTimer = new CountDownTimer(45000, 50) {
            @Override
            public void onTick(long l) {
                countdownFinished = false;
            }

            @Override
            public void onFinish() {
                countdownFinished = true;
            }
        };

        // When online, load the native ads and let the progress advance more slowly
        ConnectivityManager connectivityManager =(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, which takes the offline path with no native
        // ad loads.
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
            initAdSlots();
            loadNativeAdBatch();
            sleepMillis = 40;
        }
        else {
            sleepMillis = 20;
        }

        displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        titleView = findViewById(R.id.tv1);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/f30.ttf");
        titleView.setTypeface(tf);


        Bitmap titleTexture = BitmapFactory.decodeResource(getResources(), R.drawable.t25);

        BitmapShader titleShader = new BitmapShader(titleTexture, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        // The text is drawn in a software layer while its paint carries the bitmap shader; MIRROR
        // mode tiles the texture in both directions when the text is larger than the bitmap.
        titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleView.getPaint().setShader(titleShader);

        ExitWatcher exitWatcher = new ExitWatcher(SplashScreenActivity.this);

        logoView = findViewById(R.id.iv1);
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        // The logo takes 40% of the screen height, e.g. 1920 px tall gives 768 px; the cast drops
        // any fraction.
        layoutParams.height = (int) (0.4 * displayMetrics.heightPixels);

        progressBar = findViewById(R.id.progressbar);
        progressText = findViewById(R.id.progress_status);

        // A main-thread handler delays the worker start by 800 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass advances progress and then posts a UI update; the runnable
                        // reads progress when it runs, not when posted, so the shown value may
                        // skip numbers, but the last post sees 100.
                        while (progress < 100) {
                            progress++;
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(progress);
                                    progressText.setText(progress+" %");

                                    // The listener is replaced on every step; the instance current
                                    // when the interstitial loads or closes is the one that
                                    // handles it.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();

                                            // Navigation for the ad path: open FrontActivity,
                                            // finish, count the showing, start the 45-second timer
                                            // and load the next interstitial into the shared
                                            // static object.
                                            Intent loadFrontActivity = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(loadFrontActivity);
                                            finish();

                                            interstitialShownCount++;
                                            countdownTimer.start();

                                            adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device)).build();
                                            interstitialAd.loadAd(adRequest);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            // Shows only if no navigation has happened yet; once
                                            // progress has reached 100 a late-loading ad is not
                                            // shown here.
                                            if (navigationPending) {
                                                interstitialAd.show();
                                                navigationPending = false;
                                            }
                                        }
                                    });

                                    // Path taken when no interstitial was shown before progress
                                    // hits 100; clearing the flag also stops a repeat post that
                                    // sees 100 from starting FrontActivity a second time.
                                    if (progress == 100 && navigationPending) {
                                        navigationPending = false;
                                        Intent loadFrontActivity = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                        startActivity(loadFrontActivity);
                                        finish();
                                    }
                                }
                            });

                            try {
                                // The sleep sets the step length; an interrupt is printed and the
                                // loop carries on.
                                Thread.sleep(sleepMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 800);

        // Either exit callback ends the process only while progress is still under 100; after that
        // it does nothing.
        exitWatcher.setListener(new ExitWatcher.Listener() {
            @Override
            public void onPrimaryExit() {
                if (progress < 100)
                    System.exit(0);
            }

            @Override
            public void onSecondaryExit() {
                if (progress < 100)
                    System.exit(0);
            }
        });
        exitWatcher.startWatching();
    }
}
