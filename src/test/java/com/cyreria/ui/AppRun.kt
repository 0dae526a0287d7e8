/*
 * Launches the app's activities one after another in Robolectric, building each from the component
 * named by the intent the previous one started, and drives their Compose screens through the rule.
 * A demo account is registered through ApiClient first, so the typed login can succeed. After each
 * step, save waits for Compose to go idle and draws the window's decor view into a bitmap that is
 * written as a PNG.
 */
package com.cyreria.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cyreria.AppResources
import com.cyreria.network.ApiClient
import com.cyreria.stub.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Not a test (Surefire's default includes skip it): the README's start command runs it with
 * -Dtest=AppRun -Dcyreria.api.url=<the running stand-in>. It launches the manifest's launcher
 * activity, follows the redirect to login, types a login, and saves each screen as a PNG in
 * target/screens (or -Dcyreria.screens).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class AppRun {
    /**
     * This is an empty rule: Robolectric builds the activities, and the rule only finds and drives
     * the Compose content they set.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The folder is resolved and created when the class is instantiated, before the test method
     * runs.
     */
    private val out = File(System.getProperty("cyreria.screens") ?: "target/screens").apply { mkdirs() }

    @After
    fun stop() = stopKoin()

    @Test
    fun run() {
        // Stops with this message when the URL property is missing.
        requireNotNull(System.getProperty("cyreria.api.url")) { "start the stand-in and pass -Dcyreria.api.url" }
        // The device's keystore, which TokenStorage keeps its key in.
        AndroidKeyStoreStandIn.install()
        val email = "demo@example.com"
        val password = "demo-password"
        // The account to type in; a second run finds it already registered.
        runBlocking { GlobalContext.get().get<ApiClient>().register(email, password, null).close() }

        // The launcher activity is expected to redirect, and the intent it started is built into
        // the login activity.
        val main = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = launch(shadowOf(main).nextStartedActivity)
        save(login, "1-login")

        compose.onNodeWithText(app.getString(AppResources.string.login_with_google)).performClick()
        val google = shadowOf(login).nextStartedActivity
        // Nothing answers the sign-in intent here: it comes back canceled.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null)
        println("Google sign-in canceled, shown: ${ShadowToast.getTextOfLatestToast()}")

        compose.onNodeWithText(app.getString(AppResources.string.email)).performTextInput(email)
        compose.onNodeWithText(app.getString(AppResources.string.password)).performTextInput(password)
        save(login, "2-login-typed")
        compose.onNodeWithText(app.getString(AppResources.string.login_with_email)).performClick()
        // The login activity finishes on success; waitUntil polls for that for up to 10 s before
        // failing.
        compose.waitUntil(10_000) { login.isFinishing }
        val home = launch(shadowOf(login).nextStartedActivity)
        save(home, "3-home")
        listOf("4-history" to AppResources.string.tab_history, "5-vocabulary" to AppResources.string.tab_vocabulary,
            "6-profile" to AppResources.string.tab_profile).forEach { (name, tab) ->
            compose.onNode(hasText(app.getString(tab)) and isSelectable()).performClick()
            save(home, name)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun save(activity: Activity, name: String) {
        compose.waitForIdle()
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size from the w393dp-h851dp-xhdpi
        // configuration, and draw renders the whole window into it.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "$name.png")
        // The quality value is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
