/*
 * Writes a RegistrationRuleViolationFailure into an Android Parcel, reads it back through CREATOR,
 * and expects an equal object, so equality is by value.
 */
package ru.evtatia.sdk.auth.api.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationRuleViolationFailureTest {
    @Test
    fun theRuleSurvivesAParcel() {
        val parcel = Parcel.obtain()
        RegistrationRuleViolationFailure(RegistrationRuleViolationType.PHONE_NUMBER_LIMIT_REACHED).writeToParcel(parcel, 0)
        // Rewinds the parcel so CREATOR reads from the start of what was just written.
        parcel.setDataPosition(0)

        assertEquals(RegistrationRuleViolationFailure(RegistrationRuleViolationType.PHONE_NUMBER_LIMIT_REACHED),
            RegistrationRuleViolationFailure.CREATOR.createFromParcel(parcel))
    }
}
