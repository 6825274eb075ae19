/*
 * Shared view contract for size queries, visibility changes and content reset, extended by
 * SlideViewInterface.
 */
package com.custom.android.mms.ui;

public interface ViewInterface {
    public int getWidth();
    
    public int getHeight();
    
    public void setVisibility(boolean visible);
    
    
    /**
     * Resets the view content.
     */
    public void reset();    
}
