/*
 * Keeps the access and refresh tokens in an EncryptedSharedPreferences file, with names encrypted
 * by AES256-SIV and values by AES256-GCM. The store is opened once, while the object is built. If
 * opening throws a security or I/O error, the file is deleted, the flag is set and an empty store
 * is opened. Any other exception propagates to the caller.
 */
package com.cyreria.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * 登录凭据存储：access token 与 refresh token，加密保存（主密钥在 Android Keystore 中）
 */
class TokenStorage(context: Context) {

    companion object {
        private const val PREFS_NAME = "auth_tokens"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
    }

    /** The keystore could no longer open the stored tokens, so they were dropped: the user logs in again. */
    var wasKeystoreCorrupted: Boolean = false
        private set

    /**
     * wasKeystoreCorrupted is declared above this initializer, so it is already false when the
     * catch sets it. Declared below, its own initializer would run later and reset it.
     */
    private val prefs: SharedPreferences = try {
        open(context)
    } catch (e: Exception) {
        if (e !is GeneralSecurityException && e !is IOException) throw e
        // The master key is gone or the data no longer decrypts: start over with an empty store.
        context.deleteSharedPreferences(PREFS_NAME)
        wasKeystoreCorrupted = true
        // A second failure here is not caught and is thrown from the constructor.
        open(context)
    }

    private fun open(context: Context): SharedPreferences = EncryptedSharedPreferences.create(
        context,
        PREFS_NAME,
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    val accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)

    /**
     * Only checks that a non-empty access token is present; the token itself is not examined.
     */
    fun hasValidToken(): Boolean = !accessToken.isNullOrEmpty()

    fun saveTokens(accessToken: String, refreshToken: String) {
        // Both tokens go through one editor, so they are applied together.
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()
    }

    fun clearTokens() {
        // clear() removes every key in this file, so both tokens go.
        prefs.edit().clear().apply()
    }
}
