/*
 * Composes the profile screen in this order: an account card, then settings and data sections made
 * of ProfileRow entries inside ProfileSection cards, then whichever dialogs have their flag set.
 * Each dialog has a remembered Boolean state. Rows open it by writing true, and close buttons,
 * list contents and outside taps write false, mostly through the small helpers at the end of the
 * file. Chosen values live in remembered states seeded once from AppSettings. A one-time effect
 * replaces the AI and ASR choices with server values when the model catalogue loads. Network
 * replies go through readAs, which turns any non-success call into null.
 */
package com.cyreria.ui.profile

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyreria.AppResources
import com.cyreria.BuildConfig
import com.cyreria.data.AppSettings
import com.cyreria.data.TokenStorage
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.network.ApiClient
import com.cyreria.network.AvailableModelsResponse
import com.cyreria.network.UserPreferenceResponse
import com.cyreria.network.UserProfile
import com.cyreria.ui.auth.LoginActivity
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.muted
import com.cyreria.ui.theme.mutedForeground
import com.cyreria.utils.ImeUtils
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import okhttp3.Response

import org.koin.compose.koinInject

/**
 * Account, keyboard, settings and data sections. Every dialog is shown while its flag is true and
 * closes on its close button or a tap outside.
 */
@Composable
fun ProfileScreen(paddingValues: PaddingValues) {
    val context = LocalContext.current
    val tokenStorage: TokenStorage = koinInject()
    val apiClient: ApiClient = koinInject()
    val historyRepository: HistoryRepository = koinInject()
    val vocabularyRepository: VocabularyRepository = koinInject()
    val gson: Gson = koinInject()
    // Remembered with no key, so the settings object built from the first context is kept for as
    // long as this composition lives.
    val appSettings = remember { AppSettings(context) }
    val scope = rememberCoroutineScope()

    // Stays null until the profile call succeeds. It also decides what the last row does (see
    // onAccountClick).
    val userProfile = remember { mutableStateOf<UserProfile?>(null) }
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showClearDataDialog = remember { mutableStateOf(false) }
    // True while a sync coroutine runs. It disables the sync row, so a second tap cannot start an
    // overlapping sync.
    val isSyncing = remember { mutableStateOf(false) }
    // Holds the stored value as returned. It is parsed as a number only where the sync row is
    // built.
    val lastSyncTime = remember { mutableStateOf(vocabularyRepository.getLastSyncTime()) }

    // The rows read these states, not AppSettings, which is why the dialog contents write both the
    // state and the setting.
    val asrLanguage = remember { mutableStateOf(appSettings.asrLanguage) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    val audioEncoding = remember { mutableStateOf(appSettings.audioEncoding) }
    val showEncodingDialog = remember { mutableStateOf(false) }
    val recordingMode = remember { mutableStateOf(appSettings.recordingMode) }
    val showRecordingModeDialog = remember { mutableStateOf(false) }

    val availableModels = remember { mutableStateOf<AvailableModelsResponse?>(null) }
    val selectedAiProvider = remember { mutableStateOf(appSettings.preferredAiProvider) }
    val selectedAiModel = remember { mutableStateOf(appSettings.preferredAiModel) }
    // This state is never null, so the loader below falls back through
    // appSettings.preferredAsrProvider instead of through this state.
    val selectedAsrProvider = remember { mutableStateOf(appSettings.preferredAsrProvider ?: "") }
    val showAiProviderDialog = remember { mutableStateOf(false) }
    val showAiModelDialog = remember { mutableStateOf(false) }
    val showAsrProviderDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition and is cancelled if the
    // screen leaves; recompositions do not restart it. All calls share one try. A throw in any
    // call skips the rest, while a non-success reply only makes that one result null.
    LaunchedEffect(Unit) {
        try {
            // Set before the other calls, so the account card fills in even if the preference or
            // model call fails afterwards.
            userProfile.value = apiClient.getProfile().readAs(gson, UserProfile::class.java)
            // The server's preferences win over the local ones; a choice made nowhere yet falls
            // back to the catalogue's default.
            val preferences = apiClient.getUserPreferences().readAs(gson, UserPreferenceResponse::class.java)
            val models = apiClient.getAvailableModels().readAs(gson, AvailableModelsResponse::class.java)
            // Without a catalogue none of the choices change, even when preferences did arrive.
            if (models != null) {
                // Example: the server has no provider, the local choice is null and the catalogue
                // default is p, so the result is p. With a local choice q, q is kept. A server
                // value always wins over both.
                selectedAiProvider.value = preferences?.preferred_ai_provider ?: selectedAiProvider.value ?: models.default_ai_provider
                selectedAiModel.value = preferences?.preferred_ai_model ?: selectedAiModel.value ?: models.default_ai_model
                // Uses the saved setting rather than the state here because the state is never
                // null, and testing it would stop the catalogue default from ever being reached.
                selectedAsrProvider.value = preferences?.preferred_asr_provider
                    ?: appSettings.preferredAsrProvider ?: models.default_asr_provider
                // Set last: the provider rows and dialogs appear only once the models are here.
                availableModels.value = models
            }
        } catch (e: Exception) {
            // Failures are only logged. Because availableModels is assigned last, any throw leaves
            // the AI and ASR rows and dialogs hidden and the local choices unchanged.
            Log.e(TAG, "Loading the profile failed", e)
        }
    }

    // Read once here, so the provider rows and the three catalogue dialogs all check the same
    // snapshot. Reading it during composition also recomposes the screen when the catalogue
    // arrives.
    val models = readAvailableModels(availableModels)
    // The caller's padding is applied before the scroll and the 16dp padding after it, so the
    // inner spacing scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Shows the not-logged-in text until the profile call succeeds, including while the call
        // is still running.
        AccountCard(userProfile.value)

        ProfileSection(stringResource(AppResources.string.settings)) {
            ProfileRow(
                stringResource(AppResources.string.enable_ime),
                stringResource(AppResources.string.enable_ime_summary),
            ) { launchImeSettings(context) }
            ProfileRow(
                stringResource(AppResources.string.switch_ime),
                stringResource(AppResources.string.switch_ime_summary),
            ) { pickInputMethod(context) }
            // The value text is the label for the current key from labelOf, or the raw key when
            // the list has no entry for it.
            ProfileRow("\u8bc6\u522b\u8bed\u8a00", labelOf(AppSettings.ASR_LANGUAGES, asrLanguage.value)) {
                openAsrLanguageDialog(showLanguageDialog)
            }
            ProfileRow("\u97f3\u9891\u7f16\u7801", labelOf(AppSettings.AUDIO_ENCODINGS, audioEncoding.value)) {
                openAudioEncodingDialog(showEncodingDialog)
            }
            ProfileRow("\u5f55\u97f3\u6a21\u5f0f", labelOf(AppSettings.RECORDING_MODES, recordingMode.value)) {
                openRecordingModeDialog(showRecordingModeDialog)
            }
            // These rows exist only once the catalogue has loaded. orEmpty shows a blank value for
            // a null AI choice.
            if (models != null) {
                ProfileRow("AI \u63d0\u4f9b\u5546", selectedAiProvider.value.orEmpty()) {
                    openAiProviderDialog(showAiProviderDialog)
                }
                ProfileRow("AI \u6a21\u578b", selectedAiModel.value.orEmpty()) {
                    openAiModelDialog(showAiModelDialog)
                }
                ProfileRow("ASR \u63d0\u4f9b\u5546", readSelectedAsrProvider(selectedAsrProvider)) {
                    openAsrProviderDialog(showAsrProviderDialog)
                }
            }
        }

        ProfileSection(stringResource(AppResources.string.profile_data)) {
            // toLongOrNull makes a missing or non-numeric value, such as "abc", count as never
            // synced. A number is passed to Date as epoch milliseconds.
            val syncTime = lastSyncTime.value?.toLongOrNull()
            ProfileRow(
                stringResource(AppResources.string.vocabulary_sync),
                if (syncTime != null) {
                    stringResource(
                        AppResources.string.profile_last_sync,
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(syncTime)),
                    )
                } else {
                    stringResource(AppResources.string.profile_never_synced)
                },
                enabled = !isSyncing.value,
            ) {
                // Runs on the screen's remembered scope, so leaving the screen cancels a running
                // sync.
                scope.launch {
                    isSyncing.value = true
                    // The finally clears the flag even if the sync throws or is cancelled, so the
                    // row cannot stay disabled. The time is re-read only after a normal return.
                    try {
                        runVocabularySync(vocabularyRepository)
                        lastSyncTime.value = vocabularyRepository.getLastSyncTime()
                    } finally {
                        isSyncing.value = false
                    }
                }
            }
            ProfileRow(
                stringResource(AppResources.string.profile_clear_data),
                stringResource(AppResources.string.profile_clear_data_summary),
            ) { openClearDataDialog(showClearDataDialog) }
            // Has no onClick, so this row is plain text.
            ProfileRow(
                stringResource(AppResources.string.profile_version),
                stringResource(AppResources.string.profile_version_format, BuildConfig.VERSION_NAME),
            )
        }

        // A null title draws the card with no heading.
        ProfileSection(null) {
            ProfileRow(stringResource(AppResources.string.profile_logout), null) {
                // The same row leads either to the logout question or to the login screen,
                // depending on whether a profile is loaded.
                onAccountClick(context, showLogoutDialog, userProfile)
            }
        }
    }

    // Each dialog below is composed only while its flag is true. AlertDialog opens in its own
    // window, so placing these after the Column does not change the layout.
    if (showLanguageDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissAsrLanguageDialog(showLanguageDialog) },
            confirmButton = { AsrLanguageCloseButton(showLanguageDialog)() },
            title = { DialogTitle("\u8bc6\u522b\u8bed\u8a00") },
            text = { AsrLanguageListContent(appSettings, asrLanguage, showLanguageDialog)() },
        )
    }
    if (showEncodingDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissAudioEncodingDialog(showEncodingDialog) },
            confirmButton = { AudioEncodingCloseButton(showEncodingDialog)() },
            title = { DialogTitle("\u97f3\u9891\u7f16\u7801") },
            text = { AudioEncodingListContent(appSettings, audioEncoding, showEncodingDialog)() },
        )
    }
    if (showRecordingModeDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissRecordingModeDialog(showRecordingModeDialog) },
            confirmButton = { RecordingModeCloseButton(showRecordingModeDialog)() },
            title = { DialogTitle("\u5f55\u97f3\u6a21\u5f0f") },
            text = { RecordingModeContent(appSettings, recordingMode, showRecordingModeDialog)() },
        )
    }
    // Also requires the catalogue. If the flag is true while models is null, nothing is shown.
    if (showAiProviderDialog.value && models != null) {
        AlertDialog(
            onDismissRequest = { dismissAiProviderDialog(showAiProviderDialog) },
            confirmButton = { AiProviderDialogContent(showAiProviderDialog)() },
            title = { DialogTitle("AI \u63d0\u4f9b\u5546") },
            text = {
                AiProviderListContent(
                    availableModels, appSettings, scope, apiClient,
                    selectedAiProvider, selectedAiModel, showAiProviderDialog,
                )
            },
        )
    }
    if (showAiModelDialog.value && models != null) {
        AlertDialog(
            onDismissRequest = { dismissAiModelDialog(showAiModelDialog) },
            confirmButton = { AiModelDialogContent(showAiModelDialog) },
            title = { DialogTitle("AI \u6a21\u578b") },
            text = {
                AiModelListContent(
                    models.ai_models[selectedAiProvider.value].orEmpty(),
                    appSettings, scope, apiClient, selectedAiModel, showAiModelDialog,
                )()
            },
        )
    }
    // Its close button and outside tap both clear showAsrProviderDialog, through the companion
    // function and the private helper here respectively.
    if (showAsrProviderDialog.value && models != null) {
        AlertDialog(
            onDismissRequest = { dismissAsrProviderDialog(showAsrProviderDialog) },
            confirmButton = { AsrProviderCloseButton(showAsrProviderDialog)() },
            title = { DialogTitle("ASR \u63d0\u4f9b\u5546") },
            text = {
                AsrProviderDialogContent(
                    appSettings, apiClient, scope, selectedAsrProvider, showAsrProviderDialog, availableModels,
                )()
            },
        )
    }
    if (showClearDataDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissClearDataDialog(showClearDataDialog) },
            confirmButton = { ClearDataDialogContent(scope, historyRepository, vocabularyRepository, showClearDataDialog)() },
            dismissButton = { ClearDataAlertDialog(showClearDataDialog)() },
            title = { DialogTitle("\u6e05\u9664\u6570\u636e") },
            text = { Text("\u786e\u5b9a\u8981\u6e05\u9664\u6240\u6709\u672c\u5730\u6570\u636e\u5417\uff1f\u6b64\u64cd\u4f5c\u65e0\u6cd5\u64a4\u9500\u3002") },
        )
    }
    // Both the outside tap and the dismiss button only clear the flag; nothing else changes.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissLogoutDialog(showLogoutDialog) },
            confirmButton = { LogoutAlertDialog(tokenStorage, context, showLogoutDialog)() },
            dismissButton = {
                TextButton(onClick = { dismissLogoutDialog(showLogoutDialog) }) { Text("\u53d6\u6d88") }
            },
            title = { DialogTitle("\u9000\u51fa\u767b\u5f55") },
            text = { Text("\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f") },
        )
    }
}

