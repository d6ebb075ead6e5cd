/*
 * Robolectric tests of MainActivity's channel search, driven the way a user would: text goes into
 * the query box, the IME search action fires, and the test polls until the results list holds the
 * expected number of rows. It then compares each row's screen text. The API is brought up once per
 * class, and each test registers billing and empties the static result list so row counts start
 * from nothing. Preferences such as live search, result amount and permission level are written to
 * the default SharedPreferences before the launch or search that reads them. The one test that
 * takes the API down restores it in a finally block, so later tests find it running.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;

    @BeforeClass
    public static void standIns() {
        // Runs once before the first test; a test that calls apiDown restarts it before leaving,
        // so every test begins with the API up.
        AppHarness.startApi();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Billing is registered on this test's application before any activity in the test is
        // launched.
        AppHarness.registerBilling(app);
        // searchResults is static, so rows from an earlier test would otherwise still be counted
        // in the list.
        MainActivity.searchResults.clear();
    }

    private MainActivity main() throws Exception {
        return AppHarness.launch(new Intent(app, MainActivity.class));
    }

    private static ViewGroup results(MainActivity main) {
        return main.findViewById(R.id.searchResultsRV);
    }

    private static void search(MainActivity main, String text) throws Exception {
        EditText box = main.findViewById(R.id.searchQuery);
        box.setText(text);
        // Sends the same editor action as the keyboard's search key; it returns without waiting,
        // so callers poll the list with waitFor.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String rowText(ViewGroup list, int row) {
        // screenText yields each text in the row followed by a newline, so a channel row reads
        // title, newline, id, newline, and the ad row is a single line.
        return AppHarness.screenText(list.getChildAt(row));
    }

    // Search action lists the matches (title, id, avatar) with the ad second; a tap opens the channel; clearing shows favourites; & # + stay in the name.
    @Test
    public void searchListsMatchesAndOpensChannel() throws Exception {
        MainActivity main = main();
        search(main, "music");
        ViewGroup list = results(main);
        // Three children are the two matching channels plus the ad row; a false result from
        // waitFor fails the assert.
        assertTrue(AppHarness.waitFor(() -> list.getChildCount() == 3));
        assertEquals("Lofi Music Lounge\nUCk3vLofiMusicLounge7Qwe\n", rowText(list, 0));
        // The ad row sits at index 1, between the first and second match, so the second channel is
        // at index 2.
        assertEquals(app.getString(R.string.ad_placeholder) + "\n", rowText(list, 1));
        assertEquals("Music Theory Notes\nUCm8TheoryNotesDaily2Zpq\n", rowText(list, 2));
        ImageView avatar = list.getChildAt(2).findViewById(R.id.channelAvatarView);
        // The avatar arrives after the rows, so the test polls until the view holds a decoded
        // bitmap 16 pixels wide.
        assertTrue(AppHarness.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16));
        assertTrue(list.isShown());
        assertFalse(main.findViewById(R.id.favoritesLinearLayout).isShown());

        // Index 2 is the second channel because the ad occupies index 1; its click starts
        // YouTubeActivity with the name and id as extras.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Music Theory Notes", opened.getStringExtra("channelname"));
        assertEquals("UCm8TheoryNotesDaily2Zpq", opened.getStringExtra("channelid"));

        ((EditText) main.findViewById(R.id.searchQuery)).setText("");
        // Idling the main looper lets the work queued by the text change run before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.favoritesLinearLayout).isShown());
        assertFalse(list.isShown());

        search(main, "C# & C++ Corner");
        // Two children are the single match and the ad row after it; the row title shows that the
        // ampersand, hash and plus signs came back unchanged.
        assertTrue(AppHarness.waitFor(() -> list.getChildCount() == 2));
        assertEquals("C# & C++ Corner\nUCc6SharpPlusCorner8Hwrt\n", rowText(list, 0));
    }

    // With liveSearchResults on, the list appears a second after typing stops, and the next search drops its rows.
    @Test
    public void liveSearchRunsAfterASecond() throws Exception {
        // Written before the launch so the screen starts with live search already on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("liveSearchResults", true).apply();
        MainActivity main = main();
        ((EditText) main.findViewById(R.id.searchQuery)).setText("music");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling without moving the clock leaves the list empty, because typing alone does not run
        // the search until the delay passes.
        assertEquals(0, results(main).getChildCount());
        // Advances the looper's clock by one second, which releases the delayed search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHarness.waitFor(() -> results(main).getChildCount() == 3));
        assertEquals("Lofi Music Lounge\nUCk3vLofiMusicLounge7Qwe\n", rowText(results(main), 0));

        ((EditText) main.findViewById(R.id.searchQuery)).setText("no such channel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The old rows are gone as soon as the delayed search starts, and the final check shows
        // that none come back after the error.
        assertEquals(0, results(main).getChildCount());
        assertTrue(AppHarness.waitFor(main.findViewById(R.id.searchError)::isShown));
        assertEquals(0, results(main).getChildCount());
    }

    // Blank input sets the error and starts nothing; a new search drops the old rows; no match shows not-found; a server error shows its message and code, and the lookup its no-results dialog.
    @Test
    public void blankNotFoundAndServerError() throws Exception {
        MainActivity main = main();
        TextInputLayout layout = main.findViewById(R.id.input_layout_search);
        TextView error = main.findViewById(R.id.searchError);
        View progress = main.findViewById(R.id.progress_bar);
        // Spaces alone count as blank: the layout gets the empty-input error and the progress bar
        // never appears.
        search(main, "   ");
        assertEquals(app.getString(R.string.error_empty_searchinput), String.valueOf(layout.getError()));
        assertFalse(progress.isShown());

        search(main, "music");
        assertTrue(AppHarness.waitFor(() -> results(main).getChildCount() == 3));
        search(main, "no such channel");
        // Checked without waiting: the new search removes the previous rows at once, before its
        // response arrives, and also clears the earlier input error.
        assertEquals(0, results(main).getChildCount());
        assertNull(layout.getError());
        assertTrue(AppHarness.waitFor(error::isShown));
        assertEquals(app.getString(R.string.search_not_found_error), error.getText().toString());
        // The toast ends with the status code after an EC prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" EC404"));
        assertEquals(0, results(main).getChildCount());

        // From here searches fail with status 503 until startApi runs in the finally block.
        AppHarness.apiDown();
        try {
            search(main, "music");
            assertTrue(AppHarness.waitFor(error::isShown));
            assertTrue(error.getText().toString().contains("\"Not available, an unknown error occured on Google's or our end., 503\""));
            assertEquals("Not available, an unknown error occured on Google's or our end. EC503", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShown());

            // A lookup that fails because the API is down ends in the same no-results dialog as
            // one that finds nothing.
            AppHarness.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/music"), app, MainActivity.class));
            // lookupDialog is a static field, so a latest dialog other than it means the lookup
            // has finished and shown its outcome.
            assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != MainActivity.lookupDialog));
            assertEquals("No channel matches music.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            AppHarness.startApi();
        }
    }

    // The stored amount above 50 is reset to 10; the amount is sent as maxResults; the ad row follows a single result; no ad row once ads are removed.
    @Test
    public void amountCapAndAdRow() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("searchResultAmount", "51").apply();
        // The stored amount is checked when the screen launches: 51 is above the limit of 50 and
        // is replaced by "10".
        main();
        assertEquals("10", prefs.getString("searchResultAmount", null));
        prefs.edit().putString("searchResultAmount", "50").apply();
        MainActivity main = main();
        assertEquals("50", prefs.getString("searchResultAmount", null));

        // Set after the launch and still honoured, so the amount is read at search time; with 1,
        // the list holds one match and the ad row after it.
        prefs.edit().putString("searchResultAmount", "1").apply();
        search(main, "music");
        ViewGroup list = results(main);
        assertTrue(AppHarness.waitFor(() -> list.getChildCount() == 2));
        assertEquals("Lofi Music Lounge\nUCk3vLofiMusicLounge7Qwe\n", rowText(list, 0));
        assertEquals(app.getString(R.string.ad_placeholder) + "\n", rowText(list, 1));

        // Level 1 removes the ad row, so with the amount back at 10 the two matches fill both rows
        // and the second channel moves up to index 1.
        prefs.edit().putString("searchResultAmount", "10").putInt("permissionLevel", 1).apply();
        search(main, "music");
        assertTrue(AppHarness.waitFor(() -> list.getChildCount() == 2 && rowText(list, 1).startsWith("Music Theory Notes")));
    }

    // A VIEW link looks the name up and opens the first match, or shows the no-results dialog.
    @Test
    public void directLookup() throws Exception {
        MainActivity main = AppHarness.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/music"), app, MainActivity.class));
        // The lookup dialog exists right after launch and is kept in a static field; its title
        // uses the name taken from the link's path.
        AlertDialog lookup = MainActivity.lookupDialog;
        assertEquals(lookup, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Looking for music", shadowOf(lookup).getTitle().toString());
        assertTrue(AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Lofi Music Lounge", opened.getStringExtra("channelname"));
        assertEquals("UCk3vLofiMusicLounge7Qwe", opened.getStringExtra("channelid"));
        assertFalse(lookup.isShowing());

        MainActivity none = AppHarness.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/nomatchhere"), app, MainActivity.class));
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != MainActivity.lookupDialog));
        AlertDialog noResults = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.noresults_dialog_title), shadowOf(noResults).getTitle().toString());
        assertEquals("No channel matches nomatchhere.", shadowOf(noResults).getMessage().toString());
        assertFalse(MainActivity.lookupDialog.isShowing());
        // With no match nothing is started and the lookup dialog is gone, leaving only the
        // no-results dialog.
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
