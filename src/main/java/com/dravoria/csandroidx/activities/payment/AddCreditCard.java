/*
 * Collects a card holder's name, card number, expiry and CVV, mirrors them onto a card preview,
 * checks them, and submits them to one of two add-card endpoints. onCreate builds two web service
 * clients and a ServiceHelper that sends every reply to responseListener. It then requests the
 * "PaymentType" company setting, and the "Company_Settings" reply sets isStripe or isOPEYO, which
 * onClick uses to choose between addCard and addPGCard. Expiry month and year are written only by
 * onDateSet, called by MonthYearPickerDialog, and are read from fields by validatecardata, the
 * focus listener and the text watchers. On a successful add the activity finishes, first opening
 * Home2 when it was started with the "NewReg" extra.
 */
package com.dravoria.csandroidx.activities.payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import br.com.moip.validators.CreditCard;

import com.google.android.material.textfield.TextInputLayout;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.fragments.MonthYearPickerDialog;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CardAddRequest;
import com.dravoria.csandroidx.models.CardListResponse;
import com.dravoria.csandroidx.models.companySettings.SettingsRequestBody;
import com.dravoria.csandroidx.models.companySettings.SettingsResponseBody;
import com.dravoria.csandroidx.models.payment.OPAYOAddRequest;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.util.Calendar;

/**
 * Implements OnDateSetListener so MonthYearPickerDialog can hand the picked month and year back
 * through onDateSet.
 */