/**
 * Tag for the single log line written when loading fails.
 */
private const val TAG = "ProfileScreen"

/**
 * The body parsed as type when the call succeeded, else null; the response is closed either way.
 */
private fun <T> Response.readAs(gson: Gson, type: Class<T>): T? =
    use { if (it.isSuccessful) gson.fromJson(it.body?.string(), type) else null }

@Composable
private fun AccountCard(profile: UserProfile?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = muted),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative.
            Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(40.dp))
            Spacer(Modifier.width(16.dp))
            Column {
                // Shows the nickname when present, otherwise the email. The not-logged-in string
                // appears only when there is no profile.
                Text(
                    text = profile?.let { it.nickname ?: it.email }
                        ?: stringResource(AppResources.string.profile_not_logged_in),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 18.sp,
                )
                if (profile != null) {
                    Text(
                        text = stringResource(
                            if (profile.subscription_tier == "free") AppResources.string.profile_free_tier
                            else AppResources.string.profile_premium_tier,
                        ),
                        color = mutedForeground,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}

@Composable
private fun ProfileSection(title: String?, content: @Composable () -> Unit) {
    Column {
        if (title != null) {
            Text(title, fontWeight = FontWeight.SemiBold, color = mutedForeground, fontSize = 14.sp)
            Spacer(Modifier.size(8.dp))
        }
        // All rows of a section share this one bordered card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            border = BorderStroke(1.dp, border),
        ) {
            content()
        }
    }
}

/**
 * A row without onClick is plain text; with one, the whole row is tappable while enabled.
 */
@Composable
private fun ProfileRow(title: String, value: String?, enabled: Boolean = true, onClick: (() -> Unit)? = null) {
    // clickable comes before padding, so the padded area is tappable too. A disabled row looks the
    // same but ignores taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(enabled = enabled, onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(title, fontSize = 16.sp)
        if (value != null) {
            Text(value, color = mutedForeground, fontSize = 14.sp)
        }
    }
    // Drawn after every row, including the last one in a card.
    HorizontalDivider(color = border)
}

