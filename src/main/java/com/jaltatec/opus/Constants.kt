/*
 * Six single-Int wrapper types give each setting its own type, so a sample rate cannot be passed
 * where a bitrate or channel count is expected.
 */
package com.jaltatec.opus

/**
 * Private constructors stop outside code creating arbitrary values. Each companion's invoke
 * builds a value, as in Constants.SampleRate(16000).
 */
object Constants {

    /**
     * These are plain classes, not data classes, so two Application(1) values are not equal, and
     * invoke takes any Int without checking its range.
     */
    class Application private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = Application(value) }
    }

    class Channels private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = Channels(value) }
    }

    class Complexity private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = Complexity(value) }
    }

    class SampleRate private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = SampleRate(value) }
    }

    class Bitrate private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = Bitrate(value) }
    }

    class FrameSize private constructor(val value: Int) {
        companion object { operator fun invoke(value: Int) = FrameSize(value) }
    }
}
