/*
 * Shows the payment choices (a cash row, an optional company-account row and a list of saved
 * cards) and stores the chosen method in the preferences card_id, card_type and card_number. In
 * those preferences, card_id 0 means cash and -1 means the account. onCreateView wires the rows
 * and sends a settings request tagged "ShowCardPayment", and onStart sends it again. The shared
 * responseListener handles every reply by its tag. Settings values "2" and "3" lead to a
 * "Company_Settings" request, which sets isStripe or isOPEYO and then asks webService_pay for
 * cards. Those flags must be set before the "GET_CARDS" reply arrives, because its parser reads
 * them to choose which JSON fields to expect.
 */
package com.dravoria.csandroidx.fragments.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.payment.AddCompanyAccount;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CardListResponse;
import com.dravoria.csandroidx.models.companySettings.SettingsRequestBody;
import com.dravoria.csandroidx.models.companySettings.SettingsResponseBody;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.adapters.CardsListAdapter;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class payment_fragment extends Fragment {


    private TextView tvAddPaymentMethod;
    /**
     * Shown together with tvCCDisabled when the settings reply limits payment to cash only or to
     * cards only.
     */
    CardView cvCardDisable;
    /**
     * webService serves the company-settings requests and webService_pay serves the card-list
     * requests. Both are built once, in onCreate.
     */
    private WebService webService, webService_pay;
    private View v;
    /**
     * r_pay is the account row and is visible only while kPaymentAccount_isAdded is true.
     * Selection is drawn by swapping backgrounds: card_outline_main marks the chosen row and
     * card_outline marks the other. For the account, the background goes on post_outline, not on
     * r_pay.
     */
    RelativeLayout r_cash,r_pay,post_outline;
    LinearLayout ll_or;
    private ServiceHelper serviceHelper;
    private ListView lvCards;
    private TextView  tvCCDisabled,tvAccount;
    /**
     * Stays null until the first "GET_CARDS" reply is parsed, so the row click handlers check it
     * before calling setCash.
     */
    CardsListAdapter cardAdapter;
    /**
     * Set from the "Company_Settings" reply, where at most one of them ends up true. The
     * "GET_CARDS" parser uses them to decide which fields each card object has.
     */
    boolean isStripe=false,isOPEYO=false;



    public payment_fragment() {
        // Required empty public constructor
    }

    public static payment_fragment newInstance() {
        return new payment_fragment();
    }


    /**
     * Created in onCreate, which runs before onCreateView, so every click handler and restore
     * check below can use it.
     */
    public BasePreferenceHelper preferenceHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = new BasePreferenceHelper(getContext());
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://api.example/api/");

        }
        if (webService_pay == null) {
           webService_pay = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://pay.example/api/");

        }
        if (serviceHelper == null) {
            // Every reply from an enqueued call comes back through responseListener, which picks
            // its branch by the tag string given to enqueueCall.
            serviceHelper = new ServiceHelper(getActivity(), responseListener);
        }
        getView();

        Log.e("saved card is",""+preferenceHelper.getIntegerPrefrence("card_id"));

    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_payment_fragment, container, false);
        tvAddPaymentMethod = view.findViewById(R.id.tvAddPaymentMethod);
        lvCards = view.findViewById(R.id.lvCards);
        tvAddPaymentMethod.setOnClickListener(this::onClick);
        tvCCDisabled = view.findViewById(R.id.tvCCDisabled);
        cvCardDisable = view.findViewById(R.id.cc_card_disable);
        r_cash = view.findViewById(R.id.r_cash);
        r_pay = view.findViewById(R.id.rl_postpay);
        tvAccount = view.findViewById(R.id.tvPPay);
        post_outline = view.findViewById(R.id.r_ppay);
        ll_or = view.findViewById(R.id.ll_or_);
        // Choosing cash writes card_id 0, an empty card_type and card_number "Cash", then
        // highlights the cash row and dims the account row.
        r_cash.setOnClickListener(v -> {
            post_outline.setBackgroundResource(R.drawable.card_outline);
            r_cash.setBackgroundResource(R.drawable.card_outline_main);
            preferenceHelper.setIntegerPrefrence("card_id", 0);
            preferenceHelper.setStringPrefrence("card_type","");
            preferenceHelper.setStringPrefrence("card_number","Cash");
            if (cardAdapter!=null)
            cardAdapter.setCash();
        });

        // setTooltipText exists only from API 26 (O), so older devices skip this line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.findViewById(R.id.tvAddPaymentMethod).setTooltipText("We Payment Enabled: " + false);
        }


        // Opens the confirmation dialog in deleteAccount; nothing is removed until the user
        // accepts there.
        view.findViewById(R.id.btn_remove_PPay).setOnClickListener(v -> deleteAccount());

    // Restores the highlight from the stored choice. Any other card_id (a saved card's id) leaves
    // both rows in their layout backgrounds.
    if(preferenceHelper.getIntegerPrefrence("card_id")==0){
        r_cash.setBackgroundResource(R.drawable.card_outline_main);
        post_outline.setBackgroundResource(R.drawable.card_outline);
    }

    if(preferenceHelper.getIntegerPrefrence("card_id")==-1){
        post_outline.setBackgroundResource(R.drawable.card_outline_main);
        r_cash.setBackgroundResource(R.drawable.card_outline);
    }

        // Choosing the account writes card_id -1 and card_type "Account". card_number gets the
        // same "Cash" string the cash row uses.
        r_pay.setOnClickListener(v -> {
            r_cash.setBackgroundResource(R.drawable.card_outline);
            post_outline.setBackgroundResource(R.drawable.card_outline_main);
            preferenceHelper.setIntegerPrefrence("card_id", -1);
            preferenceHelper.setStringPrefrence("card_type","Account");
            preferenceHelper.setStringPrefrence("card_number","Cash");
            if (cardAdapter!=null)
                cardAdapter.setCash();
        });

        // The same check runs again in onStart and onResume. Those also run on returning from
        // AddCompanyAccount, so an account added there shows up without rebuilding the view.
        if (preferenceHelper.getBooleanPrefrence("kPaymentAccount_isAdded")) {
            r_pay.setVisibility(View.VISIBLE);
            tvAccount.setText(preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"));
        }
        v=view;
        if (serviceHelper != null)
            serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("CabSnapperPayment"), preferenceHelper.getUserToken()), "ShowCardPayment", true);

        // The back arrow hands off to the host activity's back handling.
        v.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().onBackPressed());


        return view;
    }

    private void onClick(View v) {
        if (v.getId() == R.id.tvAddPaymentMethod) {
            showSelectMethodAlert();
        }
    }

    /**
     * Each option starts its add screen and then dismisses the dialog; the close icon only
     * dismisses it.
     */
    private void showSelectMethodAlert() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.add_payment_dialog);
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.rl_cc).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), AddCreditCard.class));
            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.rl_account).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), AddCompanyAccount.class));
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (preferenceHelper.getBooleanPrefrence("kPaymentAccount_isAdded")) {
            r_pay.setVisibility(View.VISIBLE);
            tvAccount.setText(preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();


        // Sending the settings request again on every start means a change on the server is
        // applied whenever the screen comes back.
        if (serviceHelper != null)
            serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("CabSnapperPayment"), preferenceHelper.getUserToken()), "ShowCardPayment", true);



        if (preferenceHelper.getBooleanPrefrence("kPaymentAccount_isAdded")) {
            r_pay.setVisibility(View.VISIBLE);
            tvAccount.setText(preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"));
        }

    }

    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object Response, String Tag) {
            switch (Tag) {
                // The settings value picks the layout: "1" is cash only, "2" is cards only and "3"
                // is both. Any other value leaves the screen unchanged and fetches no cards.
                case "ShowCardPayment": {
                    SettingsResponseBody settingsResponse = JsonHelpers.convertToModelClass(Response, SettingsResponseBody.class);
                    switch (settingsResponse.getContent().getValue()) {
                        // Hides the cards, the account row and the add button. performClick on the
                        // cash row then runs its listener, which overwrites any stored card or
                        // account choice with cash.
                        case "1": {
                            tvCCDisabled.setVisibility(View.VISIBLE);
                            tvCCDisabled.setText(getString(R.string.app_name) + " is accepting cash payments only");
                            r_pay.setVisibility(View.GONE);
                            cvCardDisable.setVisibility(View.VISIBLE);
                            ll_or.setVisibility(View.GONE);
                            lvCards.setVisibility(View.GONE);
                            r_cash.performClick();
                            tvAddPaymentMethod.setVisibility(View.GONE);


                            break;
                        }
                        // Hides the cash row and shows the card list, then asks which card gateway
                        // applies, so the cards load through "Company_Settings".
                        case "2": {
                            tvCCDisabled.setVisibility(View.VISIBLE);
                            tvCCDisabled.setText(getString(R.string.app_name) + " is accepting credit card payments only");
                            r_cash.setVisibility(View.GONE);
                            lvCards.setVisibility(View.VISIBLE);
                            tvCCDisabled.setCompoundDrawablesRelative(null, null, null, null);
                            cvCardDisable.setVisibility(View.VISIBLE);
                            if (serviceHelper != null)
                                serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("PaymentType"), preferenceHelper.getUserToken()), "Company_Settings", false);

                            break;
                        }

                        // Nothing is hidden here; only the gateway type is requested, so cash, the
                        // account and the cards can all appear.
                        case "3": {

 if (serviceHelper != null)
     serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("PaymentType"), preferenceHelper.getUserToken()), "Company_Settings", false);

                            break;
                        }

                    }
                }
                break;

                case "Company_Settings": {

                   SettingsResponseBody responseBody = JsonHelpers.convertToModelClass(Response, SettingsResponseBody.class);
                    // "1" selects Stripe, "2" selects the PG gateway, and any other value also
                    // falls back to Stripe. A choice from an earlier visit is cleared first.
                    isStripe=false;
                    isOPEYO=false;
                    if(responseBody.getContent().getValue().equals("1")){
                        isStripe=true;
                    }else if(responseBody.getContent().getValue().equals("2")){
                        isOPEYO=true;
                    }else
                        isStripe=true;

// Both card requests send the company ID and telephone number from the second entry of the stored
// user's content list. Non-digits are stripped from the number, so "+1 (555) 010-2000" becomes
// "15550102000". Both replies share the "GET_CARDS" tag, so a single parser handles either
// gateway.
if (isStripe)
                    serviceHelper.enqueueCall(webService_pay.getAllCards(preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(), preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "GET_CARDS", true);

                        if (isOPEYO)
                            serviceHelper.enqueueCall(webService_pay.getPGCards(preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(), preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "GET_CARDS", true);
                    }

                    break;
                    case "GET_CARDS":

                        try {
                            JSONObject jsonObject;
                            ArrayList<CardListResponse> cardList = new ArrayList<>();
                            int PGCustomerId;
                            Integer Id,StripeCustomerId = null;
                             String CardLast4Digits,CardType,StripeSourceToken = "",stripeCustomer = null,ExpiryMonth,ExpiryYear,PGSourceToken = "";;
                            // The reply is read as a JSON array with one card object per element.
                            // A reply that is not an array throws straight into the catch below.
                            JSONArray jsonArray = new JSONArray(Response.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // In the isStripe branch, the Stripe fields are read and the PG
                                // fields are set to 0 and "". A missing key throws a JSONException
                                // and stops the whole list.
                                if (isStripe) {

                                jsonObject = jsonArray.getJSONObject(i);
                                Id = jsonObject.getInt("Id");
                                StripeCustomerId = jsonObject.getInt("StripeCustomerId");
                                CardLast4Digits = jsonObject.getString("CardLast4Digits");
                                CardType = jsonObject.getString("CardType");
                                StripeSourceToken = jsonObject.getString("StripeSourceToken");
                                stripeCustomer = jsonObject.getString("stripeCustomer");
                                ExpiryMonth = jsonObject.getString("ExpiryMonth");
                                ExpiryYear = jsonObject.getString("ExpiryYear");

                                PGCustomerId=0;
                                PGSourceToken ="";



                            }else if (isOPEYO)
                                {
                                // In the isOPEYO branch, the PG fields are read and the Stripe id
                                // and token are blanked. stripeCustomer is assigned only in the
                                // other branch, so here it keeps its initial null.
                                jsonObject = jsonArray.getJSONObject(i);
                                Id = jsonObject.getInt("Id");
                                PGCustomerId = jsonObject.getInt("PGCustomerId");
                                CardLast4Digits = jsonObject.getString("CardLast4Digits");
                                CardType = jsonObject.getString("CardType");
                                PGSourceToken = jsonObject.getString("PGSourceToken");
                                ExpiryMonth = jsonObject.getString("ExpiryMonth");
                                ExpiryYear = jsonObject.getString("ExpiryYear");

                                StripeCustomerId=0;
                                StripeSourceToken ="";
                            }else{
                                // With neither flag set, each element still adds an entry, with id
                                // 0 and empty strings.
                                PGCustomerId=0;
                                Id=0;
                                CardLast4Digits ="";
                                    CardType ="";
                                    StripeSourceToken ="";
                                    PGSourceToken ="";
                                    stripeCustomer = null;
                                    StripeCustomerId=0;
                                    ExpiryMonth ="";
                                    ExpiryYear ="";

                            }



                                // One CardListResponse is added per array element, in the server's
                                // order.
                                cardList.add(new CardListResponse(Id,CardLast4Digits,CardType,StripeCustomerId,PGCustomerId,StripeSourceToken,PGSourceToken, stripeCustomer, ExpiryMonth, ExpiryYear));
                            }

                            // The "or" separator is shown only when there is at least one card and
                            // the cash or account row is visible. This code never hides it again.
                            if (cardList.size() > 0) {
                                if (r_cash.getVisibility() == View.VISIBLE || r_pay.getVisibility() == View.VISIBLE)
                                    ll_or.setVisibility(View.VISIBLE);
                            }


                            // A new adapter replaces the list on every reply. Because this comes
                            // after the loop, a parse failure leaves the previous adapter in
                            // place.
                            cardAdapter = new CardsListAdapter(getActivity(), cardList);

                            // When the adapter calls this listener, the cash and account
                            // highlights are cleared, so only the card row looks chosen.
                            cardAdapter.setListener(() -> {
                                r_cash.setBackgroundResource(R.drawable.card_outline);
                                post_outline.setBackgroundResource(R.drawable.card_outline);
                            });
                            lvCards.setAdapter(cardAdapter);


                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        break;



            }
        }

        @Override
        public void ResponseFailure(Object Response, String Tag) {

        }
    };

    /**
     * Reuses the logout dialog layout, with its prompt and both button labels replaced by
     * account-deletion text. The prompt includes the name currently shown on the account row.
     */
    void deleteAccount() {
        Dialog d = new Dialog(requireContext());
        d.setContentView(R.layout.logout_dialog);

        ((TextView)d.findViewById(R.id.tv_text)).setText("Are you sure you want to delete "+tvAccount.getText().toString()+ "'s account?");

        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Clears every kPaymentAccount_* preference and hides the account row. If the account was
        // the chosen method, cash is chosen instead.
        d.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            preferenceHelper.setBooleanPrefrence("kPaymentAccount_isAdded", false);
            preferenceHelper.setIntegerPrefrence("kPaymentAccount_UserId", 0);
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserName", "");
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserEmail", "");
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserPhone", "");
            preferenceHelper.setLongPrefrence("kPaymentAccount_CustomerId", 0L);
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerName", "");
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerPhone", "");
            r_pay.setVisibility(View.GONE);
            // Only a stored choice of -1 (the account) is switched to cash. A card or cash choice
            // is kept.
            if (preferenceHelper.getIntegerPrefrence("card_id") == -1) r_cash.performClick();
            d.dismiss();
        });

        (d.findViewById(R.id.tv_reject)).setOnClickListener(v -> d.dismiss());

        TextView tvLogout = d.findViewById(R.id.tv_accept);
        tvLogout.setText("Yes, delete account");

        ((TextView)d.findViewById(R.id.tv_reject)).setText("No, cancel");

        d.show();
    }
}
