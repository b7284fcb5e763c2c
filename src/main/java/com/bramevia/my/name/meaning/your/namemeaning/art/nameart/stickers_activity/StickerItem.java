/*
 * Holds a sticker's image resource id and display name, given to the constructor and read through
 * two getters.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

public class StickerItem {
    String name;
    int imageRes;

    public StickerItem(int imageRes, String name) {
        this.imageRes = imageRes;
        this.name = name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }
}
