package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers the sticker picker offers. Category 0 is the searchable page of every sticker; each
 * other category shows its own stickers. stickerNames and stickerImages are parallel arrays.
 */
public class StickerData {
    /**
     * Index 0 must stay "All": stickerFor treats that name as the page of every sticker, and no
     * sticker is in category 0.
     */
    public static String[] categoryNames = new String[]{"All", "Love", "Nature", "Sky"};

    /**
     * Tab icons, one per category, in categoryNames order.
     */
    public static int[] selectedIcons = new int[]{
            R.drawable.category_all_selected,
            R.drawable.category_love_selected,
            R.drawable.category_nature_selected,
            R.drawable.category_sky_selected};
    public static int[] unselectedIcons = new int[]{
            R.drawable.category_all,
            R.drawable.category_love,
            R.drawable.category_nature,
            R.drawable.category_sky};

    public static String[] stickerNames = new String[]{
            "Heart", "Rose", "Ring",
            "Leaf", "Flower", "Tree",
            "Star", "Moon", "Sun"};
    public static int[] stickerImages = new int[]{
            R.drawable.sticker_heart, R.drawable.sticker_rose, R.drawable.sticker_ring,
            R.drawable.sticker_leaf, R.drawable.sticker_flower, R.drawable.sticker_tree,
            R.drawable.sticker_star, R.drawable.sticker_moon, R.drawable.sticker_sun};

    /**
     * The category of each sticker, as an index into categoryNames.
     */
    private static int[] stickerCategories = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3};

    /**
     * The images of the category with this name, in stickerImages order; empty for a name that is
     * no category of its own.
     */
    public static Integer[] getCategoryImages(String categoryName) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < stickerImages.length; i++) {
            // "Nature" gives the leaf, flower and tree images; "All" or null matches no sticker
            // and gives an empty array.
            if (categoryNames[stickerCategories[i]].equals(categoryName)) {
                images.add(stickerImages[i]);
            }
        }
        return images.toArray(new Integer[0]);
    }
}
