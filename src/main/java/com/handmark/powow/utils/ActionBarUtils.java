/*
 * Builds intents that return to the group management or conversation list screen;
 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance instead of stacking a
 * second copy.
 */
package com.handmark.powow.utils;

import android.content.Context;
import android.content.Intent;

import com.handmark.powow.ui.GroupManagement;
import com.handmark.powow.ui.PowowConversationListsShellActivity;

public class ActionBarUtils {
	
	public static Intent createGroupManagementIntent(Context context) {
		Intent intent;
		intent = new Intent(context, GroupManagement.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	public static Intent createConversationListIntent(Context context) {
		Intent intent;
		intent = new Intent(context, PowowConversationListsShellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
}
