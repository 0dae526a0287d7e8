/*
 * Stores the user's choices for recognition language, audio encoding, recording mode and preferred
 * AI and speech providers in a private SharedPreferences file. Each property reads its key on
 * every access, so nothing is cached in the object and every instance over the same context sees
 * the same values. Setters write through apply(), which updates the in-memory map at once and
 * saves to disk in the background.
 */
package com.cyreria.data

import android.content.Context
import android.content.SharedPreferences
import com.cyreria.audio.AudioEncoding

/**
 * 本地设置：识别语言、音频编码、录音模式与服务偏好
 */
class AppSettings(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "app_settings"
        private const val KEY_ASR_LANGUAGE = "asr_language"
        private const val KEY_AUDIO_ENCODING = "audio_encoding"
        private const val KEY_RECORDING_MODE = "recording_mode"
        private const val KEY_PREFERRED_AI_PROVIDER = "preferred_ai_provider"
        private const val KEY_PREFERRED_AI_MODEL = "preferred_ai_model"
        private const val KEY_PREFERRED_ASR_PROVIDER = "preferred_asr_provider"

        /** (value, label) */
        val ASR_LANGUAGES = listOf(
            "zh" to "中文",
            "en" to "English",
            "auto" to "自动检测"
        )

        // The stored values are AudioEncoding value strings, so audioEncoding's default matches
        // the first pair here.
        val AUDIO_ENCODINGS = listOf(
            AudioEncoding.PCM_16BIT.value to "PCM 16-bit",
            AudioEncoding.OPUS.value to "Opus"
        )

        val RECORDING_MODES = listOf(
            "tap" to "点击开始/停止",
            "hold" to "按住说话",
            "vad" to "自动检测语音"
        )
    }

    /**
     * Falls back to "zh" only when the key is unset; any stored string is returned as is, even one
     * missing from ASR_LANGUAGES.
     */
    var asrLanguage: String
        get() = prefs.getString(KEY_ASR_LANGUAGE, null) ?: "zh"
        set(value) = prefs.edit().putString(KEY_ASR_LANGUAGE, value).apply()

    var audioEncoding: String
        get() = prefs.getString(KEY_AUDIO_ENCODING, null) ?: AudioEncoding.PCM_16BIT.value
        set(value) = prefs.edit().putString(KEY_AUDIO_ENCODING, value).apply()

    var recordingMode: String
        get() = prefs.getString(KEY_RECORDING_MODE, null) ?: "tap"
        set(value) = prefs.edit().putString(KEY_RECORDING_MODE, value).apply()

    /**
     * Null means no preference; assigning null removes the key, because putString with a null
     * value acts as remove.
     */
    var preferredAiProvider: String?
        get() = prefs.getString(KEY_PREFERRED_AI_PROVIDER, null)
        set(value) = prefs.edit().putString(KEY_PREFERRED_AI_PROVIDER, value).apply()

    var preferredAiModel: String?
        get() = prefs.getString(KEY_PREFERRED_AI_MODEL, null)
        set(value) = prefs.edit().putString(KEY_PREFERRED_AI_MODEL, value).apply()

    var preferredAsrProvider: String?
        get() = prefs.getString(KEY_PREFERRED_ASR_PROVIDER, null)
        set(value) = prefs.edit().putString(KEY_PREFERRED_ASR_PROVIDER, value).apply()
}
