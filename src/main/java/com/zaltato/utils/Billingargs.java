/*
 * Holds names and values used with the Google Play billing service. These cover product type
 * strings, keys for fields in response bundles and purchase data, the Play Store app package, API
 * version numbers and the success response code.
 */
package com.zaltato.utils;

/**
 * constants for Google Play Billing API.
 */
public class Billingargs {

    public static final String PRODUCT_TYPE_SUBSCRIPTION = "subs";
    public static final String PRODUCT_TYPE_MANAGED = "inapp";

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_PURCHASE_TIME = "purchaseTime";
    public static final String RESPONSE_PRICE = "price";
    public static final String RESPONSE_PRICE_CURRENCY = "price_currency_code";
    /**
     * Play Billing gives micros in millionths of the currency unit, so 1990000 means 1.99.
     */
    public static final String RESPONSE_PRICE_MICROS = "price_amount_micros";
    public static final String RESPONSE_TITLE = "title";
    public static final String RESPONSE_TYPE = "type";
    public static final String RESPONSE_PRODUCT_ID = "productId";
    public static final String RESPONSE_DESCRIPTION = "description";
    public static final String RESPONSE_PAYLOAD = "developerPayload";
    public static final String RESPONSE_PURCHASE_TOKEN = "purchaseToken";

    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    public static final String vendingPackage = "com.android.vending";

    public static final int GOOGLE_API_VERSION = 3;
    /**
     * Subscription-change calls need this higher API version, while other calls use version 3.
     */
    public static final int GOOGLE_API_SUBSCRIPTION_CHANGE_VERSION = 5;

    /**
     * Any other response code signals failure.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
}
