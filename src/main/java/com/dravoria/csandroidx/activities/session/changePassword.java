/*
 * Runs a password change screen that reads the old, new and confirmation passwords, checks them
 * live through one shared TextWatcher and in full through validate, then sends an update request
 * through ServiceHelper. The result comes back to responseListener, which on a true status stores
 * the new password in preferences, clears KEY_PASS_UPDATE_REQUIRED and shows a snackbar that
 * offers to save login details. When started with KEY_RESET_PASS true, the old password is filled
 * in from KEY_TEMP_PASS and locked, its field is hidden, and either a successful update or a
 * double back press opens Home2 and clears the task. Errors appear on the TextInputLayout that
 * wraps each field.
 */
package com.dravoria.csandroidx.activities.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.UpdatePasswordRequest;
import com.dravoria.csandroidx.models.UpdatePasswordResponse;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

public class changePassword extends AppCompatActivity {


    private EditText etOldPass;
    private EditText etNewPass;
    private EditText etNewPassC;
    private TextInputLayout password;
    private TextInputLayout new_password;
    private TextInputLayout c_new_password;
    private BasePreferenceHelper preferenceHelper;
    private ServiceHelper serviceHelper;
    private WebService webService;

    /**
     * Read once from the intent in onCreate. It switches the layout, the layout that shows server
     * errors, and the back button behaviour.
     */
    private boolean resetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        etOldPass = findViewById(R.id.et_old_password);
        etNewPass = findViewById(R.id.et_new_password);
        etNewPassC = findViewById(R.id.et_confirm_new_password);

        password = findViewById(R.id.password);
        new_password = findViewById(R.id.new_password);
        c_new_password = findViewById(R.id.c_new_password);

        // One watcher serves all three fields. It reads every field again on each change and
        // ignores the changed text it is passed, so it does not matter which field fired it.
        etOldPass.addTextChangedListener(watcher);
        etNewPass.addTextChangedListener(watcher);
        etNewPassC.addTextChangedListener(watcher);
        resetPass = getIntent().getBooleanExtra("KEY_RESET_PASS", false);

        etOldPass.requestFocus();

