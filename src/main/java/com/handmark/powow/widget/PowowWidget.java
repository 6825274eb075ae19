/*
 * Drives a home-screen widget that pages through the newest inbox messages, one message per widget
 * instance. On every broadcast, onReceive reloads the shared static messageList of inbox message
 * ids and reads the tapped widget's page index from WidgetPreferences. It then handles the action:
 * new and refresh reset every instance to index 0, delete removes the shown message, next and prev
 * step with wraparound, and open starts compose for the message's thread. doBuildUpdate draws one
 * message, or an empty state, into RemoteViews and wires its buttons back to this provider as
 * broadcasts carrying the widget id. Its "n/m" counter reads the saved position and the size of
 * messageList, so positions must be saved before drawing. onUpdate draws the newest message
 * without reloading the list.
 */
package com.handmark.powow.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.util.SmileyParser;
import com.handmark.powow.R;
import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.SmsMmsWrapper;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;
import java.util.List;

public class PowowWidget extends AppWidgetProvider {
	public static final String NEXT_MESSAGE = "com.handmark.powow.intent.SHOW_NEXT_MESSAGE";
	public static final String PREV_MESSAGE = "com.handmark.powow.intent.SHOW_PREV_MESSAGE";
	public static final String NEW_MESSAGE = "com.handmark.powow.intent.NEW_MESSAGE_ARRIVED";
	public static final String REFRESH_WIDGET = "com.handmark.powow.intent.REFRESH_WIDGET";
	public static final String OPEN_MESSAGE = "com.handmark.powow.intent.OPEN_MESSAGE";
	public static final String DELETE_MESSAGE = "com.handmark.powow.intent.DELETE_MESSAGE";
	
	/**
	 * Number of inbox message ids fetched on each broadcast, and the cap on the page count that is
	 * shown and stepped through.
	 */
	public static final int WIDGET_LIMIT = 20;

	/**
	 * Shared by every widget instance and replaced at the start of each onReceive. doBuildUpdate
	 * sizes its counter from it, so the counter follows whichever list was loaded last.
	 */
	private static List<SmsMmsWrapper> messageList = new ArrayList<SmsMmsWrapper>();
	
