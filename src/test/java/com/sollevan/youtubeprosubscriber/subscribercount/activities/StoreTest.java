/*
 * Robolectric tests of the in-app purchases on StoreActivity and MainActivity. Each test installs
 * a Spy as the service bound for the billing intent, launches a screen, waits for the Spy's
 * getPurchases to run and joins that thread, then often feeds an inventory straight to the
 * screen's billingListener. Results are read as the stored permissionLevel and, on the store, as a
 * letter string naming the visible buttons. Owned purchases map to levels as the cases show:
 * premium or both smaller items give 3, more alerts gives 2, ad removal gives 1, and a purchase
 * whose payload is not TAG gives 0.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.AppHarness;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Inventory;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Sent as the payload of every buy; an owned purchase carrying any other payload grants
     * nothing.
     */
    private static final String TAG = "DEVSTUDIO.EXAMPLE-com.sollevan.youtubeprosubscriber.subscribercount";

    /** Passes every call to the billing stand-in and records the buys and the inventory thread. */
    static final class Spy extends Binder implements IInAppBillingService {
        final BillingStore store = new BillingStore();
        /**
         * One "sku payload" entry per getBuyIntent call, in call order.
         */
        final List<String> buys = new ArrayList<>();
        /**
         * Written on the thread that queries purchases and read by the test thread, hence
         * volatile; it stays null until the first query.
         */
        volatile Thread inventoryThread;

        Spy() {
            // With the interface attached under DESCRIPTOR, a local interface query returns this
            // object itself rather than a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public int isBillingSupported(int v, String p, String t) {
            return store.isBillingSupported(v, p, t);
        }

        @Override public Bundle a(int v, String p, String t, Bundle skus) {
            return store.a(v, p, t, skus);
        }

        @Override public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
            buys.add(sku + " " + payload);
            return store.getBuyIntent(v, p, sku, t, payload);
        }

        @Override public Bundle getPurchases(int v, String p, String t, String token) {
            Bundle owned = store.getPurchases(v, p, t, token);
            // Recorded after the answer is built, so once start sees it set, joining that thread
            // waits for the query to end.
            inventoryThread = Thread.currentThread();
            return owned;
        }
    }

    private Spy spy;

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Spy registerSpy() {
        spy = new Spy();
        // A fresh Spy per call replaces the service bound for the billing BIND intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingStore.class.getName()), spy);
        return spy;
    }

    private <T extends Activity> T start(Class<T> screen) throws Exception {
        T activity = AppHarness.launch(new Intent(app(), screen));
        // Precondition: inventoryThread is null before the launch, otherwise a thread from an
        // earlier query ends the wait at once, which is why tests reset it before a second start.
        assertTrue(AppHarness.waitFor(() -> spy.inventoryThread != null));
        spy.inventoryThread.join();
        // Idles the main looper so callbacks the query posted there have run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Arguments come in sku and payload pairs; an odd count throws on the missing payload.
     */
    private static Inventory owned(String... skusAndPayloads) throws Exception {
        Inventory inventory = new Inventory();
        for (int i = 0; i < skusAndPayloads.length; i += 2) {
            inventory.addPurchase(new Purchase(new JSONObject().put("productId", skusAndPayloads[i])
                    .put("developerPayload", skusAndPayloads[i + 1]).toString(), "sig"));
        }
        return inventory;
    }

    private int level() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt("permissionLevel", 0);
    }

    private static String shown(StoreActivity s) {
        View[] buttons = {s.premiumBuyButton, s.buyAlertsButton, s.buyAdFreeButton,
                s.buyPremiumDisabledButton, s.buyMoreAlertsDisabledButton, s.buyAdFreeDisabledButton};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Letter i of "PAFpaf" marks button i: upper case for the three buy buttons and lower
            // case for their disabled twins, so "PFa" means more alerts is owned.
            if (buttons[i].isShown()) {
                out.append("PAFpaf".charAt(i));
            }
        }
        return out.toString();
    }

    // Prices from the billing service on the buttons; each buy starts the flow with its SKU and the tag; unpaid ends in the failure toast.
    @Test
    public void storeShowsPricesAndBuysEndUnpaid() throws Exception {
        registerSpy();
        StoreActivity store = start(StoreActivity.class);
        assertEquals("Buy for €4.99", store.premiumBuyButton.getText().toString());
        assertEquals("Buy for €1.99", store.buyAlertsButton.getText().toString());
        assertEquals("Buy for €0.99", store.buyAdFreeButton.getText().toString());
        store.premiumBuyButton.performClick();
        // The buy flow ends without payment, so the failure toast follows at once.
        assertEquals("Oops! Something went wrong with your purchase.", ShadowToast.getTextOfLatestToast());
        store.buyAlertsButton.performClick();
        store.buyAdFreeButton.performClick();
        assertEquals(List.of("rtsc_premium " + TAG, "rtsc_morealerts " + TAG, "subcountadremoval " + TAG), spy.buys);
        assertEquals(0, level());
        assertEquals("PAF", shown(store));
    }

    // An owned purchase whose signature does not verify changes nothing on either screen.
    @Test
    public void unverifiedOwnedPurchaseChangesNothing() throws Exception {
        // The owned purchase from the service does not verify, so the level stays 0 and all three
        // buy buttons stay visible.
        registerSpy().store.addOwnedPurchase("rtsc_premium", TAG);
        StoreActivity store = start(StoreActivity.class);
        assertEquals(0, level());
        assertEquals("PAF", shown(store));
        // Cleared so the next start waits for MainActivity's own query.
        spy.inventoryThread = null;
        start(MainActivity.class);
        assertEquals(0, level());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Owned purchases map to the stored level and swap the owned buttons for the disabled ones.
    @Test
    public void inventoryMapsToLevelAndSwapsButtons() throws Exception {
        String[][] cases = {{"rtsc_premium", TAG}, {"rtsc_morealerts", TAG, "subcountadremoval", TAG},
                {"rtsc_morealerts", TAG}, {"subcountadremoval", TAG}, {"rtsc_premium", "other"}};
        int[] levels = {3, 3, 2, 1, 0};
        String[] buttons = {"paf", "paf", "PFa", "PAf", "PAF"};
        for (int i = 0; i < cases.length; i++) {
            // commit writes synchronously, so no level from the previous case carries over.
            PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
            registerSpy();
            StoreActivity store = start(StoreActivity.class);
            // Result code 0 is success; for example, the second case owns more alerts and ad
            // removal, which gives level 3 and the three disabled buttons "paf".
            store.billingListener.onQueryInventoryFinished(new BillingResult(0, "ok"), owned(cases[i]));
            assertEquals(levels[i], level());
            assertEquals(buttons[i], shown(store));
        }
    }

    // Restored purchases at start store the level, thank once on the first run and restart the screen.
    @Test
    public void mainRestoresPurchasesThanksOnceAndRestarts() throws Exception {
        registerSpy();
        MainActivity main = start(MainActivity.class);
        main.billingListener.onQueryInventoryFinished(new BillingResult(0, "ok"), owned("rtsc_morealerts", TAG));
        assertEquals(2, level());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.premiumthanks_dialog_content), shadowOf(thanks).getMessage().toString());
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the thanks dialog queues the restart, and idling runs it before the finishing
        // and restart checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app().getString(R.string.msg_premium_restored), ShadowToast.getTextOfLatestToast());
        // Resetting the dialogs lets the final assertNull show that the second restore opens no
        // thanks dialog.
        ShadowAlertDialog.reset();
        spy.inventoryThread = null;
        MainActivity again = start(MainActivity.class);
        again.billingListener.onQueryInventoryFinished(new BillingResult(0, "ok"), owned("rtsc_premium", TAG));
        // Premium raises the stored level from 2 to 3 on the second run.
        assertEquals(3, level());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
