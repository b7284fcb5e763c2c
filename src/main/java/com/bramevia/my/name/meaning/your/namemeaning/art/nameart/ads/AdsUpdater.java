/*
 * Keeps three ordered ad lists (exit, main and share) and a catalogue of all ads, all cached as
 * JSON on external storage, in step with two server JSON documents, and downloads icons into
 * appsDirectory when needed. run calls checkUpdates, which reads the four cache files, sets
 * imageExtension and imageBaseUrl from the API level and, when online, fetches the catalogue and
 * the number lists; a newer catalogue version replaces allapps.txt. syncAds then rebuilds or edits
 * each list in place through appendAds, trimAds or updateAds, and each of these passes every slot
 * through applyAdUpdate. applyAdUpdate sets the per-list changed flags and reads the phone
 * snapshot lists, and those flags decide which write methods run. Each write method starts its own
 * thread to write the file and then calls the StateCallback.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.FrontActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.callbacks.StateCallback;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameText;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background worker that syncs the ad lists with the server. It reads the cached JSON files under
 * the .BrameVia folder, fetches the server catalogue and the chosen number lists, downloads any
 * icons that are needed, and rewrites the cache files. It reports each finished list through the
 * StateCallback.
 */
public class AdsUpdater extends Thread {
    /**
     * JSON keys shared by the parsers and the writers, so a cache file written on one run can be
     * read on the next. Renaming a key breaks reading of files written earlier. keyLocalIconPath
     * is written only to the three per-list files and keyAppNumbers only to appsnumbers.txt.
     */
    String keyAppName = "app_name";
    String keyPlayStoreLink = "app_play_store_link";
    String keyIconLink = "app_icon_link";
    String keyVersionNumber = "version_number";
    String keyLocalIconPath = "local_path_for_app_icon";
    String keyAppNumbers = "app_numbers";

    /**
     * All cache files sit in one folder on external storage. Each writer deletes and recreates its
     * file whole. appsDirectory holds the downloaded icons; it ends with a separator, so an icon
     * name is appended to it directly, and saveBitmap refuses any name that resolves outside it.
     */
    String appsNumbersFile = Environment.getExternalStorageDirectory() + "/.BrameVia/appsnumbers.txt";
    String mainAdsFile = Environment.getExternalStorageDirectory() + "/.BrameVia/mainAds.txt";
    String shareAdsFile = Environment.getExternalStorageDirectory() + "/.BrameVia/shareAds.txt";
    String exitAdsFile = Environment.getExternalStorageDirectory() + "/.BrameVia/exitAds.txt";
    String allAdsFile = Environment.getExternalStorageDirectory() + "/.BrameVia/allapps.txt";
    String appsDirectory = Environment.getExternalStorageDirectory() + "/.BrameVia/apps/";

    /**
     * Set by applyAdUpdate and syncAds and read by syncAds to decide which files to write. A
     * Thread can only be started once, so each instance runs one sync and the flags are never
     * reset.
     */
    boolean mainChanged = false;
    boolean shareChanged = false;
    boolean exitChanged = false;
    boolean numbersChanged = false;


    /**
     * Filled at the start of syncAds's edit branch, before any slot is changed, and emptied at its
     * end. applyAdUpdate reads them through findVersionByName to learn the version of an icon as
     * it stood in the cache files.
     */
    ArrayList<NameEntry> phoneMainAds = new ArrayList<>();
    ArrayList<NameEntry> phoneExitAds = new ArrayList<>();;
    ArrayList<NameEntry> phoneShareAds = new ArrayList<>();;

    /**
     * Called through notifyListeners from the three per-list write methods on the updater thread,
     * with no null check, so a null listener throws from those methods.
     */
    StateCallback listener;

    Context appContext;

    /**
     * Set in checkUpdates before any parsing or downloading. Both values are null until then, so
     * any call that appends them to an icon name or URL must come after that assignment.
     */
    String imageBaseUrl ;

    String imageExtension;

    /**
     * Looks up an entry by its icon file name, which is kept as its icon link. When nothing
     * matches, index 0 is returned, so callers always get an entry as long as the list is not
     * empty.
     */
    private int indexOfAd(ArrayList<NameEntry> list,String iconLink){
        // The comparison is exact and case-sensitive. With icon links ["12.webp","7.webp"],
        // "7.webp" gives 1, while "7.png" and "9.webp" both give the fallback 0.
        for (int i=0;i<list.size();i++){
            if(list.get(i).getIconLink().equals(iconLink)){
                return i;
            }
        }
        return  0;
    }


    /**
     * appContext is used only for connectivity checks and is passed down to the download code.
     * Nothing runs until start() is called.
     */
    public AdsUpdater(Context appContext,StateCallback listener) {
        this.appContext = appContext;
        this.listener = listener;
    }



