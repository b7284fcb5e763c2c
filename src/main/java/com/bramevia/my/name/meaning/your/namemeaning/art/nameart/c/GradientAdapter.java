/*
 * Shows an array of drawable resource IDs as tappable thumbnails whose size is derived from the
 * screen width. A tap calls the listener with the position, records the new and previous
 * selection, and rebinds every row. The selected card gets the accent background and all others
 * are transparent. A one-shot flag on `NameMeaningPage` can suppress that accent for a single
 * bind. Nothing is selected until a tap or a call to `setSelectedIndex`.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.NameMeaningPage;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;

public class GradientAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten by the constructor with the caller's array, which is held by reference.
     */
    int[] gradients = new int[]{};
    private Context context;
    private LayoutInflater inflater;
    private GradientClickListener listener;
    /**
     * -1 means no selection, so every card is drawn transparent.
     */
    private int selectedIndex = -1;
    private int previousIndex = -1;
    private final DisplayMetrics metrics;


    public GradientAdapter(Context context, int[] gradients) {

        inflater = LayoutInflater.from(context);
        this.gradients = gradients;
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
    }


    @Override
    public int getItemCount() {
        return gradients.length;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradientHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindGradientHolder((GradientViewHolder) holder, position);

    }

    public class GradientViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CardView card;

        public GradientViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.recycler_gradient_image);
            card = itemView.findViewById(R.id.cardview_recycler_gradient);
            // Width is one seventh of the screen and height one fifth. For example, 1080 px gives
            // 154 by 216 px after integer division.
            image.getLayoutParams().width = metrics.widthPixels / 7;
            image.getLayoutParams().height = metrics.widthPixels / 5;

        }
    }

    public void setGradientListener(GradientClickListener listener) {
        this.listener = listener;
    }


    public void bindGradientHolder(final GradientViewHolder holder, final int position) {
        // Each entry is a resource ID that is set directly on the image view.
        holder.image.setImageResource(gradients[position]);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection fields change and receives only the
                // tapped position.
                if (listener != null) listener.onItemClick(v, position);
                previousIndex = selectedIndex;
                selectedIndex = position;
                System.out.println("ppppppppppp        " + selectedIndex);
                System.out.println("ppppppppppp     1111111   " + previousIndex);

                notifyDataSetChanged();
            }
        });

        // When nothing is selected, every card is set transparent so recycled holders lose any old
        // accent.
        if (selectedIndex != -1) {
            if (selectedIndex == position) {
                System.out.println("ppppppppppp        " + selectedIndex);
                // When the shared flag NameMeaningPage.backgroundPicked is 88, the selected card is
                // drawn without an accent once and the flag is reset to 0, so only the next bind of
                // the selected row is affected.
                if (NameMeaningPage.backgroundPicked==88){
                    holder.card.setCardBackgroundColor(Color.TRANSPARENT);
                    System.out.println("addddddddddd ");
                    NameMeaningPage.backgroundPicked=0;
                }
                else {
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                }
            } else {

                System.out.println("ppppppppppp        " + selectedIndex);
                holder.card.setCardBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            holder.card.setCardBackgroundColor(Color.TRANSPARENT);

        }


    }

    public interface GradientClickListener {
        void onItemClick(View v, int position);
    }


    public GradientViewHolder createGradientHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gradient_recycler_item, parent, false);
        GradientViewHolder viewHolder = new GradientViewHolder(view);
        return viewHolder;
    }

    /**
     * Passing -1 clears the highlight on the next bind; `previousIndex` is left unchanged.
     */
    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

}
