/*
 * Gives tests the device-side pieces they need. One shared ApiServer is created, and its base URL
 * is published through a process-wide system property that HttpClient reads. A BillingStore is
 * registered for the billing bind intent, and activities and services are built from intents
 * through Robolectric. A polling loop drains the main looper while background threads finish.
 * Tests call startApi before launching screens and may call apiDown to make requests fail. They
 * must then call startApi again, or every later test inherits the dead address.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.BillingStore;

/**
 * Does the device's part for the start and the tests: the API and billing stand-ins, starting
 * components from their intents, and letting background work finish.
 */
public final class AppHarness {

    /**
     * Created lazily by startApi and kept for the whole JVM run, so every test class shares one
     * server; tests also read baseUrl from it to build image addresses.
     */
    public static ApiServer api;

    /** Starts the API stand-in once and points the app's API setting at it. */
    public static void startApi() {
        // Each class calls this from BeforeClass, and the null check makes those repeated calls
        // reuse the running server instead of starting another.
        if (api == null) {
            api = ApiServer.start();
        }
        // Set on every call, not only the first, so the same call also restores the address after
        // apiDown or after a test pointed it at a silent socket.
        System.setProperty(HttpClient.API_BASE_PROPERTY, api.baseUrl());
    }

    /** Points the API setting at a closed loopback port, as if the server were down; startApi() points it back. */
    public static void apiDown() throws IOException {
        // Port 0 lets the OS pick a free port. The socket closes when the try ends, which leaves
        // that port with no listener, so connections are refused at once rather than left waiting.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HttpClient.API_BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Registers a fresh billing stand-in for the billing bind intent and returns it. */
    public static BillingStore registerBilling(Application application) {
        BillingStore store = new BillingStore();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric matches later bindService calls against this intent, and a new registration
        // replaces the old one, so each caller gets a fresh store.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingStore.class.getName()), store);
        return store;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, as explicit and launcher intents do; with none,
        // getComponent returns null and this line throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // fully on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates and starts the service that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T startService(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    /** As waitFor, for at most the given time; waitFor(() -> false, ms) lets work run that long. */
    public static boolean waitFor(BooleanSupplier condition, int millis) throws InterruptedException {
        // Polls every 50 ms, so the default 10000 ms gives 200 rounds; a value below 50 gives zero
        // rounds and returns false without checking.
        for (int i = 0; i < millis / 50; i++) {
            // Queued main-thread work, such as results posted back by background tasks, runs here
            // before each check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // A real sleep, so background threads can make progress between idles.
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts of the visible views, one line each, in layout order. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth-first in child order, so lines follow layout order; a view that isn't VISIBLE skips
     * its whole subtree.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
