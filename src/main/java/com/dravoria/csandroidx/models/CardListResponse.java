/*
 * Holds one saved payment card as Gson reads it from JSON: its id, last four digits, type, expiry,
 * and customer and source references for Stripe and under the PG keys. Two constructors build it
 * by hand, one taking the PG fields and one leaving them null. The expired flag is not one of the
 * annotated keys; callers set and read it locally.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardListResponse
{
    /**
     * Neither constructor sets this field or IsDeleted, so both stay false unless Gson fills them
     * from JSON.
     */
    @SerializedName("NewlyCreatedCard")
    @Expose
    private boolean NewlyCreatedCard;

    @SerializedName("Id")
    @Expose
    private Integer id;

    @SerializedName("CardLast4Digits")
    @Expose
    private String cardLast4Digits;

    @SerializedName("CardType")
    @Expose
    private String cardType;

    @SerializedName("StripeCustomerId")
    @Expose
    private Integer stripeCustomerId;

    @SerializedName("PGCustomerId")
    @Expose
    private Integer PGCustomerId;

    @SerializedName("StripeSourceToken")
    @Expose
    private String stripeSourceToken;

    @SerializedName("PGSourceToken")
    @Expose
    private String PGSourceToken;

    /**
     * Typed Object, so Gson fills it with a generic structure: a map for a JSON object or a list
     * for an array.
     */
    @SerializedName("stripeCustomer")
    @Expose
    private Object stripeCustomer;

    @SerializedName("IsDeleted")
    @Expose
    private boolean IsDeleted;

    /**
     * Month and year stay strings exactly as received; this class never parses them or compares
     * them with the current date.
     */
    @SerializedName("ExpiryMonth")
    @Expose
    private String ExpiryMonth;

    @SerializedName("ExpiryYear")
    @Expose
    private String ExpiryYear;

    private boolean expired = false;

    public CardListResponse(Integer id, String cardLast4Digits, String cardType, Integer stripeCustomerId, Integer PGCustomerId, String stripeSourceToken, String PGSourceToken, Object stripeCustomer, String expiryMonth, String expiryYear)
    {
        this.id = id;
        this.cardLast4Digits = cardLast4Digits;
        this.cardType = cardType;
        this.stripeCustomerId = stripeCustomerId;
        this.PGCustomerId = PGCustomerId;
        this.stripeSourceToken = stripeSourceToken;
        this.PGSourceToken = PGSourceToken;
        this.stripeCustomer = stripeCustomer;
        ExpiryMonth = expiryMonth;
        ExpiryYear = expiryYear;
    }

    public CardListResponse(Integer id, String cardLast4Digits, String cardType, Integer stripeCustomerId, String stripeSourceToken, Object stripeCustomer, String expiryMonth, String expiryYear)
    {
        this.id = id;
        this.cardLast4Digits = cardLast4Digits;
        this.cardType = cardType;
        this.stripeCustomerId = stripeCustomerId;
        this.stripeSourceToken = stripeSourceToken;
        this.stripeCustomer = stripeCustomer;
        ExpiryMonth = expiryMonth;
        ExpiryYear = expiryYear;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }


    public String getCardType()
    {
        return cardType;
    }

    public Integer getStripeCustomerId()
    {
        return stripeCustomerId;
    }


    public String getStripeSourceToken()
    {
        return stripeSourceToken;
    }

    public Object getStripeCustomer()
    {
        return stripeCustomer;
    }

    public String getExpiryMonth()
    {
        return ExpiryMonth;
    }

    public String getExpiryYear()
    {
        return ExpiryYear;
    }

    public boolean isExpired()
    {
        return expired;
    }

    public void setExpired(boolean expired)
    {
        this.expired = expired;
    }

    public String getCardLast4Digits()
    {
        return cardLast4Digits;
    }
}
