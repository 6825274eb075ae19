/*
 * Wraps displayed text in a Spanned whose spans and subsequences come from an emoji-converted copy
 * built by EmojiUtils, while its characters and length come from the source text. When the
 * transformed view is an EditText, each span lookup first re-reads the field's current text and
 * rebuilds the converted copy. This lets edits show up without a new transformation being
 * requested.
 */
package com.handmark.powow.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/*
 * Implementation of a TransformationMethod that takes a
 * Unicode string containing emoji characters and converts
 * them to the appropriate char that Android can display.
 * Constructor takes a context and a reference to the parent TextView.
 */
public class EmojiTransformationMethod implements TransformationMethod {
	/**
	 * Passed to EmojiUtils on every conversion.
	 */
	Context mContext = null;
	/**
	 * Used only for the first conversion; later refreshes use the view given to getTransformation
	 * instead.
	 */
	TextView mTextView = null;
	
	public EmojiTransformationMethod(Context context, TextView textView)
	{
		mContext = context;
		mTextView = textView;
	}
	
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// A fresh wrapper per call, and the conversion runs eagerly in its constructor.
		return new EmojiSpannedReplacementCharSequence(source,view);
	}

	private class EmojiSpannedReplacementCharSequence implements Spanned
    {
		private View mView;
        /**
         * Created once per wrapper and reused by every refresh.
         */
        EmojiUtils mEmojiUtils;
        private SpannableStringBuilder converted;
        private CharSequence mSpanned;
        
        public EmojiSpannedReplacementCharSequence(CharSequence source, View view)
        {
            mSpanned = source;
            mEmojiUtils = new EmojiUtils(mContext);
            converted = mEmojiUtils.convertUnicode(mContext, mSpanned, mTextView);
            mView = view;
        }

        /*
         * Takes the Editable in question replaces the internal
         * reference with any changes.
         */
        public void updateEditable(){
            // Views that are not EditText keep the conversion made at construction.
            if (mView instanceof EditText) {
            	mSpanned = ((EditText)mView).getText();
            	converted = mEmojiUtils.convertUnicode(mContext, mSpanned, (TextView)mView);
            }
        }

        @Override
        public CharSequence subSequence(int start, int end)
        {
            // Served from the converted copy, unlike charAt and length.
            return converted.subSequence(start, end);
        }
        
        @SuppressWarnings("rawtypes")
        @Override
        public <T> T[] getSpans(int start, int end, Class<T> type) {
            // Refreshing only here means getSpanStart, getSpanEnd and getSpanFlags find the span
            // objects returned by this call, since all of them query the same rebuilt builder.
            updateEditable();
            return converted.getSpans(start, end, type);
        }
        
        @Override
        public int getSpanStart(Object tag) {
            return converted.getSpanStart(tag);
        }

        @Override
        public int getSpanEnd(Object tag) {
            return converted.getSpanEnd(tag);
        }

        @Override
        public int getSpanFlags(Object tag) {
            return converted.getSpanFlags(tag);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public int nextSpanTransition(int start, int limit, Class type) {
            return converted.nextSpanTransition(start, limit, type);
        }
        
        @Override
        public char charAt(int index) {
            // After a refresh, mSpanned is the EditText's live text, so characters track the
            // field's current contents.
            return mSpanned.charAt(index);
        }
        @Override
        public int length() {
            return mSpanned.length();
        }
    }

	/**
	 * Focus changes trigger no reconversion.
	 */
	@Override
	public void onFocusChanged(View view, CharSequence sourceText,
			boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// no-op
	}

}
