/*
 * Runs the real LoginActivity and MainActivity under Robolectric against SpeechServiceStub, using
 * StandInTest's setup. Navigation is checked by reading the next started activity from the
 * Robolectric shadow, not by running it. submit fills in the login form, switching to registration
 * if asked, and polls a condition the caller gives. The tests cover redirects without tokens or
 * with invalid ones, login and registration, a wrong password, a canceled sign-in and an
 * unreachable service.
 */
package com.cyreria.ui

import android.app.Activity
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.security.crypto.MasterKey
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.network.StandInTest
import com.cyreria.ui.auth.LoginActivity
import com.cyreria.ui.main.MainActivity
import com.google.android.gms.common.api.CommonStatusCodes
import java.security.KeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app shell through its real activities, against the stand-in service. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest : StandInTest() {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Labels come from the app's resources, so the tests match what the screens actually show.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Returns the class name of the next activity this one started, or null if none. Robolectric
     * removes that intent from its queue, so each call reads a new one.
     */
    private fun startedBy(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Opens the login screen, types an account into it and submits it, until [done]. Under the
     * compose test rule the login coroutine resumes on the network thread, so a success is awaited
     * through the login screen finishing, its last step.
     */
    private fun submit(email: String, password: String, register: Boolean = false, done: (Activity) -> Boolean): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // In register mode the register toggle is clicked first, and the same label then finds the
        // submit button.
        if (register) compose.onNodeWithText(text(AppResources.string.register)).performClick()
        compose.onNodeWithText(text(AppResources.string.email)).performTextInput(email)
        compose.onNodeWithText(text(AppResources.string.password)).performTextInput(password)
        compose.onNodeWithText(text(if (register) AppResources.string.register else AppResources.string.login_with_email)).performClick()
        // Polls done for up to 10 s and fails the test on timeout.
        compose.waitUntil(10_000) { done(login) }
        return login
    }

    @Test
    fun withoutTokenMainRedirectsToLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a saved token, MainActivity starts LoginActivity and finishes itself.
        assertEquals(LoginActivity::class.java.name, startedBy(main))
        assertTrue(main.isFinishing)
    }

    @Test
    fun loginReachesMainAndTabsNavigate() {
        signUp()
        // The account exists but its tokens are gone, so only the typed login can save new ones.
        tokens.clearTokens()
        val login = submit("ann@example.com", "secret") { it.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(tokens.hasValidToken())
        // Builds MainActivity from the intent that LoginActivity started.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        for (tab in listOf(AppResources.string.tab_history, AppResources.string.tab_vocabulary, AppResources.string.tab_profile, AppResources.string.tab_home)) {
            // Home comes last, so the loop also moves the selection back to the first tab.
            compose.onNode(hasText(text(tab)) and isSelectable()).performClick().assertIsSelected()
        }
    }

    @Test
    fun registerCreatesAccount() {
        val login = submit("bob@example.com", "pw123", register = true) { it.isFinishing }
        assertEquals(MainActivity::class.java.name, startedBy(login))
        tokens.clearTokens()
        // A 200 login with the new account shows that registration created it on the service, not
        // only that tokens were saved locally.
        assertEquals(200, runBlocking { api.emailLogin("bob@example.com", "pw123").use { it.code } })
    }

    @Test
    fun wrongPasswordShowsErrorAndStays() {
        signUp()
        tokens.clearTokens()
        val refusal = "Invalid email or password"
        // Waits for the refusal text, since a failed login leaves the activity open.
        val login = submit("ann@example.com", "wrong") { compose.onAllNodesWithText(refusal).fetchSemanticsNodes().isNotEmpty() }
        assertNull(startedBy(login))
        assertFalse(login.isFinishing)
        assertFalse(tokens.hasValidToken())
    }

    @Test
    fun sessionExpiredShownWhenTheKeystoreLostItsKey() {
        // Tokens saved in an earlier run; then the device's keystore loses the master key.
        TokenStorage(RuntimeEnvironment.getApplication()).saveTokens("access-1", "refresh-1")
        // The key is deleted after tokens were saved with it. MainActivity is then expected to
        // show session_expired and redirect to login.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(text(AppResources.string.session_expired), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, startedBy(main))
    }

    @Test
    fun tokenInvalidatedWhileAwayRedirectsOnResume() {
        signUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        // With valid tokens, the first start redirects nowhere.
        assertNull(startedBy(main.get()))
        main.pause().stop()
        // The tokens are cleared while the activity is stopped. The check on restart and resume
        // must find them gone and redirect.
        tokens.clearTokens()
        main.restart()
        main.resume()
        compose.waitForIdle()
        assertEquals(LoginActivity::class.java.name, startedBy(main.get()))
    }

    @Test
    fun canceledGoogleSignInShowsItsError() {
        // As on a device, an activity that the manifest does not declare can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        compose.onNodeWithText(text(AppResources.string.login_with_google)).performClick()
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivity, Activity.RESULT_CANCELED, null)
        // Nothing answers the sign-in intent here; a canceled result carries no account.
        val internalError = CommonStatusCodes.getStatusCodeString(CommonStatusCodes.INTERNAL_ERROR)
        // The toast must read as the button label, a colon, and then the INTERNAL_ERROR status
        // string.
        assertEquals(text(AppResources.string.login_with_google) + ": " + internalError, ShadowToast.getTextOfLatestToast())
        assertNull(startedBy(login))
        assertFalse(tokens.hasValidToken())
    }

    @Test
    fun unreachableServiceShowsNetworkErrorAndRegisterToggleReturnsToLogin() {
        // Nothing is expected to answer on loopback port 1, so the register request must fail with
        // error_network. StandInTest clears the property afterwards.
        System.setProperty("cyreria.api.url", "http://127.0.0.1:1")
        val error = text(AppResources.string.error_network)
        val login = submit("ann@example.com", "secret", register = true) { compose.onAllNodesWithText(error).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(login.isFinishing)
        // The login toggle returns the form from register mode, so the email login button and the
        // register toggle are shown again.
        compose.onNodeWithText(text(AppResources.string.login)).performClick()
        compose.onNodeWithText(text(AppResources.string.login_with_email)).assertExists()
        compose.onNodeWithText(text(AppResources.string.register)).assertExists()
    }
}
