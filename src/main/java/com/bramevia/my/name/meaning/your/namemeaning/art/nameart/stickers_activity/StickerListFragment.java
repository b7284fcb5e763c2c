/*
 * Builds one page of the sticker picker as a three-column grid for the category number taken from
 * the "position" argument. Page 0 lists every sticker from StickerData in a StickerAdapter. It has
 * a search field that filters by name, and matchedIndices maps each visible row back to its index
 * in the full list. Other pages show that category's image ids, with native ads spliced in every
 * adInterval cells when SplashScreenActivity has ads loaded, and otherwise use a PlainGridAdapter.
 * A tap on a sticker puts the category name and the sticker index into a RESULT_OK intent and
 * finishes the host activity.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.AdViewHolder;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.NameMeaningPage;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.SplashScreenActivity;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.StickerData;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.common.enums.AdPlacement;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerListFragment extends Fragment {

    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Static, set only by the page 0 fragment, so it points at the page 0 search field that the
     * activity depends on.
     */
    static public EditText searchField;
    PlainGridAdapter plainAdapter;
    private StickerAdapter stickerAdapter;
    StickerItem currentItem;
    private List<StickerItem> allItems;
    String itemName;
    /**
     * Spacing of ad cells in the mixed grid: after populateItems, ads sit at positions 6, 13, 20
     * and so on, each one after six stickers, which is two full rows of three.
     */
    public static int adInterval = 7;
    private int category;
    /**
     * Maps a row position in the page 0 adapter to that sticker's index in allItems and
     * StickerData; filterItems rebuilds it.
     */
    ArrayList<Integer> matchedIndices;
    DisplayMetrics metrics;
    private StickerGridAdapter mixedAdapter;
    Integer[] imageIds;
    /**
     * Contents of the mixed grid in display order: Integer entries for stickers and ad objects for
     * ad cells.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Kept parallel to displayItems, holding the imageIds index for each sticker cell and a filler
     * 0 for each ad cell.
     */
    private List<Object> displayIndices = new ArrayList<>();
    /**
     * Set by setupAdapter to the count of loaded native ads and used as the bound when one is
     * picked at random.
     */
    int imageCount = 0;


    public StickerListFragment() {
        // Starts empty; onCreateView fills it with 0..n-1, so a tap before any search maps row i
        // to sticker i.
        matchedIndices = new ArrayList<>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.all_fragment, container, false);
        metrics = getResources().getDisplayMetrics();
        Bundle bundle = getArguments();
        // Without arguments, category stays 0 and the page acts as the searchable all-stickers
        // page.
        if (bundle != null) category = bundle.getInt("position", 0);

        emptyText = view.findViewById(R.id.emptytext);
        recyclerView = view.findViewById(R.id.recyclerview_stickers);
        // Default grid; the ad branch of setupAdapter later replaces it with one whose span lookup
        // widens ad cells.
        recyclerView.setLayoutManager ( new GridLayoutManager( getContext (),3 ) );

        allItems = new ArrayList<>();
        // Index i pairs the two StickerData arrays, so they need the same length and matching
        // order.
        for (int i = 0; i < StickerData.stickerNames.length; i++) {
            allItems.add(new StickerItem(StickerData.stickerImages[i], StickerData.stickerNames[i]));
                matchedIndices.add(i);
        }
        if ( category == 0 ) {
            searchField = view.findViewById(R.id.searchview_stickers);
            searchField.setVisibility(View.VISIBLE);
            // The cast works because allItems was just created as an ArrayList; "gone" hides the
            // name labels and 3 sets the cell size for three columns.
            stickerAdapter = new StickerAdapter((ArrayList<StickerItem>) allItems, getActivity(), "gone", 3);
            recyclerView.setAdapter(stickerAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // position is a row in the possibly filtered list, so it is translated through
                    // matchedIndices; after a search that matched stickers 2 and 5, tapping row 1
                    // returns 5.
                    int index = matchedIndices.get(position);
                    Intent returnIntent = new Intent(getContext(), NameMeaningPage.class);
                    returnIntent.putExtra("type", StickerData.categoryNames[category]);
                    returnIntent.putExtra("position", index);
                    // The caller receives the category name under "type" and the sticker index
                    // under "position", and finishing closes the picker at once.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            }));

            searchField.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // When user changed the Text
                    List<StickerItem> filteredList = filterItems(allItems, s.toString());

                    // setItems copies the filtered list, so allItems stays complete and each
                    // keystroke filters from the full set again.
                    stickerAdapter.setItems(filteredList);

                    // The empty-text view shows only when no sticker name contains the typed text.
                    if (stickerAdapter.getItemCount() == 0) {
                        emptyText.setVisibility(View.VISIBLE);

                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }
        else
        {

            // This page's image ids come from StickerData, looked up by the category's name.
            imageIds = StickerData.getCategoryImages(StickerData.categoryNames[category]);
            setupAdapter();


        }
        return view;


    }





    /**
     * Case-insensitive substring match over names that rebuilds matchedIndices as a side effect,
     * so rows of the returned list can be traced back to allItems. For example, "Ro" matches any
     * name containing "ro" in any case, and empty text matches every item.
     */
    private List<StickerItem> filterItems(List<StickerItem> allList, String searchText) {
        searchText = searchText.toLowerCase();

        List<StickerItem> filteredList = new ArrayList<>();
        // The list is replaced, not cleared, before the loop; the click listener reads the field,
        // so it sees the newest mapping.
        matchedIndices = new ArrayList<>();
        int count = allList.size();

        for (int i=0; i < count ; i++)
        {
            currentItem = allList.get(i);

            itemName = currentItem.getName().toLowerCase();

            if (itemName.contains(searchText))
            {
                filteredList.add(currentItem);
                matchedIndices.add(i);
            }
        }
        return filteredList;
    }

    /**
     * Builds displayItems and displayIndices for size stickers and splices in ads. The loop bound
     * is read again on each pass, so inserted ads grow the list and the loop keeps going. With
     * size 12, ads go in at 0 and at 7; removing the leading ad then leaves stickers 0-5, one ad,
     * then stickers 6-11. With size 6, no ad remains.
     */
    private void populateItems(int size)
    {
        for(int i =0; i<size; i++)
        {
            displayItems.add(i);
            // Inserted at the same position as the item just added, so the two lists stay aligned.
            displayIndices.add(i, i);

        }

        Random r = new Random();
        for(int i =0; i< displayItems.size(); i+=1)
        {
            if(i%adInterval == 0) {
                // Picks a random loaded ad, so one ad can fill several cells; nextInt needs
                // imageCount above 0, which setupAdapter checks before calling this method.
                displayItems.add(i, SplashScreenActivity.loadedNativeAds.get(r.nextInt(imageCount)));
                displayIndices.add(i, 0);

            }

        }
        // Drops the ad inserted at position 0, so the grid opens with stickers.
        displayItems.remove(0);
        displayIndices.remove(0);
    }



    public void setupAdapter() {

        displayItems.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        // The number of ads already loaded decides the layout: any ads give the mixed grid, and
        // none gives the plain adapter.
        imageCount = SplashScreenActivity.loadedNativeAds.size();

        if (imageCount > 0) {
            populateItems(imageIds.length);

            mixedAdapter = new StickerGridAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (mixedAdapter.getItemViewType(i)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mixedAdapter);

        } else {
            plainAdapter = new PlainGridAdapter(this, imageIds, AdPlacement.STICKERS, 0);
            recyclerView.setAdapter(plainAdapter);
        }
    }


    /**
     * Builds the same RESULT_OK intent as the tap handlers in this class and finishes the
     * activity; index is the sticker's position in this category's image list.
     */
    public void returnSelection(int index) {
        Intent returnIntent = new Intent(getActivity(), NameMeaningPage.class);
        returnIntent.putExtra("type", StickerData.categoryNames[category]);
        returnIntent.putExtra("position", index);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * Adapter for the mixed sticker-and-ad grid, reading displayItems and displayIndices from the
     * enclosing fragment; view type 1 is an ad and 0 is a sticker.
     */
    public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (displayItems.get(position) instanceof UnifiedNativeAd)
                return 1;
            return 0;
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1:
                    View adView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.ad_unified, viewGroup, false);
                    holder = new AdViewHolder(adView);
                    break;
                default:
                    View itemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.bg_recycle, viewGroup, false);
                    holder = new StickerViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    bindNativeAd((UnifiedNativeAd) displayItems.get(position), ((AdViewHolder) holder).getAdView());
                    break;
                default:

                    // Reads this cell's imageIds position from the list kept parallel to
                    // displayItems.
                    final  int index = (Integer)displayIndices.get(position);
                    StickerViewHolder gridholder = (StickerViewHolder) holder;

                    Glide.with(getContext()).load(imageIds[index]).into(gridholder.image);
                    // A new listener is set on each bind, so a recycled view returns the index of
                    // the sticker it now shows.
                    gridholder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent returnIntent = new Intent(getActivity(), NameMeaningPage.class);
                            returnIntent.putExtra("type", StickerData.categoryNames[category]);
                            returnIntent.putExtra("position", index);
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();

                        }
                    });
                    break;
            }
        }

        /**
         * Fills the ad layout's views from the ad's assets and registers the view with the ad
         * last; any exception is printed, and the cell keeps whatever was filled before it.
         */
        private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            try {
                // Locate the view that will hold the media asset (image, video, etc)
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);

                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View child) {
                        if (child instanceof ImageView) {
                            ImageView mediaImageView = (ImageView) child;
                            // Lets the ad's image keep its aspect ratio when the media view sizes
                            // it.
                            mediaImageView.setAdjustViewBounds(true);
                        }
                    }


                    @Override
                    public void onChildViewRemoved(View view, View view1) {

                    }
                });


                adView.setMediaView(mediaView);

                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View child) {
                        if (child instanceof ImageView) {
                            ImageView mediaImageView = (ImageView) child;
                            mediaImageView.setAdjustViewBounds(true);
                        }
                    }


                    @Override
                    public void onChildViewRemoved(View view, View view1) {

                    }
                });


                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


                // The icon is optional; hide its view if the ad doesn't have one
                NativeAd.Image icon = nativeAd.getIcon();

                // Missing optional assets are made INVISIBLE rather than GONE, so they keep their
                // space and the layout does not shift from one ad to the next.
                if (icon == null) {
                    adView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.

                adView.setNativeAd(nativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView image;

            StickerViewHolder(View itemView) {
                super(itemView);

                // Cells are made square at a third of the screen width to match the three columns;
                // this reads the fragment's metrics, which onCreateView sets before any adapter
                // exists.
                image = itemView.findViewById(R.id.iv_recycle);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.getLayoutParams().width = metrics.widthPixels/3;
                image.getLayoutParams().height = metrics.widthPixels/3;

            }

        }


    }
}
