/*
 * Confirms a payment with the bank. For any method other than the fast payment system it asks the
 * payment service once and finishes without showing anything. For a fast payment it shows the bank
 * list run by a BankListFeature view model: taps go to the view model, each emitted state is
 * drawn, and the ByteDecodeStep effect finishes the screen. A picked bank is opened with the
 * confirmation URL, which sets the result and finishes.
 */
package ru.evtatia.sdk.kassa.payments.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import dagger.internal.InstanceFactory
import paymentservice.PaymentService
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.kassa.payments.Checkout
import ru.evtatia.sdk.kassa.payments.R
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListAction
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.ByteDecodeStep
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.SbpBank
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListEvents
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListFeature
import views.buttons.FlatButtonView
import views.buttons.PrimaryButtonView

/**
 * The bank's confirmation of a payment, started by [Checkout.createConfirmationIntent]. A fast
 * payment is confirmed in the app of a bank that the payer picks from the bank list: the screen
 * opens it with the confirmation URL and answers RESULT_OK (the payment's status then tells whether
 * it was paid); SberPay is confirmed by the payment service. Closing, or a payment the service did
 * not confirm, answers RESULT_CANCELED.
 */
class ConfirmationActivity : AppCompatActivity() {

    @JvmField
    var testParameters: TestParameters? = null

    private val confirmationUrl by lazy { intent.getStringExtra(Checkout.EXTRA_CONFIRMATION_URL).orEmpty() }

    /**
     * Kept in the activity's view model store, so the loaded banks, the search and the selection
     * outlive a configuration change. The loader turns each row from the payment service into
     * SbpBank(name = row[0], packageName = row[1]); a null answer becomes LoadFailed and so the
     * Error state.
     */
    private val bankList by viewModels<ru.evtatia.sdk.march.RuntimeViewModel<BankListState, Any?, Any>> {
        viewModelFactory {
            initializer {
                BankListFeature.viewModel(BankListEvents { url ->
                    PaymentService.sbpBanks(url)?.map { SbpBank(it[0], it[1]) }
                }, confirmationUrl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, with the test parameters of the intent or, when
        // that extra is absent, a default TestParameters.
        ConfirmationActivity_MembersInjector.create(InstanceFactory.create(
            intent.getSerializableExtra(Checkout.EXTRA_TEST_PARAMETERS) as TestParameters? ?: TestParameters()
        )).injectMembers(this)
        super.onCreate(savedInstanceState)
        setOrientation()
        setResult(RESULT_CANCELED)
        // A missing method extra is not SBP either, so it also takes the service path; the result
        // is RESULT_OK only when confirm returns true.
        if (intent.getSerializableExtra(Checkout.EXTRA_PAYMENT_METHOD_TYPE) != PaymentMethodType.SBP) {
            if (PaymentService.confirm(confirmationUrl)) setResult(RESULT_OK)
            finish()
            return
        }
        setContent {
            YooTheme {
                LaunchedEffect(Unit) {
                    // Effects are taken one at a time for as long as the composition lives; only
                    // ByteDecodeStep closes the screen, and any other effect is consumed and
                    // ignored.
                    for (effect in bankList.effects) if (effect == ByteDecodeStep) finish()
                }
                // Loading is shown until the view model emits; its state flow replays the last
                // state to a new collector.
                val state = bankList.states.collectAsState(BankListState.Loading).value
                Column(Modifier.fillMaxWidth().padding(YooTheme.dimens.spaceM),
                    verticalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceS)) {
                    Text(stringResource(R.string.ym_bank_list_title), style = YooTheme.typography.title3)
                    when (state) {
                        BankListState.Loading -> Text(stringResource(R.string.ym_bank_list_loading))
                        BankListState.Error -> PrimaryButtonView(stringResource(R.string.ym_retry), Modifier.fillMaxWidth()) {
                            bankList.handleAction(BankListAction.Retry)
                        }
                        is BankListState.Content -> {
                            // Keyed on the selection, so a bank is opened once per change of the
                            // selected bank; a null selection opens nothing.
                            LaunchedEffect(state.selected) { state.selected?.let { openBank(it) } }
                            // Emptying the field sends ClearSearch rather than Search(""): both
                            // leave the query empty, but ClearSearch also makes the feature run
                            // its BankListRefreshAction output.
                            TextInputView(state.query, { query ->
                                bankList.handleAction(if (query.isEmpty()) BankListAction.ClearSearch else BankListAction.Search(query))
                            }, Modifier.fillMaxWidth(), placeholder = stringResource(R.string.ym_bank_list_search))
                            // shown keeps the banks whose name contains the query, ignoring case,
                            // e.g. "ank" keeps "First Bank"; when none match, the empty text
                            // stands alone.
                            if (state.shown.isEmpty()) Text(stringResource(R.string.ym_bank_list_empty))
                            for (bank in state.shown)
                                FlatButtonView(bank.name, Modifier.fillMaxWidth(), onClick = { bankList.handleAction(BankListAction.Select(bank)) })
                        }
                    }
                    // Close does not finish directly: the feature answers it with the
                    // ByteDecodeStep effect, which the effect loop above turns into finish.
                    FlatButtonView(stringResource(R.string.ym_close), Modifier.fillMaxWidth(), onClick = {
                        bankList.handleAction(BankListAction.Close)
                    })
                }
            }
        }
    }

    /** Hands the confirmation to the bank's app; the payment's status tells whether it was paid. */
    private fun openBank(bank: SbpBank) {
        if (isFinishing) return
        try {
            // setPackage limits the view intent to the chosen bank's app; when that app is
            // missing, startActivity throws ActivityNotFoundException and the result falls back to
            // RESULT_CANCELED.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(confirmationUrl)).setPackage(bank.packageName))
            setResult(RESULT_OK)
        } catch (e: android.content.ActivityNotFoundException) {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
