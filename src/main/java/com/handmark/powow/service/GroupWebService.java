/*
 * Runs account and group (team) requests against a REST server on the IntentService worker thread
 * and broadcasts each result. onHandleIntent loads the phone number and device id from default
 * preferences as basic-auth credentials, reads the task and optional extras, and takes team, users
 * and self objects handed over through the PowowApp object, clearing them there. It then calls
 * run, which picks the request method for the task, broadcasts the success flag with errorHolder
 * and the task, and logs a Flurry event. Most successful writes finish with consumeApiData, which
 * downloads the client's full data into temp tables and saves them. The request methods read their
 * inputs from instance fields, so onHandleIntent must set those fields before run.
 */
package com.handmark.powow.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.custom.android.mms.LogTag;
import com.flurry.android.FlurryAgent;
import com.handmark.powow.PowowApp;
import com.handmark.powow.R;
import com.handmark.powow.data.GroupApi;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.db.PowowDb;
import com.handmark.powow.restclient.RequestMethod;
import com.handmark.powow.restclient.RestClient;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields are not cleared between intents, so a value set while handling one intent stays
 * for the next intent handled by the same instance unless it is overwritten.
 */
public class GroupWebService extends IntentService {
	public static final String EXTRA_PASSWORD = "password";
	public static final String EXTRA_EMAIL = "email";
	/**
	 * Action of the result broadcast sent by broadCast; receivers filter on it to get the success
	 * flag, message and task.
	 */
	public static final String GROUP_WEB_INTENT_FILTER = "powow.groupweb.intent.filter";
	public static final String EXTRAS_THREAD_ID = "powow.thread_id";
	public static final String EXTRAS_SUCCESS = "powow.success";
	public static final String EXTRAS_RESPONSE_MESSAGE = "powow.response_message";
	public static final String EXTRA_VERIFY_URL = "verifyUrl";
	/**
	 * Only the presence of this extra is checked; its value is never read.
	 */
	public static final String EXTRA_BACKGROUND_DONT_CALL_BACK = "backgroundDontCallBack";
	/**
	 * Key for the Task both in the incoming intent and in the outgoing result broadcast.
	 */
	public static final String EXTRA_TASK_AT_HAND = "taskAtHand";
	/**
	 * The start_* extras and the update password extras are checked for presence in onHandleIntent
	 * to pick which start method fills the fields.
	 */
	public static final String EXTRA_START_CREATE_TEAM = "start_create_team";
	public static final String EXTRA_START_DELETE_TEAM = "start_delete_team";
	public static final String EXTRA_START_UPDATE_ACCOUNT = "start_update_account";
	public static final String EXTRA_UPDATE_ACCOUNT_PASSWORD = "updatepassword";
	public static final String EXTRA_UPDATE_ACCOUNT_PASSWORD_CONFIRM = "updatepasswordconfirm";
	public static final String EXTRA_START_UPDATE_ACCOUNT_CONFIRM = "start_update_account_confirm";
	public static final String EXTRA_START_RECLAIM_ACCOUNT = "start_reclaim_account";
	/**
	 * Team being created, updated or deleted; deleteTeam sets it to null after the server accepts
	 * the delete.
	 */
	private Team team;
	/**
	 * Desired member list of the team; updateTeam compares it with the team's current users to
	 * find who to remove and who to invite.
	 */
	private ArrayList<User> users;
	private User self;
	/**
	 * New password and its confirmation for UPDATE_ACCOUNT; they are only sent when not empty.
	 */
	private String userPassword;
	private String confirmPassword;
	/**
	 * Loaded from default preferences by setAuthentication at the start of every intent.
	 */
	private String device_id;
	private String phone_number;
	private String verifyUrl;
	private Task taskAtHand;
	/**
	 * Basic-auth credentials for most requests: the phone number and device id by default,
	 * replaced by the email and password extras when present.
	 */
	private String username;
	private String password;
	/**
	 * Failure text sent as the response message of the next broadcast; request methods set it on
	 * error codes and exceptions.
	 */
	private String errorHolder;
	private GroupApi groupApi;
	private Context context;
	/**
	 * Set by the background extra and cleared after one CONSUME_DATA run, which then skips the
	 * broadcast.
	 */
	private boolean dontCallBack = false;
	/**
	 * Passed as a Serializable extra, both into the service and back in the result broadcast.
	 */
	public enum Task {	
		CREATE_ACCOUNT,
		UPDATE_ACCOUNT,
		RECLAIM_ACCOUNT,
		VERIFY_ACCOUNT,	
		CONSUME_DATA,
		CREATE_TEAM, 
		UPDATE_TEAM,
		DELETE_TEAM,
		RESEND_SMS, 
		UNKNOWN		 
	};
	
	private static final String TAG = "GroupWebService";
	
	/**
	 * The name is given to the worker thread that runs onHandleIntent.
	 */
	public GroupWebService() {
		super("GroupWebService");
	}
    
