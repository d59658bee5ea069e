/*
 * Runs one of three click actions, chosen by action: 0 builds a click event with subtype
 * subscribe, the product ID in target as its value, and platform data added; 1 opens a URL read
 * from the about screen's resources; any other value opens the support link from the account help
 * screen's resources.
 */
package paywall

import app.analytics2.PaywallEvent
import com.adobe.firefly.R
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import app.download2.AppUtils

class ClickActionLambda(val action: Int, val target: Any) :Function0<Unit> {
    override fun invoke() {
        // A target whose type does not match the chosen branch throws ClassCastException at the as
        // cast.
        when(action){
            0-> {
                var productId = target as String
                PaywallEvent("click").apply {
                    setSubtype("subscribe")
                    setValue(productId)
                    addPlatformData()
                }
            }
            1-> {
                var activity = target as FFAboutActivity
                activity.ffUtils
                val userdelete_url: String = activity.getResources().getString(2131951667)
                AppUtils.openUrl(activity, userdelete_url)
            }
            else->{
                var activity = target as FFAccountHelpActivity
                activity.ffUtils
                val deeplinkUrl: String = activity.getResources().getString(R.string.go_to_support_link)
                AppUtils.openUrl(activity, deeplinkUrl)
            }
        }


    }
}
