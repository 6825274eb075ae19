package com.custom.android.mms.ui;

import com.custom.android.mms.model.SlideshowModel;
import com.custom.android.mms.util.ItemLoadedCallback;

/** SKELETON (issue 7): shows a model in a view. */
public abstract class Presenter {
    public void setModel(SlideshowModel model) { throw new UnsupportedOperationException("not written yet"); }
    public void setView(ViewInterface view) { throw new UnsupportedOperationException("not written yet"); }
    public abstract void present(ItemLoadedCallback callback);
}
