/*
 * Converts Play Billing objects into the app's own ProductDetails and ProductRecord values by
 * reading keys from each object's JSON payload. The static convertSkuDetails and the instance
 * method convertPurchase do the work for one item. The BillingCallbacks overrides either cast an
 * untyped Object or walk a list and delegate to those two methods. A single purchase converted
 * through toPurchaseRecord is always tagged "subs", while the list form takes the product type
 * from its caller.
 */
package app.billing2;

import app.billing.ProductDetails;
import app.billing.ProductRecord;
import app.sync.BillingCallbacks;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class BillingDataConverter extends BillingCallbacks {
    public static ProductDetails convertSkuDetails(SkuDetails skuDetails) {
        String sku = skuDetails.a();
        JSONObject json = skuDetails.b;
        // Amounts stored in micros are divided by 1,000,000 to give a decimal amount, so 4990000
        // becomes 4.99. A missing key yields an empty string or 0 through optString and optLong
        // rather than an exception.
        ProductDetails.ProductDetailsBuilder productDetailsBuilder = new ProductDetails.ProductDetailsBuilder(skuDetails, sku, json.optString("title"), json.optString("description"), skuDetails.b(), json.optLong("price_amount_micros") / 1000000.0d, json.optString("price"), json.optString("price_currency_code"), json.optString("subscriptionPeriod"), json.optString("iconUrl"), json.optString("freeTrialPeriod"));
        productDetailsBuilder.introductoryPrice = json.optString("introductoryPrice");
        productDetailsBuilder.introductoryPriceAmount = json.optLong("introductoryPriceAmountMicros") / 1000000.0d;
        // The cycle count is kept as text, so a missing key becomes optInt's default 0 and is
        // stored as "0".
        productDetailsBuilder.introductoryPriceCycles = String.valueOf(json.optInt("introductoryPriceCycles"));
        productDetailsBuilder.introductoryPricePeriod = json.optString("introductoryPricePeriod");
        return new ProductDetails(productDetailsBuilder);
    }

    @Override // app.sync.BillingCallbacks
    public final ProductDetails toProductDetails(Object skuDetails) {
        return convertSkuDetails((SkuDetails) skuDetails);
    }

    @Override // app.sync.BillingCallbacks
    public final ProductRecord toPurchaseRecord(Object purchase) {
        // Conversions through this single-item override always use the "subs" type, whatever the
        // purchase actually is.
        return convertPurchase((Purchase) purchase, "subs");
    }

    public final ProductRecord convertPurchase(Purchase purchase, String productType) {
        String purchaseData = purchase.a;
        JSONObject json = purchase.c;
        // A "token" key wins if present, with "purchaseToken" as the fallback; when neither exists
        // the token is an empty string.
        String token = json.optString("token", json.optString("purchaseToken"));
        // Only the first element of the list is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        String sku = (String) purchase.a().get(0);
        ProductRecord.PurchaseRecordBuilder purchaseRecordBuilder = new ProductRecord.PurchaseRecordBuilder(purchaseData, token, sku);
        purchaseRecordBuilder.signature = purchase.b;
        // A purchase whose JSON lacks "acknowledged" is treated as already acknowledged.
        purchaseRecordBuilder.acknowledged = json.optBoolean("acknowledged", true);
        purchaseRecordBuilder.productType = productType;
        return new ProductRecord(purchaseRecordBuilder);
    }

    public BillingDataConverter() {
        super(0);
    }

    @Override // app.sync.BillingCallbacks
    public final ArrayList toProductDetailsList(List list) {
        ArrayList result = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            result.add(convertSkuDetails((SkuDetails) it.next()));
        }
        return result;
    }

    @Override // app.sync.BillingCallbacks
    public final ArrayList toPurchaseRecords(String productType, List list) {
        ArrayList result = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            result.add(convertPurchase((Purchase) it.next(), productType));
        }
        return result;
    }
}
