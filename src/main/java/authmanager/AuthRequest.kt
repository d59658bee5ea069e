package authmanager

import android.app.Activity
import android.content.Context

/**
 * A sign-in request: the activity that gets the result under requestCode. The request code also
 * picks the sign-in page flow (BaseSignInFragment.flowType): Apple (2003), Microsoft (2004), Line
 * (2006) and Kakao (2007) open their provider's page, any other code the IMS sign-in page.
 */
open class AuthRequest @JvmOverloads constructor(
    var activity: Activity? = null,
    var requestCode: Int = 0,
    val loginOptions: AuthOptionals? = null
) {
    val flowType: Int
        get() = when (requestCode) {
            2003 -> 4
            2004 -> 5
            2006 -> 7
            2007 -> 8
            else -> 1
        }
    val appContext: Context? get() = activity?.applicationContext
}
