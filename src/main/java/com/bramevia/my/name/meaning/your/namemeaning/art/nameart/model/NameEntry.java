package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model;

/**
 * One entry of a promoted-app list. The screens and AdsUpdater keep the app name in name, the icon
 * file name or link in meaning, the local icon path in tag, the store link in origin and the
 * version number in rank.
 */
public class NameEntry {
    private String name;
    private String meaning;
    private String tag;
    private String origin;
    private int rank;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Returns a new entry holding the same five fields as source, so later changes to either one
     * do not reach the other.
     */
    public NameEntry copy(NameEntry source) {
        NameEntry entry = new NameEntry();
        entry.name = source.name;
        entry.meaning = source.meaning;
        entry.tag = source.tag;
        entry.origin = source.origin;
        entry.rank = source.rank;
        return entry;
    }
}
