/*
 * Keeps three Compose states for mic permission, IME enabled and IME selected up to date while the
 * calling coroutine stays active. invoke runs checkSetupStatus once, then registers a lifecycle
 * observer and a ContentObserver on the default input method setting. Both observers share one
 * LongRef timestamp, and the ContentObserver passes through the 200 ms debounce in debouncedCheck.
 * invoke then suspends until it is cancelled and unregisters both observers on the way out.
 */
package com.cyreria.ui.home

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.awaitCancellation

internal class HomeScreenSetupWatcher(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val hasMicPermission: MutableState<Boolean>,
    private val isImeEnabled: MutableState<Boolean>,
    private val isImeSelected: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        checkSetupStatus(context, hasMicPermission, isImeEnabled, isImeSelected)

        // Debounce: skip if checked within the last 200 ms
        val lastCheckTime = Ref.LongRef()
        // Seeding the timestamp with the initial check time means a settings change within 200 ms
        // of start is skipped, for example one arriving 150 ms later.
        lastCheckTime.element = System.currentTimeMillis()
        val debounceMs = 200L

        // Lifecycle observer
        val lifecycleObserver = HomeRefreshObserver(lastCheckTime, context, hasMicPermission, isImeEnabled, isImeSelected)

        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // ContentObserver for IME changes
        val handler = Handler(Looper.getMainLooper())
        // The main-looper Handler delivers onChange on the main thread, so the MutableState writes
        // in checkSetupStatus happen there too.
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                debouncedCheck(lastCheckTime, debounceMs, context, hasMicPermission, isImeEnabled, isImeSelected)
            }
        }
        // Passing false for descendants limits notifications to this exact settings URI.
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
            false,
            contentObserver
        )

        try {
            // Suspends until the caller's scope is cancelled. Without it, the finally block would
            // run at once and remove both observers immediately.
            awaitCancellation()
        } finally {
            // Because finally also runs on cancellation, both observers are always released and
            // keep no reference to the context afterwards.
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            context.contentResolver.unregisterContentObserver(contentObserver)
        }
    }

    companion object {
        private fun debouncedCheck(
            lastCheckTime: Ref.LongRef,
            debounceMs: Long,
            context: Context,
            hasMicPermission: MutableState<Boolean>,
            isImeEnabled: MutableState<Boolean>,
            isImeSelected: MutableState<Boolean>
        ) {
            val now = System.currentTimeMillis()
            // The comparison is strict and the timestamp moves only when a check runs. With the
            // last check at 1000, a call at 1200 is skipped and one at 1201 runs.
            if (now - lastCheckTime.element > debounceMs) {
                lastCheckTime.element = now
                checkSetupStatus(context, hasMicPermission, isImeEnabled, isImeSelected)
            }
        }

        fun onLifecycleEvent(
            lastCheckTime: Ref.LongRef,
            debounceMs: Long,
            context: Context,
            hasMicPermission: MutableState<Boolean>,
            isImeEnabled: MutableState<Boolean>,
            isImeSelected: MutableState<Boolean>,
            owner: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            // Only ON_RESUME leads to a check, still subject to the debounce. Every other event is
            // ignored.
            if (event == Lifecycle.Event.ON_RESUME) {
                debouncedCheck(
                    lastCheckTime,
                    debounceMs,
                    context,
                    hasMicPermission,
                    isImeEnabled,
                    isImeSelected
                )
            }
        }
    }
}