	/**
	 * Returns true only when consumeBaseApi stored the fresh data; only then are contacts created,
	 * the member cache reset and the update time recorded. Any exception is logged and gives
	 * false.
	 */
	private boolean consumeApiData()
    {    	
    	boolean returnValue = false;
    	try
    	{
	    	if (consumeBaseApi())
	    	{	
	    		createContacts();	
	    		GroupUtils.resetMemberCache();
	    		WebUtils.setUpdated(this.context);		    		
	    		returnValue = true;
	    	}
    	}
    	catch (Exception e) {
    		Diagnostics.e(TAG, e);
		}
    	return returnValue;
    }
	
	/**
	 * Each element is a wrapper whose "membership" object holds user_id, team_id and the nested
	 * user and team objects. With ignoreId 7, an element with user_id 7 is skipped completely and
	 * the others are saved as temp rows.
	 */
	private void membershipsFromJson(JSONArray memberships, boolean userSelect, boolean teamSelect, Integer ignoreId) throws JSONException {
		int count = 0;
		while (count < memberships.length()) {
			JSONObject jMembership = memberships.getJSONObject(count).getJSONObject("membership");	
			// A null ignoreId keeps every membership; otherwise the Integer is unboxed for the
			// comparison.
			if (ignoreId == null || jMembership.getInt("user_id") != ignoreId) {
				Membership membership = Membership.getInstanceTemp(context, jMembership);
				membership.saveTemp();	
				if (userSelect) {
					JSONObject jUser = jMembership.getJSONObject("user");
					// The membership's user_id is copied into the nested user object as its id so
					// the temp user row can be built from that object.
					jUser.put("id", jMembership.get("user_id"));
					User user = User.getInstanceTemp(context, jUser, false);   
					user.saveTemp(); 
				}	
				if (teamSelect) {
					JSONObject jTeam = jMembership.getJSONObject("team");
					// The membership's team_id is copied into the nested team object as its id
					// before the temp team row is built.
					jTeam.put("id", jMembership.get("team_id"));
					Team team = Team.getInstanceTemp(context, jTeam);   					 
					team.saveTemp();
				} 
				
			} 	
			count++;	
		} 
	}
	
	/**
	 * Builds the API address helper from the server url resource and opens a Flurry session that
	 * onDestroy closes.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = getApplicationContext();
		groupApi = new GroupApi(this.context.getString(R.string.group_server_url));
		FlurryAgent.onStartSession(getApplicationContext(), PowowUtils.getFlurryKey(getApplicationContext()));
	}
	
	@Override
	public void onDestroy() {
		FlurryAgent.onEndSession(getApplicationContext());
		super.onDestroy();
	}
	
	/**
	 * Nothing runs and nothing is broadcast when group messaging is off; UNKNOWN has no case, so
	 * it sends no broadcast either.
	 */
	private void run() {
		
		if (PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
			
			try {
				JSONObject jUserObjWrapper;
				JSONObject jUserObj;
								
				switch(taskAtHand) {
					case CONSUME_DATA: 
						// Clearing the flag here means a later CONSUME_DATA intent without the
						// extra broadcasts its result again.
						if (this.dontCallBack)
						{
							this.dontCallBack = false;
							consumeApiData();
						}
						else
						{
							broadCast(consumeApiData(), errorHolder, taskAtHand);
						}
						PowowUtils.flurryServiceEvent(this, "api/data:consume", PowowUtils.getVersionDists(getApplicationContext()));
						break;
					case CREATE_TEAM: 
						broadCast(createTeam(), errorHolder, taskAtHand);
						// The member count in the event comes from the users list that was sent as
						// invites.
						if ((this.team != null)) {
							HashMap<String,String> params = new HashMap<String,String>();
							params.put("members", Integer.toString(users.size()));
							PowowUtils.flurryServiceEvent(this, "team/group:create", params);
						} else {
							PowowUtils.flurryServiceEvent(this, "team/group:create");
						}
							
						break;
					case UPDATE_TEAM: 
						broadCast(updateTeam(), errorHolder, taskAtHand);				
						if ((this.team != null)) {
							HashMap<String,String> params = new HashMap<String,String>();
							params.put("members", Integer.toString(this.team.getUsers().size()));
							PowowUtils.flurryServiceEvent(this, "team/group:update", params);
						} else {
							PowowUtils.flurryServiceEvent(this, "team/group:update");
						}
						break;
					case DELETE_TEAM: 
						// The event is logged before deleteTeam, because a successful delete sets
						// team to null and the member count would be lost.
						if ((this.team != null)) {
							HashMap<String,String> params = new HashMap<String,String>();
							params.put("members", Integer.toString(this.team.getUsers().size()));
							PowowUtils.flurryServiceEvent(this, "team/group:delete", params);
						} else {
							PowowUtils.flurryServiceEvent(this, "team/group:delete");
						}
						broadCast(deleteTeam(), errorHolder, taskAtHand);
						break;		
					case CREATE_ACCOUNT:
						// Account creation sends {"user":{"phone_number","device_id"}} without
						// basic auth.
						jUserObjWrapper = new JSONObject();
						jUserObj = new JSONObject();
						
						jUserObj.put("phone_number", phone_number);
						jUserObj.put("device_id", device_id);					
						jUserObjWrapper.put("user", jUserObj);
						broadCast(createAccount(jUserObjWrapper), errorHolder, taskAtHand);	
						PowowUtils.flurryServiceEvent(this, "account:create", PowowUtils.getVersionDists(getApplicationContext()));	
						break;
					
					// The name is always sent; email, password and confirmation are added only
					// when not empty, and any of them also logs the profile event. A null self
					// throws here, and the catch below broadcasts failure with the exception
					// message.
					case UPDATE_ACCOUNT:
						JSONObject jUserObjUpdateWrapper = new JSONObject();
						JSONObject jUserUpdateObj = new JSONObject();
						boolean updatingProfile = false;
						
						jUserUpdateObj.put("name", self.getmName());
						String email = self.getmEmail();
						if (email != null && !email.equals("")) {
							jUserUpdateObj.put("email", email);
							updatingProfile = true;
						}
						
						if (userPassword != null && !userPassword.equals("")) {
							jUserUpdateObj.put("password", userPassword);
							updatingProfile = true;
						}
						
						if (confirmPassword != null && !confirmPassword.equals("")) {
							jUserUpdateObj.put("password_confirmation", confirmPassword);
							updatingProfile = true;
						}
						
						jUserObjUpdateWrapper.put("user", jUserUpdateObj);
						broadCast(updateAccount(jUserObjUpdateWrapper), errorHolder, taskAtHand);
						PowowUtils.flurryServiceEvent(this, "account:update", PowowUtils.getVersionDists(getApplicationContext()));	
						if (updatingProfile)
							PowowUtils.flurryServiceEvent(this, "account:update:profile", PowowUtils.getVersionDists(getApplicationContext()));	
						break;
					case RECLAIM_ACCOUNT:
						broadCast(reclaimAccount(), errorHolder, taskAtHand);
						PowowUtils.flurryServiceEvent(this, "account:reclaim");
						break;
					case VERIFY_ACCOUNT:			
						broadCast(verifyAccount(), errorHolder, taskAtHand);
						PowowUtils.flurryServiceEvent(this, "account:verify");
						break;
					case RESEND_SMS:
						broadCast(resendSMS(), errorHolder, taskAtHand);
						PowowUtils.flurryServiceEvent(this, "account:resend");
						break;
						
				}
			} catch (Exception e) {
				Diagnostics.e(TAG, e);
				broadCast(false,  e.getMessage(), taskAtHand);
			}
		}
	}
	
