/*
 * Handles the go-to button in the projects dialog. A click plays the click sound through the
 * activity's static helper, then asks the system to view the developer's store page through the
 * fragment, so the fragment must still be attached when the click comes.
 */
package app.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

/**
 * Go-to button of the "Our projects" dialog: plays the click sound and opens the maker's developer
 * page in the store.
 */
public class GoToProjectsListener implements View.OnClickListener {

    public final AboutFragment aboutFragment;

    public GoToProjectsListener(AboutFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity.playSound(aboutFragment.getActivity(), R.raw.click);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/developer?id=Quametor"));
        try {
            // If no installed app can view the address, the exception is caught and the click ends
            // after the sound.
            aboutFragment.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
        }
    }
}
