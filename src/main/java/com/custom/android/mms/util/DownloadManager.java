package com.custom.android.mms.util;

/** SKELETON (issue 6): whether MMS are fetched automatically. */
public class DownloadManager {
    public static DownloadManager getInstance() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isAuto() { throw new UnsupportedOperationException("not written yet"); }
}
