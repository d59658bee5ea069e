package pricing

import android.content.Context

/** Holds the application context that the app component's bindings are built with. */
class ProductPriceInfo(val context: Context)
