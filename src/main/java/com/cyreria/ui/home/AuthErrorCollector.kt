/*
 * Turns each auth-error signal collected from a Unit flow into a redirect: it logs a warning,
 * starts LoginActivity in a fresh task, and finishes the context when it is a ComponentActivity.
 */
package com.cyreria.ui.home

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import com.cyreria.ui.auth.LoginActivity
import kotlinx.coroutines.flow.FlowCollector

internal class AuthErrorCollector(
    private val context: Context
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        Log.w("HomeScreen", "Auth error received, redirecting to login")
        val intent = Intent(context, LoginActivity::class.java).apply {
            // NEW_TASK combined with CLEAR_TASK clears the existing task, so pressing Back on the
            // login screen cannot return to this one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        context.startActivity(intent)
        (context as? ComponentActivity)?.finish()
    }
}
