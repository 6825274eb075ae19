/*
 * Lists the user's teams, each row letting them message or edit that team through the service
 * phone number of their own membership in it. getView writes the row position as the text of the
 * text and edit buttons; the click handlers read that text back, parse it to an index into the
 * team list, and look up the Membership for that team id and the self id given at construction.
 * Messaging closes the team dialog, opens a message to the number and finishes the host, while
 * edit starts GroupManagement with the number as the "serviceNumber" extra. The context must be a
 * GroupManagement activity.
 */
package com.handmark.powow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.ui.GroupManagement;
import com.handmark.powow.utils.FontManager;
import com.handmark.powow.utils.PowowUtils;

import java.util.List;

public class TeamsListAdapter extends ArrayAdapter<Team> {

    private List<Team> teams;
    private Context mContext;
    private int mSelfId;

    /**
     * selfId is the user id matched against each team's memberships on every click.
     */
    public TeamsListAdapter(Context context, int textViewResourceId, List<Team> teams, int selfId) {
        super(context, textViewResourceId, teams);
        this.teams = teams;
        mContext = context;
        mSelfId = selfId;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.powow_team_row, null);
        }

        Team team = teams.get(position);

        if(team != null)
        {
            TextView name =   (TextView)  row.findViewById(R.id.team_name);
            final Button edit = (Button) row.findViewById(R.id.team_edit_button);
            final Button text = (Button) row.findViewById(R.id.team_text_button);

            // Asks FontManager, with the application context, for the chosen typeface each time a
            // row is bound.
            Typeface type = FontManager.getInstance().getChosen(mContext.getApplicationContext());
            name.setTypeface(type);

            name.setText(team.getmName());
            // The position stored as button text is what the handlers decode: row 2 gets "2", and
            // a tap on it reads teams.get(2).
            text.setText(String.valueOf(position));

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name label holds no index itself, so it reads the text button's label
                    // from the same row.
                    Membership member = Membership.findByTeamIdAndUserId(mContext,
                            teams.get(Integer.parseInt(text.getText().toString())).getmId(),
                            mSelfId);
                    // When the user has no membership in that team the tap does nothing.
                    if(member != null) {
                        String phoneNumber = member.getmServicePhoneNumber();
                        ((GroupManagement) mContext).dismissDialogForGroups();
                        PowowUtils.messageRecipient(mContext, phoneNumber);
                        ((GroupManagement) mContext).finish();
                    }
                }
            });
            text.setText(String.valueOf(position));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Membership member = Membership.findByTeamIdAndUserId(mContext,
                            teams.get(Integer.parseInt(((Button) v).getText().toString())).getmId(),
                            mSelfId);
                    if(member != null) {
                        String phoneNumber = member.getmServicePhoneNumber();
                        ((GroupManagement) mContext).dismissDialogForGroups();
                        PowowUtils.messageRecipient(mContext, phoneNumber);
                        ((GroupManagement) mContext).finish();
                    }
                }
            });
            edit.setText(String.valueOf(position));
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built first but started only when a membership is found, after
                    // the team dialog is dismissed.
                    Intent intent = new Intent(mContext, GroupManagement.class);

                    Membership member = Membership.findByTeamIdAndUserId(mContext,
                            teams.get(Integer.parseInt(((Button) v).getText().toString())).getmId(),
                            mSelfId);
                    if(member != null) {
                        String phoneNumber = member.getmServicePhoneNumber();
                        intent.putExtra("serviceNumber",phoneNumber);
                        ((GroupManagement) mContext).dismissDialogForGroups();
                        ((GroupManagement) mContext).checkFinishAndStartActivity(intent);
                    }
                }
            });
            edit.setEnabled(true);
            text.setEnabled(true);
        }
        return row;
    }
}
