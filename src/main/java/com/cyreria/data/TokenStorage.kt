package com.cyreria.data

import android.content.Context
import android.content.SharedPreferences

/**
 * 登录凭据存储：access token 与 refresh token
 */
class TokenStorage(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "auth_tokens"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
    }

    /**
     * Plain preferences have no keystore to lose, so this stays false.
     */
    val wasKeystoreCorrupted: Boolean = false

    val accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)

    fun hasValidToken(): Boolean = !accessToken.isNullOrEmpty()

    fun saveTokens(accessToken: String, refreshToken: String) {
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()
    }

    fun clearTokens() {
        prefs.edit().clear().apply()
    }
}
