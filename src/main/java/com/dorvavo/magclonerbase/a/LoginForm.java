/*
 * Drives a multi-step sign-in or sign-up form over views supplied by the caller, and reports
 * progress and outcome through LoginListener. The state field decides what the next button and the
 * Enter keys do. In ENTER_EMAIL, submitEmail asks the server whether the address already has an
 * account and moves to the login or the register password step. A login runs login, then
 * linkAndroidAccounts, then signInWithDeviceId; a registration runs registerUser, then
 * signInWithDeviceId. Both chains end by saving the GetLogin with UserSession and calling
 * onFinished(true), and any failure along the way hides progress and shows an alert.
 */
package com.dorvavo.magclonerbase.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The constructor replaces the click listener of nextButton and of both radios, and the
 * editor-action listener of all three text fields, so a caller that sets its own listeners on
 * these views afterwards disconnects this form.
 */
public class LoginForm implements View.OnClickListener {
    private LoginListener listener;
    private Context context;
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private TextView passwordLabel;
    private TextView passwordDescription;
    private Button nextButton;
    private LinearLayout passwordLayout;
    /**
     * Set by initState only when the stored session is valid; on the homePageLogin path
     * showLoginPassword then overwrites it with ENTER_PASSWORD_LOGIN before the constructor
     * returns.
     */
    private LoginStep state;
    /**
     * Selects the variant with radio buttons, a radio title and a description line; the other path
     * hides or ignores those views.
     */
    private final boolean homePageLogin;
    /**
     * The two radios may be null; the constructor and showRegisterPassword check both before
     * touching them or radioTitle.
     */
    private final TextView radioTitle;
    private RadioButton newAccountRadio;
    private RadioButton existingAccountRadio;

    /**
     * ENTER_EMAIL waits for an address, ENTER_PASSWORD_LOGIN for the password of an existing
     * account, and ENTER_PASSWORD_REGISTER for a new password and its confirmation.
     */
    public enum LoginStep {
        ENTER_EMAIL, ENTER_PASSWORD_LOGIN, ENTER_PASSWORD_REGISTER
    }

