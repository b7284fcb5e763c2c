/*
 * Robolectric tests for saving a name's art and for the screens that show, delete, share and set
 * the saved image as wallpaper. save() presses Save on the name meaning page and takes the file
 * path from the "temp" extra of the screen it starts. view() opens Delete on that file, with a
 * "from" extra naming the calling screen. CreationsFragment.filePaths is a static list that
 * several screens share, so the tests check it alongside the grid and the file on disk.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.CreationsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /** Saves the art of a name as the app does and returns the saved file. */
    static File save(String name) {
        TestSupport.forgetFileProviderRoots();
        NameMeaningPage page = NameMeaningPageTest.open(name);
        page.findViewById(R.id.btn_save).performClick();
        // The page passes the saved file's path to the next screen in the "temp" extra, so reading
        // the started intent gives the file without knowing the save folder.
        return new File(shadowOf(page).getNextStartedActivity().getStringExtra("temp"));
    }

    /**
     * Builds the view screen the way a caller does: "click_path" names the image and "from" names
     * the opener; the share test shows that "photoshare" hides the delete button.
     */
    static Delete view(File image, String from) {
        Intent intent = new Intent().putExtra("click_path", image.getAbsolutePath()).putExtra("from", from);
        return Robolectric.buildActivity(Delete.class, intent).setup().get();
    }

    @Test
    public void creationsShowsTheSavedImagesAndATapOpensTheViewScreen() {
        File first = save("Ann");
        File second = save("Bob");
        MainActivity main = MainActivityTest.open(1);
        GridView grid = main.findViewById(R.id.creations_grid);

        assertEquals(2, grid.getAdapter().getCount());
        // The assertion that follows expects position 1 to be the second save, so the grid must
        // list files in save order and a tap must hand that file's path to Delete.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Delete.class.getName(), view.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), view.getStringExtra("click_path"));
        // A tap from the grid must not send "photoshare", since that value hides the delete button
        // on the view screen.
        assertNotEquals("photoshare", view.getStringExtra("from"));

        // The list follows the folder each time the tab shows again.
        first.delete();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selecting the other tab and then Creations again makes the Creations tab show once more;
        // the adapter count and the static filePaths must both drop from 2 to 1.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, CreationsFragment.filePaths.size());
    }

    @Test
    public void deleteAsksAndYesRemovesTheImageAndReturnsToCreations() {
        File image = save("Ann");
        Delete view = view(image, "creations");

        // The first dialog is answered No, which must leave the file in place. A second dialog is
        // then opened for Yes, because getLatestDialog returns only the newest one.
        view.findViewById(R.id.delete_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(image.exists());

        view.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(!image.exists());
        assertTrue(!CreationsFragment.filePaths.contains(image.getAbsolutePath()));
        // After Yes, the screen starts MainActivity with position 1, the Creations tab, and
        // finishes itself.
        Intent main = shadowOf(view).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("position", -1));
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteOfAFileAlreadyGoneDoesNothing() {
        File image = save("Ann");
        Delete view = view(image, "creations");
        // The file is removed after the screen has opened, so Yes finds nothing to delete: the
        // dialog must stay showing and no activity may start.
        image.delete();

        view.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheContentUriAndWallpaperStoresThePathAndOpensTheChooser() {
        File image = save("Ann");
        Delete view = view(image, "photoshare");
        // Opened from "photoshare", the screen hides the delete button.
        assertEquals(View.GONE, view.findViewById(R.id.delete_image).getVisibility());

        // Share starts a chooser whose EXTRA_INTENT is the send intent. Its stream must be a
        // content URI under the "<package>.fileprovider" authority, and its bytes must match the
        // saved file.
        view.findViewById(R.id.share_img).performClick();
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(view.getPackageName() + ".fileprovider", stream.getAuthority());
        assertArrayEquals(TestSupport.bytes(image), TestSupport.readShared(view, stream));

        // The wallpaper button must store the path under "wallimage" in the default preferences
        // and start the live wallpaper chooser aimed at Wallpaper_Service. awaitStarted is used
        // because the start is expected to come after the click returns.
        view.findViewById(R.id.wall_image).performClick();
        Intent chooser = TestSupport.awaitStarted(view);
        assertEquals(image.getPath(), PreferenceManager.getDefaultSharedPreferences(view).getString("wallimage", null));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(new ComponentName(view.getPackageName(), Wallpaper_Service.class.getName()),
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // A device without a live wallpaper picker gets the error as a toast.
        shadowOf(view.getApplication()).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves fails, and the app
        // reports that as a toast. The loop polls for up to 5000 ms, idling 20 ms at a time,
        // because the toast appears after the click.
        view.findViewById(R.id.wall_image).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            TestSupport.idle(20);
        }
        assertEquals("Error getting wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
