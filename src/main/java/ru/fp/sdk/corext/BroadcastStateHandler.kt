/*
 * StateRepositoryImpl keeps one broadcast receiver and the latest ReceiverState, and turns
 * matching broadcasts into state updates. register hands a RegisterReceiverTask to the camera
 * view. unregister atomically takes the receiver out of receiverFlow and unregisters it from the
 * application context. onReceive drops intents whose action differs from expectedAction, reads
 * four boolean extras under keys built from byte tables, and launches an UpdateStateTask with
 * them. updateState stores the new state under a mutex and launches StateChangedTask only when the
 * value changed. The casts mean send must be an UpperCameraViewImpl and config a
 * ContextProviderImpl, otherwise a ClassCastException is thrown at the point of use.
 */
package ru.fp.sdk.corext

import android.content.BroadcastReceiver
import android.content.Intent
import kotlin.text.Charsets
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * The send view is the launcher for both RegisterReceiverTask and UpdateStateTask, so every task
 * this class starts from register or onReceive goes through it.
 */
class StateRepositoryImpl
(
    private val send: UpperCameraView
    , config: ContextProvider
    , options: ScopeHolder
) : StateRepository
{
    // Internal, and read by unregister, which casts it to ContextProviderImpl to reach appContext;
    // any other implementation fails there with a ClassCastException.
    internal val contextProvider = config

    // Supplies the coroutine scope in which updateState launches StateChangedTask.
    private val scopeHolder = options

    // Holds the currently registered receiver, or null when none is registered; it is internal, so
    // other code in the module can set it, and unregister is the place shown here that clears it.
    internal val receiverFlow = MutableStateFlow<BroadcastReceiver?>( null )
    // Last state passed to updateState; it starts as null, so the first call always differs from
    // the stored value and always launches a StateChangedTask.
    private val stateFlow = MutableStateFlow<ReceiverState?>( null )
    // Serialises updateState so that the swap of the stored state and the launch that depends on
    // it are not interleaved between callers.
    private val stateMutex = Mutex( false )

    // Takes the receiver and sets the slot to null in one compare-and-set, so of two concurrent
    // callers only one gets the non-null receiver and unregisters it; the other finds null and
    // returns.
    override suspend fun unregister()
    {
        var receiver: BroadcastReceiver? = null
        do
        {
            // The value read here is the one the compare-and-set below must still find; if another
            // thread replaced it in between, the set fails and the loop reads again.
            val value = receiverFlow.value
            receiver = value
        }
        while( ! receiverFlow.compareAndSet( value
            , null ) )

        // Nothing registered, or another caller already took the receiver: return without touching
        // the context.
        if( receiver == null ) return
        val registered: BroadcastReceiver = receiver
        ( contextProvider as ContextProviderImpl ).appContext.unregisterReceiver( registered )
    }

    // Does not register anything itself; the registration work runs in the task launched through
    // the view, not within this call.
    override fun register()
    {
        ( send as UpperCameraViewImpl ).launch( RegisterReceiverTask( this
            , null ) )
    }

    // Records a new state and notifies only on change, e.g. stored A then updateState(A) launches
    // nothing, while updateState(B) stores B and launches StateChangedTask(B).
    suspend fun updateState
        (
        state: ReceiverState
    )
    {
        val mutex = stateMutex
        // Locked with a null owner; paired with the unlock in the finally block below so that a
        // throw inside cannot leave the mutex held.
        mutex.lock( null )
        try
        {
            // Captures the value being replaced, so the comparison below is made against what was
            // actually overwritten.
            var previous: ReceiverState? = null
            do
            {
                previous = stateFlow.value
            }
            // Retries until the swap from the value just read to the new state succeeds.
            while( ! stateFlow.compareAndSet( previous
                    , state ) )

            // Compared with equals of ReceiverState, so an equal but distinct object counts as no
            // change and launches nothing.
            if( previous != state )
                // StateChangedTask runs in scopeHolder's scope with logErrors set to true; the
                // mutex only covers the launch, not the task's own run.
                launchTask( scopeHolder.scope
                    , logErrors = true
                    , block = StateChangedTask( state
                        , null ) )
        } finally
        {
            // Runs on every exit, including when the swap or the launch throws.
            mutex.unlock( null )
        }
    }

    // Handles one incoming intent, filtering it by action and turning four boolean extras into one
    // UpdateStateTask.
    fun onReceive
        (
        intent: Intent
    )
    {
        val action = intent.action
        // A null action never equals the expected string, so intents without an action are also
        // dropped here.
        if( action != expectedAction() ) return

        // Byte table from which the key of the first extra is built.
        val bytes2 = ByteArray(35)
        run {
            bytes2[0] = 99.toByte()
            bytes2[1] = 4.toByte()
            bytes2[2] = 170.toByte()
            bytes2[3] = 255.toByte()
            bytes2[4] = 111.toByte()
            bytes2[5] = 114.toByte()
            bytes2[6] = 47.toByte()
            bytes2[7] = 101.toByte()
            bytes2[8] = 104.toByte()
            bytes2[9] = 110.toByte()
            bytes2[10] = 46.toByte()
            bytes2[11] = 207.toByte()
            bytes2[12] = 168.toByte()
            bytes2[13] = 110.toByte()
            bytes2[14] = 129.toByte()
            bytes2[15] = 109.toByte()
            bytes2[16] = 101.toByte()
            bytes2[17] = 136.toByte()
            bytes2[18] = 42.toByte()
            bytes2[19] = 99.toByte()
            bytes2[20] = 44.toByte()
            bytes2[21] = 243.toByte()
            bytes2[22] = 116.toByte()
            bytes2[23] = 32.toByte()
            bytes2[24] = 137.toByte()
            bytes2[25] = 74.toByte()
            bytes2[26] = 163.toByte()
            bytes2[27] = 101.toByte()
            bytes2[28] = 217.toByte()
            bytes2[29] = 69.toByte()
            bytes2[30] = 100.toByte()
            bytes2[31] = 203.toByte()
            bytes2[32] = 152.toByte()
            bytes2[33] = 77.toByte()
            bytes2[34] = 144.toByte()
        }
        run {
            // Each step is used once, in order; once all nine are used, the index moves on only by
            // what appendByte returns.
            val steps2 = listOf( 3
                , 4
                , 3
                , 2
                , 2
                , 2
                , 4
                , 2
                , 4 )
            var index2 = 0
            var stepIndex2 = 0
            var key2 = ""
            val collected2 = ArrayList<Byte>()
            while( index2 < bytes2.size )
            {
                // appendByte receives the byte, the list, the current index and 1, and its return
                // value replaces the index before the step is added.
                index2 = appendByte( bytes2[ index2 ]
                    , collected2
                    , index2
                    , 1 )
                if( stepIndex2 < steps2.size )
                {
                    index2 += steps2[ stepIndex2 ]
                    stepIndex2++
                }
            }
            // The collected bytes are read as UTF-8 to form the extra's key.
            key2 = String( collected2.toByteArray()
                , Charsets.UTF_8 )
            // getBooleanExtra returns false when the key is absent, so a missing extra counts as
            // false.
            val firstExtra = intent.getBooleanExtra( key2
                , false )

            // Second key, built the same way from its own table; each nested run block keeps its
            // table's locals apart from the others.
            val bytes3 = ByteArray(53)
            run {
                bytes3[0] = 104.toByte()
                bytes3[1] = 214.toByte()
                bytes3[2] = 153.toByte()
                bytes3[3] = 120.toByte()
                bytes3[4] = 18.toByte()
                bytes3[5] = 111.toByte()
                bytes3[6] = 35.toByte()
                bytes3[7] = 197.toByte()
                bytes3[8] = 31.toByte()
                bytes3[9] = 239.toByte()
                bytes3[10] = 115.toByte()
                bytes3[11] = 211.toByte()
                bytes3[12] = 196.toByte()
                bytes3[13] = 9.toByte()
                bytes3[14] = 43.toByte()
                bytes3[15] = 116.toByte()
                bytes3[16] = 104.toByte()
                bytes3[17] = 253.toByte()
                bytes3[18] = 83.toByte()
                bytes3[19] = 95.toByte()
                bytes3[20] = 56.toByte()
                bytes3[21] = 16.toByte()
                bytes3[22] = 50.toByte()
                bytes3[23] = 99.toByte()
                bytes3[24] = 209.toByte()
                bytes3[25] = 182.toByte()
                bytes3[26] = 111.toByte()
                bytes3[27] = 20.toByte()
                bytes3[28] = 95.toByte()
                bytes3[29] = 110.toByte()
                bytes3[30] = 219.toByte()
                bytes3[31] = 84.toByte()
                bytes3[32] = 106.toByte()
                bytes3[33] = 110.toByte()
                bytes3[34] = 246.toByte()
                bytes3[35] = 208.toByte()
                bytes3[36] = 156.toByte()
                bytes3[37] = 101.toByte()
                bytes3[38] = 143.toByte()
                bytes3[39] = 45.toByte()
                bytes3[40] = 99.toByte()
                bytes3[41] = 142.toByte()
                bytes3[42] = 48.toByte()
                bytes3[43] = 116.toByte()
                bytes3[44] = 152.toByte()
                bytes3[45] = 85.toByte()
                bytes3[46] = 101.toByte()
                bytes3[47] = 229.toByte()
                bytes3[48] = 75.toByte()
                bytes3[49] = 100.toByte()
                bytes3[50] = 28.toByte()
                bytes3[51] = 144.toByte()
                bytes3[52] = 13.toByte()
            }
            run {
                // Fourteen steps for the second key, used once each in order, as for the first
                // key.
                val steps3 = listOf( 4
                    , 4
                    , 4
                    , 3
                    , 3
                    , 2
                    , 2
                    , 3
                    , 3
                    , 2
                    , 2
                    , 2
                    , 2
                    , 3 )
                var index3 = 0
                var stepIndex3 = 0
                var key3 = ""
                val collected3 = ArrayList<Byte>()
                // Same keep-and-step walk as for the first key, over the 53-byte table.
                while( index3 < bytes3.size )
                {
                    index3 = appendByte( bytes3[ index3 ]
                        , collected3
                        , index3
                        , 1 )
                    if( stepIndex3 < steps3.size )
                    {
                        index3 += steps3[ stepIndex3 ]
                        stepIndex3++
                    }
                }
                key3 = String( collected3.toByteArray()
                    , Charsets.UTF_8 )
                // False when the intent carries no extra under the second key.
                val secondExtra = intent.getBooleanExtra( key3
                    , false )

                // Third key, built the same way from a 42-byte table.
                val bytes4 = ByteArray(42)
                run {
                    bytes4[0] = 99.toByte()
                    bytes4[1] = 84.toByte()
                    bytes4[2] = 66.toByte()
                    bytes4[3] = 74.toByte()
                    bytes4[4] = 139.toByte()
                    bytes4[5] = 111.toByte()
                    bytes4[6] = 199.toByte()
                    bytes4[7] = 71.toByte()
                    bytes4[8] = 138.toByte()
                    bytes4[9] = 233.toByte()
                    bytes4[10] = 110.toByte()
                    bytes4[11] = 84.toByte()
                    bytes4[12] = 93.toByte()
                    bytes4[13] = 151.toByte()
                    bytes4[14] = 221.toByte()
                    bytes4[15] = 102.toByte()
                    bytes4[16] = 12.toByte()
                    bytes4[17] = 14.toByte()
                    bytes4[18] = 159.toByte()
                    bytes4[19] = 98.toByte()
                    bytes4[20] = 105.toByte()
                    bytes4[21] = 124.toByte()
                    bytes4[22] = 241.toByte()
                    bytes4[23] = 176.toByte()
                    bytes4[24] = 103.toByte()
                    bytes4[25] = 69.toByte()
                    bytes4[26] = 123.toByte()
                    bytes4[27] = 117.toByte()
                    bytes4[28] = 159.toByte()
                    bytes4[29] = 190.toByte()
                    bytes4[30] = 114.toByte()
                    bytes4[31] = 185.toByte()
                    bytes4[32] = 102.toByte()
                    bytes4[33] = 101.toByte()
                    bytes4[34] = 90.toByte()
                    bytes4[35] = 185.toByte()
                    bytes4[36] = 179.toByte()
                    bytes4[37] = 177.toByte()
                    bytes4[38] = 100.toByte()
                    bytes4[39] = 137.toByte()
                    bytes4[40] = 213.toByte()
                    bytes4[41] = 46.toByte()
                }
                run {
                    // Ten steps for the third key, each used once in order.
                    val steps4 = listOf( 4
                        , 4
                        , 4
                        , 4
                        , 3
                        , 2
                        , 2
                        , 2
                        , 4
                        , 3 )
                    var index4 = 0
                    var stepIndex4 = 0
                    var key4 = ""
                    val collected4 = ArrayList<Byte>()
                    while( index4 < bytes4.size )
                    {
                        index4 = appendByte( bytes4[ index4 ]
                            , collected4
                            , index4
                            , 1 )
                        if( stepIndex4 < steps4.size )
                        {
                            index4 += steps4[ stepIndex4 ]
                            stepIndex4++
                        }
                    }
                    key4 = String( collected4.toByteArray()
                        , Charsets.UTF_8 )
                    // False when the intent carries no extra under the third key.
                    val thirdExtra
                    = intent.getBooleanExtra( key4
                        , false )

                    // Fourth key, built the same way from a 10-byte table with three steps.
                    val bytes5 = ByteArray(10)
                    run {
                        bytes5[0] = 97.toByte()
                        bytes5[1] = 56.toByte()
                        bytes5[2] = 154.toByte()
                        bytes5[3] = 100.toByte()
                        bytes5[4] = 53.toByte()
                        bytes5[5] = 50.toByte()
                        bytes5[6] = 171.toByte()
                        bytes5[7] = 98.toByte()
                        bytes5[8] = 234.toByte()
                        bytes5[9] = 204.toByte()
                    }
                    run {
                        val steps5 = listOf( 2
                            , 3
                            , 2 )
                        var index5 = 0
                        var stepIndex5 = 0
                        var key5 = ""
                        val collected5 = ArrayList<Byte>()
                        while( index5 < bytes5.size )
                        {
                            index5 = appendByte( bytes5[ index5 ]
                                , collected5
                                , index5
                                , 1 )
                            if( stepIndex5 < steps5.size )
                            {
                                index5 += steps5[ stepIndex5 ]
                                stepIndex5++
                            }
                        }
                        key5 = String( collected5.toByteArray()
                            , Charsets.UTF_8 )
                        // The four flags go to UpdateStateTask in the order they were read,
                        // together with this repository, and the task is launched through the
                        // view.
                        val fourthExtra = intent.getBooleanExtra( key5
                            , false )

                        ( send as UpperCameraViewImpl ).launch( UpdateStateTask( firstExtra
                            , secondExtra
                            , thirdExtra
                            , fourthExtra
                            , this@StateRepositoryImpl
                            , null ) )
                    }
                }
            }
        }
    }

    // The action this repository handles; onReceive drops any other and the receiver is registered for it.
    internal fun expectedAction(): String
    {
        // Byte table from which the expected action string is built.
        val bytes = ByteArray(151)
        run {
            bytes[0] = 97.toByte()
            bytes[1] = 180.toByte()
            bytes[2] = 2.toByte()
            bytes[3] = 57.toByte()
            bytes[4] = 83.toByte()
            bytes[5] = 110.toByte()
            bytes[6] = 52.toByte()
            bytes[7] = 120.toByte()
            bytes[8] = 62.toByte()
            bytes[9] = 218.toByte()
            bytes[10] = 100.toByte()
            bytes[11] = 145.toByte()
            bytes[12] = 16.toByte()
            bytes[13] = 42.toByte()
            bytes[14] = 114.toByte()
            bytes[15] = 116.toByte()
            bytes[16] = 176.toByte()
            bytes[17] = 226.toByte()
            bytes[18] = 186.toByte()
            bytes[19] = 111.toByte()
            bytes[20] = 25.toByte()
            bytes[21] = 76.toByte()
            bytes[22] = 123.toByte()
            bytes[23] = 105.toByte()
            bytes[24] = 237.toByte()
            bytes[25] = 76.toByte()
            bytes[26] = 116.toByte()
            bytes[27] = 100.toByte()
            bytes[28] = 124.toByte()
            bytes[29] = 174.toByte()
            bytes[30] = 134.toByte()
            bytes[31] = 134.toByte()
            bytes[32] = 46.toByte()
            bytes[33] = 58.toByte()
            bytes[34] = 63.toByte()
            bytes[35] = 107.toByte()
            bytes[36] = 104.toByte()
            bytes[37] = 199.toByte()
            bytes[38] = 111.toByte()
            bytes[39] = 97.toByte()
            bytes[40] = 83.toByte()
            bytes[41] = 64.toByte()
            bytes[42] = 115.toByte()
            bytes[43] = 114.toByte()
            bytes[44] = 30.toByte()
            bytes[45] = 156.toByte()
            bytes[46] = 212.toByte()
            bytes[47] = 110.toByte()
            bytes[48] = 100.toByte()
            bytes[49] = 128.toByte()
            bytes[50] = 124.toByte()
            bytes[51] = 119.toByte()
            bytes[52] = 156.toByte()
            bytes[53] = 196.toByte()
            bytes[54] = 157.toByte()
            bytes[55] = 129.toByte()
            bytes[56] = 97.toByte()
            bytes[57] = 239.toByte()
            bytes[58] = 128.toByte()
            bytes[59] = 196.toByte()
            bytes[60] = 67.toByte()
            bytes[61] = 114.toByte()
            bytes[62] = 21.toByte()
            bytes[63] = 117.toByte()
            bytes[64] = 94.toByte()
            bytes[65] = 101.toByte()
            bytes[66] = 28.toByte()
            bytes[67] = 63.toByte()
            bytes[68] = 154.toByte()
            bytes[69] = 24.toByte()
            bytes[70] = 46.toByte()
            bytes[71] = 2.toByte()
            bytes[72] = 41.toByte()
            bytes[73] = 58.toByte()
            bytes[74] = 117.toByte()
            bytes[75] = 143.toByte()
            bytes[76] = 187.toByte()
            bytes[77] = 174.toByte()
            bytes[78] = 35.toByte()
            bytes[79] = 115.toByte()
            bytes[80] = 112.toByte()
            bytes[81] = 229.toByte()
            bytes[82] = 98.toByte()
            bytes[83] = 55.toByte()
            bytes[84] = 115.toByte()
            bytes[85] = 218.toByte()
            bytes[86] = 46.toByte()
            bytes[87] = 129.toByte()
            bytes[88] = 195.toByte()
            bytes[89] = 125.toByte()
            bytes[90] = 23.toByte()
            bytes[91] = 97.toByte()
            bytes[92] = 107.toByte()
            bytes[93] = 220.toByte()
            bytes[94] = 99.toByte()
            bytes[95] = 252.toByte()
            bytes[96] = 50.toByte()
            bytes[97] = 116.toByte()
            bytes[98] = 156.toByte()
            bytes[99] = 174.toByte()
            bytes[100] = 191.toByte()
            bytes[101] = 251.toByte()
            bytes[102] = 105.toByte()
            bytes[103] = 111.toByte()
            bytes[104] = 20.toByte()
            bytes[105] = 169.toByte()
            bytes[106] = 103.toByte()
            bytes[107] = 111.toByte()
            bytes[108] = 74.toByte()
            bytes[109] = 55.toByte()
            bytes[110] = 148.toByte()
            bytes[111] = 110.toByte()
            bytes[112] = 125.toByte()
            bytes[113] = 58.toByte()
            bytes[114] = 71.toByte()
            bytes[115] = 52.toByte()
            bytes[116] = 46.toByte()
            bytes[117] = 149.toByte()
            bytes[118] = 107.toByte()
            bytes[119] = 85.toByte()
            bytes[120] = 191.toByte()
            bytes[121] = 141.toByte()
            bytes[122] = 83.toByte()
            bytes[123] = 70.toByte()
            bytes[124] = 66.toByte()
            bytes[125] = 66.toByte()
            bytes[126] = 140.toByte()
            bytes[127] = 111.toByte()
            bytes[128] = 225.toByte()
            bytes[129] = 95.toByte()
            bytes[130] = 225.toByte()
            bytes[131] = 153.toByte()
            bytes[132] = 162.toByte()
            bytes[133] = 83.toByte()
            bytes[134] = 108.toByte()
            bytes[135] = 152.toByte()
            bytes[136] = 84.toByte()
            bytes[137] = 144.toByte()
            bytes[138] = 129.toByte()
            bytes[139] = 234.toByte()
            bytes[140] = 65.toByte()
            bytes[141] = 177.toByte()
            bytes[142] = 161.toByte()
            bytes[143] = 35.toByte()
            bytes[144] = 104.toByte()
            bytes[145] = 84.toByte()
            bytes[146] = 31.toByte()
            bytes[147] = 159.toByte()
            bytes[148] = 69.toByte()
            bytes[149] = 177.toByte()
            bytes[150] = 65.toByte()
        }
        run {
            // Thirty-seven steps, used once each in order; the walk ends when the index passes the
            // last byte.
            val steps = listOf( 4
                , 4
                , 3
                , 4
                , 3
                , 3
                , 4
                , 3
                , 2
                , 3
                , 4
                , 2
                , 4
                , 4
                , 3
                , 4
                , 3
                , 4
                , 2
                , 3
                , 4
                , 2
                , 2
                , 4
                , 4
                , 3
                , 4
                , 2
                , 2
                , 2
                , 3
                , 3
                , 2
                , 3
                , 4
                , 2
                , 2 )
            // The string is rebuilt on every call, and onReceive calls this for each intent it
            // gets.
            var index = 0
            var stepIndex = 0
            var expected = ""
            val collected = ArrayList<Byte>()
            // Keeps one byte, then skips ahead by the next step
            while( index < bytes.size )
            {
                index = appendByte( bytes[ index ]
                    , collected
                    , index
                    , 1 )
                if( stepIndex < steps.size )
                {
                    index += steps[ stepIndex ]
                    stepIndex++
                }
            }
            // The kept bytes are read as UTF-8 to form the action string.
            expected = String( collected.toByteArray()
                , Charsets.UTF_8 )
            return expected
        }
    }
}
