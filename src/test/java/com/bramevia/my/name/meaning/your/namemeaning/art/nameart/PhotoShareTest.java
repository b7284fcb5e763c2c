/*
 * Robolectric tests of PhotoShare, the screen that shows a saved image and shares it. Each test
 * opens the screen with an image saved through CreationsTest. Its buttons are checked with no apps
 * installed, where they show toasts, and with packages added to the shadow PackageManager, where
 * they start share intents whose streams come from the app's content providers. The tests also
 * check the shortcuts to Delete and MainActivity, the shut-down of the share-list scheduler on
 * destroy, and a promo grid that reads the same cached shareAds.txt as the name form.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {

    private static PhotoShare open(File image) {
        // The image path goes under "temp", the extra that NameMeaningPage's save sets.
        return Robolectric.buildActivity(PhotoShare.class, new Intent().putExtra("temp", image.getAbsolutePath())).setup().get();
    }

    private static void install(PhotoShare share, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A package registered here makes the screen's installed-app checks see that app.
        shadowOf(share.getPackageManager()).installPackage(info);
    }

    private static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void showsTheSavedImageAndOffersItsShares() {
        File image = CreationsTest.save("Ann");
        PhotoShare share = open(image);
        assertTrue(((ImageView) share.findViewById(R.id.show_img)).getDrawable() instanceof BitmapDrawable);

        // With no packages installed, each app button only shows a toast.
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.more).performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        // The chooser wraps a send intent whose stream is a content URI from the ".fileprovider"
        // authority.
        Uri uri = stream((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(share.getPackageName() + ".fileprovider", uri.getAuthority());

        share.findViewById(R.id.card_img).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Delete.class.getName(), view.getComponent().getClassName());
        // Delete is told that it was opened from this screen, along with the file's path.
        assertEquals("photoshare", view.getStringExtra("from"));
        assertEquals(image.getAbsolutePath(), view.getStringExtra("click_path"));

        // Home's word is drawn over its image and lets the tap through.
        TestSupport.tapOver(share, share.findViewById(R.id.home));
        Intent home = shadowOf(share).getNextStartedActivity();
        // Home must start MainActivity at position 0 and finish this screen.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("position", -1));
        assertTrue(share.isFinishing());
    }

    @Test
    public void installedAppsGetTheImageThroughTheFileProviders() {
        PhotoShare share = open(CreationsTest.save("Ann"));
        install(share, "com.whatsapp");
        install(share, "com.facebook.katana");
        // A launcher entry is added so that a launch intent can be found for the Facebook package,
        // as well as the package itself.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana");
        ResolveInfo facebookMain = new ResolveInfo();
        facebookMain.activityInfo = new android.content.pm.ActivityInfo();
        facebookMain.activityInfo.packageName = "com.facebook.katana";
        facebookMain.activityInfo.name = "com.facebook.katana.Main";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(launcher, facebookMain);

        share.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        // The WhatsApp intent is aimed at the app's package.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(share.getPackageName() + ".fileprovider", stream(whatsapp).getAuthority());

        share.findViewById(R.id.facebook).performClick();
        // The newest start comes first: the chooser, then the app's own launch.
        Intent facebook = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The second intent taken is the launch of Facebook's own activity, which was started
        // before the chooser.
        assertEquals("com.facebook.katana", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
        // Facebook gets a URI from the other authority, ".provider_paths". Its bytes must equal
        // temp.jpg in the cache folder, so the image is copied there before sharing.
        assertEquals(share.getPackageName() + ".provider_paths", stream(facebook).getAuthority());
        assertArrayEquals(TestSupport.bytes(new File(share.getCacheDir(), "temp.jpg")), TestSupport.readShared(share, stream(facebook)));
    }

    @Test
    public void leavingTheScreenStopsItsShareListPolling() {
        ActivityController<PhotoShare> controller = Robolectric.buildActivity(PhotoShare.class,
                new Intent().putExtra("temp", CreationsTest.save("Ann").getAbsolutePath())).setup();
        // The scheduler is live once setup returns and must be shut down by destroy.
        assertFalse(controller.get().scheduler.isShutdown());
        controller.destroy();
        assertTrue(controller.get().scheduler.isShutdown());
    }

    @Test
    public void gridShowsTheShareListAndOpensStoreLinks() throws Exception {
        PhotoShare share = open(CreationsTest.save("Ann"));
        GridView grid = share.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        // Without a cache file, the grid shows six built-in apps, and the first links to the
        // wedding video maker's package.
        assertTrue(FrontActivityTest.tap(share, grid, 0).endsWith("wedding.video.maker.music.slideshow.editor"));

        TestSupport.grantStorageAndCamera();
        TestSupport.write(TestSupport.promoFile("shareAds.txt"), TestSupport.cachedList("share_ads", "Share", 6));
        // The screen is opened again so that it reads the file just written; position 2 is Share3,
        // which links to test.share3.
        share = open(CreationsTest.save("Bob"));
        grid = share.findViewById(R.id.gridView);
        assertEquals("market://details?id=test.share3", FrontActivityTest.tap(share, grid, 2));
    }
}
