/*
 * Captures 16 kHz mono 16-bit microphone audio and publishes it on two flows: pcmChunks gets every
 * chunk read, and audioChunks gets the output of the chosen encoder for the chunks the optional
 * voice-activity gate lets through. startRecording builds the encoder and the AudioRecord, sets
 * the recording flag and launches recordingLoop on an IO coroutine. stopRecording clears the flag
 * and waits for that loop, then stops the microphone and flushes and releases the encoder. The
 * encoder is chosen and the VAD service created inside startRecording, so setEncoding must be
 * called before it to affect a session.
 */
package com.cyreria.audio

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.cyreria.audio.vad.VADMode
import com.cyreria.audio.vad.VADProcessResult
import com.cyreria.audio.vad.VADService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AudioRecorder(private val context: Context) {

    companion object {
        private const val TAG = "AudioRecorder"
        const val SAMPLE_RATE = 16000
    }

    private var audioRecord: AudioRecord? = null
    private var recordingJob: Job? = null
    private var vadService: VADService? = null
    private var vadEnabled: Boolean = false

    private val sampleRate = SAMPLE_RATE
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT

    private val recording = AtomicBoolean(false)
    private val sequenceNumber = AtomicInteger(0)
    /**
     * Unlike the loop's local counter, this is never reset, so encoded-chunk overflow warnings
     * appear only for the first three drops in the recorder's lifetime.
     */
    private val audioDropCount = AtomicInteger(0)

    private var currentEncoding: AudioEncoding = AudioEncoding.PCM_16BIT
    private var encoder: AudioEncoder? = null

    /**
     * tryEmit never suspends: when a slow subscriber has filled all 64 extra slots it returns
     * false and the chunk is dropped.
     */
    private val _audioChunks = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)
    val audioChunks: SharedFlow<ByteArray> = _audioChunks

    private val _pcmChunks = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)
    val pcmChunks: SharedFlow<ByteArray> = _pcmChunks

    /**
     * The size is at least 16000 / 50 * 2 = 640 bytes, which is 20 ms of 16-bit mono audio; a
     * negative error code from getMinBufferSize is also raised to 640.
     */
    private val bufferSize: Int by lazy {
        AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            .coerceAtLeast(sampleRate / 50 * 2)
    }

    fun setEncoding(encoding: AudioEncoding) {
        currentEncoding = encoding
        Log.d(TAG, "Encoding set to: ${encoding.value}")
    }

    fun setVADEnabled(enabled: Boolean) {
        vadEnabled = enabled
        Log.d(TAG, "VAD enabled: $enabled")
    }

    fun getEncodingConfig(): Map<String, Any> {
        // PCM reports 16000 * 16 = 256000 bits per second; Opus reports 32000, the same bitrate
        // startRecording passes to LibopusEncoder.
        val bitrate = when (currentEncoding) {
            AudioEncoding.PCM_16BIT -> sampleRate * 16
            AudioEncoding.OPUS -> 32000
        }
        return mapOf(
            "sample_rate" to sampleRate,
            "channels" to 1,
            "encoding" to currentEncoding.value,
            "bitrate" to bitrate
        )
    }

    @SuppressLint("MissingPermission")
    fun startRecording(): Boolean {
        if (recording.get()) {
            Log.w(TAG, "Already recording")
            return false
        }

        try {
            // The encoder comes from currentEncoding at this point, so calling setEncoding during
            // a session changes only getEncodingConfig until the next start.
            encoder = when (currentEncoding) {
                AudioEncoding.PCM_16BIT -> PcmEncoder(sampleRate, 1)
                AudioEncoding.OPUS -> LibopusEncoder(sampleRate, 1, 32000)
            }

            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize
            )

            // An AudioRecord built with unsupported parameters does not throw but stays
            // uninitialized, so its state has to be checked before starting.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord not initialized")
                audioRecord?.release()
                encoder?.release()
                return false
            }

            audioRecord?.startRecording()
            // The flag must be set before the loop is launched, because recordingLoop exits at
            // once while it is false.
            recording.set(true)
            sequenceNumber.set(0)

            if (vadEnabled) {
                vadService = VADService.create(VADMode.SILERO)
                Log.d(TAG, "VAD service initialized")
            }

            // AudioRecord.read blocks, so the loop runs in its own scope on the IO dispatcher; the
            // Job is kept so that stopRecording can cancel and join it.
            recordingJob = CoroutineScope(Dispatchers.IO).launch {
                recordingLoop()
            }

            Log.d(TAG, "Recording started with encoding: ${currentEncoding.value}, VAD: $vadEnabled")
            return true
        } catch (e: SecurityException) {
            Log.e(TAG, "Microphone permission not granted", e)
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start recording", e)
            return false
        }
    }

    private suspend fun recordingLoop() {
        // One buffer is reused for every read, and each chunk is copied out before it is emitted
        // so later reads never overwrite what subscribers hold.
        val buffer = ByteArray(bufferSize)
        var dropCount = 0

        while (recording.get() && coroutineContext.isActive) {
            try {
                val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: -1

                if (bytesRead > 0) {
                    val pcmData = buffer.copyOf(bytesRead)

                    // Every chunk read goes to pcmChunks, whether or not VAD later accepts it.
                    if (!_pcmChunks.tryEmit(pcmData)) {
                        dropCount++
                        if (dropCount <= 3) Log.w(TAG, "PCM chunk dropped due to buffer overflow (count: $dropCount)")
                    }

                    if (vadEnabled && vadService != null) {
                        val shortData = bytesToShorts(pcmData)

                        // ENCODE_CURRENT first encodes the audio the VAD held back, then the
                        // current chunk, so audioChunks stays in time order; BUFFER_ONLY and SKIP
                        // emit nothing.
                        when (vadService!!.process(context, shortData, pcmData)) {
                            VADProcessResult.ENCODE_CURRENT -> {
                                if (vadService!!.hasPreBufferData()) {
                                    vadService!!.drainPreBuffer().forEach { (_, rawAudio) ->
                                        encodeAndEmit(rawAudio)
                                    }
                                }
                                encodeAndEmit(pcmData)
                            }
                            VADProcessResult.BUFFER_ONLY -> {
                            }
                            VADProcessResult.SKIP -> {
                            }
                        }
                    } else {
                        encodeAndEmit(pcmData)
                    }
                } else if (bytesRead < 0) {
                    // A zero-byte read just loops again; a negative value is an AudioRecord error
                    // code and ends the loop.
                    Log.e(TAG, "AudioRecord read error: $bytesRead")
                    break
                }
            } catch (e: Exception) {
                // Cancellation ends the loop without logging; any other exception is logged and
                // also ends it.
                if (e !is CancellationException) {
                    Log.e(TAG, "Error in recording loop", e)
                }
                break
            }
        }
    }

    private fun encodeAndEmit(pcmData: ByteArray) {
        // One PCM chunk can yield no encoded chunks or several, because an encoder may hold
        // partial frames back.
        val encoded = encoder?.encode(pcmData)
        encoded?.forEach { encodedChunk ->
            if (encodedChunk.isNotEmpty()) {
                if (!_audioChunks.tryEmit(encodedChunk)) {
                    val count = audioDropCount.incrementAndGet()
                    if (count <= 3) Log.w(TAG, "Audio chunk dropped due to buffer overflow (count: $count)")
                }
            }
        }
    }

    /**
     * Sample pairs are read little-endian, and an odd trailing byte is ignored; for example, 641
     * bytes give 320 samples.
     */
    private fun bytesToShorts(bytes: ByteArray): ShortArray {
        val shorts = ShortArray(bytes.size / 2)
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)
        return shorts
    }

    fun stopRecording() {
        // getAndSet lets only one caller run the shutdown, and clearing the flag also makes the
        // loop exit at its next check.
        if (!recording.getAndSet(false)) {
            return
        }

        // Waits for the loop to finish its current chunk, so nothing encodes while the encoder is
        // flushed and released below.
        runBlocking { recordingJob?.cancelAndJoin() }
        recordingJob = null

        try {
            // The microphone is stopped only after the loop has ended, so no read is in progress
            // when it is released.
            audioRecord?.stop()
            audioRecord?.release()
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping recording", e)
        }

        try {
            // Flushed chunks bypass the drop counter, and any that tryEmit rejects are lost
            // without a log.
            val remainingData = encoder?.flush()
            remainingData?.forEach { data ->
                if (data.isNotEmpty()) _audioChunks.tryEmit(data)
            }
            encoder?.release()
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing encoder", e)
        }

        // The VAD is reset here, which frees its model, so a service replaced at the next start
        // holds nothing native. It is closed in release().
        vadService?.reset()
        encoder = null

        audioRecord = null
        Log.d(TAG, "Recording stopped")
    }

    fun isRecording(): Boolean = recording.get()

    /**
     * After each start this returns 0, 1, 2 and so on; the increment is atomic, so concurrent
     * callers get distinct values.
     */
    fun getNextSequence(): Int = sequenceNumber.getAndIncrement()

    /**
     * When idle, stopRecording returns at once and only the VAD service is closed; the null lets
     * the next start create a new one.
     */
    fun release() {
        stopRecording()
        vadService?.close()
        vadService = null
    }
}
