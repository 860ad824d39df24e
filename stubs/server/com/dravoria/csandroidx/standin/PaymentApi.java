// Stand-in booking API, payment endpoints: company settings, company (PostPay) accounts, and the rider's cards
// kept for the two card gateways (Stripe, PG). A gateway is a billing service: this stand-in only stores a
// card's last four digits, brand and expiry (never the full number or the CVV) and never charges.
package com.dravoria.csandroidx.standin;

import com.dravoria.csandroidx.standin.StandInServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

final class PaymentApi {
    private PaymentApi() {
    }

    static void register(StandInServer server, Store store) {
        server.route("POST", "CompanySettings", false, r -> setting(store, r));
        server.route("POST", "GetAccountCustomerUser", false, r -> account(store, r));
        // The app sends the card calls without an Authorization header; the telephone names the rider.
        for (String gateway : new String[]{"Stripe", "PG"}) {
            String path = gateway + "CustomerCard";
            server.route("GET", path + "/{company_id}", true, r -> list(store, gateway, r));
            server.route("POST", path, true, r -> add(store, gateway, r));
            server.route("DELETE", path + "/{card_id}", true, r -> delete(store, gateway, r));
        }
    }

    private static JsonObject setting(Store store, Req r) {
        String key = Json.need(r.body, "Key");
        JsonObject s = store.settings.get(key);
        if (s == null) {
            throw new ApiError(404, "No setting " + key);
        }
        return Json.envelope("", s.deepCopy());
    }

    private static JsonObject account(Store store, Req r) {
        String email = Json.need(r.body, "UserName"), password = Json.need(r.body, "Password");
        for (JsonObject a : store.accounts) {
            if (a.get("Email").getAsString().equalsIgnoreCase(email) && a.get("Password").getAsString().equals(password)) {
                return Json.envelope("Account found", Json.obj("UserId", a.get("UserId"), "UserName", a.get("UserName"),
                        "UserEmail", a.get("Email"), "UserPhone", a.get("UserPhone"), "CustomerId", a.get("CustomerId"),
                        "CustomerName", a.get("CustomerName"), "CustomerPhone", a.get("CustomerPhone")));
            }
        }
        throw new ApiError(404, "Invalid account details, No account found with these details");
    }

    private static String telephone(Req r) {
        String phone = Json.digits(r.query.get("telephone"));
        if (phone.isEmpty()) {
            throw new ApiError(400, "telephone is required");
        }
        return phone;
    }

    private static JsonElement list(Store store, String gateway, Req r) {
        if (!r.params.get(0).equals(String.valueOf(Store.COMPANY_ID))) {
            throw new ApiError(404, "Unknown company");
        }
        String phone = telephone(r);
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Card c : store.cards) {
            if (c.gateway.equals(gateway) && c.phone.equals(phone)) {
                rows.add(json(c, false));
            }
        }
        return Json.array(rows);
    }

    private static JsonObject add(Store store, String gateway, Req r) {
        String number = Json.digits(Json.need(r.body, "CardNo")), cvv = Json.digits(Json.strOr(r.body, "", "Cvv"));
        String phone = Json.need(r.body, "TelephoneNo"), holder = Json.need(r.body, "CardHolderName");
        int month = Json.integer(r.body, 0, "ExpiryMonth"), year = Json.integer(r.body, 0, "ExpiryYear");
        if (year < 100) {
            year += 2000;
        }
        if (Json.integer(r.body, Store.COMPANY_ID, "CompanyId") != Store.COMPANY_ID) {
            throw new ApiError(400, "Unknown company");
        }
        if (store.user(phone) == null) {
            throw new ApiError(400, "No rider with this telephone");
        }
        if (!Store.luhn(number)) {
            throw new ApiError(400, "Invalid card number");
        }
        if (cvv.length() < 3 || cvv.length() > 4) {
            throw new ApiError(400, "Invalid CVV");
        }
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            throw new ApiError(400, "Card is expired");
        }
        return json(keepCard(store, gateway, phone, holder, number, month + "", year + ""), true);
    }

    /** Keeps the card's last four digits, brand and expiry; the number itself goes no further than here. */
    static Store.Card keepCard(Store store, String gateway, String phone, String holder, String number, String month, String year) {
        Store.Card c = new Store.Card();
        c.id = store.nextCardId++;
        c.gateway = gateway;
        c.phone = Json.digits(phone);
        c.holder = holder;
        String digits = Json.digits(number);
        c.last4 = digits.substring(Math.max(0, digits.length() - 4));
        c.type = Store.brand(digits);
        c.month = String.format("%02d", Integer.parseInt(month));
        c.year = year;
        c.customerId = 7000 + Math.abs(c.phone.hashCode() % 1000);
        c.sourceToken = (gateway.equals("Stripe") ? "src_" : "pg_") + store.token(8);
        store.cards.add(c);
        return c;
    }

    private static JsonObject delete(Store store, String gateway, Req r) {
        String phone = telephone(r);
        Store.Card c = r.params.get(0).matches("\\d{1,9}") ? card(store, Integer.parseInt(r.params.get(0))) : null;
        if (c == null || !c.gateway.equals(gateway) || !c.phone.equals(phone)) {
            throw new ApiError(404, "Card not found");
        }
        store.cards.remove(c);
        return Json.envelope("Card removed", Json.obj("Id", c.id, "IsDeleted", true));
    }

    static Store.Card card(Store store, int id) {
        for (Store.Card c : store.cards) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The rider's card with this id if it has not expired; null otherwise. */
    static Store.Card usableCard(Store store, String phone, int id) {
        Store.Card c = card(store, id);
        boolean ok = c != null && c.phone.equals(Json.digits(phone))
                && !YearMonth.of(Integer.parseInt(c.year), Integer.parseInt(c.month)).isBefore(YearMonth.now());
        return ok ? c : null;
    }

    private static JsonObject json(Store.Card c, boolean added) {
        JsonObject o = Json.obj("Id", c.id, "CardLast4Digits", c.last4, "CardType", c.type, "ExpiryMonth", c.month,
                "ExpiryYear", c.year, "IsDeleted", false, "NewlyCreatedCard", added);
        if (c.gateway.equals("Stripe")) {
            o.addProperty("StripeCustomerId", c.customerId);
            o.addProperty("StripeSourceToken", c.sourceToken);
            o.addProperty("stripeCustomer", "cus_" + c.customerId);
        } else {
            o.addProperty("PGCustomerId", c.customerId);
            o.addProperty("PGSourceToken", c.sourceToken);
        }
        return o;
    }
}
