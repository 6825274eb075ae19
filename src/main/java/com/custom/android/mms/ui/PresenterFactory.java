/*
 * Builds a presenter by reflection from a simple class name looked up in this package, then sets
 * its view and model.
 */
package com.custom.android.mms.ui;

import com.custom.android.mms.model.SlideshowModel;

/** Makes the Presenter a class name of this package stands for. */
public class PresenterFactory {
    public static Presenter getPresenter(String className, ViewInterface view, SlideshowModel model) {
        try {
            // A missing class, or a missing or inaccessible no-argument constructor, ends as
            // IllegalArgumentException. A class that isn't a Presenter throws ClassCastException
            // instead.
            Presenter presenter = (Presenter) Class.forName(PresenterFactory.class.getPackage().getName() + "." + className)
                    .getDeclaredConstructor().newInstance();
            presenter.setView(view);
            presenter.setModel(model);
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No presenter " + className, e);
        }
    }
}
