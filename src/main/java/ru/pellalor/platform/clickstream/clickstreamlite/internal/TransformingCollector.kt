package ru.pellalor.platform.clickstream.clickstreamlite.internal

import kotlinx.coroutines.flow.FlowCollector

/** Hands each value, mapped by the transform, on to the downstream collector. */
class TransformingCollector(
    private val downstream: FlowCollector<Any?>,
    private val transform: FlowTransform,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(transform.transform(value))
}
