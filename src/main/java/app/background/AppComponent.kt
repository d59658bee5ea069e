/*
 * Wires the app's objects together by hand. Each field is a provider from
 * LoginLambdaFour.scopedProvider, given this component and a numeric id, and the ids 0 to 40 match
 * the cases of ProviderFactory.get. That method switches on the id and reads its dependencies
 * through other fields of the same component, so asking for one object can pull a chain:
 * AccountSession (0) reads FFConfigDataStore (1), which reads the ConfigPref store (2), which
 * reads the shared CoroutineScope (3). injectMembers copies a set of these objects into
 * FFApplication, and the init block closes the BranchSessionHelper cycle.
 */
package app.background

import account.AccountMonitor
import android.app.Activity
import app.NonGdprCountries
import app.analytics.events.AppLifecycleAnalyticsHelper
import app.analytics.events.DownloadAnalyticsHelper
import app.analytics2.AnalyticsGate
import app.deeplink.branch.BranchDataStore
import app.deeplink.branch.BranchSessionHelper
import app.deeplink.branch.BranchSessionInitializer
import app.deeplink.branch.ReferringLinkListener
import app.download.DownloadReceiver
import app.download2.MediaFileSaver
import app.download2.AppUtils
import app.login.AccessTokenLauncher
import app.login.AccessTokenTask
import app.login.AccountSession
import app.login.LoginAnalytics
import app.network.NetworkCheckInterceptor
import app.network.NetworkMonitor
import app.network.ServiceCreator
import app.ims.ImsRestClient
import app.paywall.AnalyticsHub
import app.preferences.BBPreferenceDataStore
import app.storage.DataStore
import com.adobe.firefly.FFApplication
import com.adobe.firefly.login.GoogleCredentialHandler
import consent.DataUsageConsentNotice
import crashlytics.CrashlyticsUtils
import dagger.internal.DelegateFactory
import dagger.internal.Provider
import dagger.internal.SingleCheck
import device.DeviceInfo
import firefly.datastore.FFConfigDataStore
import firefly.pps.PPSDataStore
import firefly.pps.PPSRestClient
import firefly.pps.PPSServiceImpl
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import paywall.AbpProfileFetcher
import paywall.AbpRestoreHandler
import paywall.FireflySkuCatalog
import paywall.GoogleBillingSkuClient
import paywall.MaskedEmailSaver
import paywall.PaywallManager
import paywall.PaywallSession
import paywall.PaywallStateHolder
import paywall.PurchaseHistoryStore
import paywall.SkuClientHolder
import paywall.SkuPriceFetcher
import paywall.SubscriptionDialogs
import pricing.ProductPriceInfo
import routing.Router
import support.LoginLambdaFour
import tracking.BranchEventTracker

/**
 * host supplies the Android context that every context-taking case in ProviderFactory reads
 * through host.context.
 */
class AppComponent(val host: ProductPriceInfo) : CloseClickListener() {
    companion object {
        @JvmStatic
        fun createAnalytics(): DataStore {
            val io = Dispatchers.IO
            val main = Dispatchers.Main
            val defaultDispatcher = Dispatchers.Default
            return DataStore(io, main, defaultDispatcher)
        }

        /**
         * Nothing here is cached: every call builds a new PaywallManager. It shares only the
         * dependencies pulled through the component's providers, plus whatever
         * AnalyticsHub.instance is.
         */
        @JvmStatic
        fun createPurchaseManager(appComponent: AppComponent): PaywallManager {
            // The arguments come from cases 0, 10, 12 and 15, in that order.
            return PaywallManager(
                AnalyticsHub.instance,
                appComponent.servicesAccount.get(),
                appComponent.paywallContext.get(),
                appComponent.purchaseHistory.get(),
                appComponent.userSubscriptionHandler.get()
            )
        }
    }

    override fun createRouter(): Router {
        return Router(self)
    }

