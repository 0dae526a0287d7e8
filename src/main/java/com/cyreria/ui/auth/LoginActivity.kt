/*
 * Shows the sign-in screen and opens MainActivity after either path succeeds. Email sign-in and
 * registration finish inside LoginScreen and call back here. Google sign-in sends the screen's
 * intent through an activity-result launcher and exchanges the returned account's id token through
 * authenticate. Errors from the Google path show as long toasts.
 */
package com.cyreria.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.network.ApiClient
import com.cyreria.ui.main.MainActivity
import com.cyreria.ui.theme.CyreRiaTheme
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.KoinAndroidContext

class LoginActivity : ComponentActivity() {

    private val apiClient: ApiClient by inject()
    private val tokenStorage: TokenStorage by inject()

    // The Google account picker answers here; its id token is exchanged for the service's tokens.
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            try {
                // getResult throws ApiException when the picker fails or is dismissed, and the
                // catch turns that into a toast naming the status code. A missing id token is sent
                // as an empty string.
                val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(ApiException::class.java)
                // The exchange runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first.
                lifecycleScope.launch {
                    val error = authenticate(this@LoginActivity, tokenStorage) { apiClient.googleLogin(account.idToken.orEmpty()) }
                    if (error == null) openMainActivity() else showError(error)
                }
            } catch (e: ApiException) {
                showError(getString(AppResources.string.login_with_google) + ": " + CommonStatusCodes.getStatusCodeString(e.statusCode))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CyreRiaTheme {
                KoinAndroidContext {
                    LoginScreen(onLoginSuccess = ::openMainActivity, onGoogleSignIn = ::launchGoogleSignIn)
                }
            }
        }
    }

    private fun openMainActivity() {
        // finish removes the login screen, so Back from MainActivity does not return to it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Only forwards LoginScreen's intent to the launcher, which the activity-result API requires
     * to be registered before the activity starts.
     */
    private fun launchGoogleSignIn(intent: Intent) {
        googleSignInLauncher.launch(intent)
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
