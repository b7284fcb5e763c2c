package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/**
 * Shared steps of the tests: letting the main looper and the app's threads run, granting the
 * permissions the front screen asks for, and writing the promo cache files.
 */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper for about this many milliseconds of real time. */
    static void idle(long millis) {
        // Runs on wall-clock time, because the app's own threads run on it. Each pass moves the
        // looper 20 ms and sleeps at least 10 ms, so the looper clock runs up to twice as fast as
        // real time. Even millis 0 makes one pass.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets animations that move views on each drawn frame (such as the drawer's) run to their end. */
    static void settle(Activity activity) {
        // Drawing the decor view steps the animations that move on each drawn frame. A 1 x 1
        // target is enough for that.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms each give 800 ms of looper time.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Idles until the activity has started another one, for at most ten seconds. */
    static Intent awaitStarted(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // Returns null when nothing starts within ten seconds. Callers that use the result
        // straight away then fail on null.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(20);
        }
        return next;
    }

    static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A file of the promo cache folder that AdsUpdater writes and the screens read. */
    static File promoFile(String name) {
        // Lives under the external storage root, so each test writes into its own storage folders.
        return new File(Environment.getExternalStorageDirectory(), ".BrameVia/" + name);
    }

    static void write(File file, String text) throws IOException {
        // Creates the folder on first use. FileWriter replaces any earlier contents.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** The app name shown in a cell of a promo grid. */
    static String gridName(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell on every call.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_text)).getText().toString();
    }

    /** A cached list file such as mainAds.txt, with count apps named prefix + 1, prefix + 2... */
    static String cachedList(String key, String prefix, int count) {
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"app_name\":\"").append(prefix).append(i)
                    .append("\",\"app_icon_link\":\"").append(i).append(".webp\",\"app_play_store_link\":\"market://details?id=test.")
                    .append(prefix.toLowerCase()).append(i).append("\",\"version_number\":1}");
        }
        return json.append("]}").toString();
    }

    /**
     * FileProvider keeps the roots it read, for the process; each test has storage folders of its
     * own, so the roots are read again.
     */
    static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field of FileProvider, reached by reflection. Clearing
            // the map makes the next lookup read the roots again.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the screen at the middle of the view, so the touch goes to whatever is drawn there. */
    static void tapOver(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        // Touches the decor view, not the view itself, so whatever is drawn on top receives the
        // touch.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click the touch posted before the caller checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a shared content URI back in full, as the app that receives the share would. */
    static byte[] readShared(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Thrown instead of ending the JVM while an ExitTrap is installed. */
    static class ExitCalled extends SecurityException {
        ExitCalled() {
            super("System.exit");
        }
    }

    /** Runs body with System.exit turned into ExitCalled. */
    @SuppressWarnings("removal")
    static void trappingExit(Runnable body) {
        // Kept so the finally block puts it back even when body throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Runtime.exit asks the manager first, so throwing here stops the JVM from ending.
                throw new ExitCalled();
            }
        });
        try {
            body.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
