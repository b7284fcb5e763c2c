/*
 * Shows an array of drawable resource ids as image cards, loads each one through Glide and
 * highlights one card. The selectedPosition field is the shared state. A tap on an image or a call
 * to setSelectedPosition changes it and then calls notifyDataSetChanged, so every visible row is
 * rebound and the accent background moves to the new item. Taps are reported through the optional
 * listener, together with the position that was highlighted before.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    public Context context;
    int[] images = new int[0];
    private LayoutInflater inflater;
    private final DisplayMetrics metrics;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    private int selectedPosition = 0;


    // data is passed into the constructor
    public ImageAdapter(Context context, int[] images) {

        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.context = context;
        // Cached for the view holder, which sizes every image from the screen dimensions.
        this.metrics = context.getResources().getDisplayMetrics();
    }

    // binds the image to the ImageView in each row and highlights the selected one
    @Override
    public void onBindViewHolder(@NonNull  ImageViewHolder holder,final int position) {

        final int imageposition= images[position];

        Glide.with(context).load(imageposition).into(holder.image);

        // The click handler is attached again on each bind, so its captured position stays current
        // after notifyDataSetChanged rebinds the row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position, selectedPosition);
                // The selection is updated after the listener runs, so the listener gets the item
                // highlighted until now as the previous position.
                selectedPosition = position;
                System.out.println("positio"+selectedPosition);
                notifyDataSetChanged();
            }
        });



        System.out.println("tttt  "+selectedPosition);
        System.out.println("tttt pppp  "+position);


        // Both branches set a colour because a recycled holder keeps whatever background it had
        // for its previous item.
        if(selectedPosition == position) {
            System.out.println("this is working  22222"+selectedPosition);
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));

        } else {
            System.out.println("this is working 333333"+selectedPosition);
            holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        }

    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.recycler_style, parent, false);
        return new ImageViewHolder(view);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return images.length;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // stores and recycles views as they are scrolled off screen
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CardView card;


        ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.recycler_image);
            card = itemView.findViewById(R.id.cardview_recycler);

            // Integer division: on a 1080 by 1920 screen each image is 154 by 240 pixels.
            image.getLayoutParams().width = metrics.widthPixels/7;
            image.getLayoutParams().height = metrics.heightPixels/8;
        }

    }

   /**
    * Moves the highlight without calling the listener.
    */
   public void setSelectedPosition(int position){

       System.out.println("jjjjjjjj      "+position);

       selectedPosition=position;
       // As after a tap, all rows are rebound so the old highlight is cleared.
       notifyDataSetChanged();

    }

    public interface OnItemClickListener {
        /**
         * previousPosition is the item highlighted before the tap; it equals position when the
         * highlighted item is tapped again.
         */
        void onItemClick(View view, int position, int previousPosition);
    }

}
