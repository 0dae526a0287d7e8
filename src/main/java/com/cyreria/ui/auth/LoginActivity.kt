// TEMPORARY local stub, never committed (shell writes the real one)
package com.cyreria.ui.auth
class LoginActivity : androidx.activity.ComponentActivity()
