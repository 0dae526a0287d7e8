/*
 * Forwards the given model to updatePreferencesAndClose, passing no provider argument.
 */
package com.cyreria.ui.profile

import com.cyreria.network.ApiClient

internal suspend fun applyProviderModelChosen(
    model: String,
    apiClient: ApiClient
) {
    updatePreferencesAndClose(apiClient, chosenAiModel = model)
}
