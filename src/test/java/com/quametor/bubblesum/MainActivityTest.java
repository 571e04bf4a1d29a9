/*
 * Checks MainActivity's start-up and its sound toggle. Stored preferences are read into static
 * fields when the activity is created, and the header and first screen are set up. The sound
 * button flips the soundOn field, the stored value and the button icon together, and soundOn
 * decides whether playSound creates a player.
 */
package com.quametor.bubblesum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.game.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsStoredValuesAndShowsHeaderAndFirstScreen() {
        // Values are committed before the activity is built. achiev1 is left unset to show that a
        // missing flag reads false.
        Screens.prefs().edit().putBoolean("soundOn", false).putInt("games", 7).putInt("win", 3)
                .putFloat("ratingApp", 4f).putBoolean("achiev2", true).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(MainActivity.soundOn);
        assertEquals(7, MainActivity.gamesPlayed);
        assertEquals(3, MainActivity.wins);
        assertEquals(4f, MainActivity.appRating, 0f);
        assertTrue(MainActivity.achievement2);
        assertFalse(MainActivity.achievement1);
        assertEquals("Bubble Sum", ((TextView) activity.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(R.drawable.ic_sound_off,
                shadowOf(activity.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }

    @Test
    public void recreatingKeepsTheRestoredScreenAlone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating restores the screen from saved state. Exactly one fragment afterwards shows
        // that start-up does not add a second first screen on top of it.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void soundButtonTogglesStoresAndGatesPlayback() {
        MainActivity activity = Screens.start();
        View soundButton = activity.findViewById(R.id.btnSound);
        assertEquals(R.drawable.ic_sound_on, shadowOf(soundButton.getBackground()).getCreatedFromResId());

        soundButton.performClick();
        assertFalse(MainActivity.soundOn);
        assertFalse(Screens.prefs().getBoolean("soundOn", true));
        assertEquals(R.drawable.ic_sound_off, shadowOf(soundButton.getBackground()).getCreatedFromResId());
        // With sound off, playSound leaves the cleared player null, so no player is made.
        MainActivity.soundPlayer = null;
        activity.playSound(R.raw.click);
        assertNull(MainActivity.soundPlayer);

        soundButton.performClick();
        assertTrue(Screens.prefs().getBoolean("soundOn", false));
        assertEquals(R.drawable.ic_sound_on, shadowOf(soundButton.getBackground()).getCreatedFromResId());
        // With sound back on, playSound creates a player that is already playing. This works
        // because Screens.start gave every sound empty media info.
        activity.playSound(R.raw.click);
        assertTrue(MainActivity.soundPlayer.isPlaying());
    }
}