public class AddCreditCard extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Wrapper layouts that show the validation error for the matching EditText.
     */
    TextInputLayout name, cc_num, cvv, expiry;
    TextView tv_head_new;
    Context context;
    public BasePreferenceHelper preferenceHelper;
    private ServiceHelper serviceHelper;
    private WebService webService, settingsWebService;
    ImageView cc_image;
    Button btnAddCard;
    EditText etCardName, etCardNo, etCvv;
    EditText et_expiry;
    CardView card;
    /**
     * Card-preview labels that the text watchers and onDateSet keep in step with the inputs.
     */
    TextView hint_number, hint_name, hint_expiry, hint_cvv;
    /**
     * Read from the "NewReg" extra; when true, every way out of this screen opens Home2 before
     * finishing.
     */
    boolean fromRegistration;
    /**
     * isStripe starts true, so the add-card call goes to the Stripe endpoint until the settings
     * reply arrives.
     */
    boolean isStripe = true, isOPEYO = false;
    /**
     * An expiryYear of 0 means no expiry has been picked yet, which validatecardata rejects.
     */
    private int expiryMonth = 1, expiryYear = 0;
    /**
     * Holds the picked year modulo 1000 and is sent as the year string on the addPGCard path; for
     * example, 2030 gives 30.
     */
    private int pgYear = 0;
    TextView tv_skip;

    /**
     * The clients and serviceHelper are created before bindView and the settings call, because
     * both the registration branch and the settings request depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        context = this;
        preferenceHelper = new BasePreferenceHelper(this);
        if (webService == null) {
            // webService carries both add-card calls; settingsWebService below is used only for
            // the company settings request.
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(context, "https://pay.example/api/");
        }

        if (settingsWebService == null) {
            settingsWebService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(context, "https://api.example/api/");
        }

        if (serviceHelper == null) {
            serviceHelper = new ServiceHelper(AddCreditCard.this, responseListener);
        }

        bindView();

        // Registration mode hides the card preview and shows the registration heading and the skip
        // link.
        fromRegistration = getIntent().getBooleanExtra("NewReg", false);
        if (fromRegistration) {
            card.setVisibility(View.GONE);
            tv_head_new.setVisibility(View.VISIBLE);
            tv_skip.setVisibility(View.VISIBLE);
        }

        // Skip reuses the back arrow's handler, so in registration mode it also opens Home2 and
        // finishes.
        tv_skip.setOnClickListener(v -> findViewById(R.id.iv_back).performClick());
        btnAddCard.setOnClickListener(view -> onClick(view));

        // The brand icon refreshes only when the number field gains or loses focus, not while the
        // user types.
        etCardNo.setOnFocusChangeListener((view, hasFocus) -> focusChange(view, hasFocus));

        // The reply is tagged "Company_Settings" and is handled in responseListener, where it
        // picks the add-card endpoint.
        serviceHelper.enqueueCall(settingsWebService.GetCompanySettings(new SettingsRequestBody("PaymentType"), preferenceHelper.getUserToken()), "Company_Settings", false);

    }

    /**
     * Runs on both gaining and losing focus and skips empty text. The brand comes from the moip
     * CreditCard validator; brands other than the three handled leave the current icons unchanged.
     */
    private void focusChange(View view, boolean hasFocus) {
        EditText ed = (EditText) view;
        if (!ed.getText().toString().isEmpty()) {
            CreditCard creditCard = new CreditCard(ed.getText().toString());

            switch (creditCard.getBrand()) {
                case VISA:
                    etCardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visa, 0);
                    cc_image.setImageResource(R.drawable.ic_visa);
                    break;
                case MASTERCARD:
                    etCardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mastercard, 0);
                    cc_image.setImageResource(R.drawable.ic_mastercard);
                    break;
                case AMERICAN_EXPRESS:
                    etCardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_amex, 0);
                    cc_image.setImageResource(R.drawable.ic_amex);
                    break;
            }
        }
    }

    private void bindView() {
        btnAddCard = findViewById(R.id.btn_add_card);

        etCardName = findViewById(R.id.et_name);
        etCardNo = findViewById(R.id.et_cc_num);
        et_expiry = findViewById(R.id.et_expiry);
        etCvv = findViewById(R.id.et_cvv);

        etCardName.addTextChangedListener(watcher);
        // The number field gets its own watcher because it also formats the preview into groups of
        // four.
        etCardNo.addTextChangedListener(cardFormater);
        et_expiry.addTextChangedListener(watcher);
        etCvv.addTextChangedListener(watcher);
        name = findViewById(R.id.name);
        cc_num = findViewById(R.id.cc_num);
        expiry = findViewById(R.id.expiry);
        cvv = findViewById(R.id.cvv);

        hint_number = findViewById(R.id.hint_number);
        hint_name = findViewById(R.id.hint_name);
        hint_expiry = findViewById(R.id.hint_expiry);
        hint_cvv = findViewById(R.id.hint_cvv);
        cc_image = findViewById(R.id.cc_image);
        tv_skip = findViewById(R.id.tv_skip);
        tv_head_new = findViewById(R.id.head_new_reg);
        card = findViewById(R.id.card);

        et_expiry.setOnClickListener(view -> onClick(view));

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (fromRegistration) {
                startActivity(new Intent(AddCreditCard.this, Home2.class));
            }
            finish();
        });

        // Gaining focus opens the month/year picker. Losing focus checks the chosen expiry against
        // today; Calendar.MONTH counts from 0, so +1 puts it on a 1–12 scale. For example, month 3
        // of the current year while the current month is 5 fails because 3 < 5.
        et_expiry.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
                pickerDialog.setListener(AddCreditCard.this);
                pickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
            } else {

                if (expiryYear < Calendar.getInstance().get(Calendar.YEAR) || (expiryYear == Calendar.getInstance().get(Calendar.YEAR) && expiryMonth < Calendar.getInstance().get(Calendar.MONTH) + 1)) {

                    Log.e("Month Compare", expiryMonth + "/" + expiryYear + ":" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.YEAR));
                    expiry.setError("Card is expired");
                    expiry.setErrorEnabled(true);
                } else {
                    // "MM/YY" is the field's placeholder text, so the preview copies only a real
                    // value.
                    if (!et_expiry.getText().toString().equalsIgnoreCase("MM/YY")) {
                        hint_expiry.setText(et_expiry.getText().toString());
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button runs the same path as the back key, including the Home2
        // redirect.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (fromRegistration) {
            startActivity(new Intent(AddCreditCard.this, Home2.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles clicks from both the add button and the expiry field.
     */
    private void onClick(View v) {

        // validatecardata runs first and marks the first bad field. The button is disabled before
        // sending so a second tap cannot submit twice; ResponseFailure and onResume re-enable it.
        if (v.getId() == R.id.btn_add_card && validatecardata()) {
            if (InternetHelper.CheckInternetConectivityandShowToast(this)) {

                btnAddCard.setEnabled(false);
                //check service not null

                if (serviceHelper != null) {

                    // The Stripe request strips every non-digit from the phone number, sends the
                    // full year and the month as ints, and reads user data from content index 1.
                    if (isStripe) {
                        serviceHelper.enqueueCall(webService.addCard(new CardAddRequest(etCardName.getText().toString(), etCardNo.getText().toString(), expiryMonth, expiryYear, preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", ""), preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(), etCvv.getText().toString())), "ADD_CARD", true);
                    }
                    // The settings reply clears isStripe whenever it sets isOPEYO, so after that
                    // reply one request is sent per click.
                    if (isOPEYO) {
                        // The month is zero-padded to two characters (7 becomes "07", 11 stays
                        // "11"). The year goes as the pgYear string, and the phone number is sent
                        // unmodified.
                        if (expiryMonth < 10) {
                            serviceHelper.enqueueCall(webService.addPGCard(new OPAYOAddRequest(etCardName.getText().toString(), etCardNo.getText().toString(), "0" + expiryMonth, pgYear + "", preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(), preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(), etCvv.getText().toString())), "ADD_PG_CARD", true);
                        } else {
                            serviceHelper.enqueueCall(webService.addPGCard(new OPAYOAddRequest(etCardName.getText().toString(), etCardNo.getText().toString(), expiryMonth + "", pgYear + "", preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(), preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(), etCvv.getText().toString())), "ADD_PG_CARD", true);
                        }


                    }
                }


            }

        }
        // Clicking the expiry field also opens the picker, which covers taps while the field
        // already has focus.
        if (v.getId() == R.id.et_expiry) {
            MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
            pickerDialog.setListener(AddCreditCard.this);
            pickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, setting that field's error. The
     * name must be more than 6 characters after trimming, the raw number at least 15 characters,
     * the expiry set and not before the current month, and the CVV at least 3 characters.
     */
    private boolean validatecardata() {
        if (etCardName.getText().toString().trim().length() <= 6) {
            name.setError("Enter card holder name");
            name.setErrorEnabled(true);
            return false;
        } else if (etCardNo.getText().toString().isEmpty()) {
            cc_num.setError("Enter card number");
            cc_num.setErrorEnabled(true);
            return false;
        } else if (etCardNo.getText().toString().length() < 15) {
            cc_num.setError("Enter valid card number");
            cc_num.setErrorEnabled(true);
            return false;
        } else if (expiryMonth == 0) {
            expiry.setError("Select expiry");
            expiry.setErrorEnabled(true);
            Utilities.msgSnakeBar(et_expiry, "Select expiry");
            return false;
        } else if (expiryYear == 0) {
            expiry.setError("Select expiry");
            expiry.setErrorEnabled(true);
            Utilities.msgSnakeBar(et_expiry, "Select expiry");
            return false;
        } else if (expiryYear < Calendar.getInstance().get(Calendar.YEAR) || (expiryYear == Calendar.getInstance().get(Calendar.YEAR) && expiryMonth < Calendar.getInstance().get(Calendar.MONTH) + 1)) {
            Log.e("Month Compare", expiryMonth + "/" + expiryYear + ":" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.YEAR));
            expiry.setError("Card is expired");
            expiry.setErrorEnabled(true);
            return false;
        } else if (etCvv.getText().length() == 0) {
            cvv.setError("Enter CVV (123)");
            cvv.setErrorEnabled(true);
            return false;
        } else if (etCvv.getText().length() < 3) {
            cvv.setError("Enter valid CVV (123)");
            cvv.setErrorEnabled(true);
            return false;
        }

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the add button whenever the screen returns to the foreground.
        btnAddCard.setEnabled(true);
    }

    /**
     * Dispatches each reply by the tag that was passed to enqueueCall.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String Tag) {

            switch (Tag) {
                case "ADD_CARD":

                    // Stores the new card's id, type and last four digits in preferences, which
                    // makes it the default payment card.
                    CardListResponse cardListResponse = JsonHelpers.convertToModelClass(result, CardListResponse.class);
                    preferenceHelper.setIntegerPrefrence("card_id", cardListResponse.getId());
                    preferenceHelper.setStringPrefrence("card_type", cardListResponse.getCardType());
                    preferenceHelper.setStringPrefrence("card_number", cardListResponse.getCardLast4Digits());
                    Log.e("Card add&sel", "" + cardListResponse.getCardLast4Digits());
                    Toast.makeText(context, "Card added as default payment method", Toast.LENGTH_LONG).show();
                    if (fromRegistration) {
                        startActivity(new Intent(AddCreditCard.this, Home2.class));
                    }
                    finish();

                    break;
                // The addPGCard path stores nothing in preferences before finishing.
                case "ADD_PG_CARD":
                    Toast.makeText(context, "Card added", Toast.LENGTH_LONG).show();
                    if (fromRegistration) {
                        startActivity(new Intent(AddCreditCard.this, Home2.class));
                    }
                    finish();


                    break;

                case "Company_Settings":
                    SettingsResponseBody settingsResponseBody = JsonHelpers.convertToModelClass(result, SettingsResponseBody.class);

                    // "2" selects isOPEYO (and clears isStripe). "1" and every other value set isStripe.
                    if (settingsResponseBody.getContent().getValue().equals("1")) {
                        isStripe = true;
                    } else {
                        if (settingsResponseBody.getContent().getValue().equals("2")) {
                            isOPEYO = true;
                            isStripe = false;
                        } else {
                            isStripe = true;
                        }

                    }
                    break;
            }

        }

        @Override
        public void ResponseFailure(Object result, String Tag) {

            // Shows the same card message for every tag and re-enables the button; isStripe and
            // isOPEYO keep their previous values.
            UIHelper.showErrorSnackBar(etCvv, "Cards details are invalid, Make sure you are entering valid card details");
            btnAddCard.setEnabled(true);
        }
    };

    TextWatcher cardFormater = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence ss, int start, int before,
                                  int count) {
            // Any length from 1 to 15 shows the number error, while an empty field or 16 or more
            // characters clears it.
            if (ss.length() > 0 && ss.length() < 16) {
                cc_num.setErrorEnabled(true);
                cc_num.setError("Enter valid card number");
            } else {
                cc_num.setErrorEnabled(false);
            }

            // Spaces are inserted into the preview text only, not the field. For example,
            // "12345678" gets a space at index 4 and becomes "1234 5678"; the loop stops once i
            // reaches the new length.
            StringBuilder ccText = new StringBuilder(ss.toString());
            for (int i = 4; i < ccText.length(); i += 5) {
                ccText.insert(i, " ");
            }
            if (ccText.length() == 0)
                hint_number.setText("**** **** **** ****");
            else
                hint_number.setText(ccText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Attached to the name, expiry and CVV fields. It refreshes the preview labels and clears each
     * field's error once its rule is met.
     */
    TextWatcher watcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (etCvv.getText().toString().length() == 0)
                hint_cvv.setText("***");
            else
                hint_cvv.setText(etCvv.getText().toString());

            if (!et_expiry.getText().toString().equalsIgnoreCase("MM/YY")) {
                hint_expiry.setText(et_expiry.getText().toString());
            }

            if (etCardName.getText().toString().length() == 0)
                hint_name.setText("Your Name");
            else
                hint_name.setText(etCardName.getText().toString());

            if (etCardNo.getText().toString().length() == 16) {
                cc_num.setErrorEnabled(false);
                cc_num.setError(null);
            }
            if (etCardName.getText().toString().trim().length() > 6) {
                name.setErrorEnabled(false);
                name.setError(null);
            }
            if (etCardNo.getText().toString().length() >= 16) {
                cc_num.setErrorEnabled(false);
                cc_num.setError(null);
            }
            // The expiry error is cleared as soon as either expiry value is nonzero.
            if (expiryMonth != 0) {
                expiry.setErrorEnabled(false);
                expiry.setError(null);

            }
            if (expiryYear != 0) {
                expiry.setErrorEnabled(false);
                expiry.setError(null);
            }
            // Logs the comparison and clears the expiry error when the month has not passed or the
            // year is later than the current one.
            if ((expiryMonth >= Calendar.getInstance().get(Calendar.MONTH) + 1 || expiryYear > Calendar.getInstance().get(Calendar.YEAR))) {
                Log.e("Month Compare", expiryMonth + "/" + expiryYear + ":" + ((Calendar.getInstance().get(Calendar.MONTH)) + 1) + "/" + Calendar.getInstance().get(Calendar.YEAR));
                expiry.setErrorEnabled(false);
                expiry.setError(null);
            }
            if (expiryYear >= Calendar.getInstance().get(Calendar.YEAR)) {
                expiry.setErrorEnabled(false);
                expiry.setError(null);
            }
            // A non-empty CVV clears its error.
            if (etCvv.getText().length() != 0) {
                cvv.setErrorEnabled(false);
                cvv.setError(null);
            } else {
                if (!etCvv.getText().toString().isEmpty()) {
                    if (Integer.parseInt(etCvv.getText().toString()) <= 99 || Integer.parseInt(etCvv.getText().toString()) >= 9999) {
                        cvv.setError(null);
                        cvv.setErrorEnabled(false);

                    }
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


        // Modulo 1000 keeps the last three digits of the year for the addPGCard request.
        pgYear = year % 1000;
        expiryYear = year;
        expiryMonth = (monthOfYear);
        et_expiry.setText((monthOfYear) + "/" + year);

        if (!et_expiry.getText().toString().equalsIgnoreCase("MM/YY")) {
            hint_expiry.setText(et_expiry.getText().toString());
        }


    }
}
