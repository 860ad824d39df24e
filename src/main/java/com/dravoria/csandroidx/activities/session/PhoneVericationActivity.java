/*
 * Drives the phone-pin screen for two flows chosen by the KEY_RESET_PHONE extra: new sign-up and
 * password reset. Sign-up compares the typed pin with a number passed in the intent, then
 * registers, stores the session and fetches company cab data before opening card entry. Reset
 * sends the pin with a generated temporary password to the server, then logs in with that password
 * and opens the change-password screen. Each web call is queued through ServiceHelper with a
 * string tag, and the shared response listener branches on that tag to pick the next step. A
 * one-second Handler loop counts down 59 seconds and blocks pin resends until it reaches zero.
 */
package com.dravoria.csandroidx.activities.session;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.payment.AddCardWebView;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CompanyInfoResponse;
import com.dravoria.csandroidx.models.GetCompanyCabsResponse;
import com.dravoria.csandroidx.models.SendSMS;
import com.dravoria.csandroidx.models.UserRegistrationRequest;
import com.dravoria.csandroidx.models.UserRequest;
import com.dravoria.csandroidx.models.UserResponse;
import com.dravoria.csandroidx.models.passReset.ChangePassRequest;
import com.dravoria.csandroidx.models.passReset.OTPRequest;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.security.SecureRandom;
import java.util.Random;

public class PhoneVericationActivity extends AppCompatActivity {

