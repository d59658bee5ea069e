/*
 * Fills a paywall fragment's dependencies from the app component when onResult is called; the data
 * and activity components are held but not read here.
 */
package builders

import app.background.ActivityComponent
import app.background.AppComponent
import app.background.DataComponent
import paywall.PaywallFragment
import paywall.PurchaseController
import paywall.ResultListener
import paywall.SubscriptionDialogs

/** The component of an activity's fragments: it injects the paywall fragment. */
class SubcomponentBuilder(
    val appComponent: AppComponent,
    val dataComponent: DataComponent,
    val activityComponent: ActivityComponent
) : ResultListener {

    override fun onResult(fragment: PaywallFragment) {
        val app = appComponent
        fragment.ffUtils = app.featureFlags.get()
        fragment.analyticsHelper = app.profileManager.get()
        // ffUtils and analyticsHelper must be set before this line, since PurchaseController is
        // built from the values just stored on the fragment.
        fragment.workflowHelper = PurchaseController(app.servicesAccount.get(), app.purchaseFlow.get(), fragment.ffUtils,
            app.userSubscriptionHandler.get(), fragment.analyticsHelper)
        fragment.restorePurchaseUtils = AppComponent.createPurchaseManager(app)
        fragment.subscriptionDialogs = SubscriptionDialogs(app.servicesAccount.get(), app.purchaseHistory.get())
    }
}
