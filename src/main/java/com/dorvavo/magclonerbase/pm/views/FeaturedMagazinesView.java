/*
 * Builds in code a white panel with a prompt above a row of three buttons: log in, remind me later
 * and no thanks. The view handles all three clicks itself. It records the choice in PrefsStore and
 * then notifies the FeaturedMagazinesListener that the host registers through
 * setPopupMenuListener.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

/**
 * The store home's prompt to log in or register. "Remind me later" hides it for a week, "No
 * thanks" for good; either way the home drops the row.
 */
public class FeaturedMagazinesView extends LinearLayout implements View.OnClickListener {

    /**
     * Host callbacks: onLoginClicked for the login button, and onDismissed for either of the other
     * two.
     */
    public interface FeaturedMagazinesListener {
        void onLoginClicked();

        void onDismissed();
    }

    /**
     * Can stay null; clicks still write the preferences but notify no one.
     */
    private FeaturedMagazinesListener listener;
    private final Button loginButton;
    private final Button remindButton;
    private final Button dismissButton;

    public FeaturedMagazinesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(padding * 2, padding * 2, padding * 2, padding);
        setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(context);
        text.setText(R.string.pm_signup_prompt);
        text.setTextSize(16);
        text.setTextColor(0xFF212121);
        addView(text);
        LinearLayout buttons = new LinearLayout(context);
        loginButton = addButton(buttons, R.string.login);
        remindButton = addButton(buttons, R.string.pm_signup_remind_me);
        dismissButton = addButton(buttons, R.string.pm_signup_no_thanks);
        addView(buttons);
    }

    /**
     * Every button gets this view as its click listener, so onClick tells them apart by identity.
     */
    private Button addButton(LinearLayout parent, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    public void setPopupMenuListener(FeaturedMagazinesListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the prompt out across the list's width.
     */
    public void bind(Context context, int parentWidth) {
        // Only the width is used here, applied as a minimum width.
        setMinimumWidth(parentWidth);
    }

    @Override
    public void onClick(View v) {
        // The choice is saved before the listener check, so it persists even with no listener set;
        // login saves nothing.
        if (v == remindButton) {
            PrefsStore.recordRemindMePressed(getContext());
        } else if (v == dismissButton) {
            PrefsStore.dismissSignupScreen(getContext());
        }
        if (listener != null) {
            if (v == loginButton) {
                listener.onLoginClicked();
            } else {
                listener.onDismissed();
            }
        }
    }
}
