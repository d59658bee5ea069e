package paywall

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import util.supplier.Factory
import componentmanager.FragmentComponentManager
import componentmanager.FragmentContextWrapper
import fragment.ActivityHost
import fragmentfix.GetContextFixEntryPoint
import java.util.Objects

/**
 * Wraps the fragment context in a FragmentContextWrapper and injects this fragment once, through
 * the component returned by create().
 */
abstract class HiltFragmentBase :
    ActivityHost(),
    Factory {
    var fragmentContext: FragmentContextWrapper? = null

    var contextFixEnabled: Boolean = false

    @Volatile var componentManager: FragmentComponentManager? = null

    val componentLock = Any()
    var injected = false

    /**
     * When the host context is gone, this returns null if the fix is off, and the existing wrapper
     * if it is on.
     */
    override fun getContext(): Context? =
        if (super.getContext() == null && !contextFixEnabled) {
            null
        } else {
            ensureFragmentContext()
            fragmentContext
        }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextChecker = fragmentContext
        // Unwraps the stored context down to the activity it belongs to
        var attachedContext: Context? = contextChecker
        if (attachedContext != null) {
            while (attachedContext is ContextWrapper && attachedContext !is Activity) {
                attachedContext = attachedContext.baseContext
            }
        }
        // A fragment re-attached to a different activity fails here, because the stored wrapper
        // still unwraps to the old one.
        check(contextChecker == null || attachedContext === activity) {
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        }
        ensureFragmentContext()

        // The injected flag covers both onAttach overloads, so injection runs at most once. The
        // casts require a ResultListener component and a PaywallFragment instance.
        if (!injected) {
            injected = true
            (create() as ResultListener).onResult(this as PaywallFragment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureFragmentContext()
        if (!injected) {
            injected = true
            (create() as ResultListener).onResult(this as PaywallFragment)
        }
    }

    /**
     * Returns an inflater cloned into a context wrapper bound to this fragment.
     */
    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(bundle)
        val context = FragmentContextWrapper(Objects.requireNonNull(layoutInflater.context))
        val observer = FragmentContextWrapper.Observer(context)
        context.inflater = layoutInflater
        lifecycleRegistry.addObserver(observer)
        return layoutInflater.cloneInContext(context)
    }

    /** Ensures a `Context` is created for this fragment.  */
    fun ensureFragmentContext() {
        // Only the first call builds the wrapper and reads the flag; later calls do nothing.
        if (fragmentContext == null) {
            // requireNonNull throws NullPointerException if this runs while there is no host
            // context.
            val context = FragmentContextWrapper(Objects.requireNonNull(super.getContext()))
            val observer = FragmentContextWrapper.Observer(context)
            context.inflater = null
            lifecycleRegistry.addObserver(observer)
            fragmentContext = context
            val flags = (
                kotlin.jvm.internal.l_2.A(
                    super.getContext(),
                    GetContextFixEntryPoint::class.java,
                ) as GetContextFixEntryPoint
                ).disableFragmentGetContextFix()
            // More than one binding fails with IllegalStateException.
            check(flags.size <= 1) {
                "Cannot bind the flag @DisableFragmentGetContextFix more than once."
            }
            // With no binding the fix defaults to enabled.
            contextFixEnabled = if (!flags.isEmpty()) flags.unmodifiableIterator().next() as Boolean else true
        }
    }

    override fun create(): Any? {
        // Creates the component manager once, guarded by double-checked locking
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // Only the manager is cached; its create() runs on every call.
        return componentManager!!.create()
    }
}
