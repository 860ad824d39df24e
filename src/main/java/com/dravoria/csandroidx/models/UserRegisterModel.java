package com.dravoria.csandroidx.models;

/**
 * The register reply has the same shape as the login reply.
 */
public class UserRegisterModel extends UserResponse {
}
