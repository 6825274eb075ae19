/*
 * A list preference that shows every font FontManager found in a dialog, with each row drawn in
 * its own typeface beside a radio button, plus a last row that opens a market search when a market
 * app is installed. showDialog first checks whether FontManager has finished loading. If it has
 * not, it shows a progress dialog and runs FontManager.init on a new thread, and a Handler on the
 * thread that built the preference then fills the entries and opens the list, unless the search
 * was closed. onPrepareDialogBuilder finds the stored selection and installs the adapter, and a
 * row click saves the choice and closes the dialog.
 */
package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.powow.R;

import java.util.ArrayList;
import java.util.List;

public class FontPreference extends ListPreference {
	
	/**
	 * Set through setEntries/setEntryValues in showDialog and read back here each time the builder
	 * is prepared; the adapter indexes both by row position, so they must stay the same length and
	 * order.
	 */
	CharSequence[] entries;
    CharSequence[] entryValues;
   
    Context mContext;
    SharedPreferences prefs;
    
    FontPreferenceAdapter fontPreferenceAdapter = null; 
    /**
     * Collects the radio button of every newly inflated row, so a click can uncheck all of them
     * before saving the new choice.
     */
    ArrayList<RadioButton> rButtonList;
    
    private LayoutInflater mInflater;
    
    /**
     * Base text size: font rows use fontSize + 3 (14 with the default 11) and the market row uses
     * fontSize + 8 (19).
     */
    int fontSize = 11;
	
    /**
     * Construct this preference
     * @param context
     * @param attrs
     */
    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        rButtonList = new ArrayList<RadioButton>();
        
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// Read once at construction, so a later change to "fontSize" only shows in a newly built
    	// preference.
    	fontSize = prefs.getInt("fontSize", 11);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {

        // Get the list of fonts and font display names
        entries = getEntries();
        // These come from ListPreference and hold the display names and "package/file" values that
        // showDialog passed in before calling super.showDialog.
        entryValues = getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length ) {

            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");

        }

        // Get the stored font value
        int index = findIndexOfValue(prefs.getString(getKey(), FontManager.DEFAULT_VALUE));
        
        // If the stored value is not listed get the index of the default font
        if (index == -1) {
        	// Runs when the stored value is no longer listed, for example after its font was
        	// dropped; if DEFAULT_KEY is missing too, index stays -1 and no row is checked.
        	for (int i=0; i < entries.length; i++) {
        		if (entries[i].equals(FontManager.DEFAULT_KEY)) {
        			index = i;
        			break;
        		}
        	}
        }
        
        // Create the adapter for the list
        fontPreferenceAdapter = new FontPreferenceAdapter(mContext, index);

        // Set the adapter for the list items
        builder.setAdapter(fontPreferenceAdapter,
                new DialogInterface.OnClickListener() {
                    // Left empty because each row's own OnClickListener in the adapter saves the
                    // choice and closes the dialog.
                    public void onClick(DialogInterface dialog, int which) { 
                    	
                    }
                });

        View titleView = mInflater.inflate(R.layout.font_title,
                null, false);

        builder.setCustomTitle(titleView);

        super.onPrepareDialogBuilder(builder);
        
