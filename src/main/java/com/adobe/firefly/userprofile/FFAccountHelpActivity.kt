/*
 * Account help screen: after the base class's onCreate, it sets its Compose content to the SSO
 * login handler's view. Six action objects are passed in, each built from a number and this
 * activity.
 */
package com.adobe.firefly.userprofile

import about.LoginLambdaSix
import about.SsoLoginHandler
import app.actions.DialogAction
import app.actions.ScreenAction
import app.actions.SettingsClickAction
import android.os.Bundle
import androidx.activity.compose.setContent
import app.download2.AppUtils
import javax.inject.Inject
import app.login.TaggedAccountAction
import app.login.TaggedDispatchAction
import paywall.ClickActionLambda

class FFAccountHelpActivity : LoginLambdaSix() {

    @Inject
    lateinit var ffUtils: AppUtils


    @Override
    override fun onCreate(bundle: Bundle?) {
        // super.onCreate runs first so the base activity finishes its setup before any content is
        // set.
        super.onCreate(bundle)

        setContent {
            SsoLoginHandler.show(
                TaggedDispatchAction(4, this),
                ClickActionLambda(2, this),
                TaggedAccountAction(3, this),
                SettingsClickAction(5, this),
                ScreenAction(5, this),
                DialogAction(6, this)
            )
        }
    }

}
