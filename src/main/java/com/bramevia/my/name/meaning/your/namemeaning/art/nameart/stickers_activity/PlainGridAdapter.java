package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.common.enums.AdPlacement;
import com.bumptech.glide.Glide;

/**
 * Grid of one category's images with no ads among them. A tap hands the image's index, counted
 * from firstIndex, back to the fragment, which returns it as the picker's result.
 */
public class PlainGridAdapter extends RecyclerView.Adapter<PlainGridAdapter.ImageViewHolder> {
    private final StickerListFragment fragment;
    private final Integer[] images;
    /**
     * Added to each position: with firstIndex 3, tapping the second cell returns 4.
     */
    private final int firstIndex;

    /**
     * placement names the screen the grid is on; the sticker picker is the only one.
     */
    public PlainGridAdapter(StickerListFragment fragment, Integer[] images, AdPlacement placement, int firstIndex) {
        this.fragment = fragment;
        this.images = images;
        this.firstIndex = firstIndex;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_recycle, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        Glide.with(holder.image.getContext()).load(images[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time; the images array never changes here, so it stays
                // correct.
                fragment.returnSelection(firstIndex + position);
            }
        });
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_recycle);
            // Square cells a third of the screen wide, as in the 3-column grid.
            DisplayMetrics metrics = itemView.getResources().getDisplayMetrics();
            // Integer division: a 1080 px wide screen gives 360 px cells, and 1081 px gives 360
            // too, leaving the extra pixel unused.
            image.getLayoutParams().width = metrics.widthPixels / 3;
            image.getLayoutParams().height = metrics.widthPixels / 3;
        }
    }
}
