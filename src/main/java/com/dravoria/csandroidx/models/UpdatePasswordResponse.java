package com.dravoria.csandroidx.models;

import com.dravoria.csandroidx.models.passReset.ChangePassResponse;

/**
 * Same reply as a password change: Message, DevMessage, Content{Status}.
 */
public class UpdatePasswordResponse extends ChangePassResponse {
}
