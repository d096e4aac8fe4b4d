/*
 * Shows what is paid for and one button per offered payment method, read from the
 * PaymentParameters extra, and turns a tapped method into a one-time token through the payment
 * service. onCreate first sets RESULT_CANCELED, so leaving without a token, by the close button or
 * by back, answers that. tokenize overwrites it with RESULT_OK and the TokenizationResult before
 * finishing. A method the service declines sets a remembered flag that shows the declined note,
 * and the screen stays open for another try.
 */
package ru.evtatia.sdk.kassa.payments.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import paymentservice.PaymentService
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.kassa.payments.Checkout
import ru.evtatia.sdk.kassa.payments.R
import ru.evtatia.sdk.kassa.payments.TokenizationResult
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.contract.additional_info.AdditionalInfoActivity
import ru.evtatia.sdk.kassa.payments.contract.additional_info.AdditionalInfoUserAgreement
import views.buttons.FlatButtonView
import views.buttons.PrimaryButtonView

/**
 * The tokenize screen that [Checkout.createTokenizeIntent] starts: what is paid for, its amount and
 * one button per offered way of paying. The chosen way goes to the payment service for a one-time
 * token; with one the screen answers RESULT_OK and a [TokenizationResult], while a declined method
 * stays on the screen with a note. Closing (button or back) answers RESULT_CANCELED.
 */
class CheckoutActivity : AppCompatActivity() {

    /**
     * Read on first use; requireNotNull throws IllegalArgumentException when the intent carries no
     * parameters, so the screen cannot be built without them.
     */
    private val parameters by lazy {
        requireNotNull(intent.getSerializableExtra(Checkout.EXTRA_PAYMENT_PARAMETERS) as PaymentParameters?)
    }

    /**
     * The when has no else branch, so a new PaymentMethodType fails to compile until it gets a
     * label here.
     */
    private fun methodName(type: PaymentMethodType) = getString(when (type) {
        PaymentMethodType.BANK_CARD -> R.string.ym_method_bank_card
        PaymentMethodType.SBP -> R.string.ym_method_sbp
        PaymentMethodType.SBERBANK -> R.string.ym_method_sberbank
    })

    /** Whether the payment service gave a token; it then ends the screen with it. */
    private fun tokenize(type: PaymentMethodType): Boolean {
        // A null token means the method was declined: false goes back to the button, which then
        // shows the note. The method is sent by its enum name, e.g. "SBP".
        val token = PaymentService.tokenize(parameters.shopId, parameters.clientApplicationKey, type.name)
            ?: return false
        // The result is set before finish, so the caller gets RESULT_OK with the token and the
        // chosen method in place of the RESULT_CANCELED set in onCreate.
        setResult(RESULT_OK, Intent().putExtra(Checkout.EXTRA_TOKENIZATION_RESULT, TokenizationResult(token, type)))
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOrientation()
        setResult(RESULT_CANCELED)
        val amount = parameters.amount
        setContent {
            YooTheme {
                val declined = remember { mutableStateOf(false) }
                Column(Modifier.fillMaxWidth().padding(YooTheme.dimens.spaceM),
                    verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceS)) {
                    Text(parameters.title, style = YooTheme.typography.title3)
                    Text(parameters.subtitle, style = YooTheme.typography.body)
                    // toPlainString keeps the amount out of exponent form, e.g. 1E+3 shows as
                    // 1000; the currency's code follows it.
                    Text("${amount.value.toPlainString()} ${amount.currency.currencyCode}", style = YooTheme.typography.title2)
                    // Sorting gives the buttons a fixed order whatever order the parameters list
                    // the methods in.
                    for (type in parameters.paymentMethodTypes.sorted())
                        PrimaryButtonView(methodName(type), Modifier.fillMaxWidth()) { declined.value = !tokenize(type) }
                    if (declined.value)
                        Text(stringResource(R.string.ym_method_declined), style = YooTheme.typography.caption1,
                            color = YooTheme.colors.background.alert)
                    FlatButtonView(stringResource(R.string.ym_user_agreement_link), Modifier.fillMaxWidth(), onClick = {
                        startActivity(Intent(this@CheckoutActivity, AdditionalInfoActivity::class.java).putExtra(
                            "ADDITIONAL_INFO_PARAMS", AdditionalInfoUserAgreement(getString(R.string.ym_user_agreement), false)))
                    })
                    // Only finishes, so the result stays the RESULT_CANCELED set in onCreate.
                    FlatButtonView(stringResource(R.string.ym_close), Modifier.fillMaxWidth(), onClick = { finish() })
                }
            }
        }
    }
}