        // These fields are null on a new instance, so the service and helper are always created
        // here. The checks only matter if onCreate runs again on the same object.
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor
                    (this, "https://backend.example/rest/");
        }

        if (serviceHelper == null) {
            // responseListener is set by a field initializer, so it is already assigned when the
            // helper is built here.
            serviceHelper = new ServiceHelper(this, responseListener);
        }

        preferenceHelper = new BasePreferenceHelper(this);

        findViewById(R.id.btn_change_password).setOnClickListener(view -> onClick(view));
        findViewById(R.id.iv_back).setOnClickListener(view -> onClick(view));

        if (resetPass) {

            // The watcher is already attached, so this setText fires it, and a temporary password
            // of 8 or more characters clears any error on the old password field.
            etOldPass.setText(getIntent().getStringExtra("KEY_TEMP_PASS"));
            etOldPass.setEnabled(false);
            ((Button) findViewById(R.id.btn_change_password)).setText("Update Password");
            ((TextView) findViewById(R.id.tv_welcome)).setText("Update Password");
            // With the old password layout hidden, server errors for reset mode go to new_password
            // instead.
            password.setVisibility(View.GONE);
            findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);

        }


    }


    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {

        @Override
        public void ResponseSuccess(Object result, String tag) {
            // The tag is not checked, so every success result from this helper is cast to
            // UpdatePasswordResponse.
            UpdatePasswordResponse response = (UpdatePasswordResponse) result;
            // When the status is false, the server message goes onto new_password in reset mode
            // and onto password otherwise.
            if (response.getContent().isStatus()) {
                // The password is stored at once. Tapping Save only repeats this and also turns on
                // cs_remember_user.
                preferenceHelper.setStringPrefrence("password", etNewPass.getText().toString());
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.btn_change_password), "Password changed successfully, save your login details for easy login", Snackbar.LENGTH_INDEFINITE)
                        .setBackgroundTint(getResources().getColor(R.color.main_vectors))
                        .setAction("Save", view -> {
                            preferenceHelper.setStringPrefrence("password", etNewPass.getText().toString());
                            preferenceHelper.setBooleanPrefrence("cs_remember_user", true);
                        }).setActionTextColor(getResources().getColor(R.color.white));

// Changing message text color
                snackbar.setTextColor(getResources().getColor(R.color.white));

                snackbar.show();
                preferenceHelper.setBooleanPrefrence("KEY_PASS_UPDATE_REQUIRED", false);
                UIHelper.showLongToastInCenter(changePassword.this, "Password updated successfully");
                // Only reset mode leaves the screen. A normal change stays here with the snackbar
                // still showing.
                if (resetPass) {
                    startActivity(new Intent(changePassword.this, Home2.class));
                    finishAffinity();
                }
            } else {
                (resetPass ? new_password : password).setErrorEnabled(true);
                (resetPass ? new_password : password).setError(response.getMessage().toString());
            }
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            // Every failure shows the same connectivity message, whatever its cause.
            Toast.makeText(changePassword.this, getString(R.string.internet_required), Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Time of the last back press in reset mode, in milliseconds. It starts at 0, so the first
     * press never counts as the second press of a pair.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;

    @Override
    public void onBackPressed() {
        if (resetPass) {

            // Example: a press at t=10000 gives 0+2000 > 10000, which is false, so the snackbar
            // shows and mBackPressed becomes 10000. A press at 11500 gives 12000 > 11500, so the
            // update is skipped. A press at 12500 would only show the snackbar again.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                skipUpdate();
                super.onBackPressed();
                return;
            } else {
                Snackbar snackbar = Snackbar
                        .make(etNewPass, "Again press back to keep \"" + etOldPass.getText() + "\" as password.", Snackbar.LENGTH_LONG)
                        .setBackgroundTint(getResources().getColor(R.color.main_vectors))
                        .setAction("Keep", view -> {
                            skipUpdate();
                        }).setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }

            // Reached only when the screen stays open, so each press that does not exit starts a
            // new two-second window.
            mBackPressed = System.currentTimeMillis();
        } else
            super.onBackPressed();
    }

    /**
     * Keeps the temporary password as it is. finishAffinity removes this activity and those below
     * it, so back from Home2 cannot return to this screen.
     */
    private void skipUpdate() {
        preferenceHelper.setBooleanPrefrence("KEY_PASS_UPDATE_REQUIRED", false);
        startActivity(new Intent(changePassword.this, Home2.class));
        finishAffinity();
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The watcher only clears length errors once a field reaches 8 characters and never
            // sets them; validate sets them.
            if (etNewPass.getText().toString().length() >= 8) {
                new_password.setErrorEnabled(false);
                new_password.setError(null);
            }
            if (etOldPass.getText().toString().length() >= 8) {
                password.setErrorEnabled(false);
                password.setError(null);
            }
            if (etNewPassC.getText().toString().length() >= 8) {
                c_new_password.setErrorEnabled(false);
                c_new_password.setError(null);
            }

            // Equal texts clear the confirmation error even when both are short, for example both
            // empty.
            if (etNewPassC.getText().toString().equals(etNewPass.getText().toString())) {
                c_new_password.setErrorEnabled(false);
                c_new_password.setError(null);
            }
            // A mismatch error shows live only once the new password has 8 or more characters. For
            // example, new "abcdefgh" with confirm "abc" shows it, and typing the confirm up to
            // "abcdefgh" clears it on the next change.
            if (etNewPass.getText().toString().length() >= 8) {
                if (!etNewPassC.getText().toString().equals(etNewPass.getText().toString())) {
                    c_new_password.setErrorEnabled(true);
                    c_new_password.setError("New password not matching");
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void updatePassword() {
        if (validate())
            callUpdate();
    }


    /**
     * Both clickable views come through here. iv_back goes through onBackPressed, so the double
     * press logic of reset mode applies to it as well.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_password:
                updatePassword();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The home button is handled here and the method returns false instead of passing it to
        // the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in a fixed order (old, new, confirmation, match, differs from old) and stop
     * at the first failure, so each call sets at most one field error.
     */
    private boolean validate() {

        if (etOldPass.getText().toString().isEmpty()) {
            password.setErrorEnabled(true);
            password.setError("Old password is required");
            return false;
        }
        if (etOldPass.getText().toString().length() < 8) {
            password.setErrorEnabled(true);
            password.setError("Old password minimum Length 8");
            return false;
        }
        if (etNewPass.getText().toString().isEmpty()) {
            new_password.setErrorEnabled(true);
            new_password.setError("New password is required");
            return false;
        }
        if (etNewPass.getText().toString().length() < 8) {
            new_password.setErrorEnabled(true);
            new_password.setError("New password minimum Length 8");
            return false;
        }
        if (etNewPassC.getText().toString().isEmpty()) {
            c_new_password.setErrorEnabled(true);
            c_new_password.setError("Confirm password is required");
            return false;
        }
        if (etNewPassC.getText().toString().length() < 8) {
            c_new_password.setErrorEnabled(true);
            c_new_password.setError("Confirm password minimum Length 8");
            return false;
        }

        if (!etNewPassC.getText().toString().equals(etNewPass.getText().toString())) {
            c_new_password.setErrorEnabled(true);
            c_new_password.setError("Confirm password not matching");
            return false;
        }

        // Reached only after every length and match check has passed. Besides the field error, it
        // shows a red snackbar.
        if (etNewPass.getText().toString().equals(etOldPass.getText().toString())) {
            new_password.setErrorEnabled(true);
            new_password.setError("Same as old password");
            Snackbar.make(findViewById(R.id.btn_change_password), "You can't set old password as new", Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(R.color.red)).setTextColor(getResources().getColor(R.color.white)).show();
            return false;
        }
        return true;
    }


    /**
     * serviceHelper is always set in onCreate before any click can arrive. The request carries the
     * old and new passwords with the stored user token, and its result comes back to
     * responseListener under the tag "Update_Password".
     */
    private void callUpdate() {
        if (serviceHelper != null) {

            serviceHelper.enqueueCall(webService.UpdatePassword(new UpdatePasswordRequest(etOldPass.getText().toString(), etNewPass.getText().toString()), preferenceHelper.getUserToken()), "Update_Password", true);
        }
    }


}
