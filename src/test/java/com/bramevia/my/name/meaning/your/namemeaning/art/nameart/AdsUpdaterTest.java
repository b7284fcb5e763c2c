/*
 * Robolectric tests that run AdsUpdater against a local HTTP server. The server returns the
 * catalogue for any path ending in "allapps.txt" and the numbers for every other path. serve
 * points FrontActivity's two URL fields at the server, and stop restores them and clears the ready
 * flags, so no test leaks state into the next. Each test sets catalogue and numbers, runs one or
 * more syncs, and then reads the cached JSON files through promoFile. The reports list records
 * which ready callbacks fired and in what order.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.grantStorageAndCamera;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.gridName;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.idle;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.promoFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.ads.AdsUpdater;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.callbacks.StateCallback;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.exit_adds.ExitAddsActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The promo sync against a promo server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUpdaterTest {
    private HttpServer server;
    /**
     * These fields are volatile because the server answers on its own thread, which reads them
     * after the test thread changes them between syncs.
     */
    private volatile String catalogue;
    private volatile String numbers;
    /**
     * The original URLs are kept when the test object is built so stop can put them back.
     */
    private final String allAppsUrl = FrontActivity.allAppsUrl;
    private final String selectedAppsUrl = FrontActivity.selectedAppsUrl;
    private final List<String> reports = new ArrayList<>();

    @Before
    public void serve() throws IOException {
        catalogue = read(new File("stubs/promo/allapps.txt"));
        numbers = read(new File("stubs/promo/selectedapps.txt"));
        // Port 0 lets the system pick a free port. The real port is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = (path.endsWith("allapps.txt") ? catalogue : numbers).getBytes(StandardCharsets.UTF_8);
                // The length is sent ahead of the body, which is the exact byte count of the UTF-8
                // text.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        FrontActivity.allAppsUrl = base + "allapps.txt";
        FrontActivity.selectedAppsUrl = base + "selectedapps.txt";
        grantStorageAndCamera();
    }

    @After
    public void stop() {
        server.stop(0);
        FrontActivity.allAppsUrl = allAppsUrl;
        FrontActivity.selectedAppsUrl = selectedAppsUrl;
        // The ready flags are static, so a ready state from one test would otherwise still be set
        // in the next.
        FrontActivity.exitAdsReady = false;
        FrontActivity.shareAdsReady = false;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * For example, numbers("1,2", "3", "4") gives
     * {"main_ads":{"app_numbers":"1,2"},"share_ads":{"app_numbers":"3"},"exit_ads":{"app_numbers":"4"}}.
     */
    private static String numbers(String main, String share, String exit) {
        return "{\"main_ads\":{\"app_numbers\":\"" + main + "\"},\"share_ads\":{\"app_numbers\":\"" + share
                + "\"},\"exit_ads\":{\"app_numbers\":\"" + exit + "\"}}";
    }

    /** A catalogue of twelve apps named prefix + number. */
    private static String catalogue(int version, String prefix) {
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // App i gets the bare number i as its icon link and test.app i as its store id. Every
            // app repeats the version that also appears at the top level.
            apps.append(i > 1 ? "," : "").append("{\"app_name\":\"").append(prefix).append(i)
                    .append("\",\"app_icon_link\":\"").append(i)
                    .append("\",\"app_play_store_link\":\"market://details?id=test.app").append(i)
                    .append("\",\"version_number\":").append(version).append("}");
        }
        return "{\"version\":{\"number\":" + version + "},\"all_ads\":[" + apps + "]}";
    }

    /**
     * Runs one sync on a thread of its own, as the front screen does, and waits for it and for the
     * threads it starts to write the files: they share the group of the thread that starts them.
     */
    private void sync() throws InterruptedException {
        // A fresh group each run means activeCount counts only this sync's threads.
        ThreadGroup group = new ThreadGroup("sync");
        Thread updater = new Thread(group, new AdsUpdater(RuntimeEnvironment.getApplication(), new StateCallback() {
            @Override
            public void onMainAdsReady() {
                reports.add("main");
            }

            @Override
            public void onShareAdsReady() {
                reports.add("share");
            }

            @Override
            public void onExitAdsReady() {
                reports.add("exit");
            }
        }));
        updater.start();
        updater.join();
        // activeCount is an estimate, so the loop polls every 10 ms until no thread in the group
        // is left running.
        while (group.activeCount() > 0) {
            Thread.sleep(10);
        }
    }

    /** The app names of a cached list. */
    private static List<String> names(String file, String key) throws Exception {
        JSONArray list = new JSONObject(read(promoFile(file))).getJSONArray(key);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("app_name"));
        }
        return names;
    }

    @Test
    public void syncFromTheFrontScreenRewritesTheCacheAndTheScreensReload() throws Exception {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        GridView grid = front.findViewById(R.id.gridView);
        // One deadline, five seconds from now, covers both wait loops below.
        long end = System.currentTimeMillis() + 5000;
        // Each idle lets the main looper run the grid update before the first cell is checked
        // again.
        while (!"Photo Collage Maker".equals(gridName(grid, 0)) && System.currentTimeMillis() < end) {
            idle(50);
        }

        assertEquals("Name Ringtones", gridName(grid, 5));
        // The numbers are written last.
        while (!promoFile("appsnumbers.txt").exists() && System.currentTimeMillis() < end) {
            idle(50);
        }
        for (String file : new String[]{"mainAds.txt", "shareAds.txt", "exitAds.txt", "appsnumbers.txt", "allapps.txt"}) {
            assertTrue(file, promoFile(file).exists());
        }
        assertTrue(FrontActivity.isShareAdsReady());
        assertTrue(FrontActivity.isExitAdsReady());
        // The exit screen is built only after the sync, so it reads the exit list the sync just
        // cached.
        GridView exitGrid = Robolectric.buildActivity(ExitAddsActivity.class).setup().get().findViewById(R.id.gridView);
        assertEquals("Location Tracker", gridName(exitGrid, 3));
    }

    @Test
    public void firstRunBuildsEveryListFromTheNumbersAndReportsEach() throws Exception {
        catalogue = catalogue(1, "App");
        numbers = numbers("1,2,3,4,5,6", "7,8,9,10,11,12", "9,8,7,6,5,4,3,2,1");
        sync();

        assertEquals(List.of("App1", "App2", "App3", "App4", "App5", "App6"), names("mainAds.txt", "main_ads"));
        assertEquals("App12", names("shareAds.txt", "share_ads").get(5));
        // The exit list keeps the order the numbers give, so app 9 comes first.
        assertEquals("App9", names("exitAds.txt", "exit_ads").get(0));
        assertEquals(List.of("main", "share", "exit"), reports);
        JSONObject entry = new JSONObject(read(promoFile("mainAds.txt"))).getJSONArray("main_ads").getJSONObject(0);
        // The catalogue gives the icon link as "1", and the cached entry holds it as "1.webp".
        assertEquals("1.webp", entry.getString("app_icon_link"));
        assertEquals("market://details?id=test.app1", entry.getString("app_play_store_link"));
        // The icon host cannot be reached here, so no local icon is recorded.
        assertEquals("", entry.getString("local_path_for_app_icon"));
        assertEquals(1, new JSONObject(read(promoFile("allapps.txt"))).getJSONObject("version").getInt("number"));
    }

    @Test
    public void laterRunsGrowShrinkOrUpdateEachList() throws Exception {
        catalogue = catalogue(1, "App");
        numbers = numbers("1,2,3,4,5,6", "7,8,9,10,11,12", "1,2,3,4,5,6,7,8,9");
        sync();

        // Main grows from six to seven apps, share shrinks to three, and exit keeps nine apps in
        // reverse order. Each kind of change must rewrite its list.
        numbers = numbers("1,2,3,4,5,6,7", "10,11,12", "9,8,7,6,5,4,3,2,1");
        sync();
        assertEquals("App7", names("mainAds.txt", "main_ads").get(6));
        assertEquals(List.of("App10", "App11", "App12"), names("shareAds.txt", "share_ads"));
        assertEquals(List.of("App9", "App8", "App7", "App6", "App5", "App4", "App3", "App2", "App1"),
                names("exitAds.txt", "exit_ads"));
    }

    @Test
    public void fewerMainNumbersAloneStillRewriteAndReportTheMainList() throws Exception {
        catalogue = catalogue(1, "App");
        numbers = numbers("1,2,3,4,5,6", "7,8,9,10,11,12", "1,2,3,4,5,6,7,8,9");
        sync();
        // Every icon is on disk and the slots kept match the catalogue: only the main count changes.
        for (int i = 1; i <= 12; i++) {
            TestSupport.write(promoFile("apps/" + i + ".webp"), "");
        }
        // Only the second sync's callbacks are checked.
        reports.clear();

        numbers = numbers("1,2,3", "7,8,9,10,11,12", "1,2,3,4,5,6,7,8,9");
        sync();
        assertEquals(List.of("App1", "App2", "App3"), names("mainAds.txt", "main_ads"));
        // Share and exit are unchanged, so only main is reported.
        assertEquals(List.of("main"), reports);
    }

    @Test
    public void theCatalogueIsReplacedOnlyByAHigherVersion() throws Exception {
        catalogue = catalogue(2, "App");
        // Syncing again at the same version 2 with renamed apps must leave the cached catalogue
        // identical and the lists built from it. Version 3 then replaces both.
        sync();
        File all = promoFile("allapps.txt");
        String first = read(all);

        catalogue = catalogue(2, "Renamed");
        sync();
        assertEquals(first, read(all));
        assertEquals("App1", names("mainAds.txt", "main_ads").get(0));

        catalogue = catalogue(3, "Renamed");
        sync();
        assertEquals("Renamed1", names("mainAds.txt", "main_ads").get(0));
        assertTrue(read(all).contains("Renamed12"));
    }

    @Test
    public void malformedOrEmptyResponsesWriteNoList() throws Exception {
        // A truncated numbers response must write no list and fire no callback.
        numbers = "{\"main_ads\":";
        sync();
        assertFalse(promoFile("mainAds.txt").exists());
        assertEquals(List.of(), reports);

        // A catalogue without apps leaves every list empty: nothing is written, each is still reported.
        catalogue = "{\"version\":{\"number\":5}}";
        numbers = numbers("1,2", "3", "4");
        sync();
        assertFalse(promoFile("mainAds.txt").exists());
        assertEquals(List.of("main", "share", "exit"), reports);
    }
}
