/*
 * Each time the wallpaper surface is created, and each time the wallpaper becomes visible again,
 * the engine reads the stored path, decodes the image and paints one frame. Nothing is cached
 * between draws, so a new path saved in the preferences shows on the next draw.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper showing the image whose path Delete stored under the "wallimage" preference,
 * stretched over the whole surface. Without a readable image the surface stays black.
 */
public class Wallpaper_Service extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ImageEngine();
    }

    class ImageEngine extends Engine {

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        void draw(SurfaceHolder holder) {
            // A null path skips decoding, and decodeFile returns null for a file it cannot read,
            // so both cases reach the plain black frame below.
            String path = PreferenceManager.getDefaultSharedPreferences(Wallpaper_Service.this).getString("wallimage", null);
            Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface cannot be drawn on. Returning here also skips
            // the unlock, which is only valid for a canvas that was locked.
            if (canvas == null) {
                return;
            }
            try {
                // Clears the previous frame first, so the area behind an image with transparent
                // parts is black.
                canvas.drawColor(Color.BLACK);
                if (image != null) {
                    Rect frame = holder.getSurfaceFrame();
                    // A null source rectangle takes the whole bitmap and scales it to the frame
                    // without keeping its aspect ratio. For example, a 1000x500 image on a
                    // 1080x1920 surface is stretched about 1.08 times across and 3.84 times down.
                    canvas.drawBitmap(image, null, frame, null);
                }
            } finally {
                // This runs in finally so the locked canvas is always posted, even if drawing
                // throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
