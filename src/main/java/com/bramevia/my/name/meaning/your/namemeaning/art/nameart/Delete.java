/*
 * Shows one saved image at full size from a path passed in the launching intent, and offers
 * delete, share and live-wallpaper actions on it. onCreate reads the "click_path" and "from"
 * extras, decodes the file into the image view, wires the three buttons to onClick, and loads a
 * banner ad only when a network is active. onClick picks the action by button id: share sends the
 * image through a chooser, delete asks for confirmation before removing the file and its entry in
 * the shared CreationsFragment.filePaths list, and wallpaper runs SetWallpaperTask, which saves
 * the path under the "wallimage" preference key before opening the picker. clickPath is set in
 * onCreate and read by every action, so each action depends on onCreate having run first.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.CreationsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Delete extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only when a deletion is confirmed; the same File is then passed to the media scanner
     * broadcast.
     */
    File file;
    /**
     * Value of the "from" extra; "photoshare" hides the delete button.
     */
    String fromSource;
    ImageView selectedImage;
    Button deleteButton, shareButton, wallpaperButton;
    Toolbar toolbar;
    LinearLayout deleteLayout;
    /**
     * Path of the shown image, taken from the "click_path" extra and used by the share, delete and
     * wallpaper actions.
     */
    private String clickPath;

    /**
     * The ad width is the screen width in dp, pixels divided by density: 1080 px at density 3.0
     * gives 360 dp, which sizes an adaptive banner for the current orientation.
     */
    public void loadBannerAd() {
        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // delete_image opens the confirmation dialog, share_img shares the image, wall_image
        // starts the wallpaper task, and any other id does nothing.
        int viewId = v.getId();
        if (viewId != R.id.delete_image) {
            if (viewId != R.id.share_img) {
                if (viewId == R.id.wall_image) {
                    new SetWallpaperTask().execute();
                }
            } else {
                Uri mUri;
                // Above API level 22 the image is shared as a content URI from the FileProvider,
                // whose authority string must match the declared provider; older levels use a
                // plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mUri = FileProvider.getUriForFile(this,
                            "com.bramevia.my.name.meaning.your.namemeaning.art.nameart.fileprovider", new File(clickPath));
                } else {
                    mUri = Uri.fromFile(new File(clickPath));
                }
                System.out.println("uri   " + clickPath);
                System.out.println("uri   " + mUri);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }

        } else {
            final Dialog dialog = new Dialog(Delete.this, R.style.CustomDialog);
            ColorDrawable backgroundColor = new ColorDrawable(Color.parseColor("#FFFFFF"));
            dialog.getWindow().setBackgroundDrawable(backgroundColor);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_custom_dialog);
            // Not cancelable, so the dialog closes only through its buttons.
            dialog.setCancelable(false);
            Button yes = dialog.findViewById(R.id.btn_yes);
            Button not = dialog.findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    // If the file no longer exists nothing happens and the dialog stays open.
                    file = new File(clickPath);
                    if (file.exists()) {
                        file.delete();
                        // Only the first entry equal to clickPath is removed; breaking right away
                        // avoids walking a list whose indexes just shifted.
                        for (int i = 0; i < CreationsFragment.filePaths.size(); i++) {
                            if (CreationsFragment.filePaths.get(i).equals(clickPath)) {
                                CreationsFragment.filePaths.remove(i);
                                break;
                            }
                        }
                        // Tells the media scanner to recheck the path so gallery listings drop the
                        // deleted image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // Returns to MainActivity with "position" set to 1; CLEAR_TOP closes
                        // activities above an existing MainActivity, and finish closes this one.
                        Intent mainIntent = new Intent(Delete.this, MainActivity.class);
                        mainIntent.putExtra("position", 1);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }
                }
            });
            not.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        clickPath = getIntent().getStringExtra("click_path");
        fromSource = getIntent().getStringExtra("from");
        toolbar = findViewById(R.id.toolbar_delete);
        selectedImage = findViewById(R.id.selected_image);
        deleteButton = findViewById(R.id.delete_image);
        shareButton = findViewById(R.id.share_img);
        wallpaperButton = findViewById(R.id.wall_image);
        deleteLayout = findViewById(R.id.ll_delete);

        // The button bar takes a tenth of the screen height, e.g. 192 px on a 1920 px tall screen.
        deleteLayout.getLayoutParams().height= (int) (metrics.heightPixels*0.1d);
        if(fromSource.equals("photoshare")){
            deleteButton.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Selected Image");
        Bitmap selectedBitmap = BitmapFactory.decodeFile(clickPath);
        selectedImage.setImageBitmap(selectedBitmap);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        RelativeLayout add_lay = findViewById(R.id.ad_lay);
        // Without a network no ad request is made and the ad area is hidden.
        if (isNetworkAvailable()) {
            loadBannerAd();
        } else {
            add_lay.setVisibility(View.GONE);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Only the Up arrow is handled, by finishing; any other item returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        return false;
    }

    /**
     * Stores the photo path for the wallpaper service and opens the live wallpaper picker
     */
    private class SetWallpaperTask extends AsyncTask<String, Void, String> {
        /**
         * Path to the full-size photo
         */
        private final File file;

        /**
         * The path is read when the task is created, that is when the wallpaper button is clicked.
         */
        protected SetWallpaperTask() {
            file = new File(clickPath);
        }

        /**
         * Runs on the background thread through doInBackground. On JELLY_BEAN and later the intent
         * names the Wallpaper_Service component so its preview opens directly; earlier levels open
         * the general live wallpaper chooser and show a custom toast. Always returns null.
         */
        protected String setWallpaper(String... strArr) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Delete.this).edit();
            editor.putString("wallimage", file.getPath());
            editor.apply();
            Intent intent = new Intent();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    String packageName = Wallpaper_Service.class.getPackage().getName();
                    String canonicalName = Wallpaper_Service.class.getCanonicalName();
                    // getCanonicalName can return null, so the component extra is added only when
                    // a name exists.
                    if (canonicalName != null) {
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, canonicalName));
                    }
                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    // The toast view is inflated here, but the toast itself is built and shown
                    // inside runOnUiThread.
                    final View view = getLayoutInflater().inflate(R.layout.photo_toast, findViewById(R.id.custom_toast_layout));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setView(view);
                            toast.show();
                        }
                    });
                }
                // The activity start runs on the background thread; the error toast in the catch
                // is shown on the UI thread.
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Delete.this, "Error getting wallpaper", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The null result goes through onPostExecute to onSetResult, which ignores it.
            return null;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return setWallpaper(params);
        }

        /**
         * Empty hook that receives the task result on the UI thread.
         */
        protected void onSetResult(String str) {
        }

        @Override
        protected void onPostExecute(String result) {
            onSetResult(result);
        }

        /**
         * Forwards to the base onProgressUpdate; no publishProgress call appears in this task, so
         * it is not reached.
         */
        protected void reportProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }
    }
}
