/*
 * Suspending callback that, when run in a coroutine, sends the provider and current model choice
 * to updatePreferencesAndClose with the held client.
 */
package com.cyreria.ui.profile

import androidx.compose.runtime.MutableState
import com.cyreria.network.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class SaveAiModelPreference(
    private val provider: String,
    private val selectedAiModel: MutableState<String>,
    private val apiClient: ApiClient,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val apiClient = apiClient
        // Reading here gets the choice at run time, not at construction.
        val pref = selectedAiModel.value
        updatePreferencesAndClose(apiClient, provider, pref)
    }
}
