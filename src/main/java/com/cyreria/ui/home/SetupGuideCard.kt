/*
 * Renders the home screen's setup checklist from three booleans, marking each check done or
 * pending and offering buttons only for checks that still fail. It holds no state: the caller
 * passes the flags in and supplies the callbacks, which do the actual work.
 */
package com.cyreria.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyreria.AppResources
import com.cyreria.ui.theme.border
import com.cyreria.ui.theme.mutedForeground

/**
 * Lists the three setup checks; a button is offered for each one that still fails.
 */
@Composable
fun SetupGuideCard(
    hasMicPermission: Boolean,
    isImeEnabled: Boolean,
    isImeSelected: Boolean,
    onGrantMicPermission: () -> Unit,
    onEnableIme: () -> Unit,
    onSwitchIme: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, border)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            CardTitle(AppResources.string.home_setup_guide)
            Text(
                text = stringResource(AppResources.string.home_setup_guide_desc),
                style = MaterialTheme.typography.bodySmall,
                color = mutedForeground,
            )
            // All three rows are always shown, in a fixed order, so a passed check stays visible
            // with its done mark.
            SetupCheckItem(AppResources.string.home_setup_mic, hasMicPermission)
            SetupCheckItem(AppResources.string.home_setup_keyboard_enabled, isImeEnabled)
            SetupCheckItem(AppResources.string.home_setup_keyboard_selected, isImeSelected)
            // The microphone button is independent of the keyboard buttons, so at most two buttons
            // appear at once.
            if (!hasMicPermission) {
                SetupActionButton(Icons.Default.Mic, AppResources.string.home_setup_grant_mic, onGrantMicPermission)
            }
            // Selecting the keyboard only becomes possible once it is enabled.
            if (!isImeEnabled) {
                SetupActionButton(Icons.Default.Keyboard, AppResources.string.enable_ime, onEnableIme)
            } else if (!isImeSelected) {
                SetupActionButton(Icons.Default.SwapHoriz, AppResources.string.switch_ime, onSwitchIme)
            }
        }
    }
}

@Composable
private fun SetupActionButton(icon: ImageVector, label: Int, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(label), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun SetupCheckItem(label: Int, done: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = if (done) Icons.Default.CheckCircle else Icons.Default.Warning,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (done) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(label), style = MaterialTheme.typography.bodyMedium)
    }
}
