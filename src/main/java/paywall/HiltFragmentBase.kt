package paywall

import android.content.Context
import app.BaseApplication
import androidx.fragment.app.Fragment

/**
 * Injects this fragment once, when it is first attached, through the component that create()
 * returns.
 */
abstract class HiltFragmentBase : Fragment() {
    var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected flag makes injection run at most once. The casts require a ResultListener
        // component and a PaywallFragment instance.
        if (!injected) {
            injected = true
            (create() as ResultListener).onResult(this as PaywallFragment)
        }
    }

    /** The component that injects this fragment: its activity's fragment component. */
    fun create(): Any? = (requireActivity().application as BaseApplication).activityComponent(requireActivity()).getSubcomponentBuilder()
}
