/*
 * Exercises the about screen's rules, rating, share and projects entries and its banner, all
 * through the real activity. open starts the app, taps the about button and then the given entry,
 * and returns the newest alert dialog. close taps the dialog's close control and checks that the
 * dialog went away. started pops the next intent the activity launched, so each call uses one up,
 * and null means nothing has been launched since the last call.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    MainActivity activity;

    AlertDialog open(int viewId) {
        activity = Screens.start();
        Screens.click(activity, R.id.btnAbout);
        Screens.click(activity, viewId);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void close(AlertDialog dialog, int closeId) {
        dialog.findViewById(closeId).performClick();
        assertFalse(dialog.isShowing());
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rulesDialogShowsBothParagraphsAndCloses() {
        AlertDialog dialog = open(R.id.btnRules);
        assertTrue(dialog.isShowing());
        // The rules text is the two paragraphs joined by a newline, each indented with three
        // spaces.
        assertEquals("   " + activity.getString(R.string.descRules1) + "\n   " + activity.getString(R.string.descRules2),
                ((TextView) dialog.findViewById(R.id.txtDescRules)).getText().toString());
        close(dialog, R.id.imgCloseRules);
    }

    @Test
    public void highRatingIsLockedThankedStoredAndOpensStorePage() {
        // A stored 3 must appear on the bar when the dialog opens, and opening it launches
        // nothing.
        Screens.prefs().edit().putFloat("ratingApp", 3f).commit();
        AlertDialog dialog = open(R.id.imgRateApp);
        RatingBar bar = dialog.findViewById(R.id.rateBar);
        assertEquals(3f, bar.getRating(), 0f);
        assertNull(started());

        // Moving to 5 locks the bar as an indicator, changes the title, saves 5 under ratingApp
        // and launches the app's store details page.
        bar.setRating(5f);
        assertTrue(bar.isIndicator());
        assertEquals("Thank you!", ((TextView) dialog.findViewById(R.id.txtTitleRate)).getText().toString());
        assertEquals(5f, Screens.prefs().getFloat("ratingApp", 0f), 0f);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.quametor.bubblesum", store.getDataString());
        close(dialog, R.id.imgCloseRate);
    }

    @Test
    public void lowRatingIsStoredWithoutStorePage() {
        // With no stored rating, a 3 is still saved but launches nothing, unlike the 5 above.
        AlertDialog dialog = open(R.id.imgRateApp);
        ((RatingBar) dialog.findViewById(R.id.rateBar)).setRating(3f);
        assertEquals(3f, Screens.prefs().getFloat("ratingApp", 0f), 0f);
        assertNull(started());
    }

    @Test
    public void shareOffersAChooserWithTextAndStoreLink() {
        open(R.id.imgShareApp);
        // Share launches a chooser that wraps a plain-text ACTION_SEND intent, not the send intent
        // itself.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try Bubble Sum, a game of quick sums - http://play.google.com/store/apps/details?id=com.quametor.bubblesum",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void projectsDialogOpensTheMakersStorePageAndCloses() {
        AlertDialog dialog = open(R.id.imgOurProj);
        dialog.findViewById(R.id.btnGoToProj).performClick();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://play.google.com/store/apps/developer?id=Quametor", page.getDataString());
        close(dialog, R.id.imgCloseProj);
    }

    @Test
    public void bannerLoadsAnAdRequest() {
        activity = Screens.start();
        Screens.click(activity, R.id.btnAbout);
        AdView banner = activity.findViewById(R.id.adViewAbout);
        // isLoading turns true once the about screen has asked the banner to load a request.
        assertTrue(banner.isLoading());
    }
}
