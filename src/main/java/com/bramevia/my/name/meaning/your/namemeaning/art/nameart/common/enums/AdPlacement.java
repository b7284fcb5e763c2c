package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.common.enums;

/**
 * The screen a grid of images is shown on.
 */
public enum AdPlacement {
    /**
     * The only value, for the sticker picker's image grid.
     */
    STICKERS
}
