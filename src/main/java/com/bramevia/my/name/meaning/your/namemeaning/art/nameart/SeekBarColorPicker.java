/*
 * A seek bar used as a color picker. Progress from 0 to 1791 maps to a color along seven blended
 * segments, and the bar's track is painted with a gradient through the same eight colors; the
 * gradient is rebuilt whenever the bar's size changes. User drags report each new color to a
 * ColorChangeListener, and the start and end of each touch report the color and progress at that
 * moment.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

public class SeekBarColorPicker extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private ColorChangeListener colorListener;
    /**
     * Zero, which is transparent black, until the first touch or user change; only those update
     * it.
     */
    private int currentColor;

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSeekBar();
    }

    // Maps the progress along the gradient black, blue, green, cyan, red, magenta, yellow, white
    private int colorForProgress(int progress) {

        Log.d("progress", "progress: " + progress);

        // Each 256-step segment blends one color into the next, and k is the position within the
        // segment. Example: progress 600 falls in the 512 to 767 segment, so green is 255 and blue
        // is 600 % 256 = 88, giving (0, 255, 88).
        int k = 0;
        int _R = 0;
        int _G = 0;
        int _B = 0;
        int rgb = 0;

        if (progress < 256) {

            _B = progress;

        } else if (progress < 512) {

            k = progress % 256;
            _G = k;
            _B = 255 - k;

        } else if (progress < 768) {

            _G = 255;
            _B = progress % 256;

        } else if (progress < 1024) {

            k = progress % 256;
            _R = k;
            _G = 255 - k;
            _B = 255 - k;

        } else if (progress < 1280) {

            _R = 255;
            _B = progress % 256;

        } else if (progress < 1536) {

            k = progress % 256;
            _R = 255;
            _G = k;
            _B = 255 - k;

        } else if (progress < 1792) {

            _R = 255;
            _G = 255;
            _B = progress % 256;
        }

        rgb = Color.argb(255, _R, _G, _B);
        return rgb;
    }


    private void setupSeekBar() {
        // 1791 = 7 × 256 - 1, so each of the seven segments gets 256 steps.
        setMax(1791);
        setOnSeekBarChangeListener(this);
    }

    private void updateGradient(int width, int height) {
        // A corner radius of half the height rounds the track ends fully; integer division drops
        // any half pixel.
        float radius = (height / 2);
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(
                new float[]{radius, radius, radius,
                        radius, radius, radius, radius, radius}, null, null));
        // With null positions the eight colors are evenly spaced, so the seven gradient intervals
        // line up with the seven progress segments.
        LinearGradient lg = new LinearGradient(0, 0, width, 0, new int[]
                {Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE},
                null, Shader.TileMode.CLAMP);
        shape.getPaint().setShader(lg);
        setProgressDrawable(shape);
    }

    public int getCurrentColor() {
        return this.currentColor;
    }

    /**
     * Calls to setProgress from code are ignored here, so currentColor follows only the user.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.currentColor = colorForProgress(progress);
            if (this.colorListener != null)
                this.colorListener.onColorChanged(this.currentColor, progress);
        }
    }

    /**
     * The progress at the latest start or stop of a drag, passed to those callbacks.
     */
    int lastProgress;

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient(w, h);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.lastProgress = seekBar.getProgress();
        this.currentColor = colorForProgress(seekBar.getProgress());
        if (this.colorListener != null) {
            this.colorListener.onColorSelectionStart(this.currentColor, this.lastProgress);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.lastProgress = seekBar.getProgress();
        this.currentColor = colorForProgress(seekBar.getProgress());
        if (this.colorListener != null) {
            this.colorListener.onColorSelectionStop(this.currentColor, this.lastProgress);
        }
    }

    public void setOnSeekBarColorChangedListener(ColorChangeListener listener) {
        this.colorListener = listener;
    }

    /**
     * All three callbacks receive the color together with the raw progress that produced it.
     */
    public interface ColorChangeListener {
        public void onColorChanged(int color, int progress);

        public void onColorSelectionStart(int color, int progress);

        public void onColorSelectionStop(int color, int progress);
    }
}
