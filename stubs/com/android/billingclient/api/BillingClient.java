// Stand-in for the billing library's BillingClient (not served): there is no store here, so every
// query answers OK with no purchases (unpaid).
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingClient {
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(new BillingResult(0), new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(0), new ArrayList<>());
    }
}
