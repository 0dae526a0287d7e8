package com.cyreria.ui.profile

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyreria.AppResources
import com.cyreria.data.AppSettings
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.network.StandInTest
import com.cyreria.network.UserPreferenceResponse
import com.cyreria.network.VocabularyResponse
import com.cyreria.ui.auth.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ProfileScreenTest : StandInTest() {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val history get() = koin.get<HistoryRepository>()
    private val vocabulary get() = koin.get<VocabularyRepository>()
    /**
     * Builds a new AppSettings over the activity each time it is read.
     */
    private val settings get() = AppSettings(rule.activity)

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(what: () -> Boolean) = rule.waitUntil(5_000, what)
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Held to nodes inside the dialog, since a chosen option's label also shows on its row on the
     * screen.
     */
    private fun choose(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    private fun preferences() = runBlocking { api.getUserPreferences().parse(UserPreferenceResponse::class.java) }

    @get:Rule val test = TestName()

    @Before
    fun show() {
        // Tests named signedOut* open the screen without an account.
        val signedIn = !test.methodName.startsWith("signedOut")
        if (signedIn) signUp()
        // KoinContext: each test starts a new Koin, which the composition must not cache across tests.
        rule.setContent { KoinContext { ProfileScreen(PaddingValues()) } }
        // The provider rows appear once the catalogue and the preferences are loaded.
        if (signedIn) waitFor { shows("stub-asr") }
    }

    @After
    fun clearData() = runBlocking { history.deleteAll(); vocabulary.deleteAll() }

    @Test
    fun accountShowsNicknameAndTier() {
        rule.onNodeWithText("Ann").assertExists()
        rule.onNodeWithText(text(AppResources.string.profile_free_tier)).assertExists()
    }

    @Test
    fun localSettingsChosenInTheirDialogsAreStoredAndShown() {
        val stored = settings
        // Each row holds a dialog title, the second option of its list and the setting it writes;
        // option.first is the stored value and option.second the label shown.
        val rows = listOf(
            Triple("\u8bc6\u522b\u8bed\u8a00", AppSettings.ASR_LANGUAGES[1], stored::asrLanguage),
            Triple("\u97f3\u9891\u7f16\u7801", AppSettings.AUDIO_ENCODINGS[1], stored::audioEncoding),
            Triple("\u5f55\u97f3\u6a21\u5f0f", AppSettings.RECORDING_MODES[1], stored::recordingMode),
        )
        for ((title, option, setting) in rows) {
            tap(title)
            choose(option.second)
            // Choosing an option must close the dialog, and the row then shows the option's label.
            rule.onNode(isDialog()).assertDoesNotExist()
            rule.onNodeWithText(option.second).assertExists()
            assertEquals(option.first, setting.get())
        }
    }

    @Test
    fun choosingAiProviderMovesModelToOneItOffersAndReachesTheStandIn() {
        tap("AI \u63d0\u4f9b\u5546")
        choose("stub-ai-lite")
        rule.onNodeWithText("stub-ai-lite-1").assertExists()
        // Switching provider moves the model to stub-ai-lite-1, the lite provider's model, on the
        // device at once.
        assertEquals("stub-ai-lite" to "stub-ai-lite-1", settings.preferredAiProvider to settings.preferredAiModel)
        waitFor { preferences() == UserPreferenceResponse("stub-ai-lite", "stub-ai-lite-1", null) }
    }

    @Test
    fun aiModelAndAsrProviderReachTheStandIn() {
        tap("AI \u6a21\u578b")
        choose("stub-ai-large")
        tap("ASR \u63d0\u4f9b\u5546")
        choose("stub-asr")
        assertEquals("stub-ai-large" to "stub-asr", settings.preferredAiModel to settings.preferredAsrProvider)
        waitFor { preferences() == UserPreferenceResponse(null, "stub-ai-large", "stub-asr") }
    }

    @Test
    fun syncSendsVocabularyAndShowsTheSyncTime() {
        runBlocking { vocabulary.add("Kotlin", null, "term") }
        // The sync row reads never synced until a sync succeeds, so its disappearance signals that
        // the sync finished.
        tap(text(AppResources.string.profile_never_synced))
        waitFor { !shows(text(AppResources.string.profile_never_synced)) }
        val terms = runBlocking { api.getVocabulary().parse(Array<VocabularyResponse>::class.java).map { it.term } }
        assertEquals(listOf("Kotlin"), terms)
    }

    @Test
    fun clearDataEmptiesHistoryAndVocabulary() {
        runBlocking { history.save("hello", "Hello.", "com.example", "Example"); vocabulary.add("Kotlin", null, "term") }
        tap(text(AppResources.string.profile_clear_data))
        tap("Clear")
        // Polled, since the confirming tap does not wait for the deletes.
        waitFor { runBlocking { history.getCount() + vocabulary.getCount() } == 0 }
    }

    @Test
    fun logoutClearsTokensAndOpensLogin() {
        tap(text(AppResources.string.profile_logout))
        tap("Logout")
        // Checked with no wait, so logout is expected to drop the tokens during the tap.
        assertNull(tokens.accessToken)
        assertEquals(LoginActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aiModelDialogOffersOnlyTheChosenProvidersModels() {
        // Lists which of the three known model names appear inside the open dialog, in this fixed
        // order.
        fun offered() = listOf("stub-ai-large", "stub-ai-small", "stub-ai-lite-1")
            .filter { rule.onAllNodes(hasText(it) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        tap("AI \u6a21\u578b")
        // The default provider offers large and small; once lite is chosen, only its one model is
        // offered.
        assertEquals(listOf("stub-ai-large", "stub-ai-small"), offered())
        tap("Close")
        tap("AI \u63d0\u4f9b\u5546")
        choose("stub-ai-lite")
        tap("AI \u6a21\u578b")
        assertEquals(listOf("stub-ai-lite-1"), offered())
    }

    @Test
    fun signedOutLoadAndSyncAreRefusedAndLogoutOpensLogin() {
        val neverSynced = text(AppResources.string.profile_never_synced)
        tap(neverSynced)
        // The profile loads and the sync are answered 401; the row is enabled again after the sync.
        waitFor { ShadowLog.getLogsForTag("VocabularyRepository").any { it.msg == "Sync failed: 401" } }
        rule.onNode(hasText(neverSynced) and isEnabled()).assertExists()
        rule.onNodeWithText(text(AppResources.string.profile_not_logged_in)).assertExists()
        // Without an account the provider rows are not shown at all.
        rule.onNodeWithText("AI \u63d0\u4f9b\u5546").assertDoesNotExist()
        tap(text(AppResources.string.profile_logout))
        // Signed out, logout asks nothing: no dialog opens and LoginActivity is started directly.
        rule.onNode(isDialog()).assertDoesNotExist()
        assertEquals(LoginActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }
}
