/*
 * Shows a fixed list of contact actions, currently one "Call" row, for the phone number given at
 * construction. The shared static label list is handed to the base adapter, so it sets the row
 * count, and getView fills each row by position. Tapping the call button or the label dials the
 * stored number through PowowUtils, which needs the adapter's context to be an Activity.
 */
package com.handmark.powow.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActionsListAdapter extends ArrayAdapter<String> {
    
    /**
     * Shared by every instance and passed to the base adapter, so its size (one) is the row count
     * and the position indexes it for the label.
     */
    private static final ArrayList<String> actions = new ArrayList<String>(Arrays.asList("Call"));
    private String user_number;
    
    public ActionsListAdapter(Context context, int textViewResourceId, String user_number) {
        super(context, textViewResourceId, actions);
        this.user_number = user_number;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflates a new row only when no recycled view is offered.
        if(row == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.powow_action_row, null);
        }
        TextView name =   (TextView)  row.findViewById(R.id.action_name);
        Button call = (Button) row.findViewById(R.id.user_call_button);

        switch (position) {
        case 0:
            //Call
            call.setVisibility(View.VISIBLE);
            call.setEnabled(true);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PowowUtils.dialRecipient((Activity) getContext(), user_number);
                }
            });
            name.setText(actions.get(position));
            name.setTextColor(getContext().getResources().getColor(android.R.color.white));
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PowowUtils.dialRecipient((Activity) getContext(), user_number);
                }
            });
            break;
        default:
            name.setText(actions.get(position));
            name.setTextColor(getContext().getResources().getColor(android.R.color.white));
            break;
        }
        return row;
    }
}
