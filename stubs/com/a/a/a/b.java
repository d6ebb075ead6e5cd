/*
 * Stand-in for the billing interface's binder adapter. Only a binder in this process (the store
 * stand-in) can be adapted; there is no cross-process proxy.
 */
package com.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;

public final class b {

    public static IInAppBillingService a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
        return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
    }
}
