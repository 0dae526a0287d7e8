package com.cyreria.ui.vocabulary

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * Disposable effect that cancels analysis and sync jobs when the composable is disposed.
 *
 * @param analysisJob Mutable state holding the analysis job.
 * @param syncJob Mutable state holding the sync job.
 */
internal class CancelJobsOnDispose(
    private val analysisJob: MutableState<Job?>,
    private val syncJob: MutableState<Job?>,
) : DisposableEffectResult {
    /**
     * Reads each job at disposal time, so later-started jobs are cancelled too; empty slots are
     * skipped.
     */
    override fun dispose() {
        analysisJob.value?.cancel()
        syncJob.value?.cancel()
    }
}
