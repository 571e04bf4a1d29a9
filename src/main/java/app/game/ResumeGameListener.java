/*
 * Handles the resume button of the pause dialog. After the click sound and dismissal it clears
 * pauseDialogShown and paused, then reposts the reshuffle task after 2000 ms and the timer task
 * after 1000 ms.
 */
package app.game;

import android.app.AlertDialog;
import android.view.View;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

public class ResumeGameListener implements View.OnClickListener {
    public final GameFragment game;
    public final AlertDialog dialog;

    public ResumeGameListener(GameFragment game, AlertDialog dialog) {
        this.game = game;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainActivity.playSound(game.activity, R.raw.click);
        dialog.dismiss();
        game.pauseDialogShown = false;
        game.paused = false;
        game.reshuffleHandler.postDelayed(game.reshuffleTask, 2000L);
        game.timerHandler.postDelayed(game.timerTask, 1000L);
    }
}
