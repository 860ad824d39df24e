// Stand-in booking API, account endpoints: register, log in, token refresh, availability checks, the SMS,
// OTP and e-mail the company would send (recorded, not sent), password reset and change.
package com.dravoria.csandroidx.standin;

import com.dravoria.csandroidx.standin.StandInServer.Req;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountApi {
    private static final Pattern CODE = Pattern.compile("\\b(\\d{6})\\b");

    private AccountApi() {
    }

    static void register(StandInServer server, Store store) {
        server.route("POST", "Account/Register", true, r -> register(store, r));
        server.route("POST", "Account/Login", true, r -> login(store, r));
        server.route("POST", "Account/RefreshToken", true, r -> refresh(store, r));
        server.route("POST", "IsPhoneNumberAvailable", true, r -> available(store.user(Json.need(r.body, "TelephoneNo")) != null));
        server.route("POST", "IsEmailAddressAvailable", true, r -> available(store.userByEmail(Json.need(r.body, "Email")) != null));
        server.route("POST", "SendRegSMS", true, r -> sendSms(store, r));
        server.route("POST", "SendOTP", true, r -> sendOtp(store, r));
        server.route("POST", "ChangePassword", true, r -> changePassword(store, r));
        server.route("POST", "SendRegEmail", true, r -> sendPhoneByEmail(store, r));
        server.route("POST", "UpdatePassword", false, r -> updatePassword(store, r));
    }

    /** "IsPhoneNumberAvailable" is true when the number (or address) IS registered: the callers read it so. */
    private static JsonObject available(boolean registered) {
        return Json.envelope(registered ? "Already registered" : "Not registered", Json.obj("IsPhoneNumberAvailable", registered));
    }

    private static JsonObject register(Store store, Req r) {
        String name = Json.need(r.body, "UserName"), phone = Json.need(r.body, "TelephoneNo");
        String email = Json.need(r.body, "Email"), password = Json.need(r.body, "Password");
        String code = Json.strOr(r.body, "", "VerificationCode");
        if (Json.digits(phone).length() < 11) {
            throw new ApiError(400, "Enter a valid phone number");
        }
        if (password.length() < 8) {
            throw new ApiError(400, "Password must be at least 8 characters");
        }
        if (store.user(phone) != null) {
            throw new ApiError(400, "Phone number is already registered");
        }
        if (store.userByEmail(email) != null) {
            throw new ApiError(400, "Email address is already registered");
        }
        String sms = store.lastSms.get(Json.digits(phone));
        Matcher m = sms == null ? null : CODE.matcher(sms);
        if (m == null || !m.find() || !m.group(1).equals(code.trim())) {
            throw new ApiError(400, "Invalid verification code");
        }
        Store.User u = new Store.User();
        u.id = store.nextUserId++;
        u.name = name;
        u.email = email;
        u.phone = phone;
        u.fcmToken = Json.str(r.body, "FCM_Token");
        u.deviceType = Json.str(r.body, "DeviceType");
        store.setPassword(u, password);
        store.users.put(Json.digits(phone), u);
        return store.userResponse("Account created", u);
    }

    private static JsonObject login(Store store, Req r) {
        Store.User u = store.user(Json.need(r.body, "TelephoneNo"));
        if (u == null) {
            throw new ApiError(400, "No account registered with this phone number");
        }
        if (!store.passwordIs(u, Json.str(r.body, "Password"))) {
            throw new ApiError(400, "Invalid password. Try correct password");
        }
        u.fcmToken = Json.strOr(r.body, u.fcmToken, "FCM_Token");
        u.deviceType = Json.strOr(r.body, u.deviceType, "DeviceType");
        return store.userResponse("Logged in", u);
    }

    private static JsonObject refresh(Store store, Req r) {
        Store.User u = store.refreshTokens.remove(Json.need(r.body, "refresh_token"));
        if (u == null) {
            throw new ApiError(400, "invalid_grant");
        }
        Store.Session old = store.sessions.get(Store.bearer(r.authorization));
        if (old != null && old.user == u) {
            store.sessions.remove(Store.bearer(r.authorization));
        }
        return store.issueTokens(u);
    }

    private static JsonObject sendSms(Store store, Req r) {
        String phone = Json.need(r.body, "TelephoneNo"), text = Json.need(r.body, "SMSText");
        if (Json.digits(phone).length() < 10) {
            throw new ApiError(400, "Invalid phone number");
        }
        store.lastSms.put(Json.digits(phone), text);
        return Json.envelope("SMS sent", Json.obj("CompanyId", Store.COMPANY_ID + "", "TelephoneNo", phone, "SMSText", text));
    }

    private static JsonObject sendOtp(Store store, Req r) {
        String phone = Json.need(r.body, "Telephone");
        if (store.user(phone) == null) {
            throw new ApiError(400, "Phone number is not registered");
        }
        String otp = String.format("%06d", store.random.nextInt(1000000));
        store.resetCodes.put(Json.digits(phone), otp);
        String text = otp + " is your password reset code for " + store.company.get("CompanyName").getAsString() + ".";
        store.lastSms.put(Json.digits(phone), text);
        return Json.envelope("OTP sent", Json.obj("CompanyId", Store.COMPANY_ID + "", "TelephoneNo", phone, "SMSText", text));
    }

    private static JsonObject changePassword(Store store, Req r) {
        String phone = Json.need(r.body, "Telephone"), otp = Json.need(r.body, "OTP"), password = Json.need(r.body, "Password");
        Store.User u = store.user(phone);
        if (u == null || !otp.equals(store.resetCodes.get(Json.digits(phone)))) {
            throw new ApiError(400, "Invalid pin entered");
        }
        store.resetCodes.remove(Json.digits(phone));
        store.setPassword(u, password);
        return Json.envelope("Password changed", Json.obj("Status", true));
    }

    /** Forgot phone number: the number registered with the address goes to that address. */
    private static JsonObject sendPhoneByEmail(Store store, Req r) {
        String email = Json.need(r.body, "email");
        Store.User u = store.userByEmail(email);
        if (u == null) {
            throw new ApiError(400, "Email address is not registered");
        }
        store.lastEmail.put(u.email.toLowerCase(), "Hello " + u.name + ",\nyour account with "
                + store.company.get("CompanyName").getAsString() + " is registered at the phone number " + u.phone + ".");
        return Json.envelope("We have e-mailed you: your account is registered", Json.obj("TelephoneNo", u.phone));
    }

    /** A wrong old password is a 200 with Status false and the message (the app shows it under the field). */
    private static JsonObject updatePassword(Store store, Req r) {
        String old = Json.need(r.body, "OldPassword"), fresh = Json.need(r.body, "NewPassword");
        if (!store.passwordIs(r.user, old)) {
            return Json.envelope("Old password is incorrect", Json.obj("Status", false));
        }
        if (fresh.length() < 8) {
            return Json.envelope("New password must be at least 8 characters", Json.obj("Status", false));
        }
        store.setPassword(r.user, fresh);
        return Json.envelope("Password updated successfully", Json.obj("Status", true));
    }
}
