/*
 * Collects a name, phone, email and password, checks them locally, then runs three server calls in
 * a chain before handing off to phone verification. A tap on register runs validate, and only if
 * it passes does checkPhoneExists enqueue the "PHONE" call. The shared listener branches on the
 * tag: a free phone leads to checkEmailExists ("EMAIL"), a free email leads to sendSms ("SMS"),
 * and a sent SMS opens PhoneVericationActivity. The SMS code is kept in randomNumber from sendSms
 * until the "SMS" success branch, which forwards it along with the typed fields. A shared
 * TextWatcher sets and clears field errors as the user types.
 */
package com.dravoria.csandroidx.activities.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.models.EmailExists;
import com.dravoria.csandroidx.models.EmailExistsResponse;
import com.dravoria.csandroidx.models.PhoneAvailable;
import com.dravoria.csandroidx.models.PhoneAvailableResponse;
import com.dravoria.csandroidx.models.SendSMS;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.Random;

public class RegisterActivity extends AppCompatActivity{
    EditText et_email,et_password,et_phone,et_user_name;
    Button register;
    LinearLayout ll_Login;
    private Context context;
    private int randomNumber;
    private TextInputLayout name, password, email, phone ;
    private ServiceHelper serviceHelper;
    private WebService webService;
    /**
     * One listener serves all three calls, and the tag passed to enqueueCall picks the case. Any
     * new call made through serviceHelper needs its own tag and case here.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            switch (tag){
                case "PHONE":
                    try {
                        PhoneAvailableResponse phoneAvailableResponse =
                                JsonHelpers.convertToModelClass(result, PhoneAvailableResponse.class);

                        // A true flag means the number is already taken, so the chain stops with a
                        // field error. Only false moves on to the email check.
                        if(phoneAvailableResponse.getContent().getIsPhoneNumberAvailable()){
                            phone.setErrorEnabled(true);
                            phone.setError("Phone number is already registered!!");
                        }else{
                            checkEmailExists();
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    break;
                case "EMAIL":
                    try {
                        EmailExistsResponse emailExistsResponse =
                                JsonHelpers.convertToModelClass(result, EmailExistsResponse.class);

                        // Follows the same rule as the phone case: true stops the chain with an
                        // email error, and false goes on to send the SMS.
                        if(emailExistsResponse.getContent().getIsPhoneNumberAvailable()){
                            email.setErrorEnabled(true);
                            email.setError("Email address is already registered!!");
                        }else{
                            sendSms();
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                    break;
                case "SMS":
                    // The fields are read again at this point, so the extras hold whatever is in
                    // the boxes when the SMS succeeds, together with the code stored by sendSms.
                    Intent in = new Intent(RegisterActivity.this, PhoneVericationActivity.class);
                    in.putExtra("social_name", et_user_name.getText().toString());
                    in.putExtra("social_email", et_email.getText().toString());
                    in.putExtra("social_password", et_password.getText().toString());
                    in.putExtra("social_phone", et_phone.getText().toString());
                    in.putExtra("random_number", randomNumber);
                    startActivity(in);
                    break;
            }
        }
        @Override
        public void ResponseFailure(Object result, String tag) {
            // An SMS failure is blamed on the phone number. Any other failing tag ("PHONE" or
            // "EMAIL") is reported as a connectivity error.
            if (Objects.equals(tag, "SMS")) {
                phone.setErrorEnabled(true);
                phone.setError("Invalid phone number");
                UIHelper.showErrorSnackBar(et_phone, "Invalid Phone number, we are unable to send sms");
            } else {
                UIHelper.showErrorSnackBar(et_phone, getString(R.string.internet_required));
            }
        }
    };

    //region Action bar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views are bound first because the prefill below and the watcher both need the EditText
        // and TextInputLayout references.
        bindView();
        // Each field is prefilled only when its extra key is present. Setting the text fires the
        // watcher, which bindView has already attached.
        if (getIntent().hasExtra("phone"))
            et_phone.setText(getIntent().getStringExtra("phone"));
        if (getIntent().hasExtra("email"))
            et_email.setText(getIntent().getStringExtra("email"));
        if (getIntent().hasExtra("password"))
            et_password.setText(getIntent().getStringExtra("password"));
         context = this;


        // Going to login finishes this screen, so pressing back does not return to the form.
        ll_Login.setOnClickListener(v -> {
           startActivity(new Intent(this,LoginActivity.class));
            finish();
        });

        if (webService == null){
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this,"https://api.rides.example/api/");
        }
        // The helper is given responseListener, so every call enqueued through it reports to that
        // listener with its tag.
        if (serviceHelper == null){
            serviceHelper = new ServiceHelper(this, responseListener);
        }

        // This is the only way into the server chain.
        register.setOnClickListener(view -> createAccount());



    }

    void bindView() {
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_phone = findViewById(R.id.et_phone);
        et_user_name = findViewById(R.id.et_name);
        register = findViewById(R.id.btn_register);
        et_email.addTextChangedListener(watcher);
        et_password.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
        et_user_name.addTextChangedListener(watcher);
        name = findViewById(R.id.name);
        password = findViewById(R.id.password);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone_);
        ll_Login=findViewById(R.id.ll_Login);

    }

    /**
     * No network work starts until every local check passes.
     */
    private void createAccount(){
        if(validate()){
            checkPhoneExists();
        }

    }

