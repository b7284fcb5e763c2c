/*
 * Checks what the wallpaper engine paints when its surface is created, given the image path stored
 * under the "wallimage" preference. RecordingSurface acts as the SurfaceHolder. Its canvas records
 * the background color and the drawn bitmap and target rect instead of painting, and unlocking
 * notes that a frame was posted. drawWith stores the preference, starts the service and its engine
 * through Robolectric, hands over the surface and requires a posted frame. Each test then checks
 * the recorded calls.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {

    /** A surface that records what the engine draws on it. */
    static class RecordingSurface implements SurfaceHolder {
        final Rect frame = new Rect(0, 0, 480, 800);
        Bitmap drawnImage;
        Rect drawnInto;
        /**
         * Boxed so that null shows drawColor was never called; unboxing it then throws and fails
         * the test.
         */
        Integer background;
        boolean posted;

        /**
         * Backed by a real 480x800 bitmap that matches the frame, but the two overridden calls
         * only record their arguments and do not paint.
         */
        final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int color) {
                background = color;
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawnImage = bitmap;
                drawnInto = dst;
            }
        };

        @Override public Canvas lockCanvas() { return canvas; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted = true; }
        @Override public Rect getSurfaceFrame() { return frame; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas(Rect dirty) { return canvas; }
        @Override public Surface getSurface() { return null; }
    }

    private static RecordingSurface drawWith(String wallimage) {
        Wallpaper_Service service = Robolectric.setupService(Wallpaper_Service.class);
        // commit writes synchronously, so the engine created below already sees the value;
        // putString with null removes the key, which gives the no-preference case.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("wallimage", wallimage).commit();
        RecordingSurface surface = new RecordingSurface();
        service.onCreateEngine().onSurfaceCreated(surface);
        assertTrue(surface.posted);
        return surface;
    }

    @Test
    public void drawsTheStoredImageOverTheWholeSurface() {
        File image = CreationsTest.save("Ann");
        RecordingSurface surface = drawWith(image.getPath());

        assertTrue(surface.drawnImage.getWidth() > 0);
        // The target rect must be the whole 0,0,480,800 frame, so the image is stretched over the
        // full surface.
        assertEquals(surface.frame, surface.drawnInto);
    }

    @Test
    public void withNoOrAMissingImageTheSurfaceIsBlack() {
        // null covers an unset preference; the path covers a stored value whose file does not
        // exist.
        for (String wallimage : new String[]{null, "/no/such/image.png"}) {
            RecordingSurface surface = drawWith(wallimage);
            assertEquals(Color.BLACK, (int) surface.background);
            assertNull(surface.drawnImage);
        }
    }
}
