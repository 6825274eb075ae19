/*
 * An EditText whose only addition is a constructor that passes the context and XML attributes to
 * the platform view.
 */
package com.handmark.powow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PowowEditText extends EditText {
	protected Context context;
	
	public PowowEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
