/*
 * Lists contacts with text and call buttons, showing the device's own number as a greyed "Me" row
 * without actions. getView compares each user's number with the device number from PowowUtils
 * using PhoneNumberUtils.compare. Other users get a white name whose tap, like the text button,
 * finishes the host Activity and opens a message to their number, while the call button dials it.
 * The context must be an Activity.
 */
package com.handmark.powow.adapter;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;

public class UsersListAdapter extends ArrayAdapter<User> {

    private ArrayList<User> users;
    private Context mContext;
    
    public UsersListAdapter(Context context, int textViewResourceId, ArrayList<User> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        mContext = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.powow_user_row, null);
        }

        final User user = users.get(position);

        // Null entries keep a row slot but are hidden by setting the row GONE.
        if(user != null)
        {
            final TextView name =   (TextView)  row.findViewById(R.id.user_name);
            Button text = (Button) row.findViewById(R.id.user_text_button);
            Button call = (Button) row.findViewById(R.id.user_call_button);

            // PhoneNumberUtils.compare matches numbers loosely, so differently formatted forms of
            // the device number still count as self.
            if (PhoneNumberUtils.compare(PowowUtils.getPhonenumber(getContext()), user.getmPhoneNumber())) {
                text.setVisibility(View.GONE);
                call.setVisibility(View.GONE);
                // Builds the self label: name "Ann" gives "Me (Ann)", while a null or empty name
                // leaves plain "Me".
                String nameString =  "Me";
                if(user.getmName() != null) {
                    if (!TextUtils.isEmpty(user.getmName()))
                        nameString += " (" + user.getmName() + ")";
                }
                name.setText(nameString);
                name.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                // A recycled row drops the name listener of the contact it showed before.
                name.setOnClickListener(null);
            } else {
                // Visibility is reset because a recycled row may have been a self row with its
                // buttons hidden.
                text.setVisibility(View.VISIBLE);
                call.setVisibility(View.VISIBLE);
                name.setText(user.getmName());
                name.setTextColor(mContext.getResources().getColor(android.R.color.white));
                // Each listener captures this row's user, so rebinding a recycled row replaces it
                // with the new contact.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).finish();
                        PowowUtils.messageRecipient(getContext(), user.getmPhoneNumber());
                    }
                });
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PowowUtils.dialRecipient((Activity) mContext, user.getmPhoneNumber());
                    }
                });
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).finish();
                        PowowUtils.messageRecipient(getContext(), user.getmPhoneNumber());
                    }
                });
            }

        } else {
            row.setVisibility(View.GONE);
        }
        return row;
    }
}
