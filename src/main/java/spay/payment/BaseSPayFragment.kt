package spay.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/** A screen's view is read before its binding was made. */
object BindingNotInitializedException : IllegalStateException("The view binding is not initialized")

/**
 * The base of the payment SDK's fragment screens: it injects the screen's dependencies, makes its
 * binding, takes its view model from the payment graph's map (keyed by class) and observes it.
 */
abstract class BaseSPayFragment<VM : ViewModel, B : ViewBinding> : Fragment() {
    var paymentMarker: PaymentMarker? = null
    var sPayDataContract: SPayDataContract? = null
    var viewBinding: ViewBinding? = null
        private set

    abstract fun viewModelClass(): Class<VM>

    abstract fun createBinding(): ViewBinding

    abstract fun injectDependencies()

    open fun observeState() = Unit

    abstract fun setupListeners()

    /** The buyer leaves the payment: its host activity closes. */
    fun paymentActivityFinish() = requireActivity().finish()

    fun viewModel(): VM = ViewModelProvider(this, ComponentViewModelFactory)[viewModelClass()]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        injectDependencies()
        return createBinding().also { viewBinding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeState()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}

/** Makes a screen's view model from `SPayComponent.viewModelsProvider` of the initialised SDK. */
object ComponentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = SPayComponentHolder.component ?: throw IllegalStateException("The SDK is not initialized")
        val factories = component.viewModelsProvider.get() as Map<*, *>
        val factory = factories[modelClass] as? javax.inject.Provider<*>
            ?: throw IllegalArgumentException("No view model factory for $modelClass")
        return modelClass.cast(factory.get())!!
    }
}

/** Shows one value of a screen's flow on its views. */
fun interface ScreenRenderer {
    fun render(value: Any?)
}
