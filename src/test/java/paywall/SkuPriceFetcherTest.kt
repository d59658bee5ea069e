/*
 * Tests SkuPriceFetcher apart from the screens: one test feeds a store product list through
 * WorkflowReceivedHandler and reads back the prices the fetcher writes into the purchase history
 * preferences, and the other starts the fetch on process create and expects the billing setup
 * error. setUp builds the fetcher on a minimal Google catalog holding only premium.monthly.
 * tearDown clears BillingSession's static process and error callback and AppStores.current.
 */
package paywall

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.billing.PaymentError
import app.billing.ProductDetails
import app.common.AppStores
import app.common.Consumer
import app.paywall.BillingSession
import app.paywall.WorkflowReceivedHandler
import app.storage.BaseProfileException
import app.storage.DataStore
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SKU price fetch at process start and the store of the prices that the store answers. */
@RunWith(RobolectricTestRunner::class)
class SkuPriceFetcherTest {
    private lateinit var fetcher: SkuPriceFetcher

    @Before fun setUp() {
        val holder = SkuClientHolder(ApplicationProvider.getApplicationContext())
        // The anonymous catalog fixes the platform to GOOGLE and maps every product ID to PREMIUM.
        holder.skuClient = object : FireflySkuCatalogBase() {
            override val platform = AppStores.GOOGLE
            override fun mapProductId(productId: String) = unnamed.UpsellPoint.ServiceType.PREMIUM
        }
        holder.skuClient.skuList.add("premium.monthly")
        fetcher = SkuPriceFetcher(holder, PurchaseHistoryStore(holder), DataStore(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default))
    }

    @After fun tearDown() {
        BillingSession.instance.paywallProcess = null
        BillingSession.instance.errorCallback = null
        AppStores.current = null
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to 10 s, idling the main looper so the fetcher's posted writes run.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test fun storeProductListKeepsEachProductsPrices() {
        // Positional arguments include price 4.99 formatted as $4.99 in USD, period P1M, an empty
        // string, and P1W, which the assertions read back as the free trial period.
        val builder = ProductDetails.ProductDetailsBuilder(null, "premium.monthly", "Premium", "Premium", "subs", 4.99, "$4.99", "USD", "P1M", "", "P1W")
        builder.introductoryPrice = "$1.99"
        builder.introductoryPriceValue = 1.99
        // onSuccess hands the list to the fetcher as if the store had answered.
        WorkflowReceivedHandler(1, fetcher).onSuccess(listOf(ProductDetails(builder)))

        val prefs = fetcher.ffUserPurchaseHistoryPrefManager.preferences
        // The writes are asynchronous, so this waits for the first key before reading any value.
        waitFor { prefs.contains("premium.monthly_price") }
        assertEquals("$4.99", prefs.getString("premium.monthly_price", null))
        assertEquals("4.99", prefs.getString("premium.monthly_price_without_currency", null))
        assertEquals("$1.99", prefs.getString("premium.monthly_intro_price", null))
        assertEquals("P1W", prefs.getString("premium.monthly_free_trial_period", null))
        // Consumption flags are kept only for the Samsung store.
        assertTrue(!prefs.contains("premium.monthly_is_trial_consumed"))
    }

    @Test fun fetchAtStartReachesThePlayStoreWhichIsUnavailableHere() {
        val errors = ArrayList<BaseProfileException>()
        // Errors reach the test only through BillingSession's static errorCallback, which tearDown
        // clears.
        BillingSession.instance.errorCallback = Consumer { errors.add(it) }
        // onCreate starts the fetch as process start would; this class uses no billing shadow, so
        // the library's own client answers.
        fetcher.onCreate(ProcessLifecycleOwner.get())

        waitFor { errors.isNotEmpty() }
        val error = errors[0] as PaymentError
        // 3 is the billing library's BILLING_UNAVAILABLE, the setup answer in this environment.
        assertEquals(3, error.errorCode)
        assertTrue(error.description!!.contains("billing setup failed"))
    }
}
