/*
 * Groups TextView helpers: a line-spacing adjustment toward a target height, an ActionMode
 * callback that refuses every mode, and a direct setLineHeight call with an explicit unit.
 */
package ui.text

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import kotlin.jvm.internal.D_2

object TextLayoutHelper {

    @JvmStatic
    fun applyLineSpacing(view: TextView, lineHeight: Int) {
        D_2.b(lineHeight)
        val fm = view.paint.getFontMetricsInt(null)
        // getFontMetricsInt(null) returns the font's natural line spacing in pixels; example: a
        // target of 24 with 19 adds 5 of extra spacing, an equal value changes nothing, and a
        // smaller target adds a negative amount.
        if (lineHeight != fm) {
            view.setLineSpacing((lineHeight - fm).toFloat(), 1.0f)
        }
    }

    class NoOpActionModeCallback : ActionMode.Callback {
        /**
         * Returning false from onCreateActionMode stops the mode from starting.
         */
        override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem?): Boolean = false
        override fun onDestroyActionMode(actionMode: ActionMode?) {}
    }

    object LineHeightApi {
        @JvmStatic
        fun applyLineHeight(view: TextView, units: Int, value: Float) {
            view.setLineHeight(units, value)
        }
    }
}
