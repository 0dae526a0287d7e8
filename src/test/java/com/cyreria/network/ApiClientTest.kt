/*
 * Exercises ApiClient's HTTP calls end to end against SpeechServiceStub. Each test first calls
 * signUp, so later calls carry the access token it saved in TokenStorage. Bodies are read through
 * parse, which fails the test on any non-2xx status. When only the status code matters, use or
 * close discards the response.
 */
package com.cyreria.network

import com.cyreria.data.AppDatabase
import com.cyreria.data.model.LoginResponse
import com.cyreria.data.vocabulary.VocabularyRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientTest : StandInTest() {

    @Test
    fun registerAndLoginSaveTokens() = runBlocking {
        // signUp already saved the register response's tokens, so TokenStorage must return that
        // same access token.
        assertEquals(signUp().access_token, tokens.accessToken)
        val login = api.emailLogin("ann@example.com", "secret").parse(LoginResponse::class.java)
        // The test saves the login's tokens itself, as signUp does, before checking what
        // TokenStorage holds.
        tokens.saveTokens(login.access_token, login.refresh_token)
        assertEquals(login.access_token, tokens.accessToken)
        assertEquals("Ann", login.user?.nickname)
        assertEquals(401, api.emailLogin("ann@example.com", "wrong").use { it.code })
    }

    @Test
    fun badTokenIsRefused() = runBlocking {
        signUp()
        // Both tokens are replaced with a value the service never issued, so the profile call must
        // answer 401.
        tokens.saveTokens("not-a-token", "not-a-token")
        assertEquals(401, api.getProfile().use { it.code })
    }

    @Test
    fun profile() = runBlocking {
        signUp()
        val profile = api.getProfile().parse(UserProfile::class.java)
        assertEquals("ann@example.com", profile.email)
        assertEquals("Ann", profile.nickname)
    }

    @Test
    fun preferencesReadAndWritten() = runBlocking {
        signUp()
        // Only the AI fields are sent, so the ASR preference must read back as null.
        api.updateUserPreferences(preferredAiProvider = "stub-ai", preferredAiModel = "stub-ai-small").close()
        val prefs = api.getUserPreferences().parse(UserPreferenceResponse::class.java)
        assertEquals("stub-ai", prefs.preferred_ai_provider)
        assertEquals("stub-ai-small", prefs.preferred_ai_model)
        assertNull(prefs.preferred_asr_provider)
    }

    @Test
    fun availableModels() = runBlocking {
        signUp()
        val models = api.getAvailableModels().parse(AvailableModelsResponse::class.java)
        // The defaults must agree with the lists. getValue throws, failing the test, if the
        // default provider has no entry in ai_models.
        assertTrue(models.default_ai_model in models.ai_models.getValue(models.default_ai_provider))
        assertTrue(models.default_asr_provider in models.asr_providers)
    }

    @Test
    fun vocabularyAddUpdateDeleteList() = runBlocking {
        signUp()
        // The entry is then updated through its id, so the abbreviation list must hold only the
        // updated pair and not tm to today.
        val added = api.addVocabulary(VocabularyEntryRequest("tm", "today", "abbreviation"))
            .parse(VocabularyResponse::class.java)
        api.updateVocabulary(added.id, VocabularyEntryRequest("tmr", "tomorrow", "abbreviation")).close()
        // An entry with only a term must stay out of the abbreviation list. It must also be the
        // only entry left after the delete.
        api.addVocabulary(VocabularyEntryRequest("Kotlin")).close()
        val abbreviations = api.getVocabulary("abbreviation").parse(Array<VocabularyResponse>::class.java)
        assertEquals(listOf("tmr" to "tomorrow"), abbreviations.map { it.term to it.display_as })
        assertEquals(204, api.deleteVocabulary(added.id).use { it.code })
        assertEquals(listOf("Kotlin"), api.getVocabulary().parse(Array<VocabularyResponse>::class.java).map { it.term })
    }

    @Test
    fun vocabularySyncBothWays() = runBlocking {
        signUp()
        val repository = koin.get<VocabularyRepository>()
        // One entry exists only locally and one only on the server, so a single sync must carry
        // each one across.
        repository.add("Robolectric", null, "term")
        api.addVocabulary(VocabularyEntryRequest("gRPC", note = "from the server")).close()
        assertTrue(repository.sync())
        assertNotNull(repository.getLastSyncTime())
        val onServer = api.getVocabulary().parse(Array<VocabularyResponse>::class.java).map { it.term }
        assertTrue("Robolectric" in onServer)
        // Reads from the DAO directly: the server entry's note must have been stored locally.
        val local = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).vocabularyDao().getByTerm("gRPC")
        assertEquals("from the server", local?.note)
    }
}
