package spay.payment

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

/** The views of `spay_fragment_bnpl` that the pay-in-parts screen binds. */
class BnplPlanBinding(
    private val rootView: LinearLayoutCompat,
    @JvmField val headerText: TextView,
    val parts: LinearLayoutCompat,
    val card: SPayTextView,
    val changeCard: SPayMaterialButton,
    val offer: SPayTextView,
    val agreement: CheckBox,
    val pay: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = rootView
}

/** One payment row of the plan (`spay_rv_item_bnpl_payment`, BnplItemInflater). */
class SpayRvItemBnplPaymentBinding(
    private val rootView: ConstraintLayout,
    val title: SPayTextView,
    val value: SPayTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The pay-in-parts screen (the pay screen opens it when the buyer pays in parts): the plan's header
 * and payments, the card it is paid with, the offer with its agreements under their page titles,
 * the agreements' checkbox and the pay button, all through SPayBnplViewModel.
 */
class BnplFragment : BaseSPayFragment<SPayBnplViewModel, BnplPlanBinding>() {

    override fun viewModelClass() = SPayBnplViewModel::class.java

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.spay_fragment_bnpl, null, false)
        return BnplPlanBinding(
            view as LinearLayoutCompat, view.findViewById(R.id.spay_bnpl_header), view.findViewById(R.id.spay_bnpl_parts),
            view.findViewById(R.id.spay_bnpl_card), view.findViewById(R.id.spay_bnpl_change_card),
            view.findViewById(R.id.spay_bnpl_offer), view.findViewById(R.id.spay_bnpl_agreement), view.findViewById(R.id.spay_bnpl_pay),
        )
    }

    override fun injectDependencies() {
        SPayComponentHolder.component?.let { sPayDataContract = it.appContainer.sPayDataContract.get() }
    }

    private val binding get() = (viewBinding ?: throw BindingNotInitializedException) as BnplPlanBinding

    private fun <T> collect(flow: Flow<T>, collector: FlowCollector<T>) {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect(collector) } }
    }

    override fun observeState() {
        val binding = binding
        val viewModel = viewModel()
        @Suppress("UNCHECKED_CAST")
        collect(viewModel.bnplPlan.filterNotNull(), BnplPlanCollector(binding) as FlowCollector<Any>)
        collect(viewModel.paymentPartsViewState.filterNotNull()) { state ->
            binding.parts.removeAllViews()
            for (part in (state as BnplPartsViewState).parts) {
                val row = BnplItemInflater(layoutInflater, binding.parts, true)
                row.title.text = when (val date = part.date) {
                    is TextWithArgs -> getString(date.resId, *date.args.toTypedArray())
                    is PlainText -> date.text
                }
                row.value.text = amount(part.amount, part.currencyCode)
            }
        }
        collect(viewModel.cardViewState.filterNotNull()) { state ->
            state as CardViewState
            binding.card.text = state.card.cardNumber ?: ""
            binding.changeCard.isEnabled = state.canChange
        }
        val titles = (viewModel.sPayDataContract as SPayDataStore).linksWithTitles
        collect(combine(viewModel.offerViewState.filterNotNull(), titles) { offer, linkTitles -> offer to linkTitles }) { (offer, linkTitles) ->
            binding.offer.text = offerText(offer as ParsedOffer, linkTitles)
        }
    }

    /** The offer with each agreement link shown under its page title, clickable. */
    private fun offerText(offer: ParsedOffer, titles: Map<String, String>): CharSequence {
        val text = SpannableStringBuilder(offer.text)
        offer.links.forEachIndexed { linkType, link ->
            val start = text.indexOf(link)
            if (start < 0) return@forEachIndexed
            val title = titles[link]?.takeIf { it.isNotEmpty() } ?: link
            text.replace(start, start + link.length, title)
            text.setSpan(ClickableLinkSpan(this, linkType, link), start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    private fun amount(amount: Long, currency: String?) = "%d.%02d %s".format(amount / 100, amount % 100, currency ?: "").trim()

    override fun setupListeners() {
        val binding = binding
        binding.offer.movementMethod = LinkMovementMethod.getInstance()
        binding.agreement.setOnCheckedChangeListener { _, checked ->
            viewModel().onEvent(AgreementConfirmationChanged(checked))
            binding.pay.isEnabled = checked
        }
        binding.changeCard.setOnClickListener { viewModel().onEvent(ChangeCardClicked) }
        binding.pay.setOnClickListener { viewModel().onEvent(DefaultStrategy.INSTANCE) }
    }
}
