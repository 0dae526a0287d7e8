/*
 * Lists the two output formats a recorder can produce, each with the string it reports.
 */
package com.cyreria.audio

enum class AudioEncoding(val value: String) {
    PCM_16BIT("pcm_16bit"),
    OPUS("opus")
}
