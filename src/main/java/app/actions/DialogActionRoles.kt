package app.actions

import android.content.Intent
import android.net.Uri
import com.adobe.firefly.home.FFHomeActivity
import paywall.PaywallContext

/**
 * The selectors of DialogAction whose classes are not in the build yet (see DialogAction); they
 * return to DialogAction with them.
 */
class DialogActionRoles(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Only branch 3 returns a value of its own; every other branch falls through to Unit.
     */
    override fun invoke(): Any {
        when (selector) {
            0 -> {
                val activity = target as FFHomeActivity
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.firefly")
                // The intent is pinned to the Play Store app, so if that app is absent
                // startActivity throws instead of opening a browser.
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            3 -> {
                val activity = target as PaywallContext
                val builder = G4.a_2.a_3(activity.context)
                builder.c = C2.i_2()
                builder.a = D8.a_2(3)
                return builder.a()
            }
        }
        return Unit
    }
}
