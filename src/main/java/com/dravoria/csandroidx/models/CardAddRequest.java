package com.dravoria.csandroidx.models;

import com.dravoria.csandroidx.models.payment.OPAYOAddRequest;

/**
 * The Stripe card body has the same keys as the PG one; the expiry ints are sent as their digits.
 */
public class CardAddRequest extends OPAYOAddRequest {

    public CardAddRequest(String cardHolderName, String cardNo, int expiryMonth, int expiryYear, String telephoneNo, Integer companyId, String cvv) {
        super(cardHolderName, cardNo, String.valueOf(expiryMonth), String.valueOf(expiryYear), telephoneNo, companyId, cvv);
    }
}
