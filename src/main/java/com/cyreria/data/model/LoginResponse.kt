/*
 * Login result in which both tokens are required and every other field defaults to null.
 */
package com.cyreria.data.model

data class LoginResponse(
    val access_token: String,
    val refresh_token: String,
    val token_type: String? = null,
    val expires_in: Int? = null,
    val user: LoginUserInfo? = null,
)
