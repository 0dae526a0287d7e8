/*
 * Exercises SileroVADIterator and VADService on a tiny ONNX model, built in protobuf wire format,
 * whose speech probability is the mean sample of a window. Reflection puts that model's session
 * into SileroVADModel and puts the iterator into VADService, so the detection and pre-buffer rules
 * run on chosen probabilities. A ContextWrapper whose assets throw covers a model that cannot
 * load.
 */
package com.cyreria.audio.vad

import ai.onnxruntime.OrtEnvironment
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.test.core.app.ApplicationProvider
import com.cyreria.audio.vad.VADIteratorEvent.SpeechEnd
import com.cyreria.audio.vad.VADIteratorEvent.SpeechStart
import com.cyreria.audio.vad.VADProcessResult.BUFFER_ONLY
import com.cyreria.audio.vad.VADProcessResult.ENCODE_CURRENT
import com.cyreria.audio.vad.VADProcessResult.SKIP
import java.io.FileNotFoundException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The detection rules on a model whose speech probability is the mean of each window, so every
 * 512-sample window says what the test wants (threshold 0.5, speech ends below 0.35).
 */
@RunWith(RobolectricTestRunner::class)
class SileroVADTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Robolectric's application starts Koin for every test, and Koin will not start a second time,
     * so it is stopped after each test.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Protobuf base-128 varint: seven bits per byte, lowest group first, high bit set on every
     * byte but the last; for example 300 gives 0xAC 0x02.
     */
    private fun varint(v: Int): ByteArray =
        if (v < 0x80) byteArrayOf(v.toByte()) else byteArrayOf((v and 0x7f or 0x80).toByte()) + varint(v ushr 7)
    /**
     * Length-delimited field: the tag is the field number shifted left by three with wire type 2,
     * then the length of the joined parts, then the parts themselves.
     */
    private fun msg(field: Int, vararg parts: ByteArray) =
        parts.fold(ByteArray(0), ByteArray::plus).let { varint(field shl 3 or 2) + varint(it.size) + it }
    private fun str(field: Int, s: String) = msg(field, s.toByteArray())
    /**
     * Varint field: wire type 0 in the tag, then the value.
     */
    private fun num(field: Int, v: Int) = varint(field shl 3) + varint(v)
    private fun value(field: Int, name: String, type: Int) = msg(field, str(1, name), msg(2, msg(1, num(1, type))))

    /** ONNX graph with Silero's inputs and outputs: output = ReduceMean(input), stateN = state. */
    private fun meanModel() = SileroVADModel(SileroVADConfig.default()).apply {
        val graph = msg(7, msg(1, str(1, "input"), str(2, "output"), str(4, "ReduceMean")),
            msg(1, str(1, "state"), str(2, "stateN"), str(4, "Identity")),
            str(2, "mean"), value(11, "input", 1), value(11, "state", 1), value(11, "sr", 7),
            value(12, "output", 1), value(12, "stateN", 1))
        // The session built from these bytes and its environment replace SileroVADModel's private
        // fields by name, so renaming either field breaks this helper at run time, not at compile
        // time.
        val env = OrtEnvironment.getEnvironment()
        for ((name, v) in listOf("environment" to env, "session" to env.createSession(num(1, 7) + msg(8, num(2, 13)) + graph)))
            SileroVADModel::class.java.getDeclaredField(name).apply { isAccessible = true }.set(this, v)
    }

    /**
     * Each probability becomes 512 equal samples of p×32768; 0.5 gives 16384. A value of p must
     * stay below 1.0 for the samples to fit a Short.
     */
    private fun windows(vararg p: Double) = p.map { ShortArray(512) { _ -> (it * 32768).toInt().toShort() } }.reduce(ShortArray::plus)

    @Test
    fun iteratorStartsAtThresholdWithPaddingAndEndsAfterUnbrokenSilence() {
        val iterator = SileroVADIterator(SileroVADConfig.default(), meanModel())
        // 0.4 neither starts speech nor counts as silence (it restarts the silence timer); 0.5 starts it.
        val audio = windows(0.2, 0.4, 0.5, 0.6, 0.2, 0.2, 0.4, 0.2, 0.2, 0.2, 0.2, 0.2, 0.6)
        // Fed in pieces that split windows: indices count from the reset, not per call.
        val events = listOf(0 until 700, 700 until 3000, 3000 until audio.size).flatMap { iterator.process(audio.sliceArray(it)) }
        // Start: window 2 (1024) less 480 padding samples; end: the 5th silent window after the 0.4.
        assertEquals(listOf(SpeechStart(544), SpeechEnd(11 * 512), SpeechStart(12 * 512 - 480)), events)

        // After reset, counting starts again at sample 0, and the padding is not taken below 0, so
        // an onset in the first window reports 0 rather than -480.
        iterator.reset()
        assertEquals(listOf(SpeechStart(0)), iterator.process(windows(0.6)))
    }

    @Test
    fun serviceBuffersFourFramesBeforeSpeechEncodesThroughTheHangoverAndSkipsTheEnd() {
        val vad = VADService(VADMode.SILERO)
        // Swapped in by field name so the service runs the mean model; the name ties this test to
        // VADService.
        VADService::class.java.getDeclaredField("iterator").apply { isAccessible = true }
            .set(vad, SileroVADIterator(SileroVADConfig.default(), meanModel()))
        val probabilities = listOf(0.2, 0.2, 0.2, 0.2, 0.2, 0.6, 0.2, 0.2, 0.2, 0.2, 0.2, 0.2)
        // Each frame's payload is a single byte holding its index, so drained entries name their
        // frames. By frame 4 the five buffered frames are down to the last four, and draining
        // there empties the buffer before the onset at frame 5.
        val results = probabilities.mapIndexed { i, p ->
            vad.process(app, windows(p), byteArrayOf(i.toByte())).also { if (i == 4) assertEquals(listOf(1, 2, 3, 4), drained(vad)) }
        }
        // Frame 5 (0.6) starts speech; frames 6–9 are the silent hangover and are still encoded;
        // frame 10, the fifth silent frame, ends speech and is skipped; frame 11 is buffered
        // again.
        assertEquals(List(5) { BUFFER_ONLY } + List(5) { ENCODE_CURRENT } + SKIP + BUFFER_ONLY, results)
        // The frame that ended speech is not kept as pre-roll for the next onset.
        assertEquals(listOf(11), drained(vad))
    }

    private fun drained(vad: VADService) = vad.drainPreBuffer().map { it.second[0].toInt() }

    @Test
    fun modelThatCannotLoadLetsEveryFrameThroughAndIsNotRetriedEachFrame() {
        var loads = 0
        val noModel = object : ContextWrapper(app) {
            // Each call counts as a load attempt before it throws, so loads records how often the
            // asset was requested.
            override fun getAssets(): AssetManager = throw FileNotFoundException("silero_vad.onnx").also { loads++ }
        }
        val vad = VADService(VADMode.SILERO)
        // Both silent frames pass as ENCODE_CURRENT, nothing is pre-buffered, and the asset is
        // requested only once across the two calls.
        assertEquals(List(2) { ENCODE_CURRENT }, List(2) { vad.process(noModel, windows(0.0), ByteArray(1024)) })
        assertFalse(vad.hasPreBufferData())
        assertEquals(1, loads)
    }
}
