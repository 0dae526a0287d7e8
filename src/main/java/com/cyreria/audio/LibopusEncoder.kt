/*
 * Encodes 16-bit PCM to Opus packets by collecting input bytes in a buffer and cutting it into
 * fixed-size frames. The native codec is set up once in the constructor; if setup fails, encode
 * and flush just return empty lists. encode appends its input and encodes every complete frame,
 * keeping any remainder for the next call, while flush encodes what is left and zero-pads the
 * final partial frame. One lock guards both the byte buffer and the codec, since encode and flush
 * may run on different threads.
 */
package com.cyreria.audio

import android.util.Log
import com.jaltatec.opus.Constants
import com.jaltatec.opus.Opus

class LibopusEncoder(
    override val sampleRate: Int = 16000,
    override val channels: Int = 1,
    override val bitrate: Int = 32000
) : AudioEncoder {

    companion object {
        private const val TAG = "LibopusEncoder"
    }

    private var codec: Opus? = null
    private var isInitialized = false
    override val encoding = "opus"

    /**
     * The size is counted in bytes: at 16 kHz mono, 16000 / 1000 * 40 = 640 bytes, which is 320
     * 16-bit samples, the same count passed to each codec.encode call.
     */
    private val frameSize = (sampleRate / 1000 * 40) * channels

    /**
     * Bytes carry over between encode calls here until a full frame is available.
     */
    private val pcmBuffer = mutableListOf<Byte>()
    private val pcmLock = Any()

    init {
        initEncoder()
    }

    private fun initEncoder() {
        try {
            val opus = Opus()
            codec = opus

            // Any sample rate not listed is set up in the codec as 16000.
            val sr = when (sampleRate) {
                8000 -> Constants.SampleRate(8000)
                12000 -> Constants.SampleRate(12000)
                16000 -> Constants.SampleRate(16000)
                24000 -> Constants.SampleRate(24000)
                48000 -> Constants.SampleRate(48000)
                else -> Constants.SampleRate(16000)
            }
            val ch = if (channels == 1) Constants.Channels(1) else Constants.Channels(2)
            val app = Constants.Application(2048)

            val result = opus.encoderInit(sr, ch, app)
            // On failure codec is cleared and isInitialized stays false, so encode and flush
            // return empty lists.
            if (result < 0) {
                Log.e(TAG, "Failed to init encoder: $result")
                codec = null
                return
            }

            // The bitrate is clamped to 500..512000 bps, so 600000 becomes 512000; the bitrate
            // property still reports the value passed in.
            val targetBitrate = when {
                bitrate < 500 -> 500
                bitrate > 512000 -> 512000
                else -> bitrate
            }
            val bitrateResult = opus.encoderSetBitrate(Constants.Bitrate(targetBitrate))
            Log.d(TAG, "Bitrate set: ${if (bitrateResult >= 0) "success" else "failed"}")

            opus.encoderSetComplexity(Constants.Complexity(10))

            isInitialized = true
            Log.d(TAG, "LibopusEncoder initialized: ${sampleRate}Hz, ${bitrate}bps, frameSize=${frameSize}bytes")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize LibopusEncoder: ${e.message}")
            isInitialized = false
            codec = null
        }
    }

    override fun encode(pcmData: ByteArray): List<ByteArray> {
        if (!isInitialized || codec == null) {
            Log.w(TAG, "Encoder not initialized")
            return emptyList()
        }

        return try {
            synchronized(pcmLock) {
                pcmBuffer.addAll(pcmData.toList())
            }

            val encodedFrames = mutableListOf<ByteArray>()
            var encodedCount = 0

            // Example: with 360 bytes left over, a 1000-byte input makes 1360, so two 640-byte
            // frames are encoded and 80 bytes stay buffered.
            while (true) {
                // The frame is cut and removed in one locked step, so two callers never encode the
                // same bytes.
                val frameChunk: ByteArray? = synchronized(pcmLock) {
                    if (pcmBuffer.size < frameSize) {
                        null
                    } else {
                        val chunk = pcmBuffer.subList(0, frameSize).toByteArray()
                        pcmBuffer.subList(0, frameSize).clear()
                        chunk
                    }
                }
                if (frameChunk == null) break

                // The codec is not thread-safe: flush() on the stopping thread uses it under the same lock.
                val encoded = synchronized(pcmLock) { codec?.encode(frameChunk, Constants.FrameSize(320)) }
                if (encoded != null && encoded.isNotEmpty()) {
                    encodedFrames.add(encoded)
                    encodedCount++
                    Log.v(TAG, "Encoded frame $encodedCount: ${encoded.size}bytes")
                }
            }

            if (encodedCount > 0) {
                val totalEncodedBytes = encodedFrames.sumOf { it.size }
                Log.v(TAG, "Encoded $encodedCount frames, input=${pcmData.size}bytes, output=${totalEncodedBytes}bytes")
            }

            encodedFrames
        } catch (e: Exception) {
            Log.e(TAG, "Error encoding Opus: ${e.message}")
            emptyList()
        }
    }

    override fun flush(): List<ByteArray> {
        if (!isInitialized || codec == null) return emptyList()

        return try {
            val encodedFrames = mutableListOf<ByteArray>()

            // The whole drain runs under the lock, so no encode can add or take bytes while the
            // buffer is emptied.
            synchronized(pcmLock) {
                while (pcmBuffer.size >= frameSize) {
                    val frameChunk = pcmBuffer.subList(0, frameSize).toByteArray()
                    pcmBuffer.subList(0, frameSize).clear()
                    val encoded = codec!!.encode(frameChunk, Constants.FrameSize(320))
                    if (encoded != null && encoded.isNotEmpty()) {
                        encodedFrames.add(encoded)
                    }
                }

                // Zero-pad the remaining samples to a full frame
                if (pcmBuffer.isNotEmpty()) {
                    // For example, 80 leftover bytes go to the front of a 640-byte array and the
                    // other 560 stay zero.
                    val paddedData = ByteArray(frameSize)
                    pcmBuffer.forEachIndexed { index, byte ->
                        paddedData[index] = byte
                    }
                    pcmBuffer.clear()
                    val encoded = codec!!.encode(paddedData, Constants.FrameSize(320))
                    if (encoded != null && encoded.isNotEmpty()) {
                        encodedFrames.add(encoded)
                    }
                }
            }

            encodedFrames
        } catch (e: Exception) {
            Log.e(TAG, "Error flushing LibopusEncoder: ${e.message}")
            emptyList()
        }
    }

    override fun release() {
        try {
            // Setup runs only in the constructor, so after this, encode and flush on this instance
            // return empty lists.
            codec?.encoderRelease()
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing LibopusEncoder: ${e.message}")
        }
        codec = null
        isInitialized = false
        synchronized(pcmLock) {
            pcmBuffer.clear()
        }
        Log.d(TAG, "LibopusEncoder released")
    }
}
