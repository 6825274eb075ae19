package com.handmark.powow;

import com.custom.android.mms.MmsApp;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;

import java.util.ArrayList;

/** SKELETON (issue 8): the application. */
public class PowowApp extends MmsApp {
    public Team getTeam() { throw new UnsupportedOperationException("not written yet"); }
    public void setTeam(Team team) { throw new UnsupportedOperationException("not written yet"); }
    public ArrayList<User> getUsers() { throw new UnsupportedOperationException("not written yet"); }
    public void setUsers(ArrayList<User> users) { throw new UnsupportedOperationException("not written yet"); }
    public User getSelf() { throw new UnsupportedOperationException("not written yet"); }
    public void setSelf(User self) { throw new UnsupportedOperationException("not written yet"); }
}
