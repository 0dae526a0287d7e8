/*
 * Drives the history and vocabulary repositories, VocabularySuggestionService and TokenStorage as
 * Koin provides them to the running application, over the real Room database. Each test saves,
 * searches, toggles or deletes through the public methods, then reads back counts, the first
 * emission of a flow or the suggested triples.
 */
package com.cyreria.data

import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyContext
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestionService
import com.cyreria.stub.AndroidKeyStoreStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    // CyreRiaApplication starts Koin with appModule; everything comes from that graph over the real Room database.
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private val history get() = koin<HistoryRepository>()
    private val vocabulary get() = koin<VocabularyRepository>()

    // AppDatabase's singleton outlives each test's application, so every test starts from empty tables.
    // The repositories' ApiClient opens TokenStorage, which needs the keystore's stand-in.
    @Before
    fun clearTables() = runBlocking {
        // Must come before the first repository lookup below, because resolving a repository opens
        // TokenStorage.
        AndroidKeyStoreStandIn.install()
        history.deleteAll()
        vocabulary.deleteAll()
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The set of transcripts in getAllFlow's first emission; each call queries again.
     */
    private fun texts() = runBlocking { history.getAllFlow().first().map { it.transcript }.toSet() }

    @Test
    fun historySkipsBlankSearchesLiterallyAndKeepsNewest1000() = runBlocking {
        // A blank transcript with an empty response is refused with -1 and stores nothing.
        assertEquals(-1L, history.save(" ", "", "pkg", "App"))
        assertEquals(0, history.getCount())
        for (t in listOf("50% off", "5000 off", "a_b", "axb")) history.save(t, "", "pkg", "App")
        // "%" and "_" are matched as literal characters, not as LIKE wildcards; as wildcards they
        // would also match "5000 off" and "axb".
        assertEquals(listOf("50% off"), history.searchFlow("%").first().map { it.transcript })
        assertEquals(listOf("a_b"), history.searchFlow("_").first().map { it.transcript })

        history.deleteAll()
        // 1002 saves leave 1000 rows: the two oldest, t0 and t1, are pruned, and t2 through t1001
        // stay.
        for (i in 0 until 1002) history.save("t$i", "r", "pkg", "App")
        assertEquals(1000, history.getCount())
        assertFalse(texts().contains("t0") || texts().contains("t1"))
        assertTrue(texts().containsAll(listOf("t2", "t1001")))
    }

    @Test
    fun vocabularyAddUpdateToggleDeleteDefaultsAndContext() = runBlocking {
        assertEquals(-1L, vocabulary.add("  ", null, "name"))
        // The term is trimmed, the blank displayAs becomes null and the unknown category falls
        // back to "term".
        val id = vocabulary.add(" Kotlin ", " ", "bogus", note = "lang")
        var entry = vocabulary.getAllFlow().first().single()
        assertEquals(listOf(id, "Kotlin", null, "term"), listOf(entry.id, entry.term, entry.displayAs, entry.category))

        vocabulary.update(entry.copy(displayAs = "KT"))
        entry = vocabulary.searchFlow("KT").first().single()
        assertEquals("KT", entry.displayAs)
        vocabulary.toggleEnabled(entry)
        // A disabled entry drops out of getAllFlow but still counts in getCount.
        assertTrue(vocabulary.getAllFlow().first().isEmpty())
        assertEquals(1, vocabulary.getCount())

        // Defaults go only into an empty table: with one entry nothing is added, and after that
        // entry is deleted six appear.
        vocabulary.addDefaultEntries()
        assertEquals(1, vocabulary.getCount())
        vocabulary.delete(entry)
        assertEquals(0, vocabulary.getCount())
        vocabulary.addDefaultEntries()
        assertEquals(6, vocabulary.getCount())

        vocabulary.deleteAll()
        vocabulary.add("王小明", null, "name")
        vocabulary.add("Room", null, "term")
        vocabulary.add("王小名", "王小明", "correction")
        vocabulary.add("无显示", null, "correction")
        vocabulary.add("tm", "今天", "abbreviation")
        vocabulary.add("你好呀", null, "phrase")
        // Names, terms, abbreviations and corrections that have a displayAs reach the context; a
        // correction without a displayAs and the phrase do not.
        assertEquals(
            VocabularyContext(listOf("王小明"), listOf("Room"), mapOf("王小名" to "王小明"), mapOf("tm" to "今天")),
            vocabulary.getVocabularyContext()
        )
    }

    @Test
    fun suggestionsComeFromSavedHistoryAndReturn() = runBlocking {
        // Suggestions draw on both transcripts and responses. They leave out the known term even
        // though its case differs, and they include a correction taken from the entry saved only
        // once.
        repeat(3) { history.save("找王小明", "Kotlin and API", "pkg", "App") }
        history.save("李思说好", "ok", "pkg", "App")
        vocabulary.add("kotlin", null, "term")

        // withTimeout makes a stalled analysis fail after ten seconds instead of hanging the run.
        val suggestions = withTimeout(10_000) { koin<VocabularySuggestionService>().analyzeAndGetSuggestions() }
        assertEquals(
            setOf(Triple("王小明", "name", null), Triple("API", "term", null), Triple("李思", "correction", "李四")),
            suggestions.map { Triple(it.term, it.category, it.displayAs) }.toSet()
        )
    }

    @Test
    fun tokensSurviveANewStorageUntilCleared() {
        val tokens = koin<TokenStorage>()
        assertFalse(tokens.hasValidToken())
        tokens.saveTokens("access-1", "refresh-1")
        // A new instance over the same encrypted store, as when the app starts again.
        val reopened = TokenStorage(RuntimeEnvironment.getApplication())
        assertEquals("access-1", reopened.accessToken)
        assertFalse(reopened.wasKeystoreCorrupted)
        tokens.clearTokens()
        assertFalse(tokens.hasValidToken())
        assertNull(TokenStorage(RuntimeEnvironment.getApplication()).accessToken)
    }
}
