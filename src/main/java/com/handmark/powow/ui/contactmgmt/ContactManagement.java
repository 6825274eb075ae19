/*
 * Activity where the user picks contacts, and optionally groups, and returns the picks to the
 * activity that started it. The intent extras "allowGroups" (default true), "contacts" and
 * "groups" set the mode and seed the selection counts. With groups allowed, two action-bar tabs
 * swap their fragments in and out of fragment_container; otherwise only the contact fragment is
 * added. The fragments report their counts through the listener callbacks, which keep the Add
 * button's label current. Add gathers the selections from the fragments, found by tag, and returns
 * them in the starting intent under "contacts" with RESULT_OK, while Cancel returns
 * RESULT_CANCELED.
 */
package com.handmark.powow.ui.contactmgmt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;

public class ContactManagement extends SherlockFragmentActivity implements ContactSelectionFragment.OnContactSelectedListener, GroupSelectionFragment.OnGroupSelectedListener {
	public boolean allowGroups;
	/**
	 * Either list is null when the starting intent did not carry that extra.
	 */
	public ArrayList<ParcelableContact> contactsFromCallingActivity;
	public ArrayList<ParcelableContact> groupsFromCallingActivity;
	/**
	 * Summed by updateAddButton; they start at the sizes of the caller's lists and are replaced by
	 * the fragments' callbacks.
	 */
	private int contactCount, groupCount;

	/**
	 * These must equal the tags given to ContactsTabListener, because the Add handler looks
	 * fragments up by these constants.
	 */
	private static final String contactsTag = "CONTACTS";
	private static final String groupsTag = "POWOW GROUPS";
	
	/** 
	 * The {@link Tracker} used to record screen views.
	 */
	private Tracker tracker;

	protected Tracker getTracker() {
		return tracker;
	}

	protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView, so the theme is in effect when the
		// layout is inflated.
		PowowUtils.setTheme(this);
		
