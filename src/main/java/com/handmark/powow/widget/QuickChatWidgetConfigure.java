/*
 * A setup screen whose four checkboxes, all checked at start, choose which QuickChatWidget buttons
 * appear. When Done is pressed with at least one box checked, the choices are saved under the
 * widget id. The widget is then drawn once through QuickChatWidget.configure, and RESULT_OK is
 * returned with that id. With no box checked, the screen returns RESULT_CANCELED.
 */
package com.handmark.powow.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;

import com.handmark.powow.R;

public class QuickChatWidgetConfigure extends Activity {
	
	private CheckBox mQuickStart, mQuickCompose, mQuickCamera, mQuickDraw;
	private Button mDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickchat_widget_preferences);
		
		mQuickStart = (CheckBox) findViewById(R.id.quick_start);
		mQuickCompose = (CheckBox) findViewById(R.id.quick_compose);
		mQuickCamera = (CheckBox) findViewById(R.id.quick_camera);
		mQuickDraw = (CheckBox) findViewById(R.id.quick_draw);
		
		mQuickStart.setChecked(true);
		mQuickCompose.setChecked(true);
		mQuickCamera.setChecked(true);
		mQuickDraw.setChecked(true);
		
		mDone = (Button) findViewById(R.id.done);
		mDone.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//at least one option needs to be checked to create the widget
				if (mQuickStart.isChecked() || mQuickCompose.isChecked() || mQuickCamera.isChecked() || mQuickDraw.isChecked()) {
					// Stays INVALID_APPWIDGET_ID if the launching intent has no extras, and the
					// choices are then saved under keys built from that value.
					int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
					Intent intent = getIntent();
					
					Bundle extras = intent.getExtras();
					if (extras != null)
						appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
					
					// Must run before configure, which reads these choices back from preferences.
					persistChoices(appWidgetId);
					
					AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(QuickChatWidgetConfigure.this);
					RemoteViews views = QuickChatWidget.configure(QuickChatWidgetConfigure.this, appWidgetId);
					appWidgetMgr.updateAppWidget(appWidgetId, views);
					
					// The host expects the widget id in the RESULT_OK data to accept the new
					// widget.
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					
					setResult(RESULT_OK, resultValue);
				}
				else
					setResult(RESULT_CANCELED);
				
				// Finishes in both cases; a canceled result makes the host drop the new widget.
				finish();
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void persistChoices(int appWidgetId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("quickchat_start_" + appWidgetId, mQuickStart.isChecked());
		editor.putBoolean("quickchat_compose_" + appWidgetId, mQuickCompose.isChecked());
		editor.putBoolean("quickchat_camera_" + appWidgetId, mQuickCamera.isChecked());
		editor.putBoolean("quickchat_draw_" + appWidgetId, mQuickDraw.isChecked());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
