/*
 * Counts down and then hides game.penaltyText once millisInFuture has elapsed; onTick is empty, so
 * the tick interval has no visible effect.
 */
package app.game;

import android.os.CountDownTimer;
import android.view.View;

public class HideSecondTextTimer extends CountDownTimer {

    public final GameFragment game;

    public HideSecondTextTimer(GameFragment game, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.game = game;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        game.penaltyText.setVisibility(View.INVISIBLE);
    }
}
