/*
 * Builds the home screen from its layout, resets the shared header to its home state and wires the
 * three buttons. Each button creates a new screen fragment and hands it to openScreen. openScreen
 * plays the click sound and swaps the main container through the activity's static fragment
 * manager. It also puts the step on the back stack, so back pops to this screen.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

/**
 * Home screen: shows the app name in the header and opens the game, achievements and about
 * screens, each on the back stack so that back returns here.
 */
public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again when back returns here, so the header is reset from whatever the last
        // screen left.
        MainActivity.appNameView.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.INVISIBLE);
        MainActivity.screenNameView.setVisibility(View.INVISIBLE);

        // getView is non-null here because onCreateView has already returned the inflated layout.
        getView().findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(new GameFragment());
            }
        });
        getView().findViewById(R.id.btnAchievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(new AchievementsFragment());
            }
        });
        getView().findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(new AboutFragment());
            }
        });
    }

    /**
     * Every call makes a fresh fragment transaction. Its null back-stack name means the entry is
     * left only by popping, never by name.
     */
    public void openScreen(Fragment screen) {
        MainActivity.playSound(getActivity(), R.raw.click);
        MainActivity.fragmentManager.beginTransaction()
                .replace(R.id.main_container, screen)
                .addToBackStack(null)
                .commit();
    }
}
