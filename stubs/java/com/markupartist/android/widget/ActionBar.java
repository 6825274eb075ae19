// Replacement for the markupartist ActionBar widget (com.markupartist.android.widget.ActionBar): a
// title bar View that inflates the library's layouts through the first commit's
// com.markupartist.android.widget.actionbar.R, with a home action and a row of action buttons.
// Only the members the app calls.
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.actionbar.R;

public class ActionBar extends RelativeLayout implements View.OnClickListener {
    private final LayoutInflater inflater;
    private final View homeLayout;
    private final ImageButton homeButton;
    private final LinearLayout actionsView;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.actionbar, this);
        homeLayout = findViewById(R.id.actionbar_home_bg);
        homeButton = (ImageButton) findViewById(R.id.actionbar_home_btn);
        actionsView = (LinearLayout) findViewById(R.id.actionbar_actions);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        CharSequence title = a.getText(R.styleable.ActionBar_title2);
        if (title != null) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(title);
        }
        a.recycle();
    }

    public void setHomeAction(Action action) {
        homeButton.setImageResource(action.getDrawable());
        homeButton.setTag(action);
        homeButton.setOnClickListener(this);
        homeLayout.setVisibility(VISIBLE);
    }

    public void addAction(Action action) {
        addAction(action, actionsView.getChildCount());
    }

    public void addAction(Action action, int index) {
        View item = inflater.inflate(R.layout.actionbar_item, actionsView, false);
        ImageButton button = (ImageButton) item.findViewById(R.id.actionbar_item);
        button.setImageResource(action.getDrawable());
        button.setTag(action);
        button.setOnClickListener(this);
        actionsView.addView(item, index);
    }

    public int getActionsChildCount() {
        return actionsView.getChildCount();
    }

    public void removeAction(int index) {
        actionsView.removeViewAt(index);
    }

    /**
     * Any tag is cast to Action without a check, so a clicked view whose tag is not an Action
     * throws here, while the library checks the tag with instanceof first and ignores other tags.
     */
    @Override
    public void onClick(View view) {
        ((Action) view.getTag()).performAction(view);
    }

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    /** An action that starts an activity. */
    public static class IntentAction implements Action {
        private final Context context;
        private final Intent intent;
        private final int drawable;

        public IntentAction(Context context, Intent intent, int drawable) {
            this.context = context;
            this.intent = intent;
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public void performAction(View view) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getText(R.string.actionbar_activity_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
