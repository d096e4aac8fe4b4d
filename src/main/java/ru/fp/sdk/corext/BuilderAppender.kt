/*
 * Builds a short UTF-8 string from selected bytes of a fixed array and passes it, with
 * SdkConstants.tag and 0, to a three-argument append on the given builder.
 */
package ru.fp.sdk.corext

object BuilderAppender : (StringBuilder) -> Unit {
    override fun invoke(builder: StringBuilder) {
        // строка собирается из байтов с пропусками
        val bytes = byteArrayOf(32, 59, -115, -56, 68, 61, 114, 53, 32, 95, -7, -29, 121)
        val skips = listOf(4, 2, 4)
        val chars = ArrayList<Byte>()
        var index = 0
        var skip = 0
        // Each pass keeps one byte and then jumps past the next skip count; once the skips run
        // out, the remaining bytes up to 13 are taken one after another.
        while (index < 13) {
            chars.add(bytes[index])
            index++
            if (skip < skips.size) {
                index += skips[skip]
                skip++
            }
        }
        val part = String(chars.toByteArray(), Charsets.UTF_8)
        builder.append(SdkConstants.tag, part, 0)
    }
}
