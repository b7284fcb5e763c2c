package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.model;

/**
 * One entry of a promoted-app list: the app's name, its icon file name or link, the local path of
 * the downloaded icon, its store link and its version number.
 */
public class NameEntry {
    private String name;
    private String iconLink;
    private String localIconPath;
    private String playStoreLink;
    /**
     * Zero until set; the other fields start null.
     */
    private int versionNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Returns a new entry holding the same five fields as source, so later changes to either one
     * do not reach the other.
     */
    public NameEntry copy(NameEntry source) {
        // Reads only source and never this entry, so it can be called on any instance; a null
        // source throws NullPointerException. Strings are immutable, so sharing them is enough.
        NameEntry entry = new NameEntry();
        entry.name = source.name;
        entry.iconLink = source.iconLink;
        entry.localIconPath = source.localIconPath;
        entry.playStoreLink = source.playStoreLink;
        entry.versionNumber = source.versionNumber;
        return entry;
    }
}
