/*
 * Wraps the backend's auth, profile, preference and vocabulary endpoints as suspend functions that
 * each build one OkHttp request, run it blocking on Dispatchers.IO and return the raw Response.
 * Every URL starts from BASE_URL, which is read again on each call. JSON bodies come from one
 * shared Gson instance. Authenticated calls read tokenStorage.accessToken when the request is
 * built, to make a Bearer header. No method checks the status code or calls refreshToken on its
 * own, and callers own each returned Response and must close it.
 */
package com.cyreria.network

import android.util.Log
import com.cyreria.BuildConfig
import com.cyreria.data.TokenStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * API 客户端
 * 封装 OkHttp 请求
 */
class ApiClient(private val tokenStorage: TokenStorage) {

    /**
     * A single client built with OkHttp defaults (no interceptors, default timeouts) is shared by
     * every method, so connections are pooled across calls.
     */
    private val client = OkHttpClient.Builder().build()

    /**
     * Serializes the maps and VocabularyEntryRequest bodies; under default settings, map entries
     * whose value is null are left out of the JSON.
     */
    private val gson = com.google.gson.Gson()

    /**
     * 邮箱登录
     */
    suspend fun emailLogin(email: String, password: String): Response {
        // The blocking execute() runs on the IO dispatcher, and transport failures such as
        // IOException propagate to the suspended caller.
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/auth/login"
            val body = gson.toJson(mapOf("email" to email, "password" to password))
                .toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "邮箱登录请求: URL=$url, email=$email")
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            // An HTTP error status such as 401 still comes back as a normal Response; only
            // network-level failures throw.
            client.newCall(request).execute()
        }
    }

    /**
     * Google Sign In
     */
    suspend fun googleLogin(idToken: String): Response {
        // No Authorization header is sent here; the only credential is the id_token field in the
        // body.
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/auth/google"
            val body = gson.toJson(mapOf("id_token" to idToken))
                .toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "Google 登录请求: URL=$url")
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 刷新 Token
     */
    suspend fun refreshToken(refreshToken: String): Response {
        // The token comes in as a parameter rather than from tokenStorage, and the request carries
        // no Authorization header.
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/auth/refresh"
            val body = gson.toJson(mapOf("refresh_token" to refreshToken))
                .toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "刷新 Token 请求: URL=$url")
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 注册新用户
     */
    suspend fun register(email: String, password: String, nickname: String?): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/auth/register"
            // Only email and password are always present. For example, nickname = null sends
            // {"email":…,"password":…} with no nickname key.
            val body = mutableMapOf("email" to email, "password" to password)
            nickname?.let { body["nickname"] = it }
            val requestBody = gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "注册请求: URL=$url, email=$email")
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 获取用户信息
     */
    suspend fun getProfile(): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/users/me"
            Log.d(TAG, "获取用户信息请求: URL=$url")
            // The header text is built from tokenStorage.accessToken at this moment; if that value
            // is null, Kotlin string interpolation puts the literal text null after "Bearer ".
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .get()
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 获取用户偏好
     */
    suspend fun getUserPreferences(): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/users/me/preferences"
            Log.d(TAG, "获取用户偏好: URL=$url")
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .get()
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 更新用户偏好
     */
    suspend fun updateUserPreferences(
        preferredAiProvider: String? = null,
        preferredAiModel: String? = null,
        preferredAsrProvider: String? = null
    ): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/users/me/preferences"
            // Only non-null arguments become keys, giving a partial body. Calling with all
            // defaults sends {}, and a call with only preferredAiModel = "x" sends
            // {"preferred_ai_model":"x"}.
            val body = mutableMapOf<String, String>()
            preferredAiProvider?.let { body["preferred_ai_provider"] = it }
            preferredAiModel?.let { body["preferred_ai_model"] = it }
            preferredAsrProvider?.let { body["preferred_asr_provider"] = it }
            val requestBody = gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "更新用户偏好: URL=$url, body=$body")
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .patch(requestBody)
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 获取可用模型列表
     */
    suspend fun getAvailableModels(): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/users/me/available-models"
            Log.d(TAG, "获取可用模型: URL=$url")
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .get()
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 获取词汇列表
     */
    suspend fun getVocabulary(category: String? = null): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/vocabulary"
            // Parsing can return null for a malformed BASE_URL. In that case the category filter
            // is dropped and the raw string goes to Request.Builder.url, which rejects an
            // unparsable URL with IllegalArgumentException.
            val urlBuilder = url.toHttpUrlOrNull()?.newBuilder()
            if (category != null) {
                // addQueryParameter percent-encodes the value, so "food & drink" becomes
                // category=food%20%26%20drink.
                urlBuilder?.addQueryParameter("category", category)
            }
            val finalUrl = urlBuilder?.build()?.toString() ?: url
            Log.d(TAG, "获取词汇列表: URL=$finalUrl")
            val request = Request.Builder()
                .url(finalUrl)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .get()
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 添加词汇
     */
    suspend fun addVocabulary(entry: VocabularyEntryRequest): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/vocabulary"
            // The whole entry is serialized with Gson's default field naming, so the JSON keys
            // match the property names of VocabularyEntryRequest.
            val body = gson.toJson(entry).toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "添加词汇: URL=$url, term=${entry.term}")
            val httpRequest = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .post(body)
                .build()
            client.newCall(httpRequest).execute()
        }
    }

    /**
     * 更新词汇
     */
    suspend fun updateVocabulary(id: String, entry: VocabularyEntryRequest): Response {
        return withContext(Dispatchers.IO) {
            // The id is placed into the path as is, so it must already be path-safe; a "/" or "?"
            // inside it would change the URL that is requested.
            val url = "$BASE_URL/api/vocabulary/$id"
            val body = gson.toJson(entry).toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "更新词汇: URL=$url, term=${entry.term}")
            val httpRequest = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .put(body)
                .build()
            client.newCall(httpRequest).execute()
        }
    }

    /**
     * 删除词汇
     */
    suspend fun deleteVocabulary(id: String): Response {
        return withContext(Dispatchers.IO) {
            // The same path rule as updateVocabulary applies, and the request is sent with no
            // body.
            val url = "$BASE_URL/api/vocabulary/$id"
            Log.d(TAG, "删除词汇: URL=$url")
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .delete()
                .build()
            client.newCall(request).execute()
        }
    }

    /**
     * 同步词汇
     */
    suspend fun syncVocabulary(lastSyncTime: String?, localChanges: List<Map<String, Any?>>): Response {
        return withContext(Dispatchers.IO) {
            val url = "$BASE_URL/api/vocabulary/sync"
            // The map is typed Any so that it can hold both the list and the string. local_changes
            // is always sent, even as [], while last_sync_time is left out when lastSyncTime is
            // null.
            val body = mutableMapOf<String, Any>("local_changes" to localChanges)
            lastSyncTime?.let { body["last_sync_time"] = it }
            // For example, a null lastSyncTime with one change {"id":"a","term":null} serializes
            // to {"local_changes":[{"id":"a"}]}, because Gson by default also drops null values
            // inside the nested maps.
            val requestBody = gson.toJson(body).toRequestBody(JSON_MEDIA_TYPE)
            Log.d(TAG, "同步词汇: URL=$url, localChanges=${localChanges.size}")
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${tokenStorage.accessToken}")
                .post(requestBody)
                .build()
            client.newCall(request).execute()
        }
    }

    companion object {
        private const val TAG = "ApiClient"
        /**
         * A getter rather than a stored value, so setting the cyreria.api.url system property
         * redirects every later request, and BuildConfig.API_HTTP_URL is used only when the
         * property is absent.
         */
        val BASE_URL: String get() = System.getProperty("cyreria.api.url") ?: BuildConfig.API_HTTP_URL
        /**
         * Shared by every request that has a body, so each one is labeled as UTF-8 JSON.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
