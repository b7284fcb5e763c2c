/*
 * Tests FrontActivity, the screen reached after the splash. Start opens MainActivity on the Enter
 * Name tab when storage and camera are granted; otherwise it shows a rationale dialog or sends the
 * user to the app settings. Its grid lists six promoted apps: built-in ones, or entries read from
 * a cached mainAds.txt when storage may be read. Back opens ExitAddsActivity for a result that
 * decides whether the front screen finishes. SplashScreenActivity's interstitial fields are shared
 * statics, so a test that changes them puts them back.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.awaitStarted;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.cachedList;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.grantStorageAndCamera;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.gridName;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.idle;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.promoFile;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.exit_adds.ExitAddsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    /**
     * Each test gets a fresh, fully set up screen with the started-activity queue emptied, so
     * later reads of that queue see only what the test itself triggered.
     */
    private FrontActivity front() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // onCreate asks for the permissions; that request is not what the tests look at.
        shadowOf(front).getNextStartedActivity();
        return front;
    }

    private Intent pressStart(FrontActivity front) {
        front.findViewById(R.id.start).performClick();
        // Start does not act at once, so the looper runs for 500 ms before the started intent is
        // read; null means nothing was started.
        idle(500);
        return shadowOf(front).getNextStartedActivity();
    }

    /** Taps a grid cell and returns the link the started ACTION_VIEW intent opens. */
    static String tap(Activity activity, GridView grid, int position) {
        // The cell view from the adapter is passed as the clicked view, so the click listener
        // receives a real cell for that position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void startWithPermissionsOpensMainOnEnterName() {
        grantStorageAndCamera();
        Intent main = pressStart(front());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Position 0 is the Enter Name tab.
        assertEquals(0, main.getIntExtra("position", -1));
    }

    @Test
    public void startOpensMainOnceWhenNoInterstitialIsDueAndNoneWasMade() {
        grantStorageAndCamera();
        // No interstitial loaded, none shown and the splash countdown finished: in this state
        // Start must open MainActivity exactly once, with no second start queued behind it.
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.interstitialShownCount = 0;
        SplashScreenActivity.countdownFinished = true;
        try {
            FrontActivity front = front();
            assertEquals(MainActivity.class.getName(), pressStart(front).getComponent().getClassName());
            assertNull(shadowOf(front).getNextStartedActivity());
        } finally {
            // countdownFinished is static, so it goes back to false even when an assertion fails,
            // and other tests never see it set.
            SplashScreenActivity.countdownFinished = false;
        }
    }

    @Test
    public void startWithoutPermissionsShowsTheDialogThatAsksAgain() {
        FrontActivity front = front();
        // With no permissions granted and a rationale due for CAMERA, Start shows the dialog and
        // starts nothing.
        shadowOf(front.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        // The request made in onCreate is kept to tell whether the dialog makes a new one: Not now
        // must not, and Continue must, with request code 0.
        ShadowActivity.PermissionsRequest onCreateRequest = shadowOf(front).getLastRequestedPermission();
        assertNull(pressStart(front));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow Name Meaning Art to Access Permissions",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        assertSame(onCreateRequest, shadowOf(front).getLastRequestedPermission());

        pressStart(front);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(onCreateRequest, shadowOf(front).getLastRequestedPermission());
        assertEquals(0, shadowOf(front).getLastRequestedPermission().requestCode);
    }

    @Test
    public void startWhenAndroidWillNotAskAgainOpensTheAppSettings() {
        // With no grant and no rationale due, the app treats Android as no longer asking. It opens
        // its own details settings page through a "package:" URI and shows a toast.
        FrontActivity front = front();
        Intent settings = pressStart(front);

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + front.getPackageName(), settings.getDataString());
        assertEquals("Click on Permissions and Allow Permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridShowsTheSixBuiltInAppsAndOpensTheirStoreLinks() {
        // Without storage permission, the grid falls back to the six built-in entries.
        FrontActivity front = front();
        GridView grid = front.findViewById(R.id.gridView);

        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Birthday Video Maker", gridName(grid, 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photovideo.maker", tap(front, grid, 5));
    }

    @Test
    public void gridReadsTheCachedListWithStoragePermissionOnly() throws Exception {
        // The cached file is written first, but without storage permission it is ignored and the
        // built-in name stays in cell 0.
        write(promoFile("mainAds.txt"), cachedList("main_ads", "Cached", 6));
        assertEquals("Birthday Video Maker", gridName((GridView) front().findViewById(R.id.gridView), 0));

        // Once storage is granted, a new front screen reads the cache: cell 5 must be "Cached6",
        // and cell 1 must open the market link of the second cached entry.
        grantStorageAndCamera();
        FrontActivity front = front();
        GridView grid = front.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Cached6", gridName(grid, 5));
        assertEquals("market://details?id=test.cached2", tap(front, grid, 1));
    }

    @Test
    public void cachedListThatIsShortOrMalformedKeepsWhatParsed() throws Exception {
        grantStorageAndCamera();
        // An entry without its local icon path still counts; the list ends where the array does.
        write(promoFile("mainAds.txt"), cachedList("main_ads", "Short", 3));
        assertEquals(3, ((GridView) front().findViewById(R.id.gridView)).getAdapter().getCount());

        // A JSON array that is cut off must give an empty grid, not the built-in six, so a parse
        // failure keeps only what parsed, which here is nothing.
        write(promoFile("mainAds.txt"), "{\"main_ads\": [");
        assertEquals(0, ((GridView) front().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesClosesBothAndNoOnlyItself() {
        FrontActivity front = front();
        // Back starts the exit screen for a result, with request code 10, instead of finishing.
        front.onBackPressed();
        ShadowActivity.IntentForResult forResult = shadowOf(front).getNextStartedActivityForResult();
        Intent exitIntent = forResult.intent;
        assertEquals(ExitAddsActivity.class.getName(), exitIntent.getComponent().getClassName());
        assertEquals(10, forResult.requestCode);

        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class, exitIntent).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);
        // With no cached exit list read, the exit screen shows nine built-in entries; the last
        // cell opens the ninth one's market link.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("market://details?id=com.example.sample.app9", tap(exit, grid, 8));
        // No cancels, and RESULT_CANCELED is then delivered by hand to the front screen, which
        // must stay open.
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        shadowOf(front).receiveResult(exitIntent, Activity.RESULT_CANCELED, null);
        assertFalse(front.isFinishing());

        // A new exit screen is built for Yes because the first one has finished. RESULT_OK must
        // make the front screen finish as well.
        exit = Robolectric.buildActivity(ExitAddsActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(front).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(front.isFinishing());
    }

    @Test
    public void exitScreenReadsTheCachedExitList() throws Exception {
        grantStorageAndCamera();
        // With storage granted, exitAds.txt replaces the built-in nine entries, and cell 8 must
        // open the ninth cached entry's link. The exit screen here is built without an intent.
        write(promoFile("exitAds.txt"), cachedList("exit_ads", "Exit", 9));
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);

        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("market://details?id=test.exit9", tap(exit, grid, 8));
    }
}
