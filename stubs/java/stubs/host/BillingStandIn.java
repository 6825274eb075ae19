// Stand-in for the Play Store's in-app billing service (bound with the intent action
// "com.android.vending.billing.InAppBillingService.BIND"). A store can't be had here, so it
// answers unpaid: no purchases, and every buy request answers "billing unavailable", so no purchase
// ever completes through it. Only a test's own call to addPurchaseForTest puts a purchase in.
//
// It is not in the app's manifest. Under Robolectric, test-side code registers its binder for the
// app's bind intent:
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//           bindIntent, new ComponentName(application, BillingStandIn.class), new BillingStandIn().onBind(bindIntent));
package stubs.host;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class BillingStandIn extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final ArrayList<String> purchases = new ArrayList<>();

    /** Puts a purchase in, as JSON: {"productId":..,"purchaseState":0,"purchaseTime":..}. Tests only. */
    public static synchronized void addPurchaseForTest(String purchaseJson) {
        purchases.add(purchaseJson);
    }

    /** Takes every purchase out again. Tests only. */
    public static synchronized void clearPurchasesForTest() {
        purchases.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                synchronized (BillingStandIn.class) {
                    result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
                }
                return result;
            }
        };
    }
}
