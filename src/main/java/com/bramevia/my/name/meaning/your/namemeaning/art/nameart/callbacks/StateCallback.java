package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.callbacks;

/**
 * Lifecycle notifications for an openable component.
 */
public interface StateCallback {
    public void onOpen();
    public void onClose();
    public void onRefresh();
}
