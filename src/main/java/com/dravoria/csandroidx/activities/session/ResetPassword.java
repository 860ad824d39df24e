/*
 * Recovers account access in one of two modes chosen by the boolean extra "KEY_RESET_PHONE", which
 * is read again at each decision. In email mode, resetPhone sends a reset request tagged
 * "KEY_RESET_PHONE", and success shows a lasting snackbar with the server message and the stored
 * phone number. In phone mode, resetPass checks the number ("PHONE"), a registered number triggers
 * an OTP request ("KEY_RESET_OTP"), and success of that request opens PhoneVericationActivity in
 * reset mode. Any failure shows the reset button again and marks both fields as unregistered. A
 * bottom sheet, hidden at start, reports OK and resend taps through the interfaceBottomSheet
 * callbacks.
 */
package com.dravoria.csandroidx.activities.session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.fragments.EmailFragmentBottomSheet;
import com.dravoria.csandroidx.models.ForgetPasswordResponse;
import com.dravoria.csandroidx.models.PhoneAvailable;
import com.dravoria.csandroidx.models.PhoneAvailableResponse;
import com.dravoria.csandroidx.models.UserResetRequest;
import com.dravoria.csandroidx.models.passReset.OTPRequest;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

public class ResetPassword extends AppCompatActivity implements EmailFragmentBottomSheet.interfaceBottomSheet {
    EditText etPhone, etMail;
    TextInputLayout email, phone;
    Button btnReset;
    FrameLayout placeFragment;
    NestedScrollView bottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;
    private ServiceHelper serviceHelper;
    private WebService webService;
    /**
     * Dispatch is by tag through separate ifs, and each tag matches only one of them.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            if (tag.equals("KEY_RESET_PHONE")) {
                ForgetPasswordResponse response = (ForgetPasswordResponse) result;
                // The text is the server message, then " at ", then the phone number.
                // LENGTH_INDEFINITE keeps the snackbar up, and "Resend" repeats the request using
                // whatever email is typed at that moment.
                Snackbar.make(etMail, response.getMessage().concat(" at ").concat(response.getContent().getTelephoneNo()), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setBackgroundTint(getResources().getColor(R.color.main_vectors))
                        .setAction("Resend", v -> resetPhone()).setActionTextColor(getResources().getColor(R.color.white)).show();
            }
            if(tag.equalsIgnoreCase("PHONE")){
                PhoneAvailableResponse phoneAvailableResponse =
                        JsonHelpers.convertToModelClass(result, PhoneAvailableResponse.class);
                // Here true means the number is registered, so an OTP is requested for it. False
                // stops with an error. The company id string is parsed to an int for OTPRequest.
                if(phoneAvailableResponse.getContent().getIsPhoneNumberAvailable()){
                    OTPRequest otpRequest = new OTPRequest(Integer.parseInt(WebServiceConstants.COMPANY_ID), etPhone.getText().toString());
                    serviceHelper.enqueueCall(webService.passResetOTP(otpRequest), "KEY_RESET_OTP", true);
                }else{
                    phone.setErrorEnabled(true);
                    phone.setError("Phone number is not registered");
                }
            }
            if (tag.equals("KEY_RESET_OTP"))
                verifyOTP();
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            // Every failing tag gets the same handling: both fields receive "not registered"
            // errors, even the hidden one, and the button is made visible again after the
            // bottom-sheet callbacks hid it.
            btnReset.setVisibility(View.VISIBLE);
            phone.setErrorEnabled(true);
            email.setErrorEnabled(true);
            phone.setError("Phone number is not registered");
            email.setError("Email address is not registered");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        bindView();
        // Email mode swaps the heading texts, hides the phone layout, shows the email layout and
        // relabels the button.
        if (getIntent().getBooleanExtra("KEY_RESET_PHONE", false)) {
            ((TextView) findViewById(R.id.tv_welcome)).setText("Forgot Phone Number?");
            ((TextView) findViewById(R.id.tv_login)).setText("Enter your registered email address to get your phone number.");
            findViewById(R.id.phone).setVisibility(View.GONE);
            findViewById(R.id.email).setVisibility(View.VISIBLE);
            btnReset.setText("Send");

        }

        if (webService == null)
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://api.rides.example/api/");
        if (serviceHelper == null)
            serviceHelper = new ServiceHelper(this, responseListener);

        // The bottom sheet starts hidden and appears only through code not shown here.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        btnReset.setOnClickListener(v -> nextActivity());
    }

    void nextActivity() {
        // Only a valid entry leads to a request, and the mode decides which one is sent.
        if (validate()) {
            if (getIntent().getBooleanExtra("KEY_RESET_PHONE", false))
                resetPhone();
            else
                resetPass();
        }
    }

    /**
     * Only the field of the active mode is checked. For example, in phone mode a 10-character
     * entry fails with the 11-digit message, while 11 characters pass with no format check.
     */
    private boolean validate() {
        if (getIntent().getBooleanExtra("KEY_RESET_PHONE", false)) {
            if (etMail.getText().toString().isEmpty()) {
                email.setErrorEnabled(true);
                email.setError("Email address is required");
                return false;
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(etMail.getText().toString()).matches()) {
                email.setErrorEnabled(true);
                email.setError("Enter valid Email address");
                return false;
            }
        } else {
            if (etPhone.getText().toString().isEmpty()) {
                phone.setErrorEnabled(true);
                phone.setError("Enter phone number");
                return false;
            }

            if (etPhone.getText().toString().length() < 11) {
                phone.setErrorEnabled(true);
                phone.setError("Enter valid phone number (11 digit or more)");
                return false;
            }
        }
        return true;
    }

