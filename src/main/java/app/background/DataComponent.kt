package app.background

import dagger.internal.DoubleCheck
import dagger.internal.Provider
import factory.StoreBuilder
import paywall.PaywallManager

/**
 * Owns the provider of the paywall manager. It is created once, in init, and shared by every
 * caller.
 */
class DataComponent(val appComponent: AppComponent) : RestoreFlags() {

    val self: DataComponent
    val paywallProvider: Provider<PaywallManager>

    init {
        // Must be assigned before the providers, which receive this component.
        this.self = this
        this.paywallProvider = DoubleCheck.provider<PaywallManager>(FactoryProvider<PaywallManager>(appComponent, this, 1))
    }

    override fun createStore(): StoreBuilder {
        return StoreBuilder(appComponent, self)
    }

    // index selects what is built: 1 the paywall manager
    class FactoryProvider<T>(
        val appComponent: AppComponent,
        val dataComponent: DataComponent,
        val index: Int
    ) : Provider<T> {

        /**
         * Any index other than 1 throws AssertionError carrying that index.
         */
        override fun get(): T {
            return when (index) {
                // Unchecked cast. It only holds when the provider was declared with T as
                // PaywallManager.
                1 -> AppComponent.createPurchaseManager(appComponent) as T
                else -> throw AssertionError(index)
            }
        }
    }
}
