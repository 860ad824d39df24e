/*
 * Lists saved payment methods in a ListView, outlines the one whose id is stored under the card_id
 * preference, and flags cards past their expiry. Tapping a row that is not expired stores its id,
 * type and last digits as the chosen payment method and calls the CardSelecetd listener. Tapping
 * an expired row shows a red snackbar instead. Removal goes through a confirmation dialog and then
 * either clears the locally stored payment-account preferences or sends a remove call through
 * ServiceHelper. In the second case the row is taken out at once and put back from the failure
 * callback. When the chosen card is removed or found expired, setCashPayment switches the stored
 * choice to cash.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CardListResponse;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class CardsListAdapter extends BaseAdapter {
    /**
     * Outline of the row last drawn or tapped as selected. The next tap resets it to the plain
     * outline so that only one row looks selected, and it may hold a view from an earlier getView
     * call.
     */
    private RelativeLayout previousView;
    private ArrayList<CardListResponse> arrayList;
    private final LayoutInflater inflater;
    /**
     * Set from the parent in every getView call. confirmDelete and checkExpired use it for the
     * dialog and the colours, so they depend on getView having run first.
     */
    private Context c;
    public WebService webService;
    public BasePreferenceHelper preferenceHelper;
    public ServiceHelper serviceHelper;
    // The card whose removal is in flight and its row, put back if the service call fails.
    private CardListResponse removedCard;
    private int removedAt;

    public CardsListAdapter(Activity activity, ArrayList<CardListResponse> arrayList) {
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(activity);
        preferenceHelper = new BasePreferenceHelper(activity);
        // Both fields are null in a new object, so every constructor call creates a web service
        // and a service helper.
        if (webService==null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(activity, "https://payments.example/api/");
        }
        if (serviceHelper==null) {
            // Success needs no action because the row was already removed. Failure re-inserts
            // removedCard at removedAt and redraws, and neither callback checks the tag.
            WebServiceResponseListener webServiceResponseListener = new WebServiceResponseListener() {
                @Override
                public void ResponseSuccess(Object result, String Tag) {
                }

                @Override
                public void ResponseFailure(Object result, String Tag) {
                    arrayList.add(removedAt, removedCard);
                    notifyDataSetChanged();
                }
            };
            serviceHelper = new ServiceHelper(activity, webServiceResponseListener);
        }
    }

    /**
     * Only redraws the list, so each row re-reads the card_id preference and its card's expiry.
     */
    public void setCash() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so an id changes when an earlier row is removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so backgrounds and
        // listeners never carry over from another position.
        View view = inflater.inflate(R.layout.old_card_entry, null);
        c = parent.getContext();
        TextView title = view.findViewById(R.id.tvTitle);
        RelativeLayout selected = view.findViewById(R.id.imgTick);
        ImageView ivCard = view.findViewById(R.id.ivCard);
        ImageView btnRemove = view.findViewById(R.id.btnRemove);
        // The title starts as a masked number ending in the last four digits. The personal and
        // default branches may overwrite it.
        title.setText("**** **** **** "+arrayList.get(position).getCardLast4Digits());
        String cardType = arrayList.get(position).getCardType().toLowerCase(Locale.ROOT);
        // Read for every row and compared with each card's id to decide which row gets the
        // selected outline.
        int cardId = preferenceHelper.getIntegerPrefrence("card_id");
        Log.e("Saved Card",cardId+"?");
        // The lower-cased type picks the icon, so "Visa" and "VISA" both reach the visa case. Each
        // named brand also runs checkExpired. The personal type is shown as cash, with no remove
        // button and no expiry, and its title is the raw last-digits field.
        switch (cardType) {
            case "personal":
                String cash = arrayList.get(position).getCardLast4Digits();
                ivCard.setImageResource(R.drawable.ic_cash);
                view.findViewById(R.id.btnRemove).setVisibility(View.GONE);
                view.findViewById(R.id.tvExpired).setVisibility(View.GONE);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
                title.setText(cash);
            break;

            case "maestro": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.ic_maestro);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            case "uke":
            case "visa":
            case "delta": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.ic_visa);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            case "american express":
            case "amex": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.ic_amex);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            case "discover":
            case "dc": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.ic_discover_seeklogo_com);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            case "mastercard":
            case "mcdebit":
            case "mc": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.ic_mastercard);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            case "jcb": {
                checkExpired(position, view);
                ivCard.setImageResource(R.drawable.jcb);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
            }break;

            // Unknown types get a generic card icon. The expiry label and the masked title appear
            // only when an expiry year exists, and otherwise the title is the raw last-digits
            // field.
            default: {
                view.findViewById(R.id.tvExpired).setVisibility(View.GONE);
                if (arrayList.get(position).getId() == cardId) {
                    selected.setBackgroundResource(R.drawable.card_outline_main);
                    previousView = selected;
                }
                title.setText(arrayList.get(position).getCardLast4Digits());
                if (arrayList.get(position).getExpiryYear() != null && !arrayList.get(position).getExpiryYear().isEmpty()) {
                    checkExpired(position, view);
                    view.findViewById(R.id.tvExpired).setVisibility(View.VISIBLE);
                    title.setText("**** **** **** "+arrayList.get(position).getCardLast4Digits());
                }
                ivCard.setImageResource(R.drawable.ic_credit_card);
            }
        }

        // The title, the icon and the whole row all select the card, and each lambda captures this
        // row's position and outline view.
        title.setOnClickListener(v -> setPaymentMethod(position, selected));
        ivCard.setOnClickListener(v -> setPaymentMethod(position, selected));
        view.setOnClickListener(v -> setPaymentMethod(position, selected));
        // The card is read from the list when the button is tapped, not when the row is drawn.
        btnRemove.setOnClickListener(v -> confirmDelete(arrayList.get(position)));
        return view;
    }

    /**
     * Reuses the logout dialog layout with its message and button labels replaced. Accepting
     * deletes the card and closes the dialog, and rejecting only closes it.
     */
    private void confirmDelete(CardListResponse cardListResponse) {
        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.logout_dialog);
        TextView text = dialog.findViewById(R.id.tv_text);
        text.setText("Are you sure you want to delete "+ cardListResponse.getCardType() + " **** "+cardListResponse.getCardLast4Digits() + " ?");
        // A transparent window background replaces the default dialog frame so that only the
        // layout's own background shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.tv_accept).setOnClickListener(view -> {
            deleteCard(cardListResponse);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> dialog.dismiss());
        TextView accept = dialog.findViewById(R.id.tv_accept);
        accept.setText("Yes, delete card");
        TextView reject = dialog.findViewById(R.id.tv_reject);
        reject.setText("No, cancel");
        dialog.show();
    }

    private void deleteCard(CardListResponse cardListResponse) {
        // Clears the current selection back to cash before deleting, if the removed card is the one
        // chosen.
        if (preferenceHelper.getIntegerPrefrence("card_id") == cardListResponse.getId())
            setCashPayment();
        // Id -1 marks a locally stored payment account. Deleting it resets all of its saved
        // preferences and removes its row, and makes no service call.
        if (cardListResponse.getId()==-1){
            arrayList.remove(cardListResponse);
            preferenceHelper.setBooleanPrefrence("kPaymentAccount_isAdded", false);
            preferenceHelper.setIntegerPrefrence("kPaymentAccount_UserId", 0);
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserName","");
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserEmail", "");
            preferenceHelper.setStringPrefrence("kPaymentAccount_UserPhone", "");
            preferenceHelper.setLongPrefrence("kPaymentAccount_CustomerId",0L);
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerName","");
            preferenceHelper.setStringPrefrence("kPaymentAccount_CustomerPhone", "");
        }else {
            if (serviceHelper!=null) {
                // A card with a non-null, non-zero Stripe customer id goes to RemoveCard, and any
                // other card goes to RemovePGCard. Both calls send the card id and the phone
                // number from the second content entry of the stored user, with everything but
                // digits removed, so +1 (555) 010-0000 becomes 15550100000.
                if (cardListResponse.getStripeCustomerId()!=null && cardListResponse.getStripeCustomerId()!=0) {
                    serviceHelper.enqueueCall(webService.RemoveCard(cardListResponse.getId(), preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "REMOVE_CARDS", true);
                } else {
                    serviceHelper.enqueueCall(webService.RemovePGCard(cardListResponse.getId(), preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo().replaceAll("[^0-9]", "")), "REMOVE_CARDS", true);
                }
                // The item is removed without waiting for the service reply, and only when a
                // service helper exists. A failed reply puts it back.
                removedCard = cardListResponse;
                // The index is taken before removal, so re-inserting at it on failure puts the
                // card back in its old place. indexOf matches with equals.
                removedAt = arrayList.indexOf(cardListResponse);
                arrayList.remove(cardListResponse);
            }
        }
        // Redraws in every branch, including when there is no service helper and nothing was
        // removed.
        notifyDataSetChanged();
    }

    /**
     * Marks a card expired when its year is earlier than now, or when it is the same year and its
     * month is before the current month. A card ending this month is still valid. Nothing happens
     * if either field is null or empty.
     */
    private void checkExpired(int position, View view) {
        CardListResponse cardListResponse = arrayList.get(position);
        TextView expired = view.findViewById(R.id.tvExpired);
        TextView hint = view.findViewById(R.id.hint_expired);
        RelativeLayout select = view.findViewById(R.id.imgTick);
        if (arrayList.get(position).getExpiryMonth()!=null && !arrayList.get(position).getExpiryMonth().isEmpty()
                && arrayList.get(position).getExpiryYear()!=null && !arrayList.get(position).getExpiryYear().isEmpty()) {
            // A month or year that is not numeric makes parseInt throw.
            int year = Integer.parseInt(arrayList.get(position).getExpiryYear());
            int month = Integer.parseInt(arrayList.get(position).getExpiryMonth());
            // A two-digit year is read as 20xx, so 27 becomes 2027. Years of any other length are
            // used as given.
            if (cardListResponse.getExpiryYear().length()==2) {
                year = year+2000;
            }
            Log.e("This month",String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1));
            // An expired card is flagged on its model and given the plain outline. If it is the
            // stored choice, the choice falls back to cash, which redraws the list again. This
            // flag is only ever set to true here and is never cleared.
            if (year<Calendar.getInstance().get(Calendar.YEAR)) {
                expired.setVisibility(View.VISIBLE);
                hint.setText("EXPIRED");
                expired.setText(cardListResponse.getExpiryMonth()+"/"+cardListResponse.getExpiryYear());
                expired.setTextColor(c.getResources().getColor(R.color.red));
                hint.setTextColor(c.getResources().getColor(R.color.red));
                arrayList.get(position).setExpired(true);
                select.setBackgroundResource(R.drawable.card_outline_hint);
                if (preferenceHelper.getIntegerPrefrence("card_id")==arrayList.get(position).getId()) {
                    setCashPayment();
                }
            } else if (year==Calendar.getInstance().get(Calendar.YEAR)) {
                // Calendar.MONTH counts from 0, hence the +1 to match the card's month, which
                // counts from 1. A card for month 3 checked in month 4 of the same year gives 3 <
                // 4 and is expired, while one checked in month 3 is not.
                if (month<Calendar.getInstance().get(Calendar.MONTH)+1) {
                    view.findViewById(R.id.tvExpired).setVisibility(View.VISIBLE);
                    hint.setText("EXPIRED");
                    expired.setText(cardListResponse.getExpiryMonth()+"/"+cardListResponse.getExpiryYear());
                    hint.setTextColor(c.getResources().getColor(R.color.red));
                    expired.setTextColor(c.getResources().getColor(R.color.red));
                    arrayList.get(position).setExpired(true);
                    select.setBackgroundResource(R.drawable.card_outline_hint);
                    if (preferenceHelper.getIntegerPrefrence("card_id") == arrayList.get(position).getId()) {
                        setCashPayment();
                    }
                } else {
                    // A valid card shows its expiry and the EXPIRY hint in white, and this branch
                    // leaves the visibility of tvExpired unchanged.
                    expired.setText(arrayList.get(position).getExpiryMonth()+"/"+arrayList.get(position).getExpiryYear());
                    hint.setText("EXPIRY");
                    expired.setTextColor(c.getResources().getColor(R.color.white));
                    hint.setTextColor(c.getResources().getColor(R.color.white));
                }
            } else {
                expired.setText(arrayList.get(position).getExpiryMonth() + "/" + arrayList.get(position).getExpiryYear());
                hint.setText("EXPIRY");
                expired.setTextColor(c.getResources().getColor(R.color.white));
                hint.setTextColor(c.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Stores cash as the payment method, with id 0 and "Cash" for both the type and the number,
     * then redraws so that rows re-read the selection.
     */
    private void setCashPayment() {
        preferenceHelper.setIntegerPrefrence("card_id", 0);
        preferenceHelper.setStringPrefrence("card_type", "Cash");
        preferenceHelper.setStringPrefrence("card_number", "Cash");
        notifyDataSetChanged();
    }

    /**
     * An expired card cannot be chosen. Otherwise the previous outline is reset, the card's id,
     * type and last digits become the stored choice, this row is outlined, and the listener is
     * called, so it must be set before a row is tapped.
     */
    private void setPaymentMethod(int position, RelativeLayout selected) {
        if (!arrayList.get(position).isExpired()) {
            if (previousView!=null) {
                previousView.setBackgroundResource(R.drawable.card_outline_hint);
            }
            preferenceHelper.setIntegerPrefrence("card_id", arrayList.get(position).getId());
            preferenceHelper.setStringPrefrence("card_type",arrayList.get(position).getCardType());
            preferenceHelper.setStringPrefrence("card_number",arrayList.get(position).getCardLast4Digits());
            selected.setBackgroundResource(R.drawable.card_outline_main);
            previousView = selected;
            listener.cardSelected();
        } else {
            Snackbar snackbar = Snackbar.make(selected, "You are selecting an expired card, please add a new valid card", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setBackgroundTint(Color.parseColor("#ff0000"));
            snackbar.show();
        }
    }

    public CardSelecetd listener;
    public void setListener(CardSelecetd listener) {
        this.listener = listener;
    }
    /**
     * Called after a card is chosen, with no arguments. At that point the choice is already stored
     * in the card_id, card_type and card_number preferences.
     */
    public interface CardSelecetd {
        void cardSelected();
    }
}