    /**
     * Each get here may build its object and that object's dependencies at that moment, so the
     * first call can trigger much of the graph. dispatcherProvider is the only field given a new
     * object instead of a provider's value.
     */
    override fun injectMembers(instance: FFApplication) {
        instance.servicesAccount = servicesAccount.get()
        // Field names don't follow the types they yield: eventBus gives DataUsageConsentNotice
        // (4), usageTracker gives CrashlyticsUtils (5), featureFlags gives AppUtils (8) and
        // sessionTracker gives NonGdprCountries (7).
        instance.dataUsageConsentNotice = eventBus.get()
        instance.crashlyticsUtils = usageTracker.get()
        instance.utils = featureFlags.get()
        instance.nonGDPRCountries = sessionTracker.get()
        // syncManager is SkuPriceFetcher (9), purchaseFlow is GoogleBillingSkuClient (13),
        // trialStore is MaskedEmailSaver (27) and branchLinks is BranchEventTracker (14).
        instance.paywallHelper = syncManager.get()
        instance.ffGoogleBillingClient = purchaseFlow.get()
        instance.paywallSessionHelper = trialStore.get()
        instance.branchEventTracker = branchLinks.get()
        session.get()
        // adobeAuthHelper receives AbpRestoreHandler (15), and appLifecycleAnalyticsHelper
        // receives AppLifecycleAnalyticsHelper (17) through eventPublisher.
        instance.adobeAuthHelper = userSubscriptionHandler.get()
        instance.appLifecycleAnalyticsHelper = eventPublisher.get()
        instance.dispatcherProvider = createAnalytics()
    }

    // Creates the binding that belongs to the given provider id.
    class ProviderFactory<T : Any>(val component: AppComponent, val providerId: Int) : Provider<T> {

