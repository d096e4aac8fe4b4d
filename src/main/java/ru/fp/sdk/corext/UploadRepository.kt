package ru.fp.sdk.corext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** The stored signal records that BatchSender batches, oldest first. */
class UploadRepository(val database: Lazy<RecordDatabase>) {
    /** The log level records are now collected at (BatchSender hands on its ordinal). */
    val levelFlow = MutableStateFlow(LogLevel.ERROR)

    suspend fun insert(record: SignalRecord) {
        withContext(Dispatchers.IO) { database.value.dao.value.insert(record) }
    }

    /** The record at [index] in storage order, or null past the last one. */
    suspend fun getRecord(index: Int): SignalRecord? =
        withContext(Dispatchers.IO) { database.value.dao.value.get(index) }

    fun updateLevel(level: Int) {
        levelFlow.value = LogLevel.entries[level]
    }
}
