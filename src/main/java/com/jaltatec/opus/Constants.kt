package com.jaltatec.opus

/**
 * Private constructors stop outside code creating arbitrary values. The empty companions give a
 * target for extension members.
 */
object Constants {

    class Application private constructor(val value: Int) {
        companion object
    }

    class Channels private constructor(val value: Int) {
        companion object
    }

    class Complexity private constructor(val value: Int) {
        companion object
    }

    class SampleRate private constructor(val value: Int) {
        companion object
    }

    class Bitrate private constructor(val value: Int) {
        companion object
    }

    class FrameSize private constructor(val value: Int) {
        companion object
    }
}
