/*
 * Pulls ready-made objects from the app component's providers and static factories, and assigns
 * them to the fields of each activity type it is asked to fill. Each handler only reads from the
 * app component and writes to the activity it is given. The one object built here is a window
 * insets controller, made by the nested provider from the activity this component was built with.
 * The home screen gets that controller lazily, so the window is touched only when the controller
 * is first used.
 */
package app.background

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat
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
import dagger.internal.Provider
import java.util.Objects

/**
 * Fills each activity's fields from app-wide providers. Every inject method with a nullable
 * argument applies !! to it, so a null activity throws NullPointerException before any field is set.
 */
class ActivityComponent(
    val appComponent: AppComponent,
    val dataComponent: DataComponent,
    val activity: Activity
) : BillingManager() {

    /**
     * Gives later calls such as getSubcomponentBuilder a fixed reference to this instance.
     */
    val self: ActivityComponent = this
    val windowProvider: WindowProvider<WindowInsetsControllerCompat>

    init {
        // The provider keeps only a reference to this component and reads the activity's window
        // later, inside get, so creating it here does not need the window to exist yet.
        this.windowProvider = WindowProvider(this)
    }

    override fun getSubcomponentBuilder(): SubcomponentBuilder {
        // Each call returns a new builder that holds the same app component, data component and
        // this instance.
        return SubcomponentBuilder(appComponent, dataComponent, self)
    }

    override fun injectAboutActivity(aboutActivity: FFAboutActivity?) {
        val appComponent = appComponent
        // Each field takes whatever the named provider's get returns at the moment of injection.
        aboutActivity!!.ffUtils = appComponent.featureFlags.get()
        aboutActivity.configDataStore = appComponent.session.get()
    }

    override fun injectAccountDetailsActivity(accountDetailsActivity: FFAccountDetailsActivity?) {
        val appComponent = appComponent
        accountDetailsActivity!!.ppsDataStore = appComponent.documentIndex.get()
        // createPurchaseManager is a static factory that takes the app component, so it runs once
        // per injection instead of going through a provider.
        accountDetailsActivity.userDataStore = AppComponent.createPurchaseManager(appComponent)
        val localStore = appComponent.featureFlags.get()
        // Both account fields read the same provider. Whether they end up with one shared instance
        // depends on how that provider is scoped.
        accountDetailsActivity.servicesAccount = appComponent.servicesAccount.get()
        accountDetailsActivity.secondaryServicesAccount = appComponent.servicesAccount.get()
        val usageTracker = appComponent.usageTracker.get()
        accountDetailsActivity.userSubscriptionHandler = appComponent.userSubscriptionHandler.get()
    }

    override fun injectAccountHelpActivity(accountHelpActivity: FFAccountHelpActivity?) {
        accountHelpActivity!!.ffUtils = appComponent.featureFlags.get()
    }

    /**
     * Login handlers take a non-null activity, so unlike the inject methods they apply no !!. The
     * seven assignments below also open the Facebook, Google, IMS, Line and Microsoft handlers.
     */
    override fun handleAppleLogin(appleLoginActivity: FFAppleLoginActivity) {
        val appComponent = appComponent
        appleLoginActivity.loginHelper = appComponent.servicesConfig.get()
        appleLoginActivity.serviceAccount = appComponent.servicesAccount.get()
        // paywallHelper and paywallSessionHelper both come from the trialStore provider.
        appleLoginActivity.paywallHelper = appComponent.trialStore.get()
        appleLoginActivity.paywallSessionHelper = appComponent.trialStore.get()
        appleLoginActivity.loginAnalyticsHelper = appComponent.profileService.get()
        appleLoginActivity.servicesConfig = appComponent.session.get()
        // createAnalytics is called without the component, so the dispatcher field is built from a
        // static factory, not from a provider.
        appleLoginActivity.dispatcherProvider = AppComponent.createAnalytics()
    }

    override fun injectDataUsageNoticeActivity(activity: FFCustomAdobeDataUsageNoticeActivity?) {
        val appComponent = appComponent
        activity!!.dataUsageConsentNotice = appComponent.eventBus.get()
        activity.ffUtils = appComponent.featureFlags.get()
    }

    override fun handleFacebookLogin(activity: FFFacebookLoginActivity) {
        // captionBarVisibility holds the app component here. This variant also sets
        // servicesAccount.
        val captionBarVisibility = appComponent
        activity.loginHelper = captionBarVisibility.servicesConfig.get()
        activity.serviceAccount = captionBarVisibility.servicesAccount.get()
        activity.paywallHelper = captionBarVisibility.trialStore.get()
        activity.paywallSessionHelper = captionBarVisibility.trialStore.get()
        activity.loginAnalyticsHelper = captionBarVisibility.profileService.get()
        activity.servicesConfig = captionBarVisibility.session.get()
        activity.dispatcherProvider = AppComponent.createAnalytics()
        activity.servicesAccount = captionBarVisibility.servicesAccount.get()
    }

    override fun handleGoogleLogin(activity: FFGoogleLoginActivity) {
        val appComponent = appComponent
        activity.loginHelper = appComponent.servicesConfig.get()
        activity.serviceAccount = appComponent.servicesAccount.get()
        activity.paywallHelper = appComponent.trialStore.get()
        activity.paywallSessionHelper = appComponent.trialStore.get()
        activity.loginAnalyticsHelper = appComponent.profileService.get()
        activity.servicesConfig = appComponent.session.get()
        activity.dispatcherProvider = AppComponent.createAnalytics()
        // Only the Google variant among the login activities receives a googleLoginController.
        activity.googleLoginController = appComponent.loginManager.get()
    }

    /**
     * The home activity takes the largest set of fields. They come from providers, from the two
     * static factories, and from the lazy window controller.
     */
    override fun injectHomeActivity(homeActivity: FFHomeActivity?) {
        val appComponent = appComponent
        homeActivity!!.serviceAccount = appComponent.servicesAccount.get()
        // DoubleCheck.lazy runs windowProvider.get at most once, on the first use of the Lazy, and
        // returns that same controller afterwards. The controller is built from this component's
        // activity, not from homeActivity, so the window must be available by the time it is first
        // used.
        homeActivity.windowController = dagger.internal.DoubleCheck.lazy<WindowProvider<WindowInsetsControllerCompat>, WindowInsetsControllerCompat>(windowProvider)
        homeActivity.dataUsageConsentNotice = appComponent.eventBus.get()
        homeActivity.branchLinks = appComponent.branchLinks.get()
        val servicesConfig = appComponent.servicesConfig.get()
        homeActivity.ffUtils = appComponent.featureFlags.get()
        homeActivity.deviceInfo = appComponent.deviceInfo.get()
        homeActivity.trialStore = appComponent.trialStore.get()
        // analytics here and dispatcherProvider in the login handlers both come from
        // createAnalytics.
        homeActivity.analytics = AppComponent.createAnalytics()
        homeActivity.configDataStore = appComponent.session.get()
        homeActivity.subscriptionPresenter = appComponent.subscriptionPresenter.get()
        homeActivity.purchaseManager = AppComponent.createPurchaseManager(appComponent)
        homeActivity.ffSSOHandler = appComponent.assetService.get()
        homeActivity.ffFileUtils = appComponent.uiState.get()
        homeActivity.dataSource = appComponent.dataSource.get()
        homeActivity.eventPublisher = appComponent.eventPublisher.get()
        homeActivity.networkConfig = appComponent.networkMonitor.get()
        homeActivity.diagnostics = appComponent.diagnostics.get()
        homeActivity.branchSDKSessionHelper = appComponent.delegate.get()
        homeActivity.downloadAnalyticsHelper = appComponent.downloadAnalytics.get()
    }

    /**
     * Sets the same seven fields as the Apple handler. A provider added to one login handler has
     * to be added to each of them separately.
     */
    override fun handleIMSLogin(activity: FFIMSLoginActivity) {
        val appComponent = appComponent
        activity.loginHelper = appComponent.servicesConfig.get()
        activity.serviceAccount = appComponent.servicesAccount.get()
        activity.paywallHelper = appComponent.trialStore.get()
        activity.paywallSessionHelper = appComponent.trialStore.get()
        activity.loginAnalyticsHelper = appComponent.profileService.get()
        activity.servicesConfig = appComponent.session.get()
        activity.dispatcherProvider = AppComponent.createAnalytics()
    }

    override fun handleLineLogin(activity: FFLineLoginActivity) {
        val appComponent = appComponent
        activity.loginHelper = appComponent.servicesConfig.get()
        activity.serviceAccount = appComponent.servicesAccount.get()
        activity.paywallHelper = appComponent.trialStore.get()
        activity.paywallSessionHelper = appComponent.trialStore.get()
        activity.loginAnalyticsHelper = appComponent.profileService.get()
        activity.servicesConfig = appComponent.session.get()
        activity.dispatcherProvider = AppComponent.createAnalytics()
    }

    override fun handleMicrosoftLogin(activity: FFMicrosoftLoginActivity) {
        val appComponent = appComponent
        activity.loginHelper = appComponent.servicesConfig.get()
        activity.serviceAccount = appComponent.servicesAccount.get()
        activity.paywallHelper = appComponent.trialStore.get()
        activity.paywallSessionHelper = appComponent.trialStore.get()
        activity.loginAnalyticsHelper = appComponent.profileService.get()
        activity.servicesConfig = appComponent.session.get()
        activity.dispatcherProvider = AppComponent.createAnalytics()
    }

    /**
     * The native sign-in activity shares no common login set. It takes feature flags, the login
     * manager and the document index, plus consentManager as its error dialog handler.
     */
    override fun handleSignInNative(activity: FFSignInNativeActivity) {
        val appComponent = appComponent
        activity.ffUtils = appComponent.featureFlags.get()
        // paywallErrorDialogHandler is filled from the consentManager provider.
        activity.paywallErrorDialogHandler = appComponent.consentManager.get()
        activity.googleLoginController = appComponent.loginManager.get()
        activity.ppsDataStore = appComponent.documentIndex.get()
        activity.analyticsHelper = appComponent.profileService.get()
    }

    /**
     * Bridges this component's activity to Dagger's Provider interface. The type argument must be
     * WindowInsetsControllerCompat, as it is where the provider is wrapped for the home activity.
     */
    class WindowProvider<T>(val component: ActivityComponent) : Provider<T> {
        override fun get(): T {
            val activity = component.activity
            // Every call builds a new controller for the current window and its decor view. Any
            // reuse comes only from the DoubleCheck wrapper.
            return WindowInsetsControllerCompat(activity.window, activity.window.decorView) as T
        }
    }
}
