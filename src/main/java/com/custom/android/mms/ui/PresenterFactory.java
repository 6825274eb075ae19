package com.custom.android.mms.ui;

import com.custom.android.mms.model.SlideshowModel;

/** SKELETON (issue 7): makes the Presenter a class name stands for. */
public class PresenterFactory {
    public static Presenter getPresenter(String className, ViewInterface view, SlideshowModel model) { throw new UnsupportedOperationException("not written yet"); }
}
