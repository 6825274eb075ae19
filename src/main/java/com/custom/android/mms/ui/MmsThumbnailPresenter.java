/*
 * Passes the first slide's picture to the callback directly inside present, as an ImageLoaded
 * marked not-video with a null error. A slideshow with no slides, or whose first slide has no
 * image, gets no callback at all.
 */
package com.custom.android.mms.ui;

import com.custom.android.mms.model.SlideModel;
import com.custom.android.mms.util.ItemLoadedCallback;
import com.custom.android.mms.util.ThumbnailManager;

/** Shows the image of an MMS's first slide as the thumbnail of its row. */
public class MmsThumbnailPresenter extends Presenter {
    private static final int THUMBNAIL_SIZE = 300;

    @Override
    @SuppressWarnings("unchecked")
    public void present(ItemLoadedCallback callback) {
        SlideModel slide = mModel.size() > 0 ? mModel.get(0) : null;
        if (slide != null && slide.hasImage()) {
            callback.onItemLoaded(new ThumbnailManager.ImageLoaded(
                    slide.getImage().getBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE), false), null);
        }
    }
}
