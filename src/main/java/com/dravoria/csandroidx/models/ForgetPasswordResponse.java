/*
 * Forgotten-password reply whose Content is a ContentTelePhone.
 */
package com.dravoria.csandroidx.models;

public class ForgetPasswordResponse extends BaseResponse<ContentTelePhone> {
}
