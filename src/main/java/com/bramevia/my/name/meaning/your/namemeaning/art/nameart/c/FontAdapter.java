/*
 * Lists a fixed set of typefaces loaded from app assets in a RecyclerView, labelling each row
 * "FontN" and drawing that label in its own typeface. Tapping a label calls the registered
 * listener, then moves the selection and rebinds every row. The selected row gets the highlighted
 * background and white text, and the others get the plain background and black text.
 * `setFontListener` must be called before taps if callbacks are wanted, and `setSelectedIndex`
 * lets outside code move the highlight without calling the listener.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Static and replaced by every constructor call, so all readers share the array built by the
     * most recently constructed adapter. Its index matches the row position.
     */
    public static Typeface[] fontTypefaces;
    private Context context;
    private LayoutInflater inflater;
    private FontClickListener listener;
    /**
     * Starts at 0, so the first font is highlighted before any tap.
     */
    int selectedIndex = 0;
    /**
     * Stays -1 until the first tap.
     */
    private int previousIndex = -1;

    public FontAdapter(Context context){

        inflater = LayoutInflater.from(context);
        this.context = context;
        // Array order fixes which typeface each row shows; for example, position 0, labelled
        // "Font1", uses font4.ttf.
        fontTypefaces = new Typeface[]{
                Typeface.createFromAsset(context.getAssets(), "fonts/font4.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f1.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f12.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f3.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f6.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/font39.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/font100.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f5.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f9.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f15.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f18.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f19.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f23.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f26.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f27.ttf"),
                Typeface.createFromAsset(context.getAssets(), "fonts/f29.ttf")
        };

    }


    @Override
    public int getItemCount() {
        System.out.println("len " + fontTypefaces.length);
        return fontTypefaces.length;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only `FontViewHolder` instances are created, which is what makes the cast in
        // `onBindViewHolder` hold.
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindFontHolder((FontViewHolder) holder, position);

    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        RelativeLayout card;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_font);
            card = itemView.findViewById(R.id.font_cards);

        }
    }

    public void setFontListener(FontClickListener listener) {
        this.listener = listener;
    }


    public void bindFontHolder(final FontViewHolder holder, final int position) {

        System.out.println("hjhj" + position);
        // Labels are 1-based: position 0 shows "Font1".
        holder.label.setText("Font"+(position+1));
        holder.label.setTypeface(fontTypefaces[position]);

        // A new click listener is set on each bind and captures the position bound at that time.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees `previousIndex` as it was before this tap. Starting from
                // selection 0, taps on 3 and then 5 deliver (3, -1) and then (5, 0).
                if (listener != null) listener.onItemClick(v, position, previousIndex);
                previousIndex = selectedIndex;
                selectedIndex = position;

                // Rebinding every row clears the old highlight and draws the new one.
                notifyDataSetChanged();
            }
        });

        if (selectedIndex == position) {
            System.out.println("this is working" + selectedIndex);
            holder.card.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fonts_bg2));
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.card.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.font_styles_background));
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
        }

    }

    public interface FontClickListener {
        void onItemClick(View v, int position, int previousIndex);
    }


    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fonts_recycler_style, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(view);
        return viewHolder;
    }

    /**
     * Leaves `previousIndex` untouched and does not call the listener.
     */
    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

}