@Composable
private fun DialogTitle(text: String) {
    Text(text, fontWeight = FontWeight.SemiBold)
}

/**
 * The label paired with value, or the value itself when the list has no such entry.
 */
private fun labelOf(options: List<Pair<String, String>>, value: String): String =
    options.firstOrNull { it.first == value }?.second ?: value

/**
 * Thin wrappers over ImeUtils, so the row handlers only need a Context.
 */
internal fun launchImeSettings(context: Context) = ImeUtils.openSettings(context)

internal fun pickInputMethod(context: Context) = ImeUtils.showPicker(context)

/**
 * Signed in, the logout question is asked first; otherwise the login screen opens at once.
 */
internal fun onAccountClick(context: Context, showLogoutDialog: MutableState<Boolean>, userProfile: MutableState<UserProfile?>) {
    // A profile that failed to load counts as signed out here, so the tap opens the login screen.
    if (userProfile.value != null) {
        writeShowLogoutDialog(showLogoutDialog, true)
    } else {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}

/**
 * PATCHes only the non-null choices and closes the response, whose body is not read.
 */
internal suspend fun updatePreferencesAndClose(
    apiClient: ApiClient,
    chosenAiProvider: String? = null,
    chosenAiModel: String? = null,
    chosenAsrProvider: String? = null,
) {
    apiClient.updateUserPreferences(chosenAiProvider, chosenAiModel, chosenAsrProvider).close()
}

/**
 * Both wrappers send only the ASR provider, leave the AI fields null and behave the same.
 */
internal suspend fun saveAsrProviderFromList(provider: String, apiClient: ApiClient) =
    updatePreferencesAndClose(apiClient, chosenAsrProvider = provider)

internal suspend fun saveAsrProviderFromDialog(provider: String, apiClient: ApiClient) =
    updatePreferencesAndClose(apiClient, chosenAsrProvider = provider)

/**
 * Reading .value during composition subscribes the caller to later changes of the catalogue.
 */
internal fun readAvailableModels(availableModels: MutableState<AvailableModelsResponse?>) = availableModels.value

/**
 * Plain accessors over the passed states. They add no checks, so a key outside the option lists is
 * stored as given and later shown raw by labelOf.
 */
internal fun getAsrLanguageState(asrLanguage: MutableState<String>) = asrLanguage.value

internal fun setAsrLanguageState(asrLanguage: MutableState<String>, value: String) { asrLanguage.value = value }

internal fun getAudioEncodingState(audioEncoding: MutableState<String>) = audioEncoding.value

internal fun setAudioEncodingState(audioEncoding: MutableState<String>, value: String) { audioEncoding.value = value }

internal fun getSelectedAiModel(selectedAiModel: MutableState<String?>) = selectedAiModel.value

internal fun setSelectedAiModel(selectedAiModel: MutableState<String?>, value: String) { selectedAiModel.value = value }

internal fun readSelectedAsrProvider(selectedAsrProvider: MutableState<String>) = selectedAsrProvider.value

internal fun writeSelectedAsrProvider(selectedAsrProvider: MutableState<String>, value: String) { selectedAsrProvider.value = value }

/**
 * Flag writers. Each flag gates one dialog in ProfileScreen, and writing a value equal to the
 * current one causes no recomposition.
 */
internal fun setShowLanguageDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

internal fun setShowEncodingDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

internal fun setShowRecordingModeDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

internal fun setShowAiModelDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

internal fun setShowAsrProviderDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

/**
 * Delegates to setShowAsrProviderDialog, so it writes the same flag that the close button and
 * outside tap clear.
 */
internal fun writeShowAsrProviderDialog(show: MutableState<Boolean>, value: Boolean) = setShowAsrProviderDialog(show, value)

internal fun writeShowClearDataDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

internal fun writeShowLogoutDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }

