package ru.evtatia.sdk.kassa.payments.utils

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.fromHtml
import ru.evtatia.sdk.kassa.payments.R

/** Texts of the kassa screens. */
internal object ByteDecodeStep {
    /** The user agreement (HTML), followed for a split payment by the split-payment terms. */
    fun createUserAgreementText(context: Context, userAgreement: String, splitPayment: Boolean): AnnotatedString =
        buildAnnotatedString {
            append(AnnotatedString.fromHtml(userAgreement))
            if (splitPayment) append("\n\n" + context.getString(R.string.ym_split_payment_agreement))
        }
}