        /**
         * Caches nothing itself: each call builds a new object for providerId. The result is cast
         * to T without a runtime check because of erasure, so a mismatched id and field type would
         * only fail where the value is used.
         */
        override fun get(): T {
            when (providerId) {
                0 -> {
                    val context = component.host.context
                    // Reading session (1) here also pulls the ConfigPref store (2) and the scope
                    // (3).
                    return AccountSession(
                        context,
                        component.session.get()
                    ) as T
                }
                1 -> {
                    return FFConfigDataStore(
                        createAnalytics(),
                        component.configPref.get()
                    ) as T
                }
                2 -> {
                    val context = component.host.context
                    // Case 22 calls the same factory with "BranchPref". Both pass the scope from
                    // case 3.
                    return BBPreferenceDataStore.create(
                        context,
                        "ConfigPref",
                        component.scope.get()
                    ) as T
                }
                3 -> {
                    val dispatcher = Dispatchers.Default
                    // SupervisorJob keeps a failing child coroutine from cancelling the scope or
                    // its other children, and the work runs on the Default dispatcher.
                    return CoroutineScope(
                        SupervisorJob() + dispatcher
                    ) as T
                }
                4 -> {
                    val component4 = DataUsageConsentNotice()
                    component.servicesAccount.get()
                    // appUsageTracker is CrashlyticsUtils (5), and session is the
                    // FFConfigDataStore (1).
                    component4.appUsageTracker = component.usageTracker.get()
                    component4.session = component.session.get()
                    component.sessionTracker.get()
                    createAnalytics()
                    return component4 as T
                }
                5 -> {
                    val context = component.host.context
                    // CrashlyticsUtils' fields are set after construction. All of them are assigned
                    // before it is returned.
                    val component5 = CrashlyticsUtils(context)
                    component5.servicesAccount = component.servicesAccount.get()
                    // dataSource is AccountMonitor (6), and configDataStore receives the
                    // FFConfigDataStore from session (1).
                    component5.dataSource = component.dataSource.get()
                    component5.configDataStore = component.session.get()
                    return component5 as T
                }
                6 -> {
                    return AccountMonitor(
                        component.servicesAccount.get()
                    ) as T
                }
                7 -> {
                    return NonGdprCountries(
                        component.session.get()
                    ) as T
                }
                8 -> {
                    return AppUtils(
                        component.servicesAccount.get()
                    ) as T
                }
                9 -> {
                    return SkuPriceFetcher(
                        component.paywallContext.get(),
                        component.purchaseHistory.get(),
                        createAnalytics()
                    ) as T
                }
                10 -> {
                    val context = component.host.context
                    // skuClient is filled after construction from localStore, which is
                    // FireflySkuCatalog (11). Cases 9 and 12 and createPurchaseManager all read
                    // this holder through paywallContext.
                    val component10 = SkuClientHolder(context)
                    component10.skuClient = component.localStore.get()
                    return component10 as T
                }
                11 -> {
                    return FireflySkuCatalog() as T
                }
                12 -> {
                    // Cases 9, 27 and 38 and createPurchaseManager read this store through
                    // purchaseHistory.
                    return PurchaseHistoryStore(
                        component.paywallContext.get()
                    ) as T
                }
                13 -> {
                    val context = component.host.context
                    return GoogleBillingSkuClient(
                        context
                    ) as T
                }
                14 -> {
                    val servicesAccount = component.servicesAccount.get()
                    val session = component.session.get()
                    val context = component.host.context
                    // Case 20 later hands this tracker, through branchLinks, to every
                    // BranchSessionInitializer it creates.
                    return BranchEventTracker(
                        servicesAccount,
                        session,
                        context
                    ) as T
                }
                15 -> {
                    // Depends on AbpProfileFetcher (16), reached through the field named
                    // subscriptionDataStore.
                    return AbpRestoreHandler(
                        component.subscriptionDataStore.get(),
                        component.servicesAccount.get()
                    ) as T
                }
                16 -> {
                    return AbpProfileFetcher() as T
                }

                17 -> {
                    // Cases 17, 36 and 40 all take the AnalyticsGate from case 18 through
                    // profileManager.
                    return AppLifecycleAnalyticsHelper(
                        component.profileManager.get()
                    ) as T
                }
                18 -> {
                    // Reads session (1) and DataUsageConsentNotice (4), so building it also pulls
                    // everything case 4 reads.
                    return AnalyticsGate(
                        component.session.get(),
                        component.eventBus.get()
                    ) as T
                }
                19 -> {
                    // The helper holds the factory from case 20, and that factory's create asks
                    // delegate for a BranchSessionHelper again. This loop is why the field for
                    // case 19 is a DelegateFactory and not a plain provider.
                    val instance = BranchSessionHelper()
                    instance.branchSDKSessionFactory = component.branchSessionFactory.get()
                    instance.branchDataStore = component.branchSessionHelper.get()
                    return instance as T
                }
                20 -> {
                    // create reads delegate and branchLinks each time it is called, not when the
                    // factory is built. Building case 19 therefore never recurses into itself, and
                    // the loop resolves only after the init block has set the delegate.
                    return object : BranchSessionInitializer.Factory {
                        override fun create(
                            context: Activity,
                            sessionSetupCallback: ReferringLinkListener
                        ): BranchSessionInitializer {
                            return BranchSessionInitializer(
                                context,
                                sessionSetupCallback,
                                component.delegate.get(),
                                component.branchLinks.get()
                            )
                        }
                    } as T
                }
                21 -> {
                    // Backed by the BranchPref store from case 22.
                    return BranchDataStore(
                        createAnalytics(),
                        component.branchPref.get()
                    ) as T
                }
                22 -> {
                    val context = component.host.context
                    return BBPreferenceDataStore.create(
                        context,
                        "BranchPref",
                        component.scope.get()
                    ) as T
                }

                23 -> {
                    val context = component.host.context
                    val component23 = AccessTokenTask(
                        context,
                        component.servicesAccount.get()
                    )
                    // imsRestClient comes from consentService (24), which reads the ServiceCreator
                    // from case 25.
                    component23.imsRestClient = component.consentService.get()
                    return component23 as T
                }

                24 -> {
                    return ImsRestClient(
                        component.httpClient.get()
                    ) as T
                }

                // Each of the three builder durations is set to 60 seconds, and logging is set to
                // NONE. The resulting client backs ServiceCreator, which ImsRestClient (24) and
                // PPSRestClient (33) both reach through httpClient.
                25 -> {
                    val context = component.host.context
                    val networkCheckInterceptor = NetworkCheckInterceptor(context)
                    // A separate Dispatcher gives this client its own request queue and
                    // concurrency limits, apart from any other OkHttpClient.
                    val dispatcher = okhttp3.Dispatcher()
                    val builder = OkHttpClient.Builder()
                    val unit = TimeUnit.SECONDS
                    builder.readTimeout(60L, unit)
                    builder.connectTimeout(60L, unit)
                    builder.writeTimeout(60L, unit)
                    builder.dispatcher(dispatcher)
                    val logging = HttpLoggingInterceptor()
                    logging.level = HttpLoggingInterceptor.Level.NONE
                    // OkHttp runs application interceptors in the order they are added, so the
                    // logging interceptor sees each call before NetworkCheckInterceptor does.
                    builder.addInterceptor(logging)
                    builder.addInterceptor(networkCheckInterceptor)
                    val client = builder.build()
                    return ServiceCreator(client) as T
                }
                26 -> {
                    val context = component.host.context
                    return NetworkMonitor(
                        context
                    ) as T
                }
                27 -> {
                    return MaskedEmailSaver(
                        component.purchaseHistory.get()
                    ) as T
                }
                28 -> {
                    // Each time this case runs, it pairs the GoogleBillingSkuClient (13) with a
                    // new PaywallManager from createPurchaseManager.
                    return PaywallSession(
                        component.purchaseFlow.get(),
                        createPurchaseManager(component)
                    ) as T
                }
                29 -> {
                    val context = component.host.context
                    // servicesConfig yields the AccessTokenTask from case 23.
                    return AccessTokenLauncher(
                        context,
                        component.servicesAccount.get(),
                        createAnalytics(),
                        component.servicesConfig.get()
                    ) as T
                }

                30 -> {
                    return MediaFileSaver() as T
                }
                31 -> {
                    // Asking for this pulls a chain: PPSServiceImpl (32), then PPSRestClient (33),
                    // then the ServiceCreator (25).
                    return PPSDataStore(
                        component.documentSync.get()
                    ) as T
                }
                32 -> {
                    val context = component.host.context
                    // Also reads AccessTokenTask (23) through servicesConfig.
                    return PPSServiceImpl(
                        context,
                        component.servicesAccount.get(),
                        component.documentLoader.get(),
                        component.servicesConfig.get()
                    ) as T
                }
                33 -> {
                    return PPSRestClient(
                        component.servicesAccount.get(),
                        component.httpClient.get()
                    ) as T
                }

                34 -> {
                    val context = component.host.context
                    return DeviceInfo(
                        context
                    ) as T
                }

                35 -> {
                    return DownloadReceiver() as T
                }
                36 -> {
                    return LoginAnalytics(
                        component.profileManager.get()
                    ) as T
                }
                37 -> {
                    return GoogleCredentialHandler(
                        component.servicesAccount.get()
                    ) as T
                }
                38 -> {
                    return SubscriptionDialogs(
                        component.servicesAccount.get(),
                        component.purchaseHistory.get()
                    ) as T
                }
                39 -> {
                    return PaywallStateHolder() as T
                }
                40 -> {
                    return DownloadAnalyticsHelper(
                        component.profileManager.get()
                    ) as T
                }
                else -> {
                    // Any id outside 0 to 40 ends here, with the id as the AssertionError's
                    // message.
                    throw AssertionError(providerId)
                }
            }
        }
    }

