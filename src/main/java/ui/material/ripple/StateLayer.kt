package ui.material.ripple

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animates a single alpha for hover, focus and drag states. The most recently started interaction
 * that is still active sets the target, and the layer is drawn only while that alpha is above
 * zero.
 */
internal class StateLayer(
    /**
     * Provides the [RippleAlpha] whose values are the target alphas for the hovered, focused and
     * dragged states.
     */
    private val stateProvider: () -> RippleAlpha,
    /**
     * If true, the [StateLayer] is clipped to the size of the [DrawScope] passed to [draw].
     */
    private val bounded: Boolean
) {
    private val animatable = Animatable(0f)
    /**
     * Active interactions in start order, so the last element is the one shown. An end event
     * removes its matching start, which lets overlapping states fall back to the previous one.
     */
    private val interactions = mutableListOf<Interaction>()
    private var currentInteraction: Interaction? = null

    /**
     * Draw state layer as a circle with given [radius] and [color].
     *
     * @param radius the radius of the circle to draw
     * @param color the color to use; its alpha is replaced by the current animated alpha
     */
    fun draw(scope: DrawScope, radius: Float, color: Color) {
        val rippleAlpha = animatable.value
        // At zero alpha nothing is drawn, so an idle layer costs no draw calls.
        if (rippleAlpha > 0f) {
            val rippleColor = color.copy(alpha = rippleAlpha)

            if (bounded) {
                with(scope) {
                    // Clipping to the scope's bounds keeps a radius larger than the component from
                    // painting outside it.
                    clipRect(
                        left = 0f,
                        top = 0f,
                        right = size.width,
                        bottom = size.height,
                        clipOp = ClipOp.Intersect
                    ) {
                        drawCircle(color = rippleColor, radius = radius)
                    }
                }
            } else {
                scope.drawCircle(color = rippleColor, radius = radius)
            }
        }
    }

    /**
     * Handles an [interaction] to start or end the corresponding state for this [StateLayer], using
     * [scope] to launch the animation.
     *
     * @param interaction the [Interaction] that has started or ended
     * @param scope [CoroutineScope] that will be used to launch the animation
     */
    fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        // Any other interaction type, such as a press, returns here without changing the list or
        // the animation.
        when (interaction) {
            is HoverInteraction.Enter -> interactions.add(interaction)
            is HoverInteraction.Exit -> interactions.remove(interaction.enter)
            is FocusInteraction.Focus -> interactions.add(interaction)
            is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
            is DragInteraction.Start -> interactions.add(interaction)
            is DragInteraction.Stop -> interactions.remove(interaction.start)
            is DragInteraction.Cancel -> interactions.remove(interaction.start)
            else -> return
        }
        val newInteraction = interactions.lastOrNull()
        // The animation restarts only when the shown interaction changes. For example, with Focus
        // then Hover active, ending the Focus leaves Hover last, so nothing is launched.
        if (currentInteraction != newInteraction) {
            if (newInteraction != null) {
                val rippleAlpha = stateProvider()
                val targetAlpha = when (newInteraction) {
                    is HoverInteraction.Enter -> rippleAlpha.hoveredAlpha
                    is FocusInteraction.Focus -> rippleAlpha.focusedAlpha
                    is DragInteraction.Start -> rippleAlpha.draggedAlpha
                    else -> 0f
                }
                // Hover enters with the spring, while focus and drag enter with a 45 ms linear
                // tween.
                val enterAnimationSpec = when (newInteraction) {
                    is HoverInteraction.Enter -> RippleSpecs.floatSpring
                    is FocusInteraction.Focus -> TweenSpec<Float>(
                        durationMillis = 45,
                        easing = LinearEasing
                    )
                    is DragInteraction.Start -> TweenSpec<Float>(
                        durationMillis = 45,
                        easing = LinearEasing
                    )
                    else -> RippleSpecs.floatSpring
                }
                // Animatable.animateTo cancels an animation already running on it, so the newest
                // launch wins.
                scope.launch { animatable.animateTo(targetAlpha, enterAnimationSpec) }
            } else {
                // The exit spec follows the interaction being left; a drag fades out over 150 ms
                // linear.
                val exitAnimationSpec = when (currentInteraction) {
                    is HoverInteraction.Enter, is FocusInteraction.Focus -> RippleSpecs.floatSpring
                    is DragInteraction.Start -> TweenSpec<Float>(
                        durationMillis = 150,
                        easing = LinearEasing
                    )
                    else -> RippleSpecs.floatSpring
                }
                scope.launch { animatable.animateTo(0f, exitAnimationSpec) }
            }
            // Recorded after launching, so the next call compares against what is now shown.
            currentInteraction = newInteraction
        }
    }
}