    Button submit;
    TextInputLayout pin;
    LinearLayout resendCode;
    EditText pinEntryEditText;
    public BasePreferenceHelper preferenceHelper;
    TextView tvResendCode, tvAfter, tvCounter;
    private WebService webService;
    private ServiceHelper serviceHelper;
    /**
     * Sign-up and reset data are read from the launching intent in onCreate; getStringExtra yields
     * null for any extra that is absent. tokenFCM stays empty until the asynchronous token
     * callback fills it.
     */
    private String social_media_type = "",phone = "", social_media_id = "",tokenFCM = "", user_name;
    private String password, email;
    /**
     * The pin expected in the sign-up flow, compared as a string with the typed text; 0 when the
     * intent has no random_number extra.
     */
    private int randomNumber = 0;
    /**
     * Eight digits with zero padding; for example, a draw of 42 becomes "00000042". The reset
     * request sends it as the new password, the follow-up login uses it, and it is passed on to
     * the change-password screen.
     */
    private final String tempPassword = String.format("%08d", new SecureRandom().nextInt(100000000));
    /**
     * Seconds left before a resend is allowed; UpdateCounter lowers it by one per tick and
     * ResendCode acts only once it is 0 or less.
     */
    int counter = 59;
    Handler counterJob = new Handler();
    boolean phoneReset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verication);
        bindView();
        // The countdown starts as soon as the screen opens, so the first resend is held back for
        // the full 59 seconds.
        RunCounter();
        attachListeners();
        preferenceHelper = new BasePreferenceHelper(this);
        try {
            // The token arrives asynchronously, so a sign-up request sent before this callback
            // runs carries an empty token. On failure the method only logs and leaves any earlier
            // value in place.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("FCM Token", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            tokenFCM = task.getResult();
                            preferenceHelper.setStringPrefrence("fcmToken",tokenFCM);
                            preferenceHelper.putDeviceToken(tokenFCM);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both helpers are built only when null. ServiceHelper sends every result to
        // responseListener.
        if (webService == null)
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://taxi-api.example/api/");
        if (serviceHelper == null)
            serviceHelper = new ServiceHelper(this, responseListener);

        phoneReset = getIntent().getBooleanExtra("KEY_RESET_PHONE",false);
        social_media_type = getIntent().getStringExtra("social_type");
        social_media_id = getIntent().getStringExtra("social_id");
        user_name = getIntent().getStringExtra("social_name");
        password = getIntent().getStringExtra("social_password");
        phone = getIntent().getStringExtra("social_phone");
        email = getIntent().getStringExtra("social_email");
        randomNumber = getIntent().getIntExtra("random_number", 0);
    }

    private void attachListeners() {
        submit.setOnClickListener(view -> submitCode());
        resendCode.setOnClickListener(v -> ResendCode());
        pinEntryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows an error for input under 6 characters and clears it at 6 or more; the
                // length is checked again when Submit is pressed.
                if (charSequence.length() < 6) {
                    pin.setErrorEnabled(true);
                    pin.setError("Enter valid 6 digit pin");
                } else {
                    pin.setErrorEnabled(false);
                    pin.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void ResendCode() {
        // Resends are blocked while the countdown runs. A snackbar shows the seconds left instead.
        if (counter <= 0){

            // A fresh pin replaces randomNumber, so only the pin from the most recent SMS matches
            // in submitCode.
            randomNumber = genRandomNumber();
            if (serviceHelper != null){
                // Reset asks the server's OTP endpoint to send the code, while sign-up sends an
                // SMS whose text this app builds from randomNumber. Both success tags restart the
                // countdown.
                if (phoneReset) {    // CALL RESEND SMS
                    serviceHelper.enqueueCall(webService.passResetOTP(new OTPRequest(Integer.parseInt(WebServiceConstants.COMPANY_ID), phone)), "KEY_RESET_OTP", true);
                }else {     // IF SIGNUP
                    serviceHelper.enqueueCall(webService.SendSMS(new SendSMS(WebServiceConstants.COMPANY_ID, phone, randomNumber + " is your verification pin for " + getString(R.string.app_name) + ".")), "SMS", true);
                }
            }
        }else{
            Utilities.msgSnakeBar(resendCode,"You can request a new pin after "+counter+" seconds");
        }
    }

    /**
     * The base draw is (1..9)*10000 + (0..9999), giving 10000..99999. Appending one random digit
     * gives six digits, for example base 52317 with digit 4 becomes 523174.
     */
    public int genRandomNumber() {
        Random random = new SecureRandom();
        // 5 digit base number with a prefix of 1 to 9
        int randNum = (random.nextInt(9) + 1) * 10000 + random.nextInt(10000);
        if (randNum <= 99999) {
            // append a random digit to make it 6 digits
            randNum = Integer.parseInt(String.valueOf(randNum).substring(0, 5) + random.nextInt(10));
        }
        if (randNum >= 1000000) {
            // keep only the first 5 digits
            randNum = Integer.parseInt(String.valueOf(randNum).substring(0, 5));
        }
        return randNum;
    }

    private void bindView() {
        submit = findViewById(R.id.btn_verify);
        pin = findViewById(R.id.pin);
        resendCode = findViewById(R.id.ll_resend);
        tvAfter = findViewById(R.id.tv_after);
        tvCounter = findViewById(R.id.tv_counter);
        pinEntryEditText = findViewById(R.id.et_pin);
        tvResendCode = findViewById(R.id.tv_resend);

    }

    /**
     * Inputs under 6 characters stop here. Reset pins are checked by the server in ChangePassword;
     * sign-up pins are compared with randomNumber on the device.
     */
    public void submitCode() {
        if (pinEntryEditText.getText().toString().length() < 6) {
            pin.setErrorEnabled(true);
            pin.setError("Enter 6 digit pin");
        }
        else {

            if (phoneReset){
                ChangePassword();
            }else {

                // Appending "" turns the int into its decimal string. The typed text must match it
                // exactly, so extra characters fail the check.
                if (pinEntryEditText.getText().toString().equals(randomNumber + "")) {
                    pinEntryEditText.setCursorVisible(false);

                    makeSignup();
                }else {

                    pin.setErrorEnabled(true);
                    pin.setError(getString(R.string.err_pin));
                }
            }
        }
    }

    /**
     * Sends the typed pin with tempPassword. A server rejection comes back as the Update_Password
     * failure and shows "Invalid pin entered".
     */
    private void ChangePassword() {
        if (serviceHelper != null){
            serviceHelper.enqueueCall(webService.changePassOTP(
                    new ChangePassRequest(Integer.parseInt(WebServiceConstants.COMPANY_ID),
                            phone, pinEntryEditText.getText().toString(), tempPassword)), "Update_Password", true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:  // go back when the up button in the header is pressed
                onBackPressed();
                // Returns false after going back, so the event is not reported as consumed.
                return false;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Call api to make a sign up
     */
    void makeSignup() {
        try {
            // The request is sent only when the connectivity helper reports a connection. An
            // exception raised here shows a connectivity toast.
            if (InternetHelper.CheckInternetConectivityandShowToast(this)) {
                if (serviceHelper != null) {
                    serviceHelper.enqueueCall(webService.UserRegistration(
                            new UserRegistrationRequest(WebServiceConstants.COMPANY_ID, user_name, password, phone, email,
                                    randomNumber + "", "InsertRec", social_media_id, social_media_type
                                    , tokenFCM, "Android")), "REGISTER", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please check your internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Each case handles one request tag and often queues the next call. Reset runs Update_Password
     * then LOGIN; sign-up runs REGISTER then CABS_COMPANY.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String type) {
            switch (type) {
                case "SMS":
                case "KEY_RESET_OTP":
                    ResetCounter();
                    break;

                // Reads the token from the first content entry and stores it as "<type> <access
                // token>". The stored password is tempPassword, because that is what the login
                // used.
                case "LOGIN":
                    UserResponse loginResponse = JsonHelpers.convertToModelClass(result, UserResponse.class);
                    preferenceHelper.putUserToken(loginResponse.getContent().get(0).getToken().getTokenType() + " " + loginResponse.getContent().get(0).getToken().getAccessToken());
                    preferenceHelper.putUser(loginResponse);
                    preferenceHelper.putRefreshToken(loginResponse.getContent().get(0).getToken().getRefresh_token());
                    preferenceHelper.setLoginStatus(true);
                    preferenceHelper.setStringPrefrence("card_number", "");
                    preferenceHelper.setIntegerPrefrence("card_id", 0);
                    preferenceHelper.setStringPrefrence("card_type", "Cash");
                    preferenceHelper.setStringPrefrence("phone",phone);
                    preferenceHelper.setStringPrefrence("password",tempPassword);

                    // The same result is parsed again as company info. A parse failure is only
                    // printed and the flow continues.
                    try {
                        CompanyInfoResponse companyInfoResponse = JsonHelpers.convertToModelClass(result, CompanyInfoResponse.class);
                        preferenceHelper.putCompanyInfo(companyInfoResponse.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The temporary password goes to the change-password screen so the user can
                    // replace it.
                    Intent intent = new Intent(PhoneVericationActivity.this, changePassword.class);
                    intent.putExtra("KEY_RESET_PASS",true);
                    intent.putExtra("KEY_TEMP_PASS",tempPassword);
                    startActivity(intent);

                    break;

                case "Update_Password":
                    // Sets a flag that a password update is still needed, then logs in at once
                    // with the temporary password.
                    new BasePreferenceHelper(PhoneVericationActivity.this).setBooleanPrefrence("KEY_PASS_UPDATE_REQUIRED",true);
                    serviceHelper.enqueueCall(webService.UserLogin(
                            new UserRequest(WebServiceConstants.COMPANY_ID, tempPassword, phone, ""+tokenFCM, "Android")), "LOGIN", true);
                    break;

                // Stores the session the same way as LOGIN, but keeps the password from the
                // intent. It then requests company cabs using the token just saved.
                case "REGISTER":
                    UserResponse registrationResponse = JsonHelpers.convertToModelClass(result, UserResponse.class);
                    preferenceHelper.putUserToken(registrationResponse.getContent().get(0).getToken().getTokenType() + " " + registrationResponse.getContent().get(0).getToken().getAccessToken());
                    preferenceHelper.putUser(registrationResponse);
                    preferenceHelper.putRefreshToken(registrationResponse.getContent().get(0).getToken().getRefresh_token());
                    preferenceHelper.setLoginStatus(true);
                    preferenceHelper.setStringPrefrence("card_number", "");
                    preferenceHelper.setIntegerPrefrence("card_id", 0);
                    preferenceHelper.setStringPrefrence("card_type", "Cash");
                    preferenceHelper.setStringPrefrence("phone",phone);
                    preferenceHelper.setStringPrefrence("password",password);


                    try {
                        CompanyInfoResponse companyInfoResponse = JsonHelpers.convertToModelClass(result, CompanyInfoResponse.class);
                        preferenceHelper.putCompanyInfo(companyInfoResponse.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (serviceHelper != null)
                        serviceHelper.enqueueCall(webService.getCabsCompany(preferenceHelper.getUserToken()), "CABS_COMPANY", true);

                    break;

                // Saves the first cab entry and opens native card entry. finishAffinity closes
                // this screen and the ones beneath it in the task.
                case "CABS_COMPANY":
                    GetCompanyCabsResponse getCompanyCabsResponse = JsonHelpers.convertToModelClass(result, GetCompanyCabsResponse.class);
                    preferenceHelper.putCompanyData(getCompanyCabsResponse.getContent().get(0));

                    Intent addCardIntent = new Intent(PhoneVericationActivity.this, AddCreditCard.class);
                    addCardIntent.putExtra("NewReg",true);
                    addCardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(addCardIntent);
                    finishAffinity();
                    break;

            }
        }

        @Override
        public void ResponseFailure(Object result, String type) {
            // A failed cab lookup still stores the whole parsed response and moves on, opening the
            // web-view card screen instead.
            if (type.equals("CABS_COMPANY")) {
                GetCompanyCabsResponse getCompanyCabsResponse = JsonHelpers.convertToModelClass(result, GetCompanyCabsResponse.class);
                preferenceHelper.putCompanyData(getCompanyCabsResponse);

                Intent addCardIntent = new Intent(PhoneVericationActivity.this, AddCardWebView.class);
                addCardIntent.putExtra("NewReg",true);
                addCardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addCardIntent);
                finishAffinity();

            } else if (type.equals("SMS")) {
                Utilities.msgSnakeBar(pinEntryEditText,"We are unable to SMS on given number, make sure you entered a valid number");

            }else if (type.equals("Update_Password")) {
                pin.setErrorEnabled(true);
                pin.setError("Invalid pin entered");

            }
        }
    };


    /**
     * Called after a resend succeeds. It restores 59 seconds, restarts the tick loop, and dims the
     * resend link.
     */
    private void ResetCounter(){

        counter = 59;
        RunCounter();
        tvAfter.setVisibility(View.VISIBLE);
        tvCounter.setVisibility(View.VISIBLE);
        tvResendCode.setTextColor(getResources().getColor(R.color.main_hint));
        tvResendCode.setTypeface(tvResendCode.getTypeface(),Typeface.NORMAL);

    }

    /**
     * Runs when the count reaches zero. It hides the timer, resets its text, and highlights the
     * resend link in bold.
     */
    private void StopCounter(){

        tvCounter.setVisibility(View.GONE);
        tvAfter.setVisibility(View.GONE);
        tvCounter.setText("00:59");
        tvResendCode.setTextColor(getResources().getColor(R.color.pink));
        tvResendCode.setTypeface(tvResendCode.getTypeface(),Typeface.BOLD);
    }

    /**
     * Schedules one tick a second later while time remains. Each tick calls back here, which forms
     * the loop.
     */
    private void RunCounter(){

        if (counter > 0) {
            counterUpdate = this::UpdateCounter;
            counterJob.postDelayed(counterUpdate,1000);
        }
        else
            StopCounter();
    }

    /**
     * Holds the most recently posted tick so onDestroy can cancel it.
     */
    Runnable counterUpdate;

    @Override
    protected void onDestroy() {
        // Removes the pending tick so it cannot touch views after the screen is destroyed.
        counterJob.removeCallbacks(counterUpdate);
        super.onDestroy();
    }

    private void UpdateCounter(){
        // Values below 10 get a leading zero, so 9 shows "00:09". The post-decrement shows the
        // current value, then lowers it.
        if (counter < 10)
            tvCounter.setText("00:0".concat(counter-- + ""));
        else
            tvCounter.setText("00:".concat(counter-- + ""));

        RunCounter();
    }
}
