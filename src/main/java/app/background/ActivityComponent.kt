package app.background

import compose.ComposeSkipper
import android.app.Activity
import builders.SubcomponentBuilder
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.login.FFAppleLoginActivity
import com.adobe.firefly.login.FFFacebookLoginActivity
import com.adobe.firefly.login.FFGoogleLoginActivity
import com.adobe.firefly.login.FFIMSLoginActivity
import com.adobe.firefly.login.FFLineLoginActivity
import com.adobe.firefly.login.FFMicrosoftLoginActivity
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
import display.WindowController
import factory.ModelBuilder
import links.BranchLinkHandler
import java.util.Objects

/**
 * Fills each activity's fields from app-wide providers. Every inject method applies !! to its
 * argument, so a null activity throws NullPointerException before any field is set.
 */
class ActivityComponent(
    val appComponent: AppComponent,
    val dataComponent: DataComponent,
    val activity: Activity
) : BillingManager() {

    /**
     * Alias of this, handed to SubcomponentBuilder so the subcomponent is tied to this activity's
     * component.
     */
    val self: ActivityComponent = this
    val windowProvider: WindowProvider<WindowController>

    init {
        // The provider keeps only a reference to this component and reads the activity's window
        // inside get(), so the window is looked up when a controller is requested, not when the
        // component is built.
        this.windowProvider = WindowProvider(this)
    }

    override fun createBuilder(): F8.a_2.b_2 {
        val map = g7.h_2.d(1, arrayOf<Any>("com.adobe.firefly.home.b", true), null)
        val activityRetainedComponentBuilderEntryPointProvider = K8.c_2(map)
        val dataComponent = dataComponent
        val appComponent = appComponent
        // ModelBuilder receives both the app and data components, so it can reach bindings from
        // either.
        return F8.a_2.b_2(activityRetainedComponentBuilderEntryPointProvider, ModelBuilder(appComponent, dataComponent))
    }

    override fun getSubcomponentBuilder(): SubcomponentBuilder {
        return SubcomponentBuilder(appComponent, dataComponent, self)
    }

    override fun injectAboutActivity(aboutActivity: FFAboutActivity?) {
        val appComponent = appComponent
        aboutActivity!!.featureFlags = appComponent.featureFlags.get()
        aboutActivity.session = appComponent.session.get()
    }

    override fun injectAccountDetailsActivity(accountDetailsActivity: FFAccountDetailsActivity?) {
        val appComponent = appComponent
        accountDetailsActivity!!.dataSource = appComponent.dataSource.get()
        // Built through the static factory on every injection rather than taken from a provider.
        accountDetailsActivity.purchaseManager = AppComponent.createPurchaseManager(appComponent)
        val localStore = appComponent.featureFlags.get()
        accountDetailsActivity.servicesAccount = appComponent.servicesAccount.get()
        accountDetailsActivity.accountService = appComponent.servicesAccount.get()
        val usageTracker = appComponent.usageTracker.get()
        accountDetailsActivity.userSubscriptionHandler = appComponent.userSubscriptionHandler.get()
    }

    override fun injectAccountHelpActivity(accountHelpActivity: FFAccountHelpActivity?) {
        accountHelpActivity!!.featureFlags = appComponent.featureFlags.get()
    }

    override fun injectAppleLoginActivity(appleLoginActivity: FFAppleLoginActivity?) {
        val appComponent = appComponent
        appleLoginActivity!!.servicesConfig = appComponent.servicesConfig.get()
        appleLoginActivity.servicesAccount = appComponent.servicesAccount.get()
        appleLoginActivity.trialStore = appComponent.trialStore.get()
        // Both fields are filled from the same trialStore provider, so changing that binding
        // changes both.
        appleLoginActivity.trialTracker = appComponent.trialStore.get()
        appleLoginActivity.profileService = appComponent.profileService.get()
        appleLoginActivity.session = appComponent.session.get()
        // Analytics comes from a static factory on AppComponent with no component argument, not
        // from a provider.
        appleLoginActivity.analytics = AppComponent.createAnalytics()
    }

    override fun injectDataUsageNoticeActivity(activity: FFCustomAdobeDataUsageNoticeActivity?) {
        val appComponent = appComponent
        activity!!.dataUsageConsentNotice = appComponent.eventBus.get()
        activity.ffUtils = appComponent.featureFlags.get()
    }

    override fun injectFacebookLoginActivity(activity: FFFacebookLoginActivity?) {
        // captionBarVisibility holds the app component here. This variant also sets
        // accountService.
        val captionBarVisibility = appComponent
        activity!!.servicesConfig = captionBarVisibility.servicesConfig.get()
        activity.servicesAccount = captionBarVisibility.servicesAccount.get()
        activity.trialStore = captionBarVisibility.trialStore.get()
        activity.trialTracker = captionBarVisibility.trialStore.get()
        activity.profileService = captionBarVisibility.profileService.get()
        activity.session = captionBarVisibility.session.get()
        activity.analytics = AppComponent.createAnalytics()
        activity.accountService = captionBarVisibility.servicesAccount.get()
    }

    override fun injectGoogleLoginActivity(activity: FFGoogleLoginActivity?) {
        val appComponent = appComponent
        activity!!.servicesConfig = appComponent.servicesConfig.get()
        activity.servicesAccount = appComponent.servicesAccount.get()
        activity.trialStore = appComponent.trialStore.get()
        activity.trialTracker = appComponent.trialStore.get()
        activity.profileService = appComponent.profileService.get()
        activity.session = appComponent.session.get()
        activity.analytics = AppComponent.createAnalytics()
        // Only the Google variant among the login activities receives a loginManager.
        activity.loginManager = appComponent.loginManager.get()
    }

    override fun injectHomeActivity(homeActivity: FFHomeActivity?) {
        val appComponent = appComponent
        // HomeActivity takes the largest set of fields. Its windowController is a wrapper over
        // windowProvider rather than a built controller.
        homeActivity!!.servicesAccount = appComponent.servicesAccount.get()
        // reuse the provider if it is already lazy, otherwise wrap it
        homeActivity.windowController = (if ((windowProvider as Any) is y8.a_2<*>) windowProvider as Any else K8.b_2(Objects.requireNonNull(windowProvider))) as y8.a_2<WindowController>
        homeActivity.eventBus = appComponent.eventBus.get()
        // The cast runs at injection time. If the provider yields anything other than a
        // BranchLinkHandler, injection fails with ClassCastException.
        homeActivity.branchLinks = appComponent.branchLinks.get() as BranchLinkHandler
        val servicesConfig = appComponent.servicesConfig.get()
        homeActivity.featureFlags = appComponent.featureFlags.get()
        homeActivity.deviceInfo = appComponent.deviceInfo.get()
        homeActivity.trialStore = appComponent.trialStore.get()
        homeActivity.analytics = AppComponent.createAnalytics()
        homeActivity.session = appComponent.session.get()
        homeActivity.subscriptionPresenter = appComponent.subscriptionPresenter.get()
        homeActivity.purchaseManager = AppComponent.createPurchaseManager(appComponent)
        homeActivity.assetService = appComponent.assetService.get()
        homeActivity.uiState = appComponent.uiState.get()
        homeActivity.dataSource = appComponent.dataSource.get()
        homeActivity.eventPublisher = appComponent.eventPublisher.get()
        homeActivity.layoutState = appComponent.layoutState.get()
        homeActivity.diagnostics = appComponent.diagnostics.get()
    }

    override fun injectIMSLoginActivity(activity: FFIMSLoginActivity?) {
        val appComponent = appComponent
        activity!!.servicesConfig = appComponent.servicesConfig.get()
        activity.servicesAccount = appComponent.servicesAccount.get()
        activity.trialStore = appComponent.trialStore.get()
        activity.trialTracker = appComponent.trialStore.get()
        activity.profileService = appComponent.profileService.get()
        activity.session = appComponent.session.get()
        activity.analytics = AppComponent.createAnalytics()
    }

    override fun injectLineLoginActivity(activity: FFLineLoginActivity?) {
        val appComponent = appComponent
        activity!!.servicesConfig = appComponent.servicesConfig.get()
        activity.servicesAccount = appComponent.servicesAccount.get()
        activity.trialStore = appComponent.trialStore.get()
        activity.trialTracker = appComponent.trialStore.get()
        activity.profileService = appComponent.profileService.get()
        activity.session = appComponent.session.get()
        activity.analytics = AppComponent.createAnalytics()
    }

    override fun injectMicrosoftLoginActivity(activity: FFMicrosoftLoginActivity?) {
        val appComponent = appComponent
        activity!!.servicesConfig = appComponent.servicesConfig.get()
        activity.servicesAccount = appComponent.servicesAccount.get()
        activity.trialStore = appComponent.trialStore.get()
        activity.trialTracker = appComponent.trialStore.get()
        activity.profileService = appComponent.profileService.get()
        activity.session = appComponent.session.get()
        activity.analytics = AppComponent.createAnalytics()
    }

    override fun injectSignInNativeActivity(activity: FFSignInNativeActivity?) {
        val appComponent = appComponent
        activity!!.featureFlags = appComponent.featureFlags.get()
        activity.consentManager = appComponent.consentManager.get()
        activity.loginManager = appComponent.loginManager.get()
        activity.dataSource = appComponent.dataSource.get()
        activity.profileService = appComponent.profileService.get()
    }

    /**
     * Every get() builds a new WindowController from the activity's current window. The cast to T
     * is unchecked and only holds when T is WindowController.
     */
    class WindowProvider<T>(val component: ActivityComponent) : K8.d_2<T> {
        override fun get(): T {
            val activity = component.activity
            return WindowController(activity.window, ComposeSkipper()) as T
        }
    }
}
