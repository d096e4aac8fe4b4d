/*
 * Handles phone-state action strings and waits for the READ_PHONE_STATE permission for a worker
 * bound to a StateSource and a Context. start launches StartLambda on the scope, which must be a
 * StateSourceImpl. handleEvent compares an action, ignoring case, with three names built from byte
 * arrays, and passes the matching marker to a ServiceFactory2 that is built on first use.
 * pollPhoneState loops under the companion's shared tag until the permission is granted.
 * stopAndRelease waits on the worker's mutex and then turns the receiver off through
 * ReceiverToggle.
 */
package ru.fp.sdk.corext

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * scope and context are internal so that the companion functions can reach them through the worker
 * argument; holder and sessionController are not stored as properties and are used only inside the
 * lazy store builder.
 */
class PhoneStateWorker(
    internal val scope: StateSource,
    internal val context: Context,
    holder: StateHolder2,
    sessionController: SessionController,
) : SettingsSource {
    /**
     * Locked only in withLock, whose body is empty, so a caller waits just until any current owner
     * releases it.
     */
    private val mutex = Mutex()
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads of value share one
     * ServiceFactory2; in this file only handleEvent reads it.
     */
    private val lazyStore = lazy {
        ServiceFactory2(this, holder, sessionController)
    }

    /**
     * The cast throws ClassCastException for any StateSource other than StateSourceImpl; the
     * coroutine runs StartLambda with this worker and null as its second argument.
     */
    override fun start() {
        (scope as StateSourceImpl).launch(StartLambda(this, null))
    }

    /**
     * Takes the mutex and releases it at once, suspending only while another coroutine holds it;
     * kotlinx Mutex is not reentrant, so calling this while already holding the same mutex would
     * suspend forever.
     */
    suspend fun withLock() {
        mutex.withLock { }
    }

    suspend fun stopAndRelease() {
        // Waiting first means the receiver is switched off only after any current mutex owner has
        // let go.
        withLock()
        // Uses the worker's stored context and passes false as the enabled flag.
        ReceiverToggle.setReceiverEnabled(context, false)
    }

    /**
     * Companion members are shared by every worker: tag is built once when the companion is first
     * initialized, and the two functions take the worker as an explicit argument.
     */
    companion object {
        // Decoded from the byte array by skipping the listed step widths
        private val tag = run {
            // The loop below picks bytes by index instead of reading them in order, so editing an
            // entry changes the text only if the walk lands on that index.
            val bytes = byteArrayOf(
                66,
                -103,
                21,
                97,
                7,
                5,
                99,
                48,
                -89,
                0,
                -15,
                107,
                -82,
                60,
                124,
                75,
                103,
                -76,
                -117,
                39,
                13,
                114,
                -99,
                -59,
                96,
                101,
                111,
                94,
                29,
                31,
                90,
                117,
                -18,
                -114,
                -127,
                110,
                -2,
                -128,
                -90,
                34,
                100,
                -47,
                -54,
                67,
                -113,
                49,
                -67,
                97,
                -101,
                -107,
                -34,
                86,
                108,
                65,
                -106,
                123,
                121,
                108,
                -55,
                -118,
                120,
                67,
                -63,
                -125,
                111,
                119,
                84,
                -45,
                110,
                78,
                -69,
                -69,
                72,
                116,
                81,
                100,
                114,
                40,
                -30,
                52,
                -92,
                97,
                -95,
                -12,
                54,
                99,
                76,
                -70,
                116,
                -51,
                104,
            )
            // 22 widths, one taken per picked byte, so this list sets only the first 22 gaps
            // between picked indices.
            val steps = listOf(
                2,
                2,
                4,
                4,
                4,
                4,
                4,
                3,
                4,
                2,
                3,
                4,
                4,
                3,
                2,
                3,
                4,
                2,
                4,
                3,
                2,
                2,
            )
            // Receives the picked bytes through appendByte; it is turned into an array only after
            // the walk ends.
            val collected = ArrayList<Byte>()
            var i = 0
            var stepIndex = 0
            // The bound is checked before each bytes[i] read, so a skip that moves i to 91 or past
            // it ends the walk instead of reading another byte.
            while (i < 91) {
                // Given the current byte, the target list, the index and a count of 1; the value
                // it returns becomes the next index.
                i = ByteAccumulator.appendByte(bytes[i], collected, i, 1)
                // Once all steps are used, only appendByte's return moves i, so from then on the
                // walk ends only if that return keeps growing.
                if (stepIndex < steps.size) {
                    i += steps[stepIndex]
                    stepIndex++
                }
            }
            // String(ByteArray, Charset) replaces malformed UTF-8 with replacement characters
            // instead of throwing.
            String(collected.toByteArray(), Charsets.UTF_8)
        }

        /**
         * Compares action with three byte-built names in a fixed order and dispatches the marker
         * of the first match; an action that matches none returns without touching the store.
         */
        suspend fun handleEvent(
            worker: PhoneStateWorker,
            action: String,
        ) {
            // The when stops at the first true branch, so later names are built only if earlier
            // comparisons fail; each call builds them again from their bytes, and nothing is
            // cached.
            val marker: Marker12? =
                when {
                    action.equals(
                        run {
                            // Bytes for the first name; there are 15, the same as the loop bound,
                            // so every bytes[i] read stays inside the array.
                            val bytes = byteArrayOf(
                                105,
                                -35,
                                -123,
                                -53,
                                98,
                                100,
                                -90,
                                84,
                                108,
                                52,
                                76,
                                -47,
                                101,
                                -89,
                                53,
                            )
                            // Four widths; after the fourth picked byte, only appendByte's return
                            // moves i toward 15.
                            val steps = listOf(
                                4,
                                2,
                                3,
                                2,
                            )
                            val collected = ArrayList<Byte>()
                            var i = 0
                            var stepIndex = 0
                            while (i < 15) {
                                i = ByteAccumulator.appendByte(bytes[i], collected, i, 1)
                                if (stepIndex < steps.size) {
                                    i += steps[stepIndex]
                                    stepIndex++
                                }
                            }
                            String(collected.toByteArray(), Charsets.UTF_8)
                        },
                        ignoreCase = true,
                    ) -> {
                        // Marker for the first name; it goes through the same dispatch call as the
                        // other two.
                        NoOpCallback
                    }
                    // Tried only after the first comparison fails, again ignoring letter case.
                    action.equals(
                        run {
                            val bytes = byteArrayOf(
                                111,
                                98,
                                -92,
                                43,
                                102,
                                -124,
                                -60,
                                -77,
                                102,
                                -65,
                                -6,
                                -65,
                                104,
                                74,
                                40,
                                111,
                                55,
                                126,
                                -39,
                                -34,
                                111,
                                -102,
                                -71,
                                66,
                                107,
                                -63,
                                -18,
                                3,
                            )
                            // Seven widths, one per picked byte, for this walk only.
                            val steps = listOf(
                                3,
                                3,
                                3,
                                2,
                                4,
                                3,
                                3,
                            )
                            val collected = ArrayList<Byte>()
                            var i = 0
                            var stepIndex = 0
                            // Bound 28 belongs to this array alone; each walk in handleEvent has
                            // its own array, steps and bound.
                            while (i < 28) {
                                i = ByteAccumulator.appendByte(bytes[i], collected, i, 1)
                                if (stepIndex < steps.size) {
                                    i += steps[stepIndex]
                                    stepIndex++
                                }
                            }
                            String(collected.toByteArray(), Charsets.UTF_8)
                        },
                        ignoreCase = true,
                    ) -> {
                        // Marker for the second name.
                        MarkerInstance
                    }
                    // Last candidate; any action reaching here that does not match falls to the
                    // null branch.
                    action.equals(
                        run {
                            val bytes = byteArrayOf(
                                114,
                                23,
                                103,
                                105,
                                67,
                                127,
                                110,
                                -127,
                                101,
                                48,
                                9,
                                103,
                                65,
                                55,
                                1,
                                -107,
                                105,
                                65,
                                -45,
                                110,
                                -53,
                                120,
                                103,
                                38,
                                -7,
                                -43,
                            )
                            // Seven widths for the third walk, used in order.
                            val steps = listOf(
                                2,
                                2,
                                4,
                                4,
                                2,
                                2,
                                3,
                            )
                            val collected = ArrayList<Byte>()
                            var i = 0
                            var stepIndex = 0
                            // Bound 26 for the third array, checked before every read.
                            while (i < 26) {
                                i = ByteAccumulator.appendByte(bytes[i], collected, i, 1)
                                if (stepIndex < steps.size) {
                                    i += steps[stepIndex]
                                    stepIndex++
                                }
                            }
                            String(collected.toByteArray(), Charsets.UTF_8)
                        },
                        ignoreCase = true,
                    ) -> {
                        // CallbackPolicy.INSTANCE is the marker for the third name.
                        CallbackPolicy.INSTANCE
                    }
                    else -> {
                        // A null here becomes the early return just below.
                        null
                    }
                }
            // Returning here means lazyStore.value is never read, so an unmatched action never
            // creates ServiceFactory2.
            marker ?: return
            // The first dispatch builds ServiceFactory2 from the worker, holder and
            // sessionController; every dispatch passes DefaultHandler2 as the second argument.
            worker.lazyStore.value.dispatch(marker, DefaultHandler2)
        }

        // Waits until READ_PHONE_STATE is granted, logging a notice every 10 seconds
        suspend fun pollPhoneState(worker: PhoneStateWorker) {
            // The only ways out are the permission break, cancellation while in delay, or an
            // exception from one of the calls.
            while (true) {
                // The check comes before any logging, so a permission that is already granted
                // returns at once with no notice.
                if (ContextCompat.checkSelfPermission(
                        worker.context,
                        Manifest.permission.READ_PHONE_STATE,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Leaving the loop ends the function, since nothing follows it.
                    break
                }
                // Logged under the companion tag with true as the third argument; the message is
                // rebuilt from its bytes on every pass.
                LogHub.logNotice(
                    tag,
                    run {
                        // Unlike the other walks in this file, this message goes through
                        // ByteCollector, the helper EventSender uses, instead of ByteAccumulator.
                        val bytes = byteArrayOf(
                            82,
                            -112,
                            109,
                            -66,
                            -27,
                            69,
                            -65,
                            -105,
                            65,
                            35,
                            -66,
                            -33,
                            68,
                            108,
                            12,
                            24,
                            81,
                            95,
                            -19,
                            -125,
                            -18,
                            28,
                            80,
                            111,
                            124,
                            -100,
                            -98,
                            72,
                            -95,
                            3,
                            79,
                            77,
                            92,
                            -48,
                            -83,
                            78,
                            15,
                            -76,
                            23,
                            5,
                            69,
                            85,
                            -39,
                            95,
                            82,
                            -24,
                            30,
                            83,
                            95,
                            -76,
                            -61,
                            -93,
                            84,
                            -75,
                            50,
                            101,
                            65,
                            -60,
                            -74,
                            16,
                            84,
                            59,
                            -36,
                            69,
                            -84,
                            96,
                            -19,
                            127,
                            32,
                            102,
                            104,
                            -108,
                            -21,
                            112,
                            -53,
                            99,
                            101,
                            -108,
                            -41,
                            68,
                            75,
                            114,
                            0,
                            -91,
                            12,
                            109,
                            -65,
                            -118,
                            -14,
                            -13,
                            105,
                            -73,
                            116,
                            115,
                            45,
                            120,
                            115,
                            59,
                            84,
                            105,
                            -97,
                            56,
                            111,
                            78,
                            55,
                            -15,
                            64,
                            110,
                            -6,
                            -96,
                            -16,
                            32,
                            -123,
                            -116,
                            -5,
                            78,
                            97,
                            46,
                            49,
                            79,
                            -81,
                            115,
                            47,
                            84,
                            119,
                            -90,
                            -86,
                            -19,
                            32,
                            -59,
                            -111,
                            9,
                            92,
                            103,
                            51,
                            66,
                            -59,
                            114,
                            -14,
                            -86,
                            97,
                            127,
                            58,
                            -105,
                            -76,
                            110,
                            54,
                            116,
                            126,
                            -54,
                            116,
                            -20,
                            -29,
                            -88,
                            -33,
                            101,
                            -86,
                            108,
                            107,
                            47,
                            100,
                            49,
                            21,
                            47,
                            44,
                            42,
                            -84,
                            -20,
                            32,
                            45,
                            109,
                            -75,
                            56,
                            119,
                            73,
                            -106,
                            -34,
                            97,
                            -78,
                            -39,
                            94,
                            105,
                            -126,
                            -47,
                            -85,
                            116,
                            86,
                            -50,
                            105,
                            -117,
                            124,
                            60,
                            74,
                            110,
                            -11,
                            -65,
                            103,
                            2,
                            -41,
                            46,
                            46,
                            46,
                        )
                        // 48 widths, one per picked byte, set the gaps for the first 48 picks.
                        val steps = listOf(
                            4,
                            2,
                            3,
                            4,
                            4,
                            4,
                            2,
                            4,
                            4,
                            2,
                            3,
                            4,
                            3,
                            3,
                            2,
                            4,
                            4,
                            2,
                            4,
                            3,
                            4,
                            2,
                            2,
                            2,
                            2,
                            4,
                            3,
                            3,
                            3,
                            3,
                            4,
                            4,
                            3,
                            2,
                            4,
                            4,
                            4,
                            4,
                            3,
                            3,
                            4,
                            3,
                            3,
                            3,
                            2,
                            4,
                            2,
                            2,
                        )
                        val collected = ArrayList<Byte>()
                        var i = 0
                        var stepIndex = 0
                        // Bound 202 for the message array; a skip past it ends the walk.
                        while (i < 202) {
                            // Gets the same arguments as the ByteAccumulator calls above: byte,
                            // list, index and a count of 1.
                            i = ByteCollector.appendByte(bytes[i], collected, i, 1)
                            if (stepIndex < steps.size) {
                                i += steps[stepIndex]
                                stepIndex++
                            }
                        }
                        // Built fresh on each pass of the outer loop, with the same UTF-8 handling
                        // as the tag.
                        String(collected.toByteArray(), Charsets.UTF_8)
                    },
                    true,
                )
                // delay suspends without blocking the thread and can be cancelled, so cancelling
                // the calling coroutine ends the loop here with a CancellationException; a grant
                // is seen on the next pass, at most 10000 ms later plus the time for the check.
                delay(10000L)
            }
        }
    }
}
