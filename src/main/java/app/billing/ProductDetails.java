/*
 * Carries one store product and its pricing as immutable fields, copied one by one from a
 * ProductDetailsBuilder. The builder's constructor takes the eleven values it requires. The
 * introductory-price, offer and free-trial fields stay mutable, so they can be set after
 * construction and before the ProductDetails constructor reads them.
 */
package app.billing;

/**
 * A store product with its prices; storeDetails keeps the store's own object for the purchase flow.
 */
public final class ProductDetails {

    public final Object storeDetails;
    public final String productId;
    public final String title;
    public final String name;
    public final String productType;
    /**
     * The numeric amount, copied from the builder's priceValue; formattedPrice holds the display
     * text separately.
     */
    public final double price;
    public final String formattedPrice;
    public final String currencyCode;
    public final String billingPeriod;
    public final String description;
    public final String freeTrialPeriod;
    public final String introductoryPrice;
    /**
     * introPrice, introCycles and introPeriod come from the builder's introductoryPriceValue,
     * introductoryCycleCount and introductoryBillingPeriod. When those were never set, they are
     * 0.0, null and null.
     */
    public final double introPrice;
    public final String introCycles;
    public final String introPeriod;
    public final String offerToken;
    public final String basePlanId;
    public final String offerId;
    /**
     * False unless hasFreeTrial was set on the builder. freeTrialPeriod is copied separately, and
     * the two are not checked against each other.
     */
    public final boolean hasFreeTrial;

    /**
     * Reads the builder once. Later changes to the builder's mutable fields do not reach this
     * object, because every field is final and assigned here.
     */
    public ProductDetails(ProductDetailsBuilder builder) {
        this.storeDetails = builder.storeDetails;
        this.productId = builder.productId;
        this.title = builder.title;
        this.name = builder.name;
        this.productType = builder.productType;
        this.price = builder.priceValue;
        this.formattedPrice = builder.formattedPrice;
        this.currencyCode = builder.priceCurrencyCode;
        this.billingPeriod = builder.billingPeriod;
        this.description = builder.description;
        this.freeTrialPeriod = builder.freeTrialPeriod;
        this.introductoryPrice = builder.introductoryPrice;
        this.introPrice = builder.introductoryPriceValue;
        this.introCycles = builder.introductoryCycleCount;
        this.introPeriod = builder.introductoryBillingPeriod;
        this.offerToken = builder.offerToken;
        this.basePlanId = builder.basePlanId;
        this.offerId = builder.offerId;
        this.hasFreeTrial = builder.hasFreeTrial;
    }

    public static final class ProductDetailsBuilder {
        public final Object storeDetails;
        public final String productId;
        public final String title;
        public final String name;
        public final String productType;
        public final double priceValue;
        public final String formattedPrice;
        public final String priceCurrencyCode;
        public final String billingPeriod;
        public final String description;
        public final String freeTrialPeriod;
        /**
         * Optional fields: they stay null, 0.0 or false unless set on the builder before it is
         * handed to the ProductDetails constructor.
         */
        public String introductoryPrice;
        public double introductoryPriceValue;
        public String introductoryCycleCount;
        public String introductoryBillingPeriod;
        public String offerToken;
        public String basePlanId;
        public String offerId;
        public boolean hasFreeTrial;

        public ProductDetailsBuilder(Object storeDetails, String productId, String title, String name, String productType, double priceValue,
                                     String formattedPrice, String priceCurrencyCode, String billingPeriod, String description, String freeTrialPeriod) {
            this.storeDetails = storeDetails;
            this.productId = productId;
            this.title = title;
            this.name = name;
            this.productType = productType;
            this.priceValue = priceValue;
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.description = description;
            this.freeTrialPeriod = freeTrialPeriod;
        }
    }
}
