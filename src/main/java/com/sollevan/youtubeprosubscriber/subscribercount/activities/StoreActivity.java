/*
 * Runs the in-app purchase screen with three buy buttons (premium, more alerts, ad removal) plus a
 * disabled variant of each. onCreate binds to the store app's billing service through
 * billingConnection and sets up its own static BillingHelper, separate from MainActivity's, whose
 * setup result goes to StoreBillingSetupListener. Clicks go to listener objects created with this
 * activity, and a purchase broadcast re-queries inventory through billingListener. onDestroy
 * disposes the helper and unbinds the service when billingService is set.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.BillingConfig;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.BillingHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.PurchasesUpdatedReceiver;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.InventoryFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;
import com.sollevan.youtubeprosubscriber.subscribercount.util.PurchaseBroadcastListener;
import com.sollevan.youtubeprosubscriber.subscribercount.util.IabPurchaseFinishedListener;

import java.util.Locale;

public class StoreActivity extends android.support.v7.app.AppCompatActivity implements PurchaseBroadcastListener {
    static BillingHelper billingHelper;
    /**
     * Compared with Purchase.packageName by matchesPackage.
     */
    protected static String appIdTag = "DEVSTUDIO.EXAMPLE-com.sollevan.youtubeprosubscriber.subscribercount";
    Button premiumBuyButton;
    Button buyAlertsButton;
    Button buyAdFreeButton;
    Button buyPremiumDisabledButton;
    Button buyMoreAlertsDisabledButton;
    Button buyAdFreeDisabledButton;
    SharedPreferences preferences;
    /**
     * Checked in onDestroy: unbinding happens only when this is non-null.
     */
    IInAppBillingService billingService;
    PurchasesUpdatedReceiver networkReceiver;
    /**
     * Each listener is created with this activity at field initialization, so all of them exist
     * before onCreate runs.
     */
    ServiceConnection billingConnection = new StoreServiceConnection(this);
    View.OnClickListener premiumClickListener = new PremiumPurchaseClickListener(this);
    View.OnClickListener alertsClickListener = new MoreAlertsPurchaseClickListener(this);
    View.OnClickListener adFreeClickListener = new RemoveAdsClickListener(this);
    InventoryFinishedListener billingListener = new StoreInventoryListener(this);
    IabPurchaseFinishedListener purchaseFinishedListener = new PurchaseListener(this);

    static boolean matchesPackage(Purchase purchase) {
        return purchase.packageName.equals(appIdTag);
    }

    @Override
    public final void onPurchaseBroadcast() {
        Log.d("StoreActivity", "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(this.billingListener);
        } catch (AsyncInProgressException e) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "Error querying inventory. Another async operation in progress.", 0).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses MainActivity's billingEnabled flag, so one switch controls billing on both screens.
        if (MainActivity.billingEnabled && billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        LanguageHelper.setLanguage(this, this.preferences.getString("app_language", Locale.getDefault().getLanguage()));
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_part_chronometer);
        // The explicit package restricts the bind to the store app's billing service; flag 1 is
        // Context.BIND_AUTO_CREATE, which starts the service if needed.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, this.billingConnection, 1);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String publicKey = LanguageHelper.publicKey();
        // Replaced on every onCreate and disposed and nulled in onDestroy.
        billingHelper = new BillingHelper(this, publicKey);
        // Same logging rule as MainActivity: 0 turns logging on, 1 turns it off, and other values
        // leave the default.
        switch (BillingConfig.debugMode) {
            case 0:
                billingHelper.enableDebugLogging(true);
                break;
            case 1:
                billingHelper.enableDebugLogging(false);
                break;
        }
        if (MainActivity.billingEnabled) {
            // Setup runs only when billing is enabled; StoreBillingSetupListener receives the
            // outcome.
            billingHelper.startSetup(new StoreBillingSetupListener(this));
        }
        this.premiumBuyButton = (Button) findViewById(R.id.premiumBuyButton);
        this.buyAlertsButton = (Button) findViewById(R.id.buyAlertsButton);
        this.buyAdFreeButton = (Button) findViewById(R.id.buyAdFreeButton);
        this.buyPremiumDisabledButton = (Button) findViewById(R.id.buyPremiumButtonDisabled);
        this.buyMoreAlertsDisabledButton = (Button) findViewById(R.id.buyMoreAlertsButtonDisabled);
        this.buyAdFreeDisabledButton = (Button) findViewById(R.id.buyAdFreeButtonDisabled);

        // Only the three buy buttons get click listeners; the disabled variants are looked up but
        // given no listener here.
        this.premiumBuyButton.setOnClickListener(this.premiumClickListener);
        this.buyAlertsButton.setOnClickListener(this.alertsClickListener);
        this.buyAdFreeButton.setOnClickListener(this.adFreeClickListener);

        if (!PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, this.preferences)
                && !PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, this.preferences)) {
        }
    }

    /**
     * Unregisters the receiver only when set, disposes the helper, then unbinds the service only
     * when billingService was set, matching the bind made in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
        Log.d("StoreActivity", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        if (this.billingService != null) {
            unbindService(this.billingConnection);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    /**
     * A new tracker is created on each resume to record this screen view.
     */
    public void onResume() {
        super.onResume();
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.trackScreen(getApplication(), "Image~StoreActivity");

    }
}
