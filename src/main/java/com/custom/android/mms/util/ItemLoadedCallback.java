package com.custom.android.mms.util;

/** Called back, on the UI thread, when an item loaded in the background is ready. */
public interface ItemLoadedCallback<T> {
    void onItemLoaded(T result, Throwable exception);
}
