package com.cyreria.audio.vad

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtLoggingLevel
import ai.onnxruntime.OrtSession

import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.nio.FloatBuffer
import java.nio.LongBuffer

/**
 * Silero VAD Model wrapper using ONNX Runtime
 */
class SileroVADModel(
    private val config: SileroVADConfig
) {
    private var environment: OrtEnvironment? = null
    private var session: OrtSession? = null

    // Hidden state tensor: shape [2, 1, 128]
    private var hiddenState = FloatArray(2 * 1 * 128)

    /**
     * Run inference on audio samples
     *
     * @param samples 16-bit PCM samples (at least window size)
     * @return Speech probability (0.0-1.0)
     */
    fun infer(samples: ShortArray): Result<Float> {
        // Returns a failure rather than throwing before initialization and after close().
        val sess = session ?: return Result.failure(IllegalStateException("Session not initialized"))

        if (samples.size < config.windowSizeSamples) {
            return Result.failure(IllegalArgumentException("Not enough samples: ${samples.size} < ${config.windowSizeSamples}"))
        }

        // Dividing by 32768 maps PCM into [-1.0, 1.0), so 16384 becomes 0.5. Samples past
        // windowSizeSamples are ignored. Any exception from tensor creation or the run becomes a
        // failure result.
        try {
            // Convert samples to float and normalize
            val floatSamples = FloatArray(config.windowSizeSamples) { i ->
                samples[i] / 32768.0f
            }

            // Prepare inputs
            val inputTensor = OnnxTensor.createTensor(
                environment!!,
                FloatBuffer.wrap(floatSamples),
                longArrayOf(1, config.windowSizeSamples.toLong())
            )

            val stateTensor = OnnxTensor.createTensor(
                environment!!,
                FloatBuffer.wrap(hiddenState),
                longArrayOf(2, 1, 128)
            )

            // Sample rate is passed as a scalar, which is why the shape is empty.
            val srTensor = OnnxTensor.createTensor(
                environment!!,
                LongBuffer.wrap(longArrayOf(config.sampleRate.toLong())),
                longArrayOf()
            )

            // Run inference
            val inputNames = sess.inputNames
            // Inputs are bound by position, so this relies on sess.inputNames yielding audio,
            // state and sample rate in that order.
            val inputs = mapOf(
                inputNames.elementAt(0) to inputTensor,
                inputNames.elementAt(1) to stateTensor,
                inputNames.elementAt(2) to srTensor
            )

            val outputs = sess.run(inputs)

            // Extract output
            val outputNames = sess.outputNames
            val output = outputs.get(outputNames.elementAt(0)).get() as OnnxTensor

            // Get probability
            val prob = output.floatBuffer.get(0)

            // The state output is fed back into hiddenState for the next window
            (outputs.get(outputNames.elementAt(1)).get() as OnnxTensor).floatBuffer.get(hiddenState)

            // Close tensors
            inputTensor.close()
            stateTensor.close()
            srTensor.close()
            // prob was already copied out as a Float, so closing the outputs does not affect the
            // returned value.
            outputs.close()

            return Result.success(prob)

        } catch (e: Exception) {
            Log.e(TAG, "VAD inference failed", e)
            return Result.failure(e)
        }
    }

    /**
     * Reset hidden state for new audio context
     */
    fun reset() {
        hiddenState.fill(0f)
    }

    /**
     * Close resources
     */
    fun close() {
        // Nulling the session makes later infer calls fail instead of using a closed session. The
        // environment is not closed here.
        session?.close()
        session = null
    }

    /**
     * Initialize with context for accessing assets
     */
    private fun initialize(context: Context) {
        Log.i(TAG, "Initializing Silero VAD model...")

        // Copy model from assets to cache
        val modelFile = copyModelToCache(context)

        // Initialize ONNX Runtime
        environment = OrtEnvironment.getEnvironment(OrtLoggingLevel.ORT_LOGGING_LEVEL_WARNING)

        val options = OrtSession.SessionOptions().apply {
            setIntraOpNumThreads(1)
            setInterOpNumThreads(1)
            // Disable optimizations
            setOptimizationLevel(OrtSession.SessionOptions.OptLevel.NO_OPT)
        }

        session = environment!!.createSession(modelFile.absolutePath, options)

        Log.i(TAG, "Silero VAD model loaded successfully")
    }

    /**
     * Overwrites the cached file on every call so it always matches the asset. createSession takes
     * a file path, not an asset stream.
     */
    private fun copyModelToCache(context: Context): File {
        val modelFile = File(context.cacheDir, MODEL_FILENAME)

        Log.d(TAG, "Copying model from assets to cache")
        context.assets.open(MODEL_FILENAME).use { input ->
            FileOutputStream(modelFile).use { output ->
                input.copyTo(output)
            }
        }

        return modelFile
    }

    companion object {
        private const val TAG = "SileroVADModel"
        private const val MODEL_FILENAME = "silero_vad.onnx"

        /**
         * Create and initialize the VAD model
         *
         * @param context Android context
         * @param config Configuration
         * @return Result with model instance
         */
        fun create(context: Context, config: SileroVADConfig = SileroVADConfig.default()): Result<SileroVADModel> {
            return try {
                val model = SileroVADModel(config)
                // Any failure in copying or loading is returned as a failure, so no
                // half-initialized model escapes.
                model.initialize(context)
                Result.success(model)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create VAD model", e)
                Result.failure(e)
            }
        }
    }
}
