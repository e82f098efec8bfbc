/*
 * Read-only login screen with email and password fields, a login button and a register button that
 * opens the website in a browser. attemptLogin checks that both fields are filled, shows a loading
 * dialog and calls the login API; a successful login saves the session and asks the host activity
 * to reload home, while a failed login, a network error or an empty field all show the same
 * missing-details dialog. activity and context are fields inherited from PmHomeFragment.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmHomeFragment;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

public class ReadOnlyLoginFragment extends PmHomeFragment {

    /**
     * Read only by attemptLogin; set in bindViews when the view is created.
     */
    private EditText emailField;
    private EditText passwordField;

    public static ReadOnlyLoginFragment newInstance() {
        return new ReadOnlyLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pm_readonly_login, container, false);

        bindViews(v);

        // In the store app the search is turned off and the up arrow hidden on this screen.
        if (AppHelper.isStoreApp(context)) {
            activity.searchView.setSearchEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        return v;
    }

    private void bindViews(View v) {

        emailField = (EditText) v.findViewById(R.id.readOnlyLoginEmail);
        passwordField = (EditText) v.findViewById(R.id.readOnlyLoginPassword);


        passwordField.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action logs in, after hiding the keyboard; returning false
                        // for any other action leaves it to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            // HIDE_NOT_ALWAYS keeps the keyboard if the user opened it explicitly.
                            imm.hideSoftInputFromWindow(passwordField.getApplicationWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            attemptLogin();

                            return true;
                        }
                        return false;
                    }
                }
        );

        // The login button and the Done key both go through attemptLogin, so the same checks apply
        // to either.
        v.findViewById(R.id.readOnlyLoginButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attemptLogin();
                    }
                }
        );

        v.findViewById(R.id.readOnlyLoginButtonRegister).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Uri uri = Uri.parse("http://www.store.example");
                        // The register button opens the website through ACTION_VIEW, leaving the
                        // app for a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
        );

    }

    private void attemptLogin() {

        // Only length is checked, so a single space counts as filled; the texts are sent without
        // trimming.
        if (emailField.getText().length() == 0 || passwordField.getText().length() == 0) {
            showMissingDetailsDialog();
            return;
        }

        // The loading dialog is shown before the request, and both listeners below dismiss it
        // first whatever the outcome.
        DialogHelper.showLoading(getActivity());

        MagazineApi.getInstance(getActivity()).login(getActivity(),
                emailField.getText().toString(),
                passwordField.getText().toString(),
                new Response.Listener<GetLogin>() {
                    @Override
                    public void onResponse(GetLogin response) {
                        DialogHelper.dismissProgress();

                        // The request can succeed while the login fails. Only response.success
                        // saves the session and reloads home. The screen may have been left or
                        // rotated meanwhile: the session is still saved, with the context kept
                        // since onAttach, but only a screen still attached is changed.
                        if (response != null && response.success) {
                            UserSession.saveLogin(context, response);
                            if (isAdded()) {
                                refreshHome();
                            }
                        } else if (isAdded()) {
                            showMissingDetailsDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows the same missing-details dialog as an empty field,
                        // so the user cannot tell the two apart.
                        DialogHelper.dismissProgress();
                        if (isAdded()) {
                            showMissingDetailsDialog();
                        }
                    }
                }
        );
    }

    private void showMissingDetailsDialog() {
        // The dialog cannot be cancelled; the user must press OK, whose empty listener just closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.account_create_missing_details)
                .setTitle(R.string.error)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }
                );
        builder.create().show();
    }

    private void refreshHome() {
        // Delegates to the host activity, which builds home again now that a session is saved.
        activity.reloadHome(false);
    }
}
