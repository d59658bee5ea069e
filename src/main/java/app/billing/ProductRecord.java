/*
 * Holds one store purchase as immutable fields copied from a PurchaseRecordBuilder. The builder's
 * constructor takes the JSON, the token and the product id, while signature, acknowledged and
 * productType are set on it afterwards.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the store's own JSON, its token and the product bought.
 */
public final class ProductRecord {

    public final String originalJson;
    public final String purchaseToken;
    public final String productId;
    public final String orderId;
    public final String signature;
    public final boolean acknowledged;
    public final String productType;

    public ProductRecord(PurchaseRecordBuilder builder) {
        this.originalJson = builder.originalJson;
        this.purchaseToken = builder.purchaseToken;
        this.productId = builder.productId;
        String orderId = null;
        // orderId is read from the stored JSON itself. Unparseable JSON or a missing key leaves it
        // null instead of failing the construction.
        try {
            orderId = new JSONObject(builder.originalJson).optString("orderId", null);
        } catch (JSONException ignored) {
        }
        this.orderId = orderId;
        this.signature = builder.signature;
        this.acknowledged = builder.acknowledged;
        this.productType = builder.productType;
    }

    public static final class PurchaseRecordBuilder {
        public final String originalJson;
        public final String purchaseToken;
        public final String productId;
        public String signature;
        public boolean acknowledged;
        public String productType;

        public PurchaseRecordBuilder(String originalJson, String purchaseToken, String productId) {
            this.originalJson = originalJson;
            this.purchaseToken = purchaseToken;
            this.productId = productId;
        }
    }
}
