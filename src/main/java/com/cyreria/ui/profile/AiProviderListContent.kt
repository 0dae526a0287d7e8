/*
 * Lists each provider from the available-models response as a clickable row with a radio button
 * and the provider name. Tapping the row or its button selects that provider and saves it to
 * AppSettings. If the current model is not offered by that provider, the model switches to the
 * provider's first model. A coroutine in the given scope then sends the choice through
 * updatePreferencesAndClose, and the dialog is hidden. All selection and visibility state belongs
 * to the caller through the MutableState delegates.
 */
package com.cyreria.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyreria.data.AppSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AiProviderListContent(
    availableModelsDelegate: MutableState<com.cyreria.network.AvailableModelsResponse?>,
    appSettings: AppSettings,
    scope: CoroutineScope,
    apiClient: com.cyreria.network.ApiClient,
    selectedAiProviderDelegate: MutableState<String?>,
    selectedAiModelDelegate: MutableState<String?>,
    showAiProviderDialogDelegate: MutableState<Boolean>
) {
    Column {
        // The response must already be loaded when this composes, since the non-null assertion
        // throws otherwise.
        availableModelsDelegate.value!!.ai_providers.forEach { pid ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        selectedAiProviderDelegate.value = pid
                        appSettings.preferredAiProvider = pid
                        // orEmpty turns a provider missing from ai_models into an empty list,
                        // which leaves the current model untouched.
                        val models = availableModelsDelegate.value!!.ai_models[pid].orEmpty()
                        // Switch to the provider's first model when the current one isn't offered by it
                        if (models.isNotEmpty() && selectedAiModelDelegate.value !in models) {
                            // Example: with model "x" selected and the provider offering ["a",
                            // "b"], "a" becomes the selected and saved model.
                            selectedAiModelDelegate.value = models.first()
                            appSettings.preferredAiModel = models.first()
                        }
                        // The server update runs asynchronously and its outcome does not affect
                        // the local state already changed above.
                        scope.launch {
                            updatePreferencesAndClose(
                                apiClient,
                                chosenAiProvider = pid,
                                chosenAiModel = selectedAiModelDelegate.value
                            )
                        }
                        // The dialog closes right away, without waiting for the launched update to
                        // finish.
                        showAiProviderDialogDelegate.value = false
                    }
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When the selected provider is null or not in the list, no row shows as selected.
                val isSelected = pid == selectedAiProviderDelegate.value
                // This repeats the row's click logic so that tapping the radio button itself has
                // the same effect.
                val onAiProviderSelected: () -> Unit = {
                    selectedAiProviderDelegate.value = pid
                    appSettings.preferredAiProvider = pid
                    val models = availableModelsDelegate.value!!.ai_models[pid].orEmpty()
                    if (models.isNotEmpty() && selectedAiModelDelegate.value !in models) {
                        selectedAiModelDelegate.value = models.first()
                        appSettings.preferredAiModel = models.first()
                    }
                    scope.launch {
                        updatePreferencesAndClose(
                            apiClient,
                            chosenAiProvider = pid,
                            chosenAiModel = selectedAiModelDelegate.value
                        )
                    }
                    showAiProviderDialogDelegate.value = false
                }
                RadioButton(
                    selected = isSelected,
                    onClick = onAiProviderSelected
                )
                Spacer(Modifier.width(8.dp))
                Text(pid)
            }
        }
    }
}
