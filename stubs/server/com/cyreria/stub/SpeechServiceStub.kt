/*
 * Stand-in for the speech service. It serves on loopback exactly what
 * com.cyreria.network.ApiClient and WebSocketClient call, with the request and reply shapes of the
 * app's data classes: accounts registered and logged in for real (in memory; Google id tokens
 * cannot be verified here, so that login refuses), token refresh, profile, preferences per
 * account, a catalogue of providers and models, vocabulary CRUD and a sync merged by updated_at,
 * and the /api/ws WebSocket with a daily quota counted per recording. Every call but the auth
 * ones needs a valid Bearer token (401 otherwise).
 *
 * No speech recognition and no AI step is done here. The transcript is computed plainly from the
 * audio received: its duration (PCM samples, or Opus packets decoded with Concentus) and chunk
 * count. The response text is that transcript, or in editing mode the selected text it was sent,
 * with the request's vocabulary corrections and abbreviations applied.
 *
 * Compiled with the test class path only, so it never ships in the app. All state is lost on exit.
 */
package com.cyreria.stub

import com.cyreria.data.model.LoginResponse
import com.cyreria.data.model.LoginUserInfo
import com.cyreria.network.AvailableModelsResponse
import com.cyreria.network.TokenResponse
import com.cyreria.network.UserPreferenceResponse
import com.cyreria.network.UserProfile
import com.cyreria.network.VocabularyResponse
import com.cyreria.network.VocabularySyncResponse
import com.cyreria.protocol.BinaryMessage
import com.google.gson.GsonBuilder
import io.github.jaredmdobson.concentus.OpusDecoder
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import java.net.InetAddress
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import java.util.UUID

class SpeechServiceStub(private val dailyLimit: Int = 50, private val monthlyLimit: Int = 1500) {

    private class User(val id: String, val email: String, val passwordHash: String, val nickname: String?) {
        var preferences = UserPreferenceResponse(null, null, null)
        /** Entries by id, each with the server time of its last change (what sync_time is compared with). */
        val vocabulary = linkedMapOf<String, Pair<VocabularyResponse, Long>>()
        /** Recordings per UTC day ("2025-01-31") and month ("2025-01"). */
        val usage = mutableMapOf<String, Int>()
    }

