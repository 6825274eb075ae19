/*
 * Keeps an integer position for each widget in a private preferences file, writing it through one
 * cached editor that setPosition commits straight away.
 */
package com.handmark.powow.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPreferences
{
	public static final String PREFS_NAME = "PowowWidgetPreferences";
	public static final String SHOW = "Show";
	public static final String LAYOUT = "Layout";
	public static final String TAP_BEHAVIOR = "TapBehavior";
	public static final String POSITION = "SmsPosition";
	
	private SharedPreferences.Editor editor = null;
	private SharedPreferences prefs;
	
	public WidgetPreferences(Context context)
    {
    	prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Builds the editor on the first call and returns that same editor afterwards.
     */
    public SharedPreferences.Editor getEditor()
    {
    	if (editor == null)
    		editor = prefs.edit();
    	
    	return editor;
    }

    public void setPosition(int position, int widgetId)
    {
		SharedPreferences.Editor editor = getEditor();
		// The key joins the widget id and "SmsPosition", so widget 7 uses "7SmsPosition".
		editor.putInt(widgetId + POSITION, position);
		editor.commit();
    }

	public int getPosition(int widgetId)
    {
		// Returns 0 when this widget has no stored position.
		return prefs.getInt(widgetId + POSITION, 0);
    }

	protected void finalize() throws Throwable
	{
		super.finalize();
		if (editor != null)
			editor.commit();
	}
}
