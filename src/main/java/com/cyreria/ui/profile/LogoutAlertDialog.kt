/*
 * Renders a Logout button that clears the stored tokens, hides the logout dialog, opens the login
 * screen and finishes the current activity when the context is one.
 */
package com.cyreria.ui.profile

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import com.cyreria.data.TokenStorage
import com.cyreria.ui.auth.LoginActivity

// Confirm button of the logout dialog.
internal class LogoutAlertDialog(
    private val tokenStorage: TokenStorage,
    private val context: Context,
    private val showLogoutDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        val onLogoutConfirmed: () -> Unit = androidx.compose.runtime.remember(tokenStorage, context) {
            { confirmLogout(tokenStorage, context, showLogoutDialogDelegate) }
        }

        TextButton(onClick = onLogoutConfirmed) { Text("Logout") }
    }

    companion object {
        private fun confirmLogout(
            tokenStorage: TokenStorage,
            context: Context,
            showLogoutDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
        ) {
            // The tokens are cleared before LoginActivity is started, so the login screen opens
            // only after the stored tokens are gone.
            tokenStorage.clearTokens()
            writeShowLogoutDialog(showLogoutDialogDelegate, false)
            val intent = Intent(context, LoginActivity::class.java)
            // finish is called only when the context is a ComponentActivity. With any other
            // context, the current screen is left in place under the login screen.
            context.startActivity(intent)
            (context as? ComponentActivity)?.finish()
        }
    }
}
