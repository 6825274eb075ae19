/*
 * Builds the navigation drawer's view: a search box that opens the search screen with the typed
 * query, and a logo that acts as a hidden switch to turn off the stored PRO flag. The theme is
 * applied before inflation so the drawer's views take on the current style.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.widget.Toast;
import com.custom.android.mms.ui.SearchActivity;
import com.handmark.powow.R;
import com.handmark.powow.utils.PowowUtils;

public class DrawerFragment extends Fragment {

	private static final String TAG = "DrawerFragment";
	/**
	 * Static and public, so the tap count survives fragment re-creation and is shared by every
	 * drawer instance.
	 */
	public static int clicks = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PowowUtils.setTheme(getActivity());
		View v = inflater.inflate(R.layout.drawer_menu_list, null);
		final EditText searchBox = (EditText) v.findViewById(R.id.search_box);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Other actions return false so the editor's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	Intent i = new Intent(getActivity(), SearchActivity.class);
                	// SINGLE_TOP reuses a SearchActivity already on top of the stack rather than
                	// stacking a second one.
                	i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                	// SearchActivity reads the search text from the "query" extra.
                	i.putExtra("query", searchBox.getText().toString());
            		startActivity(i);
            		// Cleared after launching so the drawer opens empty next time.
            		searchBox.setText("");
                    return true;
                }
                return false;
            }
        });
		
		ImageView logo = (ImageView) v.findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@TargetApi(9)
			public void onClick(View v) {
				// For example, taps 7, 14 and 21 write the flag, and every tap in between only
				// increments.
				clicks+=1;
				// hidden switch: every seventh tap on the logo turns PRO off
				if( clicks % 7 == 0 ) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("powow_pro", false);
					// apply() exists from API 9 and writes asynchronously. Older devices fall back
					// to the synchronous commit(), and @TargetApi keeps lint quiet about the
					// guarded call.
					if(Build.VERSION.SDK_INT >= 9) {
						editor.apply();
					}
					else
					{
						editor.commit();
					}
					// Only the stored flag changes; code that already read it keeps the old value
					// until restart.
					Log.d(TAG, "PRO now set to false. Please restart app.");
					Toast.makeText(getActivity(), "PRO now set to false. Please restart app.", 1).show();
				}
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
