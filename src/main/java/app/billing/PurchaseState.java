package app.billing;

import app.common.AppStores;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Whether a store is ready, and the products that the account holds there.
 */
public final class PurchaseState {
    public final boolean success;
    public final EnumSet<AppStores> stores;
    public List<String> activeProductIds = new ArrayList<>();

    public PurchaseState(boolean success, AppStores store) {
        this.success = success;
        this.stores = EnumSet.of(store);
    }
}
