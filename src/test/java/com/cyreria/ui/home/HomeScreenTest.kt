/*
 * Checks the home screen, composed inside Koin with StandInTest's graph under Robolectric. Each
 * test changes state from outside the screen (permissions, input methods, secure settings, saved
 * history, the time zone, socket frames) and then waits for the matching text. Some of that state
 * is only read again on a pause and resume or on a settings notification. Tests therefore fire
 * those by hand after a 250 ms sleep, and a change made without them is expected not to show.
 * Expected texts come from the app's string resources with the same arguments, and saved history
 * is deleted after each test.
 */
package com.cyreria.ui.home

import android.Manifest
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import com.cyreria.AppResources
import com.cyreria.data.AppDatabase
import com.cyreria.data.history.HistoryEntry
import com.cyreria.data.history.HistoryRepository
import com.cyreria.network.ConnectionState
import com.cyreria.network.RecordingContext
import com.cyreria.network.StandInTest
import com.cyreria.network.WebSocketClient
import com.cyreria.ui.auth.LoginActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeScreenTest : StandInTest() {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val history get() = koin.get<HistoryRepository>()
    /**
     * Getters: both are resolved from StandInTest's koin on each use.
     */
    private val ws get() = koin.get<WebSocketClient>()

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun show() = rule.setContent { KoinContext { HomeScreen(PaddingValues()) } }

    // Past the watcher's 200 ms debounce, then pause and resume.
    private fun resume() {
        Thread.sleep(250)
        // Going down to STARTED and back fires onPause, then onResume, on the same activity, which
        // is what makes the screen check its state again.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
    }

    @After
    fun clearHistory() = runBlocking { history.deleteAll() }

    @Test
    fun setupCardListsFailingChecksUntilAllPass() {
        show()
        rule.onNodeWithText(text(AppResources.string.home_setup_grant_mic)).assertExists()
        rule.onAllNodesWithText(text(AppResources.string.enable_ime)).assertCountEquals(2)

        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Enabling the keyboard through Robolectric's InputMethodManager shadow sends the screen
        // no signal; only the resume below makes it see this change and the microphone grant.
        shadowOf(rule.activity.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo("com.cyreria", "com.cyreria.inputmethod.CyreRiaInputMethodService", "CyreRia", null)))
        resume()
        rule.onNodeWithText(text(AppResources.string.home_setup_grant_mic)).assertDoesNotExist()
        rule.onAllNodesWithText(text(AppResources.string.enable_ime)).assertCountEquals(1)
        // With the keyboard enabled but not yet chosen, one enable label is left and the
        // switch-keyboard label shows twice.
        rule.onAllNodesWithText(text(AppResources.string.switch_ime)).assertCountEquals(2)

        // Choosing the keyboard is seen through the watcher's settings observer.
        val resolver = rule.activity.contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.cyreria/.inputmethod.CyreRiaInputMethodService")
        Thread.sleep(250)
        // The change is announced by hand after the debounce window; with the keyboard both
        // enabled and default, the whole setup guide must be gone.
        resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null)
        rule.onNodeWithText(text(AppResources.string.home_setup_guide)).assertDoesNotExist()
    }

    @Test
    fun statsAndRecentActivityFollowSavedHistory() {
        runBlocking {
            history.save("hello world", "Hello, world.", "com.example.chat", "Chat")
            // An empty response: the recent list is expected to show this entry's transcript, hi,
            // while the other entry shows its response.
            history.save("hi", "", "com.example.mail", "Mail")
        }
        show()
        // Stats and the recent list are loaded apart.
        rule.waitUntil { shows("6") && shows("hi") }
        rule.onAllNodesWithText("2").assertCountEquals(2)
        rule.onNodeWithText("0").assertExists()
        rule.onNodeWithText("Hello, world.").assertExists()
        rule.onNodeWithText("hi").assertExists()
        rule.onAllNodesWithText(text(AppResources.string.time_just_now)).assertCountEquals(2)

        runBlocking { history.save("a new one", "A new one.", "com.example.chat", "Chat") }
        rule.waitUntil { shows("A new one.") }
        // The new entry reaches the recent list at once, but no stat reads 3 until the resume
        // below reloads the stats, after which two of them do.
        rule.onAllNodesWithText("3").assertCountEquals(0)
        resume()
        rule.waitUntil { rule.onAllNodesWithText("3").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun quotaCardShowsWhatTheStandInReported() = runBlocking {
        signUp()
        show()
        // Until the first quota report arrives, the card shows its loading text.
        rule.onNodeWithText(text(AppResources.string.home_loading)).assertExists()
        ws.connect()
        withTimeout(5000) { ws.connectionState.first { it == ConnectionState.Connected } }
        ws.startRecording(RecordingContext())
        repeat(5) { ws.sendAudioChunk(it, ByteArray(3200)) }
        ws.stopRecording()
        rule.waitUntil(5000) { shows(text(AppResources.string.home_quota_daily, 1, 50)) }
        rule.onNodeWithText(text(AppResources.string.home_quota_remaining, 49)).assertExists()
        rule.onNodeWithText(text(AppResources.string.home_loading)).assertDoesNotExist()
        ws.disconnect()
    }

    @Test
    fun authErrorOpensLogin() {
        show()
        // With expired tokens the connection ends in an auth error, which the screen is expected
        // to answer by starting LoginActivity and finishing itself.
        tokens.saveTokens("expired", "expired")
        ws.connect()
        // The collector may run on the socket's thread: wait for its last step.
        rule.waitUntil(5000) { rule.activity.isFinishing }
        // Robolectric records started activities without launching them, so the next one is read
        // from the application's shadow.
        val started = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component?.className)
    }

    @Test
    fun greetingFollowsTheLocalHour() {
        val zone = mutableStateOf(TimeZone.getDefault())
        // Keying on the zone composes HomeScreen afresh each time zone.value changes, so it reads
        // the hour again.
        rule.setContent { KoinContext { key(zone.value) { HomeScreen(PaddingValues()) } } }
        // Each boundary hour with its greeting: night through 4, morning 5 to 11, afternoon 12 to
        // 17, evening 18 to 22, and night again from 23.
        val greetings = listOf(4 to AppResources.string.greeting_night, 5 to AppResources.string.greeting_morning,
            11 to AppResources.string.greeting_morning, 12 to AppResources.string.greeting_afternoon,
            17 to AppResources.string.greeting_afternoon, 18 to AppResources.string.greeting_evening,
            22 to AppResources.string.greeting_evening, 23 to AppResources.string.greeting_night)
        val default = zone.value
        try {
            for ((hour, greeting) in greetings) {
                // A zone whose local time is now half past this hour, read from the clock the screen reads.
                val offset = Math.floorMod(hour * 3_600_000L + 1_800_000 - Calendar.getInstance().timeInMillis, 86_400_000L) / 60_000
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+%02d:%02d".format(offset / 60, offset % 60)))
                zone.value = TimeZone.getDefault()
                rule.waitUntil { shows(text(greeting)) }
            }
        } finally {
            // Restores the JVM-wide default zone even when a wait fails, so later tests read the
            // real hour.
            TimeZone.setDefault(default)
        }
    }

    @Test
    fun recentActivityNamesUnknownAppsAndAgesEntries() {
        // Thirty seconds back, so each entry's age is its whole 5 minutes, 3 hours or 2 days plus
        // 30 s, rather than exactly on the boundary.
        val now = System.currentTimeMillis() - 30_000
        // Inserted through the DAO because the repository's save takes no timestamp.
        val dao = AppDatabase.getInstance(rule.activity).historyDao()
        runBlocking {
            // The blank app name is expected to show as the unknown-app label.
            for ((ago, app) in listOf(5 * 60_000L to "", 3 * 3_600_000L to "Chat", 2 * 86_400_000L to "Mail")) {
                dao.insert(HistoryEntry(transcript = "t$ago", responseText = "", appPackage = "p", appName = app, timestamp = now - ago))
            }
        }
        show()
        rule.waitUntil { shows(text(AppResources.string.unknown_app)) }
        for (age in listOf(text(AppResources.string.time_minutes_ago, 5), text(AppResources.string.time_hours_ago, 3),
                text(AppResources.string.time_days_ago, 2))) {
            rule.onNodeWithText(age).assertExists()
        }
    }

    @Test
    fun quotaCardShowsExceededAndUnlimitedQuotas() {
        signUp()
        val opened = CompletableDeferred<WebSocket>()
        val server = MockWebServer()
        // A local MockWebServer takes the server's place so the test can push any result frame;
        // answering onClosing lets disconnect finish the close handshake.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { opened.complete(webSocket) }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
        }))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        show()
        ws.connect("ws://127.0.0.1:${server.port}")
        val socket = runBlocking { withTimeout(5000) { opened.await() } }
        fun report(quota: String) = socket.send("""{"type":"result","data":{"quota_info":$quota}}""")

        // 60 used against a limit of 50, with nothing left, must show the exceeded notice, the raw
        // 60 and 50, and the pro tier's label.
        report("""{"tier":"pro","daily_used":60,"daily_limit":50,"daily_remaining":0}""")
        rule.waitUntil(5000) { shows(text(AppResources.string.home_quota_exceeded)) }
        rule.onNodeWithText(text(AppResources.string.home_quota_daily, 60, 50)).assertExists()
        rule.onNodeWithText("专业版").assertExists()

        // is_unlimited wins over daily_remaining 0: the unlimited text shows and the exceeded
        // notice goes.
        report("""{"tier":"enterprise","is_unlimited":true,"daily_remaining":0}""")
        rule.waitUntil(5000) { shows(text(AppResources.string.home_quota_unlimited)) }
        rule.onNodeWithText("企业版").assertExists()
        rule.onNodeWithText(text(AppResources.string.home_quota_exceeded)).assertDoesNotExist()
        ws.disconnect()
        server.shutdown()
    }
}
