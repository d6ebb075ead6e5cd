/*
 * Stand-in for the store's billing service, bound in this process. It sells the app's three items
 * at its own prices, owns nothing for the user, and every buy ends unpaid. Only a test's own call
 * to addOwnedPurchase gives the user an item; its signature is this stand-in's and verifies
 * against no app key.
 */
package standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingStore extends Binder implements IInAppBillingService {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_UNAVAILABLE = 4;

    private final Map<String, String> prices = new LinkedHashMap<>();
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();

    public BillingStore() {
        attachInterface(this, DESCRIPTOR);
        prices.put("rtsc_premium", "€4.99");
        prices.put("rtsc_morealerts", "€1.99");
        prices.put("subcountadremoval", "€0.99");
    }

    /** Gives the user an owned item, as a purchase made elsewhere would. */
    public void addOwnedPurchase(String sku, String developerPayload) throws JSONException {
        ownedSkus.add(sku);
        ownedData.add(new JSONObject().put("productId", sku)
                .put("developerPayload", developerPayload).put("purchaseState", 0).toString());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_ITEM_UNAVAILABLE;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                try {
                    // Each detail carries only productId, type and price, while the real service
                    // also gives title, description, price_amount_micros and price_currency_code.
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", prices.get(sku)).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // The real service answers a known item with RESPONSE_CODE 0 and a BUY_INTENT
        // PendingIntent; here no intent is put, and a known item gets 1, user canceled.
        result.putInt("RESPONSE_CODE", prices.containsKey(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < ownedData.size(); i++) {
            signatures.add("c3RhbmQtaW4=");
        }
        Bundle result = new Bundle();
        // No INAPP_CONTINUATION_TOKEN is put, so every owned item comes back in one page whatever
        // type or continuationToken is passed.
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }
}
