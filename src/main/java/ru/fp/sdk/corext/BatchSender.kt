/*
 * Turns signal records into encrypted upload payloads and decides when a batch is due. A log
 * level, restored from and saved to a key store, filters records in add before they reach the
 * repository. nextPayload then takes either one record held for immediate sending or a run of
 * stored records sharing the same simId, wraps them in a cached JSON header for that simId, and
 * encrypts the result with a fresh IV. A single mutex serialises add, setLevel and nextPayload, so
 * a level change never interleaves with filtering or payload building.
 */
package ru.fp.sdk.corext

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Checker must be a CheckerImpl at runtime, because buildEntry casts it and would throw otherwise.
 */
class BatchSender(
    private val checker: Checker,
    private val levelStore: SecureKeyStore,
    private val repository: UploadRepository,
    private val stateHolder: StateHolder2,
    private val logDebug: LogDebugRef,
) {
    /**
     * Starts at ERROR and keeps that value until restoreLevel finds a parsable stored level or
     * setLevel runs.
     */
    private val level = MutableStateFlow(LogLevel.ERROR)
    /**
     * Holds the header for the most recent simId only; a record with a different simId rebuilds
     * and replaces it.
     */
    private val cachedEntry = MutableStateFlow<JsonEntry?>(null)
    private val mutex = Mutex()
    /**
     * A record given to add with immediate set; it skips the level filter and the repository, and
     * a newer one overwrites an unsent one.
     */
    val pendingRecord = MutableStateFlow<SignalRecord?>(null)
    /**
     * Set once a level 1 record is stored in VERBOSE_ERROR mode; only setLevel clears it.
     */
    val errorCaptured = MutableStateFlow(false)

    /**
     * Leaves the level unchanged when nothing is stored or the stored text does not parse.
     */
    suspend fun restoreLevel() {
        val stored = levelStore.loadLevel() ?: return
        val parsed = ResponseParser.parseLevel(stored) ?: return
        level.value = parsed
    }

    /**
     * Reads the store on every call, so a level saved elsewhere is picked up here.
     */
    suspend fun currentLevel(): LogLevel {
        restoreLevel()
        return level.value
    }

    /**
     * Returns true when a send should follow: for an immediate record, for a stored level 1
     * record, or once 10 or more records are pending. Returns false when the level filter rejects
     * the record, and also when a stored record leaves fewer than 10 pending.
     */
    suspend fun add(record: SignalRecord, immediate: Boolean): Boolean = mutex.withLock {
        if (immediate) {
            pendingRecord.value = record
            return@withLock true
        }
        val currentLevel = level.value
        // In verbose-error mode only level 1 records pass until one of them has been stored
        val rejected = if (currentLevel == LogLevel.VERBOSE_ERROR) {
            !errorCaptured.value && record.level != 1
        } else {
            // Outside VERBOSE_ERROR the level's own isEnabled rule decides, with no special case
            // for level 1.
            !currentLevel.isEnabled(record.level)
        }
        if (rejected) {
            return@withLock false
        }
        // The record is stored before counting, so the count below already includes it.
        repository.insert(record)
        val database = repository.database.value
        val tableName = SqlTable.tableName
        val dao = database.dao.value
        // The DAO query runs on the IO dispatcher so the caller's thread is not blocked while the
        // mutex is held.
        val count = withContext(Dispatchers.IO) { dao.countPending() }
        logDebug(
            byteArrayOf(77, -4, -57, 81, 69, -126, 59, 77, -61, -23, 58, -66, 79, -26, -38, 19, -127, 82, -33, 89, 21, 89, -40, 2, 92, -60, 32, -38, 24, 103, -50, 109, 85, -92, 18, -84, 101, -85, 44, -30, 115, 117, 81, 85, -52, 115, 48, -44, 97, -110, -30, 88, 103, 111, 72, 90, 101, 39, -25, 32, -38, 105, -12, 115, 44, -31, -97, 27, 97, -72, 119, -45, 12, 118, -42, -83, 50, 101, 116, -115, 100, 72, 96, -110, 32, 51, -55, 111, -14, 92, 67, 110, 116, -113, 32, -37, -102, 107, -43, 100, 4, -22, 102, 105, -97, -21, 115, 32, -90, 107, -13, -111, 46, 32, 39, 113, 32, -74, -1, 92, 67, 84, 48, 116, 94, 111, -21, 69, 54, 116, 110, 104, 91, -71, 97, 71, -90, 108, 127, 110, 111, 32, 65, -18, -94, 105, -126, 52, 110, -22, -96, 25, 32, 80, 108, 99, 0, 83, 97, 99, 104, 101, 58, 32).decodeString(
                listOf(3, 2, 4, 4, 3, 4, 4, 4, 3, 4, 2, 3, 3, 2, 3, 4, 4, 3, 2, 3, 2, 3, 2, 4, 3, 2, 2, 2, 3, 4, 3, 3, 4, 2, 3, 3, 2, 3, 2, 2)
            ) + count +
                byteArrayOf(32, -43, 46, 0, 109, 88, -4, -57, 21, 101, 50, 1, 115, 116, 26, 36, 115, 123, -41, 97, -37, 86, 61, -115, 103, -101, 115, -101, 101, 122, -46, 79, -112, 115, -72, 1, -38, -65).decodeString(
                    listOf(3, 4, 2, 3, 2, 4, 3, 4, 4)
                )
        )
        // A level 1 record asks for a send at once, whatever the pending count.
        if (record.level == 1) {
            if (currentLevel == LogLevel.VERBOSE_ERROR) {
                errorCaptured.value = true
            }
            return@withLock true
        }
        val database2 = repository.database.value
        val tableName2 = SqlTable.tableName
        val dao2 = database2.dao.value
        val count2 = withContext(Dispatchers.IO) { dao2.countPending() }
        // The count is read again after the log call; for example, 9 pending gives false and 10
        // gives true.
        count2 >= 10
    }

    /**
     * The flag is cleared first so the next VERBOSE_ERROR period again admits only level 1 records
     * until one is stored. The level is saved before the in-memory value changes, and the
     * repository receives the level's ordinal.
     */
    suspend fun setLevel(newLevel: LogLevel) {
        mutex.withLock {
            errorCaptured.value = false
            levelStore.saveLevel(LevelFormatter.format(newLevel))
            level.value = newLevel
            repository.updateLevel(newLevel.ordinal)
        }
    }

    suspend fun removeRecords(ids: List<String>) {
        // With an empty list the database is not touched at all.
        if (ids.isEmpty()) return
        val database = repository.database.value
        val tableName = SqlTable.tableName
        val dao = database.dao.value
        withContext(Dispatchers.IO) { dao.delete(ids) }
    }

    suspend fun hasPending(): Boolean {
        val database = repository.database.value
        val tableName = SqlTable.tableName
        val dao = database.dao.value
        return withContext(Dispatchers.IO) { dao.countPending() } > 0
    }

    /**
     * An unchanged level returns early, so no save and no event occur. The event is emitted
     * through the state holder's scope only while its state machine is not in the Singleton state.
     */
    suspend fun changeLevel(newLevel: LogLevel) {
        if (level.value == newLevel) return
        setLevel(newLevel)
        val event = LevelEvent(newLevel, EventKind.LOG_LEVEL)
        val holder = stateHolder
        if (holder.stateMachine.state.value !is Singleton) {
            SyncEngine.runTask(holder.scope, false, false, false, false, false, { holder.emit(event) }, 31)
        }
    }

    /**
     * Taking the mutex keeps add from replacing pendingRecord or the level while a payload is
     * assembled.
     */
    suspend fun nextPayload(): Payload2? = mutex.withLock {
        buildPayload()
    }

    private suspend fun buildPayload(): Payload2? {
        // getAndUpdate reads and clears the held record in one atomic step, so that record goes
        // into one payload only.
        val pending = pendingRecord.getAndUpdate { null }
        val single = pending != null
        // Without a held record the batch starts at repository index 0; an empty repository yields
        // null and nothing is sent.
        val record = pending ?: repository.getRecord(0) ?: return null
        val simId = record.simId
        val entry = buildEntry(simId)
        val ids = ArrayList<String>()
        ids.add(record.iccId)
        val json = DeviceInfoJson.toJson(record)
        val records = JSONArray()
        records.put(json)
        var length = json.toString().toByteArray(Charsets.UTF_8).size
        // A held record is always sent alone; only stored records are batched.
        if (!single) {
            var i = 1
            while (true) {
                val next = repository.getRecord(i)
                if (next == null) {
                    break
                }
                // A batch stops at the first record whose simId differs, because the header
                // belongs to one simId.
                if (next.simId != simId) {
                    break
                }
                val nextJson = DeviceInfoJson.toJson(next)
                length += nextJson.toString().toByteArray(Charsets.UTF_8).size
                // Header plus records must stay within 200 KiB
                if (entry.count + length > 204800) {
                    break
                }
                records.put(nextJson)
                ids.add(next.iccId)
                i++
            }
        }
        val header = entry.json
        // The records array goes into the cached header object itself, replacing whatever array
        // the previous payload for this simId put under the same key.
        val plain = header.put(byteArrayOf(109, -10, 110, 108, -94, 101, 26, -67, -116, 115, -107, -90, 115, -59, -50, -53, -79, 97, -60, 80, 79, 83, 103, -8, -71, 101, -74, 52, 115, -86, 62, 40, -105).decodeString(listOf(4, 3, 2, 4, 4, 2, 2, 4)), records).toString().toByteArray(Charsets.UTF_8)
        // A new random 12-byte IV is used for each payload, so the same key never encrypts twice
        // with the same IV.
        val iv = ByteArray(12)
        RandomHolder.random.nextBytes(iv)
        val ivSpec = IvParameterSpec(iv)
        val instance = Cipher.getInstance(byteArrayOf(65, 41, 10, 53, 82, 69, -55, -35, -23, -40, 83, 25, 64, 30, 47, -90, -42, -15, 71, -3, -116, 67, 120, 89, -120, -118, 77, -52, 84, -62, -48, 47, -71, 2, -55, 78, 57, 126, 111, 106, -53, -40, 98, 80, -62, 60, -13, -68, 97, 115, 54, 4, 100, 74, -118, 114, 100, -91, 67, -31, -125, 105, 7, 85, -1, 89, 110, -38, -8, 92, 103, 41, -69).decodeString(listOf(4, 4, 3, 3, 2, 4, 4, 3, 2, 4, 4, 3, 3, 4, 4, 3, 2)))
        // Mode 1 is Cipher.ENCRYPT_MODE; the key comes from DeviceInfoJson.secretKey.
        instance.init(1, DeviceInfoJson.secretKey.value, ivSpec)
        // The IV is sent in front of the ciphertext
        return Payload2(iv + instance.doFinal(plain), ids)
    }

    /**
     * Builds a header from two constant pairs, the SDK identifier, three values read from the
     * checker, and the simId under its own key.
     */
    private suspend fun buildEntry(s: String): JsonEntry {
        val cached = cachedEntry.value
        if (cached != null && cached.key == s) {
            return cached
        }
        val impl = checker as CheckerImpl
        val current = impl.currentValue()
        val fetched = impl.fetchValue()
        val stored = impl.storedValue.value

        val json = JSONObject()
        val k = byteArrayOf(118, 112, 100, 70, 101, 48, -128, 114, 64, 42, 115, 57, -37, 105, 10, -85, 60, 111, 78, -100, 110, -45, 68).decodeString(listOf(0x00000003, 0x00000002, 0x00000002, 0x00000002, 0x00000003, 0x00000002, 0x00000002))
        val l2 = byteArrayOf(
            49,
            -82,
            95,
            62,
            46,
            67,
            85,
            114,
            35,
            48,
            108,
            104
        ).decodeString(listOf(0x00000003, 0x00000004, 0x00000002))
        json.put(k, l2)
        val k2 = byteArrayOf(115, 3, 93, 100, 8, 44, 5, 107, -74, -27).decodeString(listOf(0x00000002, 0x00000003, 0x00000002))
        val l3 = byteArrayOf(
            65,
            62,
            -15,
            60,
            110,
            52,
            -30,
            73,
            31,
            100,
            -14,
            -112,
            -125,
            -72,
            114,
            -56,
            122,
            -24,
            -44,
            111,
            77,
            -85,
            86,
            105,
            -127,
            25,
            -61,
            100,
            29,
            110,
            63,
            32,
            -91,
            -17,
            -14,
            20,
            83,
            -123,
            45,
            74,
            113,
            68,
            -23,
            -80,
            75,
            -61,
            -95,
            28,
            -22
        ).decodeString(listOf(0x00000003, 0x00000004, 0x00000004, 0x00000004, 0x00000003, 0x00000003, 0x00000003, 0x00000004, 0x00000004, 0x00000002, 0x00000004))
        json.put(k2, l3)
        val k3 =
            byteArrayOf(115, -27, 5, -9, 45, 100, 24, 22, -24, 107, 55, -89, -23, -75, 95, -97, 13, -5, 58, 118, -114, 1, 101, 95, 49, 107, 114, 65, -53, 49, 115, 79, 10, 37, 105, 15, 2, 85, 82, 111, 101, 47, 110, 93, 92, -79, 116).decodeString(
                listOf(
                    0x00000004,
                    0x00000003,
                    0x00000004,
                    0x00000004,
                    0x00000002,
                    0x00000003,
                    0x00000003,
                    0x00000003,
                    0x00000004,
                    0x00000002,
                    0x00000004
                )
            )
        json.put(k3, SdkInfo.identifier)
        val k4 = byteArrayOf(97, -87, 24, 112, -55, 12, 80, 23, 112, -89, 28, -5).decodeString(listOf(0x00000002, 0x00000004, 0x00000003))
        json.put(k4, current)
        val k5 =
            byteArrayOf(97, 73, 48, -64, 91, 112, -45, 13, 112, 123, -114, 95, 75, -106, 17, 118, 105, 1, 101, -110, 21, 114, -9, 51, 115, 44, 78, 105, 33, -45, 30, 111, 106, -54, 6, 110, 12, 117).decodeString(
                listOf(
                    0x00000004,
                    0x00000002,
                    0x00000002,
                    0x00000003,
                    0x00000002,
                    0x00000002,
                    0x00000002,
                    0x00000002,
                    0x00000003,
                    0x00000003,
                    0x00000002
                )
            )
        json.put(k5, fetched)
        val k6 =
            byteArrayOf(100, 69, -14, 79, 3, 101, 17, -85, 45, 46, 118, -75, 28, 24, -120, 105, -1, -106, 41, 99, 77, -63, -58, 94, 101, -86, -36, 38, 95, 102, -109, -11, -117, 105, 124, 40, 100, 102, -121, 4, 14).decodeString(
                listOf(
                    0x00000004,
                    0x00000004,
                    0x00000004,
                    0x00000003,
                    0x00000004,
                    0x00000003,
                    0x00000004,
                    0x00000002,
                    0x00000004
                )
            )
        json.put(k6, stored)
        val k7 = byteArrayOf(
            115,
            -117,
            53,
            101,
            -63,
            -51,
            115,
            -40,
            -109,
            -73,
            115,
            49,
            85,
            105,
            -18,
            70,
            2,
            -23,
            111,
            64,
            96,
            110,
            38,
            -111,
            77,
            -106
        ).decodeString(listOf(0x00000002, 0x00000002, 0x00000003, 0x00000002, 0x00000004, 0x00000002, 0x00000004))
        json.put(k7, s)

        val text = json.toString()
        val charset = Charsets.UTF_8

        // The extra 100 bytes leave room for the records key and JSON punctuation when the size
        // limit is checked in buildPayload.
        val count = text.toByteArray(charset).size + 100
        val entry = JsonEntry(json, s, count)
        // Caching skips the three checker reads for later payloads with the same simId, but it
        // also freezes their values until the simId changes.
        cachedEntry.value = entry
        return entry
    }
}

/** Rebuilds a string from the bytes that remain after skipping the given counts between picked bytes. */
private fun ByteArray.decodeString(skips: List<Int>): String {
    // Each step keeps the byte at index and then skips the next skips[step] bytes. Once the skip
    // list runs out, every remaining byte is kept. For example, with 7 bytes and skips [2, 1],
    // indices 0, 3, 5 and 6 are kept.
    val picked = ArrayList<Byte>()
    var index = 0
    var step = 0
    while (index < size) {
        picked.add(this[index])
        index++
        if (step < skips.size) {
            index += skips[step]
            step++
        }
    }
    // The kept bytes are read as UTF-8, so they must form valid UTF-8 sequences to produce the
    // intended text.
    return String(picked.toByteArray(), Charsets.UTF_8)
}
