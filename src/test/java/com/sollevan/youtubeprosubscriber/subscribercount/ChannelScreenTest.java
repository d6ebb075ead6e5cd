/*
 * Drives YouTubeActivity through its loading dialog, statistics, images, image-based colouring,
 * refresh loop, error paths and favourites star, all against the shared ApiServer. Each test opens
 * the screen with an intent carrying a name, an id and an avatar URL on that server. Fetching
 * happens off the main thread, so assertions wait on visible text or decoded images. Native
 * graphics mode gives bitmaps real sizes and pixels to compare. Some checks read YouTubeActivity's
 * static fields and the main message queue's internal fields through reflection, so renaming
 * refreshRunnable, channelFetchTask, mMessages or next breaks them.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelScreenTest {
    /**
     * The server's answers for this id give the counts asserted in several tests below.
     */
    private static final String LOFI = "UCk3vLofiMusicLounge7Qwe";

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    private static YouTubeActivity open(String name, String id) throws Exception {
        return AppHarness.launch(intent(name, id));
    }

    /**
     * The avatar URL points at the server's /images path for the same id, so image loading goes
     * through the same server as the data.
     */
    private static Intent intent(String name, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), YouTubeActivity.class).putExtra("channelname", name)
                .putExtra("channelid", id).putExtra("channelavatarurl", AppHarness.api.baseUrl() + "/images/" + id + ".png");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity a, int id, String value) throws InterruptedException {
        return AppHarness.waitFor(() -> text(a, id).equals(value));
    }

    private static Bitmap image(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static int toolbarColour(Activity a) {
        Drawable d = a.findViewById(R.id.toolbar).getBackground();
        // Returns 0 for a background that isn't a plain colour; 0 never equals an opaque ARGB
        // value, so a polling check on it simply stays false.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    private static boolean starIs(Activity a, int res) {
        // getDrawable returns a new Drawable object each time, but drawables from the same
        // resource share their ConstantState, so comparing states tells which star is shown.
        return ((ImageView) a.findViewById(R.id.fab)).getDrawable().getConstantState() == a.getDrawable(res).getConstantState();
    }

    /** The refresh runs waiting in the main queue: one for each running refresh loop. */
    private static int refreshLoops() {
        // refreshRunnable is static, so every YouTubeActivity posts the same object and pending
        // callbacks can be matched by identity.
        Runnable refresh = ReflectionHelpers.getStaticField(YouTubeActivity.class, "refreshRunnable");
        int loops = 0;
        // Walks the pending messages as a linked list from the queue head; it only sees callbacks
        // the looper has not run yet.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            loops += m.getCallback() == refresh ? 1 : 0;
        }
        return loops;
    }

    // Loading dialog, statistics, description, images, first and periodic refresh (one loop on each screen), description toggle, subscribe, share.
    @Test
    public void channelScreenShowsAndRefreshesStatistics() throws Exception {
        // The sync frequency is set to "2" before launch; later the test idles the clock for 2
        // seconds and expects one refresh to have run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("app_sync_frequency", "2").commit();
        YouTubeActivity a = open("Lofi Music Lounge", LOFI);
        // The loading dialog is created while the activity is set up, so it is the latest dialog
        // right after launch.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Getting data for Lofi Music Lounge", shadowOf(loading).getTitle().toString());
        // This text appears once the first load has finished, so waiting on it orders the checks
        // that follow.
        assertTrue(shows(a, R.id.subscriberOldCount, "1284390"));
        // Widths 16 and 32 are the sizes of the server's avatar and banner, so this waits until
        // both decoded images are in their views.
        assertTrue(AppHarness.waitFor(() -> image(a, R.id.avatarView).getWidth() == 16 && image(a, R.id.channelBanner).getWidth() == 32));
        // Checked only after both images arrive; the dialog is expected to be gone by the end of
        // loading.
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertEquals("1,284,503", text(a, R.id.subscriberCount));
        assertEquals("402,117,890", text(a, R.id.viewsCount));
        assertEquals("812", text(a, R.id.videosCount));
        assertEquals("Open Lofi Music Lounge on YouTube", text(a, R.id.subscribeButton));
        assertEquals("Calm lofi mixes every day, streamed around the clock.", text(a, R.id.descriptionContent));
        // The same colour is expected at the top-left pixel of both images, the same value the
        // toolbar takes in the colour test.
        assertEquals(0xFFE53935, image(a, R.id.avatarView).getPixel(0, 0));
        assertEquals(0xFFE53935, image(a, R.id.channelBanner).getPixel(0, 0));

        ((TextView) a.findViewById(R.id.subscriberCount)).setText("");
        // Advances the looper clock by the 2-second interval, so the delayed refresh runnable
        // becomes due and runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shows(a, R.id.subscriberCount, "1,284,503"));

        TextView description = a.findViewById(R.id.descriptionContent);
        // Each click toggles the description between one line and its full length.
        description.performClick();
        assertFalse(description.isSingleLine());
        description.performClick();
        assertTrue(description.isSingleLine());

        a.findViewById(R.id.subscribeButton).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/channel/" + LOFI, view.getDataString());
        // clickMenuItem returns true when the item was handled; the started intent is a chooser
        // whose EXTRA_INTENT holds the send intent with the text.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_shareyoutube));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lofi Music Lounge has 1,284,503 subscribers! https://www.youtube.com/channel/" + LOFI,
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Exactly one pending refresh shows that loading and refreshing did not stack extra posts
        // of the runnable.
        assertEquals(1, refreshLoops());

        // Leaving the screen is expected to remove the pending refresh; the next screen then
        // starts exactly one loop of its own.
        a.onBackPressed();
        assertEquals(0, refreshLoops());
        YouTubeActivity next = open("Music Theory Notes", "UCm8TheoryNotesDaily2Zpq");
        assertTrue(shows(next, R.id.subscriberOldCount, "86411"));
        assertEquals(1, refreshLoops());
    }

    // With showChannelColorInLayout on, channels of different colours colour the toolbar, status bar and button.
    @Test
    public void channelColourComesFromItsImage() throws Exception {
        YouTubeActivity red = open("Lofi Music Lounge", LOFI);
        // Colouring follows image decoding, so the toolbar colour is polled rather than read once.
        assertTrue(AppHarness.waitFor(() -> toolbarColour(red) == 0xFFE53935));
        assertEquals(0xFFE53935, ((TextView) red.findViewById(R.id.subscribeButton)).getCurrentTextColor());
        float[] hsv = new float[3];
        Color.colorToHSV(red.getWindow().getStatusBarColor(), hsv);
        // The status bar is expected to be the toolbar colour at 80% brightness. HSV value is the
        // largest channel over 255, and for 0xFFE53935 that is 0xE5, so 0.8 × 229 / 255 ≈ 0.72.
        assertEquals(0.8f * 0xE5 / 255f, hsv[2], 0.01f);

        YouTubeActivity green = open("Retro Game Vault", "UCr9RetroGameVault03JyQs");
        assertTrue(AppHarness.waitFor(() -> toolbarColour(green) == 0xFF1B5E20));
    }

    // With the setting off the toolbar keeps its colour; dark vibrant wins over vibrant; with neither, grey.
    @Test
    public void paletteTakesDarkVibrantFirst() throws Exception {
        // With showChannelColorInLayout off, the toolbar is expected to keep its default colour
        // after the banner loads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showChannelColorInLayout", false).commit();
        YouTubeActivity a = open("Music Theory Notes", "UCm8TheoryNotesDaily2Zpq");
        assertTrue(shows(a, R.id.subscriberOldCount, "86411"));
        // Waiting for the banner gives any colouring a chance to happen before the toolbar is
        // checked.
        assertTrue(AppHarness.waitFor(() -> image(a, R.id.channelBanner).getWidth() == 32));
        assertEquals(0xFFC62828, toolbarColour(a));
        // The 4x4 bitmap has 15 pixels of one colour and 1 pixel of another. The expected toolbar
        // colour is the single pixel's, so the swatch type decides the choice, not how common a
        // colour is.
        Bitmap mixed = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mixed.eraseColor(0xFFE53935);
        mixed.setPixel(0, 0, 0xFF1B5E20);
        // applyPalette is static yet changes the open screen's toolbar, and it does so even with
        // the setting off.
        YouTubeActivity.applyPalette(mixed);
        assertTrue(AppHarness.waitFor(() -> toolbarColour(a) == 0xFF1B5E20));
        // Plain grey yields neither swatch, so the fallback colour is expected.
        mixed.eraseColor(Color.GRAY);
        YouTubeActivity.applyPalette(mixed);
        assertTrue(AppHarness.waitFor(() -> toolbarColour(a) == 0xFF444444));
    }

    // A hidden count gives its dialog and N/A; a refresh with nothing cached shows N/A (API unavailable).
    @Test
    public void hiddenCountAndRefreshErrors() throws Exception {
        // This channel's count is hidden, so the statistics still fill while a dialog reports the
        // hidden count and the count view shows N/A.
        YouTubeActivity hidden = open("Orbit Science Lab", "UCo2OrbitScienceLab4Kcxy");
        assertTrue(shows(hidden, R.id.viewsCount, "912,004,551"));
        assertEquals("Orbit Science Lab: count hidden", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("N/A", text(hidden, R.id.subscriberCount));

        YouTubeActivity a = open("Trail Runner Diaries", "UCt7TrailRunnerDiary1Bnz");
        // With nothing cached, the earlier-count view reports the API as unavailable, while the
        // current count still shows the loaded value.
        assertTrue(shows(a, R.id.subscriberOldCount, "N/A (API unavailable)"));
        assertEquals("23,117", text(a, R.id.subscriberCount));
    }

    // A 403 answer toasts and closes; cancelling the loading dialog (the API does not answer, so it stays) leaves and reports it.
    @Test
    public void refusedOrCancelledLoadLeavesScreen() throws Exception {
        String[] keys = SubscriberCount.apiKeys;
        // apiKeys is replaced asynchronously after startup; waiting for that replacement keeps it
        // from overwriting the array this test swaps in.
        assertTrue(AppHarness.waitFor(() -> SubscriberCount.apiKeys != keys));
        String[] pool = SubscriberCount.apiKeys;
        // Set only inside try, and finally puts the loaded pool back, so later tests keep their
        // keys whatever happens here.
        SubscriberCount.apiKeys = new String[] {""};
        try {
            YouTubeActivity refused = open("Lofi Music Lounge", LOFI);
            assertTrue(AppHarness.waitFor(refused::isFinishing));
        } finally {
            SubscriberCount.apiKeys = pool;
        }
        assertEquals("Oops... there's an issue on Google's end. Please try again, we're working on a fix!", ShadowToast.getTextOfLatestToast());

        // A bound socket that is never read leaves the request waiting with no answer, so the
        // loading dialog stays up long enough to cancel.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(HttpClient.API_BASE_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            YouTubeActivity a = open("Lofi Music Lounge", LOFI);
            AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(loading.isShowing());
            loading.cancel();
            // Runs the cancel callbacks that finish the activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        } finally {
            AppHarness.startApi();
        }
        // The toast may be posted only after the background work notices the cancel, so it is
        // polled after the address is restored.
        assertTrue(AppHarness.waitFor(() -> "Stopped looking for data of Lofi Music Lounge.".equals(ShadowToast.getTextOfLatestToast())));
    }

    // Leaving the screen before its first load ends stops the load; coming back loads the channel.
    @Test
    public void firstLoadStartsAgainAfterPause() throws Exception {
        ActivityController<YouTubeActivity> screen;
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(HttpClient.API_BASE_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            // pause() right after setup interrupts a first load that cannot finish against the
            // silent socket.
            screen = Robolectric.buildActivity(YouTubeActivity.class, intent("Lofi Music Lounge", LOFI)).setup().pause();
        } finally {
            AppHarness.startApi();
        }
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Resuming against the restored address is expected to run the load again and dismiss the
        // dialog created before the pause.
        screen.resume();
        assertTrue(shows(screen.get(), R.id.subscriberOldCount, "1284390"));
        assertTrue(shadowOf(loading).hasBeenDismissed());
    }

    // An empty channel name toasts and closes the screen, opening nothing; the first screen of a run closes too.
    @Test
    public void emptyChannelClosesScreen() {
        // channelFetchTask is static and could hold a task from an earlier test; clearing it gives
        // the state of the first screen in a run.
        ReflectionHelpers.setStaticField(YouTubeActivity.class, "channelFetchTask", null);
        // Only create and destroy run, so the empty name must be handled during onCreate.
        YouTubeActivity a = Robolectric.buildActivity(YouTubeActivity.class, intent("", LOFI)).create().destroy().get();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("The server gave an incorrect response.", ShadowToast.getTextOfLatestToast());
    }

    // The star adds the channel with its shown count, asks before removing, and the negative answer keeps it.
    @Test
    public void starAddsAndRemovesFavourite() throws Exception {
        YouTubeActivity a = open("Lofi Music Lounge", LOFI);
        assertTrue(shows(a, R.id.subscriberOldCount, "1284390"));
        // A second helper on the same context reads what the screen wrote.
        SubscriberDatabase db = new SubscriberDatabase(a);
        a.findViewById(R.id.fab).performClick();
        assertEquals("Lofi Music Lounge added to favourites.", ShadowToast.getTextOfLatestToast());
        assertTrue(starIs(a, R.drawable.ic_star_amber_a400_24dp));
        ChannelDetails row = (ChannelDetails) db.getFavorites().get(0);
        // The stored label is the formatted current count shown on screen, not the earlier raw
        // value.
        assertEquals(LOFI + " Lofi Music Lounge 1,284,503", row.id + " " + row.name + " " + row.label);

        a.findViewById(R.id.fab).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Lofi Music Lounge from your favourites?", shadowOf(ask).getMessage().toString());
        // The negative answer dismisses the dialog and keeps the favourite.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(db.isFavorite(LOFI));
        a.findViewById(R.id.fab).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Lofi Music Lounge removed from favourites.", ShadowToast.getTextOfLatestToast());
        assertTrue(starIs(a, R.drawable.ic_star_grey_400_24dp));
        assertFalse(db.isFavorite(LOFI));
    }
}
