/*
 * Optional user identity from login, where each field defaults to null.
 */
package com.cyreria.data.model

data class LoginUserInfo(
    val id: String? = null,
    val email: String? = null,
    val nickname: String? = null,
) {
    override fun toString(): String {
        return "LoginUserInfo(id=$id, email=$email, nickname=$nickname)"
    }
}
