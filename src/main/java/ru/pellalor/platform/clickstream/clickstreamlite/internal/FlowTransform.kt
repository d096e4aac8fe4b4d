package ru.pellalor.platform.clickstream.clickstreamlite.internal

/** The mapping that a MappedFlow applies to each value of its source. */
fun interface FlowTransform {
    fun transform(value: Any?): Any?
}