	/**
	 * Builds
	 * {"team":{"name"},"invites":[{"name","phone_number"}],"welcome_message","send_member_lists"}
	 * from team and users, then posts it.
	 */
	private boolean createTeam() throws Exception {
		JSONObject jTeam = new JSONObject();
		jTeam.put("name", team.getmName());
		
		JSONArray jUsers = new JSONArray(); 
		
		for(User user: users) {
			JSONObject jU = new JSONObject();
			jU.put("name", user.getmName());
			jU.put("phone_number", user.getmPhoneNumber());
			jUsers.put(jU);
		}
		
		JSONObject jObj = new JSONObject();
		jObj.put("team", jTeam);
		jObj.put("invites", jUsers);
		jObj.put("welcome_message", team.getmWelcomeMessage());
		jObj.put("send_member_lists", team.ismSendMemeberLists());
		
		return createTeam(jObj);
	}
	
	/**
	 * POSTs the new team. 201 returns the result of refreshing all data; 422 logs the server
	 * errors; any other code returns false.
	 */
	private boolean createTeam(JSONObject jObj) {
		RestClient client = new RestClient(groupApi.getTeamsUri().toString());
		boolean returnValue = false;
		
		client.addBasicAuthentication(username, password);
	
		client.setJSONString(jObj.toString());
	
		try {
			client.execute(RequestMethod.POST);
			switch(client.getResponseCode()) {		
				case 201:		
					returnValue = consumeApiData();
					break;
				case 422:
					JSONObject errors = new JSONObject(client.getResponse());
				    Diagnostics.v(TAG, "JSON error: " + errors.getJSONObject("errors").toString());
				    break;
			}
		} catch (JSONException jsonException) {
			errorHolder = client.getErrorMessage();
		} catch (Exception e) {
			errorHolder = e.toString();
			Diagnostics.e(TAG, e);
		}
	
		return returnValue; 	
	
	}
	
	/**
	 * The body carries the phone number and device id from preferences, while the request is
	 * authenticated with the email and password set by startReclaimAccount.
	 */
	private boolean reclaimAccount() throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		JSONObject jReclaimObj = new JSONObject();
		JSONObject jUserObj = new JSONObject();
		
		jUserObj.put("phone_number", sp.getString("phone_number", ""));
		jUserObj.put("device_id", sp.getString("device_id", ""));
		jReclaimObj.put("user", jUserObj);
		
