/*
 * Grid adapter that shows each StickerItem as a square cell, with its image loaded by Glide and an
 * optional name label. The mode string decides whether the label is shown. The column count sets
 * each cell's side to the screen width divided by the number of columns. setItems swaps in a
 * copied list, so the list given to the constructor is left as it was and can be filtered again
 * later.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
    private Activity activity;
    int columns;
    DisplayMetrics metrics;
    private ArrayList<StickerItem> items ;
    String mode;
    public StickerAdapter(ArrayList<StickerItem> items, Activity activity, String mode, int columns)
    {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
        this.columns = columns;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only factory here and it makes only
        // ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);

    }

    /**
     * Copies filteredList into a fresh list and redraws all rows, so later changes to the caller's
     * list are not seen.
     */
    public void setItems(List<StickerItem> filteredList) {
        this.items = new ArrayList<>();
        this.items.addAll(filteredList);
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        RelativeLayout container;
        CardView card;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivSmallThemeImage2);
            name = view.findViewById(R.id.tvSmallThemeName2);
            container = view.findViewById(R.id.gll2);
            card = view.findViewById(R.id.card_view2);
        }
    }


    public void bindItem(final ItemViewHolder holder, int position) {
        holder.name.setTextColor(activity.getResources().getColor(R.color.black));
        holder.name.setText(items.get(position).getName());
        // This later setTextColor call is the one that takes effect, replacing the color set two
        // lines above.
        holder.name.setTextColor(Color.parseColor("#ffffff"));

        // Mode values other than "visible" and "gone" leave the label's visibility as the layout
        // or a previous bind of this recycled holder left it.
        if(mode.equals("visible")) {
            holder.name.setVisibility(View.VISIBLE);


        }

        if(mode.equals("gone"))
        {
            holder.name.setVisibility(View.GONE);
            holder.image.setPadding(5,0,5,0);
            holder.container.setPadding(5,5,5,5);

        }

        metrics = activity.getResources().getDisplayMetrics();
        // The cell side is widthPixels / columns with integer division, so a 1080 px screen with 3
        // columns gives 360 px for both width and height.
        holder.container.getLayoutParams().width = metrics.widthPixels/columns;
        holder.container.getLayoutParams().height = metrics.widthPixels/columns;


        Glide.with(activity)
                .load(items.get(position).getImageRes())
                .into(holder.image);


    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small_theme2, parent, false);
        return new ItemViewHolder(itemView);
    }

}