    /**
     * This is the first step of the chain: the typed phone and the company id go out tagged
     * "PHONE". Nothing is sent when the connectivity check returns false or serviceHelper is null.
     */
    void checkPhoneExists(){
        try {
            if (InternetHelper.CheckInternetConectivityandShowToast(this)) {
                if (serviceHelper != null) { // Check service helper is ready
                    PhoneAvailable phoneAvailable = new PhoneAvailable(WebServiceConstants.COMPANY_ID, et_phone.getText().toString());
                    serviceHelper.enqueueCall(webService.CheckPhoneAvailable(phoneAvailable), "PHONE", true);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    void checkEmailExists(){
        try {
            if (InternetHelper.CheckInternetConectivityandShowToast(this)) {
                if (serviceHelper != null) { // Check service helper is ready
                    EmailExists emailExists = new EmailExists(WebServiceConstants.COMPANY_ID, et_email.getText().toString());
                    serviceHelper.enqueueCall(webService.CheckEmailAvailable(emailExists), "EMAIL", true);
                }
            }
        } catch (Exception e) { e.printStackTrace();Toast.makeText(context,"Please check your internet connection",Toast.LENGTH_LONG).show(); }
    }

   /**
    * The code is generated before the request, so the value placed in the message is the same one
    * the "SMS" success branch forwards. For example, 304827 becomes the text "304827 is your
    * verification code."
    */
   void sendSms(){
       randomNumber = genRandomNumber();
       try {
           if (InternetHelper.CheckInternetConectivityandShowToast(this)) {
               if (serviceHelper != null) { // Check service helper is ready
                   SendSMS sms = new SendSMS(WebServiceConstants.COMPANY_ID, et_phone.getText().toString(), String.format("%s %s", "" + randomNumber, "is your verification code."));
                   serviceHelper.enqueueCall(webService.SendSMS(sms), "SMS", true);
               }
           }
       } catch (Exception e) { e.printStackTrace();Toast.makeText(context,"Please check your internet connection",Toast.LENGTH_LONG).show(); }
    }

    /**
     * The leading digit is 1 to 9, times 10000, plus 0 to 9999, which gives a five-digit number
     * from 10000 to 99999. For example, value 3 and range 482 give 30482.
     */
    public int genRandomNumber() {
        Random random = new SecureRandom();
        int value = 1 + random.nextInt(9);
        int start = value * 10000;
        int range = random.nextInt(10000);
        int randomNumber = start + range;

        // append a random digit to get a six-digit code
        if (randomNumber <= 99999) {
            String five = String.valueOf(randomNumber).substring(0, 5);
            String lastDigit = String.valueOf(random.nextInt(10));
            randomNumber = Integer.parseInt(five + lastDigit);
        }

        // if seven digits or more, keep only the first five
        if (randomNumber >= 1000000) {
            String five = String.valueOf(randomNumber).substring(0, 5);
            randomNumber = Integer.parseInt(five);
        }
        return randomNumber;
    }

    /**
     * The watcher is attached to all four EditTexts, so a keystroke in any field re-evaluates the
     * error state of every field, not just the one being edited.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Names of up to four characters show the error, and names of five or more clear it.
            if (et_user_name.getText().toString().length() > 4) {
                name.setErrorEnabled(false);
                name.setError(null);
            } else {
                name.setErrorEnabled(true);
                name.setError("Enter full name");
            }

            // Phone lengths from 2 to 10 set the error, and 11 or more clear it. Lengths 0 and 1
            // leave the current state unchanged, so an empty-field error from validate stays until
            // the text reaches two characters.
            if (et_phone.getText().toString().length() > 1 && et_phone.getText().toString().length() < 11) {
                phone.setErrorEnabled(true);
                phone.setError("Enter valid phone number");
            }

            if (et_phone.getText().toString().length() >= 11) {
                phone.setErrorEnabled(false);
                phone.setError(null);
            }

            // The watcher only clears email and password errors and never sets them. Setting those
            // errors is left to validate.
            if (Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches()) {
                email.setErrorEnabled(false);
                email.setError(null);
            }
            // The password error is cleared once the text is longer than 8 characters.
            if (et_password.getText().toString().length() > 8) {
                password.setErrorEnabled(false);
                password.setError(null);
            }
            // The empty branch means a leading or trailing space leaves the password error as it
            // is. Otherwise the error is cleared whatever the length.
            if ((et_password.getText().toString().startsWith(" ") || et_password.getText().toString().endsWith(" "))) {
            } else {
                password.setErrorEnabled(false);
                password.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks run in a fixed order, and the first failure sets one field's error and returns false.
     * Emptiness is tested for all four fields before any length or format rule. For example, name
     * "Ann" with an empty phone reports "Enter phone number", not a name error, because the
     * empty-phone check comes first.
     */
    private boolean validate() {
        if (et_user_name.getText() == null || et_user_name.getText().toString().isEmpty()) {
            name.setErrorEnabled(true);
            name.setError("Enter full name");
            return false;
        }else if(et_user_name.getText().toString().startsWith(" ") || et_user_name.getText().toString().endsWith(" ")){
            name.setErrorEnabled(true);
            name.setError("Spaces at start or end not allowed");
            return false;
        } else if (et_phone.getText() == null || et_phone.getText().toString().isEmpty()) {
            phone.setErrorEnabled(true);
            phone.setError("Enter phone number");
            return false;
        } else if (et_email.getText() == null || et_email.getText().toString().isEmpty()) {
            email.setErrorEnabled(true);
            email.setError("Enter Email address");
            return false;
        } else if (et_password.getText() == null || et_password.getText().toString().isEmpty()) {
            password.setErrorEnabled(true);
            password.setError("Enter password ");
            return false;
        } else if (et_user_name.getText().toString().length() < 4) {
            name.setErrorEnabled(true);
            name.setError("Enter full name");
            return false;
        } else if (et_phone.getText().toString().length() < 11) {
            phone.setErrorEnabled(true);
            phone.setError("Enter valid phone number");
            return false;
        } else if (!Patterns.PHONE.matcher(et_phone.getText().toString()).matches()) {
            phone.setErrorEnabled(true);
            phone.setError("Enter valid phone number");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches()) {
            email.setErrorEnabled(true);
            email.setError("Enter valid Email address");
            return false;
        } else if (et_password.getText().toString().length() < 8) {
            password.setErrorEnabled(true);
            password.setError("Minimum 8 characters required");
            return false;
        } else if (et_password.getText().toString().startsWith(" ") || et_password.getText().toString().endsWith(" ")) {
            password.setErrorEnabled(true);
            password.setError("Spaces at start/end not allowed");
            return false;
        } else {
            return true;
        }

    }
}
