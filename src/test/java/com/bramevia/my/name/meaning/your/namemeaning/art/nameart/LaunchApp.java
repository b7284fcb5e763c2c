package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: the launcher activity first, then, as Android
 * would, each activity that the shown one starts. Every screen's visible texts are printed and a
 * PNG of it is written to target/screens/. Run on its own:
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Settings (system properties):
 *   nameart.promo  base URL of the promo server stand-in (stubs/promo served on loopback)
 *   nameart.name   a name to go on with: Start, Main, "Enter Name", the name meaning page, its
 *                  sticker picker, Save, the photo share screen and the view screen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * Relative to the working directory that the test runs in.
     */
    private final File screens = new File("target/screens");
    /**
     * Goes in front of every file name, so the pictures sort in the order the screens were shown.
     */
    private int screenCount;

    @Test
    public void start() throws Exception {
        String promo = System.getProperty("nameart.promo");
        // The file names are added straight to the base, so nameart.promo must end with "/".
        if (promo != null) {
            FrontActivity.allAppsUrl = promo + "allapps.txt";
            FrontActivity.selectedAppsUrl = promo + "selectedapps.txt";
        }
        Application app = RuntimeEnvironment.getApplication();
        // The user allows storage and camera when Android asks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Made before the first picture is written.
        screens.mkdirs();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        String last = "";
        Intent next;
        // The splash starts the next screen when its countdown ends. Until then the looper runs
        // and the progress is read.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            idle(20);
            String progress = ((TextView) splash.findViewById(R.id.progress_status)).getText().toString();
            // Prints each change only, and only at "1 %" and at tens such as "10 %" or "100 %".
            if (!progress.equals(last) && (progress.equals("1 %") || progress.endsWith("0 %"))) {
                System.out.println("  splash: " + progress);
                // One picture of the splash halfway.
                if (progress.equals("50 %")) {
                    show(splash);
                }
            }
            last = progress;
        }
        Activity front = open(next);
        if (promo != null) {
            // The promo sync runs on its own thread; the grid reloads when it reports.
            idle(3000);
            show(front);
        }
        String name = System.getProperty("nameart.name");
        // Without a name the run stops at the front screen.
        if (name == null) {
            return;
        }
        front.findViewById(R.id.start).performClick();
        // The start click needs main looper time, as in the front screen tests.
        idle(500);
        Activity main = open(shadowOf(front).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.et_name)).setText(name);
        main.findViewById(R.id.btn_submit).performClick();
        Activity page = open(shadowOf(main).getNextStartedActivity());
        // The sticker picker opens from "more stickers". The page stays open, so Save is pressed
        // on it next.
        page.findViewById(R.id.btn_sticker).performClick();
        page.findViewById(R.id.more_stickers).performClick();
        open(shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.btn_save).performClick();
        Activity share = open(shadowOf(page).getNextStartedActivity());
        share.findViewById(R.id.card_img).performClick();
        open(shadowOf(share).getNextStartedActivity());
    }

    private Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so every intent opened here must name one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Gives the new screen time to lay out and run what it posted before its picture is taken.
        idle(300);
        show(controller.get());
        return controller.get();
    }

    /** Lets the main looper run what is due, with real time passing for the app's threads. */
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor moves the looper's clock 20 ms. The sleep lets the app's own threads run in
            // real time. The loop runs at least once, even for 0 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        String file = String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName());
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + texts);
        // The root must be laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, file))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collectTexts(View view, StringBuilder texts) {
        // Views that are invisible or gone are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " / " so each text prints on one line.
            texts.append("\n  | ").append(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
