package com.cyreria.network

import com.cyreria.audio.AudioRecorder
import com.cyreria.data.vocabulary.VocabularyContext

/**
 * 录音上下文信息
 */
data class RecordingContext(
    val appPackage: String = "",
    val appName: String = "",
    val textBeforeCursor: String? = null,           // 光标前文本
    val textAfterCursor: String? = null,            // 光标后文本
    val selectedText: String? = null,               // 选中文本
    val cursorPosition: Int = 0,
    val sampleRate: Int = AudioRecorder.SAMPLE_RATE,
    val channels: Int = 1,
    val encoding: String = "pcm_16bit",
    val chunkDurationMs: Int = 100,
    val language: String = "zh",
    // 热词上下文
    val vocabularyContext: VocabularyContext? = null,
    // AI Provider 和模型选择
    val aiProvider: String? = null,                 // 指定 AI provider
    val aiModel: String? = null,                    // 指定 AI 模型
    val asrProvider: String? = null                 // 指定 ASR provider
)
