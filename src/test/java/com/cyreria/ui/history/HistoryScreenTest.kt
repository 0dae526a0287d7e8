/*
 * Drives the history screen under Robolectric, with the repository taken from the global Koin
 * context. Each test saves entries, composes HistoryScreen and waits until their responses show.
 * It then acts and waits for the list to change. Responses are read off the semantics tree by
 * their "re: " prefix, so their order on screen can be compared with the order they were saved in.
 */
package com.cyreria.ui.history

import android.content.ClipboardManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cyreria.AppResources
import com.cyreria.data.history.HistoryRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HistoryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * A getter, so each use looks the repository up in whatever Koin context is current at that
     * moment.
     */
    private val history get() = GlobalContext.get().get<HistoryRepository>()

    @After
    fun tearDown() {
        // Runs before stopKoin, since the history getter fails once no Koin context is left.
        runBlocking { history.deleteAll() }
        stopKoin()
    }

    /** Saves one entry per transcript, oldest first, and opens the screen. */
    private fun show(vararg transcripts: String) {
        runBlocking {
            // The 5 ms pause gives each save a later time than the one before, so the newest-first
            // order asserted below does not rest on ties.
            transcripts.forEach { history.save(it, "re: $it", "com.example", "Example"); Thread.sleep(5) }
        }
        rule.setContent { KoinContext { HistoryScreen(PaddingValues()) } }
        rule.waitUntil { responses().size == transcripts.size }
    }

    private fun responses() = rule.onAllNodes(hasText("re: ", substring = true)).fetchSemanticsNodes()
        .map { it.config.getOrNull(SemanticsProperties.Text)!!.single().text }

    @Test
    fun newestFirstAndSearchTakesPercentLiterally() {
        show("50% off", "5000 off", "hello")
        assertEquals(listOf("re: hello", "re: 5000 off", "re: 50% off"), responses())
        // Of the three responses, only 50% off holds a literal percent sign; were % read as a LIKE
        // wildcard, all three would match.
        rule.onNode(hasSetTextAction()).performTextInput("%")
        rule.waitUntil { responses() == listOf("re: 50% off") }
        rule.onNodeWithContentDescription("清除").performClick()
        rule.waitUntil { responses().size == 3 }
    }

    @Test
    fun copyDeleteAndClearAll() {
        show("one", "two")
        rule.onAllNodesWithText("复制")[0].performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        // Index 0 is the newest entry, two, so its response is the one copied.
        assertEquals("re: two", clipboard!!.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())

        rule.onAllNodesWithText("删除")[0].performClick()
        rule.waitUntil { responses() == listOf("re: one") }

        rule.onNodeWithText("清空").performClick()
        // The confirm button shares the per-entry label, so the match is held to nodes inside the
        // dialog.
        rule.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
        rule.waitUntil { rule.onAllNodesWithText(rule.activity.getString(AppResources.string.history_empty)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, runBlocking { history.getCount() })
    }
}