		// Pending hits are sent explicitly by the dispatch() call in onStop.
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_selection);

		Intent intent = getIntent();
		allowGroups = intent.getBooleanExtra("allowGroups", true);
		contactsFromCallingActivity = intent.getParcelableArrayListExtra("contacts");
		groupsFromCallingActivity = intent.getParcelableArrayListExtra("groups");

		if (contactsFromCallingActivity != null) {
			contactCount = contactsFromCallingActivity.size();
		}
		if (groupsFromCallingActivity != null) {
			groupCount = groupsFromCallingActivity.size();
		}
		
		// Must follow reading the extras, because initializeActionBar branches on allowGroups.
		initializeActionBar();

		initializeButtonBar();
	}

	private void initializeButtonBar() {
		Button cancel_button = (Button) findViewById(R.id.cancel);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();

				// Cancel hands back the starting intent unchanged.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		Button add_button = (Button) findViewById(R.id.add);
		add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				ArrayList<ParcelableContact> contacts = new ArrayList<ParcelableContact>();

				// A detached fragment is still found by its tag, so selections survive a switch to
				// the groups tab.
				ContactSelectionFragment cFragment = (ContactSelectionFragment) getSupportFragmentManager().findFragmentByTag(ContactManagement.contactsTag);
				contacts.addAll(cFragment.getSelectedContacts());

				if (allowGroups) {
					GroupSelectionFragment gFragment = (GroupSelectionFragment) getSupportFragmentManager().findFragmentByTag(ContactManagement.groupsTag);
					// If the groups tab was never opened, no group fragment exists, and the groups
					// passed in by the caller are returned as they came.
					if (gFragment != null) {
						contacts.addAll(gFragment.getSelectedGroups());
					}
					else{
						if(groupsFromCallingActivity != null && groupsFromCallingActivity.size() > 0){
							contacts.addAll(groupsFromCallingActivity);
						}
					}
				}

				// Contacts and groups go back as one merged list under "contacts"; the starting
				// intent's "groups" extra is left as it was.
				intent.putExtra("contacts", contacts);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);

		if (allowGroups) {
			ActionBar.Tab contactsTab = actionBar.newTab()
			  .setText("CONTACTS")
			  .setTabListener(new ContactsTabListener<ContactSelectionFragment>(this, "CONTACTS", ContactSelectionFragment.class));
			actionBar.addTab(contactsTab);
			
			ActionBar.Tab groupsTab = actionBar.newTab()
					  .setText("POWOW GROUPS")
					  .setTabListener(new ContactsTabListener<GroupSelectionFragment>(this, "POWOW GROUPS", GroupSelectionFragment.class));
					actionBar.addTab(groupsTab);
					
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// Makes the contacts tab the one shown first, whose listener adds or attaches the
			// contact fragment.
			actionBar.selectTab(contactsTab);
		} else {
			// Mirrors ContactsTabListener in the tabless case: a fragment restored under the same
			// tag is reattached instead of being added twice.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(contactsTag);
			if (fragment == null) {
				fragment = Fragment.instantiate(this, ContactSelectionFragment.class.getName());
				ft.add(R.id.fragment_container, fragment, contactsTag);
			} else {
				ft.attach(fragment);
			}
			ft.commit();
		}
		TypedValue backgroundValue = new TypedValue();
		// Background and logo come from theme attributes, so they follow the theme chosen by
		// PowowUtils.setTheme.
		getTheme().resolveAttribute(R.attr.ActionBar_Background, backgroundValue, true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(backgroundValue.resourceId));
		
		TypedValue logoValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.ActionBar_Logo, logoValue, true);
		getSupportActionBar().setIcon(getResources().getDrawable(logoValue.resourceId));
		
		actionBar.setTitle("");
		actionBar.setHomeButtonEnabled(false);
	}
	
	@Override
	public void updateContactSelectionCount(int selectedContactCount) {
		contactCount = selectedContactCount;
		updateAddButton();
	}

	@Override
	public void updateGroupSelectionCount(int selectedGroupCount) {
		groupCount = selectedGroupCount; 
		updateAddButton();
	}
	
	/**
	 * Example: 2 contacts and 1 group give "Add (3)" with the button enabled; a total of 0
	 * disables it and shows plain "Add".
	 */
	private void updateAddButton() {
		Button add_button = (Button) findViewById(R.id.add);
		int total_count = groupCount + contactCount;
		if (total_count > 0) {
			add_button.setEnabled(true);
			add_button.setText("Add (" + total_count + ")");
		} else {
			add_button.setEnabled(false);
			add_button.setText("Add");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new task runs on every onStart, so starting the session and tracking the page view
		// happen off the main thread.
		new StartUpTask().execute();
	}
	
	private class StartUpTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Diagnostics.i("FlurryAgent", "Starting Flurry session...");
			FlurryAgent.onStartSession(ContactManagement.this, PowowUtils.getFlurryKey(getApplicationContext()));

			PowowUtils.trackPageView(getTracker(), "/ContactManagement.java");

			return null;
		}
		
	}
	
	@Override
	protected void onStop() {
		Log.i("Mms", "Ending session");
		
		Diagnostics.i("FlurryAgent", "Ending Flurry session...");
		// Closes the session opened by StartUpTask in onStart.
		FlurryAgent.onEndSession(this);
		GAServiceManager.getInstance().dispatch();
		
		super.onStop();
	}
	
	/**
	 * On a tab's first selection its fragment is created and added; after that it is only attached
	 * and detached, so the fragment and its state survive tab switches.
	 */
	private class ContactsTabListener<T extends Fragment> implements ActionBar.TabListener {
		
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		/** Constructor used each time a new tab is created.
		  * @param activity  The host Activity, used to instantiate the fragment
		  * @param tag  The identifier tag for the fragment
		  * @param clz  The fragment's Class, used to instantiate the fragment
		  */
		public ContactsTabListener(Activity activity, String tag, Class<T> clz) {
		    mActivity = activity;
		    mTag = tag;
		    mClass = clz;
		    // A recreated activity gets the tab's fragment back from the fragment manager; it is
		    // taken over, and left detached until its tab is selected.
		    mFragment = getSupportFragmentManager().findFragmentByTag(mTag);
		    if (mFragment != null && !mFragment.isDetached()) {
		        getSupportFragmentManager().beginTransaction().detach(mFragment).commit();
		    }
		}

		/* The following are each of the ActionBar.TabListener callbacks */

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		    // Check if the fragment is already initialized
		    if (mFragment == null) {
		        // If not, instantiate and add it to the activity
		        mFragment = Fragment.instantiate(mActivity, mClass.getName());
		        ft.add(R.id.fragment_container, mFragment, mTag);
		    } else {
		        // If it exists, simply attach it in order to show it
		        ft.attach(mFragment);
		    }
		}

		/**
		 * Called with the same transaction as the newly selected tab's attach or add, so only one
		 * fragment is showing at a time.
		 */
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		    if (mFragment != null) {
		        // Detach the fragment, because another one is being attached
		        ft.detach(mFragment);
		    }
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		    // User selected the already selected tab. Usually do nothing.
		}
	}
}
