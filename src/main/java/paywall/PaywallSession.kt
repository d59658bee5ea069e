/*
 * Pairs a billing client with its paywall manager so that actions can reach both.
 */
package paywall

class PaywallSession(
    billingClient: GoogleBillingSkuClient,
    paywallManager: PaywallManager,
) {
    val billingClient: GoogleBillingSkuClient = billingClient
    val paywallManager: PaywallManager = paywallManager
}
