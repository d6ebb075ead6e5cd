/*
 * Keeps activity.billingService in step with the bound service. On connect it stores what
 * com.a.a.a.b.a returns for the binder, which StoreBillingSetupListener later calls; on disconnect
 * it sets the field to null.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class StoreServiceConnection implements ServiceConnection {

	final StoreActivity activity;

	StoreServiceConnection(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.billingService = com.a.a.a.b.a(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.billingService = null;
	}
}
