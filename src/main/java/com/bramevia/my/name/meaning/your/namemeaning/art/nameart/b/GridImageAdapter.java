/*
 * Shows a grid of name entries, each cell carrying the entry's name centred above a square image.
 * The image size is a fraction of the screen width, and `columnStyle` picks that fraction along
 * with a matching set of bundled drawables. The images come either from those drawables, chosen by
 * position, or from each entry's local icon path, as the existing comment below explains. Screen
 * metrics are read once in the constructor, and `getView` reuses recycled cells, so it sets each
 * cell's text, size and image on every call.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.b;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model.NameEntry;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {
    /**
     * Kept by reference rather than copied, so `getCount` and `getView` see the caller's current
     * list whenever the grid redraws.
     */
    ArrayList<NameEntry> items;
    Context context;
    /**
     * Only the values 0, 1 and 2 are handled; any other value sets the name text and leaves the
     * image view as inflated.
     */
    int columnStyle;

    /**
     * Filled once in the constructor and not refreshed, so later changes to the display size are
     * not reflected in cell sizes.
     */
    private final DisplayMetrics metrics;
    private Animation animation;

    public GridImageAdapter(Context context, ArrayList<NameEntry> items, int columnStyle) {
        this.context = context;
        this.items = items;
        this.columnStyle = columnStyle;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new animation is loaded on every call, so each cell gets its own instance instead of
        // sharing one.
        animation = AnimationUtils.loadAnimation(context, R.anim.rtilt);
        // A recycled view still holds the previous row's text and image, which is why everything
        // that varies by row is set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.grid_text);
        ImageView imageView = convertView.findViewById(R.id.grid_image);

        textView.setText(items.get(position).getName());
        textView.setGravity(Gravity.CENTER);
        if (columnStyle == 0) {


            // Only style 0 attaches the tilt animation to the image.
            imageView.setAnimation(animation);
            // Integer division truncates. For example, a 1080 px wide screen gives a 270 px square
            // here, 216 px in style 1 and 180 px in style 2.
            imageView.getLayoutParams().width = metrics.widthPixels / 4;
            imageView.getLayoutParams().height = metrics.widthPixels / 4;
            // Only the first entry's local icon path decides the mode. If it is null, the whole
            // list uses bundled drawables by position; otherwise every entry's path is parsed as a
            // URI.
            if (items.get(0).getLocalIconPath() == null) {
                // Positions 0 to 8 map to e1 to e9. A higher position gets no image call, so a
                // recycled cell keeps whatever image it had.
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e6);
                } else if (position == 6) {
                    imageView.setImageResource(R.drawable.e7);
                } else if (position == 7) {
                    imageView.setImageResource(R.drawable.e8);
                } else if (position == 8) {
                    imageView.setImageResource(R.drawable.e9);
                }
            } else {

                // If parsing or loading the URI throws, the stack trace is printed and the image
                // view keeps its current image.
                try {
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else if (columnStyle == 1) {

            imageView.getLayoutParams().height = metrics.widthPixels / 5;
            imageView.getLayoutParams().width = metrics.widthPixels / 5;

            // Positions 0 to 5 map to ll1 to ll6; later positions leave the image unchanged.
            if (items.get(0).getLocalIconPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ll1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ll2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ll3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ll4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ll5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ll6);
                }
            } else {

                try {
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else if (columnStyle == 2) {

            imageView.getLayoutParams().height = metrics.widthPixels / 6;
            imageView.getLayoutParams().width = metrics.widthPixels / 6;

            // Positions 0 to 5 map to ss1 to ss6; later positions leave the image unchanged.
            if (items.get(0).getLocalIconPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ss1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ss2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ss3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ss4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ss5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ss6);
                }
            } else {
                try {
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        return convertView;

    }


}
