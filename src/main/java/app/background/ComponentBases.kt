package app.background

import app.login.AppleLoginHandler
import app.login.FacebookLoginHandler
import app.login.GoogleLoginHandler
import app.login.IMSLoginHandler
import app.login.LineLoginHandler
import app.login.MicrosoftLoginHandler
import app.login.SignInNativeHandler
import builders.SubcomponentBuilder
import com.adobe.firefly.FFApplication
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import routing.Router

/** Generated base of the app's component (application scope). */
abstract class CloseClickListener {
    abstract fun createRouter(): Router

    abstract fun injectMembers(instance: FFApplication)
}

/** Generated base of the activities' component: the injectors of the app's activities. */
abstract class BillingManager : IMSLoginHandler, AppleLoginHandler, FacebookLoginHandler, GoogleLoginHandler,
    LineLoginHandler, MicrosoftLoginHandler, SignInNativeHandler {
    abstract fun getSubcomponentBuilder(): SubcomponentBuilder

    abstract fun injectAboutActivity(aboutActivity: FFAboutActivity?)

    abstract fun injectAccountDetailsActivity(accountDetailsActivity: FFAccountDetailsActivity?)

    abstract fun injectAccountHelpActivity(accountHelpActivity: FFAccountHelpActivity?)

    abstract fun injectDataUsageNoticeActivity(activity: FFCustomAdobeDataUsageNoticeActivity?)

    abstract fun injectHomeActivity(homeActivity: FFHomeActivity?)
}

/** Generated base of the component kept for an activity's life (its paywall manager). */
abstract class RestoreFlags {
    abstract fun createStore(): factory.StoreBuilder
}
