package spay.payment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

internal class SPayFragment : BaseSPayFragment<SPayViewModel, SPayBinding>() {

    override fun viewModelClass(): Class<SPayViewModel> = SPayViewModel::class.java

    override fun createBinding(): F1.a_2 {
        // There is no parent, so layout params declared on the root tag are not applied by this
        // inflate.
        val view = layoutInflater.inflate(R.layout.spay_fragment, null, false)
        // Binds the views by hand; a missing view fails with its resource name.
        var id = R.id.spay_title
        val titleView = F1.b_2.a<SPayTextView>(view, id)
        if (titleView != null) {
            id = R.id.spay_subtitle
            val subtitleView = F1.b_2.a<SPayTextView>(view, id)
            if (subtitleView != null) {
                id = R.id.spay_description
                val descriptionView = F1.b_2.a<SPayTextView>(view, id)
                if (descriptionView != null) {
                    id = R.id.spay_content
                    if (F1.b_2.a<LinearLayoutCompat>(view, id) != null) {
                        // The root is cast only after spay_content is found. A root that is not a
                        // LinearLayoutCompat throws ClassCastException.
                        val root = view as LinearLayoutCompat
                        id = R.id.spay_button
                        val button = F1.b_2.a<SPayMaterialButton>(view, id)
                        if (button != null) {
                            return SPayBinding(root, titleView, subtitleView, descriptionView, button)
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup, while id still holds that view's ID.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun injectDependencies() {
        // If there is no holder instance, nothing happens and both fields keep their previous
        // values.
        SPayComponentHolder.instance?.let { holder ->
            paymentMarker = holder.appContainer.paymentMarkerProvider.get() as PaymentMarker
            sPayDataContract = holder.appContainer.sPayDataContractProvider.get() as SPayDataContract
        }
    }

    override fun observeState() {
        // Throws BindingNotInitializedException if called before the binding exists.
        val binding = (viewBinding ?: throw BindingNotInitializedException) as SPayBinding
        val timerFlow = g_2.y(viewModel().timerFlow)
        val state = Lifecycle.State.STARTED
        // The timer observer and the view-state observer get the same STARTED state and the same
        // binding.
        lifecycleScope.launch(block = TimerObserveLambda(this, state, timerFlow, binding))
        val viewStateFlow = viewModel().viewStateFlow
        lifecycleScope.launch(block = ViewStateObserveLambda(this, state, viewStateFlow, binding))
    }

    override fun setupListeners() {
        val binding = viewBinding ?: throw BindingNotInitializedException
        (binding as SPayBinding).button.setOnClickListener {
            onConfirmClick()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the event sent in onStop, so every start is followed by a matching stop
        // event.
        viewModel().sendEvent(EmptyCardList)
    }

    override fun onStop() {
        super.onStop()
        viewModel().sendEvent(EmptyBindingSink)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewBinding must already be set at this point, or setupListeners throws.
        setupListeners()
    }

    private fun onConfirmClick() {
        viewModel().sendEvent(ConfirmClickEvent)
    }
}
