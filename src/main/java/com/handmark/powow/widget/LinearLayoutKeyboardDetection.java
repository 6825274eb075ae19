package com.handmark.powow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows or hides, judged from its
 * own height: the window shrinks it while the keyboard is up and gives the height back after.
 */
public class LinearLayoutKeyboardDetection extends LinearLayout {
	public interface Listener {
		void onSoftKeyboardShown(boolean isShowing);
	}

	private Listener listener;

	public LinearLayoutKeyboardDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int actualHeight = getHeight();
		if (listener != null && actualHeight > 0 && proposedHeight != actualHeight) {
			listener.onSoftKeyboardShown(proposedHeight < actualHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
