/*
 * Holds an application context and a skuClient that must be assigned before it is read.
 */
package paywall

import android.content.Context

class SkuClientHolder(val applicationContext: Context) {

    lateinit var skuClient: FireflySkuCatalogBase
}
