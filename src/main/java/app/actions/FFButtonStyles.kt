/*
 * Holds five fixed lambdas, each wrapped in Z.a_2 with its own key number and false. Each lambda
 * first tests its changed bits; when they match and composer.y() is true, it calls composer.e()
 * and emits nothing. The first lambda calls FFCircularProgress with only null and zero arguments.
 * The other four take an extra D.W_2 argument that they ignore, and pass a string resource
 * (continue_free, join_creative_cloud, done or primary_button_text) with
 * FontFamilyDefaults.fontFamily to I1_2.b.
 */
package app.actions

import O.I1_2
import R.j_2
import app.download2.FontFamilyDefaults
import com.adobe.firefly.R
import com.adobe.firefly.home.FFCircularProgress

internal object FFButtonStyles {
    @Suppress("MagicNumber")
    @JvmField
    val primaryButtonStyle: Z.a_2 = Z.a_2(1935806183, false, { composer: j_2, changed: Int ->
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) == 2 && composer.y()) {
            composer.e()
        } else {
            // The progress call gets null and zero for every argument but the composer, so nothing
            // from this lambda's parameters reaches it.
            FFCircularProgress(null, 0.0f, 0.0f, null, 0L, composer, 0)
        }
    })

    @Suppress("MagicNumber")
    @JvmField
    val secondaryButtonStyle: Z.a_2 = Z.a_2(282498268, false, { _: D.W_2, composer: j_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.y()) {
            composer.e()
        } else {
            I1_2.b(D8.a_2.b0(R.string.continue_free, composer), null, 0L, B0.r.l(17), null, P0.v_2.x,
                FontFamilyDefaults.fontFamily, 0L, null, V0.h_2(3), 0L, 0, false, 0, 0, null, null, composer,
                1772544, 0, 130454)
        }
    })

    @Suppress("MagicNumber")
    @JvmField
    val tertiaryButtonStyle: Z.a_2 = Z.a_2(-1849680035, false, { _: D.W_2, composer: j_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.y()) {
            composer.e()
        } else {
            I1_2.b(D8.a_2.b0(R.string.join_creative_cloud, composer), null, 0L, B0.r.l(17), null, P0.v_2.x,
                FontFamilyDefaults.fontFamily, 0L, null, V0.h_2(3), 0L, 0, false, 0, 0, null, null, composer,
                1772544, 0, 130454)
        }
    })

    @Suppress("MagicNumber")
    @JvmField
    val outlinedButtonStyle: Z.a_2 = Z.a_2(21227771, false, { _: D.W_2, composer: j_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.y()) {
            composer.e()
        } else {
            I1_2.b(D8.a_2.b0(R.string.done, composer), null, 0L, B0.r.l(17), null, P0.v_2.x,
                FontFamilyDefaults.fontFamily, 0L, null, V0.h_2(3), 0L, 0, false, 0, 0, null, null, composer,
                1772544, 0, 130454)
        }
    })

    @Suppress("MagicNumber")
    @JvmField
    val textButtonStyle: Z.a_2 = Z.a_2(-2000787029, false, { _: D.W_2, composer: j_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.y()) {
            composer.e()
        } else {
            // Unlike the three lambdas above, this one passes null where they pass V0.h_2(3), and
            // its last int is 130966 instead of 130454.
            I1_2.b(D8.a_2.b0(R.string.primary_button_text, composer), null, 0L, B0.r.l(17), null, P0.v_2.x,
                FontFamilyDefaults.fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                1772544, 0, 130966)
        }
    })
}
