/*
 * A dimmed popup that hosts a LoginForm and acts as its listener. The form drives the steps itself
 * and reports back through the callbacks below: the step label, a progress indicator, and how it
 * ended. show opens it with no reply expected. start asks the fragment for a result, so that a
 * successful login can be reported.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.a.LoginForm;
import com.triactivemedia.bcfc.R;

/**
 * Login and registration: the email is checked first, then the password of the existing account
 * is asked for, or a new one is created. A successful login answers 3003 (request code 1001), so
 * a store that started it reloads what the user owns.
 */
public class PopupLoginRegister extends PopupBase implements LoginForm.LoginListener {

    /**
     * Both views are looked up in onCreate before the form is built, so any callback the form
     * makes finds them set.
     */
    private TextView stepText;
    private View progress;

    /**
     * Started without a result, so the 3003 set in onFinished reaches no caller here.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, PopupLoginRegister.class));
    }

    public static void start(Fragment fragment) {
        // Shares request code 1001 with PopupIssue; the caller tells them apart by the result
        // codes 3001, 3003 and 3004.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PopupLoginRegister.class), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepareWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_login_register);
        setTitle(R.string.login);
        stepText = (TextView) findViewById(R.id.popup_login_textview_step);
        progress = findViewById(R.id.popup_login_progress);

        new LoginForm(this, this,
                (AutoCompleteTextView) findViewById(R.id.popup_login_edittext_email),
                (TextView) findViewById(R.id.popup_login_textview_password),
                (EditText) findViewById(R.id.popup_login_edittext_password),
                (EditText) findViewById(R.id.popup_login_edittext_confirm_password),
                (Button) findViewById(R.id.popup_login_button_next),
                (LinearLayout) findViewById(R.id.popup_login_linearlayout_password),
                false, null, null, null, null);
    }

    @Override
    public void onAccountUnavailable() {
        // Finishing without setResult leaves the default RESULT_CANCELED for any caller waiting on
        // a result.
        finish();
    }

    @Override
    public void showStep(int newStep) {
        // newStep is a string resource id, since setText(int) looks it up. An id that names no
        // string throws Resources.NotFoundException.
        stepText.setText(newStep);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onFinished(boolean loginSuccessful) {
        // A failed login closes the popup too, with the default cancelled result.
        if (loginSuccessful) {
            setResult(3003);
        }
        finish();
    }
}
