package com.cyreria.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.ui.auth.LoginActivity
import com.cyreria.ui.theme.CyreRiaTheme
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {

    private val tokenStorage: TokenStorage by inject()

    private fun redirectToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task keeps Back from returning to this activity once logged out.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown before the token check so the message still appears when redirecting to login.
        if (tokenStorage.wasKeystoreCorrupted) {
            Toast.makeText(
                this,
                AppResources.string.session_expired,
                Toast.LENGTH_LONG
            ).show()
        }
        if (!tokenStorage.hasValidToken()) {
            redirectToLogin()
            // Stops here so no UI is composed without a valid token.
            return
        }
        enableEdgeToEdge()
        setContent {
            CyreRiaTheme {
                val lifecycleOwner = LocalLifecycleOwner.current
                DisposableEffect(lifecycleOwner) {
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) {
                            // Re-checked on every resume because the token may become invalid
                            // while the app is in the background.
                            if (!tokenStorage.hasValidToken()) {
                                redirectToLogin()
                            }
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    // Removing the observer on dispose or owner change avoids leaks and duplicate
                    // redirects.
                    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                }
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    CyreRiaApp()
                }
            }
        }
    }
}
