/*
 * Activity base that builds a registry object from itself, returns it from the a() override, and
 * routes key events to the platform Activity handling through the KeyEventDispatcher method
 * superDispatchKeyEvent.
 */
package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.D_2
import androidx.lifecycle.k
import androidx.lifecycle.r
import androidx.lifecycle.s_2
import view.KeyEventDispatcher
import view.ViewTagRegistry

open class LifecycleActivity : Activity(), r, KeyEventDispatcher {
    @JvmField
    val lifecycleRegistry = s_2(this)

    override fun a(): k {
        return lifecycleRegistry
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView = window.decorView
        val tagInfo = ViewTagRegistry.viewInfos
        // Regular key events go through superDispatchKeyEvent, which calls
        // Activity.dispatchKeyEvent directly, so the platform dispatch stays reachable through
        // that final method.
        return superDispatchKeyEvent(event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decorView = window.decorView
        val tagInfo = ViewTagRegistry.viewInfos
        return super.dispatchKeyShortcutEvent(event)
    }

    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val m = D_2.q
        D_2.b_2.b(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // The registry's h() runs before the platform writes the instance state.
        lifecycleRegistry.h()
        super.onSaveInstanceState(outState)
    }
}
