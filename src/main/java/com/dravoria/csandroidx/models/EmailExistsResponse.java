package com.dravoria.csandroidx.models;

/**
 * Same reply shape as the phone check; the flag keeps the IsPhoneNumberAvailable key.
 */
public class EmailExistsResponse extends PhoneAvailableResponse {
}
