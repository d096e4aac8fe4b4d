package ru.pellalor.platform.clickstream.clickstreamlite.internal.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** Serializer of a clickstream event model: its fields as one object of strings. */
object ModelSerializer : KSerializer<Map<String, String>> by MapSerializer(String.serializer(), String.serializer())
