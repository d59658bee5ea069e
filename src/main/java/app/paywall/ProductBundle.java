package app.paywall;

import app.billing.ProductDetails;

import com.adobe.creativesdk.foundation.paywall.ais.dao.Product;

/**
 * A store product's details with its catalog entry, as analytics reports them.
 */
public final class ProductBundle {
    public final ProductDetails details;
    public final Product product;

    public ProductBundle(ProductDetails details, Product product) {
        this.details = details;
        this.product = product;
    }
}