	/**
	 * Built on the first getPreferences call with the context passed then, and reused for the life
	 * of the process.
	 */
	private static WidgetPreferences preferences = null;

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * Lazily creates the single WidgetPreferences that onReceive and doBuildUpdate both use for
	 * per-widget positions.
	 */
	public static WidgetPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = new WidgetPreferences(context);
		}

		return preferences;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Writes straight to the preferences file that WidgetPreferences uses. The key is the
		// widget id joined to POSITION; for example, id 7 gives "7" + POSITION. The key is reset
		// to 0 rather than removed.
		SharedPreferences prefs = context.getSharedPreferences(WidgetPreferences.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		for (int appWidgetId : appWidgetIds)
			editor.putInt(appWidgetId + WidgetPreferences.POSITION, 0);
		editor.commit();
		
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int id : appWidgetIds) {
			// The newest message is shown, so the widget's page goes back to the first.
			getPreferences(context).setPosition(0, id);
			// The message comes from getLastMessageFromInbox, because messageList is not reloaded
			// on this path.
			doBuildUpdate(context, PowowMessageUtils.getLastMessageFromInbox(context), id);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();

			AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
			// Ids of every instance of this provider. New, refresh and delete redraw all of them,
			// while next and prev redraw only the widget that was tapped.
			int[] ids = appWidgetMgr.getAppWidgetIds(new ComponentName(context, PowowWidget.class));

			// Is -1 when the intent carries no widget id. The new and refresh branches ignore the
			// value and write index 0 for every instance.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

			WidgetPreferences prefs = PowowWidget.getPreferences(context);
			int position = prefs.getPosition(appWidgetId);

			// Reloaded before the action is handled, so the stored position indexes the current
			// newest ids.
			messageList = PowowMessageUtils.getMessageIdsFromInbox(context, WIDGET_LIMIT);

			if (NEW_MESSAGE.equals(action)) {
				position = 0;

				// The newest message is looked up once and the same message is drawn on every
				// instance.
				SmsMmsMessage message = PowowMessageUtils.getMessageDetailsById(context, messageList.get(position));
				SharedPreferences.Editor editor = prefs.getEditor();

				// All positions are written through one editor and committed before drawing,
				// because doBuildUpdate reads each widget's position back for its counter.
				for (int id : ids) {
					editor.putInt(id + WidgetPreferences.POSITION, position);
				}

				editor.commit();

				for (int id : ids) {
					doBuildUpdate(context, message, id);
				}
			} else if (REFRESH_WIDGET.equals(action)) {
				position = 0;

				SmsMmsMessage message;

				// Here an empty inbox is drawn as the "No Messages" state.
				if (messageList.isEmpty()) {
					message = null;
				} else {
					message = PowowMessageUtils.getMessageDetailsById(context, messageList.get(position));
				}

				SharedPreferences.Editor editor = prefs.getEditor();

				for (int id : ids) {
					editor.putInt(id + WidgetPreferences.POSITION, position);
				}

				editor.commit();

				for (int id : ids) {
					doBuildUpdate(context, message, id);
				}
			}else if (DELETE_MESSAGE.equals(action)) {
				// Deletes the message the tapped widget is showing, then reloads the list because
				// that id is gone.
				PowowMessageUtils.getMessageDetailsById(context, messageList.get(position)).delete();
				
				messageList = PowowMessageUtils.getMessageIdsFromInbox(context, WIDGET_LIMIT);
				// Deleting the last listed message wraps to the first, as next does; deleting the
				// only one leaves none to show.
				position = messageList.isEmpty() ? 0 : position % messageList.size();
				// For example, with 5 listed and position 4 deleted, 4 remain and 4 % 4 = 0. Only
				// the tapped widget's position is saved, yet every instance is redrawn with this
				// message.
				prefs.setPosition(position, appWidgetId);
				
				SmsMmsMessage message = messageList.isEmpty() ? null : PowowMessageUtils.getMessageDetailsById(context, messageList.get(position));
				
				for (int id : ids) {
					doBuildUpdate(context, message, id);
				}
			} else if (NEXT_MESSAGE.equals(action)) {
				// Steps forward with wraparound over the shown count; see incrementPosition for
				// the numbers.
				position = incrementPosition(position);
				
				// Saved before drawing, because doBuildUpdate reads the position from preferences
				// for the counter.
				prefs.setPosition(position, appWidgetId);

				SmsMmsMessage message = PowowMessageUtils.getMessageDetailsById(context, messageList.get(position));
				doBuildUpdate(context, message, appWidgetId);
			} else if (PREV_MESSAGE.equals(action)) {
				position = decrementPosition(position);

				prefs.setPosition(position, appWidgetId);
				SmsMmsMessage message = PowowMessageUtils.getMessageDetailsById(context, messageList.get(position));
				doBuildUpdate(context, message, appWidgetId);
			} else if (OPEN_MESSAGE.equals(action)) {
				// Opens compose for the thread of the message at the tapped widget's saved
				// position.
				Intent openIntent = PowowUtils.createComposeIntent(context,
						PowowMessageUtils.getMessageDetailsById(context, messageList.get(position)).getThreadId());
				context.startActivity(openIntent);
			} else {
				// Other actions, including the platform's update and delete broadcasts, go to the
				// base class, which dispatches them to onUpdate, onDeleted and the other
				// callbacks.
				super.onReceive(context, intent);
			}
		} catch (Exception e) {
			// Any exception from a branch is printed, and the broadcast ends with no further
			// widget updates.
			e.printStackTrace();
		}
	}

	/**
	 * The size is the list size capped at WIDGET_LIMIT. For example, with 3 messages, position 2
	 * gives (2 + 1) % 3 = 0, which wraps to the newest message.
	 */
	public int incrementPosition(int position) {
		int size = WIDGET_LIMIT;
		if (messageList.size() < WIDGET_LIMIT) {
			size = messageList.size();
		}
		return (position + 1) % size;
	}

	/**
	 * Java's % keeps the sign of the dividend. For example, with 3 messages, position 0 gives (0 -
	 * 1) % 3 = -1, which the check below turns into 3 + -1 = 2, the last message.
	 */
	public int decrementPosition(int position) {
		int size = WIDGET_LIMIT;
		if (messageList.size() < WIDGET_LIMIT) {
			size = messageList.size();
		}

		int pos = (position - 1) % size;

		if (pos < 0)
			pos = size + pos;

		return pos;
	}

	/**
	 * Builds a complete RemoteViews and pushes it to one widget. A null message gives the empty
	 * state, in which only the open button is wired.
	 */
	public static void doBuildUpdate(Context context, SmsMmsMessage message, int appWidgetId) {
		AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.powow_widget);

		if (message == null) {
			updateViews.setTextViewText(R.id.message_body, "No Messages");
			updateViews.setTextViewText(R.id.contact_name, "");
			updateViews.setTextViewText(R.id.date, "");
			updateViews.setTextViewText(R.id.name_header, context.getString(R.string.app_name));
			
			updateViews.setViewVisibility(R.id.attach, View.GONE);

			updateViews.setImageViewResource(R.id.avatar, android.R.color.transparent);

			updateViews.setTextViewText(R.id.count, "0/0");

			Intent intent = new Intent(context, PowowConversationListsShellActivity.class);
			// Using the widget id as the request code keeps each instance's PendingIntent
			// separate. FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
			PendingIntent pending = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.open, pending);

			appWidgetMgr.updateAppWidget(appWidgetId, updateViews);
		} else {
			Contact contact = Contact.get(message.getFromAddress(), true);

			boolean isGroupChat = false;
			// If the group check fails, the message is treated as a one-to-one chat.
			try {
				isGroupChat = GroupUtils.isGroupChat(context, message.getFromAddress());
			} catch (Exception e) {
			}
			
			String name;
			
			// The team name is used only when group messaging is enabled and the address is a
			// group. Otherwise the contact name is used with its "POWOW: " prefix stripped.
			if(PowowUtils.isGroupMessagingEnabled(context) && isGroupChat){
				Conversation c = Conversation.get(context, message.getThreadId(), true);
				
				name = GroupUtils.getTeamName(context, c);
			}else{
				name=message.getContactName().replace("POWOW: ", "");
			}

			// Falls back to a dark default drawable, chosen for a group or a single contact, which
			// is cast to a BitmapDrawable to get the bitmap.
			Bitmap avatar = ((BitmapDrawable) contact.getAvatar(context, context.getResources()
					.getDrawable(isGroupChat ? R.drawable.group_default_dark : R.drawable.single_default_dark))).getBitmap();

			// Read back from preferences, so callers must save the position before calling, as
			// onReceive does.
			int position = PowowWidget.getPreferences(context).getPosition(appWidgetId);

			updateViews.setTextViewText(R.id.date, message.getFormattedTimestamp());

			SpannableStringBuilder buf = new SpannableStringBuilder("");

			if (!TextUtils.isEmpty(message.getMessageBody())) {
				SmileyParser parser = SmileyParser.getInstance();
				// Group messages drop the sender name from the body; the sender name goes into
				// contact_name instead.
				buf.append(parser.addSmileySpans(isGroupChat ? message.getMessageBodyWithoutName() : message.getMessageBody()));
			}

			updateViews.setTextViewText(R.id.message_body, buf);
			updateViews.setTextViewText(R.id.contact_name, (isGroupChat ? message.getNameFromMessage() : name));
			updateViews.setTextViewText(R.id.name_header, "POWOW");
			updateViews.setImageViewBitmap(R.id.avatar, avatar);
			updateViews.setViewVisibility(R.id.attach, message.getMessageType() == SmsMmsMessage.MESSAGE_TYPE_MMS ? View.VISIBLE : View.GONE);
			// For example, position 2 with 4 listed ids shows "3/4"; with 25 ids it would show
			// "3/20".
			updateViews.setTextViewText(R.id.count, (position + 1) + "/" + (messageList.size() < WIDGET_LIMIT ? messageList.size() : WIDGET_LIMIT));

			Intent intent = PowowUtils.createComposeIntent(context,message.getFromAddress());
			// The content area and the attachment icon share this compose PendingIntent for the
			// sender's address.
			PendingIntent pending = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.content, pending);
			updateViews.setOnClickPendingIntent(R.id.attach, pending);
			
			// Open the conversation list from the widget
			intent = new Intent(context, PowowConversationListsShellActivity.class);
			pending = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.open, pending);

			// For group chats, the call button gets no click handler in this RemoteViews, which
			// replaces the widget's previous views.
			if (!isGroupChat) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message.getFromAddress()));
				pending = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.call, pending);
			}

			// Each navigation broadcast targets this provider and carries the widget id, so
			// onReceive reads that instance's position. The four share a request code but have
			// different actions, so they stay separate PendingIntents.
			intent = new Intent(context, PowowWidget.class);
			intent.setAction(NEXT_MESSAGE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.next, pending);

			intent = new Intent(context, PowowWidget.class);
			intent.setAction(PREV_MESSAGE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.prev, pending);

			intent = new Intent(context, PowowWidget.class);
			intent.setAction(DELETE_MESSAGE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.delete, pending);

			intent = new Intent(context, PowowWidget.class);
			intent.setAction(REFRESH_WIDGET);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.refresh, pending);

			appWidgetMgr.updateAppWidget(appWidgetId, updateViews);
		}
	}
}
