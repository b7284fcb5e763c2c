/*
 * Shows a grid of promoted apps when the user is leaving and lets them confirm or cancel the exit.
 * onCreate fills the grid from a JSON file cached on external storage, which it reads only when a
 * storage permission is granted, and uses a built-in list of nine entries when the file yields no
 * text. It then polls FrontActivity's static exit-ready flag on a background executor. Once the
 * flag is set, it rereads and reparses the same file on the UI thread to rebuild the grid. Tapping
 * an entry opens its store link; Yes and back finish with RESULT_OK, No finishes without setting a
 * result, and each exit path, plus onDestroy, shuts the executor down.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.FrontActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.b.GridImageAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    /**
     * The list shown in the grid and indexed by item clicks. After onCreate it is only replaced as
     * a whole by parseAds during a refresh, never edited in place.
     */
    private ArrayList<NameEntry> ads;
    /**
     * Null until onCreate assigns it. It is stopped by the refresh task itself or by any of the
     * exit paths below.
     */
    ScheduledExecutorService refreshExecutor;
    /**
     * Stays null when neither storage permission is granted, which sends onCreate to the fallback
     * list.
     */
    String cachedAdsJson;
    /**
     * Per-entry JSON keys read by parseAds. All but the local icon path are required, and a
     * missing one ends parsing.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * Resolved once when the instance is constructed. Both the first load and the refresh read
     * this same path.
     */
    String exitAdsFilePath = Environment.getExternalStorageDirectory() + "/.BrameVia/exitAds.txt";


    /**
     * Builds entries from the cached JSON. Any JSONException is logged and stops parsing; entries
     * added before it are kept, so the result can be partial or empty but is never null.
     */
    private ArrayList<NameEntry> parseAds(String adsJsonData)
    {
        ArrayList<NameEntry> ads = new ArrayList<>();
        try {
            JSONObject adsJsonObject = new JSONObject(adsJsonData);
            if(adsJsonObject != JSONObject.NULL)
            {
                // getJSONArray throws when the key is absent or is not an array, so such data
                // yields an empty list.
                JSONArray adsArray = adsJsonObject.getJSONArray("exit_ads");
                if(adsArray != null && adsArray.length() > 0)
                {
                    // Reads indexes 0 to 8 whatever the length. Extra entries are ignored, and a
                    // shorter array throws at its first missing index, so the entries already
                    // added are returned.
                    for(int i = 0; i < 9; i++)
                    {
                        JSONObject obj = adsArray.getJSONObject(i);
                        if(obj != JSONObject.NULL)
                        {
                            NameEntry ad = new NameEntry();
                            // getString and getInt throw on a missing key, which ends the whole
                            // parse rather than skipping only this entry.
                            ad.setName(obj.getString(appNameKey));
                            ad.setIconLink(obj.getString(iconLinkKey));
                            // The local icon path is optional. A missing key only skips that
                            // and does not drop the entry.
                            try{
                                String localPath = obj.getString(localIconPathKey);
                                if(localPath != null){
                                    ad.setLocalIconPath(localPath);
                                }
                            }catch (Exception xc){xc.printStackTrace();}
                            ad.setPlayStoreLink(obj.getString(playStoreLinkKey));
                            ad.setVersionNumber(obj.getInt(versionKey));
                            ads.add(ad);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * A new adapter is built on each call, so the grid shows exactly the list passed in rather
     * than relying on the earlier adapter's data.
     */
    private void showAds(GridView gridView, ArrayList<NameEntry> ads)
    {
        GridImageAdapter gridImageAdapter = new GridImageAdapter(getApplicationContext(), ads, 0);
        gridImageAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridImageAdapter);
    }

    /**
     * Joins the lines with no separator into one string. It returns an empty string, never null,
     * when the file is absent or a read fails.
     */
    public String readExitAdsFile()
    {
        StringBuilder text = new StringBuilder();
        File file = new File(exitAdsFilePath);
        if(file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));

                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Partial text is discarded on IOException, so a truncated read is never handed to
                // parseAds.
                if(text.length() > 0){
                    text.delete(0, text.length());
                }
            }
            finally {
                // Closing in finally releases the reader on both the success and the failure path.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    @Override
    public void onBackPressed() {
        // Back counts as confirming the exit and gives the same RESULT_OK as the Yes button.
        setResult(RESULT_OK);
        finish();
        // finish only schedules teardown, so the executor is stopped here at once rather than
        // waiting for onDestroy.
        if(refreshExecutor != null){
            refreshExecutor.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers teardown not started by the buttons or back. Calling shutdownNow again on an
        // executor that is already stopped has no further effect.
        if(refreshExecutor != null){
            refreshExecutor.shutdownNow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);
        // Orientation is left free from Android O upward and locked to portrait on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

        final GridView gridView = findViewById(R.id.gridView);

        ads = new ArrayList<>();
        int permission_check = ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission_check2 = ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Either permission is enough to attempt the read. With neither, cachedAdsJson stays null.
        if (permission_check == PackageManager.PERMISSION_GRANTED || permission_check2 == PackageManager.PERMISSION_GRANTED) {
            cachedAdsJson = readExitAdsFile();
        }
        // Any non-empty text goes to parseAds even if it parses to nothing, so unparsable data
        // shows an empty grid rather than the fallback list.
        if(cachedAdsJson != null && cachedAdsJson.length() > 0)
        {
            ads = parseAds(cachedAdsJson);
        }
        else {
            // Nine fallback entries: i runs from 6 to 14, and the final else covers 14. These
            // entries have only a name and a store link, with no icon link, local icon path or
            // version.
            for(int i = 6; i < 15; i++)
            {
                NameEntry ad = new NameEntry();
                String adName = "";
                if(i == 6){
                    adName = "Multiple Photo Blender";
                    try{
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app1");
                    }catch (Exception x){
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app1");
                    }
                }
                else if(i == 7){
                    adName = "Photo Clock";
                    try{
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app2");
                    }catch (Exception x){
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app2");
                    }
                }

                else if(i == 8){
                    adName = "Man Photo Editor";
                    try{
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app3");
                    }catch (Exception x){
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app3");
                    }
                }
                else if(i == 9){
                    adName = "Mobile Location Tracker";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app4");
                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app4");
                    }
                }

                else if(i == 10){
                    adName = "All Photo Frames";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app5");
                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app5");
                    }
                }
                else if(i == 11){
                    adName = "Cell Phone Location Tracker";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app6");
                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app6");
                    }
                }
                else if(i == 12){
                    adName = "Love Photo Frames";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app7");
                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app7");
                    }
                }
                else if(i == 13){
                    adName = "Photo Video Maker";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app8");
                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app8");
                    }
                }
                else {
                    adName = "Roses Photo Frames";
                    try {
                        ad.setPlayStoreLink("market://details?id=com.example.sample.app9");

                    } catch (Exception x) {
                        x.printStackTrace();
                        ad.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.example.sample.app9");
                    }
                }
                // The name is set after the branch, so each fallback entry, including the final
                // else for i equal to 14, gets exactly one name.
                ad.setName(adName);
                ads.add(ad);
            }
        }
        // The grid is filled before polling starts, so entries are visible while the exit list is
        // still pending.
        showAds(gridView, ads);

        // Poll until the front screen reports the exit list ready, then reload the grid once from the file
        refreshExecutor = Executors.newScheduledThreadPool(5);

        // Runs immediately and then every 2 seconds. Once FrontActivity reports the exit list
        // ready, it rereads the file on the UI thread after 500 ms and then shuts down the
        // executor, so the grid reloads at most once from this path.
        refreshExecutor.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // Catching everything keeps the task scheduled, since an exception
                        // escaping a scheduleAtFixedRate task cancels all its later runs.
                        try {
                            // A static flag on FrontActivity. While it is false, the tick does
                            // nothing and the next one comes 2 seconds later.
                            if(FrontActivity.isExitAdsReady()){
                                ExitAddsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Handler is created inside runOnUiThread, so it binds
                                        // to the main looper, and the delayed reread runs on the
                                        // UI thread where the grid may be changed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                String newAdsJson = readExitAdsFile();
                                                // An empty read keeps the current grid, but the
                                                // executor is shut down either way.
                                                if(newAdsJson.length() > 0){
                                                    ads = parseAds(newAdsJson);
                                                    showAds(gridView,ads);
                                                }
                                                // This runs on the UI thread, not on an executor
                                                // thread, so shutdownNow here just cancels the
                                                // remaining polling ticks.
                                                refreshExecutor.shutdownNow();
                                            }
                                        }, 500);
                                    }
                                });

                            }
                        }catch (Exception x){x.printStackTrace();}
                    }
                }
                , 0
                , 2
                , TimeUnit.SECONDS);

        // Clicks read the ads field at click time, so after a refresh they follow the new list and
        // the new adapter together.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // The position indexes the current ads list, which the refresh may have
                    // replaced. The store link is opened as a URI by whatever app handles
                    // ACTION_VIEW, and a failure to start one is only logged.
                    Uri uri = Uri.parse(ads.get(i).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }catch (Exception x){
                    x.printStackTrace();
                }
            }
        });

        Button yes = findViewById(R.id.btnyes);
        Button no = findViewById(R.id.btnno);

        // Yes button clicked

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Yes sets RESULT_OK before finishing, the same result that back gives.
                setResult(RESULT_OK);
                finish();
                // As with back, the executor is stopped right away instead of waiting for
                // onDestroy.
                if(refreshExecutor != null){
                    refreshExecutor.shutdownNow();
                }
            }
        });


        // No button clicked

        no.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // No finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                if(refreshExecutor != null){
                    refreshExecutor.shutdownNow();
                }

            }


        });


    }
}
