package com.cyreria.ui.vocabulary

import android.content.Context
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyEntry
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.network.StandInTest
import com.cyreria.network.VocabularyEntryRequest
import com.cyreria.network.VocabularyResponse
import com.cyreria.ui.theme.CyreRiaTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Compose tests resume the screen's coroutines on the thread that resumed them (the database's or
 * the network's), not on the main thread as the app does; this lets the screen's toasts be made there.
 */
@Implements(Toast::class)
class AnyThreadToast : ShadowToast() {
    @Implementation
    protected fun __constructor__(context: Context, looper: Looper?) {}
}

/** The vocabulary screen as the app shows it: Koin's appModule, the real Room database, the stand-in for sync. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnyThreadToast::class])
class VocabularyScreenTest : StandInTest() {
    @get:Rule val compose = createComposeRule()
    private val repo get() = koin.get<VocabularyRepository>()
    private val history get() = koin.get<HistoryRepository>()

    @After
    fun clearDatabase() {
        runBlocking { repo.deleteAll(); history.deleteAll() }
    }

    private fun show(vararg seed: VocabularyEntry) {
        // Only the term, display text, category and note are passed on; any other field of the
        // seed entries is ignored.
        runBlocking { seed.forEach { repo.add(it.term, it.displayAs, it.category, it.note) } }
        compose.setContent { KoinContext { CyreRiaTheme { VocabularyScreen(PaddingValues()) } } }
    }

    /**
     * The first value the repository's flow emits, read blocking: the stored rows at that moment.
     */
    private fun entries() = runBlocking { repo.getAllFlow().first() }
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(5_000, condition)
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Restricted to clickable nodes, so a label that also shows as plain text does not make the
     * match ambiguous.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("更多").performClick()
        click(item)
    }

    @Test
    fun addEntryButNotABlankTerm() {
        show()
        compose.onNodeWithText("暂无词汇").assertExists()
        compose.onNodeWithContentDescription("添加词汇").performClick()
        compose.onNodeWithText("输入词汇").performTextInput("  ")
        // A term of only spaces keeps the add button disabled.
        compose.onNode(hasText("添加") and hasClickAction()).assertIsNotEnabled()
        // Padded with spaces; the stored term is expected to be trimmed to PRD.
        compose.onNode(hasSetTextAction() and hasText("  ")).performTextReplacement(" PRD ")
        // This choice is what stores the category abbreviation and shows the field filled in next.
        click("展开为全称")
        compose.onNodeWithText("输入全称").performTextInput("需求文档")
        click("添加")
        waitFor { entries().isNotEmpty() }
        assertEquals(listOf("PRD", "需求文档", "abbreviation"), entries().single().let { listOf(it.term, it.displayAs, it.category) })
        // Entries with a display text are listed as term → display.
        waitFor { shown("PRD → 需求文档") }
    }

    @Test
    fun editEntry() {
        show(VocabularyEntry(term = "Kotlin", category = "term"))
        waitFor { shown("Kotlin") }
        compose.onNodeWithContentDescription("编辑").performClick()
        compose.onNode(hasSetTextAction() and hasText("Kotlin")).performTextReplacement("Kotlin 2")
        click("保存")
        waitFor { entries().single().term == "Kotlin 2" }
    }

    @Test
    fun deleteEntryAfterConfirming() {
        show(VocabularyEntry(term = "Kotlin", category = "term"))
        waitFor { shown("Kotlin") }
        compose.onNodeWithContentDescription("删除").performClick()
        // Cancelling first must keep the entry; only the second, confirmed delete empties the
        // list.
        click("取消")
        compose.onNodeWithContentDescription("删除").performClick()
        click("删除")
        waitFor { shown("暂无词汇") }
        assertTrue(entries().isEmpty())
    }

    @Test
    fun filterByCategoryAndSearch() {
        show(VocabularyEntry(term = "王小明", category = "name"), VocabularyEntry(term = "tm", displayAs = "今天", category = "abbreviation"))
        waitFor { shown("王小明") && shown("tm → 今天") }
        click("缩写")
        waitFor { !shown("王小明") && shown("tm → 今天") }
        compose.onNode(hasSetTextAction()).performTextInput("小明")
        // 王小明 is expected back even though the abbreviation chip was clicked before the search.
        waitFor { shown("王小明") && !shown("tm → 今天") }
    }

    @Test
    fun clearAllAfterConfirming() {
        show(VocabularyEntry(term = "王小明", category = "name"), VocabularyEntry(term = "API", category = "term"))
        waitFor { shown("API") }
        menu("清空全部")
        // The menu item and the confirm button share this label; this click confirms.
        click("清空全部")
        waitFor { shown("暂无词汇") }
        assertTrue(entries().isEmpty())
    }

    @Test
    fun syncBothWays() {
        signUp()
        // A term put on the server first must come down in the sync, while Robolectric must go up;
        // close releases the response.
        runBlocking { api.addVocabulary(VocabularyEntryRequest("gRPC", note = "from the server")).close() }
        show(VocabularyEntry(term = "Robolectric", category = "term"))
        menu("同步")
        waitFor { ShadowToast.getTextOfLatestToast() == "同步成功" }
        waitFor { shown("gRPC") }
        val onServer = runBlocking { api.getVocabulary() }.parse(Array<VocabularyResponse>::class.java).map { it.term }
        assertTrue("Robolectric" in onServer)
    }

    @Test
    fun analyzeHistoryAndAddSuggestion() {
        runBlocking { history.save("王小名明天到", "好的", "pkg", "App") }
        show()
        menu("分析历史")
        // One suggestion is expected from the single saved transcript, shown as 王小名 → 王小明.
        waitFor { ShadowToast.getTextOfLatestToast() == "发现 1 个词汇建议" && shown("王小名 → 王小明") }
        click("添加")
        waitFor { ShadowToast.getTextOfLatestToast() == "已添加「王小名」" }
        // An accepted suggestion is stored as a correction, with the heard text as its term and
        // the suggested text as its display.
        assertEquals(listOf("王小名", "王小明", "correction"), entries().single().let { listOf(it.term, it.displayAs, it.category) })
        // The correction now in the vocabulary is not suggested again.
        menu("分析历史")
        waitFor { ShadowToast.getTextOfLatestToast() == "没有发现新词汇建议" }
    }

    @Test
    fun dismissedSuggestionIsDroppedAndTheRestStay() {
        runBlocking { history.save("王小名和李思明天到", "好的", "pkg", "App") }
        show()
        menu("分析历史")
        waitFor { shown("王小名 → 王小明") && shown("李思 → 李四") }
        // Dismisses only the first suggestion, and nothing is added to the vocabulary by it.
        compose.onAllNodes(hasText("忽略") and hasClickAction())[0].performClick()
        waitFor { !shown("王小名 → 王小明") }
        assertTrue(shown("李思 → 李四") && entries().isEmpty())
        compose.onNodeWithContentDescription("关闭").performClick()
        // Closing by content description hides the suggestion panel.
        waitFor { !shown("智能建议") }
    }

    @Test
    fun displayTextFieldOnlyForAbbreviationsAndCorrections() {
        show()
        compose.onNodeWithContentDescription("添加词汇").performClick()
        // No display field shows until a category that needs one is chosen; switching to the name
        // category hides it again.
        assertFalse(shown("纠正为") || shown("展开为"))
        click("识别纠错")
        assertTrue(shown("纠正为") && shown("输入正确写法"))
        click("人名、地名")
        assertFalse(shown("纠正为") || shown("展开为"))
    }

    @Test
    fun refusedSyncShowsFailureAndKeepsEntries() {
        // No account: the stand-in answers 401.
        show(VocabularyEntry(term = "Kotlin", category = "term"))
        menu("同步")
        waitFor { ShadowToast.getTextOfLatestToast() == "同步失败" }
        // A failed sync leaves no sync time and keeps the local entries.
        assertNull(repo.getLastSyncTime())
        assertEquals(listOf("Kotlin"), entries().map { it.term })
        compose.onNodeWithContentDescription("更多").performClick()
        // Sync can be started again after the failure.
        compose.onNode(hasText("同步") and hasClickAction()).assertIsEnabled()
    }
}
