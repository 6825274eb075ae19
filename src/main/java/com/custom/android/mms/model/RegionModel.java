package com.custom.android.mms.model;

/** SKELETON (issue 6): where a media item is laid out on a slide. */
public class RegionModel {
}
