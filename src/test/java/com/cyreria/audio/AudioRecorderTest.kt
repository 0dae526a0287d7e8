/*
 * Runs the recorder under Robolectric by feeding fixed PCM through a shadowed AudioRecord source
 * and collecting both the raw and the encoded chunk flows. The record helper subscribes before
 * starting, waits until the source runs dry, then stops, so every test sees the whole input. One
 * test checks lossless pass-through, sequence numbers per recording and an Opus round trip. The
 * other builds speech between noise with external command-line tools and checks that voice
 * activity detection sends the speech and little of the noise.
 */
package com.cyreria.audio

import io.github.jaredmdobson.concentus.OpusDecoder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class AudioRecorderTest {

    // The application's Koin graph gives the recorder, as it does to the keyboard.
    private val recorder: AudioRecorder get() = GlobalContext.get().get()

    /**
     * release runs before stopKoin because the recorder getter resolves through the Koin graph,
     * which stopKoin tears down.
     */
    @After
    fun tearDown() {
        recorder.release()
        stopKoin()
    }

    /** Records pcm (16-bit little-endian) fed through the shadowed AudioRecord; returns raw and encoded chunks. */
    private fun record(pcm: ByteArray): Pair<List<ByteArray>, List<ByteArray>> {
        var pos = 0
        val drained = CountDownLatch(1)
        // Each AudioRecord read copies the next slice of pcm. Once all of it is consumed, the
        // latch opens so the test can stop recording, and each read returns 0 after a 5 ms sleep.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    // Fires on every read after the end; countDown on a latch already at zero has
                    // no effect.
                    if (pos == pcm.size) drained.countDown().also { Thread.sleep(5) }
                    val n = minOf(size, pcm.size - pos)
                    pcm.copyInto(data, offset, pos, pos + n)
                    pos += n
                    return n
                }
            }
        }
        val raw = mutableListOf<ByteArray>()
        val encoded = mutableListOf<ByteArray>()
        // Unconfined collectors take each chunk inside the emitter's call, so none is dropped or late.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // UNDISPATCHED runs each collector up to collect at once. Both are therefore subscribed
        // before startRecording, so the first chunk can't be missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { recorder.pcmChunks.collect { raw += it } }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { recorder.audioChunks.collect { encoded += it } }
        assertTrue(recorder.startRecording())
        // Allows up to 60 s for the recorder to read the whole input; the assertion fails the test
        // if it never does.
        assertTrue(drained.await(60, TimeUnit.SECONDS))
        recorder.stopRecording()
        scope.cancel()
        return raw to encoded
    }

    /**
     * Packs samples as 16-bit little-endian bytes, two per sample, matching what the shadowed
     * source delivers.
     */
    private fun bytes(samples: ShortArray): ByteArray =
        ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(samples) }.array()

    private fun samples(bytes: ByteArray, length: Int = bytes.size / 2): ShortArray =
        ShortArray(length).also { ByteBuffer.wrap(bytes, 0, length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }

    /**
     * Root mean square of the samples; an empty array gives NaN.
     */
    private fun rms(s: ShortArray) = sqrt(s.sumOf { it.toDouble() * it } / s.size)

    @Test
    fun recordsRawAndEncodedChunksNumberedFromZero() {
        // 16160 samples is 1.01 s of a 440 Hz tone at 16 kHz, with amplitude 8000. That is 50.5
        // packets of 320 samples, so the Opus run needs a padded tail.
        val tone = ShortArray(16160) { (8000 * sin(it * 2 * Math.PI * 440 / 16000)).toInt().toShort() }
        val pcm = bytes(tone)

        val (raw, chunks) = record(pcm)
        // Joining the chunks gives back the input byte for byte: nothing is dropped, duplicated or
        // reordered. With the default encoding, the encoded stream equals the raw one.
        assertArrayEquals(pcm, raw.reduce(ByteArray::plus))
        assertArrayEquals(pcm, chunks.reduce(ByteArray::plus))
        // The keyboard numbers each encoded chunk with getNextSequence() as it sends it.
        assertEquals(chunks.indices.toList(), chunks.map { recorder.getNextSequence() })

        recorder.setEncoding(AudioEncoding.OPUS)
        val (raw2, packets) = record(pcm)
        assertArrayEquals(pcm, raw2.reduce(ByteArray::plus))
        // The second recording numbers from 0 again, even though the first run advanced the
        // counter.
        assertEquals(listOf(0, 1), List(2) { recorder.getNextSequence() })
        val decoder = OpusDecoder(16000, 1)
        // 320 samples is 20 ms at 16 kHz mono; each decoded packet is trimmed to the sample count
        // the decoder reports.
        val decoded = packets.map { p -> ShortArray(320).let { it.copyOf(decoder.decode(p, 0, p.size, it, 0, 320, false)) } }
            .reduce(ShortArray::plus)
        // 20 ms packets; the flushed tail is padded to a whole packet.
        assertEquals(16320, decoded.size)
        // Opus is lossy, so loudness is compared instead of samples: the decoded RMS must be
        // within 20% of the tone's.
        assertEquals(rms(tone), rms(decoded), rms(tone) * 0.2)
    }

    /**
     * Runs an external command with its output on the test console and fails unless it exits with
     * 0.
     */
    private fun run(vararg command: String) = assertEquals(0, ProcessBuilder(*command).inheritIO().start().waitFor())

    @Test
    fun vadKeepsSilenceOutAndLetsSpeechThrough() {
        val wav = File.createTempFile("speech", ".wav").apply { deleteOnExit() }
        val raw = File.createTempFile("speech", ".raw").apply { deleteOnExit() }
        run("espeak-ng", "-w", wav.path, "Please send the quarterly report to the whole team by Friday morning.")
        // Converts the synthesized speech to 16 kHz mono signed 16-bit little-endian raw PCM, the
        // format the recorder reads.
        run("sox", wav.path, "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-L", "-t", "raw", raw.path)
        val speech = raw.readBytes()
        // Three seconds of faint room noise on each side.
        val random = Random(7)
        val noise = { bytes(ShortArray(48000) { (random.nextGaussian() * 30).toInt().toShort() }) }
        // Speech therefore starts at byte 96000, after 48000 two-byte noise samples.
        val pcm = noise() + speech + noise()

        recorder.setVADEnabled(true)
        // With VAD on, the raw flow still has every chunk that was read, while the encoded flow
        // has only the chunks let through.
        val (chunks, sent) = record(pcm)
        // Chunk index of each byte offset as the recorder read them, and of each chunk it sent.
        val ends = chunks.map { it.size }.runningReduce(Int::plus)
        // Returns the index of the first chunk whose running end passes the offset. Chunks of 640
        // and 640 bytes give ends 640 and 1280, so offset 700 falls in chunk 1.
        val chunkAt = { offset: Int -> ends.indexOfFirst { it > offset } }
        val speechChunks = chunkAt(96000)..chunkAt(96000 + speech.size - 1)
        // Matches each sent chunk to the first raw chunk with identical bytes, which relies on
        // sent chunks being unchanged copies; a chunk with no match maps to -1.
        val sentChunks = sent.map { c -> chunks.indexOfFirst { it.contentEquals(c) } }

        // Of the noise only the four pre-roll chunks before speech and a short hangover after it go out.
        assertTrue("$sentChunks vs $speechChunks", sentChunks.first() >= speechChunks.first - 4)
        assertTrue("$sentChunks vs $speechChunks", sentChunks.last() <= speechChunks.last + 4)
        // At least 90% of the speech chunks must go out; with 100 speech chunks, at least 90 must
        // be sent.
        assertTrue("$sentChunks vs $speechChunks", sentChunks.count { it in speechChunks } >= speechChunks.count() * 0.9)
    }
}
