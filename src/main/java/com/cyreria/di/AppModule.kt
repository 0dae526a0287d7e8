/*
 * Registers the app's services as Koin singletons, each built once on first lookup, with every
 * get() resolved by the constructor parameter's type.
 */
package com.cyreria.di

import com.google.gson.GsonBuilder
import com.cyreria.audio.AudioRecorder
import com.cyreria.data.TokenStorage
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.data.vocabulary.VocabularySuggestionService
import com.cyreria.network.ApiClient
import com.cyreria.network.WebSocketClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val appModule: Module = module {
    single { TokenStorage(androidContext()) }
    single { ApiClient(get()) }
    // Lenient parsing tolerates slightly malformed JSON, and characters such as < or = stay
    // unescaped in output.
    single { GsonBuilder().setLenient().disableHtmlEscaping().create() }
    // SupervisorJob keeps one failing child coroutine from cancelling its siblings or this shared
    // scope.
    single { CoroutineScope(Dispatchers.IO + SupervisorJob()) }
    single { WebSocketClient(get(), get()) }
    single { AudioRecorder(androidContext()) }
    single { HistoryRepository(androidContext()) }
    single { VocabularyRepository(androidContext(), get()) }
    single { VocabularySuggestionService(get(), get()) }
}
