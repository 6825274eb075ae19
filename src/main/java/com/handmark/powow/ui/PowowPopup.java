/*
 * Shows incoming SMS/MMS messages in a small dimmed popup window, one swipeable page per unread
 * message, with a reply box and buttons for send, voice input, call, attachment, group creation
 * and opening the full conversation. Each intent carries a message Bundle under "message";
 * bindData appends it to unreadMessages, whose order is the pager's page order for both adapters
 * and both page indicators. The "current" message is the one at the pager's current index, and the
 * current conversation and contact are looked up from it again on every call. Replying or closing
 * marks messages read, refreshes notifications and either drops the page or finishes the popup.
 */
package com.handmark.powow.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.android.mms.MmsConfig;
import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.transaction.MessagingNotification;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.Team;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.utils.PowowUtils;
import com.cysario.adlib.AdView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PowowPopup extends FragmentActivity {
	public static final String TAG = "PowowPopup";
	private PowowPagerAdapter mAdapter;
	private ViewPager mPager;
	private EditText mTextEditor;
	private TextView mTextCounter;
	private ImageButton send;
	private ImageButton call;
	private ImageButton attach;
	private ImageButton voice;
	private LinearLayout mainLayout;
	private TitlePageIndicator mTitleIndicator;
	private CirclePageIndicator mBottomIndicator;
	
	private AdView mAdView;
	
	private InputMethodManager imm;
	private PowerManager pm;
	/**
	 * Raised only while scrollToLastMsg moves the pager, so pageSelectedListener skips marking
	 * pages read for that move.
	 */
	private boolean keepUnread = false;
	/**
	 * Cleared while the user is composing (enableSendButton), so newly arriving messages do not
	 * move the pager away from the page being answered.
	 */
	private boolean scrollToNew = true;
	private static final String MESSAGE = "message";
	
	/**
	 * Holds one entry per intent received; duplicates are not filtered, and the list is emptied in
	 * finish.
	 */
	protected ArrayList<SmsMmsMessage> unreadMessages = new ArrayList<SmsMmsMessage>();
	protected Team team;
	
	/**
	 * When false, onSaveInstanceState clears the outgoing state and skips the superclass, so
	 * nothing is restored later.
	 */
	private boolean saveBundle = true;
	/**
	 * True while the speech recognizer is open, which keeps onUserLeaveHint from finishing the
	 * popup.
	 */
	private boolean isVoiceRecognition = false;
	/**
	 * Set when the activity is recreated from saved state or after a voice result; while set,
	 * onResume neither loads the ad nor jumps to the newest page.
	 */
	private boolean isRepaint = false;
	private Tracker tracker;
	
	ViewPager.OnPageChangeListener myPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTitleIndicator.setCurrentItem(position);
			mBottomIndicator.setCurrentItem(position);
		}
		
		@Override
		public void onPageSelected(int position) {
			mTitleIndicator.setCurrentItem(position);
			mBottomIndicator.setCurrentItem(position);
		}
	};
	
	/**
	 * Send needs a resolvable contact because the number comes from the current conversation's
	 * first recipient; call needs both a message and a contact. Close marks the current message
	 * read before finish, which marks it again.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.send_button:
			if (getCurrentContact() != null)
			{
				sendSMS(getCurrentContact().getNumber(), mTextEditor.getText().toString());				
				scrollToNew = true;
			}
			break;
			
		case R.id.voice_button:
			initiateVoice();
			break;
			
		case R.id.attach_icon:
			openConversation(true);
			break;
			
		case R.id.close_button:
			markAsRead(getCurrentMessage(), true);
			finish();
			break;
			
		case R.id.call_button:
			if (getCurrentMessage() != null && getCurrentContact() != null)
			{
				markAsRead(getCurrentMessage(), true);
				PowowUtils.dialRecipient(this, getCurrentContact().getNumber());
			}
			break;
			
		case R.id.group_button:
			markAsRead(getCurrentMessage(), true);
			openGroupCreate();
			break;
		
		case R.id.chat_button:
		case R.id.mms_icon:
			openConversation(false);
			break;
		}
	}
	
	protected Tracker getTracker() {
		return tracker;
	}
	
	protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * Mutates and returns the given intent rather than a copy; setFlags replaces any flags it
	 * already had. The caller must have put the message Bundle under "message", since bindData
	 * reads it from there.
	 */
	public static Intent getPopupIntent(Context context, Intent bundle) {
		bundle.setClass(context, PowowPopup.class);
		bundle.setFlags(
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS 	|
				Intent.FLAG_ACTIVITY_NEW_TASK);
		return bundle;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return the newest intent; each new intent adds one more page
		// rather than replacing the shown one.
		setIntent(intent);
		super.onNewIntent(intent);
		bindData(intent);
	}
	
	/**
	 * The dot indicator is shown only when there are two or more pages. The adapter and both
	 * indicators are refreshed together so titles and dots match the list size.
	 */
	private void updateOnDataSetChanged() 
	{
		if (unreadMessages != null)
		{
			if (unreadMessages.size() > 1)
			{
				mBottomIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				mBottomIndicator.setVisibility(View.GONE);
			}
			
			mAdapter.notifyDataSetChanged();
			mTitleIndicator.notifyDataSetChanged();
			mBottomIndicator.notifyDataSetChanged();			
		}
	}
	
	private void scrollToLastMsg()
	{
		// Example: with three messages the pager is moved to index 2. Nothing happens while
		// scrollToNew is false or the list is empty.
		if (scrollToNew && mPager != null && unreadMessages != null && unreadMessages.size() > 0)
		{
			keepUnread = true;
			mPager.setCurrentItem(unreadMessages.size()-1, true);
			keepUnread = false;
		}
	}
	
	private void loadSignature()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A signature is loaded only when enabled and non-empty. The leading newline, with the
		// cursor later set to 0 in setupViews, leaves a blank first line for the reply above the
		// signature.
		if (sp.contains("signature_enabled") && sp.getBoolean("signature_enabled", false) && sp.contains("powow_signature"))
		{
			String signature = sp.getString("powow_signature", "");
			if (!TextUtils.isEmpty(signature))
			{
				signature = "\n" + signature;
				mTextEditor.setTextKeepState(signature);
				// The counter is updated here because the signature is counted toward the message
				// length.
				updateCounter(signature, 0, 0, signature.length());
			}
		}
	}

	private void setupViews() {
		call = (ImageButton) findViewById(R.id.call_button);
		mTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
		attach = (ImageButton) findViewById(R.id.attach_icon);
		voice = (ImageButton) findViewById(R.id.voice_button);
		send = (ImageButton) findViewById(R.id.send_button);
		mainLayout = (LinearLayout) findViewById(R.id.popup_layout);
		mTextCounter = (TextView) findViewById(R.id.text_counter);
		mTitleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mBottomIndicator = (CirclePageIndicator) findViewById(R.id.bottom_indicator);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		mTextEditor.setTransformationMethod(new EmojiTransformationMethod(getApplicationContext(), mTextEditor));
		mTextEditor.addTextChangedListener(mTextEditorWatcher);
		
		loadSignature();
		// Selecting the whole text and then collapsing to 0 leaves the cursor at the very start,
		// before the signature's newline.
		mTextEditor.setSelection(0, mTextEditor.getText().length());
		mTextEditor.setSelection(0);
		
		// Touches on the layout outside the editor close the soft keyboard; returning false lets
		// the touch carry on to the views.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(v.getId() != R.id.embedded_text_editor)
	                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
	            return false;
	        }
		});
		// No message is bound yet when this runs, so isGroupMessage resolves through
		// getCurrentMessage's fallback to the last inbox message.
		if (MmsConfig.getMmsEnabled() || isGroupMessage())
			attach.setVisibility(View.VISIBLE);
		
		// Starts with the voice button shown and Send disabled.
		updateSendButtonState(false);
	}
		
	private void resizeLayout()
	{
		Window wind = this.getWindow();
		WindowManager.LayoutParams params = wind.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The popup is given the width PowowUtils.getDPI yields for 320, or the full display width
		// when the display is narrower than that.
		float required_width = PowowUtils.getDPI(320, getApplicationContext());
		int gutter = (int) PowowUtils.getDPI(20, getApplicationContext());
		
		if (PowowUtils.displayAdOnPopup(this) && required_width <= gutter)
			params.width = display.getWidth() - gutter;

		// Keep the popup no wider than the display
		params.dimAmount = 0.79f;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (display.getWidth() >= required_width)
		{
			params.width = (int) required_width;	
		}
		else if (display.getWidth() < required_width)
		{
			params.width = display.getWidth();
		}
		
		getWindow().setAttributes(params);
	}
	
	@Override
	public void onCreate(Bundle onSavedInstanceState) 
	{
		// Setup analytics
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		// The tracker must be set before onCreate continues, because getTracker is used a few
		// lines below and again in onStart.
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));

		// The popup theme is applied before super.onCreate and setContentView so the views and the
		// theme attributes read in initializeViewPager use it.
		PowowUtils.setPopupTheme(this);
		super.onCreate(onSavedInstanceState);
        setContentView(R.layout.powow_popup);

		resizeLayout();
		getTracker().setStartSession(true);	
		
		setupData(onSavedInstanceState);
		// setupViews must run before initializeViewPager, which uses the indicators and editor
		// found there, and bindData needs the adapter that initializeViewPager creates.
		setupViews();
		
		initializeViewPager();
		bindData(this.getIntent());
		// Checked after bindData, so this uses the message that opened the popup.
		if (isGroupMessage()) {
			call.setVisibility(View.GONE);
		}

		// Keep the keyboard hidden when the popup opens
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		loadAds();
	}
	
	private void loadAds()
	{
		mAdView = (AdView)findViewById(R.id.adview);
		mAdView.setPlacementId("popup_".concat(PowowUtils.getAdPlacementId(this)));
	}
	
	private void initializeViewPager() 
	{
		// Also called again after a page is removed, giving a fresh adapter and rebinding both
		// indicators to the pager.
		mAdapter = new PowowTitlePagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(myPageChangeListener);
        
        ////////////////////////////////////////////////////////////////////////////////
        // Section to setup page indicator (viewpagerindicator lib) 
        ////////////////////////////////////////////////////////////////////////////////
		mTitleIndicator.setViewPager(mPager);
		mBottomIndicator.setViewPager(mPager);

		TypedValue footerValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.Popup_TitlePageIndicator_Footer, footerValue, true);
		// Each theme attribute is coerced to a string and parsed with Color.parseColor, so the
		// attributes must hold color strings such as "#RRGGBB"; any other value makes parseColor
		// throw.
		mTitleIndicator.setFooterColor(Color.parseColor((String) footerValue.coerceToString()));

		TypedValue textColorValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.Popup_TitlePageIndicator_TextColor, textColorValue, true);
		mTitleIndicator.setTextColor(Color.parseColor((String)textColorValue.coerceToString()));

		TypedValue selectedColorValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.Popup_TitlePageIndicator_SelectedColor, selectedColorValue, true);
		mTitleIndicator.setSelectedColor(Color.parseColor((String)selectedColorValue.coerceToString()));

		mTitleIndicator.setTitlePadding(PowowUtils.getDPI(60, this.getApplicationContext()));
		mTitleIndicator.setTextSize(PowowUtils.getDPI(18, this.getApplicationContext()));

		mTitleIndicator.setHorizontalFadingEdgeEnabled(true);
		mTitleIndicator.setFadingEdgeLength((int)PowowUtils.getDPI(30, this.getApplicationContext()));

		TypedValue circlesValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.Popup_Page_Circles, circlesValue, true);
		mBottomIndicator.setStrokeColor(Color.parseColor((String)circlesValue.coerceToString()));
		mBottomIndicator.setFillColor(Color.parseColor((String)circlesValue.coerceToString()));

		// Page events reach pageSelectedListener by way of the two indicators chained here.
		mBottomIndicator.setOnPageChangeListener(mTitleIndicator);
        mTitleIndicator.setOnPageChangeListener(pageSelectedListener);
        // Stays hidden until updateOnDataSetChanged sees at least two messages.
        mBottomIndicator.setVisibility(View.GONE);
        
        ////////////////////////////////////////////////////////////////////////////////
        // End page indicator setup 
        ////////////////////////////////////////////////////////////////////////////////
	}
	
	@Override
    protected void onDestroy() {
    	// Release the AdView's resources.
		if (mAdView != null) { mAdView.onDestroy();	}
        super.onDestroy();
    }
     
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// The current page index is saved under "message"; setupData only uses the presence of
		// saved state to set isRepaint.
		if (saveBundle)
		{			
			if (mPager != null)
				outState.putInt(MESSAGE, mPager.getCurrentItem());
			super.onSaveInstanceState(outState);
		}
		else
			outState.clear();
    }

	private void setupData(Bundle onSavedInstanceState) 
	{
		try 
		{
			if (onSavedInstanceState != null)
				isRepaint = true;
		} 
		catch (Exception e)
		{
			// couldn't load the message/recipient, so exit
			Diagnostics.e("Couldn't resolve message or recipients, exiting", e);
			finish();
		}		
	}
	
	private void bindData(Intent intent)
	{
		// Throws if the intent has no extras; a missing "message" entry gives a null Bundle to the
		// SmsMmsMessage constructor.
		Bundle b = (Bundle) intent.getExtras().get(MESSAGE);
		SmsMmsMessage newMessage = new SmsMmsMessage(this, b);
		unreadMessages.add(newMessage);
		updateOnDataSetChanged();
		scrollToLastMsg();
	}
	
	private void sendSMS(String phoneNumber, String message)  {		
		
		PowowUtils.flurryServiceEvent(this.getApplicationContext(), "message:send");
		if (Log.isLoggable("Mms:app", Log.INFO)) {
			Diagnostics.v("message:send");
		}

		// The current message is read before disposeCurrentMessage clears the editor and possibly
		// removes the page.
		markAsRead(getCurrentMessage(), true);
		
		// Separators are stripped from the number before it is handed to
		// PowowMessageUtils.sendSMS.
		PowowMessageUtils.sendSMS(this, PhoneNumberUtils.stripSeparators(phoneNumber), message);
		disposeCurrentMessage();
	}

	private void disposeCurrentMessage() 
	{
		// reset editor and keyboard
		mTextEditor.setText("");
		mTextEditor.clearComposingText();
		
		// check unread message
		if (mPager != null)
		{
			// Example: three messages, user on page 1 sends a reply. Message 1 is marked read and
			// removed, the pager is rebuilt with two pages and moved to the last one, index 1.
			// With a single message the popup finishes instead.
			int index = mPager.getCurrentItem();
			if (unreadMessages != null && index < unreadMessages.size())
			{
				SmsMmsMessage message = unreadMessages.get(index);
				message.setMessageRead();
				MessagingNotification.blockingUpdateAllNotifications(this);
				if (unreadMessages.size() > 1)
				{
					unreadMessages.remove(message);
					
					// reset adapter
					mAdapter = null;
					// A fresh adapter is built because FragmentStatePagerAdapter keeps fragments
					// by position and, without an override of getItemPosition,
					// notifyDataSetChanged alone would keep showing the removed message's
					// fragment.
					initializeViewPager();
					updateOnDataSetChanged();
					scrollToNew = true;
					scrollToLastMsg();
					mTextEditor.setText("");
					// The editor was cleared, so the signature is put back for the next reply.
					loadSignature();
					return;
				}
			}
		}
		finish();
	}
	
	private SmsMmsMessage getCurrentMessage()
	{
		// When the list is empty or the pager index is past its end, the last inbox message from
		// PowowMessageUtils is used instead, which may be null.
		return (unreadMessages.size() > 0 && mPager != null && unreadMessages.size() > mPager.getCurrentItem()) ? unreadMessages.get(mPager.getCurrentItem()) : PowowMessageUtils.getLastMessageFromInbox(getApplicationContext());
	}
	
	private Conversation getCurrentConversation()
	{ 
		return (getCurrentMessage() != null) ? Conversation.get(getApplicationContext(), getCurrentMessage().getThreadId(), false) : null;
	}
	
	private Contact getCurrentContact()
	{
		// Only the first recipient is used, including for group conversations.
		return (getCurrentConversation() != null) ? getCurrentConversation().getRecipients().get(0) : null;
	}
	
	private boolean isGroupMessage()
	{
		return (getCurrentConversation() != null) ? GroupUtils.isGroupChat(getApplicationContext(), getCurrentConversation()) : false;
	}

	public void openConversation(boolean attachment)
	{
		// Both flags are cleared first so leaving for the conversation screen neither saves popup
		// state nor keeps the popup open.
		saveBundle = false;
		isVoiceRecognition = false;
		
		Intent intent = getIntentForRedirect();
		if (getCurrentContact() != null)
		{
			intent.putExtra("from_popup", true);
			intent.putExtra("redirect", "conversation");
			intent.putExtra("address", getCurrentContact().getNumber());
			intent.putExtra("attachment", attachment);
			// The reply typed so far travels with the intent so the conversation screen can show
			// it. Without a contact the intent carries only from_popup and the target activity
			// receives no redirect.
			intent.putExtra("typed_text", mTextEditor.getText().toString());
		}
		
		startActivity(intent);
		finish();
	}
	
	private void openGroupCreate()
	{
		saveBundle = false;
		isVoiceRecognition = false;
		
		Intent intent = getIntentForRedirect();
		intent.putExtra("redirect", "group_create");
		// The sender is passed in only for a one-to-one chat whose contact is stored in the
		// database; otherwise group creation starts with no one preset.
		if (!isGroupMessage() && getCurrentContact() != null && getCurrentContact().existsInDatabase())
		{
			intent.putExtra("user_id", getCurrentContact().getmPersonId());
			intent.putExtra("user_displayname", getCurrentContact().getName());
			intent.putExtra("user_number", getCurrentContact().getNumber());
		}
		
		startActivity(intent);
		finish();
	}
	
	private Intent getIntentForRedirect()
	{
		Intent intent = new Intent(getApplicationContext(), PowowConversationListsShellActivity.class);
		intent.putExtra("from_popup", true);
		// CLEAR_TOP with SINGLE_TOP sends the intent to an existing shell activity instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
	
	private void initiateVoice()
	{
		PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // The recognizer is started only when at least one installed activity handles
        // ACTION_RECOGNIZE_SPEECH; otherwise the button does nothing.
        if (activities.size() != 0) {
        	isVoiceRecognition = true;
        	PowowUtils.startVoiceRecognitionActivity(this);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The recognizer is closed, whatever it answered.
		if (requestCode == PowowUtils.VOICE_RECOGNITION_REQUEST_CODE)
			isVoiceRecognition = false;
		if (resultCode == RESULT_OK)
		{
	        switch (requestCode) {
				case PowowUtils.VOICE_RECOGNITION_REQUEST_CODE:
					// The recognizer's result is handled as speech input. isRepaint then
					// stops onResume from reloading the ad or jumping pages.
					isRepaint = true;
					receivedVoiceRecognition(data);
					break;
				
				default: break;
	        }
		}
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void receivedVoiceRecognition(Intent data) {
		isVoiceRecognition = false;
		final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // The recognizer's matches are handled by count: none shows a toast, one goes straight
        // into the editor, more open a chooser.
        switch (matches.size())
        {
        	case 0:
        		Toast.makeText(getApplicationContext(), "Unrecognized", Toast.LENGTH_SHORT).show();
        		break;
        		
        	case 1:
        		int start = mTextEditor.getSelectionStart();
        		int end = mTextEditor.getSelectionEnd();
        		// The match replaces the current selection, or is inserted at the cursor when
        		// nothing is selected; min/max handle a selection made right to left.
        		mTextEditor.getText().replace(Math.min(start, end), Math.max(start, end), matches.get(0), 0, matches.get(0).length());
        		enableSendButton();
        		break;
        		
        	default:
        		// offer at most three matches
        		for (int x = matches.size(); x > 3; x--) {
        			matches.remove(x-1);
        		}
        		
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Message");
                builder.setItems(matches.toArray(new CharSequence[matches.size()]), new DialogInterface.OnClickListener() {
                    @Override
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
        		break;
        }
	}

	public void enableSendButton()
	{
		send.setVisibility(View.VISIBLE);
		voice.setVisibility(View.GONE);
		// Turning off scrollToNew keeps incoming messages from pulling the pager away while text
		// is being entered.
		scrollToNew = false;
	}
	
	public void enableVoiceButton()
	{
		send.setVisibility(View.GONE);
		voice.setVisibility(View.VISIBLE);
		scrollToNew = true;
	}
	
	private void updateCounter(CharSequence text, int start, int before,
            int count) {
		
		// SmsMessage.calculateLength returns the message count at index 0 and the code units left
		// in the current part at index 2.
		int[] params = SmsMessage.calculateLength(text, false);

        int msgCount = params[0];
        int remainingInCurrentMessage = params[2];
        
        boolean showCounter = false;
        if (mTextEditor.getLineCount() > 1)
        	showCounter = true;
        
        // check if we are a team message and set accordingly
        if (isGroupMessage())
        {
        	// Group messages are counted in blocks of MAX_GROUP_CHAR_COUNT instead. With a block
        	// size N and text length 2N + 5, this gives N - 5 remaining and a count of 3.
        	remainingInCurrentMessage = GroupUtils.MAX_GROUP_CHAR_COUNT - (text.length() % GroupUtils.MAX_GROUP_CHAR_COUNT);
        	msgCount = (int) Math.ceil((double) text.length() / (double) GroupUtils.MAX_GROUP_CHAR_COUNT);
        }
        
        if (showCounter) {
            String counterText = remainingInCurrentMessage + "/" + msgCount;
            mTextCounter.setText(counterText);
            mTextCounter.setVisibility(View.VISIBLE);
        } else {
        	mTextCounter.setVisibility(View.GONE);
        }
    }
	
	private void updateSendButtonState(boolean enable) {
    	if (enable)
    		enableSendButton();
    	else 
    		enableVoiceButton();
    	
        // Send's enabled and focusable state follows the same flag as its visibility.
        send.setEnabled(enable);
        send.setFocusable(enable);
    }
	
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onUserInteraction();

            // Text enables Send; deleting all of it brings the voice button back.
            updateSendButtonState(s.length() > 0);
            // The counter shows remaining characters over message count, and only once the editor
            // wraps to a second line.
            updateCounter(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing.
        }
    };	
    
    @Override
    public void finish()
    {
    	// Closing marks the current page's message read and empties the list. A second finish
    	// finds the list empty and marks nothing, rather than the last inbox message.
    	SmsMmsMessage currentMessage = unreadMessages.isEmpty() ? null : getCurrentMessage();
    	markAsRead(currentMessage, true);
    	unreadMessages.clear();
    	if (mAdapter != null)
    		mAdapter.notifyDataSetChanged();
    	
    	super.finish();
    }
    
    private void markAsRead(SmsMmsMessage message, Boolean updateNotification)
    {
    	// A null message is skipped, but the notification refresh still runs when requested.
    	if (message != null)
			message.setMessageRead();
		if (updateNotification)
			MessagingNotification.blockingUpdateAllNotifications(this);
    }
	
	@Override
	public void onUserLeaveHint() {
		// Leaving by the user's own choice closes the popup unless the recognizer is open;
		// saveBundle is then cleared so no state is kept.
		if (!isVoiceRecognition)
		{
			finish();
			saveBundle = false;
		}
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		
		PowowUtils.trackPageView(getTracker(), "/PowowPopup.java");				
		
		Diagnostics.i("FlurryAgent", "Starting Flurry session...");
        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
		
		if (mAdView != null) { mAdView.onStart(); }
	}
	
	@Override
	protected void onStop() {
		if (mAdView != null) { mAdView.onStop(); }
		
		Diagnostics.i("FlurryAgent", "Ending Flurry session...");
        FlurryAgent.onEndSession(this);
        
        // setDispatchPeriod(-1) in onCreate turns off timed dispatch, so analytics hits queued
        // during the visit are sent when the popup stops.
        GAServiceManager.getInstance().dispatch();
        
        super.onStop();
	}
	
	@Override
    protected void onPause() {
    	if (mAdView != null) { mAdView.onPause(); }
    	
    	super.onPause();
    }
	
	@Override
	protected void onResume() {
		super.onResume();

		updateOnDataSetChanged();
    	
		// The ad is loaded only when the screen is on, ads are enabled for the popup, and this
		// resume is not a repaint.
		if (pm.isScreenOn() && PowowUtils.displayAdOnPopup(this) && !isRepaint) {
			if (mAdView != null ) 
			{
				mAdView.setPurchased(PowowUtils.isPurchased(this));
				mAdView.setProductName("powow");
				mAdView.setProductVersion(PowowUtils.getVersion(this));
				mAdView.onResume(0);
			    Diagnostics.v("Visibility = " + (mAdView.getVisibility() == View.VISIBLE));
			}
		}
    	
    	if (!isRepaint)
    		scrollToLastMsg();
	}
	
	// Marks pages read as they are reached and hides the call button for group chats
	private ViewPager.OnPageChangeListener pageSelectedListener = new ViewPager.OnPageChangeListener()
	{	
		@Override
		public void onPageSelected(int position) 
		{
			// Example with three messages: selecting page 0 marks pages 0 and 1 read, selecting
			// page 1 marks page 2, and selecting the last page marks nothing. Programmatic moves
			// made while keepUnread is set mark nothing.
			if (!keepUnread && position < (unreadMessages.size() - 1))
			{
				if (position == 0) { markAsRead(unreadMessages.get(position), true); }
				markAsRead(unreadMessages.get(position+1), true);
			}
			// The call button is shown or hidden per page because pages can mix group and
			// one-to-one conversations.
			Conversation current_conversation = Conversation.get(getApplicationContext(), unreadMessages.get(position).getThreadId(), false);
			boolean is_group = GroupUtils.isGroupChat(getApplicationContext(), current_conversation);
			if (is_group) {
				call.setVisibility(View.GONE);
			}
			else {
				call.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{}
		
		@Override
		public void onPageScrollStateChanged(int state) 
		{}
		
	};
    
    private class PowowPagerAdapter extends FragmentStatePagerAdapter
    {
		public PowowPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		
		@Override
		public int getCount()
		{
			// The page count follows unreadMessages directly, so the list must change before
			// notifyDataSetChanged is called.
			return unreadMessages.size();
		}
		
		@Override
		public Fragment getItem(int msg_index)
		{
	        Fragment fragment = Fragment.instantiate(PowowPopup.this, PopupMessageFragment.class.getName());
	        Bundle args = new Bundle();
	        SmsMmsMessage msg = unreadMessages.get(msg_index);
	        // A null entry gives a PopupMessageFragment with no arguments.
	        if (msg != null)
	        {	
	        	args.putBundle(PopupMessageFragment.MESSAGE, msg.toBundle());
	        	fragment.setArguments(args);
	        }
	        return fragment;
		}
    }
    
    class PowowTitlePagerAdapter extends PowowPagerAdapter {
		public PowowTitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) 
		{
			SmsMmsMessage cur_message = unreadMessages.get(position);
			Conversation cur_conversation = Conversation.get(getApplicationContext(), cur_message.getThreadId(), false);
			// Group pages are titled with the team name; others use the first recipient's name
			// with a leading "<app name>: " prefix removed.
			if (GroupUtils.isGroupChat(getApplicationContext(), cur_conversation))
			{
				return GroupUtils.getTeamName(getApplicationContext(), cur_conversation);
			}
			else
			{
				Contact cur_contact = cur_conversation.getRecipients().get(0);
				return cur_contact.getName().replace(getString(R.string.app_name) + ": ", "");
			}
		}
	}
}
