/*
 * Renders an email and password form, a switch between sign-in and registration, and a Google
 * button, keeping all form state in remember so it lasts across recompositions. The main button
 * runs authenticate on the composition's coroutine scope with register or emailLogin. It shows any
 * error under the fields and calls onLoginSuccess when the result is null. The Google button only
 * hands the client's sign-in intent to onGoogleSignIn, and the caller finishes that flow. The
 * top-level helpers are the state setters and default callbacks the composable uses.
 */
package com.cyreria.ui.auth

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.data.model.LoginResponse
import com.cyreria.network.ApiClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.koin.compose.koinInject
import java.io.IOException

/**
 * The default callbacks do nothing, so the screen can be shown without a host.
 */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit = ::doNothing, onGoogleSignIn: (Intent) -> Unit = ::ignoreSignInIntent) {
    val context = LocalContext.current
    val apiClient: ApiClient = koinInject()
    val tokenStorage: TokenStorage = koinInject()
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val isRegisterMode = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Built once per composition. Requesting an id token for the web client id makes the chosen
    // account carry the token the server login needs.
    val googleSignInClient = remember {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(AppResources.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(context, options)
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(AppResources.string.app_name), style = MaterialTheme.typography.headlineMedium)
        Spacer(modifier = Modifier.height(32.dp))
        OutlinedTextField(
            value = email.value,
            onValueChange = { onEmailChanged(email, it) },
            label = { Text(stringResource(AppResources.string.email)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(12.dp))
        OutlinedTextField(
            value = password.value,
            onValueChange = { onPasswordChanged(password, it) },
            label = { Text(stringResource(AppResources.string.password)) },
            singleLine = true,
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = {
                IconButton(onClick = { togglePasswordVisibility(passwordVisible) }) {
                    Icon(
                        imageVector = if (passwordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = null
                    )
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
        // The error stays shown until the next call finishes, since only authenticate's result
        // replaces it.
        errorMessage.value?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = it, color = MaterialTheme.colorScheme.error)
        }
        Spacer(modifier = Modifier.height(24.dp))
        Button(
            onClick = {
                scope.launch {
                    // isLoading disables both sign-in buttons and swaps the label for a spinner
                    // until authenticate returns.
                    isLoading.value = true
                    errorMessage.value = authenticate(context, tokenStorage) {
                        // The mode is read when the call runs, so a toggle before clicking picks
                        // which endpoint is used.
                        if (isRegisterMode.value) apiClient.register(email.value, password.value, null)
                        else apiClient.emailLogin(email.value, password.value)
                    }
                    isLoading.value = false
                    // Navigation happens only on a null result, which authenticate returns after
                    // saving the tokens.
                    if (errorMessage.value == null) onLoginSuccess()
                }
            },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (isLoading.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(if (isRegisterMode.value) AppResources.string.register else AppResources.string.login_with_email))
            }
        }
        TextButton(onClick = { toggleRegisterMode(isRegisterMode) }) {
            Text(stringResource(if (isRegisterMode.value) AppResources.string.login else AppResources.string.register))
        }
        Spacer(modifier = Modifier.height(16.dp))
        OutlinedButton(
            onClick = { buildSignInIntent(googleSignInClient, onGoogleSignIn) },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(AppResources.string.login_with_google))
        }
    }
}

/**
 * Runs one login or register call. On success the tokens are saved and null is returned; otherwise
 * the error to show: the server's refusal (its "detail"), or the network error.
 */
internal suspend fun authenticate(context: Context, tokenStorage: TokenStorage, call: suspend () -> Response): String? = try {
    // use closes the response even when reading the body fails. The body is read on Dispatchers.IO
    // because it may block on the network, and a missing body reads as an empty string.
    val (ok, body) = call().use { withContext(Dispatchers.IO) { it.isSuccessful to it.body?.string().orEmpty() } }
    if (ok) {
        // Only a success body is parsed as LoginResponse. A parse failure here is not an
        // IOException, so it reaches the caller.
        val login = Gson().fromJson(body, LoginResponse::class.java)
        tokenStorage.saveTokens(login.access_token, login.refresh_token)
        null
    } else {
        // Example: a refusal body of {"detail": "Email already registered"} yields that text. A
        // body that is not JSON, lacks detail or holds a non-string detail is shown as it stands.
        runCatching { Gson().fromJson(body, Map::class.java)["detail"] as String }.getOrDefault(body)
    }
} catch (e: IOException) {
    // Only I/O failures, from the call or from reading the body, become the network error string.
    context.getString(AppResources.string.error_network)
}

/**
 * Setters and toggles for the form's MutableState, called from the composable's event lambdas.
 */
internal fun onEmailChanged(email: MutableState<String>, value: String) {
    email.value = value
}

internal fun onPasswordChanged(password: MutableState<String>, value: String) {
    password.value = value
}

internal fun togglePasswordVisibility(passwordVisible: MutableState<Boolean>) {
    passwordVisible.value = !passwordVisible.value
}

internal fun toggleRegisterMode(isRegisterMode: MutableState<Boolean>) {
    isRegisterMode.value = !isRegisterMode.value
}

/**
 * Hands the client's sign-in intent to the host, which launches it and receives the result.
 */
internal fun buildSignInIntent(client: GoogleSignInClient, onGoogleSignIn: (Intent) -> Unit) {
    onGoogleSignIn(client.signInIntent)
}

/**
 * Default callbacks for LoginScreen when no host supplies them.
 */
internal fun doNothing() {}

internal fun ignoreSignInIntent(intent: Intent) {}
