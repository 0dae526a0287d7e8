/*
 * Shows a radio-button list of the ASR provider names from the available-models state and marks
 * the one equal to the selected-provider state. Tapping a row or its radio button does the same
 * things. It records the choice in the selection state and in AppSettings, starts a coroutine in
 * the given scope to save it through the ApiClient, and closes the dialog by setting its
 * visibility state to false. The caller owns every state holder, so it sees each of these changes.
 */
package com.cyreria.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import com.cyreria.data.AppSettings
import com.cyreria.network.ApiClient
import com.cyreria.network.AvailableModelsResponse

import kotlinx.coroutines.launch

// List of ASR providers shown inside the provider selection dialog.
internal class AsrProviderDialogContent(
    private val appSettings: AppSettings,
    private val apiClient: ApiClient,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val selectedAsrProviderDelegate: androidx.compose.runtime.MutableState<String>,
    private val showAsrProviderDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val availableModelsDelegate: androidx.compose.runtime.MutableState<AvailableModelsResponse?>,
) {

    @Composable
    operator fun invoke() {
        // Precondition: the available-models state must already hold a value when this composes,
        // since the !! throws on null.
        val availableModels = readAvailableModels(availableModelsDelegate)!!

        androidx.compose.foundation.layout.Column {
            for (provider in availableModels.asr_providers) {
                // This is plain string equality, so if the list holds the same name twice, both
                // rows show as selected.
                val isSelected = provider == readSelectedAsrProvider(selectedAsrProviderDelegate)

                androidx.compose.foundation.layout.Row(
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Tapping anywhere on the row runs the same steps as the radio button,
                            // except that the save goes through saveAsrProviderFromDialog instead
                            // of saveAsrProviderFromList.
                            selectProviderFromDialog(provider, appSettings, scope, selectedAsrProviderDelegate, apiClient, showAsrProviderDialogDelegate)
                        }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = isSelected,
                        onClick = { chooseProviderFromList(provider, appSettings, scope, selectedAsrProviderDelegate, apiClient, showAsrProviderDialogDelegate) },
                    )
                    Spacer(androidx.compose.ui.Modifier.width(8.dp))
                    Text(text = provider)
                }
            }
        }
    }

    companion object {
        /**
         * The local state, AppSettings and the dialog flag are all written synchronously, and only
         * the network save waits for the launched coroutine. The UI therefore shows the new
         * provider and closes the dialog before the save has finished, whether or not it succeeds.
         */
        private fun chooseProviderFromList(
            provider: String,
            appSettings: AppSettings,
            scope: kotlinx.coroutines.CoroutineScope,
            selectedAsrProviderDelegate: androidx.compose.runtime.MutableState<String>,
            apiClient: ApiClient,
            showAsrProviderDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
        ) {
            writeSelectedAsrProvider(selectedAsrProviderDelegate, provider)
            appSettings.preferredAsrProvider = provider
            scope.launch {
                saveAsrProviderFromList(provider, apiClient)
            }
            writeShowAsrProviderDialog(showAsrProviderDialogDelegate, false)
        }

        private fun selectProviderFromDialog(
            provider: String,
            appSettings: AppSettings,
            scope: kotlinx.coroutines.CoroutineScope,
            selectedAsrProviderDelegate: androidx.compose.runtime.MutableState<String>,
            apiClient: ApiClient,
            showAsrProviderDialogDelegate: androidx.compose.runtime.MutableState<Boolean>,
        ) {
            writeSelectedAsrProvider(selectedAsrProviderDelegate, provider)
            appSettings.preferredAsrProvider = provider
            scope.launch {
                saveAsrProviderFromDialog(provider, apiClient)
            }
            writeShowAsrProviderDialog(showAsrProviderDialogDelegate, false)
        }
    }
}