    private val lock = Any()
    private val gson = GsonBuilder().serializeNulls().create()
    private val users = mutableMapOf<String, User>()
    private val accessTokens = mutableMapOf<String, Pair<User, Long>>()
    private val refreshTokens = mutableMapOf<String, User>()
    private var lastTick = 0L
    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = route(request)
        }
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    fun start(port: Int): String {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() = server.shutdown()

    private fun route(request: RecordedRequest): MockResponse = synchronized(lock) {
        val path = request.requestUrl!!.encodedPath
        val id = path.removePrefix("/api/vocabulary/")
        val key = request.method + " " + if (id != path && id != "sync") "/api/vocabulary/{id}" else path
        try {
            val body = readJson(request.body.readUtf8())
            if (key.startsWith("POST /api/auth/")) return auth(key, body)
            val user = userOf(request.getHeader("Authorization")) ?: return reply(401, detail("Not authenticated"))
            when (key) {
                "GET /api/ws" -> MockResponse().withWebSocketUpgrade(Session(user))
                "GET /api/users/me" -> reply(200, UserProfile(user.id, user.email, user.nickname, TIER))
                "GET /api/users/me/preferences" -> reply(200, user.preferences)
                "PATCH /api/users/me/preferences" -> updatePreferences(user, body)
                "GET /api/users/me/available-models" -> reply(200, CATALOGUE)
                "GET /api/vocabulary" -> reply(200, user.vocabulary.values.map { it.first }
                    .filter { e -> request.requestUrl!!.queryParameter("category").let { it == null || it == e.category } }
                    .sortedByDescending { it.updated_at.toLong() })
                "POST /api/vocabulary" -> saveVocabulary(user, null, body)
                "PUT /api/vocabulary/{id}" -> saveVocabulary(user, id, body)
                "DELETE /api/vocabulary/{id}" ->
                    if (user.vocabulary.remove(id) == null) reply(404, detail("Vocabulary entry not found")) else reply(204)
                "POST /api/vocabulary/sync" -> sync(user, body)
                else -> reply(404, detail("Not found"))
            }
        } catch (e: com.google.gson.JsonParseException) {
            reply(400, detail("Malformed JSON body"))
        }
    }

    private fun auth(route: String, body: Map<String, Any?>): MockResponse {
        val email = (body["email"] as? String)?.trim()?.lowercase()
        val password = body["password"] as? String
        return when (route) {
            "POST /api/auth/register" -> when {
                email.isNullOrEmpty() || !email.contains('@') || password.isNullOrEmpty() ->
                    reply(422, detail("email and password are required"))
                users.containsKey(email) -> reply(409, detail("Email already registered"))
                else -> {
                    val user = User(UUID.randomUUID().toString(), email, hash(password), body["nickname"] as? String)
                    users[email] = user
                    reply(201, login(user))
                }
            }
            "POST /api/auth/login" -> {
                val user = email?.let { users[it] }
                if (user == null || password == null || user.passwordHash != hash(password)) {
                    reply(401, detail("Invalid email or password"))
                } else reply(200, login(user))
            }
            // A Google id token cannot be verified without Google's servers, so this always refuses.
            "POST /api/auth/google" -> reply(401, detail("Google sign-in is not available on this stand-in"))
            "POST /api/auth/refresh" -> {
                val user = (body["refresh_token"] as? String)?.let { refreshTokens.remove(it) }
                    ?: return reply(401, detail("Invalid refresh token"))
                val (access, refresh) = issueTokens(user)
                reply(200, TokenResponse(access, refresh, "bearer", TOKEN_SECONDS))
            }
            else -> reply(404, detail("Not found"))
        }
    }

    private fun login(user: User): LoginResponse {
        val (access, refresh) = issueTokens(user)
        return LoginResponse(access, refresh, "bearer", TOKEN_SECONDS, LoginUserInfo(user.id, user.email, user.nickname))
    }

    private fun issueTokens(user: User): Pair<String, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user to System.currentTimeMillis() + TOKEN_SECONDS * 1000L
        refreshTokens[refresh] = user
        return access to refresh
    }

    private fun userOf(authorization: String?): User? {
        val (user, expiresAt) = authorization?.removePrefix("Bearer ")?.let { accessTokens[it] } ?: return null
        return user.takeIf { System.currentTimeMillis() < expiresAt }
    }

    private fun updatePreferences(user: User, body: Map<String, Any?>): MockResponse {
        val provider = body["preferred_ai_provider"] as? String
        val model = body["preferred_ai_model"] as? String
        val asr = body["preferred_asr_provider"] as? String
        if (provider != null && provider !in CATALOGUE.ai_providers ||
            model != null && CATALOGUE.ai_models.values.none { model in it } ||
            asr != null && asr !in CATALOGUE.asr_providers) {
            return reply(422, detail("Unknown provider or model"))
        }
        val old = user.preferences
        user.preferences = UserPreferenceResponse(provider ?: old.preferred_ai_provider,
            model ?: old.preferred_ai_model, asr ?: old.preferred_asr_provider)
        return reply(200, user.preferences)
    }

    /** POST (id null) adds an entry; PUT replaces the fields of entry [id]. */
    private fun saveVocabulary(user: User, id: String?, body: Map<String, Any?>): MockResponse {
        val term = (body["term"] as? String)?.trim()
        val category = body["category"] as? String ?: "term"
        if (term.isNullOrEmpty() || category !in CATEGORIES) return reply(422, detail("A term and a valid category are required"))
        val old = id?.let { user.vocabulary[it]?.first ?: return reply(404, detail("Vocabulary entry not found")) }
        if (user.vocabulary.values.any { it.first.term == term && it.first.id != id }) return reply(409, detail("Term already exists"))
        val now = tick()
        val entry = VocabularyResponse(old?.id ?: UUID.randomUUID().toString(), term, body["display_as"] as? String,
            category, body["note"] as? String, old?.enabled ?: true, old?.usage_count ?: 0, old?.last_used_at,
            old?.created_at ?: now.toString(), now.toString())
        user.vocabulary[entry.id] = entry to now
        return reply(if (old == null) 201 else 200, entry)
    }

    /**
     * Each local change wins over the server's entry of the same id (server_id) or term when its
     * updated_at is newer; otherwise it is reported in conflicts and the server's entry is sent
     * back. server_changes holds every entry changed on the server after last_sync_time (all of
     * them on a first sync), except those just taken from this request.
     */
    @Suppress("UNCHECKED_CAST")
    private fun sync(user: User, body: Map<String, Any?>): MockResponse {
        val since = (body["last_sync_time"] as? String)?.toLongOrNull() ?: Long.MIN_VALUE
        val taken = mutableSetOf<String>()
        val resend = mutableSetOf<String>()
        val conflicts = mutableListOf<Map<String, Any?>>()
        val now = tick()
        for (change in body["local_changes"] as? List<Map<String, Any?>> ?: emptyList()) {
            val term = (change["term"] as? String)?.trim()
            if (term.isNullOrEmpty()) continue
            val updatedAt = (change["updated_at"] as? String)?.toLongOrNull() ?: now
            val old = (change["server_id"] as? String)?.let { user.vocabulary[it]?.first }
                ?: user.vocabulary.values.map { it.first }.find { it.term == term }
            if (old != null && updatedAt <= old.updated_at.toLong()) {
                if (updatedAt < old.updated_at.toLong()) {
                    conflicts += mapOf("term" to term, "local_updated_at" to updatedAt.toString(),
                        "server_updated_at" to old.updated_at, "resolution" to "server")
                    resend += old.id
                }
                continue
            }
            val entry = VocabularyResponse(old?.id ?: UUID.randomUUID().toString(), term, change["display_as"] as? String,
                change["category"] as? String ?: "term", change["note"] as? String, change["enabled"] as? Boolean ?: true,
                (change["usage_count"] as? Number)?.toInt() ?: 0, old?.last_used_at, old?.created_at ?: now.toString(),
                updatedAt.toString())
            user.vocabulary[entry.id] = entry to now
            taken += entry.id
        }
        val serverChanges = user.vocabulary.values
            .filter { (e, changedAt) -> e.id !in taken && (changedAt > since || e.id in resend) }.map { it.first }
        return reply(200, VocabularySyncResponse(serverChanges, conflicts, now.toString()))
    }

    /** One WebSocket connection of [user]: a recording runs from start_recording to stop_recording. */
    private inner class Session(private val user: User) : WebSocketListener() {
        private var request: Map<String, Any?>? = null
        private var decoder: OpusDecoder? = null
        private var sampleRate = 16000
        private var channels = 1
        private var samples = 0L
        private var chunks = 0
        private var refused = false

        @Suppress("UNCHECKED_CAST")
        override fun onMessage(webSocket: WebSocket, text: String): Unit = synchronized(lock) {
            val message = try {
                gson.fromJson(text, Map::class.java) as Map<String, Any?>
            } catch (e: com.google.gson.JsonParseException) {
                return error(webSocket, "bad_message", "Message is not JSON")
            }
            val data = message["data"] as? Map<String, Any?> ?: emptyMap()
            when (message["type"]) {
                "start_recording" -> start(webSocket, data)
                "stop_recording" -> stop(webSocket)
                "cancel_processing" -> request = null
                else -> error(webSocket, "bad_message", "Unknown message type: ${message["type"]}")
            }
        }

        /** BinaryMessage layout: 1 byte type (1 = audio chunk), 4 bytes big-endian sequence, payload. */
        override fun onMessage(webSocket: WebSocket, bytes: ByteString): Unit = synchronized(lock) {
            if (request == null) return
            if (bytes.size < 5 || bytes[0] != BinaryMessage.TYPE_AUDIO_CHUNK) return error(webSocket, "bad_message", "Not an audio chunk")
            val payload = bytes.substring(5).toByteArray()
            val opus = decoder
            samples += if (opus == null) payload.size / (2L * channels) else try {
                opus.decode(payload, 0, payload.size, ShortArray(5760 * channels), 0, 5760, false).toLong()
            } catch (e: Exception) {
                return error(webSocket, "bad_audio", "Opus chunk ${bytes.substring(1, 5).hex()} cannot be decoded")
            }
            chunks++
        }

        /** Answers the client's close, which ends the connection on both sides. */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        @Suppress("UNCHECKED_CAST")
        private fun start(webSocket: WebSocket, data: Map<String, Any?>) {
            request = null
            refused = true
            val quota = quota(user)
            if (quota["daily_remaining"] == 0 || quota["monthly_remaining"] == 0) {
                return error(webSocket, "quota_exceeded", "Recording quota used up", quota)
            }
            val audio = data["audio_context"] as? Map<String, Any?> ?: emptyMap()
            sampleRate = (audio["sample_rate"] as? Number)?.toInt() ?: 16000
            channels = (audio["channels"] as? Number)?.toInt() ?: 1
            decoder = try {
                if (audio["encoding"] == "opus") OpusDecoder(sampleRate, channels) else null
            } catch (e: Exception) {
                return error(webSocket, "bad_audio", "Opus cannot decode ${sampleRate} Hz, $channels channels")
            }
            samples = 0
            chunks = 0
            refused = false
            request = data
        }

        @Suppress("UNCHECKED_CAST")
        private fun stop(webSocket: WebSocket) {
            // After a refused start the refusal was already sent; the client's stop is not answered again.
            val data = request
            if (data == null) {
                if (!refused) error(webSocket, "not_recording", "No recording in progress")
                refused = false
                return
            }
            request = null
            if (chunks == 0) return error(webSocket, "empty_audio", "No audio was received")
            for (key in listOf(today().toString(), today().toString().take(7))) {
                user.usage[key] = (user.usage[key] ?: 0) + 1
            }
            val transcript = String.format(Locale.ROOT, "Recording of %.2f seconds in %d chunks",
                samples.toDouble() / sampleRate, chunks)
            val selected = (data["text_context"] as? Map<String, Any?>)?.get("selected_text") as? String
            val vocabulary = data["vocabulary_context"] as? Map<String, Any?> ?: emptyMap()
            var response = if (selected.isNullOrEmpty()) transcript else selected
            (vocabulary["corrections"] as? Map<String, String>)?.forEach { (wrong, right) ->
                response = response.replace(wrong, right)
            }
            (vocabulary["abbreviations"] as? Map<String, String>)?.forEach { (short, full) ->
                response = response.replace(Regex("(?<![\\p{L}\\p{N}])" + Regex.escape(short) + "(?![\\p{L}\\p{N}])"), Regex.escapeReplacement(full))
            }
            webSocket.send(gson.toJson(mapOf("type" to "result", "data" to mapOf(
                "transcript" to transcript, "response_text" to response, "quota_info" to quota(user)))))
        }

        private fun error(webSocket: WebSocket, code: String, message: String, quota: Map<String, Any?>? = null) {
            val data = mutableMapOf<String, Any?>("code" to code, "message" to message)
            quota?.let { data["quota_info"] = it }
            webSocket.send(gson.toJson(mapOf("type" to "error", "data" to data)))
        }
    }

    /** Keys as QuotaInfo.fromMap reads them; reset times are epoch-millisecond strings (UTC). */
    private fun quota(user: User): Map<String, Any?> {
        val day = today()
        val daily = user.usage[day.toString()] ?: 0
        val monthly = user.usage[day.toString().take(7)] ?: 0
        fun millis(date: LocalDate) = (date.toEpochDay() * 86_400_000L).toString()
        return mapOf("tier" to TIER, "daily_used" to daily, "daily_limit" to dailyLimit,
            "monthly_used" to monthly, "monthly_limit" to monthlyLimit,
            "daily_remaining" to maxOf(0, dailyLimit - daily), "monthly_remaining" to maxOf(0, monthlyLimit - monthly),
            "is_unlimited" to false, "reset_daily_at" to millis(day.plusDays(1)),
            "reset_monthly_at" to millis(day.withDayOfMonth(1).plusMonths(1)))
    }

    private fun today() = LocalDate.now(ZoneOffset.UTC)

    /** Server time in epoch milliseconds, strictly increasing, so a sync_time never equals a later change. */
    private fun tick() = maxOf(System.currentTimeMillis(), lastTick + 1).also { lastTick = it }

    @Suppress("UNCHECKED_CAST")
    private fun readJson(text: String) = if (text.isBlank()) emptyMap() else gson.fromJson(text, Map::class.java) as Map<String, Any?>

    private fun reply(code: Int, body: Any? = null) = MockResponse().setResponseCode(code).apply {
        if (body != null) setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    private fun detail(message: String) = mapOf("detail" to message)

    private fun hash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private const val TIER = "free"
        private const val TOKEN_SECONDS = 3600
        private val CATEGORIES = listOf("name", "term", "abbreviation", "correction", "phrase")
        private val CATALOGUE = AvailableModelsResponse(
            tier = TIER,
            ai_providers = listOf("stub-ai", "stub-ai-lite"),
            ai_models = mapOf("stub-ai" to listOf("stub-ai-large", "stub-ai-small"), "stub-ai-lite" to listOf("stub-ai-lite-1")),
            default_ai_provider = "stub-ai",
            default_ai_model = "stub-ai-small",
            asr_providers = listOf("stub-asr"),
            default_asr_provider = "stub-asr",
            features = listOf("voice_input", "editing_mode", "vocabulary_sync")
        )
    }
}

/** Starts the stand-in on loopback: port from the first argument or -Dcyreria.stub.port, default 8765. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getProperty("cyreria.stub.port")?.toInt() ?: 8765
    val url = SpeechServiceStub().start(port)
    println("Speech service stand-in listening on $url (WebSocket ${url.replaceFirst("http", "ws")}/api/ws)")
    println("Point the app at it with -Dcyreria.api.url=$url")
    Thread.currentThread().join()
}
