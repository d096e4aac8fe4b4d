package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AccessibilityListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdCloseCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdControlButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AgreementUtils
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdButtons
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.AdRendererTheme
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CountdownTimer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastLoadingIndicator
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.UserInteraction.ButtonType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Creates the factory that builds a [ComposeView] showing the ad [WebView] with its close countdown button.
 *
 * @param backgroundColor the background color behind the ad.
 * @param adCloseCountdownButton provides the close countdown button.
 */
fun defaultAdWebViewRenderer(
    backgroundColor: Color = Color.Black,
    adCloseCountdownButton: @Composable () -> (@Composable (
        canClose: StateFlow<Boolean>,
        time: State<Int>?,
        closeDelay: Int,
        onClose: () -> Unit,
        padding: Dp,
        onButtonRendered: (ButtonType) -> Unit
    ) -> Unit)? = { defaultAdCloseCountdownButton() }
): (Context, WebView, Int, MutableStateFlow<Boolean>, (ButtonType) -> Unit, () -> Unit, AccessibilityListener?, Dp) -> View =
    { context, webView, closeDelay, canClose, onButtonRendered, onClose, accessibilityListener, padding ->
        ComposeView(context).apply {
            id = R.id.moloco_created_android_view
            setContent {
                AdRendererTheme {
                    // Seeded once from the flow's current value; after that this state is the
                    // source of truth, and changes only flow outward to the caller's flow, never
                    // back in.
                    val canCloseState = remember { mutableStateOf(canClose.value) }
                    // Mirrors the Compose state back into the flow shared with the caller.
                    LaunchedEffect(Unit) {
                        snapshotFlow { canCloseState.value }.collect { canClose.value = it }
                    }
                    AdWebViewRenderDisplay(
                        webView,
                        closeDelay,
                        canCloseState,
                        onButtonRendered,
                        onClose,
                        backgroundColor = backgroundColor,
                        adCloseCountdownButton = adCloseCountdownButton(),
                        accessibilityListener = accessibilityListener,
                        padding = padding
                    )
                }
            }
        }
    }

/**
 * Shows a WebView ad built by [adWebViewRenderer].
 *
 * @param webView the [WebView] that loads the ad content.
 * @param closeDelay the delay before the ad can be closed; `0` allows closing right away.
 * @param onButtonRendered the callback when a button is rendered.
 * @param onClose the callback when the ad is closed.
 * @param adWebViewRenderer builds the view that hosts the [webView].
 * @param accessibilityListener the optional listener handed to the renderer.
 */
@Composable
fun Activity.StaticAdWebViewScreen(
    webView: WebView,
    closeDelay: Int,
    onButtonRendered: (ButtonType) -> Unit,
    onClose: () -> Unit,
    adWebViewRenderer: (Context, WebView, Int, MutableStateFlow<Boolean>, (ButtonType) -> Unit, () -> Unit, AccessibilityListener?, Dp) -> View,
    accessibilityListener: AccessibilityListener?
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // A zero delay makes the ad closable at once; otherwise closing stays locked until the
        // renderer flips this flow to true.
        val canClose = remember(closeDelay) { MutableStateFlow(closeDelay == 0) }

        // Both the back press and the renderer's close callback go through this check, so onClose
        // is never called while canClose is false.
        fun closeIfAllowed() {
            if (canClose.value) {
                onClose()
            }
        }

        // The factory runs once per AndroidView. The renderer receives the same flow that
        // closeIfAllowed reads, so it is the renderer's countdown that unlocks closing.
        AndroidView(
            factory = { context ->
                adWebViewRenderer(
                    context,
                    webView,
                    closeDelay,
                    canClose,
                    onButtonRendered,
                    { closeIfAllowed() },
                    accessibilityListener,
                    DefaultAdPadding
                )
            }
        )

        // Back presses are always intercepted here, so before closing is allowed they are
        // swallowed rather than finishing the Activity.
        BackHandler {
            closeIfAllowed()
        }

        AgreementUtils(this@StaticAdWebViewScreen)
    }
}

/**
 * Shows an MRAID ad depending on the state of [adViewModel].
 *
 * @param adViewModel the [AdViewModel] that holds the ad state.
 * @param webView the [WebView] that loads the MRAID ad content.
 * @param closeDelay the delay before the ad can be closed; `0` allows closing right away.
 * @param onButtonRendered the callback when a button is rendered.
 * @param onClose the callback when the ad is closed.
 * @param adWebViewRenderer builds the view that hosts the [webView].
 * @param accessibilityListener the optional listener handed to the renderer.
 */
