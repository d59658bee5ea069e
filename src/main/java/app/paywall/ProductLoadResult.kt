package app.paywall

/**
 * What a product load gathered: the catalog's products and the store's details of them.
 */
class ProductLoadResult(val results: List<Any>)
