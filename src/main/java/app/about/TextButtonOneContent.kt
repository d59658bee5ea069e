/*
 * Content lambda that shows one fixed string resource as text. It either calls only e() on the
 * composer or reads the string and passes it to I1_2.b.
 */
package app.about

import D.W_2
import O.I1_2
import R.j_2

internal object TextButtonOneContent : Function3<W_2, j_2?, Int, Unit> {
    override fun invoke(
        scope: W_2,
        composer: j_2?,
        n: Int
    ) {
        // For n = 16 the mask gives 16, so when y() is true only e() runs. For n = 17 the mask
        // gives 17 and the text is built. A null composer throws in either branch.
        if ((n and 0x51) == 16 && composer!!.y()) {
            composer.e()
        } else {
            val s = D8.a_2.b0(2131951736, composer!!)
            I1_2.b(s, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070)
        }
    }
}
