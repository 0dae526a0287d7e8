/*
 * Holds an access and refresh token pair, their type and expiry.
 */
package com.cyreria.network

data class TokenResponse(
    val access_token: String,
    val refresh_token: String,
    val token_type: String,
    val expires_in: Int
)