        // Rescan clears FontManager's map and loaded flag, so the showDialog call below takes the
        // background search path again.
        builder.setNeutralButton("Rescan", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				FontManager.clear();
				dialog.dismiss();
				showDialog(null);
			}
        });
    }

    /**
     * test whether the Market is available
     * @return boolean true if available, else false
     */
    public boolean isMarketAvailable () {
    	// Only checks whether some installed activity can handle a market: search URI; the query
    	// text just makes the URI valid.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"));
    	PackageManager manager = mContext.getPackageManager();
    	List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
    	// getCount and getView call this on every use, so the extra market row appears only while
    	// this returns true.
    	return infos.size() > 0;
    }
        
    /**
     * Saved by showDialog so the Handler can pass the same state to super.showDialog once loading
     * ends.
     */
    Bundle state = null;
    
    /**
     * Set by the progress dialog's Close button; the loader thread checks it after init and then
     * skips opening the list.
     */
    boolean fontSearchCanceled = false;
    
    /**
     * Keeps a second showDialog during a running search from starting another thread; only a new
     * progress dialog is shown and the running thread's message opens the list.
     */
    boolean fontsLoading = false;
    
    ProgressDialog progress = null;
    
    /**
     * Built with the Looper of the thread that constructs the preference, so the loader thread's
     * empty message brings these dialog steps back to that thread; any exception here is caught
     * and no list is shown.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			progress.dismiss();
    			// If init failed on the background thread, loaded is still false and getEntries
    			// runs the package scan again here on the Handler's thread.
    			setEntries(FontManager.getInstance().getEntries(mContext));
    			setEntryValues(FontManager.getInstance().getEntryValues(mContext));
    			setDefaultValue(FontManager.DEFAULT_VALUE);
    			// Calls ListPreference's showDialog directly, bypassing this class's override so
    			// the loaded check is not repeated.
    			FontPreference.super.showDialog(state);
    		} catch (Exception e) {}
    	}
    };
    
    /**
     * Shows the font list, searching for fonts in the background first if needed
     * @see android.preference.Preference#showDialog(android.os.Bundle)
     */
    @Override
    protected void showDialog(Bundle state) {
    	// Fonts already scanned: fill the lists and open the dialog at once.
    	if (FontManager.isLoaded()) {
    		setEntries(FontManager.getInstance().getEntries(mContext));
    		setEntryValues(FontManager.getInstance().getEntryValues(mContext));
    		setDefaultValue(FontManager.DEFAULT_VALUE);
    		super.showDialog(state);
    	} else {
    		// Cleared for each new search so a Close from an earlier search does not suppress this
    		// one.
    		fontSearchCanceled = false;
    		this.state = state;
    		progress = new ProgressDialog(mContext);
    		progress.setCancelable(true);
    		progress.setTitle("Fonts");
    		progress.setMessage("Searching for fonts... this may take a minute.");
    		progress.setIndeterminate(false);
    		progress.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fontSearchCanceled = true;
				}
    			
    		});
    		progress.show();
    		if (!fontsLoading) {
    			fontsLoading = true;
    			Runnable fontLoader = new Runnable() {
    				public void run() {
    					FontManager.init(mContext);
    					// Cleared before the cancel check, so a closed search still lets a later
    					// showDialog start a new thread.
    					fontsLoading = false;
    					if (!fontSearchCanceled)
    						handler.sendEmptyMessage(0);
    				}
    			};
    			new Thread(fontLoader).start();
    		}
    	}
    }

    
    // Implement the custom Font Preference Adapter
    private class FontPreferenceAdapter extends BaseAdapter {

        /**
         * Position of the stored font found in onPrepareDialogBuilder, or -1 when neither it nor
         * the default was found.
         */
        private int mSelected = 0;

        public FontPreferenceAdapter(Context context, int selected) {

            mSelected = selected;
        }    

        public int getCount() {

                // The market row is appended after all font rows, at position entries.length; for
                // 5 fonts with a market app the count is 6.
                int marketAvailable = isMarketAvailable() ? 1 : 0;
            
                return entries.length + marketAvailable; 
        }

        public Object getItem(int position) {

            // No item objects are used; rows read entries and entryValues by position.
            return null;
        }

        public long getItemId(int position) {

            return position;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public View getView(int position, View convertView,
                ViewGroup parent) {

            View row = convertView;

            ViewHolder holder;

            // A new row is inflated, given a holder and given its click listener once; recycled
            // rows keep that listener, which reads the position from the radio button's id.
            if (row == null) {

                row = mInflater.inflate(R.layout.font_preference_row,
                        parent, false);

                holder = new ViewHolder();

                holder.textView = (TextView)row.findViewById(R.id.font_view_row_text_view); 

                holder.radioButton = (RadioButton)row.findViewById(R.id.font_view_row_radio_button1);
                
                if (isMarketAvailable() && position == entries.length) {
                
                	// FontManager.getTypeface returns null for DEFAULT_VALUE, so setTypeface(null)
                	// gives the platform's default face.
                	holder.textView.setTypeface(FontManager.getInstance().getTypeface(getContext(), FontManager.DEFAULT_VALUE));
           			holder.textView.setText(getContext().getString(R.string.get_more_fonts));
           			holder.textView.setTextSize(fontSize + 8);
           			holder.radioButton.setVisibility(View.GONE);
           			// The radio id carries the row position; the click handler compares it with
           			// entries.length to tell the market row from a font row.
           			holder.radioButton.setId(position);
                	
                } else {
                	// Each font row is drawn in its own typeface; FontManager keeps only the last
                	// typeface loaded, and a font that fails to load gives null and is removed
                	// from FontManager's map.
                	holder.textView.setTypeface(FontManager.getInstance().getTypeface(getContext(), (String)entryValues[position]));
                	holder.textView.setTextSize(fontSize + 3);
                	holder.textView.setText(entries[position]);
                	holder.radioButton.setVisibility(View.VISIBLE);
                	holder.radioButton.setId(position);
                	// Not clickable, so taps fall through to the row's listener, which manages the
                	// checked state.
                	holder.radioButton.setClickable(false);
                	holder.radioButton.setChecked(false);
                }
                
                row.setTag(holder);
                
                rButtonList.add(holder.radioButton);

                final ViewHolder vhFinal = holder;
                row.setOnClickListener(new View.OnClickListener(){

                        public void onClick(View tableRow) {

	                	// The id is read at click time because a recycled row may now show a
	                	// different position than when the listener was attached.
	                	int radioButtonId = vhFinal.radioButton.getId();
                
	     				if (radioButtonId == entries.length) {
		     				// Get Font link
		                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=external fonts"));
	     					getContext().startActivity(intent);
	     				} else {
		     				// Uncheck every button created so far; the dialog is dismissed below,
		     				// so the new check state is not drawn.
		     				for ( RadioButton button : rButtonList )
		                    {
		                        button.setChecked(false);
		                    }
	                
		                    int selected = vhFinal.radioButton.getId();
		                    SharedPreferences.Editor editor = prefs.edit();                    
		                    // The full "package/file" value is saved under this preference's key.
		                    editor.putString(getKey(), (String)entryValues[selected]);
		                    // apply writes asynchronously and exists from Gingerbread on; older
		                    // versions use the blocking commit.
		                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		    			    {
		                    	editor.apply();
		    			    } else
		    			    {
		    			    	editor.commit();
		    			    }                
		                    
		                    // The change listener receives the "package/file" value before
		                    // setValueIndex stores it through ListPreference.
		                    getOnPreferenceChangeListener().onPreferenceChange(FontPreference.this, entryValues[selected]);
		                    setValueIndex(selected);
	                	}
	     				
	     				//Close the dialog
	     				Dialog mDialog = getDialog();
	     				// Runs for both kinds of row, so opening the market also closes the list.
	     				mDialog.dismiss();

                    }
                });

            } else {
                // Recycled row: the cached views are repainted for the new position.
                holder = (ViewHolder)row.getTag();

                if (isMarketAvailable() && position == entries.length) {
                    
               		holder.textView.setTypeface(FontManager.getInstance().getTypeface(getContext(), FontManager.DEFAULT_VALUE));
               		holder.textView.setText(getContext().getString(R.string.get_more_fonts));
               		holder.textView.setTextSize(fontSize + 8);
               		holder.radioButton.setVisibility(View.GONE);
               		holder.radioButton.setId(position);
                
                } else {
                	holder.textView.setTypeface(FontManager.getInstance().getTypeface(getContext(), (String)entryValues[position]));
                	holder.textView.setTextSize(fontSize + 3);
                	holder.textView.setText(entries[position]);
                	holder.radioButton.setVisibility(View.VISIBLE);
                	holder.radioButton.setId(position);
                	holder.radioButton.setClickable(false);
                	holder.radioButton.setChecked(false);
                }
            }

            // Font rows were just unchecked above, so only the row whose position equals mSelected
            // ends up checked; with mSelected 2, only row 2 is checked.
            if(holder.radioButton.getId() == mSelected)          {
            	holder.radioButton.setChecked(true);
            }
            
            return row;
        }

        /**
         * Holds the text view and radio button looked up once per inflated row, stored as the
         * row's tag.
         */
        class ViewHolder {
            public RadioButton radioButton;
            public TextView textView;
        }
    }
}
