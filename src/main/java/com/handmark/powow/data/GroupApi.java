/*
 * Builds group endpoint URIs from one base string. The constructor appends client_api to the base
 * and builds the memberships, teams and users collections under it. Per-item methods append the
 * decimal id and then an action segment. For example, membershipsLeave(3) gives
 * base/client_api/memberships/3/leave. Each call returns a new Uri, while the collection URIs are
 * built once.
 */
package com.handmark.powow.data;

import android.net.Uri;

public class GroupApi {
	protected Uri baseUri;
	protected Uri clientUri;
	protected Uri membershipsUri;
	protected Uri teamsUri;
	protected Uri usersUri;

	public GroupApi(String base) {
		baseUri = Uri.parse(base);
		clientUri = baseUri.buildUpon().appendPath("client_api").build();		
		membershipsUri = clientUri.buildUpon().appendPath("memberships").build();		
		teamsUri = clientUri.buildUpon().appendPath("teams").build();		
		usersUri = clientUri.buildUpon().appendPath("users").build();	
	}
	
	/**
	 * Works for any base Uri; for example, teamsUri with 12 gives base/client_api/teams/12.
	 */
	public Uri buildUponFromInt(int id, Uri uri) {
		return uri.buildUpon().appendPath(String.valueOf(id)).build();
	}

	/* Getter Methods */
	public Uri getBaseUri() {
		return baseUri;
	}

	public Uri getClientUri() {
		return clientUri;
	}

	public Uri getMembershipsUri() {
		return membershipsUri;
	}
	
	public Uri getTeamsUri() {
		return teamsUri;
	}	
	
	public Uri getUsersUri() {
		return usersUri;
	}

	public Uri membership(int id) {
		return buildUponFromInt(id, membershipsUri);
	}
	
	public Uri membershipsLeave(int id) {
		return membership(id).buildUpon().appendPath("leave").build();
	}
	
	public Uri membershipsRemove(int id) {
		return membership(id).buildUpon().appendPath("remove").build();
	}

	public Uri team(int id) {
		return buildUponFromInt(id, teamsUri);
	}

	public Uri teamMemberships(int id) {
		return team(id).buildUpon().appendPath("memberships").build();
	}
	
	public Uri teamUpdate(int id) {
		return team(id).buildUpon().appendPath("updates").build();
	}
	
	public Uri user(int id) {
		return buildUponFromInt(id, usersUri);
	}

	public Uri getReclaimUri() {
		return getUsersUri().buildUpon().appendPath("reclaim").build();
	}
	
	public Uri getResendSMSUri() {
		return getUsersUri().buildUpon().appendPath("resend_verification").build();
	}
	
}