    private void verifyOTP() {
        // The reset flag and the typed phone tell the verification screen that this is a reset
        // rather than a registration.
        Intent intent = new Intent(this, PhoneVericationActivity.class);
        intent.putExtra("KEY_RESET_PHONE", true);
        intent.putExtra("social_phone", etPhone.getText().toString());
        startActivity(intent);
    }


    @Override
    public void bottomSheetOkClicked() {
        // setHideable(true) comes before STATE_HIDDEN because BottomSheetBehavior only hides a
        // sheet that is hideable. The screen then finishes.
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        btnReset.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void bottomSheetResendClicked() {
        // Resend repeats the first request of the active mode, then hides the sheet and the
        // button. INVISIBLE keeps the button's layout space, and ResponseFailure makes it visible
        // again.
        if (getIntent().getBooleanExtra("KEY_RESET_PHONE", false))
            resetPhone();
        else
            resetPass();

        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        btnReset.setVisibility(View.INVISIBLE);

    }

    /**
     * This is the first step of phone mode: the number and the company id go out tagged "PHONE".
     * The else toast appears only when serviceHelper is null.
     */
    void resetPass() {
        if (InternetHelper.CheckInternetConectivityandShowToast(this)) { // Check Internet Connection
            if (serviceHelper != null) { // Check service helper is ready
                PhoneAvailable phoneAvailable = new PhoneAvailable(WebServiceConstants.COMPANY_ID, etPhone.getText().toString());
                serviceHelper.enqueueCall(webService.CheckPhoneAvailable(phoneAvailable), "PHONE", true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.app_name) + " requires internet connection.." +
                        " Make sure you have and active internet connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This is the only request in email mode, sent with the typed email and an empty third
     * argument, and tagged "KEY_RESET_PHONE".
     */
    void resetPhone() {
        if (InternetHelper.CheckInternetConectivityandShowToast(this)) { // Check Internet Connection
            if (serviceHelper != null) { // Check service helper is ready
                UserResetRequest request = new UserResetRequest(WebServiceConstants.COMPANY_ID, etMail.getText().toString(), "");
                serviceHelper.enqueueCall(webService.ResetUser(request), "KEY_RESET_PHONE", true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.app_name) + " requires internet connection.." +
                        " Make sure you have and active internet connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void bindView() {
        etPhone = findViewById(R.id.et_phone);
        etMail = findViewById(R.id.et_email);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        btnReset = findViewById(R.id.btn_reset);
        placeFragment = findViewById(R.id.placeFragment);
        bottomSheet = findViewById(R.id.bottom_sheet);
        // The phone field is prefilled from the "phone" extra only in phone mode.
        if (!getIntent().getBooleanExtra("KEY_RESET_PHONE", false))
            this.etPhone.setText(getIntent().getStringExtra("phone"));

        etPhone.addTextChangedListener(watcher);
        etMail.addTextChangedListener(watcher);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher only clears errors and never sets them. In email mode it clears the
            // email error once the text is a valid address, and in phone mode it clears the phone
            // error at 11 or more characters.
            if (getIntent().getBooleanExtra("KEY_RESET_PHONE", false)) {
                if (Patterns.EMAIL_ADDRESS.matcher(etMail.getText().toString()).matches()) {
                    email.setErrorEnabled(false);
                    email.setError(null);
                }
            } else {
                if (etPhone.getText().toString().length() >= 11) {
                    phone.setErrorEnabled(false);
                    phone.setError(null);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