@Composable
fun Activity.MraidAdWebViewScreen(
    adViewModel: AdViewModel,
    webView: WebView,
    closeDelay: Int,
    onButtonRendered: (ButtonType) -> Unit,
    onClose: () -> Unit,
    adWebViewRenderer: (Context, WebView, Int, MutableStateFlow<Boolean>, (ButtonType) -> Unit, () -> Unit, AccessibilityListener?, Dp) -> View,
    accessibilityListener: AccessibilityListener?,
    adSkipCountdownButton: (@Composable (
        canClose: StateFlow<Boolean>,
        time: State<Int>?,
        closeDelay: Int,
        onClose: () -> Unit,
        padding: Dp,
        onButtonRendered: (ButtonType) -> Unit
    ) -> Unit)?,
    adCloseCountdownButton: (@Composable (
        canClose: StateFlow<Boolean>,
        time: State<Int>?,
        closeDelay: Int,
        onClose: () -> Unit,
        padding: Dp,
        onButtonRendered: (ButtonType) -> Unit
    ) -> Unit)?
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        val canClose = remember(closeDelay) { MutableStateFlow(closeDelay == 0) }

        fun closeIfAllowed() {
            if (canClose.value) {
                onClose()
            }
        }

        val adState by adViewModel.state.collectAsState()
        // Loading, Idle and null draw nothing, leaving only the black Box background visible.
        Crossfade(targetState = adState) { state ->
            when (state) {
                is AdViewModel.AdState.Loading -> {}
                is AdViewModel.AdState.Idle -> {}
                is AdViewModel.AdState.Loaded -> {
                    VastLoadingIndicator(
                        state.data,
                        null,
                        null,
                        Modifier.fillMaxSize()
                    )
                }
                is AdViewModel.AdState.Showing -> {
                    // The WebView is attached only in the Showing state. Leaving Showing disposes
                    // this AndroidView, and returning to it runs the factory again, which wraps
                    // the same webView in a new view.
                    AndroidView(
                        factory = { context ->
                            adWebViewRenderer(
                                context,
                                webView,
                                closeDelay,
                                canClose,
                                onButtonRendered,
                                { closeIfAllowed() },
                                accessibilityListener,
                                DefaultAdPadding
                            )
                        }
                    )
                }
                null -> {}
            }
        }

        // Placed after the Crossfade so the Box draws the control buttons above the ad content.
        AdControlButtons(adViewModel, adState, adCloseCountdownButton, adSkipCountdownButton)

        // Same gate as the close button: back does nothing until canClose is true.
        BackHandler {
            closeIfAllowed()
        }

        AgreementUtils(this@MraidAdWebViewScreen)
    }
}

/**
 * Shows the ad [view] with the close countdown button and the ad buttons.
 *
 * @param view the [WebView] that loads the ad content.
 * @param closeDelay the delay before the ad can be closed.
 * @param canClose whether the ad can be closed; set to `true` once the countdown ends.
 * @param onButtonRendered the callback when a button is rendered.
 * @param onClose the callback when the ad is closed.
 * @param modifier the modifier to be applied to the container.
 * @param backgroundColor the background color of the container.
 * @param adCloseCountdownButton the close countdown button; nothing is shown when `null`.
 * @param accessibilityListener the optional listener handed to the WebView.
 * @param padding the padding around the ad buttons.
 */
@Composable
private fun AdWebViewRenderDisplay(
    view: WebView,
    closeDelay: Int,
    canClose: MutableState<Boolean>,
    onButtonRendered: (ButtonType) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    adCloseCountdownButton: (@Composable (
        canClose: StateFlow<Boolean>,
        time: State<Int>?,
        closeDelay: Int,
        onClose: () -> Unit,
        padding: Dp,
        onButtonRendered: (ButtonType) -> Unit
    ) -> Unit)? = defaultAdCloseCountdownButton(),
    accessibilityListener: AccessibilityListener?,
    padding: Dp
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Drawn first so the countdown button and ad buttons layer above the WebView.
        AdWebView(view, Modifier.fillMaxSize(), accessibilityListener)

        if (adCloseCountdownButton != null) {
            // Negative delays are clamped before the unsigned conversion: -5 becomes 0u rather
            // than wrapping to 4294967291u. Keyed on closeDelay so the timer survives
            // recomposition and restarts only when the delay changes.
            val countdownTimer = remember(closeDelay) { CountdownTimer(closeDelay.coerceAtLeast(0).toUInt()) }
            // Reading the value here subscribes this composition, so the button recomposes when
            // closing becomes allowed.
            val canCloseValue = canClose.value
            // Remembered per state holder so the button gets a stable callback. When the countdown
            // ends it sets canClose to true, which the snapshotFlow mirror copies into the shared
            // flow; only then does closeIfAllowed start calling onClose.
            val onCountdownFinished = remember(canClose) { { canClose.value = true } }
            AdCloseCountdownButton(
                countdownTimer,
                true,
                canCloseValue,
                onCountdownFinished,
                onClose,
                onButtonRendered,
                adCloseCountdownButton
            )
        }

        // The Box scope is passed explicitly as the receiver so the buttons can use its alignment;
        // they sit in the bottom-start corner, inset by the given padding.
        defaultAdButtons(
            Modifier
                .align(Alignment.BottomStart)
                .padding(padding)
        ).invoke(this, onButtonRendered)
    }
}

/**
 * Default padding for the ad content.
 */
private val DefaultAdPadding = 12.dp
