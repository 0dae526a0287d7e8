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
import com.cyreria.AppResources
import com.cyreria.data.TokenStorage
import com.cyreria.network.StandInTest
import com.cyreria.ui.auth.LoginActivity
import com.cyreria.ui.main.MainActivity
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

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun startedBy(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /** Opens the login screen, types an account into it and submits it, until [done]. */
    private fun submit(email: String, password: String, register: Boolean = false, done: () -> Boolean): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        if (register) compose.onNodeWithText(text(AppResources.string.register)).performClick()
        compose.onNodeWithText(text(AppResources.string.email)).performTextInput(email)
        compose.onNodeWithText(text(AppResources.string.password)).performTextInput(password)
        compose.onNodeWithText(text(if (register) AppResources.string.register else AppResources.string.login_with_email)).performClick()
        compose.waitUntil(10_000) { done() }
        return login
    }

    @Test
    fun withoutTokenMainRedirectsToLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, startedBy(main))
        assertTrue(main.isFinishing)
    }

    @Test
    fun loginReachesMainAndTabsNavigate() {
        signUp()
        tokens.clearTokens()
        val login = submit("ann@example.com", "secret") { tokens.hasValidToken() }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(login.isFinishing)
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        for (tab in listOf(AppResources.string.tab_history, AppResources.string.tab_vocabulary, AppResources.string.tab_profile, AppResources.string.tab_home)) {
            compose.onNode(hasText(text(tab)) and isSelectable()).performClick().assertIsSelected()
        }
    }

    @Test
    fun registerCreatesAccount() {
        val login = submit("bob@example.com", "pw123", register = true) { tokens.hasValidToken() }
        assertEquals(MainActivity::class.java.name, startedBy(login))
        tokens.clearTokens()
        assertEquals(200, runBlocking { api.emailLogin("bob@example.com", "pw123").use { it.code } })
    }

    @Test
    fun wrongPasswordShowsErrorAndStays() {
        signUp()
        tokens.clearTokens()
        val refusal = "Invalid email or password"
        val login = submit("ann@example.com", "wrong") { compose.onAllNodesWithText(refusal).fetchSemanticsNodes().isNotEmpty() }
        assertNull(startedBy(login))
        assertFalse(login.isFinishing)
        assertFalse(tokens.hasValidToken())
    }

    @Test
    fun sessionExpiredShownWhenKeystoreWasCorrupted() {
        TokenStorage::class.java.getDeclaredField("wasKeystoreCorrupted").apply { isAccessible = true }.setBoolean(tokens, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(text(AppResources.string.session_expired), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, startedBy(main))
    }

    @Test
    fun tokenInvalidatedWhileAwayRedirectsOnResume() {
        signUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        assertNull(startedBy(main.get()))
        main.pause().stop()
        tokens.clearTokens()
        main.restart()
        main.resume()
        compose.waitForIdle()
        assertEquals(LoginActivity::class.java.name, startedBy(main.get()))
    }
}
