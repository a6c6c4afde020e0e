// Stand-in for the billing library's PurchaseHistoryResponseListener (not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, List<Object> records);
}
