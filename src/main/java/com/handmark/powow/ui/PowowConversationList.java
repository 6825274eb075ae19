/*
 * Extends the inherited conversation list with per-thread context-menu actions and a conversation
 * filter chosen through fragment arguments. onCreate sets the inherited filter, and
 * onContextItemSelected then uses that filter's ordinal as the menu group these actions belong to.
 * Every action that changes favorites or mute state ends with startAsyncQuery so the list
 * refreshes.
 */
package com.handmark.powow.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.ui.ConversationList;
import com.flurry.android.FlurryAgent;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.PowowUtils;


public class PowowConversationList extends ConversationList {

	private static final String TAG = "PowowConversationList";
	protected static boolean waitingForAccountStatus = false;

	public static final String FILTER_NAME = "filterName";

	public static final int MENU_ACTION_FILTER = 19;

	public static final int MENU_MARK_READ = 9;
	public static final int MENU_DELETE_ALL = 3;
	public static final int MENU_BATCH = 8;

	/**
	 * Sets the inherited mark-as-seen flag before starting the query, so the flag is already in
	 * place when that query runs.
	 */
	protected void markReadSelected()
	{
		mNeedToMarkAsSeen = true;
		startAsyncQuery();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The list row id is used directly as the conversation thread id.
		long threadId = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).id;

		Conversation conv = Conversation.get(getActivity(), threadId, true);
		boolean retVal = false;

		// Menu items from any group other than the current filter's ordinal go to the base class
		// unchanged.
		if (item.getGroupId() != filter.ordinal()) {
			retVal = super.onContextItemSelected(item);
		} else {
			switch(item.getItemId()) {
				case 5: {	// mark favorite
					if (Log.isLoggable ("Mms:app", Log.INFO)) {
						PowowUtils.log("PowowConversationList Flurry log : conversation:favorite");
					}
					FlurryAgent.onEvent("conversation:favorite");
					ConvUtils.addFavoriteThreadIds(getActivity(), String.valueOf(conv.getThreadId()));
					startAsyncQuery();
					retVal = true;
					break;
				}
				case 6: {	// remove favorite
					ConvUtils.removeFavoriteThreadIds(getActivity(), String.valueOf(conv.getThreadId()));
					startAsyncQuery();
					retVal = true;
					break;
				}
				case 7: {	// mute
					// The handler and runnable let the dialog request a list refresh later, apart
					// from the immediate refresh below.
					Handler handle = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							startAsyncQuery();
						}
					};
					// Uses only the first recipient's name, so group threads are labelled by that
					// one contact.
					ConvUtils.showZippedDialog(getActivity(), String.valueOf(conv.getThreadId()), conv.getRecipients().get(0).getName(), handle, runnable);
					startAsyncQuery();
					retVal = true;
					break;
				}
				case 8: {	// call
					// Dials the first recipient's number only.
					PowowUtils.dialRecipient(getActivity(), conv.getRecipients().get(0).getNumber());
					retVal = true;
					break;
				}
				case 1:	// view
				{
					ConvUtils.openThread(getActivity(), threadId);
					retVal = true;
					break;
				}
				default:
				{
					retVal = super.onContextItemSelected(item);
					break;
				}
			}
		}
		return retVal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (null != args) {
			String filterName = args.getString(FILTER_NAME);
			// Enum valueOf throws if the argument is missing or does not match a filter constant
			// exactly, so callers must pass a constant's exact name under FILTER_NAME.
			filter = PowowUtils.Filter.valueOf(filterName);
		}

	}	// onCreate()

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
