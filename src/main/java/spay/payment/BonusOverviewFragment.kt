/*
 * Shows the bonus overview result screen. createBinding inflates its layout, checks that seven
 * child views exist and keeps five of them plus the root in the binding. setupListeners and
 * observeState read that binding and throw BindingNotInitializedException when it is not set yet.
 * Action card clicks become ActionCardClick events for the view model. Four view-model flows are
 * collected while the fragment is at least STARTED, each into its own render or handling function.
 * playSound plays a bundled sound.
 */
package spay.payment

import android.media.MediaPlayer
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieAnimationView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterNotNull
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayTextView
import spay.sdk.view.SpayBonusOverallCompositeView

class BonusOverviewFragment : BaseSPayResultFragment<PaymentViewModel, SpayFragmentBonusOverviewBinding>() {

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.spay_fragment_bonus_overview, null, false)
        // The root is cast before any lookup, so a layout whose root is not a ConstraintLayout
        // fails with ClassCastException rather than the missing-view error below.
        val root = view as ConstraintLayout
        // id always holds the ID of the view being looked up, so when a check fails the error
        // below names that view.
        var id = R.id.spay_bonus_title
        val title = ViewBindings.findChildViewById<SPayTextView>(view, id)
        if (title != null) {
            id = R.id.spay_bonus_subtitle
            val subtitle = ViewBindings.findChildViewById<SPayTextView>(view, id)
            if (subtitle != null) {
                id = R.id.spay_bonus_description
                val description = ViewBindings.findChildViewById<SPayTextView>(view, id)
                if (description != null) {
                    id = R.id.spay_bonus_animation
                    // The animation view and, further down, the hint view must exist but are not
                    // kept in the binding.
                    if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                        id = R.id.spay_bonus_overall
                        val bonusOverall = ViewBindings.findChildViewById<SpayBonusOverallCompositeView>(view, id)
                        if (bonusOverall != null) {
                            id = R.id.spay_bonus_hint
                            if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
                                id = R.id.spay_bonus_action_card
                                val actionCard = ViewBindings.findChildViewById<CardView>(view, id)
                                if (actionCard != null) {
                                    return SpayFragmentBonusOverviewBinding(
                                        root, title, subtitle, description, bonusOverall, actionCard
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, with title and subtitle found but
        // no description, id is spay_bonus_description.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun viewModelClass(): Class<PaymentViewModel> {
        return PaymentViewModel::class.java
    }

    override fun setupListeners() {
        // The binding must be set before this runs, otherwise BindingNotInitializedException is
        // thrown.
        val binding = if (viewBinding != null) {
            (viewBinding as SpayFragmentBonusOverviewBinding)
        } else throw BindingNotInitializedException
        binding.apply {
            with(this) {
                actionCard.setOnClickListener { viewModel().onEvent(ActionCardClick) }
            }
        }
    }

    override fun observeState() {
            val binding = if (viewBinding != null) {
                (viewBinding as SpayFragmentBonusOverviewBinding)
            } else throw BindingNotInitializedException

            // requireContext throws if the fragment is not attached; the context taken here is
            // reused by every render call.
            val context = requireContext()

            // Each collection starts whenever the fragment reaches STARTED and stops below it.
            // Null bonus and helper states are dropped, while feature flags and navigation events
            // below are passed on unfiltered.
            collectLifecycle(
                Lifecycle.State.STARTED,
                viewModel().stateFlow.filterNotNull(),
            ) { bonusState -> renderBonusState(bonusState, binding, context) }

            collectLifecycle(
                Lifecycle.State.STARTED,
                viewModel().helperFlow.filterNotNull(),
            ) { helperState -> renderHelperState(helperState, binding, context) }

            collectLifecycle(
                Lifecycle.State.STARTED,
                viewModel().featureFlow,
            )  { flags -> applyFeatureFlags(flags, binding) }

            collectLifecycle(
                Lifecycle.State.STARTED,
                viewModel().navigationState,
            )  { navigationEvent -> handleNavigation(navigationEvent, binding) }

    }
    override fun playSound() = MediaPlayer.create(requireContext(), R.raw.spay_bonus_sound).run {
        // Each call creates its own player, which is released once playback completes.
        setOnCompletionListener { it.release() }
        start()
    }

    /**
     * With no component in the holder, the contract is left unset.
     */
    override fun injectDependencies() {
        val component = SPayComponentHolder.component
        if (component != null) {
            sPayDataContract = component.appContainer.sPayDataContract.get()
        }
    }
}
