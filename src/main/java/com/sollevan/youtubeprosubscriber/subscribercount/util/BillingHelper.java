/*
 * Wraps the store's in-app billing service for one screen. startSetup binds the service; until it
 * connects, queryInventoryAsync and launchPurchaseFlow report errors, and dispose unbinds it. Only
 * one operation runs at a time: startAsync sets a busy flag, which the inventory callback, a
 * failed purchase start and handleActivityResult clear. A purchase completes only when the hosting
 * activity forwards its onActivityResult to handleActivityResult, and both the inventory and
 * purchase paths verify signatures before building Purchase objects.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Inventory;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.InventoryFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.SetupFinishedListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's billing service for one screen: setup, the inventory of owned items, the
 * purchase flow and its activity result. Purchase data counts only when its signature verifies
 * against the public key handed to the constructor.
 */
public final class BillingHelper {

    /**
     * Billing API level sent with every service call.
     */
    static final int API_VERSION = 3;
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_SERVICE_UNAVAILABLE = 3;
    static final int RESPONSE_ERROR = 6;
    /**
     * These negative codes come from this helper itself, not from the store, for a signature
     * mismatch and a cancelled purchase screen.
     */
    static final int RESPONSE_VERIFICATION_FAILED = -1003;
    static final int RESPONSE_USER_CANCELED = -1005;
    /**
     * Marks the purchase screen's result so handleActivityResult can tell it apart from the
     * activity's other results.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the looper of the thread that constructs the helper; inventory results are posted
     * there, so construct the helper on the main thread.
     */
    private final Handler handler = new Handler();
    private boolean debugLogging;
    /**
     * Busy flag owned by startAsync; every write in this class happens on the calling thread or in
     * a handler post.
     */
    private boolean asyncInProgress;
    /**
     * Null until the service connects and again after a disconnect or dispose; each use either
     * checks for null or catches the failure.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Listener of the pending purchase flow; set only between launching the buy intent and
     * handleActivityResult or dispose.
     */
    private IabPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        // The application context outlives the screen, so binding and unbinding do not keep the
        // activity referenced.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the billing service; the listener hears whether in-app items are supported.
     */
    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = com.a.a.a.b.a(binder);
                // Stays at the unavailable code when no interface was obtained or the support
                // check throws.
                int response = RESPONSE_SERVICE_UNAVAILABLE;
                try {
                    if (service != null) {
                        // Checks support for one-time in-app items only.
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
                    }
                } catch (Exception e) {
                    logDebug("Billing support check failed: " + e);
                }
                // Runs on the main thread, where Android delivers service connection callbacks.
                listener.onSetupFinished(new BillingResult(response,
                        response == RESPONSE_OK ? "Setup successful." : "Billing service unavailable on device."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a lost connection, inventory queries report the service as unavailable and
                // skip their listener until setup runs again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the store package means only the store app's service can receive this bind.
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that never bound; the listener hears
            // of the failure at once instead of waiting for a callback.
            connection = null;
            listener.onSetupFinished(new BillingResult(RESPONSE_SERVICE_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned items on a background thread; the listener hears on the main thread.
     */
    public void queryInventoryAsync(final InventoryFinishedListener listener) throws AsyncInProgressException {
        // Throws before any thread starts if another operation holds the busy flag.
        startAsync("query inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    result = readPurchases(inventory);
                } catch (Exception e) {
                    // Any exception, including a missing list in the store's reply, becomes
                    // RESPONSE_ERROR carrying the exception text.
                    result = new BillingResult(RESPONSE_ERROR, "Error refreshing inventory: " + e);
                }
                final BillingResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the handler thread before the callback, so the listener may
                        // start another operation right away.
                        asyncInProgress = false;
                        // After dispose or a disconnect the result is dropped without a callback,
                        // though the busy flag is already released.
                        if (service != null) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    private BillingResult readPurchases(Inventory inventory) throws Exception {
        if (service == null) {
            return new BillingResult(RESPONSE_SERVICE_UNAVAILABLE, "Billing service unavailable on device.");
        }
        // A null continuation token asks for the first page of owned items.
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), "inapp", null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != RESPONSE_OK) {
            return new BillingResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are parallel: entry i of the signatures signs entry i of
        // the data.
        for (int i = 0; i < data.size(); i++) {
            if (verifies(data.get(i), signatures.get(i))) {
                inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
            } else {
                // A purchase that fails verification is left out of the inventory, while the
                // overall result still reports success.
                logDebug("Purchase signature verification FAILED for " + data.get(i));
            }
        }
        return new BillingResult(RESPONSE_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the store for the item; payload comes back in the purchase as its developer payload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, IabPurchaseFinishedListener listener,
                                   String payload) throws AsyncInProgressException {
        // The flow stays busy until handleActivityResult, or until an early failure below clears
        // the flag.
        startAsync("launchPurchaseFlow");
        try {
            // With no bound service this call throws, and the catch reports RESPONSE_ERROR to the
            // listener.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, "inapp", payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != RESPONSE_OK) {
                asyncInProgress = false;
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before launching so handleActivityResult can find the listener when the store
            // screen returns.
            purchaseListener = listener;
            // The result comes to the activity's onActivityResult with PURCHASE_REQUEST_CODE, and
            // it completes the flow only once forwarded to handleActivityResult.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
                    new Intent(), 0, 0, 0);
        } catch (Exception e) {
            asyncInProgress = false;
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Takes the purchase flow's result. Returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also returns false when no flow is pending, such as a second delivery of the same
        // result, so the caller handles it itself.
        if (requestCode != PURCHASE_REQUEST_CODE || purchaseListener == null) {
            return false;
        }
        IabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback so the listener can start a new flow.
        purchaseListener = null;
        asyncInProgress = false;
        // Null data counts as RESPONSE_ERROR, while data without a RESPONSE_CODE extra counts as
        // RESPONSE_OK.
        int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
            // A cancelled screen reports -1005 whatever the code says; otherwise the store's code
            // passes through, so RESULT_OK with code 7 reports 7.
            listener.onPurchaseFinished(new BillingResult(
                    resultCode == Activity.RESULT_CANCELED ? RESPONSE_USER_CANCELED : response,
                    "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            // A null purchase text or signature fails verification here rather than throwing.
            if (!verifies(purchaseData, signature)) {
                listener.onPurchaseFinished(new BillingResult(RESPONSE_VERIFICATION_FAILED,
                        "Signature verification failed."), null);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"),
                    new Purchase(purchaseData, signature));
        } catch (Exception e) {
            // Reached when verified data cannot be parsed by the Purchase constructor.
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void dispose() {
        if (connection != null) {
            // Unbinds only a connection whose bind succeeded.
            context.unbindService(connection);
            connection = null;
        }
        // The busy flag is left as it is, so if an operation was still running, a later start
        // still throws.
        service = null;
        purchaseListener = null;
    }

    /**
     * SHA1withRSA over the purchase data with the X.509 key in publicKey (Base64). A key that does
     * not decode verifies nothing.
     */
    private boolean verifies(String purchaseData, String signature) {
        if (purchaseData == null || signature == null) {
            return false;
        }
        try {
            // The key is decoded from Base64 on every call, not cached.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON text, so the text must reach
            // this method unchanged.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A malformed key or signature ends here and counts as unverified.
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * The operation name appears only in the exception message.
     */
    private void startAsync(String operation) throws AsyncInProgressException {
        if (asyncInProgress) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation is in progress.");
        }
        asyncInProgress = true;
    }

    private void logDebug(String message) {
        // Without enableDebugLogging(true), setup and signature failures leave no trace in the
        // log.
        if (debugLogging) {
            Log.d("BillingHelper", message);
        }
    }
}