		return reclaimAccount(jReclaimObj);		
	}
	
	/**
	 * PUT to the reclaim address: 200 marks the account VALID, 202 marks it PENDING and both
	 * return true; 401 sets a readable message.
	 */
	private boolean reclaimAccount(JSONObject jObj) {
		
		RestClient client = new RestClient(groupApi.getReclaimUri().toString());
		boolean returnValue = false;
		
		client.addBasicAuthentication(username, password);
	
		client.setJSONString(jObj.toString());
	
		try {
			client.execute(RequestMethod.PUT);
			switch(client.getResponseCode()) {		    	
		    	case 200:
		    		AccountUtils.setAccountStatus(getApplicationContext(), AccountUtils.AccountStatus.VALID);	    			
    				returnValue = true;	    	
    				break;	
		    	case 202:
		    		AccountUtils.setAccountStatus(getApplicationContext(), AccountUtils.AccountStatus.PENDING);	    		
    				returnValue = true;	    	
    				break;
		    	case 401:
		    		this.errorHolder = "No profile with that email and password found.";
		    		break;
		    	case 422:
		    		JSONObject errors = new JSONObject(client.getResponse());
				    Diagnostics.v(TAG, "JSON error: " + errors.getJSONObject("errors").toString());
				    break;
		    }	
		} catch (JSONException jsonException) {
			errorHolder = client.getErrorMessage();
		} catch (Exception e) {
			errorHolder = e.toString();
			Diagnostics.e(TAG, e);
		}
	
		return returnValue; 	
	}
	
	/**
	 * Asks the server to send the verification SMS again, with phone number and device id as
	 * request params and no basic auth. Only 202 counts as success; 403 and 404 set readable
	 * messages.
	 */
	private boolean resendSMS() { 
		RestClient client = new RestClient(groupApi.getResendSMSUri().toString());
		boolean returnValue = false;
		client.addParam("phone_number", phone_number);
	    client.addParam("device_id", device_id);
	    try {
	    	client.execute(RequestMethod.GET);	    	
	    	switch(client.getResponseCode()) {		    	
		    	case 202:
		    		returnValue = true;	    		    
		    		break;
		    	case 403:
		    		this.errorHolder = "Number of verification requests has been exceeded.";
		    		break;
		    	case 404:
		    		this.errorHolder = "No account creation request matched the given phone number and device id.\n" + getString(R.string.please_try_again);
		    		break;
		    			
	    	}
	    } catch (Exception e) {
	    	this.errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
	    return returnValue;
	}
	
	/**
	 * Opens the verifyUrl received in the intent. Any 2xx reply refreshes all data and deletes the
	 * verification SMS; the SMS is deleted even when that refresh fails.
	 */
	private boolean verifyAccount() throws Exception {		
	    RestClient client = new RestClient(verifyUrl);
	    boolean returnValue = false;
	    	
	    try {
	    	client.setAsVerifyRequest();
	    	client.execute(RequestMethod.GET);
	    	switch(client.getResponseCode()) {	    	
	    		case 200:
	    		case 201:
	    		case 202:
	    			returnValue = consumeApiData();
	    			PowowMessageUtils.deleteVerifySMS(this);
	    			break;
	    		case 422:
	    			JSONObject errors =  new JSONObject(client.getResponse());
					Diagnostics.v(TAG, "JSON error: " + errors.getJSONObject("errors").toString());
	    			break;
	    	}
	    } catch (JSONException jsonException) {
	    	errorHolder = client.getErrorMessage();
	    } catch (Exception e) {
	    	errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
	    return returnValue;
	}
	
	/**
	 * Works out the change between the team's current users and the users list, relying on
	 * User.equals. Example: current [A,B,C], wanted [A,C,D]: the removal list drops its first
	 * entry A, then C, leaving [B]; the add list drops A and C, leaving [D]. B is removed, then D
	 * is invited.
	 */
	private boolean updateTeam() throws Exception {
		boolean success = true;
		ArrayList<User> originalUsers = (ArrayList<User>) team.getUsers().clone();		
		ArrayList<User> removeUsers = (ArrayList<User>) team.getUsers().clone();		
		ArrayList<User> addUsers = (ArrayList<User>)	 users.clone();
		
		
		// remove who we started with
		removeUsers.remove(0);
		// remove any users that should still be part of the team from removal list
		removeUsers.removeAll(users); 
		// remove any the users that we had originally for the addUser list
		addUsers.removeAll(originalUsers);

		// The first failed removal stops the update with that user's name as the message, so no
		// invites are sent.
		for(User user : removeUsers) {
			if (!removeUser(user)) {
				errorHolder = "Error removing " + user.getmName();
				return false;
			}
		}
		
		// Invites are sent only when the first user to add has a non-empty name.
		if (addUsers.size() > 0 && !TextUtils.isEmpty(addUsers.get(0).getmName())) {
			JSONObject jUsersObj = new JSONObject();
			
			JSONArray jUserArray = new JSONArray();
			
			jUsersObj.put("welcome_message", team.getmWelcomeMessage());
			jUsersObj.put("send_member_lists", team.ismSendMemeberLists());
			
			for(User user : addUsers) {
				JSONObject tempObj = new JSONObject();
				tempObj.put("name", user.getmName());
				tempObj.put("phone_number", user.getmPhoneNumber());
				jUserArray.put(tempObj);
			}
		
			jUsersObj.put("invites", jUserArray);
			
			if (!addUsers(jUsersObj)) {
				errorHolder = "Error adding group members";
				success = false;
			}		
		}
				
		// Data is refreshed only when every removal and the invite succeeded; the result of that
		// refresh is returned.
		if (success)
			return consumeApiData();
		else 
			return success;
			
	}
	
	/**
	 * DELETEs the team by id; on any 2xx the team field is cleared before the data refresh, whose
	 * result is returned.
	 */
	private boolean deleteTeam() {
	    RestClient client = new RestClient(groupApi.team(team.getmId()).toString());
	    client.addBasicAuthentication(username, password);
	    boolean returnValue = false;
	    try {
			client.execute(RequestMethod.DELETE);
	    	switch(client.getResponseCode()) {			    	
	    		case 200:
	    		case 201:
	    		case 202:
	    			this.team = null;
	    			returnValue =  consumeApiData();
	    			break;
	    		case 422:
	    			JSONObject errors = new JSONObject(client.getResponse());
					Diagnostics.v(TAG, "JSON error: " + errors.getJSONObject("errors").toString());
	    			break;
	    	}    	
	    } catch (JSONException jsonException) {
	    	errorHolder = client.getErrorMessage();
	    } catch (Exception e) {
	    	errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
	    return returnValue;
	}
	
	/**
	 * POSTs a new account. 202 means created and awaiting verification, so the status becomes
	 * PENDING.
	 */
	private boolean createAccount(JSONObject jObj) {
		RestClient client = new RestClient(groupApi.getUsersUri().toString());
		boolean returnValue = false;
		client.setJSONString(jObj.toString());
	    try {
	    	client.execute(RequestMethod.POST);
	    	if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
				LogTag.debug("createAccount() %s", client.toString()); 
	    	}
	    	switch(client.getResponseCode()) {
	    	
	    		case 202: // account created and pending start verify
		    		AccountUtils.setAccountStatus(context,  AccountUtils.AccountStatus.PENDING);	    		
	    			returnValue = true;
	    			break;
	    		// On 409 the existing account's data is fetched; if that fails, the same body is
	    		// posted again with force set to "1" and that call's result is returned.
	    		case 409: // conflict account exists consume data if self exists then we are good.
	    			returnValue = consumeApiData();
	    			if (!returnValue) { // api says we have an account but consuming failed, so retry creation with force
	    				jObj.put("force", "1");
	    				returnValue = createAccount(jObj);
	    			}
	    			break;
	    		// A 422 whose errors mention "already" is handled as a creation request that was
	    		// already made, so the SMS is resent and its result returned.
	    		case 422:
	    			AccountUtils.setAccountStatus(context,  AccountUtils.AccountStatus.PENDING);	    		
	    			String errorString = new JSONObject(client.getResponse()).getJSONObject("errors").toString();
					Diagnostics.v(TAG, "JSON error: " + errorString);
					if (errorString.contains("already")) { // create request was already made so do resend				
						AccountUtils.setAccountStatus(context,  AccountUtils.AccountStatus.PENDING);	    		
						returnValue = resendSMS();
					}
	    			break;	    			
	    	}	
	    } catch (JSONException jsonException) {
	    	errorHolder = client.getErrorMessage();
	    } catch (Exception e) {
	    	errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
		return returnValue;
	}
	
	/**
	 * PUTs the profile to the address of self's id with basic auth; 200 refreshes all data and
	 * returns its result.
	 */
	private boolean updateAccount(JSONObject jObj) {
		RestClient client = new RestClient(groupApi.user(self.getmId()).toString());
		boolean returnValue = false;
		client.setJSONString(jObj.toString());
		client.addBasicAuthentication(username, password);
	    try {
	    	client.execute(RequestMethod.PUT);
	    	if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
				LogTag.debug("createAccount() %s", client.toString()); 
	    	}
	    	switch(client.getResponseCode()) {    	
	    		case 200: // success
	    			returnValue = consumeApiData();
	    			break;
	    		case 422:
	    			String errorString = new JSONObject(client.getResponse()).getJSONObject("errors").toString();
					Diagnostics.v(TAG, "JSON error: " + errorString);
					// Only an error naming both "email" and "taken" gets the readable message;
					// other 422 errors leave errorHolder as it was.
					if (errorString.contains("email") && errorString.contains("taken")) {
						errorHolder = "This email address is already in use. Please Sign-in to your profile or enter another address.";
					}
	    			break;	    			
	    	}	
	    } catch (JSONException jsonException) {
	    	errorHolder = client.getErrorMessage();
	    } catch (Exception e) {
	    	errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
		return returnValue;
	}
	
	/**
	 * Keeps the task passed in, so the create runs under whatever task the intent named.
	 */
	private void startCreateTeam(Team newTeam, ArrayList<User> newUsers, Task task) {		
		taskAtHand = task;
		this.team = newTeam;
		users = newUsers;
	}
	
	/**
	 * Leaves userPassword and confirmPassword as they are; the three-argument form sets them.
	 */
	private void startUpdateAccount (User self) {
		this.taskAtHand = Task.UPDATE_ACCOUNT;
		this.self = self;
	}
	
	private void startUpdateAccount (User self, String userPassword, String confirmPassword) {
		this.userPassword = userPassword;
		this.confirmPassword = confirmPassword;
		this.taskAtHand = Task.UPDATE_ACCOUNT;
		this.self = self;
	}
	
	/**
	 * Forces the task to DELETE_TEAM whatever task the intent named.
	 */
	private void startDeleteTeam(Team newTeam) {		
		taskAtHand = Task.DELETE_TEAM;
		this.team = newTeam;
		
	}
	
	/**
	 * POSTs the invite body to the team's memberships address; only 201 counts as success.
	 */
	private boolean addUsers(JSONObject jUsersObj) throws Exception{					
		RestClient client = new RestClient(groupApi.teamMemberships(team.getmId()).toString());
		boolean returnValue = false;
		client.addBasicAuthentication(username, password);
		client.setJSONString(jUsersObj.toString());
	    try {
	    	client.execute(RequestMethod.POST);
	    	if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
				LogTag.debug("addUser() %s", client.toString()); 
	    	}
	    	switch(client.getResponseCode()) {
	    	
	    		case 201:
	    			returnValue = true;
	    			break;
	    		case 422:
	    			JSONObject errors = new JSONObject(client.getResponse());
					Diagnostics.v(TAG, "JSON error: " + errors.getJSONObject("errors").toString());
	    			break;
	    	}	
	    } catch (JSONException jsonException) {
			errorHolder = client.getErrorMessage();
	    } catch (Exception e) {
	    	errorHolder = e.toString();
	    	Diagnostics.e(TAG, e);
		}
		
		return returnValue;
	}
	
	/**
	 * Sends the result to receivers registered for GROUP_WEB_INTENT_FILTER; the task travels as a
	 * Serializable extra. A failure to send is only logged.
	 */
	private void broadCast(boolean success, String errorMessage, Task task) {
		try {
			Intent intent = new Intent();
			intent.putExtra(EXTRAS_SUCCESS, success);
			intent.putExtra(EXTRAS_RESPONSE_MESSAGE, errorMessage);
			intent.setAction(GROUP_WEB_INTENT_FILTER);
			intent.putExtra(EXTRA_TASK_AT_HAND, task);
			sendBroadcast(intent);
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
	}
	
	/**
	 * Needs a local membership row for the team and user to know which membership to delete;
	 * without one no request is made and false is returned. Only 200 counts as success.
	 */
	private boolean removeUser(User user) throws Exception{
		boolean returnValue = false;
		Membership membership = Membership.findByTeamIdAndUserId(this.context, team.getmId(), user.getmId());
		if (membership != null) {
			RestClient client = new RestClient(groupApi.membershipsRemove(membership.getmId()).toString());
			client.addBasicAuthentication(username, password);
		    try {
		    	client.execute(RequestMethod.DELETE);
		    	if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
					LogTag.debug("removeUser %s %s", user.getmName(), client.toString()); 
		    	}
		    	switch(client.getResponseCode()) {
		    	
		    		case 200:
		    			returnValue = true;
		    			break;
		    		case 422:
		    			break;
		    	}
		    } catch (JSONException e) {
		    	errorHolder = client.getErrorMessage();
		    } catch (Exception e) {
		    	errorHolder = e.toString();
		    	Diagnostics.e(TAG, e);
			}
		}
	    
		return returnValue;
	}

	/**
	 * Each of these db helpers opens its own PowowDb and closes it in finally, so no handle is
	 * shared between steps.
	 */
	private boolean cleanUpTables() {
		final PowowDb db = new PowowDb(this.context);
		boolean result = false;
		try {
			result = db.cleanUpTables();
		}
		catch (final Exception exception) {
			Diagnostics.e(TAG, exception);
		}
		finally {
			db.close();
		}
		return result;
	}

	/**
	 * GETs the full client data (deep=1), sending the stored lastUpdated value in the
	 * Last-Modified header; an empty string is sent the first time.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean consumeBaseApi() {
		RestClient client = new RestClient(groupApi.getClientUri().toString());
		boolean returnValue = false;
		client.addBasicAuthentication(username, password);
		client.addParam("deep", "1");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String lastUpdated = sp.getString("lastUpdated", "");
		client.addHeader("Last-Modified",  lastUpdated);
	    
	    	try {
    	    	client.execute(RequestMethod.GET);
    	    	JSONObject jObj;
    	    	switch(client.getResponseCode()) {
    	    		// Data is written to temp tables, and the new lastUpdated value is stored only
    	    		// after those tables were created. When creating them fails, the tables are
    	    		// cleaned up and false is returned.
    	    		case 200: // success
    	    			jObj = new JSONObject(client.getResponse());
    	    			if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
    	    				LogTag.debug("consumeBaseApi() %s", jObj.toString()); 
    	    	    	}
    	    			if (createTempTables()) {
    	    				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    		    			edit.putString("lastUpdated", client.getHeaderUpdated());
    		    			// apply writes asynchronously and exists from Gingerbread on; older
    		    			// versions fall back to commit.
    		    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    		    				edit.apply();
    		    			else
    		    				edit.commit();	    				    				
    	    				AccountUtils.setAccountStatus(this.context,  AccountUtils.AccountStatus.VALID);
    	    			    // The subscriber object under "self" becomes the own user row; the
    	    			    // same object supplies the subscription settings.
    	    			    User user = User.getInstanceTemp(this.context, jObj.getJSONObject("self").getJSONObject("subscriber"), true);
    	    				user.saveTemp();							
    	    				setSubscriptionInfo(jObj.getJSONObject("self").getJSONObject("subscriber"));
    	    				JSONArray memberships = jObj.getJSONArray("memberships");
    	    				// "memberships" rows keep their nested team data only.
    	    				membershipsFromJson(memberships, false, true, null);
    	    				JSONArray team_memberships = jObj.getJSONArray("team_memberships");
    	    				// "team_memberships" rows keep their nested user data, and rows for
    	    				// the own user id are skipped.
    	    				membershipsFromJson(team_memberships, true, false, user.getmId());
    	    				returnValue = saveTempTables();	    	
    	    			} else 
    	    				cleanUpTables();
    	    			// Cookies from a 200 reply are stored whether or not the tables were
    	    			// saved, and this case returns directly.
    	    			storeAuthenticationCookie(client.getCookies());	    	
    	    			return returnValue;
    	    		// 304 counts as success, and consumeApiData then still creates contacts and
    	    		// records the update time.
    	    		case 304: // not modified: the account stays as it is
    	    			returnValue = true;
    	    			break;
    	    		case 401:
    	    			// a pending account stays pending, any other status becomes unknown
    	    			if (AccountUtils.getAccountStatus(this.context) != AccountUtils.AccountStatus.PENDING)
    	    				AccountUtils.setAccountStatus(this.context, AccountUtils.AccountStatus.UNKNOWN);
    	    			break;
    	    	}	
    	    } catch (JSONException jsonException) {
    	    	errorHolder = client.getErrorMessage();
    	    } catch (Exception e) {
    	    	errorHolder = e.toString();
    	    	cleanUpTables();
    	    	Diagnostics.e(TAG, e); 
    		}
	   
    	    
	    return returnValue;
	}
	
	/**
	 * All three keys are read with throwing getters, so a missing key throws JSONException into
	 * consumeBaseApi's JSON error path.
	 */
	@TargetApi(9)
	private void setSubscriptionInfo(JSONObject subscriber) throws JSONException {
		String subscriptionState = subscriber.getString("subscription_state");
		String expirationDate = subscriber.getString("expires_at");
		boolean adsEnabled = subscriber.getBoolean("show_advertising");
		SharedPreferences.Editor edit =
    			PreferenceManager.getDefaultSharedPreferences(
    				getApplicationContext()).edit();
		edit.putBoolean("adsEnabled", adsEnabled);
		edit.putString("expirationDate", expirationDate);
		edit.putString("subscriptionState", subscriptionState);
		if (Build.VERSION.SDK_INT >= 9)
			edit.apply();
		else 
			edit.commit();
	}
	
	/**
	 * Copies each cookie from the reply into the WebView cookie store under a url made of the
	 * scheme, the domain and the path. createInstance must run before
	 * CookieSyncManager.getInstance is used.
	 */
	private void storeAuthenticationCookie(List<Cookie> listOfCookies){  
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();  
		// The old session cookies go once, before the loop, so every cookie of this reply is kept;
		// a reply without cookies leaves them.
		if (!listOfCookies.isEmpty())
			cookieManager.removeSessionCookie();  
		cookieManager.setAcceptCookie(true);  

			for (Cookie cookie : listOfCookies){  
			  String url = (cookie.isSecure() ? "https" : "http") + "://" + cookie.getDomain() + cookie.getPath();  
			  String cookieString = cookie.getName()+"="+cookie.getValue() + "; domain="+cookie.getDomain();   
			  // Pauses one second before each cookie is set, so n cookies take at least n seconds
			  // on the worker thread.
			  SystemClock.sleep(1000);
			  cookieManager.setCookie(url, cookieString);  
			}  
			CookieSyncManager.getInstance().sync();  
		}
	
	/**
	 * Returns false and logs when creating the temp tables throws; the db is closed either way.
	 */
	private boolean createTempTables()
    {
    	final PowowDb db = new PowowDb(this.context);
    	boolean result = false;
    	try
    	{
	    	result = db.createTempTables();
    	}
    	catch (final Exception exception)
    	{
    		Diagnostics.e(TAG, exception);
    	}
    	finally
    	{
    		db.close();
    	}   	
    	return result;
    }
	
	/**
	 * Runs on the worker thread for each queued intent. Default credentials are loaded first, so
	 * the email and password extras read later override them.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		context = getApplicationContext();
		setAuthentication(context);
		if (intent == null || intent.getExtras() == null) 
			return;
		// Without this extra taskAtHand keeps whatever value it already holds; a value that cannot
		// be cast to Task ends the intent with no broadcast.
		if (intent.hasExtra(EXTRA_TASK_AT_HAND)) {		
			try {
				taskAtHand = (Task)intent.getExtras().get(EXTRA_TASK_AT_HAND);
			} catch (Exception e) {
				return;
			}
		}
		
		PowowApp app = (PowowApp)context.getApplicationContext();
		
		if (taskAtHand != null) {
			if (intent.hasExtra(EXTRA_VERIFY_URL)) {
				verifyUrl = intent.getStringExtra(EXTRA_VERIFY_URL);
			} 
			if (intent.hasExtra(EXTRA_BACKGROUND_DONT_CALL_BACK)) {
				this.dontCallBack = true;
			}
			// Team, users and self are handed over through the application object and cleared
			// there, so each handover is used by one intent only.
			if (app != null && app.getTeam() != null) {
				this.team = app.getTeam();
				app.setTeam(null);
			}
			
			if (intent.hasExtra(EXTRA_EMAIL)) 
				username = intent.getStringExtra(EXTRA_EMAIL); 
			if (intent.hasExtra(EXTRA_PASSWORD))
				password = intent.getStringExtra(EXTRA_PASSWORD);	
			if (intent.hasExtra(EXTRA_START_DELETE_TEAM)) {
				if (team != null)
					startDeleteTeam(team);
			}
			if (app != null && app.getUsers() != null) {
				users = app.getUsers();
				app.setUsers(null);
			}
			
			// Team creation starts only when both a team and a user list were handed over.
			if (intent.hasExtra(EXTRA_START_CREATE_TEAM)) {
				if (this.team != null && users != null)
				startCreateTeam(this.team, users, this.taskAtHand);
			}
			
			if (app != null && app.getSelf() != null) {
				self = app.getSelf();
				app.setSelf(null);
			}
			if (intent.hasExtra(EXTRA_START_UPDATE_ACCOUNT))
				startUpdateAccount(self);
			// The password update needs the confirm flag and both password extras, and it
			// overrides the plain update set just above.
			if (intent.hasExtra(EXTRA_START_UPDATE_ACCOUNT_CONFIRM) && intent.hasExtra(EXTRA_UPDATE_ACCOUNT_PASSWORD) && intent.hasExtra(EXTRA_UPDATE_ACCOUNT_PASSWORD_CONFIRM))
				startUpdateAccount(self, intent.getStringExtra(EXTRA_UPDATE_ACCOUNT_PASSWORD), intent.getStringExtra(EXTRA_UPDATE_ACCOUNT_PASSWORD_CONFIRM) );
			
			// Reclaim needs both the email and the password extras, which replace the basic-auth
			// credentials.
			if (intent.hasExtra(EXTRA_START_RECLAIM_ACCOUNT) && intent.hasExtra(EXTRA_EMAIL) && intent.hasExtra(EXTRA_PASSWORD))
				startReclaimAccount(intent.getStringExtra(EXTRA_EMAIL), intent.getStringExtra(EXTRA_PASSWORD));
			run();
		}	
		
	}
	
	/**
	 * The phone number and device id from preferences double as username and password; missing
	 * keys give empty strings.
	 */
	private void setAuthentication(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		phone_number = sp.getString("phone_number", "");
	    device_id = sp.getString("device_id", "");
	    username = phone_number;
		password = device_id;	
	}

	/**
	 * Creates a contact for each membership that has a non-empty service phone number; the first
	 * exception stops the loop and is logged.
	 */
	private void createContacts() {
		try {
			for (Membership m : Membership.all(context)) {
				if (m.getmServicePhoneNumber() != null  && !m.getmServicePhoneNumber().equals("")) {				
					if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
						LogTag.debug("Creating Contact Phone: %s Name: ", m.getmServicePhoneNumber(), m.getTeam().getmName()); 
			    	}
					m.createContact();
				}
			}
			
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
	}
	
	/**
	 * The email and password become the basic-auth credentials of the reclaim request.
	 */
	private void startReclaimAccount(String email, String password) {
		this.username = email;
		this.password = password;
		this.taskAtHand = Task.RECLAIM_ACCOUNT;
	}

	/**
	 * Exceptions are logged and the db is always closed. consumeBaseApi reports the result.
	 */
	private boolean saveTempTables() {
		boolean result = false;
		// Like createTempTables, this opens its own PowowDb and always closes it, even after an
		// exception.
		final PowowDb db = new PowowDb(context);
		try {
			result = db.saveTempTables();
		}
		catch (final Exception exception) {
			Diagnostics.e(TAG, exception);
		}
		finally {
			db.close();
		}
		return result;
	}
}
