package com.custom.android.mms.model;

/** Where a media item is laid out on a slide. Slides built here use the whole slide, so none is given. */
public class RegionModel {
}
