/*
 * Backs a spinner of payment entries, each with its last four digits and a brand icon. The
 * constructor removes expired cards from the given list in place, starting after its first entry,
 * and the ArrayAdapter holds that same list. getView draws the closed spinner from a lower-cased,
 * trimmed card type, while getDropDownView matches the stored type text exactly and falls back to
 * a different icon. Both reuse convertView when given one and only inflate otherwise.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.models.CardListResponse;

import java.util.ArrayList;
import java.util.Calendar;

public class PaymentsListAdapter extends ArrayAdapter<CardListResponse> {

    ArrayList<CardListResponse> list;

    public PaymentsListAdapter(@NonNull Context context, ArrayList<CardListResponse> list) {
        // Resource id 0 is passed because getView and getDropDownView inflate their own layouts;
        // ArrayAdapter keeps this same list, so the removals below are what getItem and getCount
        // see.
        super(context, 0, list);
        // The first entry is always kept; later expired cards are dropped
        for (int i = 1; i < list.size(); i++) {
            CardListResponse item = list.get(i);
            // Only ids above zero are checked, so 0 and negative ids stay even when their dates
            // are past.
            if (item.getId() > 0 && checkExpired(item)) {
                list.remove(item);
                // Removing shifts later entries down by one, so i steps back to check the entry
                // that moved into slot i; removing index 2 moves the old index 3 to 2.
                i--;
            }
        }
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardListResponse item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_spinner_payment, parent, false);
        }

        TextView type = convertView.findViewById(R.id.tv_cash);
        // A null item shows empty text and, with the empty type, the generic card icon.
        type.setText(item != null ? item.getCardLast4Digits() : "");
        int resId;
        String cardType = item != null ? item.getCardType().trim().toLowerCase() : "";
        switch (cardType){

            case "amex":
            case "americanexpress":
                resId =  R.drawable.ic_amex;
                break;

            case "delta":
            case "uke":
            case "visa":
                resId =  R.drawable.ic_visa;
                break;

            case "mastercard":
            case "mc":
            case "mcdebit":
                resId =R.drawable.ic_mastercard;
                break;

            case "dc":
            case "discover":
                resId =  R.drawable.ic_discover_seeklogo_com;
                break;

            case "jcb":
                resId =  R.drawable.jcb;
                break;

            case "maestro":
                resId =  R.drawable.ic_maestro;
                break;

            case "personal":
            case "cash":
                resId = R.drawable.ic_cash;
                break;

            default:
                resId = R.drawable.ic_credit_card;
        }
        ImageView pay = convertView.findViewById(R.id.iv_pay);
        pay.setImageResource(resId);
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CardListResponse item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_spinner_dropped_payment, parent, false);
        }

        TextView type = convertView.findViewById(R.id.tv_cash);
        type.setText(item != null ? item.getCardLast4Digits() : "");
        int resId;
        // Matched as stored, with no trimming or case folding, so only these exact spellings get a
        // brand icon here; anything else gets ic_other_payments.
        switch (item != null ? item.getCardType() : ""){
            case "MasterCard":
                resId =  R.drawable.ic_mastercard;
                break;
            case "American Express":
                resId =  R.drawable.ic_amex;
                break;
            case "Visa":
                resId =  R.drawable.ic_visa;
                break;
            case "Personal":
            case "Cash":
                resId = R.drawable.ic_cash;
                break;
            default:
                resId = R.drawable.ic_other_payments;
        }
        ImageView pay = convertView.findViewById(R.id.iv_pay);
        pay.setImageResource(resId);
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * The year is compared as parsed with the four-digit calendar year, and a card stays valid
     * through its expiry month; non-numeric fields throw NumberFormatException out of the
     * constructor.
     */
    private boolean checkExpired(CardListResponse item) {
        int iYear = Integer.parseInt(item.getExpiryYear());
        int iMonth = Integer.parseInt(item.getExpiryMonth());

        if (iYear < Calendar.getInstance().get(Calendar.YEAR)) {
            return true;
        } else if (iYear == Calendar.getInstance().get(Calendar.YEAR)) {
            return iMonth < Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        return false;
    }

}
