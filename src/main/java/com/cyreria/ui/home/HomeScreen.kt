/*
 * Builds the home dashboard: a time-of-day greeting, a setup guide while any check fails, quota,
 * usage statistics, quick keyboard actions and the five latest history entries. HomeScreen owns
 * the screen state (three setup flags, the stats result, quota and recent entries). It starts the
 * long-running effects: a setup watcher, an auth-error collector, and a stats reload on every
 * resume. The private composables below only render values passed in and never touch repositories.
 * checkSetupStatus holds the platform checks that fill the three setup flags.
 */
package com.cyreria.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.cyreria.AppResources
import com.cyreria.data.history.HistoryEntry
import com.cyreria.data.history.HistoryRepository
import com.cyreria.data.quota.QuotaInfo
import com.cyreria.data.vocabulary.VocabularyRepository
import com.cyreria.network.WebSocketClient
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.muted
import com.cyreria.ui.theme.mutedForeground
import com.cyreria.utils.ImeUtils
import java.util.Calendar
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The setup flags and stats start at false and null, so on the first frame the guide card shows
 * and every stat reads "-" until the effects fill them in.
 */
@Composable
fun HomeScreen(paddingValues: PaddingValues) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val historyRepository: HistoryRepository = koinInject()
    val vocabularyRepository: VocabularyRepository = koinInject()
    val webSocketClient: WebSocketClient = koinInject()

    // These three flags decide whether SetupGuideCard is shown and which buttons it offers; only
    // the permission result callback and the watcher write them.
    val hasMicPermission = remember { mutableStateOf(false) }
    val isImeEnabled = remember { mutableStateOf(false) }
    val isImeSelected = remember { mutableStateOf(false) }
    val stats = remember { mutableStateOf<StatsResult?>(null) }
    val scope = rememberCoroutineScope()

    // A null quota means none has arrived yet, which selects the loading card below.
    val quotaInfo by webSocketClient.quotaInfo.collectAsState()
    // remember has no key, so the five-entry flow is built once per composition and not rebuilt on
    // recomposition.
    val recentEntries by remember { historyRepository.getRecentFlow(5) }.collectAsState(initial = emptyList())

    // The result updates only the microphone flag; the two keyboard flags wait for the watcher.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onMicrophonePermissionResult(hasMicPermission, granted)
        }

    // Watches until the effect leaves composition.
    LaunchedEffect(lifecycleOwner) {
        // The watcher object is built and then invoked. Keying on lifecycleOwner restarts it if
        // the owner changes.
        HomeScreenSetupWatcher(lifecycleOwner, context, hasMicPermission, isImeEnabled, isImeSelected)()
    }
    LaunchedEffect(Unit) {
        // The Unit key means this collection starts once and runs for as long as the screen stays
        // composed.
        webSocketClient.authError.collect(AuthErrorCollector(context))
    }
    // Stats are reloaded on every resume, the first included.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Clears the time fields of the current local time, giving the epoch millis of today's
        // local midnight; at 15:42 this is 00:00:00.000 of the same day.
        val todayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // The loader runs off the composition thread, and its result replaces the whole stats
        // value in one write.
        scope.launch { stats.value = StatsLoader(historyRepository, todayStart, vocabularyRepository)() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Column {
            // The hour is read during composition, so the greeting only changes when this part
            // recomposes, not when the clock crosses a boundary.
            Text(
                text = stringResource(greetingForHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(AppResources.string.home_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = mutedForeground,
            )
        }

        // The guide disappears only when all three checks pass at once.
        if (!hasMicPermission.value || !isImeEnabled.value || !isImeSelected.value) {
            SetupGuideCard(
                hasMicPermission = hasMicPermission.value,
                isImeEnabled = isImeEnabled.value,
                isImeSelected = isImeSelected.value,
                onGrantMicPermission = { permissionLauncher.launch(Manifest.permission.RECORD_AUDIO) },
                onEnableIme = { openImeSettingsFromGuide(context) },
                onSwitchIme = { openInputMethodPickerFromGuide(context) },
            )
        }

        // A local copy is needed because a delegated property cannot be smart-cast to non-null.
        val quota = quotaInfo
        if (quota != null) QuotaCard(quota) else QuotaLoadingCard()

        StatsCard(stats.value)

        HomeCard {
            CardTitle(AppResources.string.home_quick_actions)
            Spacer(modifier = Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // These buttons call the same ImeUtils functions as the guide's buttons, but they
                // are always shown, whatever the setup state.
                Button(onClick = { openImeSettingsFromCard(context) }, modifier = Modifier.weight(1f)) {
                    Text(stringResource(AppResources.string.enable_ime), fontSize = 14.sp)
                }
                OutlinedButton(onClick = { openInputMethodPickerFromCard(context) }, modifier = Modifier.weight(1f)) {
                    Text(stringResource(AppResources.string.switch_ime), fontSize = 14.sp)
                }
            }
        }

        HomeCard {
            CardTitle(AppResources.string.home_recent_activity)
            Spacer(modifier = Modifier.height(12.dp))
            if (recentEntries.isEmpty()) {
                Text(
                    text = stringResource(AppResources.string.home_no_recent),
                    style = MaterialTheme.typography.bodyMedium,
                    color = mutedForeground,
                )
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // There are no keys here, and the list is capped at five rows by
                    // getRecentFlow(5).
                    recentEntries.forEach { HistoryItemCard(it) }
                }
            }
        }
    }
}

/**
 * Reads all three checks afresh and writes them to the states the screen shows.
 */
