/*
 * Shows an array of drawable resource IDs as sticker thumbnails in a RecyclerView, loading each
 * one through Glide. A tap calls the listener with the position, marks that row selected and
 * rebinds every row. The selected row shows the apply mark overlay and an accent card, and the
 * others show a transparent overlay and card. There is no setter for the selection, so it changes
 * only through taps.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter {
    int[] stickers = new int[]{};
    private Context context;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first sticker is shown selected before any tap.
     */
    int selectedIndex;


    private StickerClickListener listener;

    public StickerAdapter(Context context, int[] stickers) {

        inflater = LayoutInflater.from(context);
        this.stickers = stickers;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return stickers.length;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindStickerHolder((StickerViewHolder) holder, position);

    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView image,selectedImage;
        CardView card;

        public StickerViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.sticker_image);
            selectedImage=itemView.findViewById(R.id.selected_sticker);
            card = itemView.findViewById(R.id.cardview1);

        }
    }

    public void setStickerListener(StickerClickListener listener) {
        this.listener = listener;
    }


    public void bindStickerHolder(final StickerViewHolder holder, final int position) {
        // Glide loads the resource ID into the image view, and loading into the same view again
        // replaces the earlier request when a holder is recycled.
        Glide.with(context)
                .load(stickers[position])
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection changes, then every row is rebound to
                // move the mark.
                if (listener != null) listener.onItemClick(v, position);
                selectedIndex=position;
                notifyDataSetChanged();
            }
        });

        // Both branches set the overlay and the card, so a recycled holder never keeps a stale
        // selection mark.
        if (selectedIndex==position){

            holder.selectedImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.apply));
            holder.card.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
        else {
            holder.selectedImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
            holder.card.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public interface StickerClickListener {
        void onItemClick(View v, int position);
    }


    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View stickerView = inflater.inflate(R.layout.sticker_recycler_style, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(stickerView);
        return viewHolder;
    }

}
