/*
 * Shows saved payment cards in a RecyclerView, each row with a brand icon and masked last four
 * digits, and keeps one card marked as selected. The constructor drops expired cards from the
 * caller's list in place before any row is shown. The selection lives in BasePreferenceHelper
 * under "card_id", "card_type" and "card_number": each bind compares the row's id with the stored
 * "card_id" to pick the highlighted or plain look. A tap goes through setPaymentMethod, which
 * stores the card, tells PayListener and rebinds every row. mContext and preferenceHelper are set
 * in onCreateViewHolder, so binding depends on RecyclerView creating a holder first.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.CardListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Holder last drawn or tapped as the selected row; setPaymentMethod resets its outline before
     * outlining the new one.
     */
    MyViewHolder previousView;
    public PayListener mListener;
    /**
     * Same list object the constructor received, so the expired cards it removes are gone from the
     * caller's list as well.
     */
    ArrayList<CardListResponse> listCardData;

    /**
     * Created in onCreateViewHolder and replaced by a new helper for each holder created; null
     * until the first holder exists.
     */
    private BasePreferenceHelper preferenceHelper;

    public PaymentAdapter(ArrayList<CardListResponse> dataList) {
        listCardData = dataList;
        // Drop expired saved cards; ids 0 and -1 are kept regardless
        Iterator<CardListResponse> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            CardListResponse item = iterator.next();
            // The id test comes first and short-circuits, so for ids 0 and -1 the expiry fields
            // are never parsed.
            if (item.getId() != 0 && item.getId() != -1 && checkExpired(item)) {
                iterator.remove();
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_slim, parent, false);
        mContext = parent.getContext();
        preferenceHelper = new BasePreferenceHelper(mContext);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CardListResponse item = listCardData.get(position);
        // Read on every bind, so once a tap writes a new "card_id", the following
        // notifyDataSetChanged redraws each row against it.
        int id = preferenceHelper.getIntegerPrefrence("card_id");

        // Set on every bind, so a recycled holder's listener is replaced and always captures the
        // item it now shows.
        holder.itemView.setOnClickListener(view -> {
            setPaymentMethod(item, holder);
        });
        Log.e("Card Data", item.getId() + "/" + item.getCardLast4Digits());
        holder.tvCardNum.setText(item.getCardLast4Digits());
        // Trimmed and lower-cased with Locale.ROOT, so " VISA" matches "visa" whatever the device
        // language.
        switch (item.getCardType().trim().toLowerCase(Locale.ROOT)) {
            case "uke":
            case "visa":
            case "delta":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.ic_visa);
                break;

            case "mc":
            case "mastercard":
            case "mcdebit":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.ic_mastercard);
                break;

            case "americanexpress":
            case "amex":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.ic_amex);
                break;

            case "jcb":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.jcb);
                break;

            case "dc":
            case "discover":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.ic_discover_seeklogo_com);
                break;

            case "maestro":
                holder.tvCardNum.setText("**** " + item.getCardLast4Digits());
                holder.ivCard.setBackgroundResource(R.drawable.ic_maestro);
                break;

            // Cash rows show fixed text in place of card digits, since there is no card number to
            // mask.
            case "personal":
            case "cash":
                holder.ivCard.setBackgroundResource(R.drawable.ic_cash);
                holder.tvCardNum.setText("Pay with Cash");
                break;

            // Unknown types get a generic icon and the digits without the "**** " prefix.
            default:
                holder.ivCard.setBackgroundResource(R.drawable.ic_credit_card);
                holder.tvCardNum.setText("" + item.getCardLast4Digits());

                break;
        }

        // previousView is recorded so that the next tap can reset this row's outline. A recycled
        // holder may still show another row's selection, so other rows get the layout's look back.
        if (item.getId() == id) {
            holder.rvCard.setBackgroundResource(R.drawable.button_outline_pink);
            previousView = holder;
            holder.ivSelected.setImageResource(R.drawable.ic_tick_circle);
            holder.rvCard.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.tint_color));
            holder.tvCardNum.setTextColor(mContext.getResources().getColor(R.color.whiteColor));
        } else {
            holder.rvCard.setBackgroundResource(R.drawable.card_outline_hint);
            holder.ivSelected.setImageDrawable(null);
            // The tint must be cleared here, otherwise a recycled holder would keep the pink tint
            // of a row that was selected before.
            holder.rvCard.setBackgroundTintList(null);
            holder.tvCardNum.setTextColor(mContext.getResources().getColor(R.color.font_1));
        }
    }

    /**
     * The old outline is reset before the new one is drawn, so tapping the selected row again
     * leaves it highlighted; the rows are then rebound, which draws the tick, tint and text color
     * of the new choice and clears them elsewhere. setListener must have been called before any
     * tap.
     */
    private void setPaymentMethod(CardListResponse card, MyViewHolder holder) {

        if (previousView != null) {
            previousView.rvCard.setBackgroundResource(R.drawable.card_outline_hint);
        }

        // These keys are what onBindViewHolder reads back on the rebind below; "card_type" and
        // "card_number" are only written here.
        preferenceHelper.setIntegerPrefrence("card_id", card.getId());
        preferenceHelper.setStringPrefrence("card_type", card.getCardType());
        preferenceHelper.setStringPrefrence("card_number", card.getCardLast4Digits());
        holder.rvCard.setBackgroundResource(R.drawable.button_outline_pink);
        // The listener is called after the preferences are stored, so it can read the new
        // selection from them.
        mListener.CardSelected(card);
        previousView = holder;
        notifyDataSetChanged();


    }

    public void setListener(PayListener listener) {
        mListener = listener;
    }

    /**
     * A two-digit year gets a "20" prefix, so "27" becomes 2027. Calendar.MONTH is zero-based,
     * hence the +1. A card is valid through its expiry month: month 3 checked in March is not
     * expired. Non-numeric fields throw NumberFormatException from the constructor.
     */
    private boolean checkExpired(CardListResponse item) {
        String year = item.getExpiryYear();
        int iYear = Integer.parseInt(item.getExpiryYear().length() == 2 ? "20" + item.getExpiryYear() : year);
        int iMonth = Integer.parseInt(item.getExpiryMonth());
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        Log.e("This month", String.valueOf(currentMonth + 1));
        // Worked case: expiry month 3 of the current year checked in month 4 gives 3 < 4, so the
        // card is expired; any later year returns false at the end.
        if (iYear < Calendar.getInstance().get(Calendar.YEAR)) {
            return true;
        } else if (iYear == Calendar.getInstance().get(Calendar.YEAR)) {
            return iMonth < Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return listCardData.size();
    }

    /**
     * Looks up the row's child views once per inflated layout so binds reuse them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rvCard;
        ImageView ivCard, ivSelected;
        TextView tvCardNum;

        MyViewHolder(View itemView) {
            super(itemView);
            rvCard = itemView.findViewById(R.id.imgTick);
            ivCard = itemView.findViewById(R.id.ivCard);
            tvCardNum = itemView.findViewById(R.id.tvTitle);
            ivSelected = itemView.findViewById(R.id.btnRemove);
        }
    }

    /**
     * Called once per tap with the tapped card, after its id, type and digits are stored.
     */
    public interface PayListener {
        void CardSelected(CardListResponse card);
    }
}
