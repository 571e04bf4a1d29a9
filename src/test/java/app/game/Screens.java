/*
 * Shared helpers for the game tests. start keeps the activity controller in a static field so
 * tests can later pause, resume or recreate that same activity. prefs returns the app's PREFS
 * preferences, which tests seed before start and read after acting.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the app as a user would: starts it, taps through screens and reads the header. */
public final class Screens {

    /**
     * Holds the controller from the latest start; each call replaces it.
     */
    static ActivityController<MainActivity> controller;

    public static MainActivity start() {
        // The host's part: Robolectric decodes no audio, so every sound gets empty media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // setup runs create, start, post-create, resume and visible, so the first screen is
        // already shown on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Clicks a view of the activity, lets queued work run and returns the screen now shown. */
    static Fragment click(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling runs the queued fragment transaction, so the fragment returned is the one now in
        // the container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * On the home screen the app name is visible and the back button and screen title are
     * invisible. Any other screen flips all three and must show the given title.
     */
    static void assertHeader(boolean home, String screenName) {
        assertEquals(home ? View.VISIBLE : View.INVISIBLE, MainActivity.appNameView.getVisibility());
        assertEquals(home ? View.INVISIBLE : View.VISIBLE, MainActivity.backButton.getVisibility());
        assertEquals(home ? View.INVISIBLE : View.VISIBLE, MainActivity.screenNameView.getVisibility());
        if (!home) {
            assertEquals(screenName, MainActivity.screenNameView.getText().toString());
        }
    }
}
