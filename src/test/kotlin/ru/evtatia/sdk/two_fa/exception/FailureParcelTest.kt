/*
 * Writes each kind of Failure into a Parcel and reads it back, expecting failures that carry data
 * to come back equal and object failures to come back as the same instance.
 */
package ru.evtatia.sdk.two_fa.exception

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The entry point keeps a load failure in its saved state: every failure comes back as it was. */
@RunWith(RobolectricTestRunner::class)
class FailureParcelTest {
    /**
     * Rewinds to position 0 after writing, so the read starts at the written parcelable; the
     * parcel is recycled once the read is done.
     */
    private fun roundTrip(failure: Failure): Any? {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(failure, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<Failure>(Failure::class.java.classLoader).also { parcel.recycle() }
    }

    @Test
    fun failuresWithDataKeepItAndSingletonsStayThemselves() {
        assertEquals(ProcessingRequestFailure2("busy", 300), roundTrip(ProcessingRequestFailure2("busy", 300)))
        // The no-argument constructor leaves both fields null, and the nulls survive the round
        // trip.
        assertEquals(ProcessingRequestFailure2(null, null), roundTrip(ProcessingRequestFailure2()))
        assertEquals(NetworkConnectionFailure2("down"), roundTrip(NetworkConnectionFailure2("down")))
        assertEquals(TechnicalFailure2("x"), roundTrip(TechnicalFailure2("x")))
        // assertSame rather than assertEquals: reading has to return the object itself, so code
        // that compares these failures by identity keeps working.
        listOf(ConfirmationFailure, AccessDeniedFailure, ServerUnavailableFailure, ActiveSessionIsExpiredFailure, InvalidTokenFailure)
            .forEach { assertSame(it, roundTrip(it)) }
    }
}
