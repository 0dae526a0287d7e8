/*
 * Runs one scenario through VocabularyRepository.sync against SpeechServiceStub: conflicting
 * edits, a local delete, a disabled entry and a failing sync. local and server reduce each side to
 * a set of term and display pairs, so the order of entries does not matter.
 */
package com.cyreria.network

import com.cyreria.data.vocabulary.VocabularyRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VocabularySyncTest : StandInTest() {

    @Test
    fun newerSideWinsLastSyncTimeIsSentAndKeptOnFailure() = runBlocking {
        signUp()
        val repository = koin.get<VocabularyRepository>()
        // Starts from an empty local list, so only the entries added here count.
        repository.deleteAll()
        suspend fun local() = repository.getAllFlow().first().map { it.term to it.displayAs }.toSet()
        suspend fun server() = api.getVocabulary().parse(Array<VocabularyResponse>::class.java).map { it.term to it.display_as }.toSet()

        repository.add("tm", "today", "abbreviation")
        api.addVocabulary(VocabularyEntryRequest("Room", "room (server)")).close()
        // The edits run in this order: local tm, server Room, then after the pause server tm and
        // local Room. That makes the server's tm and the local Room the newer edits. The pause
        // keeps the later timestamps strictly after the earlier ones.
        delay(5)
        api.addVocabulary(VocabularyEntryRequest("tm", "tomorrow", "abbreviation")).close()
        repository.add("Room", "Room DB", "term")
        assertTrue(repository.sync())
        // Each side keeps whichever edit is newer.
        val merged = setOf("tm" to "tomorrow", "Room" to "Room DB")
        assertEquals(merged, local())
        assertEquals(merged, server())

        // Unchanged since the last sync, a locally deleted entry is not sent back.
        repository.delete(repository.getAllFlow().first().single { it.term == "tm" })
        assertTrue(repository.sync())
        assertEquals(setOf("Room" to "Room DB"), local())

        // A disabled entry is sent as such.
        repository.toggleEnabled(repository.getAllFlow().first().single())
        assertTrue(repository.sync())
        assertFalse(api.getVocabulary().parse(Array<VocabularyResponse>::class.java).single { it.term == "Room" }.enabled)

        val syncedAt = repository.getLastSyncTime()
        // With tokens that fail, sync returns false and the last sync time stays at the previous
        // success.
        tokens.saveTokens("expired", "expired")
        assertFalse(repository.sync())
        assertEquals(syncedAt, repository.getLastSyncTime())
    }
}
