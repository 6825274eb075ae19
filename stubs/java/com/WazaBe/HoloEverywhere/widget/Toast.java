// Replacement for HoloEverywhere's Toast (com.WazaBe.HoloEverywhere.widget.Toast): hands on to
// android.widget.Toast. Only the members the app calls.
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;

public class Toast {
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
