/*
 * Account details screen. onCreate picks a language display name, then asks the ABP profile
 * handler to fetch the profile, passing a callback that shows a message carrying that name.
 * AccountDetailsContent renders the section from the activity's injected session and profile
 * store, so it relies on those lateinit fields being set before composition. The top-level
 * composable only wraps it.
 */
package com.adobe.firefly.userprofile

import about.AccountBaseActivity
import about.AccountDetailsSection
import app.about.ShowMessageOnResultListener
import app.actions.DialogAction
import app.actions.ScreenAction
import app.actions.SettingsClickAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthUserProfile
import com.adobe.firefly.R
import java.util.Locale
import javax.inject.Inject
import app.login.AccountSession
import app.login.TaggedAccountAction
import app.network2.ConnectivityMonitor
import paywall.AbpRestoreHandler
import paywall.PaywallManager
import paywall.PremiumCreditsCallback
import firefly.pps.PPSDataStore

class FFAccountDetailsActivity : AccountBaseActivity() {

    @Inject
    lateinit var servicesAccount: AccountSession

    @Inject
    lateinit var secondaryServicesAccount: AccountSession

    @Inject
    lateinit var ppsDataStore: PPSDataStore

    @Inject
    lateinit var userDataStore: PaywallManager

    @Inject
    lateinit var userSubscriptionHandler: AbpRestoreHandler

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lang = Locale.getDefault()
        var langDisplayName: String;
        val supportedLocales: Set<String> =
            setOf("fr", "de", "en", "ja")
        // Only the language code is checked, so any French, German, English or Japanese locale,
        // fr_CA included, shows its own name. Every other locale falls back to US English. For
        // example, de_DE gives "Deutsch (Deutschland)", while es_ES gives "English (United
        // States)".
        langDisplayName = if (supportedLocales.contains(lang.language)) {
            lang.getDisplayName(lang)
        } else {
            Locale("en", "US").getDisplayName(Locale("en", "US"))
        }

        userSubscriptionHandler.abpProfileHandler.fetchProfile(
            PremiumCreditsCallback(ShowMessageOnResultListener(this, langDisplayName))
        )

    }

    /**
     * Keeps the label and detail passed in and reads the account data from the activity each time
     * it composes.
     */
    class AccountDetailsContent(
        val label: String?,
        val activity: FFAccountDetailsActivity,
        val detail: String
    ) {

        @Composable
        fun Content() {
            val servicesAccount = activity.servicesAccount
            // A signed-out session yields no profile, so displayName falls back to the unknown
            // string.
            val details: AdobeAuthUserProfile? =
                if (servicesAccount.isSignedIn) servicesAccount.sharedAuthManager.authSession.userProfile else null
            val displayName = details?.displayName?: stringResource(R.string.unknown)
            // First name and image come from the separate profile store rather than the session; a
            // missing image becomes an empty string, not null.
            val firstName: String =
                activity.ppsDataStore.profile?.getFirstName() ?: stringResource(R.string.unknown)
            val userImage: String =
                activity.ppsDataStore.profile?.getImages()?.getImgSize100() ?: ""

            // label must be non-null by the time this runs, because the !! throws otherwise.
            AccountDetailsSection.show(
                TaggedAccountAction(2, activity),
                userImage,
                displayName,
                detail,
                firstName,
                label!!,
                SettingsClickAction(4, activity),
                ScreenAction(4, activity),
                DialogAction(5, activity),
            )
        }
    }
}

/** The screen's content, which DialogTask (kind 1) sets once the ABP profile is read. */
@Composable
fun AccountDetailsContent(label: String?, activity: FFAccountDetailsActivity, detail: String) =
    FFAccountDetailsActivity.AccountDetailsContent(label, activity, detail).Content()
