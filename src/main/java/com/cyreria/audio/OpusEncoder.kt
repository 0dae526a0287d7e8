package com.cyreria.audio

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log

/**
 * Opus encoder implementation using Android MediaCodec API.
 *
 * Key optimizations for streaming:
 * - Releases output buffers immediately after copying
 * - Uses shorter timeouts for responsive streaming
 * - Drains output eagerly to prevent blocking
 */
class OpusEncoder(
    override val sampleRate: Int = 16000,
    override val channels: Int = 1,
    override val bitrate: Int = 32000
) : AudioEncoder {

    companion object {
        private const val TAG = "OpusEncoder"
    }

    override val encoding: String = "opus"

    private var encoder: MediaCodec? = null
    private var isInitialized = false

    /**
     * Each frame holds 20 ms of 16-bit samples. At 16000 Hz mono that is 16 * 20 * 2 * 1 = 640
     * bytes. sampleRate / 1000 truncates first, so 44100 Hz gives 44 samples per ms.
     */
    private val frameDurationMs = 20
    // Frame size in bytes: 16-bit samples take 2 bytes each
    private val frameSize = (sampleRate / 1000) * frameDurationMs * 2 * channels

    /**
     * Holds input bytes that do not yet fill a frame, so they carry over to the next encode or
     * flush call. Every access goes through pcmLock.
     */
    private val pcmBuffer = mutableListOf<Byte>()
    private val pcmLock = Any()

    /**
     * This is shared by drainOutput and drainAllOutput and overwritten on every dequeue. Read its
     * fields only before the next dequeue.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    private var framesEncoded = 0

    init {
        // A codec that cannot be created or started is not thrown to the caller. The encoder stays
        // null, and encode and flush then return empty lists.
        initEncoder()
    }

    private fun initEncoder() {
        try {
            val mimeType = "audio/opus"
            val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channels).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels)
                setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
            }

            encoder = MediaCodec.createEncoderByType(mimeType).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }

            isInitialized = true
            Log.d(TAG, "Opus encoder initialized: ${sampleRate}Hz, ${bitrate}bps, frameSize=${frameSize}bytes")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Opus encoder: ${e.message}")
            isInitialized = false
            encoder?.release()
            encoder = null
        }
    }

    override fun encode(pcmData: ByteArray): List<ByteArray> {
        if (!isInitialized || encoder == null) {
            Log.w(TAG, "Encoder not initialized")
            return emptyList()
        }

        return try {
            synchronized(pcmLock) {
                pcmBuffer.addAll(pcmData.toList())
            }

            val results = mutableListOf<ByteArray>()
            var framesProduced = 0

            while (true) {
                // Exactly one frame is removed under the lock, and it is encoded outside the lock.
                val frame = synchronized(pcmLock) {
                    if (pcmBuffer.size >= frameSize) {
                        val chunk = pcmBuffer.subList(0, frameSize).toByteArray()
                        pcmBuffer.subList(0, frameSize).clear()
                        chunk
                    } else {
                        null
                    }
                }

                if (frame == null) break

                // Null means no input buffer freed within 5 ms: the frame goes back to the front of
                // pcmBuffer and is tried again by the next encode or flush call.
                val encoded = encodeSingleFrame(frame)
                if (encoded == null) {
                    synchronized(pcmLock) { pcmBuffer.addAll(0, frame.toList()) }
                    break
                }
                results.addAll(encoded)
                framesProduced += encoded.size
            }

            if (framesProduced > 0) {
                val totalOut = results.sumOf { it.size }
                Log.v(TAG, "Encoded $framesProduced frames, input=${pcmData.size}bytes, output=${totalOut}bytes")
            }

            results
        } catch (e: Exception) {
            Log.e(TAG, "Error encoding Opus: ${e.message}")
            emptyList()
        }
    }

    /**
     * Encode a single frame and drain all available output immediately.
     * Returns null when no input buffer freed in time, and an empty list when the frame gave no
     * packet yet or the codec failed.
     */
    private fun encodeSingleFrame(pcmData: ByteArray): List<ByteArray>? {
        val codec = encoder ?: return null

        return try {
            // Timeouts are in microseconds, so this waits up to 5 ms.
            val inputIndex = codec.dequeueInputBuffer(5000)
            if (inputIndex >= 0) {
                val inputBuffer = codec.getInputBuffer(inputIndex)
                // Resetting the position to 0 lets the frame occupy offset 0 to pcmData.size,
                // matching the queue call.
                inputBuffer?.clear()
                inputBuffer?.put(pcmData)

                // The timestamp comes from the monotonic clock, not from the sample count.
                val pts = System.nanoTime() / 1000 // microseconds
                codec.queueInputBuffer(inputIndex, 0, pcmData.size, pts, 0)

                // Drain output immediately after queuing input
                drainOutput(codec)
            } else {
                Log.w(TAG, "No input buffer available")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in encodeSingleFrame: ${e.message}")
            emptyList()
        }
    }

    /**
     * Drain all available output from the encoder.
     * Returns each encoded packet as its own array.
     */
    private fun drainOutput(codec: MediaCodec): List<ByteArray> {
        val outputFrames = mutableListOf<ByteArray>()
        var attempts = 0
        // There are at most 5 dequeues of up to 2 ms each, about 10 ms per frame. Output can lag
        // input, so packets from earlier frames may surface here.
        val maxAttempts = 5 // Don't block forever

        while (attempts < maxAttempts) {
            val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 2000) // 2ms timeout

            when {
                outputIndex >= 0 -> {
                    // Codec-config buffers are released and never returned to the caller.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        Log.d(TAG, "Skipping CSD buffer: ${bufferInfo.size}bytes")
                        codec.releaseOutputBuffer(outputIndex, false)
                    } else {
                        if (bufferInfo.size > 0) {
                            val outputBuffer = codec.getOutputBuffer(outputIndex)
                            if (outputBuffer != null) {
                                val encoded = ByteArray(bufferInfo.size)
                                outputBuffer.get(encoded)
                                outputFrames.add(encoded)
                                framesEncoded++
                                Log.v(TAG, "Got output frame $framesEncoded: ${encoded.size}bytes")
                            }
                        }
                        // The buffer is returned to the codec even when it was empty or
                        // unreadable.
                        codec.releaseOutputBuffer(outputIndex, false)
                    }
                }

                outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    Log.d(TAG, "Output format changed: ${codec.outputFormat}")
                }

                outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    break // No more output available right now
                }
            }

            // Format changes and other status codes use up an attempt as well.
            attempts++
        }

        // Packets stay apart, so the receiver can decode each one.
        return outputFrames
    }

    /**
     * Drain output until the end-of-stream buffer arrives or no more output is available.
     * Returns each encoded packet as its own array.
     */
    private fun drainAllOutput(codec: MediaCodec): List<ByteArray> {
        val outputFrames = mutableListOf<ByteArray>()

        // There is no attempt cap. This runs until end of stream or until a 5 ms wait yields
        // nothing.
        while (true) {
            val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 5000)

            if (outputIndex >= 0) {
                val flags = bufferInfo.flags
                if (flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    Log.d(TAG, "Skipping CSD buffer in drainAllOutput: ${bufferInfo.size}bytes")
                    codec.releaseOutputBuffer(outputIndex, false)
                    continue
                }

                val isEndOfStream = flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                if (bufferInfo.size > 0) {
                    val outputBuffer = codec.getOutputBuffer(outputIndex)
                    if (outputBuffer != null) {
                        val encoded = ByteArray(bufferInfo.size)
                        outputBuffer.get(encoded)
                        outputFrames.add(encoded)
                        framesEncoded++
                        if (isEndOfStream) {
                            Log.v(TAG, "Got final frame $framesEncoded: ${encoded.size}bytes")
                        } else {
                            Log.v(TAG, "Got frame $framesEncoded in drainAllOutput: ${encoded.size}bytes")
                        }
                    }
                }
                codec.releaseOutputBuffer(outputIndex, false)

                if (isEndOfStream) break
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d(TAG, "Output format changed in drainAllOutput: ${codec.outputFormat}")
            } else {
                // Any other status ends the drain, even before the end-of-stream buffer has
                // appeared.
                break
            }
        }

        return outputFrames
    }

    override fun flush(): List<ByteArray> {
        if (!isInitialized || encoder == null) return emptyList()

        return try {
            val results = mutableListOf<ByteArray>()

            // Process any remaining buffered PCM
            synchronized(pcmLock) {
                // The lock is held across codec calls here, so encode calls from other threads
                // wait.
                while (pcmBuffer.size >= frameSize) {
                    val chunk = pcmBuffer.subList(0, frameSize).toByteArray()
                    pcmBuffer.subList(0, frameSize).clear()
                    encodeSingleFrame(chunk)?.let { results.addAll(it) }
                }

                // The tail is zero-padded to a full frame. For example, 100 leftover bytes become
                // 640, with 540 zero bytes.
                if (pcmBuffer.isNotEmpty()) {
                    val paddedChunk = ByteArray(frameSize)
                    pcmBuffer.toByteArray().copyInto(paddedChunk)
                    pcmBuffer.clear()
                    encodeSingleFrame(paddedChunk)?.let { results.addAll(it) }
                }
            }

            // Signal end of stream
            val codec = encoder!!
            // If no input buffer frees within 5 ms, end of stream is never queued. drainAllOutput
            // then stops at the first empty wait.
            val inputIndex = codec.dequeueInputBuffer(5000)
            if (inputIndex >= 0) {
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }

            // Drain remaining output with longer timeout
            results.addAll(drainAllOutput(codec))

            results
        } catch (e: Exception) {
            Log.e(TAG, "Error flushing Opus encoder: ${e.message}")
            emptyList()
        }
    }

    override fun release() {
        try {
            // Stop comes before release, and release runs even if stop throws. The state below is
            // reset even if either call throws.
            try { encoder?.stop() } finally { encoder?.release() }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing Opus encoder: ${e.message}")
        }
        encoder = null
        isInitialized = false
        // This only numbers packets in log lines.
        framesEncoded = 0
        synchronized(pcmLock) {
            pcmBuffer.clear()
        }
    }
}
