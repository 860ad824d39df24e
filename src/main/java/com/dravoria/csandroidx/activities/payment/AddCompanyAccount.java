/*
 * Links a company payment account by sending an email and password to a separate accounts service.
 * onCreate wires the views, creates the web service with a custom interceptor aimed at that
 * service, and creates a ServiceHelper that reports back to responseListener. When the button is
 * pressed, the request is queued only if the connectivity check and validation both pass, and the
 * button is then disabled. On success, the returned account fields are saved to preferences and
 * the screen closes. On failure, the button is enabled again and a snackbar appears. One shared
 * TextWatcher clears field errors as soon as the input becomes valid.
 */
package com.dravoria.csandroidx.activities.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.addaccount.AccountAddRequest;
import com.dravoria.csandroidx.models.addaccount.AddAccountResponse;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

public class AddCompanyAccount extends AppCompatActivity {
    EditText etPassword, etUsername;
    public BasePreferenceHelper preferenceHelper;
    private WebService webService;
    private ServiceHelper serviceHelper;
    /**
     * This listener is created before onCreate runs. It reads context and btnAddAccount only when a
     * callback arrives, after onCreate has assigned them.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object successObject, String Tag) {
            // Turns the untyped success object into AddAccountResponse. Every line below reads
            // getContent(), so the response must carry a content body.
            AddAccountResponse addAccountResponse = JsonHelpers.convertToModelClass(successObject, AddAccountResponse.class);
            // Sets the flag that marks a payment account as added, then saves the user and
            // customer fields under their own preference keys.
            preferenceHelper.setBooleanPrefrence("kPaymentAccount_isAdded", true);
            preferenceHelper.setIntegerPrefrence("kPaymentAccount_UserId", addAccountResponse.getContent().getUserId());
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserName", addAccountResponse.getContent().getUserName());
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserEmail", addAccountResponse.getContent().getUserEmail());
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserPhone", addAccountResponse.getContent().getUserPhone());
            preferenceHelper.setLongPrefrence("kPaymentAccount_CustomerId", addAccountResponse.getContent().getCustomerId());
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerName", addAccountResponse.getContent().getCustomerName());
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerPhone", addAccountResponse.getContent().getCustomerPhone());
            Toast.makeText(context, "PostPay Account Added", Toast.LENGTH_SHORT).show();
            // Closes the screen after success, which is why the button is never enabled again on
            // this path.
            finish();
        }

        @Override
        public void ResponseFailure(Object failureObject, String Tag) {
            // Enables the button again after onClick disabled it, so the user can fix the details
            // and retry.
            btnAddAccount.setEnabled(true);
            Utilities.msgSnakeBar(btnAddAccount, "Invalid account details, No account found with these details");
        }
    };
    private Context context;
    Button btnAddAccount;
    TextInputLayout username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_account);
        etPassword = findViewById(R.id.etPassword);
        etUsername = findViewById(R.id.Username_et);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        btnAddAccount = findViewById(R.id.btn_add_account);
        context = this;
        // Sends clicks to onClick, which picks its action from the view id.
        btnAddAccount.setOnClickListener(view -> onClick(view));
        etPassword.addTextChangedListener(watcher);
        etUsername.addTextChangedListener(watcher);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        preferenceHelper = new BasePreferenceHelper(this);
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://accounts-api.example/api/");
        }
        if (serviceHelper == null) {
            // Whatever calls go through this helper, their results come back to responseListener's
            // two callbacks.
            serviceHelper = new ServiceHelper(this, responseListener);
        }

    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_account:
                // The request goes out only if the connectivity check returns true and
                // serviceHelper has been created; otherwise the press does nothing more here.
                if (InternetHelper.CheckInternetConectivityandShowToast(this) && serviceHelper != null) {
                    if (validate()) {
                        AccountAddRequest accountAddRequest = new AccountAddRequest(
                                etUsername.getText().toString(),
                                etPassword.getText().toString()
                        );
                        // The stored user token is sent along with the account request.
                        // "ADD_COMPANY_ACCOUNT" is the tag handed back to the listener callbacks.
                        serviceHelper.enqueueCall(webService.addCompanyAccount(accountAddRequest,preferenceHelper.getUserToken()), "ADD_COMPANY_ACCOUNT",true);
                        // Disabling the button after queuing blocks duplicate requests while one
                        // is in flight; only the failure callback turns it back on.
                        btnAddAccount.setEnabled(false);
                    }
                }
                break;
        }
    }

    private boolean validate() {
        if (etUsername.getText().toString().isEmpty()) {
            username.setErrorEnabled(true);
            username.setError("Enter Email address");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etUsername.getText().toString()).matches()) {
            username.setErrorEnabled(true);
            username.setError("Enter valid Email address");
            return false;
        } else if (etPassword.getText().toString().isEmpty()) {
            password.setErrorEnabled(true);
            password.setError("Enter password");
            return false;
        } else if (etPassword.getText().toString().length() < 4) {
            password.setErrorEnabled(true);
            password.setError("Min length 4");
            return false;
        }
        return true;
    }

    /**
     * The same watcher is attached to both fields, so a change to either one checks both again. It
     * only clears errors and never sets them.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(Patterns.EMAIL_ADDRESS.matcher(etUsername.getText().toString()).matches()){
                username.setErrorEnabled(false);username.setError(null);
            }
            // An empty password has length 0, so its error stays until at least four characters
            // are typed.
            if (etPassword.getText().toString().length() >= 4){
                password.setErrorEnabled(false);
                password.setError(null);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button is handled as a back press, and the method then returns false.
            case android.R.id.home:
                onBackPressed();
                return false;

        }
        return super.onOptionsItemSelected(item);
    }
}