    /**
     * Stores the views, wires the listeners, fills the email suggestions and then calls initState,
     * so LoginListener callbacks can already fire before the constructor returns.
     */
    public LoginForm(Context context, LoginListener listener, AutoCompleteTextView emailField, TextView passwordLabel, EditText passwordField, EditText confirmPasswordField, Button nextButton, LinearLayout passwordLayout, boolean homePageLogin, RadioButton newAccountRadio, RadioButton existingAccountRadio, TextView radioTextViewTitle, TextView passwordDescription) {
        this.context = context;
        this.listener = listener;
        this.emailField = emailField;
        this.passwordLabel = passwordLabel;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
        this.nextButton = nextButton;
        this.passwordLayout = passwordLayout;
        this.newAccountRadio = newAccountRadio;
        this.existingAccountRadio = existingAccountRadio;
        this.radioTitle = radioTextViewTitle;
        this.passwordDescription = passwordDescription;

        this.homePageLogin = homePageLogin;

        nextButton.setOnClickListener(this);

        // Only a hardware-style Enter key-up is consumed; an IME action that arrives with a null
        // event returns false, which leaves the keyboard's default handling in place.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // On the home page the radio choice decides the path, so Enter only moves
                    // focus instead of sending the address to the server.
                    if (homePageLogin) {
                        LoginForm.this.passwordLabel.requestFocus();
                    } else {
                        submitEmail();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // In the login step Enter acts like pressing next; in the register step it moves on to the
        // confirmation field. The key is consumed in every state, including ENTER_EMAIL, where
        // nothing else happens.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (state == LoginStep.ENTER_PASSWORD_LOGIN) {
                        onClick(nextButton);
                    }
                    else if (state == LoginStep.ENTER_PASSWORD_REGISTER) {
                        confirmPasswordField.requestFocus();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Enter here always attempts registration whatever the state; registerAccount checks both
        // fields before any request is sent.
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    registerAccount();
                    handled = true;
                }
                return handled;
            }
        });

        // Set radio events
        if (existingAccountRadio != null && newAccountRadio != null) {
            // Both radios share this object as their listener, and onClick tells them apart by
            // comparing view references.
            existingAccountRadio.setOnClickListener(this);
            newAccountRadio.setOnClickListener(this);
        }

        /*
         * The emailField has a drop down list suggestion of all accounts on the device where possible
         */
        // Get a list of the accounts currently on the device
        Account[] accounts = AccountManager.get(context).getAccounts();
        // Put the emails into a HashSet to remove any duplicates
        Set<String> emailSet = new HashSet<>();

        for (Account account : accounts) {
            // Check that it is an email address (Twitter account would not be)
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        // Put the list back into an array list
        List<String> emails = new ArrayList<String>(emailSet);
        // Set the adapter of the emails to the drop down field
        emailField.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, emails));

        // Init the state depending on the session
        initState();

        // showLoginPassword disables the email field and sets the login step, so the next lines
        // re-enable and focus the field and replace the "login" label. The user can then type both
        // the address and the password, and next calls loginAccount without a checkIsUser request.
        if (homePageLogin) {
            showLoginPassword();
            emailField.setEnabled(true);
            emailField.requestFocus();
            nextButton.setText(R.string.gift_button_next_step);
        }
    }

    /**
     * Three outcomes: no stored details calls onAccountUnavailable, a valid session starts at
     * ENTER_EMAIL, and an invalid one calls onFinished(false) at once.
     */
    private void initState() {
        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);
        if (userDetails == null) {
            listener.onAccountUnavailable();
        } else if (userDetails.isSessionValid(context)) {
            /*
             * The sign-in form will start on step 1
             */
            state = LoginStep.ENTER_EMAIL;
        } else {
            listener.onFinished(false);
        }
    }

    @Override
    public void onClick(final View v) {
        // Views are matched by reference against the stored fields, so only nextButton and the two
        // radios have any effect here.
        if (v == nextButton) {
            if (state == LoginStep.ENTER_EMAIL) {

                // On the home page with the existing-account radio checked, next only moves focus
                // to the password field instead of checking the address.
                if (homePageLogin && existingAccountRadio.isChecked()) {
                    passwordField.requestFocus();
                } else {
                    submitEmail();
                }
            } else if (state == LoginStep.ENTER_PASSWORD_LOGIN) {
                loginAccount();
            } else if (state == LoginStep.ENTER_PASSWORD_REGISTER) {
                registerAccount();
            }
        } else if (v == existingAccountRadio) {
            // Choosing an existing account shows the password field and jumps straight to the
            // login step, skipping the server check of the address.
            passwordField.setVisibility(View.VISIBLE);
            state = LoginStep.ENTER_PASSWORD_LOGIN;
        } else if (v == newAccountRadio) {
            // Choosing a new account returns to ENTER_EMAIL, so the next press runs submitEmail,
            // and an unknown address leads on to the register step.
            passwordField.setVisibility(View.GONE);
            state = LoginStep.ENTER_EMAIL;
        }
    }

    /**
     * Only an exactly empty string is rejected; an address of spaces is still sent. If the request
     * fails, the state stays ENTER_EMAIL, so pressing next sends the request again.
     */
    private void submitEmail() {
        if (emailField.getText().toString().equals("")) {
            showToast(R.string.gift_error_missing_email);
        } else {
            // Every showProgress here is matched by hideProgress in both the success and the error
            // callback.
            listener.showProgress();
            // Check whether the email already belongs to an account
            MagazineApi.getInstance(context).checkIsUser(context,
                    emailField.getText().toString(),
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {
                            listener.hideProgress();
                            // success true means the address already belongs to an account and
                            // leads to the login step; false leads to registration.
                            if (response.success) {
                                // The home-page layout swaps its radio choice for a description
                                // that tells the user an account already exists.
                                if (homePageLogin) {
                                    existingAccountRadio.setVisibility(View.GONE);
                                    newAccountRadio.setVisibility(View.GONE);
                                    radioTitle.setVisibility(View.GONE);
                                    passwordLabel.setVisibility(View.VISIBLE);
                                    passwordDescription.setVisibility(View.VISIBLE);
                                    passwordDescription.setText(context.getString(R.string.login_already_have_account));
                                }
                                // Already a user - display password entry page
                                showLoginPassword();
                            } else {
                                // New user - ask for a password to be created
                                if (homePageLogin) {
                                    passwordDescription.setVisibility(View.VISIBLE);
                                    passwordDescription.setText(context.getString(R.string.login_create_password_for_account));
                                }
                                showRegisterPassword();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.hideProgress();
                            showError(R.string.fetch_failed_message);
                        }
                    });
        }
    }

    /**
     * Clears any earlier password text, hides the confirmation field, reports the step through
     * showStep with a string resource id, and relabels next as login.
     */
    private void showLoginPassword() {
        state = LoginStep.ENTER_PASSWORD_LOGIN;
        emailField.setEnabled(false); // Email cannot be changed now
        passwordLayout.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.GONE);
        passwordField.setVisibility(View.VISIBLE);
        passwordField.setText("");
        passwordLabel.setText(R.string.gift_enter_password);
        listener.showStep(R.string.gift_step2);
        passwordField.requestFocus(); // Set focus to password field
        nextButton.setText(R.string.login);
    }

    /**
     * Unlike the login step, this hides the radio choice on both layouts and shows the
     * confirmation field, so both password boxes are visible.
     */
    private void showRegisterPassword() {
        if (existingAccountRadio != null && newAccountRadio != null) {
            existingAccountRadio.setVisibility(View.GONE);
            newAccountRadio.setVisibility(View.GONE);
            radioTitle.setVisibility(View.GONE);
        }
        state = LoginStep.ENTER_PASSWORD_REGISTER;
        emailField.setEnabled(false); // Email cannot be changed now
        passwordLayout.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.VISIBLE);
        passwordLabel.setText(R.string.gift_create_password);
        passwordLabel.setVisibility(View.VISIBLE);
        passwordField.setVisibility(View.VISIBLE);
        passwordField.setText("");
        listener.showStep(R.string.gift_step2_new);
        passwordField.requestFocus(); // Set focus to password field
        nextButton.setText(R.string.register);
    }

    /**
     * Checks run in order: either field empty gives the missing-password toast; otherwise a
     * mismatch such as "abc" against "abd" gives the not-match toast; only then is the request
     * sent with the typed email and password.
     */
    private void registerAccount() {
        if (passwordField.getText().toString().equals("") || confirmPasswordField.getText().toString().equals("") ) {
            showToast(R.string.gift_error_missing_password);
        } else if ( ! passwordField.getText().toString().equals(confirmPasswordField.getText().toString()) ) {
            showToast(R.string.gift_error_passwords_not_match);
        } else {
            listener.showProgress();

            final MagazineApi api = MagazineApi.getInstance(context);
            api.registerUser(context, "", "", emailField.getText().toString(),
                    passwordField.getText().toString(), false, false,
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(final BaseJsonResponse response) {
                            // Progress stays shown across the follow-up signInWithDeviceId request
                            // and is hidden only in its callbacks or in the failure branches
                            // below.
                            if (response.success) {
                                AnalyticsTracker.getInstance(context).trackRegistration();
                                // Reset the opt-in values
                                PrefsStore.setOptIns(context, false, false);

                                // Sign in again after registering
                                api.signInWithDeviceId(context,
                                        new Response.Listener<GetLogin>() {

                                            @Override
                                            public void onResponse(GetLogin response) {
                                                listener.hideProgress();
                                                // A null response is handled the same way as an
                                                // unsuccessful one.
                                                if (response != null && response.success) {
                                                    UserSession.saveLogin(context, response);
                                                    listener.onFinished(true);
                                                } else {
                                                    showError(R.string.error_register_generic);
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                listener.hideProgress();
                                                showError(R.string.error_register_generic);
                                            }
                                        }
                                );
                            } else {
                                // Each failure branch in this chain hides progress and shows the
                                // same generic registration alert.
                                listener.hideProgress();
                                showError(R.string.error_register_generic);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.hideProgress();
                            showError(R.string.error_register_generic);
                        }
                    }
            );
        }
    }

    /**
     * Only checks that the password is not empty; the server request then decides whether the
     * email and password match.
     */
    private void loginAccount() {
        if (passwordField.getText().toString().equals("")) {
            showToast(R.string.gift_error_missing_password);
        } else {

            listener.showProgress();

            final MagazineApi api = MagazineApi.getInstance(context);

            // The typed password is checked against the account before the device is linked to it.
            api.login(context, emailField.getText().toString(), passwordField.getText().toString(),
                    new Response.Listener<GetLogin>() {
                        @Override
                        public void onResponse(GetLogin response) {
                            if (response != null && response.success) {
                                // Progress is not hidden here, because linkAccount's callbacks
                                // hide it when the chain ends.
                                linkAccount(api);
                            } else {
                                showError(R.string.error_login_generic);
                                listener.hideProgress();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showError(R.string.error_login_generic);
                            listener.hideProgress();
                        }
                    }
            );
        }
    }

    /**
     * Reads the email field again when it runs. On success it tracks the sign-in, shows a toast
     * and then requests a fresh device sign-in, whose result is saved when the response and its
     * value are non-null.
     */
    private void linkAccount(final MagazineApi api) {
            api.linkAndroidAccounts(context, emailField.getText().toString(),
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {
                            if (response != null) {
                                if (response.success) {
                                    AnalyticsTracker.getInstance(context).trackSignIn();
                                    Toast.makeText(context,
                                            R.string.account_signin_success,
                                            Toast.LENGTH_SHORT).show();

                                    // Sign in again after linking the accounts
                                    api.signInWithDeviceId(context,
                                            new Response.Listener<GetLogin>() {

                                                @Override
                                                public void onResponse(GetLogin response) {
                                                    listener.hideProgress();
                                                    if (response != null && response.value != null) {
                                                        UserSession.saveLogin(context, response);
                                                        listener.onFinished(true);
                                                    } else {
                                                        showError(R.string.error_login_generic);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    showError(R.string.error_login_generic);
                                                    listener.hideProgress();
                                                }
                                            }
                                    );
                                } else {
                                    showError(R.string.error_login_generic);
                                    listener.hideProgress();
                                }
                            } else {
                                showError(R.string.error_login_generic);
                                listener.hideProgress();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showError(R.string.error_login_generic);
                            listener.hideProgress();
                        }
                    }
            );
    }

    /**
     * Short toast for a string resource, used for local validation messages; server failures go
     * through showAlert instead.
     */
    public void showToast(int stringResource) {
        Toast.makeText(context, stringResource, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelable dialog whose single OK button dismisses it.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int arg1) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showError(int messageResource) {
        showAlert(context.getString(messageResource));
    }

    /**
     * showStep receives a string resource id, such as the one for the second step. showProgress
     * and hideProgress bracket each network chain. onFinished(true) follows a saved login, and
     * onFinished(false) comes from initState when the stored session is no longer valid.
     */
    public static interface LoginListener {
        void onAccountUnavailable();

        void showStep(int newStep);

        void showProgress();

        void hideProgress();

        void onFinished(boolean loginSuccessful);
    }

    /**
     * Null when initState found no valid session and homePageLogin is false.
     */
    public LoginStep getState() {
        return state;
    }
}
