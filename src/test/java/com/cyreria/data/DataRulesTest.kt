/*
 * Checks finer rules of vocabulary suggestions, the vocabulary context and history search against
 * the Room-backed repositories from Koin. Both tables are cleared before each test. Suggestions
 * are computed from saved history and compared with the entries already in the vocabulary.
 */
package com.cyreria.data

import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestionService
import com.cyreria.stub.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val history get() = GlobalContext.get().get<HistoryRepository>()
    private val vocabulary get() = GlobalContext.get().get<VocabularyRepository>()

    // The vocabulary's ApiClient opens TokenStorage, which needs the keystore's stand-in.
    @Before
    fun clearTables() = runBlocking {
        // Installed before the repositories are resolved, because resolving the vocabulary opens
        // TokenStorage.
        AndroidKeyStoreStandIn.install()
        history.deleteAll()
        vocabulary.deleteAll()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun suggestionsSkipRareAndKnownWordsAndKeepTheTopTwenty() = runBlocking {
        val service = GlobalContext.get().get<VocabularySuggestionService>()
        vocabulary.add("赵六", null, "name")
        vocabulary.add("李思", "李四", "correction")
        repeat(3) { history.save("联系赵六，李思", "", "pkg", "App") }
        repeat(2) { history.save("找张伟，微信", "", "pkg", "App") }
        // 张伟 is seen twice only, 赵六 is known, and so is the correction 李思 → 李四; 微信 is offered once.
        assertEquals(listOf("微信" to "WeChat"), service.analyzeAndGetSuggestions().map { it.term to it.displayAs })

        // Twenty-five terms, "TAX" through "TYX" ('A' + 0 to 'A' + 24), each seen three times in
        // responses, raise the candidates to 26; the service cuts them to 20 and keeps the earlier
        // suggestion first.
        val terms = (0 until 25).joinToString(" ") { "T${'A' + it}X" }
        repeat(3) { history.save("好", terms, "pkg", "App") }
        val suggestions = service.analyzeAndGetSuggestions()
        assertEquals(20, suggestions.size)
        assertEquals("微信", suggestions.first().term)
        assertTrue(suggestions.drop(1).all { it.category == "term" })
    }

    @Test
    fun contextHoldsOnlyEnabledEntriesAtMostFifty() = runBlocking {
        val off = vocabulary.add("Gradle", null, "term")
        vocabulary.toggleEnabled(vocabulary.getAllFlow().first().single { it.id == off })
        assertEquals(emptyList<String>(), vocabulary.getVocabularyContext().terms)
        // Fifty-one enabled entries sit beside the disabled one; the context holds 50 terms.
        repeat(51) { vocabulary.add("term$it", null, "term") }
        assertEquals(50, vocabulary.getVocabularyContext().terms.size)
    }

    @Test
    fun replyOnlyEntryIsKeptAndFoundByALiteralBackslash() = runBlocking {
        // An entry with an empty transcript and a response is kept, and the backslash in the
        // search matches literally.
        history.save("", "C:\\temp", "pkg", "App")
        assertEquals(listOf("C:\\temp"), history.searchFlow("\\").first().map { it.responseText })
    }
}
