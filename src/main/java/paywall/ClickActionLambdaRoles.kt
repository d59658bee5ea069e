package paywall

import com.adobe.firefly.R
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import app.download2.AppUtils

/**
 * The actions of ClickActionLambda whose classes are not in the build yet (see ClickActionLambda);
 * they return to ClickActionLambda with them.
 *
 * action picks the branch and the type target must have: 0 needs a product ID String, 1 an
 * FFAboutActivity, and any other value an FFAccountHelpActivity. A mismatch throws
 * ClassCastException.
 */
class ClickActionLambdaRoles(val action: Int, val target: Any) :Function0<Unit> {
    override fun invoke() {
        when(action){
            1-> {
                var activity = target as FFAboutActivity
                activity.ffUtils
                val userdelete_url: String = activity.getResources().getString(2131951667)
                AppUtils.openUrl(activity, userdelete_url)
            }
            else->{
                var activity = target as FFAccountHelpActivity
                activity.configDataStore
                val deeplinkUrl: String = activity.getResources().getString(R.string.go_to_support_link)
                AppUtils.openUrl(activity, deeplinkUrl)
            }
        }


    }
}
