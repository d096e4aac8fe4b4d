package animation.clock

import androidx.compose.animation.core.InfiniteTransition

/**
 * An infinite transition under a preview clock: the clock reads the animations it runs.
 */
class InfiniteTransitionComposeAnimation(val animationObject: InfiniteTransition)
