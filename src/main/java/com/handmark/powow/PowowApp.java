package com.handmark.powow;

import com.custom.android.mms.MmsApp;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;

/**
 * The application. It does the start-up work that nothing else calls, and hands the team, users
 * and self that a screen sets over to GroupWebService, which reads each once and clears it.
 */
public class PowowApp extends MmsApp {
    private Team team;
    private ArrayList<User> users;
    private User self;

    @Override
    public void onCreate() {
        super.onCreate();
        AccountUtils.setPhoneInfoForAuth(this);
        PowowUtils.storeVersionDist(this);
    }

    public synchronized Team getTeam() {
        return team;
    }

    public synchronized void setTeam(Team team) {
        this.team = team;
    }

    public synchronized ArrayList<User> getUsers() {
        return users;
    }

    public synchronized void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public synchronized User getSelf() {
        return self;
    }

    public synchronized void setSelf(User self) {
        this.self = self;
    }
}
