/*
 * Wraps an Android Drawable so it can be painted. It tracks an invalidation counter and an
 * intrinsic size, which DrawableCallback updates when the drawable invalidates itself. Alpha,
 * color filter and layout direction are forwarded straight to the drawable. b attaches the
 * callback and starts any animation, and d undoes this, so frames only flow between those calls.
 */
package app.drawable

import B0.r

import R.H0_2
import R.g1_2

import T8.j_2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View

import j0.f_2

import k0.u_2

import kotlin.jvm.internal.l_2

import m0.e_2

import m9.i_2

import o0.b_2

import t0.c_2

import W0.k

import i9.a_2

class DrawablePainter(val drawable: Drawable) : b_2(), H0_2 {
    // Bumped on every invalidation; read while drawing so that a redraw follows
    val alpha = c_2.C(0, g1_2.a)
    // Falls back to the packed unspecified size when the drawable has no intrinsic size
    val intrinsicSize = c_2.C(
        f_2(
            if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0)
                l_2.b(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            else 9205357640488583168L
        ),
        g1_2.a
    )
    
    private val callback = r.p { DrawableCallback(this) }
    
    init {
        // When either intrinsic dimension is negative, the bounds are left alone until the draw
        // step sets them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }
    
    override fun a(value: Float): Boolean {
        // The 0..1 alpha is scaled to the integer range Drawable uses. For example, 0.5 gives
        // 127.5 before conversion, and out-of-range input is clamped to 0..255.
        drawable.alpha = i_2.D(a_2.b(value * 255), 0, 255)
        return true
    }
    
    override fun e(colorFilter: u_2?): Boolean {
        drawable.colorFilter = colorFilter?.a
        return true
    }
    
    override fun f(layoutDirection: k) {
        // Only ordinals 0 and 1 are mapped; any other direction throws.
        drawable.layoutDirection = when (layoutDirection.ordinal) {
            0 -> View.LAYOUT_DIRECTION_LTR
            1 -> View.LAYOUT_DIRECTION_RTL
            else -> throw j_2()
        }
    }
    
    override fun h(): Long = intrinsicSize.value.a
    
    override fun e_2.i() {
        l0().a().run {
            alpha.value
            val width = a_2.b(f_2.d(this@i.b()))
            val height = a_2.b(f_2.b(this@i.b()))
            // Bounds are reset on every draw, replacing the intrinsic bounds from init, so the
            // drawable fills the current width and height.
            drawable.setBounds(0, 0, width, height)
            try {
                l()
                drawable.draw(k0.c_2.a(this))
            } finally {
                k()
            }
        }
    }
    
    override fun b() {
        // The callback is attached before the animation starts so an Animatable's first
        // invalidations already reach this painter.
        drawable.callback = callback.value
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }
    
    override fun d() {
        // Steps run in reverse order of b: stop, hide, then detach, so no later invalidation
        // reaches this painter.
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }
    
    override fun c() {
        // Delegates to d so both release paths tear the drawable down identically.
        d()
    }
}
