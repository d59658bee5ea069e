/*
 * Draws the content of an outlined button as a centered row: a 24f icon loaded from the icon
 * resource id, a 12f gap, and the label text at font size 15. invoke is the lambda body that
 * receives WidthIntrinsics, which it never reads, plus the composer and change flags. It either
 * skips the group or emits one layout node and fills it. The node steps run in a fixed order:
 * start the node, create or reuse it, set the measure policy, scope, key hash and modifier, emit
 * the children, then end the node.
 */
package app.login

import androidx.compose.foundation.layout.e_2
import composables.StringResources
import composition.CompositeKeyHashUpdater
import graphics.ColorDefaults
import layout.Arrangements
import layout.ScaffoldContent
import layout.WidthIntrinsics
import material.TextComposable
import material.TextComposeHelper
import app.core.ComposeNodeFactory
import app.core.SharedUtils
import resources.PainterResources
import runtime.ComposeApplier
import runtime.ComposeUpdater
import runtime.Composer
import app.download2.FontFamilyDefaults
import ui.AlignmentFactory
import ui.Modifier2
import ui.ModifierLayoutFactory

class OutlinedButtonContent(
    val text: String,
    val icon: Int
) : (WidthIntrinsics, Composer, Int) -> Unit {
    override fun invoke(widthIntrinsics: WidthIntrinsics, composer: Composer, changed: Int) {
        // The whole body is skipped only when the composer is skipping and changed masked by 0x51
        // equals 16; otherwise the node is emitted or updated.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Row with the icon, a spacer and the label, centered vertically.
            val alignmentCenterVertically = AlignmentFactory.AlignmentCompanion.centerVertically
            val arrangement = Arrangements.center
            val modifierCompanion = Modifier2.ModifierCompanion.instance
            val measurePolicy = ScaffoldContent.measurePolicy(arrangement, alignmentCenterVertically, composer, 54)
            val compoundKeyHash = composer.currentCompoundKeyHash
            val currentScope = composer.currentScope
            val modifier = ModifierLayoutFactory.materialize(composer, modifierCompanion)
            val constructor = ComposeNodeFactory.ComposeNodeSetters.constructor
            // Emitting a node needs a ComposeApplier; otherwise throwApplierError runs, and the
            // NullPointerException ends invoke if that call returns.
            if (composer.applier !is ComposeApplier) {
                StringResources.throwApplierError()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // On first composition a new node is built with the constructor; on recomposition the
            // existing node is reused instead.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            ComposeUpdater.set(composer, ComposeNodeFactory.ComposeNodeSetters.setMeasurePolicy, measurePolicy)
            ComposeUpdater.set(composer, ComposeNodeFactory.ComposeNodeSetters.setScope, currentScope)
            val setIndexBlock = ComposeNodeFactory.ComposeNodeSetters.setIndexBlock
            // The compound key hash is written on insert, or when the remembered value differs
            // from the current hash.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                CompositeKeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setIndexBlock)
            }
            ComposeUpdater.set(composer, ComposeNodeFactory.ComposeNodeSetters.setModifier, modifier)
            // The icon painter comes from the resource id in icon, with a null content description
            // and ColorDefaults.unspecified as the tint.
            TextComposeHelper.icon(
                PainterResources.painterResource(icon, composer, 0),
                null,
                e_2.e(modifierCompanion, 24f),
                ColorDefaults.unspecified,
                composer,
                3512
            )
            SharedUtils.applyModifier(composer, e_2.h(modifierCompanion, 12f))
            val fontSize = SharedUtils.packInt(15)
            val fontFamily = FontFamilyDefaults.defaultFamily
            TextComposable.Text(
                text,
                null,
                0L,
                fontSize,
                null,
                null,
                fontFamily,
                0L,
                null,
                null,
                0L,
                2,
                false,
                0,
                0,
                null,
                null,
                composer,
                1575936,
                48,
                128950
            )
            // Closes the node opened by startReusableNode; the icon, gap and text emitted above
            // become its children.
            composer.endNode()
        }
    }
}
