/*
 * Handles clicks on the rate dialog's close image: it plays the click sound through the fragment's
 * activity, then dismisses the dialog. Closing stores nothing, because any rating was already
 * saved when it changed.
 */
package app.game;

import android.app.AlertDialog;
import android.view.View;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

public class RateDialogCloseListener implements View.OnClickListener {

    public final AboutFragment aboutFragment;
    public final AlertDialog dialog;

    public RateDialogCloseListener(AboutFragment aboutFragment, AlertDialog dialog) {
        this.aboutFragment = aboutFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainActivity.playSound(aboutFragment.getActivity(), R.raw.click);
        dialog.dismiss();
    }
}