    /**
     * Returns null when there is no active connection, when the connection or read throws an
     * IOException, or when BitmapFactory cannot decode the received bytes. Every caller passes the
     * result to saveBitmap, which turns null into an empty path.
     */
    private Bitmap downloadBitmap(String url,Context context) {
        System.out.println("AAAA  download="+url);
        // Checked before any connection is opened, so a device that is offline costs no network
        // attempt for each icon.
        if(!isOnline(context))
            return null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        Bitmap output= null;
        try {
            URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            in = urlConnection.getInputStream();
            // decodeStream reads the whole response, and it returns null rather than throwing when
            // the data is not an image.
            output =  BitmapFactory.decodeStream(in);
        }catch (IOException e){
            e.printStackTrace();
        }
        finally
        {
            // The connection is disconnected and the stream closed in this finally block, whether
            // decoding worked or not, and any error while closing is only printed.
            if(urlConnection!=null)
            {
                try{
                    urlConnection.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    /**
     * Returns "" for a null image, null when the name resolves outside appsDirectory or when any
     * step throws, and otherwise the absolute path of the written file. The bitmap is always
     * compressed as PNG, and the given file name, with its extension, is used unchanged. The
     * result is stored as the entry's local icon path.
     */
    private String saveBitmap(Bitmap image,String fileName,Context context){
        if(image==null)
            return "";
        FileOutputStream fOut = null;
        int quality = 100;
        String path=null;
        try {
            File fitxer = new File(appsDirectory + fileName);
            // The canonical paths resolve ".." and symbolic links, so a name such as "../x.png"
            // ends up outside the icon folder and is refused here before anything is created or
            // deleted.
            if(!isInsideDirectory(new File(appsDirectory), fitxer)){
                return path;
            }
            // Creates the icon folder on the first save. An existing icon with the same name is
            // deleted first so the new image replaces it.
            fitxer.getParentFile().mkdirs();
            if(fitxer.exists()){
                fitxer.delete();
            }
            fOut = new FileOutputStream(fitxer);
            image.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            path = fitxer.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * The separator is added to the base path so that a sibling such as ".BrameVia/apps2/x" does
     * not pass the prefix test just because it starts with ".BrameVia/apps". getCanonicalPath can
     * throw IOException, and saveBitmap's catch turns that into a null result.
     */
    private boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Chooses the array by adType: 0 reads "exit_ads", 1 reads "main_ads" and any other value
     * reads "share_ads". The three branches are otherwise the same. A missing name, icon link,
     * store link or version throws JSONException, which ends the loop; the entries parsed so far
     * are returned, and malformed text gives an empty list.
     */
    private ArrayList<NameEntry> parseAdsByType(String rawData,int adType){
        if(adType==0){
            ArrayList<NameEntry> entries = new ArrayList<>();
            try
            {
                JSONObject jsonData = new JSONObject(rawData);
                if(jsonData!=JSONObject.NULL)
                {
                    JSONArray jsonArray = jsonData.getJSONArray("exit_ads");
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        // Keeps the order of the file, which is also the slot order that
                        // updateAds, appendAds and trimAds pair with the server number list.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject!=JSONObject.NULL)
                            {
                                NameEntry nameEntry = new NameEntry();
                                nameEntry.setName(jsonObject.getString(keyAppName));
                                nameEntry.setIconLink(jsonObject.getString(keyIconLink));
                                // The local icon path is optional. A missing key throws inside
                                // this inner try, so only that field is skipped and the entry is
                                // still added. This also covers entries written while the path was
                                // null, because JSONObject.put drops a key whose value is null.
                                try {
                                    String localPath =  jsonObject.getString(keyLocalIconPath);
                                    if(localPath!=null){
                                        nameEntry.setLocalIconPath(localPath);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                nameEntry.setPlayStoreLink(jsonObject.getString(keyPlayStoreLink));
                                nameEntry.setVersionNumber(jsonObject.getInt(keyVersionNumber));
                                entries.add(nameEntry);
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return entries;
        }else if(adType==1) {
            ArrayList<NameEntry> entries = new ArrayList<>();
            try
            {
                JSONObject jsonData = new JSONObject(rawData);
                if(jsonData!=JSONObject.NULL)
                {
                    JSONArray jsonArray = jsonData.getJSONArray("main_ads");
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject!=JSONObject.NULL)
                            {
                                NameEntry nameEntry = new NameEntry();
                                nameEntry.setName(jsonObject.getString(keyAppName));
                                nameEntry.setIconLink(jsonObject.getString(keyIconLink));
                                try {
                                    String localPath =  jsonObject.getString(keyLocalIconPath);
                                    if(localPath!=null){
                                        nameEntry.setLocalIconPath(localPath);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                nameEntry.setPlayStoreLink(jsonObject.getString(keyPlayStoreLink));
                                nameEntry.setVersionNumber(jsonObject.getInt(keyVersionNumber));
                                entries.add(nameEntry);
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return entries;
        }else{
            ArrayList<NameEntry> entries = new ArrayList<>();
            try
            {
                JSONObject jsonData = new JSONObject(rawData);
                if(jsonData!=JSONObject.NULL)
                {
                    JSONArray jsonArray = jsonData.getJSONArray("share_ads");
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject!=JSONObject.NULL)
                            {
                                NameEntry nameEntry = new NameEntry();
                                nameEntry.setName(jsonObject.getString(keyAppName));
                                nameEntry.setIconLink(jsonObject.getString(keyIconLink));
                                try {
                                    String localPath =  jsonObject.getString(keyLocalIconPath);
                                    if(localPath!=null){
                                        nameEntry.setLocalIconPath(localPath);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                nameEntry.setPlayStoreLink(jsonObject.getString(keyPlayStoreLink));
                                nameEntry.setVersionNumber(jsonObject.getInt(keyVersionNumber));
                                entries.add(nameEntry);
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return entries;
        }

    }

    /**
     * Parses the catalogue array "all_ads" from either the server text or allapps.txt. No local
     * icon path is read, since the catalogue file holds none. On a parse error the entries read so
     * far are returned, and the catalogue may then be shorter than the server sent.
     */
    private ArrayList<NameEntry> parseAllAds(String rawData,String dataFrom){
        ArrayList<NameEntry> entries = new ArrayList<>();
        try
        {
            JSONObject jsonData = new JSONObject(rawData);
            if(jsonData!=JSONObject.NULL)
            {
                JSONArray jsonArray = jsonData.getJSONArray("all_ads");
                if(jsonArray!=null && jsonArray.length()>0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject!=JSONObject.NULL)
                        {
                            NameEntry nameEntry = new NameEntry();
                            nameEntry.setName(jsonObject.getString(keyAppName));
                            // Server icon links carry no extension, so the current one is
                            // appended; for example, "12" becomes "12.webp" on newer devices.
                            // Cached links were saved by writeAllAds after this suffix was added,
                            // so they are kept as stored. The test ignores case, so "FromServer"
                            // also matches.
                            if(dataFrom.equalsIgnoreCase("fromServer")){
                                nameEntry.setIconLink(jsonObject.getString(keyIconLink)+imageExtension);

                            }else{
                                nameEntry.setIconLink(jsonObject.getString(keyIconLink));
                            }
                            nameEntry.setPlayStoreLink(jsonObject.getString(keyPlayStoreLink));
                            nameEntry.setVersionNumber(jsonObject.getInt(keyVersionNumber));
                            entries.add(nameEntry);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Used when the new number list has the same length as the old one. Slot i of the list chosen
     * by adType is paired with the catalogue entry whose icon link is adNames[i] plus the
     * extension, and applyAdUpdate edits the slot in place. The list must have at least
     * adNames.size() entries; otherwise get(i) throws and the whole sync ends in checkUpdates's
     * catch. The returned list is the same object that was passed in.
     */
    private ArrayList<NameEntry> updateAds(ArrayList<NameEntry> serverAds,
                                           ArrayList<String> adNames,
                                           ArrayList<NameEntry> mainExitAds,
                                           ArrayList<NameEntry> mainMainAds,
                                           ArrayList<NameEntry> mainShareAds,
                                           Context context,
                                           int adType){
        for (int i = 0; i < adNames.size(); i++) {
            NameEntry selectedMyAd;
            if(adType==0){
                selectedMyAd = mainExitAds.get(i);
            }else if(adType==1){
                selectedMyAd = mainMainAds.get(i);
            }else{
                selectedMyAd = mainShareAds.get(i);
            }
            NameEntry selectedServerAd;
            // For example, number "7" becomes "7.webp", or "7.png" on older devices. The catalogue
            // lookup falls back to entry 0 when no link matches, and it throws when the catalogue
            // is empty.
            String fileName =  String.valueOf(adNames.get(i))+imageExtension;
            selectedServerAd = serverAds.get(indexOfAd(serverAds,fileName));
            applyAdUpdate(selectedMyAd,selectedServerAd,fileName,context,adType);
        }
        if(adType==0){
            return mainExitAds;
        }else if(adType==1){
            return mainMainAds;
        }else{
            return mainShareAds;
        }

    }

    /**
     * Skipped for a null or empty list. The JSON is built and written on a new thread, and the
     * caller does not wait for it. The shape {"version":{"number":v},"all_ads":[...]} is what
     * parseServerVersion and parseAllAds read on the next run, so the version stored here is the
     * one the next server version is compared against.
     */
    private void writeAllAds(final int version,final ArrayList<NameEntry> data){
        if(data!=null && data.size()>0){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject mainObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    String allAds = null;
                    try {
                        for (int i = 0; i < data.size(); i++) {
                            NameEntry nameEntry = data.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(keyAppName, nameEntry.getName());
                            jsonObject.put(keyIconLink, nameEntry.getIconLink());
                            jsonObject.put(keyPlayStoreLink, nameEntry.getPlayStoreLink());
                            jsonObject.put(keyVersionNumber, nameEntry.getVersionNumber());
                            // Puts each entry at its index, so the file keeps the catalogue order.
                            jsonArray.put(i, jsonObject);
                        }
                        // The version is nested inside an object as "number" to match the layout
                        // of the server document, so one parser reads both.
                        JSONObject additionalObject = new JSONObject();
                        additionalObject.put("number", version);
                        mainObject.put("version", additionalObject);
                        mainObject.put("all_ads", jsonArray);
                        allAds = mainObject.toString();
                        System.out.println("AAAA alldata=" + allAds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FileOutputStream out = null;
                    if (allAds != null) {
                        // The old file is deleted before the new one is written. If writing then
                        // fails, no catalogue file remains, and the next run reads version 0 and
                        // replaces the catalogue from the server.
                        try {
                            File fitxer = new File(allAdsFile);
                            fitxer.getParentFile().mkdirs();
                            if (fitxer.exists()) {
                                fitxer.delete();
                            }
                            out = new FileOutputStream(fitxer);
                            out.write(allAds.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Runs on the updater thread and does all network and disk work synchronously, except for the
     * file writes, which start their own threads. When offline, or when the number document comes
     * back empty, nothing is changed, written or reported to the listener.
     */
    private void checkUpdates(final Context context) {
        // Each read returns "" when its file is missing or cannot be read, and the checks below
        // treat "" as no cached data.
        final String localNumbers = readAppsNumbersFile();
        final String allAdsLine = readAllAdsFile();

        final String mainAdsLine = readAdsFile(1);
        final String shareAdsLine = readAdsFile(2);
        final String exitAdsLine = readAdsFile(0);

        final ArrayList<NameEntry> mainExitAds = new ArrayList<>();
        final ArrayList<NameEntry> mainMainAds = new ArrayList<>();
        final ArrayList<NameEntry> mainShareAds = new ArrayList<>();
        ArrayList<NameEntry> allAds = new ArrayList<>();

        // Devices below JELLY_BEAN_MR2 get PNG icons from one folder and newer devices get WebP
        // icons from another. The extension chosen here becomes part of every icon file name and
        // cached icon link. An icon cached under one extension is not found under the other.
        final int apiLevel = android.os.Build.VERSION.SDK_INT;
        System.out.println("AAAA api level=" + apiLevel);
        if (apiLevel < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            imageExtension = ".png";
            imageBaseUrl = "https://storage.example/ads/PngImages/";
        } else {
            imageExtension = ".webp";
            imageBaseUrl = "https://storage.example/ads/WebpImages/";
        }

        NameText tempExit = null;
        NameText tempMain = null;
        NameText tempShare = null;

        // With no numbers file the three local values stay null, and that null is what sends
        // syncAds into its full rebuild branch.
        if (localNumbers.length() > 0) {
            tempExit = parseLocalNumbers(localNumbers, 0);
            tempMain = parseLocalNumbers(localNumbers, 1);
            tempShare = parseLocalNumbers(localNumbers, 2);
        }
        final NameText localExitNumbers = tempExit;
        final NameText localMainNumbers = tempMain;
        final NameText localShareNumbers = tempShare;

        int tempAllCurrentVersionNumber = 0;
        // The cached version defaults to 0, so with no readable catalogue file any server version
        // above 0 replaces it. Until then allAds holds the cached catalogue, which syncAds uses
        // whenever the server is not newer.
        if (allAdsLine.length() > 0) {
            tempAllCurrentVersionNumber = parseServerVersion(allAdsLine);
            allAds.addAll(parseAllAds(allAdsLine, "fromPhone"));
        }
        final int allCurrentVersionNumber = tempAllCurrentVersionNumber;

        if (mainAdsLine.length() > 0) {
            mainMainAds.addAll(parseAdsByType(mainAdsLine, 1));
        }

        if (shareAdsLine.length() > 0) {
            mainShareAds.addAll(parseAdsByType(shareAdsLine, 2));
        }

        if (exitAdsLine.length() > 0) {
            mainExitAds.addAll(parseAdsByType(exitAdsLine, 0));
        }

        if (isOnline(context)) {
            try {

                // The two requests run one after the other on this thread. Each returns "" when it
                // fails, and that skips its step below.
                String result = fetchServerAdsJson();
                String allNumbersRawData = fetchServerNumbersJson();
                System.out.println("AAAA  server numbers=" + allNumbersRawData);

                if (result.length() > 0) {
                    int serverVersionNumber = parseServerVersion(result);

                    // For example, with cached version 3, a server version of 4 replaces the
                    // catalogue in memory and in allapps.txt, while a server version of 3 or lower
                    // keeps the cached catalogue for the lookups in syncAds.
                    if (serverVersionNumber > allCurrentVersionNumber) {
                        allAds.clear();
                        allAds = parseAllAds(result, "fromServer");
                        writeAllAds(serverVersionNumber, allAds);
                    }
                }
                // Number lists are synced only when the server sent them. A failed number request
                // leaves every file as it was and no callback fires.
                if (allNumbersRawData.length() > 0) {
                    System.out.println("AAAA  number>0");
                    // Each parse returns a NameText even when its key is missing, so these values
                    // are never null. The first branch of syncAds then depends only on the local
                    // values and on the cached lists.
                    final NameText serverExitNumbers = parseServerNumbers(allNumbersRawData, 0);
                    final NameText serverMainNumbers = parseServerNumbers(allNumbersRawData, 1);
                    final NameText serverShareNumbers = parseServerNumbers(allNumbersRawData, 2);
                    syncAds(
                            allAds,
                            localExitNumbers,
                            localMainNumbers,
                            localShareNumbers,
                            serverExitNumbers,
                            serverMainNumbers,
                            serverShareNumbers,
                            mainExitAds, mainMainAds, mainShareAds, context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Brings one slot in line with its catalogue entry and sets the flag for adType when the slot
     * changes. If no icon file exists under iconFileName, it downloads the icon and copies every
     * field. If the icon exists, a newer server version triggers a new download; otherwise only a
     * difference in name, store link or icon link is copied, pointing the path at the existing
     * file. For example, cached version 2 and server 3 gives a download, while version 2 on both
     * sides with a new name gives a field copy only.
     */
    private void applyAdUpdate(NameEntry actualMyAd, NameEntry selectedServerAd, String iconFileName, Context context,int adType){
        // Only the existence of a file with this name is checked, not its age or content, so
        // whether a cached icon is refreshed depends on the version test below.
        if (!isImageCached(iconFileName)) {
            try {
                Bitmap bitmap = downloadBitmap(imageBaseUrl+iconFileName, context);
                String iconPath = saveBitmap(bitmap, iconFileName, context);

                // When the download or save fails the local icon path becomes "" or null, but the
                // other fields are still updated and the list is marked changed.
                actualMyAd.setLocalIconPath(iconPath);
                actualMyAd.setName(selectedServerAd.getName());
                actualMyAd.setIconLink(iconFileName);
                actualMyAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                actualMyAd.setVersionNumber(selectedServerAd.getVersionNumber());
                // 0 is exit, 1 is main and 2 is share. Any other adType edits the slot without
                // marking any list as changed, so nothing would be written for it.
                if(adType==0){
                    exitChanged = true;
                }else if(adType==1){
                    mainChanged = true;
                }else if(adType==2){
                    shareChanged = true;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Searches the snapshots taken from the cache files, not the live slots, so edits made
            // earlier in this sync do not hide the old version. It returns 0 when the icon is in
            // no snapshot or when its stored version is 0.
            int phoneVersion = findVersionByName(iconFileName,phoneMainAds,phoneExitAds,phoneShareAds);
            System.out.println("AAAA  server ver="+selectedServerAd.getVersionNumber());
            System.out.println("AAAA   phone ver="+phoneVersion);
            if (phoneVersion!=0){
                // Only a strictly higher server version downloads again; an equal or lower one
                // falls through to the plain field comparison.
                if (selectedServerAd.getVersionNumber()>phoneVersion){
                    System.out.println("AAAA  Version Number");
                    try {
                        Bitmap bitmap = downloadBitmap(imageBaseUrl+iconFileName, context);
                        String iconPath = saveBitmap(bitmap, iconFileName, context);

                        actualMyAd.setLocalIconPath(iconPath);
                        actualMyAd.setName(selectedServerAd.getName());
                        actualMyAd.setIconLink(iconFileName);
                        actualMyAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                        actualMyAd.setVersionNumber(selectedServerAd.getVersionNumber());
                        if(adType==0){
                            exitChanged = true;
                        }else if(adType==1){
                            mainChanged = true;
                        }else if(adType==2){
                            shareChanged = true;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // The icon already exists, so the local icon path is rebuilt from
                    // appsDirectory and the file name without downloading anything.
                    if (!(selectedServerAd.getPlayStoreLink().equals(actualMyAd.getPlayStoreLink()) && selectedServerAd.getName().equals(actualMyAd.getName()) && selectedServerAd.getIconLink().equals(actualMyAd.getIconLink()))) {
                        System.out.println("AAAA  Exchanged");
                        actualMyAd.setName(selectedServerAd.getName());
                        actualMyAd.setLocalIconPath(appsDirectory+iconFileName);
                        actualMyAd.setIconLink(iconFileName);
                        actualMyAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                        actualMyAd.setVersionNumber(selectedServerAd.getVersionNumber());
                        if(adType==0){
                            exitChanged = true;
                        }else if(adType==1){
                            mainChanged = true;
                        }else if(adType==2){
                            shareChanged = true;
                        }
                    }
                }
            } else {

                // For a newly appended blank slot, the comparisons fail against its unset fields,
                // so the fields are filled in and the list is marked changed.
                if (!(selectedServerAd.getPlayStoreLink().equals(actualMyAd.getPlayStoreLink()) && selectedServerAd.getName().equals(actualMyAd.getName()) && selectedServerAd.getIconLink().equals(actualMyAd.getIconLink()))) {
                    System.out.println("AAAA  Exchanged");
                    actualMyAd.setName(selectedServerAd.getName());
                    actualMyAd.setLocalIconPath(appsDirectory+iconFileName);
                    actualMyAd.setIconLink(iconFileName);
                    actualMyAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                    actualMyAd.setVersionNumber(selectedServerAd.getVersionNumber());
                    if(adType==0){
                        exitChanged = true;
                    }else if(adType==1){
                        mainChanged = true;
                    }else if(adType==2){
                        shareChanged = true;
                    }
                }
            }
        }

    }

    /**
     * Writes nothing unless all three values are present. The file has the shape
     * {"exit_ads":{"app_numbers":"3,7,12"},"main_ads":{...},"share_ads":{...}}, which
     * parseLocalNumbers reads back on the next run. Writing happens on a new thread that the
     * caller does not wait for.
     */
    private void writeAppsNumbers(final NameText exitNumbers,final  NameText mainNumbers,final  NameText shareNumbers){
        if(exitNumbers!=null && mainNumbers!=null && shareNumbers!=null){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject mainObject = new JSONObject();
                String allData=null;
                try {
                    JSONObject exitObject = new JSONObject();
                    exitObject.put(keyAppNumbers, exitNumbers.getValue());
                    JSONObject mainNumbersObject = new JSONObject();
                    mainNumbersObject.put(keyAppNumbers, mainNumbers.getValue());
                    JSONObject shareNumbersObject = new JSONObject();
                    shareNumbersObject.put(keyAppNumbers, shareNumbers.getValue());

                    // The three section names match those of the server number document, so one
                    // layout serves both the local and the server parsers.
                    mainObject.put("exit_ads", exitObject);
                    mainObject.put("main_ads", mainNumbersObject);
                    mainObject.put("share_ads", shareNumbersObject);

                    allData = mainObject.toString();
                    System.out.println("AAAA numbers data="+allData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FileOutputStream out = null;
                if(allData!=null){
                    try {
                        File fitxer = new File(appsNumbersFile);
                        fitxer.getParentFile().mkdirs();
                        // The previous numbers file is removed before the new one is written. If
                        // writing fails, the next run finds no local numbers and rebuilds every
                        // list.
                        if (fitxer.exists()) {
                            fitxer.delete();
                        }
                        out = new FileOutputStream(fitxer);
                        out.write(allData.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }
    }

    /**
     * Mapping used by the write methods: 0 (exit) calls onExitAdsReady, 1 (main) calls
     * onMainAdsReady, 2 (share) calls onShareAdsReady.
     */
    private void notifyListeners(StateCallback listener,int adType){
        System.out.println("AAAA  notifyListeners="+adType);
        if(adType==0){
            listener.onExitAdsReady();
        }else if(adType==1){
            listener.onMainAdsReady();
        }else if(adType==2){
            listener.onShareAdsReady();
        }
    }

    /**
     * Writes the main list, including each local icon path, to mainAds.txt on a new thread, so
     * parseAdsByType can restore the paths. A null or empty list writes nothing. The finally block
     * calls onMainAdsReady on this thread right after the writer thread is started, or even when
     * nothing was written, so the file may not be complete when the callback runs.
     */
    private void writeMainAds(final ArrayList<NameEntry> mainMainAds) {
        try {
            if (mainMainAds != null && mainMainAds.size()!=0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject mainObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        String allAds = null;
                        try {
                            for (int i = 0; i < mainMainAds.size(); i++) {
                                NameEntry nameEntry = mainMainAds.get(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(keyAppName, nameEntry.getName());
                                jsonObject.put(keyIconLink, nameEntry.getIconLink());
                                jsonObject.put(keyPlayStoreLink, nameEntry.getPlayStoreLink());
                                // A null local path makes JSONObject.put drop this key, and
                                // parseAdsByType then reads the entry without a path.
                                jsonObject.put(keyLocalIconPath,nameEntry.getLocalIconPath());
                                jsonObject.put(keyVersionNumber, nameEntry.getVersionNumber());
                                jsonArray.put(i, jsonObject);
                            }
                            mainObject.put("main_ads", jsonArray);
                            allAds = mainObject.toString();
                            System.out.println("AAAA selected Main ads data=" + allAds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream out = null;
                        if (allAds != null) {
                            try {
                                File fitxer = new File(mainAdsFile);
                                fitxer.getParentFile().mkdirs();
                                if (fitxer.exists()) {
                                    fitxer.delete();
                                }
                                out = new FileOutputStream(fitxer);
                                out.write(allAds.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on every call, so the main callback fires once for each call of this method,
            // whatever the list held.
            System.out.println("AAAA Main Thread Finally");
            notifyListeners(listener,1);

        }
    }

    /**
     * The edit branch needs all six number values and three non-empty cached lists. It handles
     * main, then share, then exit, and each result is passed on to the later calls, which change
     * only the list matching their adType. The rebuild branch runs when all three local values are
     * null or all three cached lists are empty. In any mixed case, such as one empty list with
     * local numbers present, neither branch runs and nothing is written or reported.
     */
    private void syncAds(ArrayList<NameEntry> serverAds,
                         NameText localExitNumbers,NameText localMainNumbers,NameText localShareNumbers,
                         NameText serverExitNumbers,NameText serverMainNumbers,NameText serverShareNumbers,
                         final ArrayList<NameEntry> mainExitAds,final ArrayList<NameEntry> mainMainAds,
                         final ArrayList<NameEntry> mainShareAds,Context context){
        if(localExitNumbers!=null && localMainNumbers!=null && localShareNumbers!=null && serverExitNumbers!=null && serverMainNumbers!=null && serverShareNumbers!=null && mainExitAds.size()>0 && mainMainAds.size()>0 && mainShareAds.size()>0){
            System.out.println("AAAA   11111111111");

            // The snapshots are built with entry.copy before any slot is edited, because
            // applyAdUpdate changes slots in place and its version check must see the values read
            // from the cache files.
            for (NameEntry entry : mainMainAds) {
                phoneExitAds.add(entry.copy(entry));
            }

            for (NameEntry entry : mainShareAds) {
                phoneShareAds.add(entry.copy(entry));
            }

            for (NameEntry entry : mainExitAds) {
                phoneMainAds.add(entry.copy(entry));
            }

            ArrayList<NameEntry> mainListarray;
            ArrayList<NameEntry> shareListarray;
            ArrayList<NameEntry> exitListarray;


            // The number strings are compared whole. With local "3,7,12": server "3,7,12,15" has
            // more items and goes to appendAds; "3,9" has fewer and goes to trimAds; "3,9,12" has
            // the same count and goes to updateAds. Any difference also marks the list and the
            // numbers file as changed.
            if(!localMainNumbers.getValue().equals(serverMainNumbers.getValue())){
                numbersChanged = true;
                mainChanged = true;
                String mainLine = serverMainNumbers.getValue();
                // String.split drops trailing empty items, so "3,7," gives two items, while an
                // empty string gives one empty item, which becomes an icon name made of the
                // extension alone.
                ArrayList<String> finalMainAdsArray = new ArrayList<>(Arrays.asList(mainLine.split(",")));

                String localMainLine = localMainNumbers.getValue();
                ArrayList<String> localFinalMainAdsArray = new ArrayList<>(Arrays.asList(localMainLine.split(",")));

                if(finalMainAdsArray.size()!=localFinalMainAdsArray.size()){
                    if(finalMainAdsArray.size()>localFinalMainAdsArray.size()){
                        mainListarray = appendAds(serverAds,finalMainAdsArray,mainExitAds,mainMainAds,mainShareAds,context,1);
                    }else{
                        mainListarray = trimAds(serverAds,finalMainAdsArray,mainExitAds,mainMainAds,mainShareAds,context,1);
                    }
                }else{
                    mainListarray = updateAds(serverAds,finalMainAdsArray,mainExitAds,mainMainAds,mainShareAds,context,1);
                }
            }else{
                // Even with unchanged numbers each slot is checked again, so a newer icon version
                // or new text in the catalogue still updates the slot and sets the flag.
                String mainLine = serverMainNumbers.getValue();
                ArrayList<String> finalMainAdsArray = new ArrayList<>(Arrays.asList(mainLine.split(",")));
                mainListarray = updateAds(serverAds,finalMainAdsArray,mainExitAds,mainMainAds,mainShareAds,context,1);
            }
            // Each list is written when one of its slots or its numbers changed.
            if(mainChanged){
                writeMainAds(mainListarray);
            }

            // Same handling for the share list. The list returned for main is passed as the main
            // argument, but with adType 2 only the share list is touched.
            if(!localShareNumbers.getValue().equals(serverShareNumbers.getValue())){
                numbersChanged = true;
                shareChanged = true;
                String shareLine = serverShareNumbers.getValue();
                ArrayList<String> finalShareAdsArray = new ArrayList<>(Arrays.asList(shareLine.split(",")));

                String localShareLine = localShareNumbers.getValue();
                ArrayList<String> localFinalShareAdsArray = new ArrayList<>(Arrays.asList(localShareLine.split(",")));

                if(finalShareAdsArray.size()!=localFinalShareAdsArray.size()){
                    if(finalShareAdsArray.size()>localFinalShareAdsArray.size()){
                        shareListarray = appendAds(serverAds,finalShareAdsArray,mainExitAds,mainListarray,mainShareAds,context,2);
                    }else{
                        shareListarray = trimAds(serverAds,finalShareAdsArray,mainExitAds,mainListarray,mainShareAds,context,2);
                    }
                }else{
                    shareListarray = updateAds(serverAds,finalShareAdsArray,mainExitAds,mainListarray,mainShareAds,context,2);
                }
            }else{
                String shareLine = serverShareNumbers.getValue();
                ArrayList<String> finalShareAdsArray = new ArrayList<>(Arrays.asList(shareLine.split(",")));
                shareListarray = updateAds(serverAds,finalShareAdsArray,mainExitAds,mainListarray,mainShareAds,context,2);
            }
            if(shareChanged){
                writeShareAds(shareListarray);
            }


            // Same handling for the exit list, with the updated main and share lists passed
            // through unchanged.
            if(!localExitNumbers.getValue().equals(serverExitNumbers.getValue())){
                numbersChanged = true;
                exitChanged =true;
                String exitLine = serverExitNumbers.getValue();
                ArrayList<String> finalExitAdsArray = new ArrayList<>(Arrays.asList(exitLine.split(",")));

                String localExitLine = localExitNumbers.getValue();
                ArrayList<String> localFinalExitAdsArray = new ArrayList<>(Arrays.asList(localExitLine.split(",")));

                if(finalExitAdsArray.size()!=localFinalExitAdsArray.size()){
                    if(finalExitAdsArray.size()>localFinalExitAdsArray.size()){
                        exitListarray = appendAds(serverAds,finalExitAdsArray,mainExitAds,mainListarray,shareListarray,context,0);
                    }else{
                        exitListarray = trimAds(serverAds,finalExitAdsArray,mainExitAds,mainListarray,shareListarray,context,0);
                    }
                }else{
                    exitListarray = updateAds(serverAds,finalExitAdsArray,mainExitAds,mainListarray,shareListarray,context,0);
                }
            }else{
                String exitLine = serverExitNumbers.getValue();
                ArrayList<String> finalExitAdsArray = new ArrayList<>(Arrays.asList(exitLine.split(",")));
                exitListarray = updateAds(serverAds,finalExitAdsArray,mainExitAds,mainListarray,shareListarray,context,0);
            }
            if(exitChanged){
                writeExitAds(exitListarray);
            }


            // One write covers all three sections, so a change to any single number list rewrites
            // the whole numbers file with the server values.
            if(numbersChanged){
                writeAppsNumbers(serverExitNumbers,serverMainNumbers,serverShareNumbers);
            }

            // The snapshots are emptied at the end, so they never outlive the sync that filled
            // them.
            phoneMainAds.clear();
            phoneExitAds.clear();
            phoneShareAds.clear();

        }else if((localExitNumbers==null && localMainNumbers==null && localShareNumbers==null) || (mainExitAds.size()==0 && mainMainAds.size()==0 && mainShareAds.size()==0)){
            System.out.println("AAAA 2222222");

            // Everything is treated as changed, so all three lists and the numbers file are
            // written. The lists are rebuilt from scratch, so entries read from the cache go.
            mainChanged = true;
            shareChanged = true;
            exitChanged = true;
            numbersChanged = true;
            mainMainAds.clear();
            mainShareAds.clear();
            mainExitAds.clear();

            // Starts from cleared lists, so slot i is simply appended in the order of the server
            // numbers.
            NameText newMainNumbers = new NameText();
            String mainLine = serverMainNumbers.getValue();
            newMainNumbers.setValue(mainLine);
            ArrayList<String> finalMainAdsArray = new ArrayList<>(Arrays.asList(mainLine.split(",")));

            // Every icon is downloaded again, cached or not. Each position has its own catch, so a
            // failing position is skipped: for "3,7,12", a failure on "7" leaves a two-entry list
            // in which later slots move down one place.
            for(int i=0; i<finalMainAdsArray.size();i++){
                try {
                    String iconFileName =  finalMainAdsArray.get(i)+imageExtension;

                    NameEntry newAd = new NameEntry();

                    // An unknown number falls back to catalogue entry 0. With an empty catalogue,
                    // get throws and the catch skips that position.
                    NameEntry selectedServerAd = serverAds.get(indexOfAd(serverAds,iconFileName));
                    Bitmap bitmap = downloadBitmap(imageBaseUrl+iconFileName, context);
                    String iconPath = saveBitmap(bitmap, iconFileName, context);
                    newAd.setLocalIconPath(iconPath);
                    newAd.setName(selectedServerAd.getName());
                    newAd.setIconLink(iconFileName);
                    newAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                    newAd.setVersionNumber(selectedServerAd.getVersionNumber());
                    mainMainAds.add(newAd);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(mainChanged){
                writeMainAds(mainMainAds);
            }




            // Same rebuild for the share list, from the server share numbers.
            NameText newShareNumbers = new NameText();
            String shareLine = serverShareNumbers.getValue();
            newShareNumbers.setValue(shareLine);
            ArrayList<String> finalShareAdsArray = new ArrayList<>(Arrays.asList(shareLine.split(",")));
            for(int i=0; i<finalShareAdsArray.size();i++){
                try {
                    String iconFileName = finalShareAdsArray.get(i)+imageExtension;
                    NameEntry newAd = new NameEntry();
                    NameEntry selectedServerAd = serverAds.get(indexOfAd(serverAds,iconFileName));
                    Bitmap bitmap = downloadBitmap(imageBaseUrl+iconFileName, context);
                    String iconPath = saveBitmap(bitmap, iconFileName, context);
                    newAd.setLocalIconPath(iconPath);
                    newAd.setName(selectedServerAd.getName());
                    newAd.setIconLink(iconFileName);
                    newAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                    newAd.setVersionNumber(selectedServerAd.getVersionNumber());
                    mainShareAds.add(newAd);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(shareChanged){
                writeShareAds(mainShareAds);
            }




            // Same rebuild for the exit list, from the server exit numbers.
            NameText newExitNumbers = new NameText();
            String exitLine = serverExitNumbers.getValue();
            newExitNumbers.setValue(exitLine);
            ArrayList<String> finalExitAdsArray = new ArrayList<>(Arrays.asList(exitLine.split(",")));
            for(int i=0; i<finalExitAdsArray.size();i++){
                try {
                    String iconFileName = finalExitAdsArray.get(i)+imageExtension;
                    NameEntry newAd = new NameEntry();
                    NameEntry selectedServerAd = serverAds.get(indexOfAd(serverAds,iconFileName));
                    Bitmap bitmap = downloadBitmap(imageBaseUrl+iconFileName, context);
                    String iconPath = saveBitmap(bitmap, iconFileName, context);
                    newAd.setLocalIconPath(iconPath);
                    newAd.setName(selectedServerAd.getName());
                    newAd.setIconLink(iconFileName);
                    newAd.setPlayStoreLink(selectedServerAd.getPlayStoreLink());
                    newAd.setVersionNumber(selectedServerAd.getVersionNumber());
                    mainExitAds.add(newAd);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(exitChanged){
                writeExitAds(mainExitAds);
            }

            // Always true in this branch, so the server numbers become the local numbers read on
            // the next run.
            if(numbersChanged){
                writeAppsNumbers(serverExitNumbers,serverMainNumbers,serverShareNumbers);
            }
        }
    }

    /**
     * Used when the new number list is longer than the old one. Existing slots are reused in order
     * and a blank NameEntry is appended for each position past the current size, and applyAdUpdate
     * fills every slot. For example, a list of 3 with 5 numbers gets positions 3 and 4 appended
     * before they are filled. The returned list is the same object that was passed in.
     */
    private ArrayList<NameEntry> appendAds(ArrayList<NameEntry> serverAds,
                                           ArrayList<String> adNames,
                                           ArrayList<NameEntry> mainExitAds,
                                           ArrayList<NameEntry> mainMainAds,
                                           ArrayList<NameEntry> mainShareAds,
                                           Context context,
                                           int adType){
        for (int i = 0; i < adNames.size(); i++) {
            NameEntry selectedMyAd;
            if(adType==0){
                if(i>=mainExitAds.size()){
                    NameEntry newAd = new NameEntry();
                    mainExitAds.add(newAd);
                    selectedMyAd = newAd;
                }else{
                    selectedMyAd = mainExitAds.get(i);
                }

            }else if(adType==1){
                if(i>=mainMainAds.size()){
                    NameEntry newAd = new NameEntry();
                    mainMainAds.add(newAd);
                    selectedMyAd = newAd;
                }else{
                    selectedMyAd = mainMainAds.get(i);
                }
            }else{
                if(i>=mainShareAds.size()){
                    NameEntry newAd = new NameEntry();
                    mainShareAds.add(newAd);
                    selectedMyAd  = newAd;
                }else{
                    selectedMyAd = mainShareAds.get(i);
                }
            }
            NameEntry selectedServerAd;
            String fileName =  String.valueOf(adNames.get(i))+imageExtension;
            selectedServerAd = serverAds.get(indexOfAd(serverAds,fileName));
            applyAdUpdate(selectedMyAd,selectedServerAd,fileName,context,adType);
        }
        if(adType==0){
            return mainExitAds;
        }else if(adType==1){
            return mainMainAds;
        }else{
            return mainShareAds;
        }

    }

    /**
     * Used when the new number list is shorter than the old one. Slots up to adNames.size() are
     * updated in place and the rest are removed. Removed slots are not marked as changed here;
     * syncAds has already set the flag because the number strings differed. If the list is already
     * shorter than adNames, the extra numbers are ignored.
     */
    private ArrayList<NameEntry> trimAds(ArrayList<NameEntry> serverAds,
                                         ArrayList<String> adNames,
                                         ArrayList<NameEntry> mainExitAds,
                                         ArrayList<NameEntry> mainMainAds,
                                         ArrayList<NameEntry> mainShareAds,
                                         Context context,
                                         int adType){
        if(adType==0){
            for (int i = 0; i < mainExitAds.size(); i++) {
                if(i<adNames.size()){
                    NameEntry selectedMyAd = mainExitAds.get(i);
                    String fileName =  String.valueOf(adNames.get(i))+imageExtension;
                    applyAdUpdate(selectedMyAd,serverAds.get(indexOfAd(serverAds,fileName)),fileName,context,adType);

                }else{
                    // After remove(i) the next slot moves into index i, so i is decremented and
                    // the same index is tested again. For example, a list of 5 with 3 numbers
                    // removes index 3 twice and ends with 3 slots.
                    mainExitAds.remove(i);
                    i--;
                }
            }
        }else if(adType==1){
            for (int i = 0; i < mainMainAds.size(); i++) {
                if(i<adNames.size()){
                    NameEntry selectedMyAd = mainMainAds.get(i);
                    String fileName =  String.valueOf(adNames.get(i))+imageExtension;
                    applyAdUpdate(selectedMyAd,serverAds.get(indexOfAd(serverAds,fileName)),fileName,context,adType);
                }else{
                    mainMainAds.remove(i);
                    i--;
                }
            }
        }else{
            for (int i = 0; i < mainShareAds.size(); i++) {
                if(i<adNames.size()){
                    NameEntry selectedMyAd = mainShareAds.get(i);
                    String fileName =  String.valueOf(adNames.get(i))+imageExtension;
                    applyAdUpdate(selectedMyAd,serverAds.get(indexOfAd(serverAds,fileName)),fileName,context,adType);
                }else{
                    mainShareAds.remove(i);
                    i--;
                }
            }
        }

        if(adType==0){
            return mainExitAds;
        }else if(adType==1){
            return mainMainAds;
        }else{
            return mainShareAds;
        }

    }

    /**
     * Writes shareAds.txt on a new thread in the same way writeMainAds does, under the key
     * "share_ads". The share callback fires in finally right after the thread is started, even for
     * an empty list.
     */
    private void writeShareAds(final ArrayList<NameEntry> mainShareAds) {
        try {
            if (mainShareAds != null && mainShareAds.size()!=0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject mainObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        String allAds = null;
                        try {
                            for (int i = 0; i < mainShareAds.size(); i++) {
                                NameEntry nameEntry = mainShareAds.get(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(keyAppName, nameEntry.getName());
                                jsonObject.put(keyIconLink, nameEntry.getIconLink());
                                jsonObject.put(keyPlayStoreLink, nameEntry.getPlayStoreLink());
                                jsonObject.put(keyLocalIconPath,nameEntry.getLocalIconPath());
                                jsonObject.put(keyVersionNumber, nameEntry.getVersionNumber());
                                jsonArray.put(i, jsonObject);
                            }
                            mainObject.put("share_ads", jsonArray);
                            allAds = mainObject.toString();
                            System.out.println("AAAA selected share ads data=" + allAds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream out = null;
                        if (allAds != null) {
                            try {
                                File fitxer = new File(shareAdsFile);
                                fitxer.getParentFile().mkdirs();
                                if (fitxer.exists()) {
                                    fitxer.delete();
                                }
                                out = new FileOutputStream(fitxer);
                                out.write(allAds.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Share Thread Finally");
            notifyListeners(listener,2);
        }
    }

    /**
     * Writes exitAds.txt on a new thread under the key "exit_ads". As with the other lists, the
     * exit callback fires in finally whether or not a file is written.
     */
    private void writeExitAds(final ArrayList<NameEntry> mainExitAds){
        try {
            if (mainExitAds != null && mainExitAds.size()!=0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject mainObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        String allAds = null;
                        try {
                            for (int i = 0; i < mainExitAds.size(); i++) {
                                NameEntry nameEntry = mainExitAds.get(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(keyAppName, nameEntry.getName());
                                jsonObject.put(keyIconLink, nameEntry.getIconLink());
                                jsonObject.put(keyPlayStoreLink, nameEntry.getPlayStoreLink());
                                jsonObject.put(keyLocalIconPath,nameEntry.getLocalIconPath());
                                jsonObject.put(keyVersionNumber, nameEntry.getVersionNumber());
                                jsonArray.put(i, jsonObject);
                            }
                            mainObject.put("exit_ads", jsonArray);
                            allAds = mainObject.toString();
                            System.out.println("AAAA selected exit ads data=" + allAds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream out = null;
                        if (allAds != null) {
                            try {
                                File fitxer = new File(exitAdsFile);
                                fitxer.getParentFile().mkdirs();
                                if (fitxer.exists()) {
                                    fitxer.delete();
                                }
                                out = new FileOutputStream(fitxer);
                                out.write(allAds.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Exit Thread Finally");
            notifyListeners(listener,0);

        }
    }

    /**
     * Reads version.number from either the cached catalogue or the server text. It returns 0 when
     * the text is empty, malformed or missing the field; for example, {"version":{"number":5},...}
     * gives 5.
     */
    private int parseServerVersion(String outp){
        int servernumber = 0;
        try
        {
            JSONObject sys = new JSONObject(outp);
            if(sys!=JSONObject.NULL)
            {
                JSONObject mainObject = sys.getJSONObject("version");
                servernumber =   mainObject.getInt("number");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return servernumber;
    }

    /**
     * Always returns a NameText. Its value is set only when the section for adType, "exit_ads" for
     * 0, "main_ads" for 1 and "share_ads" otherwise, exists and holds app_numbers; otherwise it is
     * left as NameText starts. The logic is the same as parseServerNumbers, since the file and the
     * server share one layout.
     */
    private NameText parseLocalNumbers(String outp, int adType){
        if(adType==0){
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("exit_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }else if(adType==1){
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("main_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }else{
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("share_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }

    }

    /**
     * Reads the server number document in the same way, returning a non-null NameText whose value
     * is unset when the section or key is missing.
     */
    private  NameText parseServerNumbers(String outp, int adType){
        if(adType==0){
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("exit_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }else if(adType==1){
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("main_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }else{
            NameText rawData = new NameText();
            try
            {
                JSONObject sys = new JSONObject(outp);
                if(sys!=JSONObject.NULL)
                {
                    JSONObject jsonObject = sys.getJSONObject("share_ads");
                    if(jsonObject!=JSONObject.NULL)
                    {
                        rawData.setValue(jsonObject.getString(keyAppNumbers));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return rawData;
        }

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and isConnected rules
     * out a network that is still connecting. Only the presence of a connection is checked, not
     * whether the server can be reached.
     */
    private boolean isOnline(Context mContext)
    {
        ConnectivityManager connectivity =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net_info = connectivity.getActiveNetworkInfo();
        if (net_info != null && net_info.isConnected())
        {
            return true;
        }
        return false;

    }

    /**
     * Searches the three lists in the order given and returns the version of the first entry whose
     * icon link equals name, or 0 if none matches. For example, if "7.webp" has version 2 in the
     * first list and 3 in the second, the result is 2.
     */
    public int findVersionByName(String name, ArrayList<NameEntry> list1,ArrayList<NameEntry> list2,ArrayList<NameEntry> list3) {
        for (int i = 0; i < list1.size(); i++) {
            NameEntry entry = list1.get(i);
            System.out.println("AAAA  exit name="+entry.getIconLink());
            System.out.println("AAAA  exit version="+entry.getVersionNumber());
            if (name.equals(entry.getIconLink())) {
                return entry.getVersionNumber();
            }
        }
        for (int i = 0; i < list2.size(); i++) {
            NameEntry entry = list2.get(i);
            System.out.println("AAAA  main name="+entry.getIconLink());
            System.out.println("AAAA  main version="+entry.getVersionNumber());
            if (name.equals(entry.getIconLink())) {
                return entry.getVersionNumber();
            }
        }
        for (int i = 0; i < list3.size(); i++) {
            NameEntry entry = list3.get(i);
            System.out.println("AAAA  share name="+entry.getIconLink());
            System.out.println("AAAA  share version="+entry.getVersionNumber());
            if (name.equals(entry.getIconLink())) {
                return entry.getVersionNumber();
            }
        }
        return 0;
    }


    /**
     * Lines are joined without separators, which suits the single-line JSON that the writers
     * produce. If a read error occurs, the partial text is discarded and "" is returned; a missing
     * file also gives "".
     */
    public String readAllAdsFile(){
        StringBuilder text = new StringBuilder();
        File file = new File(allAdsFile);
        if(file.exists()){
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0){
                    text.delete(0, text.length());
                }
            }
            finally
            {
                if(br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Returns the cached JSON for adType 0 (exit), 1 (main) or 2 (share). Any other value has no
     * file and gives "". It reads the same way as readAllAdsFile.
     */
    public String readAdsFile(int adType){
        StringBuilder text = new StringBuilder();
        File file = null;
        if(adType==0){
            file = new File(exitAdsFile);
        }else if(adType==1){
            file = new File(mainAdsFile);
        }else if(adType==2){
            file = new File(shareAdsFile);
        }
        if(file!=null && file.exists()){
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0){
                    text.delete(0, text.length());
                }
            }
            finally
            {
                if(br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    // checks whether the icon is already saved locally
    public boolean isImageCached(String name){
        // appsDirectory already ends in a separator, so the path has a doubled slash; File
        // normalizes it, and the result names the same file that saveBitmap writes.
        String fullPath = appsDirectory+"/"+name;
        File file = new File(fullPath);
        return file.exists();
    }

    /**
     * Reads the local number lists, giving "" for a missing or unreadable file, and "" makes
     * checkUpdates leave all three local values null.
     */
    public String readAppsNumbersFile(){
        StringBuilder text = new StringBuilder();
        File file = new File(appsNumbersFile);
        if(file.exists()){
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0){
                    text.delete(0, text.length());
                }
            }
            finally
            {
                if(br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }


    // server part
    private String fetchServerAdsJson() {
        // Makes a plain request to FrontActivity.allAppsUrl and joins the response lines. A status
        // of 400 or above makes getInputStream throw IOException, so errors and network failures
        // both give "", which checkUpdates treats as no catalogue.
        HttpURLConnection httpUrlConnection = null;
        InputStream iStream = null;
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL(FrontActivity.allAppsUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            iStream = new BufferedInputStream(httpUrlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));

            String chunk;
            while ((chunk = reader.readLine()) != null) {
                buffer.append(chunk);
            }

            // Returns from inside try; the finally block still disconnects and closes the stream
            // and reader before the value is returned.
            return buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
            if(buffer.length()>0){
                buffer.delete(0, buffer.length());
            }
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Same fetch for FrontActivity.selectedAppsUrl, the document holding the three number lists.
     * It returns "" on any IOException.
     */
    private  String fetchServerNumbersJson() {
        HttpURLConnection httpUrlConnection = null;
        InputStream iStream = null;
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL(FrontActivity.selectedAppsUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            iStream = new BufferedInputStream(httpUrlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(iStream));

            String chunk;
            while ((chunk = reader.readLine()) != null) {
                buffer.append(chunk);
            }

            return buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
            if(buffer.length()>0){
                buffer.delete(0, buffer.length());
            }
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }


    /**
     * Runs checkUpdates on this thread when start() is called; calling run() directly would do the
     * network work on the caller's thread instead. Any exception is printed, and the thread then
     * ends.
     */
    @Override
    public void run() {
        try {
            checkUpdates(appContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
