package app.background

import core.AppSingleton
import factory.StoreBuilder
import paywall.PaywallManager
import paywall.PurchaseRepository
import sync.SyncCoordinator

/**
 * Owns the providers for the service instance and the paywall manager. Both are created once, in
 * init, and shared by every caller.
 */
class DataComponent(val appComponent: AppComponent) : RestoreFlags() {

    val self: DataComponent
    val serviceProvider: K8.d_2<A8.a_2>
    val paywallProvider: K8.d_2<PaywallManager>

    init {
        // Must be assigned before the providers, which receive this component.
        this.self = this
        this.serviceProvider = K8.b_2.a(FactoryProvider<A8.a_2>(
            appComponent,
            this,
            0))
        this.paywallProvider = K8.b_2.a(FactoryProvider<PaywallManager>(appComponent, this, 1))
    }

    override fun createStore(): StoreBuilder {
        return StoreBuilder(3, appComponent, self, false)
    }

    override fun getServiceInstance(): A8.a_2 {
        // Served by the index 0 provider.
        return serviceProvider.get()
    }

    // index selects what is built: 0 the retained lifecycle, 1 the paywall manager
    class FactoryProvider<T>(
        val appComponent: AppComponent,
        val dataComponent: DataComponent,
        val index: Int
    ) : K8.d_2<T> {

        /**
         * Any index other than 0 or 1 throws AssertionError carrying that index.
         */
        override fun get(): T {
            return when (index) {
                0 -> F8.e_2() as T
                1 -> {
                    val appComponent = appComponent
                    val servicesAccount = appComponent.servicesAccount.get()
                    val factoryProvider3 = appComponent.payWallHelper.get()
                    val loginRestoreLogger = appComponent.paywallContext.get()
                    val factoryProvider2 = appComponent.purchaseHistory.get()
                    val instance = AppSingleton.instance
                    // A new PurchaseRepository is assembled on each get(), combining the singleton
                    // instance with three app providers.
                    val purchaseRepository = PurchaseRepository(instance, factoryProvider3, loginRestoreLogger, factoryProvider2)
                    val featureFlags = appComponent.featureFlags.get()
                    val userSubscriptionHandler = appComponent.userSubscriptionHandler.get()
                    // As built in init, this is the same object as appComponent.
                    val rootComponent = dataComponent.appComponent
                    val syncCoordinator = SyncCoordinator(rootComponent.linkRepository.get(), rootComponent.syncManager.get())
                    // Unchecked cast. It only holds when the provider was declared with T as
                    // PaywallManager.
                    PaywallManager(servicesAccount, purchaseRepository, featureFlags, userSubscriptionHandler, syncCoordinator) as T
                }
                else -> throw AssertionError(index)
            }
        }
    }
}
