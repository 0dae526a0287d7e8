/*
 * Stand-in for com.jaltatec.opus.Opus, the JNI class of a native libopus library. It holds only the
 * members LibopusEncoder calls and encodes for real through Concentus
 * (io.github.jaredmdobson:concentus, a pure-Java Opus).
 */
package com.jaltatec.opus

import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder

class Opus {

    private var encoder: OpusEncoder? = null

    /** Encoder init; 0 on success, negative on failure as in libopus. */
    fun encoderInit(sampleRate: Constants.SampleRate, channels: Constants.Channels, application: Constants.Application): Int {
        // Any value other than the two matched becomes VOIP here, so init still returns 0, whereas
        // libopus rejects an unknown application with OPUS_BAD_ARG.
        val app = when (application.value) {
            2049 -> OpusApplication.OPUS_APPLICATION_AUDIO
            2051 -> OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY
            else -> OpusApplication.OPUS_APPLICATION_VOIP
        }
        return try {
            encoder = OpusEncoder(sampleRate.value, channels.value, app)
            0
        } catch (e: Exception) {
            -1
        }
    }

    /** Set bitrate. */
    fun encoderSetBitrate(bitrate: Constants.Bitrate): Int {
        encoder!!.setBitrate(bitrate.value)
        return 0
    }

    /** Set complexity. */
    fun encoderSetComplexity(complexity: Constants.Complexity): Int {
        encoder!!.setComplexity(complexity.value)
        return 0
    }

    /** Encode one frame of little-endian 16-bit PCM; frameSize is in samples per channel. */
    fun encode(pcm: ByteArray, frameSize: Constants.FrameSize): ByteArray? {
        val out = ByteArray(4000)
        val length = encoder!!.encode(pcm, 0, frameSize.value, out, 0, out.size)
        return out.copyOf(length)
    }

    fun encoderRelease() {
        encoder = null
    }
}
