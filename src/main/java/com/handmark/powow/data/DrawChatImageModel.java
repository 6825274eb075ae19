/*
 * Adds nothing to ImageModel: the constructor hands the context, image Uri and region to the
 * parent and passes on its MmsException.
 */
package com.handmark.powow.data;

import android.content.Context;
import android.net.Uri;

import com.custom.android.mms.model.ImageModel;
import com.custom.android.mms.model.RegionModel;

import sys.com.google.android.mms.MmsException;

/**
 * Model that represents an image attachment.
 */
public class DrawChatImageModel extends ImageModel {

    public DrawChatImageModel(Context context, Uri uri, RegionModel region)
            throws MmsException {
        super(context, uri, region);
    }

}
