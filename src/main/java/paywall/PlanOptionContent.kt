/*
 * Draws one selectable plan option card inside a constraint layout, as a composable lambda that
 * takes a Composer and an int. A bordered row holds a circle icon (with a check when selected),
 * the title and, if hasSubtitle, a subtitle. The same flag adds a filled description box bound to
 * the first reference, while the row is bound to the second with a ConstraintTopLayout built on
 * the first. isSelected picks the border width, every colour, the circle painter and whether the
 * check is drawn.
 */
package paywall

import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.VerticalAlignElement
import constraints.ConstraintScope
import font.FontWeights
import graphics.ColorKeyHolder
import helpers.KeyHashUpdater
import image.ImageComposable
import layout.Arrangements
import layout.BoxLayout
import layout.ColumnLayout
import layout.RowLayout
import layout.WidthIntrinsics
import material.TextComposable
import measure.ContentScales
import node.LayoutHelpers
import node.NodeFactories
import resources.ColorResources
import resources.PainterResources
import runtime.Applier
import runtime.ComposeUpdater
import runtime.Composer
import runtime.MutableStateHolder
import shapes.ButtonShapeFactory
import support.ComposeSupport
import textstyle.TextAlignment
import theme.AppFonts
import ui.AlignmentFactory
import ui.Modifier2
import ui.ModifierMaterializer

/**
 * flags is shifted right by 6, 9 and 12 and masked with 14 to feed the title, subtitle and
 * description text calls; hasSubtitle gates both the subtitle and the description box.
 */
