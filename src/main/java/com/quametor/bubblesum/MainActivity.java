/*
 * Loads saved settings and progress counters from the "PREFS" shared preferences into public
 * static fields when the activity is created, wires the toolbar's back and sound buttons, and
 * shows the menu fragment on a fresh start. Sound playback goes through the static playSound,
 * which does nothing unless soundOn is set. The sound button flips soundOn, swaps its icon and
 * writes the new value back, so the choice survives restarts.
 */
package com.quametor.bubblesum;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.game.MenuFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    /**
     * These static views, the player and the preferences stay null until onCreate has run.
     */
    public static TextView appNameView, screenNameView;
    public static ImageButton backButton, soundButton;
    public static MediaPlayer soundPlayer;
    public static SharedPreferences preferences;

    /**
     * soundOn defaults to true when no value is stored, so a first launch plays sounds.
     */
    public static boolean soundOn, achievement1, achievement2, achievement3, achievement4, achievement5, achievement6;

    public static int gamesPlayed, wins, losses,
            starsLevel1, starsLevel2, starsLevel3,
            allStarsCount;

    public static float appRating;

    public static FragmentManager fragmentManager;

    public Toolbar toolbar;


    /**
     * Each call creates a fresh MediaPlayer for the given raw resource and stores it in
     * soundPlayer, replacing any earlier reference; when soundOn is false no player is created at
     * all.
     */
    public static void playSound(final Context context, Integer soundID) {

        if (soundOn) {

            soundPlayer = MediaPlayer.create(context, soundID);

            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Resetting and releasing on completion frees the player's native resources
                    // once the clip ends, since each sound gets its own player.
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    soundPlayer = null;
                }
            });
            soundPlayer.start();

        }

    }


    /**
     * Uses this activity as the context for the static overload.
     */
    public void playSound(Integer soundID) {
        playSound(this, soundID);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The click plays after the default back handling, and only when sound is on.
        playSound(this, R.raw.click);

    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Every read below has a default, so missing keys give zero counts, a zero rating, sound
        // on and all achievements off.
        preferences = getSharedPreferences("PREFS", MODE_PRIVATE);
        soundOn = preferences.getBoolean("soundOn", true);

        appRating = preferences.getFloat("ratingApp", 0);

        gamesPlayed = preferences.getInt("games", 0);
        wins = preferences.getInt("win", 0);
        losses = preferences.getInt("lose", 0);

        starsLevel1 = preferences.getInt("stars1", 0);
        starsLevel2 = preferences.getInt("stars2", 0);
        starsLevel3 = preferences.getInt("stars3", 0);
        allStarsCount = preferences.getInt("allStars", 0);

        achievement1 = preferences.getBoolean("achiev1", false);
        achievement2 = preferences.getBoolean("achiev2", false);
        achievement3 = preferences.getBoolean("achiev3", false);
        achievement4 = preferences.getBoolean("achiev4", false);
        achievement5 = preferences.getBoolean("achiev5", false);
        achievement6 = preferences.getBoolean("achiev6", false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appNameView = findViewById(R.id.txtAppName);
        appNameView.setText(getString(R.string.app_name));

        screenNameView = findViewById(R.id.txtScName);
        screenNameView.setText(getString(R.string.app_name));

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the button through onBackPressed gives it the same behaviour and click
                // sound as the system back key.
                onBackPressed();
            }
        });

        soundButton = findViewById(R.id.btnSound);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is set to the new state: turning sound off shows the off icon.
                if (soundOn){
                    soundButton.setBackground(getResources().getDrawable(R.drawable.ic_sound_off));
                    soundOn = false;
                }else{
                    soundButton.setBackground(getResources().getDrawable(R.drawable.ic_sound_on));
                    soundOn = true;
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("soundOn", soundOn);
                // apply writes in the background; soundOn already holds the new value for
                // playSound.
                editor.apply();

            }
        });

        // Sets the icon to match the state just loaded from preferences.
        if (soundOn){
            soundButton.setBackground(getResources().getDrawable(R.drawable.ic_sound_on));
        }else{
            soundButton.setBackground(getResources().getDrawable(R.drawable.ic_sound_off));
        }

        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would put a second menu on top.
        if (savedInstanceState == null) {
            MenuFragment fragment = new MenuFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_container, fragment);
            transaction.commit();
        }

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

    }

}
