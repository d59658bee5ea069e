/*
 * Supplies two composable lambdas for the paywall screen. The first is a row-scoped button label
 * drawn as 17 sp text in the primary font family. The second is a lazy-list item body that stacks
 * five PaywallComponents.FeatureRow entries.
 */
package paywall

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.download2.FontFamilyDefaults

object PaywallComposables {

    val buttonComposable: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131951701),
            fontSize = 17.sp,
            fontWeight = FontWeight.x,
            fontFamily = FontFamilyDefaults.primary
        )
    }

    /**
     * Each FeatureRow takes four resource ids, and a 20 dp Spacer follows every row, the last one
     * included. The item therefore ends with 20 dp of trailing space below the final row. To add
     * or remove a row, copy or delete a row together with its spacer so the spacing stays even.
     */
    val itemsComposable: @Composable LazyItemScope.() -> Unit = {
        PaywallComponents.FeatureRow(
            2131231318,
            2131231182,
            2131951654,
            2131951653
        )

        // Space between feature bullets
        Spacer(
            e_2.h(Modifier, 20.dp)
        )

        PaywallComponents.FeatureRow(
            2131231319,
            2131231323,
            2131951656,
            2131951655
        )

        // Space between feature bullets
        Spacer(
            e_2.h(Modifier, 20.dp)
        )

        PaywallComponents.FeatureRow(
            2131231322,
            2131231326,
            2131951662,
            2131951661
        )

        // Space between feature bullets
        Spacer(
            e_2.h(Modifier, 20.dp)
        )

        PaywallComponents.FeatureRow(
            2131231320,
            2131231324,
            2131951658,
            2131951657
        )

        // Space between feature bullets
        Spacer(
            e_2.h(Modifier, 20.dp)
        )

        PaywallComponents.FeatureRow(
            2131231321,
            2131231325,
            2131951660,
            2131951659
        )

        // Space between feature bullets
        Spacer(
            e_2.h(Modifier, 20.dp)
        )
    }
}
