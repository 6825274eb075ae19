/*
 * Static helpers that tie a conversation to its group (team) membership and react to words in
 * incoming messages. Team lookups share membershipCache, which is reused while its service number
 * resolves to the conversation's first recipient; team names are cached by thread id, and member
 * and admin recipient-id lists are each loaded once. resetMemberCache drops all of these so the
 * next call reloads from Membership. parseMessage searches message text for the verify link and
 * the server trigger and starts GroupWebService work through PowowUtils.
 */
package com.handmark.powow.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.Conversation;
import com.handmark.powow.R;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.AccountUtils.AccountStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupUtils {
	
	public static int MAX_GROUP_CHAR_COUNT = 140;
	
	private static final String TAG = "GroupUtils";
	
	protected static Membership membershipCache = null;	
		
	static ArrayList<String> recipientMembers = null;
	static ArrayList<String> recipientAdmins = null;
	private static HashMap<Long, String> teamNameCache = new HashMap<Long, String>();
	
	public static Team getTeamFromConv(Context context, Conversation conv)
	{
		// Only the first recipient is compared; the cached membership is replaced when it is null
		// or belongs to a different recipient.
		if (membershipCache == null || Contact.get(membershipCache.getmServicePhoneNumber(), false).getRecipientId() != conv.getRecipients().get(0).getRecipientId()) {
			membershipCache = Membership.findByServiceNumber(context, conv.getRecipients().get(0).getNumber());
		}
		
		Team team;
		if (membershipCache == null)
		{
			// With no matching membership a new Team with an empty name is returned instead of
			// null, so callers' null checks pass and the name is "".
			team = new Team(context);
			team.setmName("");
		} else {
			team = membershipCache.getTeam();
		}
		
		return team;
	}
	
	public static String getTeamName(Context context, Conversation conv)
	{
		String teamName = "";
		try
		{
			// resetMemberCache sets this map to null, so it is recreated on first use afterward.
			if (teamNameCache == null) {
				teamNameCache = new HashMap<Long, String>();
			}
			teamName = teamNameCache.get(conv.getThreadId());
			// A missing or empty name is looked up again, so a thread stored with "" from the
			// empty Team is retried on every call.
			if (teamName == null || teamName.equals("")) {
				Team team = getTeamFromConv(context, conv);
				if (team != null) {
					teamName = team.getmName();
				}
				teamNameCache.put(conv.getThreadId(), teamName);
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		
		return teamName;
	}
	
	public static ArrayList<User> getTeamUsers(Context context, Conversation conv)
	{
		ArrayList<User> teamUsers = new ArrayList<User>();
		try
		{
			Team team = getTeamFromConv(context, conv);
			if (team != null) {
				// On any exception the empty list made above is returned.
				teamUsers = team.getUsers();
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		
		return teamUsers;
	}
	
	public static int getTeamUsersCount(Context context, Conversation conv)
	{
		return getTeamUsers(context, conv).size();
	}
	
	public static boolean groupAuthenticated(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key maps to UNKNOWN and gives false; a stored string that is not a constant
		// name makes valueOf throw.
		AccountUtils.AccountStatus accountStatus = AccountStatus.valueOf(sp.getString("AccountStatus", AccountStatus.UNKNOWN.toString()));
		return (accountStatus == AccountStatus.VALID);
	}
	
	public static void resetMemberCache ()
	{
		membershipCache = null;
		recipientMembers = null;
		recipientAdmins = null;
		teamNameCache = null;
	}
	
	public static boolean isGroupChat(Context context, Conversation mConv) 
	{
		boolean result = false;		
		
		try {
			// A conversation with no recipients is never a group chat, and the member list is not
			// loaded for it.
			if (mConv.getRecipients().size() == 0) {
				result = false;
			} else {
				if (recipientMembers == null) {
					recipientMembers = Membership.allRecipientIds(context, false);
				}
				// The cached ids are strings, so the numeric recipient id is converted before the
				// lookup.
				String recipientId = String.valueOf(mConv.getRecipients().get(0).getRecipientId());
				result = recipientMembers.contains(recipientId);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public static boolean isTeamAdmin(Context context, Conversation mConv) 
	{
		boolean result = false;
		
		try 
		{
			if (recipientAdmins == null) {
				// Loaded with the flag true and cached apart from recipientMembers; both are
				// cleared by resetMemberCache.
				recipientAdmins = Membership.allRecipientIds(context, true);
			}
			// No empty check here: get(0) on an empty recipient list throws, and the catch returns
			// false.
			String recipientId = String.valueOf(mConv.getRecipients().get(0).getRecipientId());
			result = recipientAdmins.contains(recipientId);
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public static boolean isGroupChat(Context context, String contact)
		throws Exception {
		// Unlike the conversation overload, any exception from Membership.exists reaches the
		// caller.
		return Membership.exists(context, contact);
	}

	// Parse messages for verification codes & trigger words
	public static void parseMessage(Context context, String message) {
		String verifyLink = context.getString(R.string.verify_url);
		// The verify URL is put into the regex unquoted, so its metacharacters keep regex meaning;
		// since "." skips line breaks, each line containing the link gives one match, and group 1
		// runs from the link's last occurrence on that line to the line's end.
		Pattern verifyPattern = Pattern.compile(".*(" + verifyLink + ".*)");
		Matcher m = verifyPattern.matcher(message);
		while (m.find()) {
			verifyAccount(context, m.group(1));
		}

		// Only refresh links if the account is registered
		if (AccountStatus.VALID == AccountUtils.getAccountStatus(context)) {
			String refreshTrigger = context
					.getString(R.string.server_trigger_string);
			Pattern refreshPattern = Pattern.compile(".*(" + refreshTrigger
					+ ".*)", Pattern.CASE_INSENSITIVE);
			m = refreshPattern.matcher(message);
			while (m.find()) {
				// Each matching line starts one consume request, with true adding the
				// don't-call-back extra.
				consumeData(context, true);				
			}
		}
	}

	private static void verifyAccount(Context context, String verifyLink) {
		// Call web service in the background ONLY if the account has not
		// already been verified
		if (AccountStatus.VALID != AccountUtils.getAccountStatus(context))
		{
			// Verification work starts only while the account status is not VALID.
			Intent web = new Intent(context, GroupWebService.class);
			web.putExtra(GroupWebService.EXTRA_TASK_AT_HAND, GroupWebService.Task.VERIFY_ACCOUNT);
			web.putExtra(GroupWebService.EXTRA_VERIFY_URL, verifyLink);
			PowowUtils.startGroupServiceForWork(context, web);
		}
	}
	
	private static void consumeData(Context context, boolean backgroundDontCallBack) {
			Intent web = new Intent(context, GroupWebService.class);
			web.putExtra(GroupWebService.EXTRA_TASK_AT_HAND, GroupWebService.Task.CONSUME_DATA);
			if (backgroundDontCallBack)
				web.putExtra(GroupWebService.EXTRA_BACKGROUND_DONT_CALL_BACK, true);
			PowowUtils.startGroupServiceForWork(context, web);
	}
}
