/*
 * Pairs a store purchase record with optional product details. toString prefers the record's order
 * id, then the details' store object, then the default Object string.
 */
package app.billing;

public final class PurchaseEntry {

    public final ProductRecord record;
    public ProductDetails productDetails;

    public PurchaseEntry(ProductRecord record, ProductDetails productDetails) {
        this.record = record;
        this.productDetails = productDetails;
    }

    @Override
    public final String toString() {
        ProductRecord record = this.record;
        // A non-null record always wins here, so a record with a null orderId makes toString
        // return null.
        if (record != null) {
            return record.orderId;
        }
        ProductDetails productDetails = this.productDetails;
        if (productDetails != null) {
            Object skuDetailsObj = productDetails.storeDetails;
            if (skuDetailsObj != null) {
                return skuDetailsObj.toString();
            }
        }
        return super.toString();
    }
}
