/*
 * Suspending callback matching SaveAiModelPreference: when run, passes provider, client and the
 * model selected at that moment to updatePreferencesAndClose.
 */
package com.cyreria.ui.profile

import androidx.compose.runtime.MutableState
import com.cyreria.network.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class SaveAiModelPreferenceNested(
    private val provider: String,
    private val selectedAiModel: MutableState<String>,
    private val apiClient: ApiClient,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val apiClient = apiClient
        // Read when invoked, so later edits to the selection are included.
        val pref = selectedAiModel.value
        updatePreferencesAndClose(apiClient, provider, pref)
    }
}
