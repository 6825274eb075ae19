/*
 * Runs the compose screen for one SMS/MMS conversation and adds an action bar, a custom emoji
 * keyboard, voice input, batch selection, a font-size bar and ads to the base compose activity.
 * onCreate decides whether the thread is a group chat and wires each panel. onPrepareOptionsMenu
 * then rebuilds the action bar from the stored favorite and zip state on every refresh.
 * isSoftKeyboardShown, isEmojiKeyboardShown, the batch mode, and the visibility of the font bar
 * and bottom panel are shared by several handlers. These flags decide which panel the back key
 * closes and whether ads show. The bottom panel is flipped each time batch mode or the font bar is
 * toggled, so those toggles must stay paired.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.custom.android.mms.MmsConfig;
import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;
import com.custom.android.mms.ui.ComposeMessageActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.adapter.ActionsListAdapter;
import com.handmark.powow.adapter.UsersListAdapter;
import com.handmark.powow.batchbar.BatchBar;
import com.handmark.powow.data.BatchItem;
import com.handmark.powow.data.GroupInterface;
import com.handmark.powow.data.SmsMmsWrapper;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.ui.contactmgmt.ParcelableContact;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.widget.LinearLayoutKeyboardDetection;
import com.cysario.adlib.AdView;

import java.util.ArrayList;
import java.util.List;

public class PowowComposeMessageActivity extends ComposeMessageActivity implements GroupInterface, LinearLayoutKeyboardDetection.Listener {

	/**
	 * Last keyboard state reported to onSoftKeyboardShown; it stays the same until a report
	 * differs from it, so repeated reports of one state cause no work.
	 */
	private boolean isSoftKeyboardShown = false;

	protected ImageButton mAttachIcon;
	protected ImageButton mEmojiButton;

	/**
	 * True while the emoji view sits in emoji_keyboard_container; only showEmojiKeyboard and
	 * hideEmojiKeyboard change it.
	 */
	private boolean isEmojiKeyboardShown = false;
	/**
	 * Receives key presses from the emoji view built in showEmojiKeyboard and edits mTextEditor at
	 * its current selection.
	 */
	private EmojiUtils.EmojiListener mEmojiListener = new EmojiUtils.EmojiListener() {

		@Override
		public void emojiPressed(int unicodeCodePoint) {
			// The selection's start can lie after its end when text is selected backwards, hence
			// the min and max below.
			int start = mTextEditor.getSelectionStart();
			int end = mTextEditor.getSelectionEnd();
			
			// Character.toChars gives two chars for a code point above 0xFFFF, so emoji outside
			// the Basic Multilingual Plane go in as one surrogate pair.
			String emoji = new String(Character.toChars(unicodeCodePoint));
			Editable editable = mTextEditor.getText();
			editable.replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
		}

		@Override
		public void backspace() {
			// Only a key-down DEL is sent to the editor, which then deletes the character before
			// the cursor or the selected text.
			mTextEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
	};

	// Actionbar items
	private static final int MENU_FAVORITE = 8;
	protected final static int MENU_ADD_FAVORITE = 8;
	protected final static int MENU_REMOVE_FAVORITE = 9;
	protected final static int MENU_ADD_MUTE = 10;
	protected final static int MENU_REMOVE_MUTE = 11;
	protected final static int MENU_EDIT_GROUP = 7;
	/**
	 * onPrepareOptionsMenu adds items with only MENU_FAVORITE, MENU_ZIPPED and MENU_CALL_CONTACT.
	 * onOptionsItemSelected switches on those ids and on MENU_EDIT_GROUP.
	 */
	private static final int MENU_ZIPPED = 9;
	
	private static final int MENU_CALL_CONTACT = 10;

	private static final String TAG = "Powow Mms/compose";

	/**
	 * Read from ConvUtils for threadId in bindHeader and flipped by toggleFavorite and toggleMute,
	 * so they are valid only after the menu has been prepared once.
	 */
	protected boolean isMuted;
	protected boolean isFavorite;
	/**
	 * Thread id as a string, set in bindHeader; the favorite, zip and mute calls all key on it.
	 */
	protected String threadId;

	protected LinearLayoutKeyboardDetection mainLayout;

	/**
	 * Recreated each time a header popup or the members dialog opens, so each one shows fresh
	 * data.
	 */
	UsersListAdapter usersAdapter;
	ActionsListAdapter actionsAdapter;
    protected FrameLayout adWrapper; 

	private Tracker tracker;
	private AdView mAdView;
	
	
	/**
	 * Adds the Call item for a single callable recipient and loads the favorite and mute state. It
	 * then sets the action bar title, but only when there is at least one recipient.
	 */
	public void bindHeader(Menu menu, ContactList recipients) {

		if (!isGroupChat) {
			if (isRecipientCallable()) {
				menu.add(0, MENU_CALL_CONTACT, 0, "Call").setIcon(R.drawable.ic_menu_call)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}	
		}
		
		// threadId is set here before anything reads it, so the later steps always see the current
		// thread.
		threadId = String.valueOf(mConversation.getThreadId());
		isFavorite = ConvUtils.isFavorite(getApplicationContext(), threadId);
		isMuted = ConvUtils.isZipped(getApplicationContext(), threadId);

		if (recipients.size() > 0)
			setContactListTitle(recipients, menu);

	}
	
	/**
	 * Flips the stored favorite flag for threadId and keeps isFavorite in step with it; only
	 * favoriting sends a Flurry event.
	 */
	public void toggleFavorite() {
		if (isFavorite) {
			ConvUtils.removeFavoriteThreadIds(getApplicationContext(), threadId);
			isFavorite = false;

			if (Log.isLoggable("Mms:app", Log.INFO)) {
				log("unfavorite");
			}

		} else {

			if (Log.isLoggable("Mms:app", Log.INFO)) {
				log("favorite");
			}

			if (Log.isLoggable("Mms:app", Log.INFO)) {
				log("Flurry log : " + "conversation:favorite");
			}

			// Sent only when a thread is favorited, never when it is unfavorited.
			FlurryAgent.onEvent("conversation:favorite");

			ConvUtils.addFavoriteThreadIds(getApplicationContext(), threadId);
			isFavorite = true;

		}
	}

	/**
	 * Keeps isMuted in step with the thread's entry in ConvUtils' zipped list by adding or
	 * removing threadId.
	 */
	public void toggleMute() {
		if (isMuted) {
			ConvUtils.removeZippedThreadId(getApplicationContext(), threadId);
			isMuted = false;

		} else {
			ConvUtils.addZippedThreadId(getApplicationContext(), threadId, false);
			isMuted = true;
		}
	}

	/**
	 * team is assigned in onCreate only when the conversation is a group chat.
	 */
	@Override
	public Team getTeam() {
		return team;
	}

	@Override
	public boolean isGroup() {
		return isGroupChat;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is rebuilt from scratch each time, so items added here or in bindHeader are
		// never duplicated.
		menu.clear();

		ContactList recipients = mConversation.getRecipients();

		// bindHeader must run first: it refreshes threadId and isFavorite, which the labels below
		// read.
		bindHeader(menu, recipients);

		if (recipients.size() > 0) {

			if (isFavorite) {
				menu.add(0, MENU_FAVORITE, 0, "Unfavorite").setIcon(R.drawable.ic_ab_unfav)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			} else {
				menu.add(0, MENU_FAVORITE, 0, "Favorite").setIcon(R.drawable.ic_ab_fav)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			
			// The zip label comes from the stored zip record for threadId, not from isMuted.
			if (ConvUtils.getZipByThreadId(this.getApplicationContext(), threadId).isZipped()) {
				menu.add(0, MENU_ZIPPED, 0, "Unzip").setIcon(R.drawable.ic_ab_unzip)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			} else {
				menu.add(0, MENU_ZIPPED, 0, "Zip").setIcon(R.drawable.ic_ab_zip)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_FAVORITE:
			toggleFavorite();

			// toggleFavorite has already flipped isFavorite, so the item now shows the action a
			// tap would do next. For example, a favorite thread becomes unfavorited and shows
			// "Favorite".
			if (isFavorite) {
				item.setTitle("Unfavorite");
				item.setIcon(R.drawable.ic_ab_unfav);
			} else {
				item.setTitle("Favorite");
				item.setIcon(R.drawable.ic_ab_fav);
			}
			break;
		case MENU_ZIPPED:
			// The dialog posts the runnable through the handler after the user's choice, and the
			// title is then re-read from the stored zip state.
			Handler handle = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					updateZipit(item);
				}
			};		
			ConvUtils.showZippedDialog(this, threadId, mConversation.getRecipients().get(0).getName(), handle,
					runnable);
			break;
		case MENU_CALL_CONTACT:
			PowowUtils.dialRecipient(this, mConversation.getRecipients().get(0).getNumber());
			break;
		case MENU_EDIT_GROUP:
			switchToGroup(true);
			break;
		// The bottom panel is flipped together with batch mode, so it hides while the batch bar is
		// active and comes back when batch mode ends.
		case 31: // batch mode
			getBatch().getUtils().toggleBatch(mMsgListAdapter);
			mBottomPanel.setVisibility(mBottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			hideKeyboard();
			break;
		// The keyboard is hidden so it does not cover the font bar, which dispatchTouchEvent
		// closes on any touch outside it.
		case 32: // font size bar
			toggleFontBar();
			hideKeyboard();
			break;
		// Up from the action bar opens the conversation list rather than simply popping this
		// activity.
		case android.R.id.home:
			hideKeyboard();
			returnToConversation();
		}

		// super runs for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-reads the stored zip state after the zip dialog and sets the item's title and icon to the
	 * opposite action.
	 */
	public void updateZipit(MenuItem item) {
		if (ConvUtils.getZipByThreadId(this.getApplicationContext(), threadId).isZipped()) {
	
			item.setTitle("Unzip");
			item.setIcon(R.drawable.ic_ab_unzip);
		} else {
			item.setTitle("Zip");
			item.setIcon(R.drawable.ic_ab_zip);
		}		
	}
	
	/**
	 * Shows the recipient's name or the group name as a clickable custom action-bar view, which
	 * opens an actions popup. With several recipients in a non-group chat, it shows a plain
	 * comma-joined title instead.
	 */
	private void setContactListTitle(ContactList list, Menu menu) {
		if(!isGroupChat) {
			switch ( list.size() ) {
			case 0: {
				MenuItem zip_item = menu.findItem(R.id.zipped);
				MenuItem fav_item = menu.findItem(R.id.favorite);
				zip_item.setEnabled(false);
				fav_item.setEnabled(false);
				break;
			}
			case 1: {
				getSupportActionBar().setTitle("");

				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
				View customActionBarView = inflater.inflate(R.layout.conversation_actionbar, null);

				TextView showIndividualInfo = (TextView) customActionBarView.findViewById(R.id.group_name_action);
				// Removes the app-name prefix followed by ": " from the contact's name, so the
				// header shows just the name.
				showIndividualInfo.setText(list.get(0).getName().replace(PowowComposeMessageActivity.this.getString(R.string.app_name) + ": ", ""));
				final String user_number = list.get(0).getNumber();
				
				LinearLayout showIndividualLayout = (LinearLayout) customActionBarView.findViewById(R.id.conversation_actionbar);
				showIndividualLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LayoutInflater layoutInflater = (LayoutInflater) PowowComposeMessageActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
					     final View viewIndividualAction = layoutInflater.inflate(R.layout.individual_action_provider, null, false);
					     Display display = getWindowManager().getDefaultDisplay(); 
					     int width = display.getWidth();  //deprecated
					     // The popup is 65% of the screen width; on a 720 px wide display,
					     // (int)(720*0.65) = 468 px.
					     final PopupWindow pw = new PopupWindow(viewIndividualAction, (int)(width*0.65), ViewGroup.LayoutParams.WRAP_CONTENT, true); 
					     
					     actionsAdapter = new ActionsListAdapter(PowowComposeMessageActivity.this, R.layout.powow_action_row, user_number);
					     ListView userList = (ListView) viewIndividualAction.findViewById(R.id.list_of_actions);
					     userList.setAdapter(actionsAdapter);
					     
					     // A background drawable is set because PopupWindow dismisses itself on
					     // outside touches only when it has one.
					     pw.setBackgroundDrawable(new BitmapDrawable());
					     // Closes the popup window when touch outside of it - when looses focus
					     pw.setOutsideTouchable(true);
					     pw.setClippingEnabled(false);
					     // Show anchored to the title
					     int yOffset = (int) PowowUtils.getDPI(13, getApplicationContext());
					     pw.showAsDropDown(findViewById(R.id.group_name_action),0,yOffset);
					}
				});
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setCustomView(customActionBarView);
				
				break;
			}
			default: {

				// More than one recipient in a non-group chat gets a plain title, for example
				// "Ann, Bob", with no popup.
				getSupportActionBar().setTitle(list.formatNames(", "));
				break;
			}
			}
		}
		else {
			// In a group chat the header shows team.getmName(), so team must already be set by
			// onCreate.
			getSupportActionBar().setTitle("");
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
			View customActionBarView = inflater.inflate(R.layout.conversation_actionbar, null);
			
			TextView showGroupInfo = (TextView) customActionBarView.findViewById(R.id.group_name_action);
			showGroupInfo.setText(team.getmName());
			
			LinearLayout showGroupLayout = (LinearLayout) customActionBarView.findViewById(R.id.conversation_actionbar);
			showGroupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater layoutInflater = (LayoutInflater) PowowComposeMessageActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
				     final View viewGroupAction = layoutInflater.inflate(R.layout.group_action_provider, null, false);
				     Display display = getWindowManager().getDefaultDisplay(); 
				     int width = display.getWidth();  //deprecated
				     final PopupWindow pw = new PopupWindow(viewGroupAction, (int)(width*0.65), ViewGroup.LayoutParams.WRAP_CONTENT, true); 
				     
				     // The member list is read fresh from the conversation each time the popup
				     // opens.
				     ArrayList<User> users = GroupUtils.getTeamUsers(PowowComposeMessageActivity.this.getApplicationContext(), mConversation);
				     usersAdapter = new UsersListAdapter(PowowComposeMessageActivity.this, R.layout.powow_user_row, users);
				     ListView userList = (ListView) viewGroupAction.findViewById(R.id.list_of_users);
				     userList.setAdapter(usersAdapter);
				     
				     RelativeLayout editGroupLay = (RelativeLayout) viewGroupAction.findViewById(R.id.edit_group_layout);
					 int padding = (int) PowowUtils.getDPI(8, PowowComposeMessageActivity.this.getApplicationContext());
				     editGroupLay.setPadding(padding, padding, 0, padding);

				     // Only a team admin sees the Edit Group row; for everyone else it is removed
				     // from the layout.
				     if(GroupUtils.isTeamAdmin(PowowComposeMessageActivity.this, mConversation)) {
				    	 editGroupLay.setVisibility(View.VISIBLE);
				    	 TextView editGroupListItem = (TextView) viewGroupAction.findViewById(R.id.edit_group_list_item);
				    	 editGroupListItem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The popup is dismissed before switchToGroup, which finishes this
								// activity.
								pw.dismiss();
								switchToGroup(true);
							}
						 });
				     }
				     else {
				    	 editGroupLay.setVisibility(View.GONE);			    	 
				     }
				     
				     pw.setBackgroundDrawable(new BitmapDrawable());
				     // Closes the popup window when touch outside of it - when looses focus
				     pw.setOutsideTouchable(true);
				     // Show anchored to the title
				     int yOffset = (int) PowowUtils.getDPI(13, getApplicationContext());
				     pw.showAsDropDown(findViewById(R.id.group_name_action),0,yOffset);
				}
			});
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(customActionBarView);
		}
	}

	/**
	 * Lists the team's members in a dialog whose only action is OK.
	 */
	protected void createGroupUsersDialog() {

		ArrayList<User> users = GroupUtils.getTeamUsers(getApplicationContext(), mConversation);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		usersAdapter = new UsersListAdapter(getApplicationContext(), R.layout.powow_user_row, users);

		builder.setTitle("Group Members");
		// A null listener means tapping a member row does nothing beyond the dialog's default
		// handling.
		builder.setAdapter(usersAdapter, null);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();		
		alert.show();
	}


	/**
	 * GA is set to manual dispatch before super.onCreate, and onStop then sends pending hits.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "onCreate()");
		
		// Changing default to dispatch manually.
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		super.onCreate(savedInstanceState);
		this.setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));

		// Group chat counts only when group messaging is enabled; otherwise the thread is treated
		// as one-to-one whatever its recipients.
		isGroupChat = PowowUtils.isGroupMessagingEnabled(getApplicationContext()) ? GroupUtils.isGroupChat(getApplicationContext(), mConversation) : false;
		if (isGroupChat)
			this.team = GroupUtils.getTeamFromConv(getApplicationContext(), mConversation);
		
		RelativeLayout adPlaceholder = (RelativeLayout)findViewById(R.id.ad_placeholder);
        if (adPlaceholder != null) {
            adPlaceholder.setFocusable(false);
            // Paying users never see the ad placeholder.
            if (PowowUtils.isPurchased(getApplicationContext())) {
            	adPlaceholder.setVisibility(View.GONE);
            }
        }

		// isGroupChat and team are set above, before these bind steps run; bindEmoji and
		// bindAttachment read isGroupChat.
		bindBatch();
		bindFontSize();
		bindEmoji();
		bindAttachment();	

		// this is a fake onclick handler, it intercepts clicks on the listview and closes the softkeyboard
		this.getListView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
						return false;
					}
				}
			);
		
		// This layout reports keyboard show and hide to onSoftKeyboardShown through the Listener
		// interface.
		mainLayout = (LinearLayoutKeyboardDetection) findViewById(R.id.powow_compose_main);
		mainLayout.setListener(this);

		bindVoice();

		// The action bar background and icon come from theme attributes, so each theme can supply
		// its own drawables.
		TypedValue backgroundValue = new TypedValue ();
		this.getTheme().resolveAttribute(R.attr.ActionBar_Background, backgroundValue, true);
		this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(backgroundValue.resourceId));

		TypedValue iconValue = new TypedValue ();
		this.getTheme().resolveAttribute(R.attr.ActionBar_Icon, iconValue, true);
		this.getSupportActionBar().setIcon(this.getResources().getDrawable(iconValue.resourceId));

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		
		// Ads are set up last, after the layout is in place.
		loadAds();	
	}

	/**
	 * Loads the Ads
	 */
	private void loadAds() {
		// The placement id comes from PowowUtils for this context.
		mAdView = (AdView)findViewById(R.id.adview);
		mAdView.setPlacementId(PowowUtils.getAdPlacementId(this));
	}
	
	/**
	 * The ad view is destroyed before the base class tears down the activity.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		
		if (mAdView != null)
			mAdView.onDestroy();
		
		super.onDestroy();
	}

	protected Tracker getTracker() {
		return tracker;
	}

	protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * The voice button is active only when some installed activity handles
	 * ACTION_RECOGNIZE_SPEECH; otherwise it is disabled.
	 */
	protected void bindVoice() {

		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			mVoiceButton.setOnClickListener(this);
		} else {
			mVoiceButton.setEnabled(false);
		}
	}

	/**
	 * Hides the emoji button in group chats. Otherwise the button switches between the system
	 * keyboard and the emoji keyboard, or asks the user to install the emoji plugin.
	 */
	protected void bindEmoji() {
		mEmojiButton = (ImageButton) findViewById(R.id.emoji_button);
		if (isGroupChat) {
			mEmojiButton.setVisibility(View.GONE);
		} else {
			mEmojiButton.setVisibility(View.VISIBLE);
			mEmojiButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing or outdated plugin opens a dialog whose OK button goes to the
					// plugin's market page instead of showing the keyboard.
					if(isCorrectEmojiApk()) {
						if (isEmojiKeyboardShown) {
							showKeyboard(mTextEditor);
							hideEmojiKeyboard();
						} else {
							hideKeyboard();
							EmojiUtils emojiUtils = new EmojiUtils(PowowComposeMessageActivity.this.getApplicationContext());
							
							showEmojiKeyboard(emojiUtils);
							// Ads are hidden while the emoji keyboard is open; the back key and
							// onSoftKeyboardShown bring them back.
							toggleAds(false);
						}
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(PowowComposeMessageActivity.this);

						builder.setMessage("This version of POWOW requires an up-to-date Emoji plugin.");
						builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent( 
										Intent.ACTION_VIEW , 
										Uri.parse("market://details?id=com.handmark.emoji")));
							}
						});
						builder.show();
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when the emoji plugin package is installed at version code 2 or higher,
	 * and syncs that version into EmojiUtils.
	 */
	private boolean isCorrectEmojiApk() {
		boolean found = false;
		try {
	         PackageInfo pinfo = this.getPackageManager().getPackageInfo("com.handmark.emoji", 0);
	         int versionCode = pinfo.versionCode;
			
	         // EmojiUtils' stored version is updated whenever it differs from the installed
	         // plugin's.
	         if (EmojiUtils.getVersionCode() != pinfo.versionCode)
	        	 EmojiUtils.setVersionCode(pinfo.versionCode);
	        
	         if (versionCode >= 2)
	        	 found = true;
	         
	    } catch (Exception e) {
	        // Any failure, such as the package not being installed, counts as no usable plugin.
	        found = false;
	    }
		return found;
	}
	
	/**
	 * Puts the emoji view into its container, changes the button to a keyboard icon and sets
	 * isEmojiKeyboardShown.
	 */
	private void showEmojiKeyboard(EmojiUtils emojiUtils) {
		mTextEditor.requestFocus();

		Display display = getWindowManager().getDefaultDisplay(); 
	   	int width = display.getWidth();  //deprecated
	   	int height = display.getHeight();  //deprecated

		mEmojiButton.setImageResource(R.drawable.ic_keyboard);
		ViewGroup container = (ViewGroup) findViewById(R.id.emoji_keyboard_container);
		// The smaller screen side is passed so the keyboard keeps one size in either orientation;
		// a 480x800 display gives 480.
		container.addView(emojiUtils.getKeyboard(mEmojiListener, Math.min(width, height)));
		
		isEmojiKeyboardShown = true;
	}

	/**
	 * Empties the emoji container, restores the emoji icon and clears the flag; calling it when
	 * nothing is shown has no other effect.
	 */
	private void hideEmojiKeyboard() {
		mEmojiButton.setImageResource(R.drawable.ic_emoji);
		ViewGroup container = (ViewGroup) findViewById(R.id.emoji_keyboard_container);
		container.removeAllViews();
		
		isEmojiKeyboardShown = false;
	}

	protected void bindAttachment() {
		// With neither MMS nor group chat, mAttachIcon stays null and the icon keeps its layout
		// visibility.
		if (MmsConfig.getMmsEnabled() || isGroupChat) {
			mAttachIcon = (ImageButton) findViewById(R.id.attach_icon);

			mAttachIcon.setVisibility(View.VISIBLE);

			mAttachIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAddAttachmentDialog(false);
				}
			});
		}
	}

	/**
	 * Builds the batch bar with Select All at position 0, Delete at 1 and Cancel at 2. getButtonAt
	 * relies on that order.
	 */
	protected void bindBatch() {

		BatchItem first = new BatchItem();
		first.setTitle("Select All");
		first.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBatch().getUtils().toggleSelected(mMsgListAdapter);
			}
		});

		BatchItem second = new BatchItem();
		second.setTitle("Delete");
		second.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllSelected();
				getBatch().getUtils().toggleBatch(mMsgListAdapter);
				mBottomPanel.setVisibility(mBottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		BatchItem third = new BatchItem();
		third.setTitle("Cancel");
		third.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBatch().getUtils().toggleBatch(mMsgListAdapter);
				mBottomPanel.setVisibility(mBottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		Runnable onUpdate = new Runnable() {
			@Override
			public void run() {
				// Relabels button 0 and enables Delete only while at least one message is
				// selected.
				if (getBatch().getUtils().anySelected()) {
					getBatch().getButtonAt(0).setText("Deselect All");
					getBatch().getButtonAt(1).setEnabled(true);
				} else {
					getBatch().getButtonAt(0).setText("Select All");
					getBatch().getButtonAt(1).setEnabled(false);
				}
			}
		};

		Runnable onSelect = new Runnable() {
			@Override
			public void run() {

				// With nothing selected, every MMS and SMS id in this thread is added; otherwise
				// the selection is cleared. Each adds false, and one updateBatchedElements follows
				// the loops.
				if (!getBatch().getUtils().anySelected()) {

					List<SmsMmsWrapper> mmsIds = PowowMessageUtils.getMmsIdsFromInbox(getApplicationContext(), 0, (int) mConversation.getThreadId());
					for (SmsMmsWrapper messageId : mmsIds) {
						getBatch().getUtils().addBatchId(messageId.id, "mms", false);

					}

					List<SmsMmsWrapper> smsIds = PowowMessageUtils.getSmsIdsFromInbox(getApplicationContext(), 0, (int) mConversation.getThreadId());
					for (SmsMmsWrapper messageId : smsIds) {
						getBatch().getUtils().addBatchId(messageId.id, "sms", false);
					}

					getBatch().getUtils().updateBatchedElements();

				} else {
					getBatch().getUtils().clearBatchIds();
				}

				mMsgListAdapter.notifyDataSetChanged();
			}
		};

		Runnable onToggle = new Runnable() {
			
			@Override
			public void run() {
				// Ads are shown only outside batch mode.
				toggleAds(!getBatch().getUtils().isBatchMode());
			}
		};
		
		batch = (BatchBar) findViewById(R.id.batchbar);
		getBatch().addBatchItem(first);
		getBatch().addBatchItem(second);
		getBatch().addBatchItem(third);

		getBatch().getUtils().setOnUpdate(onUpdate);
		getBatch().getUtils().setOnSelect(onSelect);
		getBatch().getUtils().setOnToggle(onToggle);
		// Delete starts disabled because nothing is selected yet.
		getBatch().getButtonAt(1).setEnabled(false);
		
	}

	/**
	 * Changes the stored font size by 2 per tap, keeps the size between 11 and 17 with the button
	 * states, and refreshes the message list.
	 */
	private View.OnClickListener mSetFontSize = new View.OnClickListener() {

		@TargetApi(9)
		@Override
		public void onClick(View v) {

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// Starting from 11, increase taps give 13, 15 and 17; at 17 the increase button is
			// disabled.
			int fontSize = sp.getInt("fontSize", 11);
			if (v.getId() == R.id.decreaseSize) {
				fontSize -= 2;
				PowowUtils.flurryServiceEvent(PowowComposeMessageActivity.this, "fonts:size:decreased");
			} else if (v.getId() == R.id.increaseSize) {
				fontSize += 2;
				PowowUtils.flurryServiceEvent(PowowComposeMessageActivity.this, "fonts:size:increased");
			}

			Log.d(TAG, "Setting font size to " + fontSize);

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("fontSize", fontSize);
			// apply writes asynchronously and exists from API 9; older devices use the synchronous
			// commit.
			if (Build.VERSION.SDK_INT >= 9)
				editor.apply();
			else
				editor.commit();

			Button decrease = (Button) findViewById(R.id.decreaseSize);
			Button increase = (Button) findViewById(R.id.increaseSize);

			// At 11 or below, decrease is disabled so the user cannot go smaller.
			if (fontSize <= 11) { // 11 is minimun size
				fontSize = 11;
				decrease.setEnabled(false);
			} else {
				decrease.setEnabled(true);
			}
			if (fontSize >= 17) {
				increase.setEnabled(false);
			} else {
				increase.setEnabled(true);
			}

			View bar = findViewById(R.id.fontbar);
			bar.invalidate();

			// The adapter is notified so the visible message rows redraw.
			mMsgListAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Wires both font buttons to mSetFontSize and sets their starting states from the stored size,
	 * which defaults to 11.
	 */
	private void bindFontSize() {

		fontBar = (LinearLayout) findViewById(R.id.fontbar);

		Button decrease = (Button) fontBar.findViewById(R.id.decreaseSize);
		Button increase = (Button) fontBar.findViewById(R.id.increaseSize);

		decrease.setTypeface(Typeface.SERIF);
		increase.setTypeface(Typeface.SERIF);

		decrease.setOnClickListener(mSetFontSize);
		increase.setOnClickListener(mSetFontSize);

		// No stored value means the minimum of 11, so decrease starts disabled.
		int fontSize = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("fontSize", 11);
		// At startup both buttons' states are set from the stored size.
		increase.setEnabled(fontSize < 17);
		if (fontSize <= 11) {

			decrease.setEnabled(false);
		} else {

			decrease.setEnabled(true);
		}

	}

	/**
	 * Deletes the selected messages after the user confirms in the base class's dialog.
	 */
	protected void deleteAllSelected() {
		DeleteMessageListener l = new DeleteMessageListener(true);
		confirmDeleteDialog(l, true, false);
	}

	/**
	 * With an invalid account, shows an alert and stays here. Otherwise it closes this screen and
	 * opens GroupManagement for the first recipient's number.
	 */
	protected void switchToGroup(boolean fromCompose) {
		
		if (!AccountUtils.isAccountValid(getApplicationContext())) {
			AccountUtils.alertInvalidAccountStatus(this);
			return;
		}

		Intent group = new Intent(getApplicationContext(), GroupManagement.class);		
		group.putExtra("serviceNumber", mConversation.getRecipients().get(0).getNumber());
		// finish is called before startActivity, so back from group management does not return
		// here.
		finish();
		startActivity(group);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back closes one layer at a time, in this order: batch mode, the font bar, then the emoji
		// keyboard. When none is open, it goes to the conversation list. The key is always
		// consumed.
		case KeyEvent.KEYCODE_BACK:
			// if batch don't close the activity
			if (getBatch().getUtils().isBatchMode()) {
				getBatch().getUtils().toggleBatch(mMsgListAdapter);
				mBottomPanel.setVisibility(mBottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (fontBar.getVisibility() == View.VISIBLE) {	// if font changer hide it
				toggleFontBar();
			} else if (isEmojiKeyboardShown) {	
				hideEmojiKeyboard();
				toggleAds(true);
			} else {
				returnToConversation();
			}

			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * Finishes this screen and brings the conversation list to the front. CLEAR_TOP with
	 * SINGLE_TOP reuses an existing list instance instead of stacking a new one.
	 */
	private void returnToConversation() {
		finish();
		Intent intent = new Intent(this, PowowConversationListsShellActivity.class);		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Acts only when the keyboard state changes. The emoji keyboard is closed when the system
	 * keyboard opens, and ads hide while either keyboard is up.
	 */
	@Override
	public void onSoftKeyboardShown(final boolean isShowing) {
		if (isSoftKeyboardShown != isShowing) {
			
			if (isShowing) {
				hideEmojiKeyboard();
			}
			if (isShowing || isEmojiKeyboardShown) {	
				toggleAds(false);
			}
			else {
				toggleAds(true);
			}
			
			// The 10 ms delay lets the layout settle before the list scrolls to the last message
			// and the send or voice button is chosen.
			Handler handle = new Handler();
			handle.postDelayed( new Runnable() {
						
						@TargetApi(8)
						@Override
						public void run() {
							int lastPos = getListView().getCount()-1;
							// With the keyboard up or a message ready, the list scrolls to the
							// newest item and the send button shows. Smooth scrolling is skipped
							// before Froyo or on an empty list.
							if(isShowing || isPreparedForSending()) {
								if(!PowowUtils.PRE_FROYO && lastPos >= 0)
									getListView().smoothScrollToPosition(lastPos);
		
								enableSendButton();
							}
							
							else {
								// The voice button returns only when the keyboard closes and the
								// editor is empty.
								if( mTextEditor.getText().toString().equals("") )
									enableVoiceButton();
							}
						}
					}, 10l);
			
			mainLayout.invalidate();						
			isSoftKeyboardShown = isShowing;
		}
	}

	/**
	 * The voice button starts recognition, and the base class still gets every click.
	 */
	@Override
	public void onClick(View v) {
		if (v == mVoiceButton) {
			PowowUtils.startVoiceRecognitionActivity(this);
		}

		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1235 is the contact picker's request code. Only RESULT_OK results are handled, and
			// super always runs.
			case PowowUtils.VOICE_RECOGNITION_REQUEST_CODE:
				receivedVoiceRecognition(data);
				break;
			case 1235: // contact selection
				receivedContact(data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the recipients with the contacts returned by the picker, then forces the soft
	 * keyboard open.
	 */
	protected void receivedContact(Intent data) {

		mRecipientsEditor.setText("");

		ArrayList<ParcelableContact> contacts = data.getParcelableArrayListExtra("contacts");

		ContactList numbers = new ContactList();
		for (ParcelableContact contact : contacts) {
			Contact user = new Contact(contact.getPhoneNumber(), contact.getDisplayName(), Long.valueOf(contact.getContactId()));
			numbers.add(user);
		}

		mRecipientsEditor.populate(numbers);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is closed explicitly.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Inserts recognized speech at the editor's selection. With several candidates, the user picks
	 * one from a dialog.
	 */
	protected void receivedVoiceRecognition(Intent data) {

		// Strings the recognizer thought it could have heard
		final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

		// Zero matches shows a toast and one is inserted at once. With five, the loop removes
		// indexes 4 and 3 and the dialog lists three.
		switch (matches.size()) {
		case 0:
			Toast.makeText(getApplicationContext(), "Unrecognized", Toast.LENGTH_SHORT).show();
			break;

		case 1:
			int start = mTextEditor.getSelectionStart();
			int end = mTextEditor.getSelectionEnd();
			mTextEditor.getText().replace(Math.min(start, end), Math.max(start, end), matches.get(0), 0, matches.get(0).length());
			enableSendButton();
			break;

		default:

			// cap the list at 3
			for (int x = matches.size(); x > 3; x--)
				matches.remove(x - 1);

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Message");
			builder.setItems(matches.toArray(new CharSequence[matches.size()]), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					int start = mTextEditor.getSelectionStart();
					int end = mTextEditor.getSelectionEnd();
					mTextEditor.getText().replace(Math.min(start, end), Math.max(start, end), matches.get(item), 0, matches.get(item).length());
					enableSendButton();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Rebuilds the recipient list from the numbers already entered and appends the new contact.
	 */
	protected void addContactToRecipientsEditor(Contact contact) {
		ContactList contacts = ContactList.getByNumbers(mRecipientsEditor.getNumbers(), true);
		contacts.add(contact);
		mRecipientsEditor.populate(contacts);
	}

	/**
	 * Only one of the send and voice buttons is visible at a time.
	 */
	public void enableSendButton() {
		mSendButton.setVisibility(View.VISIBLE);
		mVoiceButton.setVisibility(View.GONE);
	}

	public void enableVoiceButton() {
		mSendButton.setVisibility(View.GONE);
		mVoiceButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaving by the home key closes this screen, unless a sub-activity result is expected.
	 */
	@Override
	public void onUserLeaveHint() {
		if (!mWaitingForSubActivity) {
			finish();	
		}
	}
	
	/**
	 * Starts page tracking, the Flurry session and the ad view; onStop ends each of them.
	 */
	@Override
	protected void onStart() {
		
		Log.d(TAG, "onStart()");
		
		super.onStart();
		PowowUtils.trackPageView(this.getTracker(), "/PowowComposeMessage.java");
		
		Diagnostics.i("FlurryAgent", "Starting Flurry session...");
		FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
		
		if (mAdView != null)
			mAdView.onStart();
	}
	
	/**
	 * The Flurry session opened in onStart is closed here, and the manual GA dispatch runs before
	 * the base class stops.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		
		if (mAdView != null)
			mAdView.onStop();
		
		Diagnostics.i("FlurryAgent", "Ending Flurry session...");
		FlurryAgent.onEndSession(this);
		
		// Dispatch immediate.
		GAServiceManager.getInstance().dispatch();
		
		super.onStop();
	}
	
	/**
	 * The ad view pauses before the base class.
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		
		if (mAdView != null)
			mAdView.onPause();
		
		super.onPause();
	}
	
	/**
	 * invalidateOptionsMenu needs Honeycomb, hence the TargetApi.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() { 
		Log.d(TAG, "onResume()");
		
		super.onResume();
		
		// The extra is reset to false so later resumes do not reopen the attachment dialog.
		// typed_text is applied once, with the cursor at the end, and then removed, so a later
		// resume keeps what was typed since.
		if (getIntent().hasExtra("attachment") && getIntent().getBooleanExtra("attachment", false)) {
			showAddAttachmentDialog(false);
			setIntent(getIntent().putExtra("attachment", false));
		}
		if (getIntent().hasExtra("typed_text")) {
			mTextEditor.setText(getIntent().getStringExtra("typed_text"));
			mTextEditor.setSelection(mTextEditor.getText().toString().length());
			getIntent().removeExtra("typed_text");
		}
		// This causes onPrepareOptionsMenu to rebuild the favorite and zip items from stored
		// state.
		invalidateOptionsMenu();	// Force invalidating options menu and refresh the UI.
		
		// The purchase flag is set again on every resume, so a purchase made elsewhere takes
		// effect.
		if (mAdView != null) {
		    mAdView.setPurchased(PowowUtils.isPurchased(this));
			mAdView.setProductName("powow");
		    mAdView.setProductVersion(PowowUtils.getVersion(this));
			mAdView.onResume(0);
		}
	}
	
	/**
	 * While the font bar is visible, a touch outside its window bounds closes it and is consumed,
	 * so it never reaches the views below.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consumed;
        if (fontBar.getVisibility() == View.VISIBLE) {
            final Rect rectBounds = new Rect();
            final int[] location = new int[2];

            fontBar.getLocationInWindow(location);
            rectBounds.set(location[0], location[1], 
            		location[0] + fontBar.getWidth(),
            		location[1] + fontBar.getHeight());

            // The touch is compared with the bar's rectangle in window coordinates, built from
            // getLocationInWindow and the bar's size.
            if (!rectBounds.contains((int)ev.getX(), (int)ev.getY())) {
            	toggleFontBar();
                consumed =  true;
            }
            else
            	consumed = super.dispatchTouchEvent(ev);
        }
        else {
        	consumed = super.dispatchTouchEvent(ev);
        }
        
        return consumed;
    }

	/**
	 * Flips the font bar and the bottom panel together, so the panel hides while the bar is shown.
	 */
	private void toggleFontBar() {
		fontBar.setVisibility(fontBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		mBottomPanel.setVisibility( mBottomPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

}
