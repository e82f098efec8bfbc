/*
 * Builds a code field and a redeem button in code. A tap trims the text and sends it with the
 * app's magazine to the server through useGiftCode, under a loading dialog. A success closes the
 * screen with RESULT_OK for the fragment that opened it under REQUEST_CODE. A refusal marks the
 * field with an error, and a network failure offers a retry dialog.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

/**
 * Redeems a gift or voucher code for the app's magazine. The server checks the code; on success
 * the screen closes with RESULT_OK, so the store reloads what the user now owns.
 */
public class ActivityGiftActivation extends AppCompatActivity {

    /**
     * The caller's onActivityResult matches on this value to tell this screen's result from
     * others.
     */
    public static final int REQUEST_CODE = 1003;

    private EditText codeText;

    public static void start(Fragment fragment) {
        // Starting from the fragment sends the result to that fragment's onActivityResult, not
        // only to its activity's.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ActivityGiftActivation.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.restore_pm_gift_title);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setHint(R.string.restore_pm_gift_subtitle);
        codeText.setSingleLine(true);
        layout.addView(codeText);
        Button redeemButton = new Button(this);
        redeemButton.setText(R.string.restore_pm_gift_title);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns a code of only spaces, such as "   ", into "", which redeem then
                // rejects before any request.
                redeem(codeText.getText().toString().trim());
            }
        });
        layout.addView(redeemButton);
        setContentView(layout);
    }

    void redeem(String code) {
        // An empty code never reaches the server. The hint text doubles as the field's error
        // message.
        if (code.length() == 0) {
            codeText.setError(getString(R.string.restore_pm_gift_subtitle));
            return;
        }
        DialogHelper.showLoading(this);
        MagazineApi.getInstance(this).useGiftCode(this, code, AppHelper.buildAppMagazine(this),
                new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse response) {
                        // Both listeners dismiss the loading dialog first, so it never stays over
                        // the screen once an answer arrives.
                        DialogHelper.dismissProgress();
                        // A null response and success false are both treated as a refused code.
                        // The screen stays open with the typed code so the user can correct it.
                        if (response != null && response.success) {
                            Toast.makeText(ActivityGiftActivation.this, R.string.store_purchase_successful, Toast.LENGTH_LONG).show();
                            // The result is set before finish so it is the one delivered to the
                            // caller.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            codeText.setError(getString(R.string.gift_code_not_accepted));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.dismissProgress();
                        // The typed code stays in the field, so a retry does not need it entered
                        // again.
                        DialogHelper.showRetryDialog(ActivityGiftActivation.this);
                    }
                });
    }
}