class PlanOptionContent(
    val remeasureTrigger: MutableStateHolder,
    val sectionState: ConstraintScope,
    val onClick: () -> Any?,
    val isSelected: Boolean,
    val hasSubtitle: Boolean,
    val title: String,
    val flags: Int,
    val subtitle: String,
    val description: String
) : (Any?, Any?) -> Any? {
    /**
     * arg0 is cast to Composer and arg1 to Number without checks, so other types throw
     * ClassCastException.
     */
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        val composer = arg0 as Composer
        val flags2 = (arg1 as Number).toInt()
        // The body is skipped only when the low two bits of arg1 equal 2 and composer.y() returns
        // true; for example arg1 = 6 has low bits 2 and can skip, while arg1 = 7 has 3 and always
        // draws.
        if ((flags2 and 3) != 2 || !composer.y()) {
            this.remeasureTrigger.setValue(Unit)
            // Reset the constraint scope before its children are laid out again
            val scope = this.sectionState
            scope.layoutState.tasks.clear()
            scope.childIndex = 0
            composer.H(-354825534)
            // References are created once and cached in scope.references, so later passes make
            // ref1 and ref2 from the same owner.
            var binding = scope.references
            if (binding == null) {
                binding = scope.ScopeHelper()
                scope.references = binding
            }
            val owner = binding.outer
            // ref1 becomes the description box's reference and ref2 the row's, decided only by the
            // order of these two createRef calls.
            val ref1 = owner.createRef()
            val ref2 = owner.createRef()
            val modifierCompanion = Modifier2.Companion
            val local = 16f
            // Selected cards get a border of width 2 in one colour and unselected ones width 1 in
            // another; the unselected colour id is reused for the unselected description
            // background.
            val borderWidth = if (this.isSelected) 2f else 1f
            val borderColor = if (this.isSelected) {
                composer.H(-354562190)
                val color = ColorResources.color(2131101312, composer)
                composer.u()
                color
            } else {
                composer.H(-354406756)
                val color = ColorResources.color(2131099965, composer)
                composer.u()
                color
            }
            // The card border uses rounded(9) while the description background below uses
            // rounded(5f).
            val localShape = ButtonShapeFactory.rounded(9)
            val borderStroke = ColorKeyHolder(borderColor)
            val baseModifier = androidx.compose.foundation.layout.e_2.b(BorderModifierNodeElement(borderWidth, borderStroke, localShape).then(androidx.compose.foundation.layout.e_2.a), 48f)
            val modifier3 = androidx.compose.foundation.layout.d_2.i(baseModifier, local, 0f, local, 0f, 10)
            composer.H(-2089631270)
            // A new ConstraintTopLayout is built and passed to composer.v only when
            // composer.G(ref1) is true or composer.h() returns Composer.Empty; otherwise the value
            // from h() is reused as the lambda.
            val consumed = composer.G(ref1)
            val updated = composer.h()
            val resultModifier = (if (consumed || updated == Composer.Empty) {
                val topLayout = ConstraintTopLayout(ref1)
                composer.v(topLayout)
                topLayout
            } else updated) as (Any?) -> Any?
            composer.u()
            // The row binds to ref2 and receives the ConstraintTopLayout built on ref1, tying its
            // placement to the description box's reference.
            val finalModifier = modifier3.then(ConstraintScope.Binding(ref2, resultModifier))
            // Card row: selection icon, title and optional subtitle
            val rowPolicy = RowLayout.measurePolicy(Arrangements.rowArrangement, AlignmentFactory.AlignmentCompanion.rowAlignment, composer, 0)
            val localIntHolder = composer.z()
            val compositionContext = composer.p()
            val localModifier3 = ModifierMaterializer.materialize(composer, finalModifier)
            val nodeCtor = NodeFactories.Companion.nodeConstructor
            // Node emission used three times (row, icon box, description column): a composer whose
            // E() is not an Applier goes to failInvalidApplier; otherwise x() runs, then
            // w(nodeCtor) when o() is true, else q().
            if (composer.E() !is Applier) {
                ComposeSupport.failInvalidApplier()
            } else {
                composer.x()
                if (composer.o()) {
                    composer.w(nodeCtor)
                } else {
                    composer.q()
                }
            }
            // Measure policy, locals and modifier are set in that order, with the key hash updated
            // in between only when o() is true or h() no longer equals the value read from z().
            ComposeUpdater.set(composer, NodeFactories.Companion.setMeasurePolicy, rowPolicy)
            ComposeUpdater.set(composer, NodeFactories.Companion.setLocals, compositionContext)
            if (composer.o() || composer.h() != localIntHolder) {
                KeyHashUpdater.update(localIntHolder, composer, localIntHolder, NodeFactories.Companion.setKeyHash)
            }
            ComposeUpdater.set(composer, NodeFactories.Companion.setModifier, localModifier3)
            // The box holds the selection circle and, when selected, the check icon emitted after
            // it.
            val verticalLayoutModifier = VerticalAlignElement()
            val boxedAlignment = AlignmentFactory.AlignmentCompanion.boxAlignment
            val settings = BoxLayout.measurePolicy(boxedAlignment, false)
            val data = composer.z()
            val context = composer.p()
            val measureFn = ModifierMaterializer.materialize(composer, verticalLayoutModifier)
            if (composer.E() !is Applier) {
                ComposeSupport.failInvalidApplier()
            } else {
                composer.x()
                if (composer.o()) {
                    composer.w(nodeCtor)
                } else {
                    composer.q()
                }
            }
            ComposeUpdater.set(composer, NodeFactories.Companion.setMeasurePolicy, settings)
            ComposeUpdater.set(composer, NodeFactories.Companion.setLocals, context)
            if (composer.o() || composer.h() != data) {
                KeyHashUpdater.update(data, composer, data, NodeFactories.Companion.setKeyHash)
            }
            ComposeUpdater.set(composer, NodeFactories.Companion.setModifier, measureFn)
            val contentAligner = androidx.compose.foundation.layout.a_2.a
            // The circle painter switches on isSelected, and the circle and check share one
            // content description string id.
            val circleResource = PainterResources.painter(if (this.isSelected) 2131231335 else 2131231523, composer, 0)
            val contentDescription = ComposeSupport.string(2131951763, composer)
            val contentScale = ContentScales.Companion.iconScale
            val circleSize = androidx.compose.foundation.layout.e_2.h(androidx.compose.foundation.layout.e_2.b(modifierCompanion, 22f), 22f)
            ImageComposable.image(circleResource, contentDescription, circleSize, null, contentScale, 0f, null, composer, 24968, 104)

            composer.H(749843879)
            if (this.isSelected) {
                val checkResource = PainterResources.painter(2131231333, composer, 0)
                val checkDescription = ComposeSupport.string(2131951763, composer)
                val checkModifier = androidx.compose.foundation.layout.e_2.e(modifierCompanion, 14f)
                ImageComposable.image(checkResource, checkDescription, contentAligner.a(checkModifier, AlignmentFactory.AlignmentCompanion.iconAlignment), null, contentScale, 0f, null, composer, 24584, 104)
            }
            composer.u()
            // composer.D() runs once after each node body: here for the icon box, next after the
            // subtitle block for the row, and last after the description text for the column.
            composer.D()
            // A fixed gap of 12 separates the icon box from the title.
            LayoutHelpers.spacer(composer, androidx.compose.foundation.layout.e_2.h(modifierCompanion, 12f))
            val titleModifier = VerticalAlignElement()
            val titleFontSize = LayoutHelpers.sp(17)
            val titleLineHeight = LayoutHelpers.sp(22)
            val titleStyle = FontWeights.titleWeight
            val fontFamily = AppFonts.family
            val titleColorRes = ColorResources.color(2131099977, composer)
            // Bits come from flags shifted by 6 and masked with 14, then ORed with 0x1b0c00; for
            // flags 0x80, (0x80 shr 6) and 14 = 2, so 0x1b0c02 is passed.
            TextComposable.text(this.title, titleModifier, titleColorRes, titleFontSize, null, titleStyle, fontFamily, 0L, null, null, titleLineHeight, 0, false, 0, 0, null, null, composer, ((this.flags shr 6) and 14) or 0x1b0c00, 6, 129936)

            composer.H(-952637619)
            if (this.hasSubtitle) {
                // A flexible spacer before the subtitle and a 16 spacer after it are emitted only
                // with hasSubtitle; without it the title ends the row.
                LayoutHelpers.spacer(composer, WidthIntrinsics.flexible())
                val subtitleModifier = VerticalAlignElement()
                val subtitleFontSize = LayoutHelpers.sp(15)
                val subtitleLineHeight = LayoutHelpers.sp(22)
                val subtitleStyle = FontWeights.subtitleWeight
                val subtitleColorRes = ColorResources.color(2131099974, composer)
                TextComposable.text(this.subtitle, subtitleModifier, subtitleColorRes, subtitleFontSize, null, subtitleStyle, fontFamily, 0L, null, null, subtitleLineHeight, 0, false, 0, 0, null, null, composer, ((this.flags shr 9) and 14) or 0x1b0c00, 6, 129936)
                LayoutHelpers.spacer(composer, androidx.compose.foundation.layout.e_2.h(modifierCompanion, 16f))
            }
            composer.u()
            composer.D()
            composer.H(-2089540802)
            // Description box, constrained against the first reference
            if (this.hasSubtitle) {
                // The description box shares the hasSubtitle flag with the subtitle, so a card
                // never shows a description without a subtitle.
                val resolvedColor = if (this.isSelected) {
                    composer.H(-351076860)
                    val color = ColorResources.color(2131100603, composer)
                    composer.u()
                    color
                } else {
                    composer.H(-350899788)
                    val color = ColorResources.color(2131099965, composer)
                    composer.u()
                    color
                }
                val textModifier = androidx.compose.foundation.a_2.b(modifierCompanion, resolvedColor, ButtonShapeFactory.rounded(5f))
                // Binding to ref1 with ConstrainDimensionLambda.instance gives this box the
                // reference that the row's ConstraintTopLayout was built on.
                val overlayModifier = textModifier.then(ConstraintScope.Binding(ref1, ConstrainDimensionLambda.instance))
                val textAligner = ColumnLayout.measurePolicy(Arrangements.columnArrangement, AlignmentFactory.AlignmentCompanion.columnAlignment, composer, 0)
                val localState = composer.z()
                val localContext = composer.p()
                val overlayFactory = ModifierMaterializer.materialize(composer, overlayModifier)
                if (composer.E() !is Applier) {
                    ComposeSupport.failInvalidApplier()
                } else {
                    composer.x()
                    if (composer.o()) {
                        composer.w(nodeCtor)
                    } else {
                        composer.q()
                    }
                }
                ComposeUpdater.set(composer, NodeFactories.Companion.setMeasurePolicy, textAligner)
                ComposeUpdater.set(composer, NodeFactories.Companion.setLocals, localContext)
                if (composer.o() || composer.h() != localState) {
                    KeyHashUpdater.update(localState, composer, localState, NodeFactories.Companion.setKeyHash)
                }
                ComposeUpdater.set(composer, NodeFactories.Companion.setModifier, overlayFactory)
                val alignedText = HorizontalAlignElement(AlignmentFactory.AlignmentCompanion.descriptionAlignment)
                val baseAlignedText = androidx.compose.foundation.layout.d_2.f(alignedText, 11, 5f)
                val descriptionFontSize = LayoutHelpers.sp(15)
                val descriptionStyle = FontWeights.descriptionWeight
                val descriptionColor = if (this.isSelected) {
                    composer.H(535054822)
                    val color = ColorResources.color(2131100495, composer)
                    composer.u()
                    color
                } else {
                    composer.H(535191966)
                    val color = ColorResources.color(2131099950, composer)
                    composer.u()
                    color
                }
                // Unlike the title and subtitle, the description passes TextAlignment(3), a line
                // height of 0L and 0 instead of 6 as the next-to-last int, taking its bits from
                // flags shifted by 12.
                TextComposable.text(this.description, baseAlignedText, descriptionColor, descriptionFontSize, null, descriptionStyle, fontFamily, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, ((this.flags shr 12) and 14) or 0x1b0c00, 0, 130448)
                composer.D()
            }
            // These two u calls close the H made before the description block and the one made
            // before the references were set up; every other H in this branch is closed right
            // after its own group.
            composer.u()
            composer.u()
            return Unit
        } else {
            // Skip branch: only composer.e() runs, so on this pass there is no trigger write, no
            // scope reset and no node is emitted.
            composer.e()
            return Unit
        }
    }
}
