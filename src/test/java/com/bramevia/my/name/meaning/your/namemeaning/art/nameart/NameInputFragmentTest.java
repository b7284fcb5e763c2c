/*
 * Robolectric tests of the name form that MainActivity opens at position 0. They cover how the
 * submit button checks the name and starts NameMeaningPage, and how the Done key and a pause and
 * resume reset the keyboard and the field. They also cover the share-app grid, filled from
 * built-in entries or from a cached shareAds.txt, and the form's scheduled polling, which reloads
 * that grid once FrontActivity.shareAdsReady is set. That static flag is shared by all tests in
 * the class, so it is reset after each one.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.cachedList;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.grantStorageAndCamera;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.gridName;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.idle;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.promoFile;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.NameInputFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class NameInputFragmentTest {

    @After
    public void clearSyncFlag() {
        // The sync test sets this static to true; without the reset, it would carry into whichever
        // test runs next.
        FrontActivity.shareAdsReady = false;
    }

    /**
     * Returns the activity the click started, or null when the input was refused.
     * getNextStartedActivity takes the intent off the queue, so each call sees only its own
     * launch.
     */
    private static Intent submit(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.et_name)).setText(name);
        main.findViewById(R.id.btn_submit).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void lettersAndSpacesOpenTheMeaningPageOtherInputToasts() {
        MainActivity main = MainActivityTest.open(0);

        // Letters with an inner space pass, and the typed text goes on unchanged under the
        // "result" extra.
        Intent page = submit(main, "Pri ya");
        assertEquals(NameMeaningPage.class.getName(), page.getComponent().getClassName());
        assertEquals("Pri ya", page.getStringExtra("result"));

        assertNull(submit(main, ""));
        assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast());
        assertNull(submit(main, "123"));
        assertEquals("Please enter only text", ShadowToast.getTextOfLatestToast());
        // This 22-character input also has a hyphen, yet the expected toast is the length one.
        assertNull(submit(main, "abcdefghij-klmnopqrstu"));
        assertEquals("Please enter only 20 letters", ShadowToast.getTextOfLatestToast());
        // Clearing the last toast lets the next check prove that a short input with a hyphen is
        // refused with no toast at all.
        ShadowToast.reset();
        assertNull(submit(main, "ab-c"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneHidesTheKeyboardAndTheFieldIsEmptyOnReturn() {
        // A controller is kept, not only the activity, so the test can pause and resume it below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("position", 0)).setup();
        EditText field = controller.get().findViewById(R.id.et_name);
        InputMethodManager keyboard = (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that its hiding on Done can be seen.
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        field.setText("Priya");
        // Leaving and coming back to the screen must empty the field that was typed into.
        controller.pause().resume();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void shareGridShowsBuiltInAppsOrTheCacheAndOpensStoreLinks() throws Exception {
        MainActivity main = MainActivityTest.open(0);
        GridView grid = main.findViewById(R.id.gridView);
        // With no cache file, six built-in entries are shown; the tap on the sixth must open a
        // link ending in its package name.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Wedding Video Maker", gridName(grid, 0));
        assertTrue(FrontActivityTest.tap(main, grid, 5).endsWith("cell_phone_location_tracker"));

        grantStorageAndCamera();
        write(promoFile("shareAds.txt"), cachedList("share_ads", "Share", 6));
        // The screen is opened again because the cache is read when the form is built.
        main = MainActivityTest.open(0);
        grid = main.findViewById(R.id.gridView);
        assertEquals("Share1", gridName(grid, 0));
        assertEquals("market://details?id=test.share6", FrontActivityTest.tap(main, grid, 5));
    }

    /**
     * Reads the form's private "scheduler" field by reflection, so renaming that field breaks
     * these tests.
     */
    private static ScheduledExecutorService polling(Fragment form) throws Exception {
        Field scheduler = NameInputFragment.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        return (ScheduledExecutorService) scheduler.get(form);
    }

    @Test
    public void eachViewOfTheFormStopsItsPollingWhenItGoes() throws Exception {
        MainActivity main = MainActivityTest.open(0);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment form = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof NameInputFragment) {
                form = fragment;
            }
        }
        ScheduledExecutorService first = polling(form);

        // Detaching destroys the form's view and attaching builds a new one; commitNow runs each
        // step at once.
        fragments.beginTransaction().detach(form).commitNow();
        fragments.beginTransaction().attach(form).commitNow();
        // The old view's executor must be shut down, and the new view must have started a live one
        // of its own.
        assertTrue(first.isShutdown());
        assertFalse(polling(form).isShutdown());
    }

    @Test
    public void shareGridReloadsWhenTheSyncReportsTheShareList() throws Exception {
        // The permissions are granted before the open, yet with no file written yet the grid still
        // shows the built-in entries.
        grantStorageAndCamera();
        MainActivity main = MainActivityTest.open(0);
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals("Wedding Video Maker", gridName(grid, 0));

        write(promoFile("shareAds.txt"), cachedList("share_ads", "Synced", 6));
        // The flag tells the form's polling that a new list is on disk.
        FrontActivity.shareAdsReady = true;
        // idle sleeps in real time between looper steps, so the polling thread gets three seconds
        // to see the flag and post the reload.
        idle(3000);
        assertEquals("Synced1", gridName((GridView) main.findViewById(R.id.gridView), 0));
    }
}
