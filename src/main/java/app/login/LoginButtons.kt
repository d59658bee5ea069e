/*
 * Defines two button-content objects and the values built from them: firstStyle gives
 * FirstButtonContent to Z.a_2, and secondStyle gives SecondButtonContent, each with its own fixed
 * integer and false. The two content objects share one body and differ only in their string
 * resource, signup for the first and continue_ for the second. Each casts its second argument to
 * j_2 and its third to an Int of change bits. It then either skips or passes the resolved text,
 * FontFamilyDefaults.fontFamily, the composer and fixed arguments to I1_2.b.
 */
package app.login

import O.I1_2
import R.j_2
import app.download2.FontFamilyDefaults
import com.adobe.firefly.R

object LoginButtons {
    val firstStyle =
        Z.a_2(
            -1942076358,
            false,
            FirstButtonContent,
        )

    val secondStyle =
        Z.a_2(
            1298785973,
            false,
            SecondButtonContent,
        )

    object SecondButtonContent : g9.q_2 {
        override fun d(
            p1: Any?,
            p2: Any?,
            p3: Any?,
        ): Any {
            // p1 is never read; p2 and p3 must be a j_2 and a Number, or the casts throw
            // ClassCastException.
            val composer = p2 as j_2
            val changed = (p3 as Number).toInt()
            // Skips the content when nothing changed since the last composition
            if ((changed and 0x51) == 16 && composer.y()) {
                composer.e()
            } else {
                I1_2.b(
                    D8.a_2.b0(R.string.continue_, composer),
                    androidx.compose.foundation.layout.e_2.a,
                    0L,
                    B0.r.l(15),
                    null,
                    P0.v_2.v,
                    FontFamilyDefaults.fontFamily,
                    0L,
                    null,
                    V0.h_2(3),
                    0L,
                    0,
                    false,
                    2,
                    0,
                    null,
                    null,
                    composer,
                    1772592,
                    3072,
                    122260,
                )
            }
            // Unit is returned from both branches because the interface method returns Any.
            return Unit
        }
    }

    object FirstButtonContent : g9.q_2 {
        override fun d(
            p1: Any?,
            p2: Any?,
            p3: Any?,
        ): Any {
            val composer = p2 as j_2
            val changed = (p3 as Number).toInt()
            // Skips the content when nothing changed since the last composition
            if ((changed and 0x51) == 16 && composer.y()) {
                composer.e()
            } else {
                // This call matches the one in SecondButtonContent except for the string resource,
                // so a styling change made in one is not picked up by the other.
                I1_2.b(
                    D8.a_2.b0(R.string.signup, composer),
                    androidx.compose.foundation.layout.e_2.a,
                    0L,
                    B0.r.l(15),
                    null,
                    P0.v_2.v,
                    FontFamilyDefaults.fontFamily,
                    0L,
                    null,
                    V0.h_2(3),
                    0L,
                    0,
                    false,
                    2,
                    0,
                    null,
                    null,
                    composer,
                    1772592,
                    3072,
                    122260,
                )
            }
            return Unit
        }
    }
}
