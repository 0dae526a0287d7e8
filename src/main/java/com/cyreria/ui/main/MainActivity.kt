/*
 * Shows the main four-tab Compose UI only while a stored token is valid. onCreate first warns if
 * the token store reports keystore corruption. It then sends the user to LoginActivity when no
 * valid token exists; otherwise it sets a themed content tree whose lifecycle observer repeats
 * that check on every resume. CyreRiaApp binds Koin and creates the navigation controller.
 * MainScreen draws a bottom bar from the screens list and a NavHost with one destination per
 * Screen, and each destination gets the Scaffold's inner padding.
 */
package com.cyreria.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.ui.auth.LoginActivity
import com.cyreria.ui.history.HistoryScreen
import com.cyreria.ui.home.HomeScreen
import com.cyreria.ui.profile.ProfileScreen
import com.cyreria.ui.theme.CyreRiaTheme
import com.cyreria.ui.vocabulary.VocabularyScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.KoinAndroidContext

class MainActivity : ComponentActivity() {

    private val tokenStorage: TokenStorage by inject()

    private fun redirectToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK wipes the current task, so login becomes its only activity and
        // Back cannot return here; finish() also ends this instance at once.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toast is shown before the token check, so it still appears when the user is
        // redirected to login right after.
        if (tokenStorage.wasKeystoreCorrupted) {
            Toast.makeText(
                this,
                AppResources.string.session_expired,
                Toast.LENGTH_LONG
            ).show()
        }
        if (!tokenStorage.hasValidToken()) {
            redirectToLogin()
            // Returning before setContent means nothing is composed when the start is
            // unauthenticated.
            return
        }
        enableEdgeToEdge()
        setContent {
            CyreRiaTheme {
                val lifecycleOwner = LocalLifecycleOwner.current
                // Keyed on the lifecycle owner, so the observer is registered again if the owner
                // changes and removed when the effect is disposed.
                DisposableEffect(lifecycleOwner) {
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) {
                            // Checking on every resume catches a token that stops being valid
                            // after launch, for example while the activity was in the background.
                            if (!tokenStorage.hasValidToken()) {
                                redirectToLogin()
                            }
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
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

/**
 * The order of this list is the left-to-right order of the bottom bar tabs.
 */
private val screens = listOf(Screen.Home, Screen.History, Screen.Vocabulary, Screen.Profile)

/**
 * The when is exhaustive over the sealed Screen, so a new Screen subclass fails to compile until
 * it is given an icon here.
 */
private fun iconOf(screen: Screen): Int = when (screen) {
    Screen.Home -> AppResources.drawable.ic_home
    Screen.History -> AppResources.drawable.ic_history
    Screen.Vocabulary -> AppResources.drawable.ic_vocabulary
    Screen.Profile -> AppResources.drawable.ic_profile
}

@Composable
fun CyreRiaApp() {
    // Binds the Koin started by the application to this composition (koinInject in the screens).
    KoinAndroidContext {
        MainScreen(rememberNavController())
    }
}

@Composable
fun MainScreen(navController: NavHostController) {
    Scaffold(
        bottomBar = {
            NavigationBar {
                // Reading the back stack as state recomposes the bar after each navigation. The
                // value is null before any destination is shown, which leaves no tab selected.
                val currentDestination = navController.currentBackStackEntryAsState().value?.destination
                screens.forEach { screen ->
                    NavigationBarItem(
                        icon = { Icon(painterResource(iconOf(screen)), contentDescription = null) },
                        label = { Text(stringResource(screen.titleRes)) },
                        selected = currentDestination?.hierarchy?.any { it.route == screen.route } == true,
                        onClick = {
                            navController.navigate(screen.route) {
                                // Popping to the start destination keeps tab switches from piling
                                // up back stack entries. saveState keeps the popped tabs' state so
                                // restoreState can bring it back.
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                // Tapping the tab that is already open does not push a second copy
                                // of it.
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    )
                }
            }
        }
    ) { innerPadding ->
        NavHost(navController, startDestination = Screen.Home.route) {
            // Routes come from Screen, so they match what the bar navigates to. Each screen gets
            // innerPadding so its content stays clear of the bottom bar.
            composable(Screen.Home.route) { HomeScreen(innerPadding) }
            composable(Screen.History.route) { HistoryScreen(innerPadding) }
            composable(Screen.Vocabulary.route) { VocabularyScreen(innerPadding) }
            composable(Screen.Profile.route) { ProfileScreen(innerPadding) }
        }
    }
}