internal fun checkSetupStatus(
    context: Context,
    hasMicPermission: MutableState<Boolean>,
    isImeEnabled: MutableState<Boolean>,
    isImeSelected: MutableState<Boolean>,
) {
    // The three reads are independent, and each overwrites its state on every call.
    hasMicPermission.value = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Enabled means at least one enabled input method is declared by this app's package.
    isImeEnabled.value = imm.enabledInputMethodList.any { it.packageName == context.packageName }
    // The default input method is stored as "package/service".
    val defaultIme = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
    // For a package p, "p/Svc" matches, but "pX/Svc" does not, because the slash is included. A
    // null setting gives false.
    isImeSelected.value = defaultIme?.startsWith(context.packageName + "/") == true
}

private fun onMicrophonePermissionResult(hasMicPermission: MutableState<Boolean>, granted: Boolean) {
    hasMicPermission.value = granted
}

/**
 * The Guide and Card variants are identical calls, kept apart per call site.
 */
private fun openImeSettingsFromGuide(context: Context) = ImeUtils.openSettings(context)

private fun openInputMethodPickerFromGuide(context: Context) = ImeUtils.showPicker(context)

private fun openImeSettingsFromCard(context: Context) = ImeUtils.openSettings(context)

private fun openInputMethodPickerFromCard(context: Context) = ImeUtils.showPicker(context)

/**
 * Maps an hour 0–23 to a greeting: 5–11 morning, 12–17 afternoon, 18–22 evening, and 23 plus 0–4
 * night; for example 23 → night, 4 → night, 5 → morning.
 */
private fun greetingForHour(hour: Int): Int = when (hour) {
    in 5..11 -> AppResources.string.greeting_morning
    in 12..17 -> AppResources.string.greeting_afternoon
    in 18..22 -> AppResources.string.greeting_evening
    else -> AppResources.string.greeting_night
}

@Composable
internal fun CardTitle(label: Int) {
    Text(text = stringResource(label), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun HomeCard(content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, border)) {
        Column(modifier = Modifier.padding(16.dp)) {
            content()
        }
    }
}

@Composable
private fun QuotaCard(quotaInfo: QuotaInfo) {
    HomeCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CardTitle(AppResources.string.home_quota)
            Text(
                text = quotaInfo.getTierDisplayName(),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        if (quotaInfo.isUnlimited) {
            Text(
                text = stringResource(AppResources.string.home_quota_unlimited),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = stringResource(AppResources.string.home_quota_unlimited_desc),
                style = MaterialTheme.typography.bodySmall,
                color = mutedForeground,
            )
        } else {
            val exceeded = quotaInfo.isDailyQuotaExceeded()
            val low = quotaInfo.isDailyQuotaLow()
            // Exceeded is tested first, so a quota that is both exceeded and low takes the error
            // colour.
            val barColor = when {
                exceeded -> MaterialTheme.colorScheme.error
                low -> MaterialTheme.colorScheme.tertiary
                else -> MaterialTheme.colorScheme.primary
            }
            Text(
                text = stringResource(AppResources.string.home_quota_daily, quotaInfo.dailyUsed, quotaInfo.dailyLimit),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The percentage is scaled to a 0-based fraction, so 40 becomes 0.4 of the bar.
            LinearProgressIndicator(
                progress = { quotaInfo.getDailyUsagePercent() / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = barColor,
                trackColor = muted,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // When exceeded, the message replaces the remaining count. The text takes the bar
            // colour only when low is true; otherwise it is muted.
            Text(
                text = if (exceeded) {
                    stringResource(AppResources.string.home_quota_exceeded)
                } else {
                    stringResource(AppResources.string.home_quota_remaining, quotaInfo.dailyRemaining)
                },
                style = MaterialTheme.typography.bodySmall,
                color = if (low) barColor else mutedForeground,
            )
        }
    }
}

@Composable
private fun QuotaLoadingCard() {
    HomeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = stringResource(AppResources.string.home_loading),
                style = MaterialTheme.typography.bodyMedium,
                color = mutedForeground,
            )
        }
    }
}

@Composable
private fun StatsCard(stats: StatsResult?) {
    HomeCard {
        CardTitle(AppResources.string.home_stats_title)
        Spacer(modifier = Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StatItem(AppResources.string.home_today_usage, stats?.today, Modifier.weight(1f))
            StatItem(AppResources.string.home_total_entries, stats?.total, Modifier.weight(1f))
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StatItem(AppResources.string.home_vocabulary_count, stats?.vocab, Modifier.weight(1f))
            StatItem(AppResources.string.home_avg_length, stats?.avg, Modifier.weight(1f))
        }
    }
}

@Composable
private fun StatItem(label: Int, value: Int?, modifier: Modifier) {
    Column(
        modifier = modifier
            .background(muted, RoundedCornerShape(8.dp))
            .padding(12.dp),
    ) {
        Text(
            text = value?.toString() ?: "-",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
        Text(text = stringResource(label), style = MaterialTheme.typography.bodySmall, color = mutedForeground)
    }
}

@Composable
private fun HistoryItemCard(entry: HistoryEntry) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(muted, RoundedCornerShape(8.dp))
            .padding(12.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                text = entry.appName.ifBlank { stringResource(AppResources.string.unknown_app) },
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = relativeTime(entry.timestamp),
                style = MaterialTheme.typography.labelSmall,
                color = mutedForeground,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = entry.responseText.ifBlank { entry.transcript },
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun relativeTime(timestamp: Long): String {
    val minutes = (System.currentTimeMillis() - timestamp) / 60_000
    return when {
        minutes < 1 -> stringResource(AppResources.string.time_just_now)
        minutes < 60 -> stringResource(AppResources.string.time_minutes_ago, minutes.toInt())
        minutes < 24 * 60 -> stringResource(AppResources.string.time_hours_ago, (minutes / 60).toInt())
        else -> stringResource(AppResources.string.time_days_ago, (minutes / (24 * 60)).toInt())
    }
}
