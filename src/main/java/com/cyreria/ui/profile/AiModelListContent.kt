/*
 * Renders a dialog's list of AI model names as radio rows and handles a pick. A pick, from either
 * the row or its radio button, updates the shared selection state, stores the name in
 * appSettings.preferredAiModel, launches a provider call on the passed scope and clears the dialog
 * flag. The instance only carries the dependencies the handlers need, and the companion functions
 * take them all as parameters, holding no state of their own.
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
import com.cyreria.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Model list shown in the AI model dialog; picking a model saves it and closes the dialog.
internal class AiModelListContent(
    private val models: List<String>,
    private val appSettings: AppSettings,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val selectedAiModel: MutableState<String?>,
    private val showAiModelDialog: MutableState<Boolean>,
) {
    /**
     * Called as a composable function on the instance. The selected mark is derived from
     * selectedAiModel on each pass rather than stored per row.
     */
    @Composable
    operator fun invoke() {
        Column {
            // An empty model list shows a single fixed text instead of rows, and no radio button
            // or click handler is created.
            if (models.isEmpty()) {
                Text("\u8be5\u63d0\u4f9b\u5546\u6ca1\u6709\u53ef\u7528\u6a21\u578b")
            } else {
                // One row per entry, in list order. Duplicate names give duplicate rows that are
                // all marked selected together, because selection is an equality check on the
                // name.
                for (model in models) {
                    // The whole row is clickable, not just the radio button, and both paths store
                    // the same model and close the dialog.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onAiModelSelectedAlt(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)
                            }
                            .padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Read against the current state each time this body runs, so the radio
                        // marks follow a selection made from any row.
                        val isSelected =
                            model == getSelectedAiModel(selectedAiModel)
                        // The radio click calls onAiModelSelected, which saves through
                        // applyProviderModelChosen, while the row click calls
                        // onAiModelSelectedAlt, which saves through applyProviderModel. Otherwise
                        // both handlers take the same steps.
                        RadioButton(
                            selected = isSelected,
                            onClick = {
                                onAiModelSelected(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)
                            },
                        )
                        Spacer(Modifier.width(8.dp))
                        // The raw model string is shown as is, with no display-name mapping.
                        Text(model)
                    }
                }
            }
        }
    }

    /**
     * The handlers live in the companion and receive every dependency explicitly, so they can be
     * called without an AiModelListContent instance.
     */
    companion object {
        /**
         * A public entry that forwards unchanged to the private body; the radio button's click
         * uses it.
         */
        fun onAiModelSelected(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: MutableState<String?>,
            apiClient: ApiClient,
            showAiModelDialog: MutableState<Boolean>,
        ) = onAiModelSelectedBody(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)

        private fun onAiModelSelectedBody(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: MutableState<String?>,
            apiClient: ApiClient,
            showAiModelDialog: MutableState<Boolean>,
        ) {
            // The state is updated and the choice saved in appSettings before the same model is
            // handed to the coroutine on scope. The dialog flag is cleared last, and no result of
            // the scope call is checked before it closes.
            setSelectedAiModel(selectedAiModel, model)
            appSettings.preferredAiModel = model
            scope.launch { applyProviderModelChosen(model, apiClient) }
            setShowAiModelDialog(showAiModelDialog, false)
        }

        /**
         * The row-click counterpart of onAiModelSelected, likewise forwarding unchanged to its
         * private body.
         */
        fun onAiModelSelectedAlt(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: MutableState<String?>,
            apiClient: ApiClient,
            showAiModelDialog: MutableState<Boolean>,
        ) = onAiModelSelectedAltBody(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)

        private fun onAiModelSelectedAltBody(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: MutableState<String?>,
            apiClient: ApiClient,
            showAiModelDialog: MutableState<Boolean>,
        ) {
            // Same steps as onAiModelSelectedBody; only the save function launched on scope
            // differs.
            setSelectedAiModel(selectedAiModel, model)
            appSettings.preferredAiModel = model
            scope.launch { applyProviderModel(model, apiClient) }
            setShowAiModelDialog(showAiModelDialog, false)
        }
    }
}
