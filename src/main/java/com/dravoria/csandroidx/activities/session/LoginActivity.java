/*
 * Runs the login screen: it checks the phone and password, asks the server whether the phone is
 * registered, then logs in and fetches the company's cab data before opening Home2. A login click
 * starts a chain of three calls through ServiceHelper, tagged "PHONE", "LOGIN" and "CABS_COMPANY".
 * One response listener picks its branch by tag, and each success enqueues the next call. Tokens,
 * credentials and the remember-me flag are kept in BasePreferenceHelper, which onCreate reads to
 * prefill the fields. A shared TextWatcher clears field errors while the user types valid input.
 */
package com.dravoria.csandroidx.activities.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CompanyInfoResponse;
import com.dravoria.csandroidx.models.ContentCompanyInfo;
import com.dravoria.csandroidx.models.GetCompanyCabsResponse;
import com.dravoria.csandroidx.models.PhoneAvailable;
import com.dravoria.csandroidx.models.PhoneAvailableResponse;
import com.dravoria.csandroidx.models.UserRequest;
import com.dravoria.csandroidx.models.UserResponse;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.Permissions;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Assigned near the end of onCreate, before any click can happen, so the toasts in the PHONE
     * branch have it.
     */
    private Context context;
    private EditText phone, et_password;
    private Button btnLogin;
    /**
     * Created once in onCreate with responseListener. Every network call here goes through it, and
     * the tag passed with each call picks the branch that runs in the listener.
     */
    private ServiceHelper serviceHelper;
    private TextInputLayout password, TIphone;
    public BasePreferenceHelper preferenceHelper;
    /**
     * Each callback first re-enables the login button, so the button does not stay disabled after
     * a call finishes or fails. The tag then tells which step of the PHONE, LOGIN, CABS_COMPANY
     * chain has just completed.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            btnLogin.setEnabled(true);
            if (tag.equals("LOGIN")) {
                UserResponse model = JsonHelpers.convertToModelClass(result, UserResponse.class);
                // The stored token is the token type and the access token joined by a space. For
                // example, type "Bearer" and token "abc" give "Bearer abc", the value later passed
                // to getCabsCompany. Only the first content entry is read.
                preferenceHelper.putUserToken(model.getContent().get(0).getToken().getTokenType() + " " + model.getContent().get(0).getToken().getAccessToken());
                preferenceHelper.putUser(model);
                preferenceHelper.putRefreshToken(model.getContent().get(0).getToken().getRefresh_token());
                preferenceHelper.setLoginStatus(true);

                // Each successful login resets the saved payment card to none, with id 0 and type
                // Cash.
                preferenceHelper.setStringPrefrence("card_number", "");
                preferenceHelper.setIntegerPrefrence("card_id", 0);
                preferenceHelper.setStringPrefrence("card_type", "Cash");
                preferenceHelper.setStringPrefrence("phone", phone.getText().toString());
                // When remember is unchecked, the saved password is blanked and the flag is
                // cleared, so onCreate will not prefill the fields next time.
                if (cbRemember.isChecked()) {
                    preferenceHelper.setStringPrefrence("password", et_password.getText().toString());
                    preferenceHelper.setBooleanPrefrence("cs_remember_user", true);
                } else {
                    preferenceHelper.setStringPrefrence("password", "");
                    preferenceHelper.setBooleanPrefrence("cs_remember_user", false);
                }
                // The same login result is parsed a second time as company info. A parse failure
                // is only logged, so login still goes on to the cab fetch.
                try {
                /*** get Company info  ***/
                    CompanyInfoResponse companyInfoModel = JsonHelpers.convertToModelClass(result, CompanyInfoResponse.class);
                    ContentCompanyInfo contentCompanyInfoModel = companyInfoModel.getContent();
                    preferenceHelper.putCompanyInfo(contentCompanyInfoModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the token that was stored just above, so this call must come after
                // putUserToken.
                if (serviceHelper != null) {
                    serviceHelper.enqueueCall(webService.getCabsCompany(preferenceHelper.getUserToken()), "CABS_COMPANY", true);
                }
            }

            // Only the first cab company entry is saved before the home screen opens.
            if (tag.equals("CABS_COMPANY")) {
                GetCompanyCabsResponse model = JsonHelpers.convertToModelClass(result, GetCompanyCabsResponse.class);
                preferenceHelper.putCompanyData(model.getContent().get(0));
                btnLogin.setEnabled(true);
                Intent intent = new Intent(LoginActivity.this, Home2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the two flags added just before it, so the intent starts with
                // NEW_TASK and CLEAR_TASK. This clears the task, so going back does not return to
                // the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            // This phone check gates the login call: login is sent only after the server reports
            // the phone as available.
            if (tag.equalsIgnoreCase("PHONE")) {
                PhoneAvailableResponse model = JsonHelpers.convertToModelClass(result, PhoneAvailableResponse.class);
                // An available phone leads to the LOGIN call, which sends the company ID, the
                // trimmed password, the phone text and fcmToken. fcmToken is filled asynchronously
                // in onCreate, so it may still be null at this point.
                if (model.getContent().getIsPhoneNumberAvailable()) {
                    try {
                        if (InternetHelper.CheckInternetConectivityandShowToast(LoginActivity.this)) {
                            if (serviceHelper != null) {
                                serviceHelper.enqueueCall(webService.UserLogin(new UserRequest(WebServiceConstants.COMPANY_ID, et_password.getText().toString().trim(), phone.getText().toString(), fcmToken, "Android")), "LOGIN", true);
                                btnLogin.setEnabled(false);
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.app_name) + " requires internet connection.. Make sure you have and active internet connection.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please check you internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "No account registered, please create new account", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("phone", phone.getText().toString());
                    intent.putExtra("password", et_password.getText().toString());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            btnLogin.setEnabled(true);
            if (tag.equals("LOGIN")) {
                btnLogin.setEnabled(true);
                password.setErrorEnabled(true);
                password.setError("Invalid password. Try correct password");
            }
            if (tag.equals("CABS_COMPANY")) {

                Intent intent = new Intent(LoginActivity.this, Home2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    };
    private WebService webService;
    CheckBox cbRemember;
    /**
     * Set by the Firebase token callback in onCreate and stays null until that callback completes.
     */
    private String fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LinearLayout ll_register = findViewById(R.id.ll_register);
        TextView tv_forgot_pass = findViewById(R.id.tv_forgot_pass);
        TextView tv_forgot_phone = findViewById(R.id.tv_forgot_phone);
        tv_forgot_phone.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        et_password = findViewById(R.id.et_password);
        phone = findViewById(R.id.et_phone);
        cbRemember = findViewById(R.id.cbRemember);
        phone.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);

        preferenceHelper = new BasePreferenceHelper(LoginActivity.this);

        // fcmToken is null on a newly created activity, so this branch runs on every onCreate. The
        // token is saved both as the "fcmToken" preference and as the device token. If the task
        // failed, getResult throws, and the error is only logged.
        if (fcmToken == null || fcmToken.isEmpty()) {
            try {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    try {
                        fcmToken = task.getResult();
                        preferenceHelper.setStringPrefrence("fcmToken", fcmToken);
                        preferenceHelper.putDeviceToken(fcmToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        password = findViewById(R.id.password);
        TIphone = findViewById(R.id.phone_);

        phone.requestFocus();
        // The fields are prefilled only when the last successful login had remember checked. That
        // is also the only time a non-empty password is saved.
        if (preferenceHelper.getBooleanPrefrence("cs_remember_user")) {
            phone.setText(preferenceHelper.getStringPrefrence("phone"));
            et_password.setText(preferenceHelper.getStringPrefrence("password"));
            cbRemember.setChecked(true);
        }
        tv_forgot_pass.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        phone.requestFocus();
        context = this;
        Permissions.checkLocationPermission(this, this);

        // The null checks keep onCreate from replacing an existing web service or helper. The
        // helper needs responseListener, which is already set when its field is initialised.
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://rides.example/api/");
        }

        if (serviceHelper == null) {
            serviceHelper = new ServiceHelper<>(this, responseListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // A login click does not log in directly. It enqueues the PHONE check and disables
                // the button, and the listener re-enables it when any response arrives.
                if (validate()) {
                    if (InternetHelper.CheckInternetConectivityandShowToast(LoginActivity.this)) {
                        if (serviceHelper != null) {
                            serviceHelper.enqueueCall(webService.CheckPhoneAvailable(new PhoneAvailable(WebServiceConstants.COMPANY_ID, phone.getText().toString())), "PHONE", true);
                            btnLogin.setEnabled(false);
                        }
                    }
                }
                break;

            case R.id.ll_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            // Forwards the phone typed so far to ResetPassword.
            case R.id.tv_forgot_pass:
                Intent intent = new Intent(this, ResetPassword.class);
                intent.putExtra("phone", phone.getText().toString());
                startActivity(intent);
                break;

            // Same screen as forgot password, but with KEY_RESET_PHONE set to true.
            case R.id.tv_forgot_phone:
                intent = new Intent(this, ResetPassword.class);
                intent.putExtra("KEY_RESET_PHONE", true);
                intent.putExtra("phone", phone.getText().toString());
                startActivity(intent);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Checks run in a fixed order: empty phone, empty password, phone shorter than 11 characters,
     * password shorter than 8, then a leading or trailing space. Only the first failure shows an
     * error. For example, a 10-character phone with a 3-character password shows only the phone
     * error, because the password length is never reached.
     */
    private boolean validate() {

        if (null == phone.getText() || phone.getText().toString().isEmpty()) {
            TIphone.setErrorEnabled(true);
            TIphone.setError("Enter phone number");
            return false;
        } else if (null == et_password.getText() || et_password.getText().toString().isEmpty()) {
            password.setErrorEnabled(true);
            password.setError("Enter password ");
            return false;
        }
        else if (phone.getText().toString().length() < 11) {
            TIphone.setErrorEnabled(true);
            TIphone.setError("Enter valid phone number");
            return false;
        }
        else if (phone.getText().toString().length() >= 11) {
            TIphone.setErrorEnabled(false);
            TIphone.setError(null);
        }
        if (et_password.getText().toString().length() < 8) {
            password.setErrorEnabled(true);
            password.setError("Minimum 8 characters required");
            return false;
        } else if (et_password.getText().toString().startsWith(" ") || et_password.getText().toString().endsWith(" ")) {
            password.setErrorEnabled(true);
            password.setError("Spaces at start/end not allowed");
            return false;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Attached to both fields, so a keystroke in either one re-checks both. The phone error is
     * shown only for lengths 2 to 10, so an empty or one-character phone gets no error from here.
     * For the password, the watcher only clears the error, once the length reaches 8 with no space
     * at either end, and never sets one.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phone.getText().toString().length() > 1 && phone.getText().toString().length() < 11) {
                TIphone.setErrorEnabled(true);
                TIphone.setError("Enter valid phone number");
            }
            if (phone.getText().toString().length() >= 11) {
                TIphone.setErrorEnabled(false);
                TIphone.setError(null);
            }
            if (et_password.getText().toString().length() >= 8 && !et_password.getText().toString().startsWith(" ") && !et_password.getText().toString().endsWith(" ")) {
                password.setErrorEnabled(false);
                password.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
