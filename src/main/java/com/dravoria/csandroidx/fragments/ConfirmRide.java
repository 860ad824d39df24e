/*
 * Fragment that shows a chosen pick-up, drop-off and vehicle, lets the rider choose a payment
 * method and apply a promo code, and then sends the booking. Nearly every network call goes
 * through serviceHelper with a string tag, and every reply comes back to responseListener, which
 * switches on that tag. Loading cards is therefore a chain: ShowCardPayment decides which payment
 * kinds are allowed, Company_Settings picks the card gateway, and GET_CARDS builds the payments
 * list. A promo code that the server accepts sets the discount fields, which getDiscountedFare and
 * bookRide both read. After an immediate booking succeeds, the OnJobBook listener is told the job
 * number, and one queue check is scheduled for two minutes later.
 */
package com.dravoria.csandroidx.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.payment.AddCompanyAccount;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.activities.ride.FutureBooked;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CarFareWithTypesRequest;
import com.dravoria.csandroidx.models.CarFareWithTypesResponse;
import com.dravoria.csandroidx.models.CardListResponse;
import com.dravoria.csandroidx.models.JobBookingRequest;
import com.dravoria.csandroidx.models.JobBookingResponse;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.JobQueueModel;
import com.dravoria.csandroidx.models.VehicleItemEnt;
import com.dravoria.csandroidx.models.companySettings.SettingsRequestBody;
import com.dravoria.csandroidx.models.companySettings.SettingsResponseBody;
import com.dravoria.csandroidx.models.promo.ValidatePromoBody;
import com.dravoria.csandroidx.models.promo.ValidatePromoResponse;
import com.dravoria.csandroidx.models.viaJobs.ViaFareRequest;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.adapters.PaymentAdapter;
import com.dravoria.csandroidx.utils.adapters.ViaAdapter;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmRide extends Fragment {

  public static ConfirmRide newInstance() {
    return new ConfirmRide();
  }

  /**
   * Receives the job number and the request after an immediate booking succeeds. It must be set
   * before Book is tapped, because the CAB_JOB_BOOK branch calls it without a null check.
   */
  public OnJobBook listener;

  public void setListener(OnJobBook listener) {
    this.listener = listener;
  }

  LatLng pick;
  LatLng dest;
  VehicleItemEnt car;
  /**
   * These stay 0 until VALIDATE_PROMO accepts a code. They are then passed to the fare
   * recalculation and to the booking request.
   */
  private float discount_fixed, discount_rate;
  /**
   * Empty until a promo code is accepted. bookRide always sends these values, so a booking without
   * a promo code sends the empty strings and trackingId 0.
   */
  private String promoCode = "" ,
      clientId = "";
  private int trackingId = 0 ;
  boolean isFuture;
  String pickAddress;
  String dropAddress;
  String futureDateTime;
  String displayDateTime;
  TextView sv_payments;
  CardListResponse bookingCard;
  TextView tv_date_time;
  ArrayList<CardListResponse> payments;
    private BasePreferenceHelper preferenceHelper;
  private ImageLoader imageLoader;
  EditText et_notes;
  String jobNumber;
  TextView et_promo;
  Button dialog_promo_confirm;
  TextView tv_promo_result;
  ImageView iv_status;
  TextView tv_name,
      tv_vias;
  ImageView iv_vias;
  TextView tv_price;
  TextView tv_seating;
  TextView tv_pick;
  TextView tv_dest;
  ImageView iv_car;
   TextView tv_price_discount;
  Button btn_book_now;
  View v;
  CardView cv_notes;
  /**
   * Set by disableInput and cleared by enableInput. onAttach and onResume read it to keep a booked
   * screen locked.
   */
  public boolean isBooked;
  /**
   * True from onCreateView until onDestroyView or onDetach. The delayed queue check runs only
   * while it is true.
   */
  public boolean isActive;
    private ServiceHelper serviceHelper;
  TextView tv_queue_number;
  JobBookingRequest job;
  /**
   * Set when a JOBS_IN_QUEUE reply arrives, so that a re-created view shows the info icon again.
   */
  public boolean shouldShowDialog;
  String queueNum = "1";
  /**
   * new Handler() takes the looper of the thread that constructs the fragment. startWaitTimer
   * posts its delayed runnable here.
   */
  Handler jobAlive = new Handler();
  Runnable serviceRun;
  Dialog _dialog;
  private WebService webService;
  private WebService webService_pay;
  /**
   * Chosen by the Company_Settings reply. GET_CARDS then reads them to decide which JSON fields
   * each card has.
   */
  boolean isStripe = false , isOPEYO = false;

  public ConfirmRide() {
  }

  /**
   * These values are held only in fields and not in an arguments Bundle. A fragment that the
   * system re-creates through the no-argument constructor therefore has pick, dest and car null.
   * populateView tolerates a null car, but bookRide and getDiscountedFare need all three.
   */
  public ConfirmRide(LatLng pick, LatLng dest, VehicleItemEnt car, boolean isFuture, String pickAddress,
      String dropAddress, String futureDate, String displayDate) {
    Log.e("Confirm Ride Screen", "");
    this.pick = pick;
    this.dest = dest;
    this.car = car;
    Log.e("Selected Car", "" + car.getID());
    this.isFuture = isFuture;
    this.pickAddress = pickAddress;
    this.dropAddress = dropAddress;
    this.futureDateTime = futureDate;
    this.displayDateTime = displayDate;
    Log.e("FutureRide", isFuture + " / " + car.getName());
  }

  /**
   * Locks the screen once a job is booked: the inputs are disabled and the book button is hidden.
   * The promo field and the notes card are hidden only when they are empty, and the booked
   * container is shown. The views must already be bound, so this works only after onCreateView.
   */
  public void disableInput() {
    et_notes.setEnabled(false);
    sv_payments.setEnabled(false);
    et_promo.setEnabled(false);
    btn_book_now.setEnabled(false);
    btn_book_now.setVisibility(View.INVISIBLE);
    if (promoCode == null || promoCode.isEmpty()) {
      et_promo.setVisibility(View.INVISIBLE);
    }
    if (et_notes.getText().toString().isEmpty()) {
      cv_notes.setVisibility(View.INVISIBLE);
    }
    isBooked = true;
    v.findViewById(R.id.container_booked).setVisibility(View.VISIBLE);
  }

  /**
   * Reverses disableInput.
   */
  public void enableInput() {
    et_notes.setEnabled(true);
    sv_payments.setEnabled(true);
    et_promo.setEnabled(true);
    btn_book_now.setEnabled(true);
    btn_book_now.setVisibility(View.VISIBLE);
    // The promo entry comes back only when no code was applied, because an applied code is shown
    // in promo_result instead. The notes card is always shown again.
    if (promoCode == null || promoCode.isEmpty()) {
      et_promo.setVisibility(View.VISIBLE);
    }
    v.findViewById(R.id.container_booked).setVisibility(View.GONE);
    cv_notes.setVisibility(View.VISIBLE);
    isBooked = false;
  }


  /**
   * All replies from serviceHelper land here. The classTag passed to enqueueCall chooses the
   * branch, and a tag with no case, such as CAB_JOB_CANCEL, is ignored here.
   */
  private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
    @Override
    public void ResponseSuccess(Object response, String classTag) {


      switch (classTag) {

        // Builds the payment list from scratch. Cash comes first unless the company allows cards
        // only, then each unexpired card, then the company account if one is stored. Any exception
        // in the loop is caught by the outer catch, which ends the loop, so cards after the
        // failing entry are not added.
        case "GET_CARDS":
          payments = new ArrayList<>();
          if (!cardsOnly)
            payments.add(new CardListResponse(0, "Cash", "Cash", 0, "", "", "", ""));
          try {

            JSONArray result = new JSONArray(response.toString());
            CardListResponse def = null;

            for (int i = 0; i < result.length(); i++) {

              int id 				= 0;
              int StripeCustomerId = 0, PGCustomerId = 0;
              String cardLast4Digits = "", stripeSourceToken = "" ,  stripeCustomer = null, PGSourceToken ="";
              String ExpiryMonth = "", ExpiryYear ="";


              CardListResponse cardItem;
              String cardtype = "";
              // The card fields are read under different JSON names for each gateway. Values a
              // branch does not read keep the defaults declared above.
              if (isStripe) {

                JSONObject cobj = result.getJSONObject(i);
                id = cobj.getInt("Id");
                StripeCustomerId = cobj.getInt("StripeCustomerId");
                cardLast4Digits = cobj.getString("CardLast4Digits");
                cardtype = cobj.getString("CardType");
                stripeSourceToken = cobj.getString("StripeSourceToken");
                stripeCustomer = cobj.getString("stripeCustomer");
                ExpiryMonth = cobj.getString("ExpiryMonth");
                ExpiryYear = cobj.getString("ExpiryYear");

                cardItem = new CardListResponse(id, cardLast4Digits, cardtype, StripeCustomerId, PGCustomerId,  stripeSourceToken, PGSourceToken,  stripeCustomer, ExpiryMonth, ExpiryYear);

              } else if (isOPEYO) {

                JSONObject cobj = result.getJSONObject(i);
                id = cobj.getInt("Id");
                PGCustomerId = cobj.getInt("PGCustomerId");
                cardLast4Digits = cobj.getString("CardLast4Digits");
                cardtype = cobj.getString("CardType");
                PGSourceToken = cobj.getString("PGSourceToken");
                ExpiryMonth = cobj.getString("ExpiryMonth");
                ExpiryYear = cobj.getString("ExpiryYear");

                cardItem = new CardListResponse(id, cardLast4Digits, cardtype, StripeCustomerId, PGCustomerId,  stripeSourceToken, PGSourceToken,  stripeCustomer, ExpiryMonth, ExpiryYear);
              } else {

                // With neither gateway flag set, the expiry strings stay empty. Integer.parseInt
                // below then throws, so the outer catch ends the loop.
                cardItem = new CardListResponse(id, cardLast4Digits, cardtype, StripeCustomerId, PGCustomerId, stripeSourceToken, PGSourceToken, stripeCustomer, ExpiryMonth, ExpiryYear);

              }



              // A two-digit year is widened before the expiry check. For example, an ExpiryYear of
              // "27" becomes "2027", and the check then receives 2027 together with the parsed
              // month.
              if (cardItem.getExpiryYear().length() == 2) {
                ExpiryYear = "20" + cardItem.getExpiryYear();
              }


              // Expired cards are skipped, so they never reach the list and can never become the
              // default.
              if (checkExpired(Integer.parseInt(ExpiryMonth), Integer.parseInt(ExpiryYear)))
                continue;


              // The stored card_id decides the default card. The card whose id matches it becomes
              // def. When nothing is stored yet (0), the first unexpired card is stored, so later
              // cards no longer match.
              if (id != preferenceHelper.getIntegerPrefrence("card_id") ) {


                // For example, with card_id 0 and the cards 12 and 15 in that order, card 12 is
                // stored and becomes def, and card 15 is added without becoming the default.
                if (preferenceHelper.getIntegerPrefrence("card_id") == 0) {

                  UIHelper.showLongToastInCenter(requireContext(), "Using " + cardItem.getCardType() + " **** " + cardItem.getCardLast4Digits() + " as default payment method");

                  preferenceHelper.setIntegerPrefrence("card_id", cardItem.getId());

                  //this can only happen once for first time users
                  def = cardItem;
                }
              } else {
                def = cardItem;
              }

              payments.add(cardItem);

            }

            // Setup default account payment

            if (preferenceHelper.getBooleanPrefrence("kPaymentAccount_isAdded")) {
              // Id -1 marks the company account, and bookRide maps a negative id to the "Account"
              // method.
              payments.add(new CardListResponse(-1, preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"), "Account", 0, "", "", "", ""));
            }

            // When no card matched, bookingCard keeps its earlier value: the cash entry from
            // populateView, or the choice made by setDefaultPayment.
            if (def != null) {
              try {
                Log.e("card saving", def.getId() + "?" + payments.indexOf(def));
                bookingCard = def;

                sv_payments.setText(bookingCard.getCardLast4Digits());

                // Maps the card type, lower-cased, to its brand icon, with the dropdown arrow on
                // the right. Unknown types get the generic payment icon. The same mapping is
                // repeated in showPaymentsDialog.
                switch (bookingCard.getCardType().toLowerCase()) {

                  case "visa":
                  case "uke":
                  case "delta":

                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visa, 0, R.drawable.ic_drop, 0);
                    break;

                  case "mastercard":
                  case "mc":
                  case "mcdebit":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mastercard, 0, R.drawable.ic_drop, 0);
                    break;

                  case "american express":
                  case "amex":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amex, 0, R.drawable.ic_drop, 0);
                    break;
                  case "personal":
                  case "cash":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, R.drawable.ic_drop, 0);
                    break;

                  case "dc":
                  case "discover":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_discover_seeklogo_com, 0, R.drawable.ic_drop, 0);
                    break;

                  case "jcb":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jcb, 0, R.drawable.ic_drop, 0);
                    break;

                  case "maestro":
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_maestro, 0, R.drawable.ic_drop, 0);
                    break;
                  default:
                    sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment, 0, R.drawable.ic_drop, 0);
                    break;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }



          } catch (Exception e) {
            e.printStackTrace();
          }
          break;


        // Runs for the request made by validatePromo. The fields tv_promo_result, iv_status and
        // dialog_promo_confirm point at views inside the promo dialog, so showPromoDialog must
        // have run first.
        case "VALIDATE_PROMO":
          Utilities.hideKeyboard(requireActivity());
          // findViewById called on a view returns that view itself when its id matches, so this
          // re-enables the dialog's confirm button.
          dialog_promo_confirm.findViewById(R.id.btn_confirm).setEnabled(true);


          if (response == null)
            return;

          ValidatePromoResponse promoResponse = (ValidatePromoResponse) response;



          // A content code of "0" means the server rejected the promo code. The promo field on the
          // main screen is reset to its placeholder text, and the server message is shown when it
          // is not empty.
          if (promoResponse.getContent().getCode().equals("0"))
          {

            tv_promo_result.setText(R.string.promo_rejected);
            tv_promo_result.setVisibility(View.VISIBLE);
            tv_promo_result.setTextColor(Color.parseColor("#E67E22"));
            iv_status.setImageDrawable(getActivity().getDrawable(R.drawable.ic_rejected_promo));

            iv_status.setVisibility(View.VISIBLE);
            et_promo.setTextColor(requireContext().getResources().getColor(R.color.main_vectors));
            et_promo.setText(requireContext().getString(R.string.add_promo));
            if (promoResponse.getMessage().length() > 0)
            {
              UIHelper.showErrorSnackBar(et_promo, promoResponse.getMessage());
            }
            else
              UIHelper.showErrorSnackBar(et_promo, "Invalid or Expired PromoCode");
          }
          else
          {
            // Acceptance stores the code, its tracking id, the client id and both discounts, in
            // fields for bookRide and in preferences under the KEY_PROMO_ keys.
            promoCode = promoResponse.getContent().getCode();
            trackingId = promoResponse.getContent().getId();
            clientId = promoResponse.getContent().getClientId();

            discount_fixed = (float) promoResponse.getContent().getCampaign().getDiscount_fixed();
            discount_rate = (float) promoResponse.getContent().getCampaign().getDiscount_rate();
            preferenceHelper.setBooleanPrefrence("KEY_IS_PROMO", true);
            preferenceHelper.setFloatPrefrence("KEY_PROMO_DISCOUNT_AMOUNT", discount_fixed);
            preferenceHelper.setFloatPrefrence("KEY_PROMO_DISCOUNT_PERCENT", discount_rate);
            preferenceHelper.setStringPrefrence("KEY_PROMO_CODE", promoCode);
            preferenceHelper.setIntegerPrefrence("KEY_PROMO_TRACKING_ID", trackingId);
            preferenceHelper.setStringPrefrence("KEY_PROMO_CLIENT_ID", clientId);

            // When the campaign has both a rate and a fixed discount, the fixed-amount message is
            // set second, so it is the one shown. promo_text below follows the same order.
            if(promoResponse.getContent().getCampaign().getDiscount_rate() != 0)
                tv_promo_result.setText("Hurrah!, You saved "+promoResponse.getContent().getCampaign().getDiscount_rate() +"% on this ride");

            if(promoResponse.getContent().getCampaign().getDiscount_fixed() != 0)

                tv_promo_result.setText("Hurrah!, You saved \u00A3"+promoResponse.getContent().getCampaign().getDiscount_fixed() +" on this ride");


            tv_promo_result.setVisibility(View.VISIBLE);
            tv_promo_result.setTextColor(Color.parseColor("#1ABC9C"));
            iv_status.setImageDrawable(getActivity().getDrawable(R.drawable.ic_verified_promo));

            iv_status.setVisibility(View.VISIBLE);
            v.findViewById(R.id.promo_result).setVisibility(View.VISIBLE);
            et_promo.setVisibility(View.GONE);
            // Dismiss the dialog
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
              if (promoDialog.isShowing()) {
                promoDialog.dismiss();
              }
              Utilities.hideKeyboard(requireActivity());
            }, 2200);

            // Asks for the fare again with the new discounts. The reply arrives as
            // CALCULATE_CAR_FARE and updates the prices.
            getDiscountedFare();

            if(promoResponse.getContent().getCampaign().getDiscount_rate() != 0)

                ((TextView) v.findViewById(R.id.promo_text)).setText("'" + promoCode + "'" + "    " + promoResponse.getContent().getCampaign().getDiscount_rate() + "%" + " off");


            if(promoResponse.getContent().getCampaign().getDiscount_fixed() != 0)
                ((TextView) v.findViewById(R.id.promo_text)).setText("'" + promoCode + "'" + "    \u00A3" + promoResponse.getContent().getCampaign().getDiscount_fixed() + " off");

          }
          break;

        // BookingInit was set to true by bookRide and is cleared here on success, and in
        // ResponseFailure on failure.
        case "CAB_JOB_BOOK":

          preferenceHelper.setBooleanPrefrence("BookingInit", false);

          try {
            // A scheduled ride leaves this flow completely: FutureBooked is started with the
            // chosen date-time, and finishAffinity closes this activity and the ones below it in
            // the task.
            if(isFuture){
              Intent intent = new Intent(getActivity(), FutureBooked.class);
              intent.putExtra("ride_later_date_time", futureDateTime);
              startActivity(intent);
              requireActivity().finishAffinity();
            }else{
              //Navigate to waiting screen
              JobBookingResponse jobResponse = (JobBookingResponse) response;
              jobNumber = jobResponse.getContent().getJobNumber();

              preferenceHelper.setStringPrefrence("thisJOb", jobNumber);
              startWaitTimer(); // to request wait time
              listener.onJobBooked(jobResponse.getContent().getJobNumber(), job);
              preferenceHelper.setStringPrefrence("JobNum", jobResponse.getContent().getJobNumber());
              preferenceHelper.setStringPrefrence("job_number", jobResponse.getContent().getJobNumber());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;


        // The reply to the delayed check from startWaitTimer. It reveals the info icon, and
        // bindView wires that icon to open the queue panel.
        case "JOBS_IN_QUEUE":
          shouldShowDialog = true;
          v.findViewById(R.id.iv_info).setVisibility(View.VISIBLE);
          queueNum = ((JobQueueModel) response).getContent().getJobsInQueue();
          break;

        // Only the entry whose VehicleTypeId matches the selected car is used. tv_price then shows
        // the returned fare, and tv_price_discount shows the journey cost with a strike-through.
        case "CALCULATE_CAR_FARE":

          CarFareWithTypesResponse carFareResponse = (CarFareWithTypesResponse) response;

          for (int i = 0; i < carFareResponse.getContent().size(); i++) {

            if (car.getID() == carFareResponse.getContent().get(i).getVehicleTypeId()) {
              car.setCost(carFareResponse.getContent().get(i).getFare());
              car.setDistance(carFareResponse.getContent().get(i).getDistance());
              car.setJourneyCost(carFareResponse.getContent().get(i).getJourneyCost());
              tv_price.setText("£ ".concat(car.getCost() + ""));
              tv_price_discount.setText("£ ".concat(car.getJourneyCost() + ""));
              tv_price_discount.setVisibility(View.VISIBLE);
              tv_price_discount.setPaintFlags(tv_price_discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

          }

          break;

        // The setting value selects the payment mode: "1" is cash only, "2" is cards only and "3"
        // is cards plus cash. Any other value leaves only an empty payments list. A null content
        // returns before payments is reset.
        case "ShowCardPayment":

          SettingsResponseBody settingsResponseBody = JsonHelpers.convertToModelClass(response, SettingsResponseBody.class);

          if (settingsResponseBody.getContent() == null) {
            return;
          }

          payments = new ArrayList<>();
          switch (settingsResponseBody.getContent().getValue()) {

            // Only Cash
            case "1":
              sv_payments.setText("Cash");
              bookingCard = new CardListResponse(0, "Cash", "Cash", 0, "", "", "", "");
              sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, R.drawable.ic_drop, 0);
              // Cash-only mode blocks the payment picker entirely through the check at the top of
              // showPaymentsDialog.
              paymentDisabled = true;
              break;

            // Only Cards
            case "2":

              // cardsOnly stops GET_CARDS from adding the cash entry. The default is set straight
              // away, so something valid is shown while the card list loads.
              cardsOnly = true;
              setDefaultPayment();
              serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("PaymentType"), preferenceHelper.getUserToken()), "Company_Settings", false);
              break;

            // Cards + Cash
            case "3":

              // This cash entry is replaced when GET_CARDS rebuilds payments, which adds its own
              // cash entry because cardsOnly is false.
              payments.add(new CardListResponse(0, "Cash", "Cash", 0, "", "", "12", "2099"));
              setDefaultPayment();
              serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("PaymentType"), preferenceHelper.getUserToken()), "Company_Settings", false);

              break;
          }

          break;


        // "1" or any value other than "2" selects the isStripe endpoint, and "2" selects isOPEYO.
        // Neither flag is ever cleared, and the card request is keyed by the company id and the
        // phone number with every non-digit removed.
        case "Company_Settings":

          SettingsResponseBody paymentGatewaySettingsResponseBody = JsonHelpers.convertToModelClass(response, SettingsResponseBody.class);
          if (paymentGatewaySettingsResponseBody.getContent().getValue().equals("1")) {

             isStripe = true;

          } else if (paymentGatewaySettingsResponseBody.getContent().getValue().equals("2")) {
            isOPEYO = true;
          }
          else {
            isStripe = true;
          }

          if (isStripe) {


            // The user is always read from the second entry of the stored user content, here and
            // in bookRide and getDiscountedFare.
            serviceHelper.enqueueCall(webService_pay.getAllCards(preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(),
                    preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "GET_CARDS", true);

          }

          if (isOPEYO) {

            serviceHelper.enqueueCall(webService_pay.getPGCards(preferenceHelper.getUser().getContent().get(1).getUser().getCompanyID(),
                    preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "GET_CARDS", true);

          }


          break;



      }

    }

    @Override
    public void ResponseFailure(Object failure, String classTag) {

      switch (classTag) {

        // When cards or payment settings cannot be loaded, the screen falls back to cash. The
        // payments list is left empty, so showPaymentsDialog then only shows its "Fetching"
        // message.
        case "GET_CARDS":
        case "ShowCardPayment":
          sv_payments.setText("Cash");
          payments = new ArrayList<>();
          bookingCard = new CardListResponse(0, "Cash", "Cash", 0, "", "", "", "");
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, R.drawable.ic_drop, 0);
          break;
        case "CAB_JOB_BOOK":
          preferenceHelper.setBooleanPrefrence("BookingInit", false);
          UIHelper.showLongToastInCenter(getContext(), "Sorry, Unable to book your ride");
          break;
        case "VALIDATE_PROMO":

          Utilities.hideKeyboard(requireActivity());
          tv_promo_result.setText(R.string.promo_rejected);
          tv_promo_result.setVisibility(View.VISIBLE);
          tv_promo_result.setTextColor(Color.parseColor("#E67E22"));
          iv_status.setImageDrawable(getActivity().getDrawable(R.drawable.ic_rejected_promo));
          iv_status.setVisibility(View.VISIBLE);
          // The null check covers a failure that arrives before showPromoDialog has assigned the
          // button.
          if (dialog_promo_confirm != null)
            dialog_promo_confirm.findViewById(R.id.btn_confirm).setEnabled(true);

          break;


        // Any failure of the fare recalculation is reported as a promo problem, because only
        // getDiscountedFare sends this tag.
        case "CALCULATE_CAR_FARE":

          UIHelper.showLongToastInCenter(requireContext() ,"Sorry, We are unable to process you Promo Code");
          break;


      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each service is created only once per fragment instance. One client serves the main API and
    // the other the payment API with the card endpoints.
    if (webService == null)
      webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://webapi.example/api/");


    if (serviceHelper == null)
      serviceHelper = new ServiceHelper(requireActivity(), responseListener);

    if (webService_pay == null)
      webService_pay = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://pay.example/api/");

    payments = new ArrayList<>();
    preferenceHelper = new BasePreferenceHelper(getContext());
    // Clears the promo flag on every creation, so a promo applied on an earlier screen does not
    // carry over.
    preferenceHelper.setBooleanPrefrence("KEY_IS_PROMO", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // isActive is set before any request is sent, so the delayed queue check can run.
    imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    isActive = true;

    if (!imageLoader.isInited()) {
      Utilities.initImageLoader(container.getContext(), imageLoader);
    }
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_confirm_ride, container, false);
    v = view;
    // bindView must come first, because populateView writes to the views it binds.
    bindView(view);
    populateView();

    // Restores the queue info icon when the view is rebuilt after a JOBS_IN_QUEUE reply.
    if (shouldShowDialog && isActive) {
      view.findViewById(R.id.iv_info).setVisibility(View.VISIBLE);
    }

    // check for cards connection
    if (serviceHelper != null) {

      // Starts the payment chain ShowCardPayment, then Company_Settings, then GET_CARDS. onResume
      // sends the same request again whenever the screen is not booked.
      serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("CabSnapperPayment"), preferenceHelper.getUserToken()), "ShowCardPayment", true);
    }

    return view;
  }

  private void populateView() {

    // Resets the list and sets cash as the booking method until the payment settings arrive.
    payments = new ArrayList<>();
    tv_pick.setText(pickAddress);
    tv_dest.setText(dropAddress);
    if (car != null) {
      tv_name.setText(car.getName());
      if(car.getJourneyCost() != null){

        tv_price.setText("£ ".concat(car.getJourneyCost() + ""));
      }
      // Shows a range that ends at the seat count. For example, 4 seats gives "3-4 Persons".
      tv_seating.setText((car.getNumberOfSeats() - 1) + "-" + car.getNumberOfSeats() + " Persons");
      imageLoader.displayImage(car.getActiveImage3(), iv_car);
    }

    // Via stops are read from MainActivity's shared list, and the label appears only when that
    // list has at least one stop.
    if (MainActivity.getVia().size() > 0) {
      iv_vias.setVisibility(View.VISIBLE);
      tv_vias.setVisibility(View.VISIBLE);
      tv_vias.setText(MainActivity.getVia().size() + " in-ride stop(s)");
    }
    tv_vias.setOnClickListener(v1 -> showViaAddedDialog());
    sv_payments.setOnClickListener(v1 -> showPaymentsDialog());
    et_promo.setOnClickListener(v1 -> showPromoDialog());
    v.findViewById(R.id.promo_result).setOnClickListener(v1 -> showPromoDialog());
    btn_book_now.setOnClickListener(v1 -> bookRide());
    bookingCard = new CardListResponse(0,
        "Cash",
        "Cash", 0, "", "", "", "");


    if (isFuture) {
      btn_book_now.setText("Schedule Ride");
      tv_date_time.setText(displayDateTime);
      v.findViewById(R.id.tv_date_time).setVisibility(View.VISIBLE);
      v.findViewById(R.id.iv_calender).setVisibility(View.VISIBLE);

    }

  }

  /**
   * Read-only view of the via stops: adding is hidden and deleting is switched off. The adapter
   * gets no list here, so what it shows depends on ViaAdapter itself.
   */
  private void showViaAddedDialog() {

    final Dialog dia = new Dialog(requireContext());
    dia.setContentView(R.layout.dialog_via_overview);
    dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dia.findViewById(R.id.iv_close).setOnClickListener(v -> dia.dismiss());
    dia.findViewById(R.id.btn_add_via).setVisibility(View.INVISIBLE);
    RecyclerView rv = dia.findViewById(R.id.rv_via);
    rv.setLayoutManager(new LinearLayoutManager(requireContext()));
    ViaAdapter adapter = new ViaAdapter();
    adapter.setDeletable(false);
    rv.setAdapter(adapter);
    dia.show();
  }

  /**
   * Set only by the cash-only setting, and never cleared afterwards.
   */
  private boolean paymentDisabled = false;
  private boolean cardsOnly = false;
  private void showPaymentsDialog() {

    // The cash-only check comes first. The empty-list check then stops the dialog from opening
    // while the card request is still running.
    if(paymentDisabled){

      UIHelper.showLongToastInCenter(requireContext(), getString(R.string.app_name)+" is accepting cash payments only");
      return;

    }

    if (payments == null || payments.size() <= 0) {
      UIHelper.showLongToastInCenter(requireContext(), "Fetching payment details, please wait");
      return;
    }

    Dialog dia = new Dialog(requireContext());
    dia.setContentView(R.layout.dialog_payment_selection);
    dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dia.findViewById(R.id.iv_close).setOnClickListener(v -> dia.dismiss());
    if(paymentDisabled)
      dia.findViewById(R.id.btn_add_payment).setVisibility(View.GONE);
    // Adding a payment method opens a chooser that starts a separate activity. onResume reloads
    // the payments when the user comes back.
    dia.findViewById(R.id.btn_add_payment).setOnClickListener(v -> {
      dia.dismiss();
      showSelectMethodAlert();
    });
    dia.setCanceledOnTouchOutside(true);
    RecyclerView rv = dia.findViewById(R.id.rv_via);
    rv.setLayoutManager(new LinearLayoutManager(requireContext()));
    PaymentAdapter adapter = new PaymentAdapter(payments);
    // The chosen entry becomes bookingCard directly, and bookRide later reads only its id, last
    // four digits and type. For cash and personal entries getCardLast4Digits holds a label, so it
    // is shown without the mask.
    adapter.setListener(cardItem -> {
      dia.dismiss();
      bookingCard = cardItem;

      if (cardItem.getCardType().equalsIgnoreCase("cash") || cardItem.getCardType().equalsIgnoreCase("personal")) {

        Toast.makeText(requireContext(), "Selected " + cardItem.getCardType() + " as payment method", Toast.LENGTH_LONG).show();
        sv_payments.setText(cardItem.getCardLast4Digits());
      } else {
        Toast.makeText(requireContext(), "Selected " + cardItem.getCardType() + " **** " + cardItem.getCardLast4Digits() + " as payment method", Toast.LENGTH_LONG).show();
        sv_payments.setText(" **** " + cardItem.getCardLast4Digits());
      }


      switch (cardItem.getCardType().toLowerCase()) {

        case "visa":
        case "uke":
        case "delta":

          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visa, 0, R.drawable.ic_drop, 0);
          break;

        case "mastercard":
        case "mc":
        case "mcdebit":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mastercard, 0, R.drawable.ic_drop, 0);
          break;

        case "american express":
        case "amex":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amex, 0, R.drawable.ic_drop, 0);
          break;
        case "personal":
        case "cash":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, R.drawable.ic_drop, 0);
          break;

        case "dc":
        case "discover":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_discover_seeklogo_com, 0, R.drawable.ic_drop, 0);
          break;

        case "jcb":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jcb, 0, R.drawable.ic_drop, 0);
          break;

        case "maestro":
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_maestro, 0, R.drawable.ic_drop, 0);
          break;
        default:
          sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment, 0, R.drawable.ic_drop, 0);
          break;
      }

    });
    rv.setAdapter(adapter);
    dia.show();
  }

  /**
   * Kept as a field because the VALIDATE_PROMO success branch dismisses it after a delay.
   */
  Dialog promoDialog;

  private void showPromoDialog() {
    // Each call builds a new dialog and points the shared promo fields at that dialog's views.
    promoDialog = new Dialog(requireContext());
    promoDialog.setContentView(R.layout.fragment_add_promo);
    promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    promoDialog.show();

    // This local field hides the et_promo field, which is the promo entry on the main screen. Text
    // is read from the dialog's own input.
    EditText et_promo = promoDialog.findViewById(R.id.et_promo);
    et_promo.requestFocus();
    et_promo.setOnEditorActionListener((v, actionId, event) -> {
      // Only key presses that arrive with a KeyEvent are consumed here. Done from the soft
      // keyboard usually arrives without one and falls to default handling, so the confirm button
      // is the usual route.
      if (event != null) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          validatePromo(et_promo.getText().toString());
        }
        promoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;
      }
      return false;
    });
    et_promo.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing clears the previous verdict, so a result never sits next to a code it does not
        // describe.
        iv_status.setVisibility(View.GONE);
        tv_promo_result.setText("");
      }

      @Override
      public void afterTextChanged(Editable s) {
        dialog_promo_confirm.setEnabled(true);
      }

    });
    // These assignments happen after the listeners are registered. That works because the
    // listeners read the fields only when they fire.
    tv_promo_result = promoDialog.findViewById(R.id.tv_promo_result);
    iv_status = promoDialog.findViewById(R.id.iv_status);
    dialog_promo_confirm = promoDialog.findViewById(R.id.btn_confirm);
    promoDialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
      promoDialog.dismiss();
      promoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    });
    dialog_promo_confirm.setOnClickListener(v -> {
      // An empty code is stopped here before validatePromo runs.
      if (et_promo.getText().toString().isEmpty()) {
        tv_promo_result.setText("Enter promo code first");
        tv_promo_result.setVisibility(View.VISIBLE);
        tv_promo_result.setTextColor(getContext().getResources().getColor(R.color.red));
        return;
      }
      validatePromo(et_promo.getText().toString());
      promoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    });
    promoDialog.setOnCancelListener(v -> promoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN));
    promoDialog.setOnDismissListener(v -> promoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN));
  }

  /**
   * The code is stored only when the server accepts it. Only codes of at least 3 characters after
   * trimming are sent, and the confirm button stays disabled until VALIDATE_PROMO replies.
   */
  private void validatePromo(String promo) {
    // For example, " AB " trims to 2 characters and is not sent, while "ABC" is sent. In both
    // cases the text below is set, but for a sent code the view was just made invisible, and the
    // reply later overwrites the text and shows it.
    if (promo.trim().length() >= 3) {
      tv_promo_result.setVisibility(View.INVISIBLE);
      serviceHelper.enqueueCall(webService.validatePromoCode(new ValidatePromoBody(promo), preferenceHelper.getUserToken())
          , "VALIDATE_PROMO", true);
      dialog_promo_confirm.setEnabled(false);
    }

    if (promo.trim().isEmpty()) {
      tv_promo_result.setText("Enter promo code first");
      tv_promo_result.setTextColor(getContext().getResources().getColor(R.color.red));
      return;
    } else {
      tv_promo_result.setText("Enter valid  promo code");
      tv_promo_result.setTextColor(getContext().getResources().getColor(R.color.red));
    }
  }


  private void bookRide(){

    // Falls back to cash if no payment method was ever set.
    if(bookingCard == null){
      bookingCard = new CardListResponse(0,
          "Cash",
          "Cash", 0,
          "", "", "", "");
    }

    String pMethod = "";
    int accountUserId = 0;
    long accountCustomerId = 0L;
    // The id picks the method: a positive id is a saved card, 0 is cash and a negative id (-1) is
    // the company account. Only the account case reads the stored account user and customer ids.
    if(bookingCard.getId() > 0){
      pMethod = "Credit Card";
    }else if(bookingCard.getId() == 0){
      pMethod = "Cash";
    }else{
      pMethod = "Account";
      accountUserId = preferenceHelper.getIntegerPrefrence("kPaymentAccount_UserId");
      accountCustomerId = preferenceHelper.getLongPrefrence("kPaymentAccount_CustomerId");
    }



    // Remembers the chosen method's display values for later screens.
    preferenceHelper.setStringPrefrence("card_number", bookingCard.getCardLast4Digits());
    preferenceHelper.setStringPrefrence("card_type", bookingCard.getCardType());

    // The two requests differ only in the date field, which is futureDateTime for a scheduled ride
    // and empty for an immediate one. Both send the promo fields and discounts, the via stops from
    // MainActivity and the tariff details of car.
    if(isFuture){
      job =new JobBookingRequest(
          preferenceHelper.getUser().getContent().get(1).getUser().getUserName(),
          preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(),
          preferenceHelper.getUser().getContent().get(1).getUser().getEmailAddress(),
          tv_pick.getText().toString(),
          tv_dest.getText().toString(),
          car.getDistance()+"",
          car.getCost(),
          car.getID(),
          pick.latitude+"",
          pick.longitude+"",
          dest.latitude+"",
          dest.longitude+"",
          futureDateTime,
          pMethod,
          bookingCard.getId(),
          et_notes.getText().toString(),
          accountUserId,
          accountCustomerId,
          promoCode,
          trackingId,
          clientId,
          car.getJourneyCost(),
          discount_fixed,
          discount_rate,
          MainActivity.convertViaforBook(),
          car.isPriceZone(),
          car.getTariffType(),
          car.getTariffTypeId(),
          car.getFarecolor(),
          car.getFairType(),
          car.getPricingInfo());

    }else{
      job =new JobBookingRequest(
          preferenceHelper.getUser().getContent().get(1).getUser().getUserName(),
          preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(),
          preferenceHelper.getUser().getContent().get(1).getUser().getEmailAddress(),
          tv_pick.getText().toString(),
          tv_dest.getText().toString(),
          car.getDistance()+"",

          car.getCost()
          ,car.getID(),
          pick.latitude+"",
          pick.longitude+"",
          dest.latitude+"",
          dest.longitude+"",
          "",
          pMethod,
          bookingCard.getId(),
          et_notes.getText().toString(),
          accountUserId,
          accountCustomerId,
          promoCode,
          trackingId,
          clientId,
          car.getJourneyCost(),
          discount_fixed,
          discount_rate,
          MainActivity.convertViaforBook(),
          car.isPriceZone(),
          car.getTariffType(),
          car.getTariffTypeId(),
          car.getFarecolor(),
          car.getFairType(),
          car.getPricingInfo());
    }

    // BookingInit is raised after the call is queued, and either CAB_JOB_BOOK branch clears it
    // again.
    serviceHelper.enqueueCall(webService.jobBook(job, preferenceHelper.getUserToken()) , "CAB_JOB_BOOK", true);

    preferenceHelper.setBooleanPrefrence("BookingInit", true);

  }

  private void bindView(View v) {
    tv_pick = v.findViewById(R.id.tv_pick);
    tv_dest = v.findViewById(R.id.tv_destination);
    tv_name = v.findViewById(R.id.tv_car_name);
    tv_vias = v.findViewById(R.id.tv_vias);
    iv_vias = v.findViewById(R.id.iv_vias);
    tv_price = v.findViewById(R.id.tv_price);
    tv_date_time = v.findViewById(R.id.tv_date_time);
    tv_seating = v.findViewById(R.id.tv_person);
    iv_car = v.findViewById(R.id.iv_car);
    et_promo = v.findViewById(R.id.et_promo);
    sv_payments = v.findViewById(R.id.sv_payments);
    btn_book_now = v.findViewById(R.id.btn_confirm_book);
    et_notes = v.findViewById(R.id.et_notes);
    cv_notes = v.findViewById(R.id.cc_notes);
    tv_queue_number = v.findViewById(R.id.tv_queue_number);
    tv_price_discount = v.findViewById(R.id.tv_price_discount);
    // The queue panel shows for 10000 ms (10 seconds) and then hides itself, unless ignore or
    // cancel hides it sooner.
    v.findViewById(R.id.iv_info).setOnClickListener(v2 -> {
      v.findViewById(R.id.container_queue).setVisibility(View.VISIBLE);

      new Handler().postDelayed(() -> v.findViewById(R.id.container_queue).setVisibility(View.GONE), 10000);
    });
    v.findViewById(R.id.ignore_queue).setOnClickListener(v2 ->
        v.findViewById(R.id.container_queue).setVisibility(View.GONE)
    );
    v.findViewById(R.id.cancel_queue).setOnClickListener(v2 -> {
      cancelRide();
    });
  }

  /**
   * Used when cards are allowed: the company account is the default when one is stored, otherwise
   * cash. GET_CARDS may replace this with a matching saved card.
   */
  private void setDefaultPayment() {
    if (preferenceHelper.getBooleanPrefrence("kPaymentAccount_isAdded")) {
      bookingCard = new CardListResponse(-1,
          preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"),
          "Account", 0,
          "", "", "", "");

      sv_payments.setText(preferenceHelper.getStringPrefrence("kPaymentAccount_CustomerName"));
      sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment, 0, R.drawable.ic_drop, 0);
    } else {
      bookingCard = new CardListResponse(0, "Cash", "Cash", 0, "", "", "", "");
      sv_payments.setText("Cash");
      sv_payments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, R.drawable.ic_drop, 0);
    }
  }

  /**
   * Returns true when the card is no longer usable. Calendar.MONTH is zero-based, hence the +1. A
   * card is valid through its expiry month: in June (MONTH 5, so 6), month 5 of this year returns
   * true and month 6 returns false.
   */
  private boolean checkExpired(int month, int year) {
    if (year < Calendar.getInstance().get(Calendar.YEAR))
      return true;
    else if (year == Calendar.getInstance().get(Calendar.YEAR))
      return (month < (Calendar.getInstance().get(Calendar.MONTH) + 1));
    else
      return false;
  }

  /**
   * Recalculates the fare with the current discounts. With via stops it uses the via endpoint,
   * passing the rate before the fixed amount. Otherwise it uses the plain endpoint, passing the
   * fixed amount first plus the promo identifiers. Both replies use the CALCULATE_CAR_FARE tag.
   */
  private void getDiscountedFare() {

    if (MainActivity.getVia().size() > 0) {
      serviceHelper.enqueueCall(webService.calculateViaFare(
          new ViaFareRequest(preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(),
              pick.latitude + "",
              pick.longitude + "",
              "",
              dest.latitude + "",
              dest.longitude + "",
              "",
              discount_rate,
              discount_fixed,
              MainActivity.convertViaforFare())
          , preferenceHelper.getUserToken()), "CALCULATE_CAR_FARE", true);
    } else {
      serviceHelper.enqueueCall(webService.calculateFare(
          new CarFareWithTypesRequest(preferenceHelper
              .getUser()
              .getContent()
              .get(1)
              .getUser()
              .getTelephoneNo(),
              pick.latitude + "",
              pick.longitude + "",
              "",
              dest.latitude + "",
              dest.longitude + "",
              "",
              discount_fixed,
              discount_rate,
                          promoCode,
                          trackingId,
                          clientId)
          , preferenceHelper.getUserToken()), "CALCULATE_CAR_FARE", true);
    }

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Re-applies the booked lock. disableInput touches the views, so this needs views that were
    // already bound.
    if (isBooked)
      disableInput();
  }

  @Override
  public void onResume() {
    super.onResume();
    // While not booked, the payment chain runs again each time the screen resumes, which brings in
    // methods added from AddCreditCard or AddCompanyAccount.
    if (isBooked)
      disableInput();
    else
    // check for cards connection
      if (serviceHelper != null) {
        serviceHelper.enqueueCall(webService.GetCompanySettings(new SettingsRequestBody("CabSnapperPayment"), preferenceHelper.getUserToken()), "ShowCardPayment", true);


      }
  }

  private void startWaitTimer() {
    // A one-shot check posted 2 * 60 * 1000 = 120000 ms, that is two minutes, after an immediate
    // booking. If the view is gone by then, nothing is sent. The runnable is kept in serviceRun.
    jobAlive.postDelayed(serviceRun = () -> {

      if (serviceHelper != null && isActive)
        serviceHelper.enqueueCall(webService.getJobsInQueue(preferenceHelper.getUserToken()), "JOBS_IN_QUEUE", false);

    }, 2 * 60 * 1000);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing isActive stops a pending queue check from sending its request.
    isActive = false;


    if (_dialog != null && _dialog.isShowing()) {
      _dialog.dismiss();
    }
  }

  @Override
  public void onDetach() {

    super.onDetach();
    isActive = false;

    // Same teardown as onDestroyView, for a fragment detached without its view being destroyed
    // first.
    if (_dialog != null && _dialog.isShowing()) {
      _dialog.dismiss();
    }
  }

  /**
   * Offers the two ways to add a payment method, each opening its own activity and then closing
   * this dialog.
   */
  private void showSelectMethodAlert() {
    Dialog d = new Dialog(requireContext());
    d.setContentView(R.layout.add_payment_dialog);
    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    d.findViewById(R.id.rl_cc).setOnClickListener(v -> {
      startActivity(new Intent(requireContext(), AddCreditCard.class));
      d.dismiss();
    });
    d.findViewById(R.id.iv_close).setOnClickListener(v -> {
      d.dismiss();
    });
    d.findViewById(R.id.rl_account).setOnClickListener(v -> {
      startActivity(new Intent(requireContext(), AddCompanyAccount.class));
      d.dismiss();
    });

    d.show();
  }

  /**
   * Asks for confirmation using the logout dialog layout with its own texts. It then sends
   * CAB_JOB_CANCEL for jobNumber, which is set only by a successful immediate booking.
   */
  private void cancelRide() {
    Dialog d = new Dialog(requireContext());
    d.setContentView(R.layout.logout_dialog);

    TextView tv_text = d.findViewById(R.id.tv_text);
    TextView tv_accept = d.findViewById(R.id.tv_accept);
    TextView tv_reject = d.findViewById(R.id.tv_reject);

    Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    tv_text.setText("Are you sure to cancel ride?");
    tv_accept.setText("Yes, Cancel ride");
    tv_reject.setText("No");

    tv_accept.setOnClickListener(v -> {
      d.dismiss();
      serviceHelper.enqueueCall(webService.cancelJob(new JobCancelRequest(jobNumber), preferenceHelper.getUserToken()), "CAB_JOB_CANCEL", true);
    });
    tv_reject.setOnClickListener(v -> {
      d.dismiss();
    });

    d.show();
  }

  /**
   * Implemented by the host to take over after an immediate booking, with the job number and the
   * request that was sent.
   */
  public interface OnJobBook {
    void onJobBooked(String jobNumber, JobBookingRequest requestModel);
  }
}
