package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Parcelable

/** What the additional-info screen shows, handed to it as the extra "ADDITIONAL_INFO_PARAMS". */
internal sealed class AdditionalInfoParams : Parcelable
