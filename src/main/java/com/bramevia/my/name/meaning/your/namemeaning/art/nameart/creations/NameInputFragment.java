/*
 * Shows a name entry box, a native ad slot and a grid of app links, and opens the meaning screen
 * for a valid name. onCreateView wires the views and shows an ad taken from the splash screen's
 * shared slots when the device is online. It fills the grid from a JSON file on external storage,
 * or from six built-in entries when that file gives nothing. A scheduled task then polls
 * FrontActivity every two seconds; once the file is reported ready, it re-reads and re-parses it
 * on the main thread and stops itself, and onDestroyView also stops it. Grid taps open the tapped
 * entry's store link, and the submit button checks the text before starting NameMeaningPage.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.AdSlot;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.FrontActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.NameMeaningPage;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.SplashScreenActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.b.GridImageAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.BufferedReader;
import java.io.File;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class NameInputFragment extends Fragment implements View.OnClickListener {

    EditText name_input;
    Button submit_btn;
    String name;
    TextView adloadtext,adattrid;
    RelativeLayout adLayout;
    /**
     * Backs the grid, and the click listener indexes it by position, so it is replaced together
     * with each populateGrid call to stay in step with the adapter.
     */
    private ArrayList<NameEntry> shareAds;
    /**
     * Polls for the share-ads file; a new one is made per view in onCreateView and shut down after
     * one successful reload or in onDestroyView.
     */
    ScheduledExecutorService scheduler;
    /**
     * JSON keys read from each share_ads entry by parseShareAds.
     */
    String appNameKey="app_name";
    String playStoreLinkKey="app_play_store_link";
    String appIconLinkKey="app_icon_link";
    String versionNumberKey="version_number";
    String localIconPathKey="local_path_for_app_icon";
    /**
     * Built once per instance from the external storage root; read at view creation and again by
     * the scheduled reload.
     */
    String shareAdsFilePath=Environment.getExternalStorageDirectory()+"/.BrameVia/shareAds.txt";
    /**
     * Keeps its previous value, null on a first view, when neither storage permission is granted,
     * which sends onCreateView to the built-in list.
     */
    String shareAdsJson;


    public NameInputFragment() {
        // Required empty public constructor
    }



    /**
     * Builds a fresh adapter over the given list on every call instead of updating the old one, so
     * a reload replaces the grid's contents outright.
     */
    private void populateGrid(GridView gv, ArrayList<NameEntry> al) {

        GridImageAdapter obj_adapter = new GridImageAdapter(getActivity(), al, 2);
        obj_adapter.notifyDataSetChanged();
        gv.setAdapter(obj_adapter);
    }





    /**
     * Registers each asset view with the ad view, fills it from the ad, and attaches the ad last.
     */
    private void bindNativeAd(final UnifiedNativeAd nativeAd, final UnifiedNativeAdView adView) {
        try {

            // Image children later added to the media view get adjustViewBounds, so they keep
            // their aspect ratio inside it.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View view, View view1) {
                    if (view1 instanceof ImageView) {
                        ImageView imageView = (ImageView) view1;
                        imageView.setAdjustViewBounds(true);
                    }

                }

                @Override
                public void onChildViewRemoved(View view, View view1) {

                }
            });


            // The views must be registered before setNativeAd below; the headline is always set,
            // while the optional assets that follow are checked for null.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // A missing body or call to action uses INVISIBLE and keeps its layout space, while a
            // missing icon uses GONE and frees its space.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            adView.setNativeAd(nativeAd);

            // The loading text is hidden only once binding reaches this point; an exception
            // earlier leaves it showing.
            adloadtext.setVisibility(View.GONE);


            // For video ads a lifecycle callback is attached that only passes the end event on to
            // the default handler.
            VideoController vc = nativeAd.getVideoController();

            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

        } catch (Exception e) {
            // A failure while binding is printed and swallowed, so showNativeAd still adds the
            // partly bound view.
            e.printStackTrace();
        }

    }




    /**
     * Turns the share_ads array of a JSON object into entries, reading a fixed six positions from
     * index 0. Name, icon link, store link and version number are required. A JSONException from
     * any of them, from a missing array or from an index past the array's end stops parsing, and
     * the entries added so far are returned. Text that is not JSON gives an empty list.
     */
    private ArrayList<NameEntry> parseShareAds(String jsonObjString){

        ArrayList<NameEntry> shareAds=new ArrayList<NameEntry>();

        try {
            //get JSONObject from JSON string
            JSONObject obj = new JSONObject(jsonObjString);

            //fetch JSONArray named share_ads

                if (obj != JSONObject.NULL) {
                    JSONArray shareAdsArray = obj.getJSONArray("share_ads");
                    NameEntry shareAd;
                    if (shareAdsArray != null && shareAdsArray.length() > 0) {
                        for (int i = 0; i < 6; i++) {
                            JSONObject shareObj = shareAdsArray.getJSONObject(i);
                            if(shareObj!=JSONObject.NULL) {
                                shareAd = new NameEntry();
                                shareAd.setName(shareObj.getString(appNameKey));
                                shareAd.setIconLink(shareObj.getString(appIconLinkKey));
                                // The local icon path is optional and is read in its own try
                                // block, so an entry without it is still added with no path set.
                                try {
                                    String storageLocalPath = shareObj.getString(localIconPathKey);
                                    if (storageLocalPath != null) {
                                        shareAd.setLocalIconPath(storageLocalPath);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                shareAd.setPlayStoreLink(shareObj.getString(playStoreLinkKey));
                                // getInt also accepts a numeric string; any other value throws and
                                // stops parsing at this entry.
                                shareAd.setVersionNumber(shareObj.getInt(versionNumberKey));
                                shareAds.add(shareAd);
                            }

                        }

                    }

                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareAds;
    }





    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }



    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Each new view starts its own polling, so the one of the view going away stops here.
        scheduler.shutdownNow();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_name, container, false);
        name_input= v.findViewById(R.id.et_name);
        submit_btn= v.findViewById(R.id.btn_submit);
        submit_btn.setOnClickListener(this);
        adLayout= v.findViewById(R.id.adLayout);
        adattrid= v.findViewById(R.id.adattrid);
        adloadtext= v.findViewById(R.id.adload);
        final FrameLayout mFrame = v.findViewById(R.id.fl_adplaceholder);


        // Online, one slot is picked at random from the splash screen's shared list, and only a
        // slot that has finished loading is shown; otherwise the loading text stays. Offline, the
        // whole ad area is hidden.
        if (isNetworkConnected(getContext())) {
            if(SplashScreenActivity.adSlots!=null&&SplashScreenActivity.adSlots.size()>0) {
                AdSlot adSlot= SplashScreenActivity.adSlots.get(new Random().nextInt(SplashScreenActivity.adSlots.size()));
                if(adSlot.isLoaded()){
                    adloadtext.setVisibility(View.GONE);
                    showNativeAd(mFrame,adSlot.getNativeAd());
                }
            }

        } else {
            adLayout.setVisibility(View.GONE);
        }




        // Done on the keyboard only hides it, since submitting goes through the button. Returning
        // true consumes the Done action, and other actions fall through to default handling.
        name_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                System.out.println("senddd  ");
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    System.out.println("senddd  ffff");
                    System.out.println(" ");
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(name_input.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        final GridView gv = v.findViewById(R.id.gridView);
        shareAds = new ArrayList<NameEntry>();
        // Either storage permission is enough to attempt the read.
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            shareAdsJson = readShareAdsFile();
        }
        // An empty or unread file falls back to six built-in entries.
        if (shareAdsJson != null && shareAdsJson.length() > 0) {
            shareAds = parseShareAds(shareAdsJson);
        } else {
            // Indexes 12 to 17 select the six built-in entries, and 17 takes the final else
            // branch. These entries get only a name and a store link, with no icon link or
            // version.
            for (int i = 12; i < 18; i++) {
                NameEntry obj = new NameEntry();
                String appName;

                if (i == 12) {
                    appName = "Wedding Video Maker";
                    try {
                        // If setting the market link throws, the https store page link is set
                        // instead; each branch below repeats this pattern.
                        obj.setPlayStoreLink("market://details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    }
                } else if (i == 13) {
                    appName = "Birthday Wishes Maker";
                    try {
                        obj.setPlayStoreLink("market://details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    }
                } else if (i == 14) {
                    appName = "Mobile, SIM and Location Info";
                    try {
                        obj.setPlayStoreLink("market://details?id=bramevia.mobile_sim_and_location_info");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.mobile_sim_and_location_info");
                    }
                } else if (i == 15) {
                    appName = "Wild Animal Photo Editor";
                    try {
                        obj.setPlayStoreLink("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    }
                } else if (i == 16) {
                    appName = "Pic collage";
                    try {
                        obj.setPlayStoreLink("market://details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    }
                } else {
                    appName = "Cell Phone Location Tracker";
                    try {
                        obj.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    }
                }
                obj.setName(appName);
                shareAds.add(obj);
            }
        }

        // The grid shows at once with whatever list was built, before the background reload below
        // can replace it.
        populateGrid(gv, shareAds);
        // A fresh scheduler replaces the field for each view, so onDestroyView shuts down the
        // current one.
        scheduler= Executors.newScheduledThreadPool(5);
        // Runs immediately and then every two seconds. Each run asks FrontActivity whether the
        // share-ads file is ready; once it is, a short-lived thread posts the reload to the main
        // thread, because populateGrid touches views.
        scheduler.scheduleAtFixedRate
                (new Runnable() {

                    public void run() {
                        try {
                            if(FrontActivity.isShareAdsReady()){
                                System.out.println("AAAA loaded share");
                                new Thread(new Runnable() {
                                    public void run() {


                                        // After 500 ms on the main thread the file is read again.
                                        // An empty read keeps the current grid, and the scheduler
                                        // is stopped either way, so later runs do not reload
                                        // again.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                            public void run() {
                                                String json=readShareAdsFile();
                                                System.out.println("AAAA  length="+json.length());
                                                if(json.length()>0) {
                                                    System.out.println("AAAA  length>0");
                                                    // The field is replaced along with the grid so click
                                                    // positions keep matching the adapter's list.
                                                    shareAds = parseShareAds(json);
                                                    populateGrid(gv, shareAds);
                                                }
                                                scheduler.shutdownNow();

                                            }
                                        }, 500);

                                    }
                                }).start();
                            }else {
                                System.out.println("AAAA run share");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);
        // The tapped position indexes shareAds, the same list the current adapter received. A
        // missing link, or one no installed app can open, throws and is only printed.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    Uri uri=Uri.parse(shareAds.get(position).getPlayStoreLink());
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return v;
    }


    /**
     * Inflates the ad layout with no parent, hence the lint suppression, binds the ad to its child
     * with id ad, then replaces whatever the frame held. If inflation fails, the error is printed
     * and the frame keeps its old contents.
     */
    public void showNativeAd(@NonNull final FrameLayout frameLayout,UnifiedNativeAd nativeAd) {
        try {
            @SuppressLint("InflateParams") View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            bindNativeAd(nativeAd, adView.findViewById(R.id.ad));
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns the file's lines joined with the line breaks dropped. If the file does not exist, or
     * a read error occurs, it returns an empty string, and any partial text is cleared first. It
     * never returns null, which the scheduled reload relies on when it calls length() directly.
     */
    public String readShareAdsFile(){
        StringBuilder text = new StringBuilder();
        File file=new File(shareAdsFilePath);

        if(file.exists()){
            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(file));

                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
            catch (IOException e1) {
                e1.printStackTrace();
                if(text.length()>0){
                    text.delete(0,text.length());
                }
            }
            finally {
                // The reader is closed in finally whether or not reading failed, and a close error
                // is only printed.
                if(br!=null) {
                    try {
                        br.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
        return text.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }




    /**
     * The checks run in order and the first match wins: "ab cd" opens NameMeaningPage with the
     * text under the key result, "" asks for a name, and "123" asks for text only. The length
     * check is reached only by input that none of the patterns above matched.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_submit) {

            System.out.println("wwwwwwwww");

            // The bounce animation starts on every submit tap, valid or not.
            final Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce2);
            submit_btn.startAnimation(myAnim);
            name=name_input.getText().toString();
            Bundle b=new Bundle();
            b.putString("result",name);

            if(name.matches("[a-zA-Z ]+")) {
                Intent in = new Intent(getContext(), NameMeaningPage.class);
                in.putExtras(b);
                startActivity(in);
            } else if(name.matches("")) {
                Toast.makeText(getContext(), "Please enter the name", Toast.LENGTH_SHORT).show();
            } else if(name.matches("[0-9]+")) {
                Toast.makeText(getContext(), "Please enter only text", Toast.LENGTH_SHORT).show();
            } else if(name.length()>20){
                Toast.makeText(getContext(), "Please enter only 20 letters", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        name_input.setText("");
        name_input.setHint("Enter Name Here");

    }



}
