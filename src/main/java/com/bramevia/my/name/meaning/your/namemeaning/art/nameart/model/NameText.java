package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model;

/**
 * One comma-separated list of app numbers, as read from the numbers file or the server. The value
 * stays null when it could not be read.
 */
public class NameText {
    /**
     * Null until setValue is called; check before splitting on commas.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