    /**
     * Must stay the first property. Kotlin runs property initializers in textual order, and every
     * provider below receives self, which would still be null if it were declared later.
     */
    val self: AppComponent = this

    /**
     * Ids are not passed in declaration order; for example, 6 and 7 come before 5 and 4 below. The
     * id alone decides which case applies.
     */
    val servicesAccount: Provider<AccountSession> = LoginLambdaFour.scopedProvider(self, 0)

    val session: Provider<FFConfigDataStore> = LoginLambdaFour.scopedProvider(self, 1)

    val configPref: Provider<BBPreferenceDataStore> = LoginLambdaFour.scopedProvider(self, 2)
    val scope: Provider<CoroutineScope> = LoginLambdaFour.scopedProvider(self, 3)
    val dataSource: Provider<AccountMonitor> = LoginLambdaFour.scopedProvider(self, 6)
    val sessionTracker: Provider<NonGdprCountries> = LoginLambdaFour.scopedProvider(self, 7)
    val usageTracker: Provider<CrashlyticsUtils> = LoginLambdaFour.scopedProvider(self, 5)
    val eventBus: Provider<DataUsageConsentNotice> = LoginLambdaFour.scopedProvider(self, 4)

    val featureFlags: Provider<AppUtils> = LoginLambdaFour.scopedProvider(self, 8)

    val syncManager: Provider<SkuPriceFetcher> = LoginLambdaFour.scopedProvider(self, 9)
    val paywallContext: Provider<SkuClientHolder> = LoginLambdaFour.scopedProvider(self, 10)
    val localStore: Provider<FireflySkuCatalog> = LoginLambdaFour.scopedProvider(self, 11)
    val purchaseHistory: Provider<PurchaseHistoryStore> = LoginLambdaFour.scopedProvider(self, 12)
    val purchaseFlow: Provider<GoogleBillingSkuClient> = LoginLambdaFour.scopedProvider(self, 13)

