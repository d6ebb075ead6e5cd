/*
 * Follows the app's real start path: the launcher intent opens a splash screen, the service it
 * starts is run, and the activity it opens next is launched as MainActivity, with each class name
 * printed along the way. It then prints the size of the API key pool and the main screen's text.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would and prints what the main screen shows. Run by name (see the
 * README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AppHarness.registerBilling(application);
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("Launcher activity: " + launcher.getComponent().getClassName());
        Activity splash = AppHarness.launch(launcher);

        // The splash's service start is taken from the application's record and run by the harness
        // before the next screen is opened.
        Intent service = shadowOf(application).getNextStartedService();
        System.out.println("Started service: " + service.getComponent().getClassName());
        AppHarness.startService(service);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Opened: " + next.getComponent().getClassName());
        final MainActivity main = AppHarness.launch(next);

        // The wait's result is not asserted, so the screen is printed even if the featured section
        // never appears.
        AppHarness.waitFor(() -> main.findViewById(com.clown.subscriber.youtubesub.getsub.R.id.featuredLinearLayout).isShown());
        System.out.println("API keys in the pool: " + SubscriberCount.apiKeys.length);
        System.out.println("--- Main screen ---");
        System.out.print(AppHarness.screenText(main.getWindow().getDecorView()));
    }
}
