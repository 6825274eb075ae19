/*
 * Holds the slideshow and view that a subclass presents. PresenterFactory sets both before handing
 * a presenter out, and present reads them later.
 */
package com.custom.android.mms.ui;

import com.custom.android.mms.model.SlideshowModel;
import com.custom.android.mms.util.ItemLoadedCallback;

/** Shows a model in a view. */
public abstract class Presenter {
    protected SlideshowModel mModel;
    protected ViewInterface mView;

    public void setModel(SlideshowModel model) {
        mModel = model;
    }

    public void setView(ViewInterface view) {
        mView = view;
    }

    public abstract void present(ItemLoadedCallback callback);
}