/**
 * The open and dismiss helpers only set true or false; they read nothing and do nothing else.
 */
private fun openAsrLanguageDialog(show: MutableState<Boolean>) = setShowLanguageDialog(show, true)

private fun dismissAsrLanguageDialog(show: MutableState<Boolean>) = setShowLanguageDialog(show, false)

private fun openAudioEncodingDialog(show: MutableState<Boolean>) = setShowEncodingDialog(show, true)

private fun dismissAudioEncodingDialog(show: MutableState<Boolean>) = setShowEncodingDialog(show, false)

private fun openRecordingModeDialog(show: MutableState<Boolean>) = setShowRecordingModeDialog(show, true)

private fun dismissRecordingModeDialog(show: MutableState<Boolean>) = setShowRecordingModeDialog(show, false)

/**
 * These two write the flag directly rather than through a setter helper, with the same effect.
 */
private fun openAiProviderDialog(show: MutableState<Boolean>) { show.value = true }

private fun dismissAiProviderDialog(show: MutableState<Boolean>) { show.value = false }

private fun openAiModelDialog(show: MutableState<Boolean>) = setShowAiModelDialog(show, true)

private fun dismissAiModelDialog(show: MutableState<Boolean>) = setShowAiModelDialog(show, false)

private fun openAsrProviderDialog(show: MutableState<Boolean>) = setShowAsrProviderDialog(show, true)

private fun dismissAsrProviderDialog(show: MutableState<Boolean>) = setShowAsrProviderDialog(show, false)

private fun openClearDataDialog(show: MutableState<Boolean>) = writeShowClearDataDialog(show, true)

private fun dismissClearDataDialog(show: MutableState<Boolean>) = writeShowClearDataDialog(show, false)

/**
 * Used by both the outside tap and the dismiss button of the logout dialog.
 */
private fun dismissLogoutDialog(show: MutableState<Boolean>) = writeShowLogoutDialog(show, false)
