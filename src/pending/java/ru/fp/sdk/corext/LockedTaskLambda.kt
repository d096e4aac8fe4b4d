/*
 * LockedTaskLambda runs as a suspend (CoroutineScope) -> Boolean? and finishes one TaskEntry.
 * While holding send's mutex, it posts an EntryEvent keyed by the item's id to target's events and
 * then releases the entry. It returns true when both steps succeed. A CancellationException is
 * rethrown, while any other throwable is logged through Logger.error with a tag and message built
 * from byte tables, and the call returns null. The lock comes from send and the events from
 * target, so the two registries may be the same object or different ones.
 */
package ru.fp.sdk.corext

import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope

class LockedTaskLambda
(
    private val send: TaskRegistry
    , private val item: TaskEntry
    , private val target: TaskRegistry
) :
         suspend (CoroutineScope) -> Boolean?
{

    // Returns true or null, never false.
    override suspend fun invoke( scope: CoroutineScope ): Boolean?
    {
        val result: Result<Boolean> = try
        {
            // The lock guards both the event post and the release, so other holders of send's
            // mutex never see the event posted without the release attempt.
            val mutex = send.mutex
            mutex.lock( null )
            try
            {
                // The event is posted before the release; if postEvent throws, releaseEntry is not
                // called.
                postEvent( target.events
                    , EntryEvent( EntryKey( item.id ) ) )
                releaseEntry( item )
            } finally
            {
                // Unlocked on every exit, so a throw from postEvent or releaseEntry still frees
                // the mutex.
                mutex.unlock( null )
            }
            // Reached only when both postEvent and releaseEntry return normally.
            Result.success( true )
        } catch( cancellation: CancellationException )
        {
            // Rethrown so that coroutine cancellation propagates instead of being logged or turned
            // into null.
            throw cancellation
        } catch( failure: Throwable )
        {
            // Any other throwable, including errors, becomes a failed result.
            Result.failure<Boolean>( failure )
        }

        // Non-null only on failure, so the log tables below are built only when something went
        // wrong.
        val error = result.exceptionOrNull()
        if( error != null )
        {
            // Byte table from which the log tag is built.
            val bytes = ByteArray(50)
            run {
                bytes[0] = 73.toByte()
                bytes[1] = 28.toByte()
                bytes[2] = 143.toByte()
                bytes[3] = 231.toByte()
                bytes[4] = 110.toByte()
                bytes[5] = 234.toByte()
                bytes[6] = 237.toByte()
                bytes[7] = 211.toByte()
                bytes[8] = 116.toByte()
                bytes[9] = 221.toByte()
                bytes[10] = 36.toByte()
                bytes[11] = 101.toByte()
                bytes[12] = 121.toByte()
                bytes[13] = 207.toByte()
                bytes[14] = 95.toByte()
                bytes[15] = 64.toByte()
                bytes[16] = 110.toByte()
                bytes[17] = 53.toByte()
                bytes[18] = 176.toByte()
                bytes[19] = 186.toByte()
                bytes[20] = 173.toByte()
                bytes[21] = 116.toByte()
                bytes[22] = 106.toByte()
                bytes[23] = 103.toByte()
                bytes[24] = 72.toByte()
                bytes[25] = 146.toByte()
                bytes[26] = 204.toByte()
                bytes[27] = 218.toByte()
                bytes[28] = 129.toByte()
                bytes[29] = 101.toByte()
                bytes[30] = 93.toByte()
                bytes[31] = 75.toByte()
                bytes[32] = 108.toByte()
                bytes[33] = 141.toByte()
                bytes[34] = 0.toByte()
                bytes[35] = 112.toByte()
                bytes[36] = 135.toByte()
                bytes[37] = 96.toByte()
                bytes[38] = 40.toByte()
                bytes[39] = 115.toByte()
                bytes[40] = 101.toByte()
                bytes[41] = 209.toByte()
                bytes[42] = 64.toByte()
                bytes[43] = 1.toByte()
                bytes[44] = 178.toByte()
                bytes[45] = 114.toByte()
                bytes[46] = 123.toByte()
                bytes[47] = 87.toByte()
                bytes[48] = 183.toByte()
                bytes[49] = 12.toByte()
            }
            // Twelve steps, used once each in order; after that the index moves on only by what
            // collectByte returns.
            val steps = listOf( 3
                , 3
                , 2
                , 4
                , 4
                , 2
                , 4
                , 2
                , 2
                , 4
                , 4
                , 4 )
            val collected = ArrayList<Byte>()
            var index = 0
            var stepIndex = 0
            // Keeps one byte, then skips ahead by the next step
            while( index < bytes.size )
            {
                // collectByte receives the byte, the list, the current index and 1, and its return
                // value replaces the index before the step is added.
                index = collectByte( bytes[ index ]
                    , collected
                    , index
                    , 1 )
                if( stepIndex < steps.size )
                {
                    index += steps[ stepIndex ]
                    stepIndex++
                }
            }
            // The kept bytes are read as UTF-8 to form the tag.
            val tag = String( collected.toByteArray()
                , Charsets.UTF_8 )

            // Byte table from which the log message is built.
            val bytes2 = ByteArray(97)
            run {
                bytes2[0] = 69.toByte()
                bytes2[1] = 25.toByte()
                bytes2[2] = 190.toByte()
                bytes2[3] = 114.toByte()
                bytes2[4] = 41.toByte()
                bytes2[5] = 35.toByte()
                bytes2[6] = 206.toByte()
                bytes2[7] = 213.toByte()
                bytes2[8] = 114.toByte()
                bytes2[9] = 231.toByte()
                bytes2[10] = 144.toByte()
                bytes2[11] = 93.toByte()
                bytes2[12] = 146.toByte()
                bytes2[13] = 111.toByte()
                bytes2[14] = 221.toByte()
                bytes2[15] = 240.toByte()
                bytes2[16] = 113.toByte()
                bytes2[17] = 114.toByte()
                bytes2[18] = 136.toByte()
                bytes2[19] = 69.toByte()
                bytes2[20] = 32.toByte()
                bytes2[21] = 68.toByte()
                bytes2[22] = 18.toByte()
                bytes2[23] = 197.toByte()
                bytes2[24] = 119.toByte()
                bytes2[25] = 253.toByte()
                bytes2[26] = 112.toByte()
                bytes2[27] = 182.toByte()
                bytes2[28] = 104.toByte()
                bytes2[29] = 39.toByte()
                bytes2[30] = 224.toByte()
                bytes2[31] = 164.toByte()
                bytes2[32] = 105.toByte()
                bytes2[33] = 68.toByte()
                bytes2[34] = 29.toByte()
                bytes2[35] = 1.toByte()
                bytes2[36] = 108.toByte()
                bytes2[37] = 75.toByte()
                bytes2[38] = 193.toByte()
                bytes2[39] = 247.toByte()
                bytes2[40] = 101.toByte()
                bytes2[41] = 184.toByte()
                bytes2[42] = 17.toByte()
                bytes2[43] = 32.toByte()
                bytes2[44] = 196.toByte()
                bytes2[45] = 13.toByte()
                bytes2[46] = 32.toByte()
                bytes2[47] = 102.toByte()
                bytes2[48] = 112.toByte()
                bytes2[49] = 183.toByte()
                bytes2[50] = 31.toByte()
                bytes2[51] = 172.toByte()
                bytes2[52] = 114.toByte()
                bytes2[53] = 208.toByte()
                bytes2[54] = 141.toByte()
                bytes2[55] = 15.toByte()
                bytes2[56] = 111.toByte()
                bytes2[57] = 119.toByte()
                bytes2[58] = 130.toByte()
                bytes2[59] = 133.toByte()
                bytes2[60] = 99.toByte()
                bytes2[61] = 237.toByte()
                bytes2[62] = 251.toByte()
                bytes2[63] = 187.toByte()
                bytes2[64] = 69.toByte()
                bytes2[65] = 101.toByte()
                bytes2[66] = 25.toByte()
                bytes2[67] = 91.toByte()
                bytes2[68] = 98.toByte()
                bytes2[69] = 115.toByte()
                bytes2[70] = 114.toByte()
                bytes2[71] = 139.toByte()
                bytes2[72] = 177.toByte()
                bytes2[73] = 115.toByte()
                bytes2[74] = 254.toByte()
                bytes2[75] = 15.toByte()
                bytes2[76] = 146.toByte()
                bytes2[77] = 53.toByte()
                bytes2[78] = 105.toByte()
                bytes2[79] = 16.toByte()
                bytes2[80] = 179.toByte()
                bytes2[81] = 33.toByte()
                bytes2[82] = 205.toByte()
                bytes2[83] = 110.toByte()
                bytes2[84] = 168.toByte()
                bytes2[85] = 110.toByte()
                bytes2[86] = 103.toByte()
                bytes2[87] = 247.toByte()
                bytes2[88] = 44.toByte()
                bytes2[89] = 23.toByte()
                bytes2[90] = 32.toByte()
                bytes2[91] = 105.toByte()
                bytes2[92] = 110.toByte()
                bytes2[93] = 116.toByte()
                bytes2[94] = 101.toByte()
                bytes2[95] = 110.toByte()
                bytes2[96] = 116.toByte()
            }
            // Twenty-two steps for the message, used once each in order.
            val steps2 = listOf( 2
                , 4
                , 4
                , 3
                , 2
                , 3
                , 3
                , 3
                , 3
                , 3
                , 2
                , 4
                , 3
                , 3
                , 3
                , 4
                , 3
                , 3
                , 4
                , 4
                , 2
                , 3 )
            val collected2 = ArrayList<Byte>()
            var index2 = 0
            var stepIndex2 = 0
            while( index2 < bytes2.size )
            {
                index2 = collectByte( bytes2[ index2 ]
                    , collected2
                    , index2
                    , 1 )
                if( stepIndex2 < steps2.size )
                {
                    index2 += steps2[ stepIndex2 ]
                    stepIndex2++
                }
            }
            // The caught throwable is passed along with the tag and message.
            Logger.error( tag
                , String( collected2.toByteArray()
                    , Charsets.UTF_8 )
                , error )
        }
        // true after a success, null after a logged failure.
        return result.getOrNull()
    }
}