    val branchLinks: Provider<BranchEventTracker> = LoginLambdaFour.scopedProvider(self, 14)
    /**
     * Case 16 is declared before case 15, which reads it through this field.
     */
    val subscriptionDataStore: Provider<AbpProfileFetcher> = LoginLambdaFour.scopedProvider(self, 16)
    val userSubscriptionHandler: Provider<AbpRestoreHandler> = LoginLambdaFour.scopedProvider(self, 15)

    val profileManager: Provider<AnalyticsGate> = LoginLambdaFour.scopedProvider(self, 18)
    val eventPublisher: Provider<AppLifecycleAnalyticsHelper> = LoginLambdaFour.scopedProvider(self, 17)

    /**
     * Lets the objects that need BranchSessionHelper be wired before its real provider exists.
     * delegate.get() throws until setDelegate runs in the init block below.
     */
    val delegate: DelegateFactory<BranchSessionHelper> = DelegateFactory()
    /**
     * SingleCheck keeps the first Factory that ProviderFactory returns and reuses it afterwards.
     * It takes no lock, so concurrent first calls may each build one.
     */
    val branchSessionFactory: Provider<BranchSessionInitializer.Factory> = SingleCheck.provider(ProviderFactory<BranchSessionInitializer.Factory>(self, 20))
    val branchSessionHelper: Provider<BranchDataStore> = LoginLambdaFour.scopedProvider(self, 21)
    val branchPref: Provider<BBPreferenceDataStore> = LoginLambdaFour.scopedProvider(self, 22)
    /**
     * Runs after branchSessionFactory, branchSessionHelper and branchPref have been assigned,
     * since case 19 reads them. DelegateFactory.setDelegate throws if it is called twice on the
     * same DelegateFactory.
     */
    init {
        DelegateFactory.setDelegate(
            this.delegate,
            LoginLambdaFour.scopedProvider<BranchSessionHelper>(self, 19)
        )
    }

    val servicesConfig: Provider<AccessTokenTask> = LoginLambdaFour.scopedProvider(self, 23)

    val consentService: Provider<ImsRestClient> = LoginLambdaFour.scopedProvider(self, 24)
    /**
     * Declared after consentService (24), which reads it. This order works only because no
     * provider is asked for a value while the fields are still being initialized.
     */
    val httpClient: Provider<ServiceCreator> = LoginLambdaFour.scopedProvider(self, 25)

    val networkMonitor: Provider<NetworkMonitor> = LoginLambdaFour.scopedProvider(self, 26)

    val trialStore: Provider<MaskedEmailSaver> = LoginLambdaFour.scopedProvider(self, 27)

    val subscriptionPresenter: Provider<PaywallSession> = LoginLambdaFour.scopedProvider(self, 28)

    val assetService: Provider<AccessTokenLauncher> = LoginLambdaFour.scopedProvider(self, 29)

    val uiState: Provider<MediaFileSaver> = LoginLambdaFour.scopedProvider(self, 30)

    val documentIndex: Provider<PPSDataStore> = LoginLambdaFour.scopedProvider(self, 31)
    val documentSync: Provider<PPSServiceImpl> = LoginLambdaFour.scopedProvider(self, 32)
    val documentLoader: Provider<PPSRestClient> = LoginLambdaFour.scopedProvider(self, 33)

    val deviceInfo: Provider<DeviceInfo> = LoginLambdaFour.scopedProvider(self, 34)

    val diagnostics: Provider<DownloadReceiver> = LoginLambdaFour.scopedProvider(self, 35)
    val profileService: Provider<LoginAnalytics> = LoginLambdaFour.scopedProvider(self, 36)
    internal val loginManager: Provider<GoogleCredentialHandler> = LoginLambdaFour.scopedProvider(self, 37)
    val consentManager: Provider<SubscriptionDialogs> = LoginLambdaFour.scopedProvider(self, 38)
    val onboardingState: Provider<PaywallStateHolder> = LoginLambdaFour.scopedProvider(self, 39)
    val downloadAnalytics: Provider<DownloadAnalyticsHelper> = LoginLambdaFour.scopedProvider(self, 40)

}
