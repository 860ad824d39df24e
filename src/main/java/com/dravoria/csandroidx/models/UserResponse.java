package com.dravoria.csandroidx.models;

import java.util.List;

/**
 * Login reply: Content entry 0 carries the token, entry 1 the user.
 */
public class UserResponse extends BaseResponse<List<ContentModel>> {
}
