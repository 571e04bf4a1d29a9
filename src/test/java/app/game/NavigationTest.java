/*
 * Checks moving between the home screen and the others, reading the shared header after each step.
 * The click helper idles the main looper, so every fragment transaction has run before the
 * container or header is read.
 */
package app.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void homeOpensEachScreenAndBackReturnsHome() {
        MainActivity activity = Screens.start();
        assertTrue(Screens.click(activity, R.id.btnAbout) instanceof AboutFragment);
        Screens.assertHeader(false, "About");
        assertTrue(Screens.click(activity, R.id.btnBack) instanceof MenuFragment);
        Screens.assertHeader(true, null);

        assertTrue(Screens.click(activity, R.id.btnAchievements) instanceof AchievementsFragment);
        Screens.assertHeader(false, "Bubble Sum");
        // Clearing the static player and finding one afterwards shows that the back press plays a
        // sound.
        MainActivity.soundPlayer = null;
        activity.onBackPressed();
        // The back-stack pop is posted to the main looper, so the looper must idle before the
        // header is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MainActivity.soundPlayer);
        Screens.assertHeader(true, null);
        assertTrue(Screens.click(activity, R.id.btnPlay) instanceof GameFragment);
        Screens.assertHeader(false, "Bubble Sum");
    }

    @Test
    public void endDialogHomeButtonReturnsHome() {
        MainActivity activity = Screens.start();
        GameFragment game = (GameFragment) Screens.click(activity, R.id.btnPlay);
        // false ends the round as a loss, and the dialog's Home button must still lead back to the
        // menu fragment.
        game.showEndDialog(false);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MenuFragment);
        Screens.assertHeader(true, null);
    }
}
