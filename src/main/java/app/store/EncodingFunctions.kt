/*
 * Groups small conversions chosen by type. apply turns a D7.F_2 into UTF-8 bytes when type is 2
 * and otherwise reads a long from a cursor, c turns insets into view padding, and g maps a number
 * through a piecewise curve. The companion adds StringBuilder helpers.
 */
package app.store

import C1.d0_2
import android.database.Cursor
import android.view.View
import java.nio.charset.Charset
import org.json.JSONException

class EncodingFunctions(val type : Int) : C1.m_2.a_2, y5.e_2, I5.r.a_2, l0.i_2, C1.y_2 {

    companion object {
        /**
         * Returns 1 to 4 unchanged and throws NullPointerException for anything else, including 0.
         */
        fun fromOrdinal(e: Int) = when (e) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }

        fun appendFloatAndChar(
            builder: StringBuilder?,
            value: Float,
            char: Char
        ): String {
            builder!!.append(value)
            builder.append(char)
            return builder.toString()
        }

        fun appendAll(
            stringBuilder: StringBuilder,
            first: String,
            second: String,
            third: String,
            fourth: String
        ){
            stringBuilder.append(first)
            stringBuilder.append(second)
            stringBuilder.append(third)
            stringBuilder.append(fourth)
        }

        fun appendErrorMessage(
            e: JSONException,
            stringBuilder: StringBuilder) {
            stringBuilder.append(e.message)
            C.g_2.Z(stringBuilder.toString())
        }


    }

    override fun apply(p1: Any?): Any? {
        when(type){
            2 -> {
                val response = p1 as D7.F_2
                return E7.b_2.a.f(response).toByteArray(Charset.forName("UTF-8"))
            }
            else->{
                val honoraryColumnsResultSet = p1 as Cursor
                // Reads just the next row: the result is null when no row remains, otherwise
                // column 0 of that row as a long.
                return if (!honoraryColumnsResultSet.moveToNext()) {
                    null
                } else honoraryColumnsResultSet.getLong(0)
            }
        }
    }

    override fun c(p1: View, p2: d0_2?): d0_2? {
        val insets = p2!!;
        // The four values returned for mask 7 become left, top, right and bottom padding, and the
        // insets object is returned as given.
        val bars = insets.a.f(7)
        p1.setPadding(bars.a, bars.b, bars.c, bars.d);
        return insets;
    }

    override fun g(value: Double): Double {
        // The curve works on the magnitude and restores the sign with copySign. For example, -0.5
        // gives 0.5^0.41667 = 0.74915, minus 0.05213 is 0.69702, and divided by 0.94787 that is
        // 0.7354, so the result is -0.7354. Below the 0.0031308 threshold the value is only
        // divided by 0.07740, so 0.001 gives 0.01292.
        var absValue = if (value < 0.0) -value else value
        var multiplier: Double
        if (absValue >= 0.0031308049535603718) {
            absValue = Math.pow(absValue, 0.4166666666666667) - 0.05213270142180095
            multiplier=0.9478672985781991
        } else {
            multiplier=0.07739938080495357
        }
        return Math.copySign(absValue / multiplier, value)
    }


}
