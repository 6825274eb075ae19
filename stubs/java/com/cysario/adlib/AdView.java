// Stand-in for the ad library's AdView (com.cysario.adlib.AdView): ads can't be had here. It shows
// a plain placeholder box, hidden once the app is purchased, and contacts no network.
package com.cysario.adlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private boolean purchased;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setPlacementId(String placementId) {
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setProductName(String name) {
    }

    public void setProductVersion(String version) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume(int refreshSeconds) {
        setVisibility(purchased ? GONE : VISIBLE);
    }

    public void onDestroy() {
    }
}
