// Stand-in for the billing library's PurchasesResponseListener (not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Object> purchases);
}
