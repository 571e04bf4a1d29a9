/*
 * Drives GameFragment through whole rounds by reading and writing its public fields and stepping
 * the main looper's clock. play opens the game from the home screen, and pass moves time on one
 * second per step. tap forces bubble slot 1 to a chosen value and colour before clicking it, and
 * finish sets target and score so that one tap of 5 ends the round. The tests cover round setup,
 * scoring, the wrong-colour penalty, the win and lose dialogs, star bands, stored statistics,
 * achievements, replay and pausing.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The only colours a bubble or colour target may take; any other value fails the checks.
     */
    static final List<String> COLORS = Arrays.asList("blue", "gray", "green", "purple", "red", "yellow");

    static GameFragment play() {
        return (GameFragment) Screens.click(Screens.start(), R.id.btnPlay);
    }

    /** A second at a time, since each redraw moves the looper's clock on a little. */
    static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Counts the bubbles shown, checks each one's value and colour, and hides them. */
    static int shownBubbles(GameFragment game) throws ReflectiveOperationException {
        // The twelve slots are separate numbered fields, so they are reached by reflection.
        // getField finds only public fields, so renaming a field or making it non-public breaks
        // this helper.
        int shown = 0;
        for (int slot = 1; slot <= 12; slot++) {
            View bubble = (View) GameFragment.class.getField("bubbleView" + slot).get(game);
            if (bubble.getVisibility() == View.VISIBLE) {
                int value = GameFragment.class.getField("bubbleValue" + slot).getInt(game);
                assertTrue(value >= 1 && value <= 9);
                assertTrue(COLORS.contains(GameFragment.class.getField("bubbleColor" + slot).get(game)));
                // Hiding each bubble once counted means the next count sees only bubbles the game
                // has drawn since.
                bubble.setVisibility(View.INVISIBLE);
                shown++;
            }
        }
        return shown;
    }

    /** Pins slot 1 to a value and colour, taps it and returns the latest dialog. */
    static AlertDialog tap(GameFragment game, int value, String color) {
        // Slot 1 is forced visible and given this value and colour, so the click is judged on them
        // whatever the board drew.
        game.bubbleView1.setVisibility(View.VISIBLE);
        game.bubbleValue1 = value;
        game.bubbleColor1 = color;
        game.bubbleView1.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the clock run, then ends a rule-free round with a tap worth 5; returns the end dialog. */
    static AlertDialog finish(GameFragment game, int target, int scoreBefore, int seconds) {
        pass(seconds);
        // A null target colour switches the colour rule off, so the tap's colour never matters.
        // With the score at target minus 5 the tap lands exactly: 10 + 5 = 15 wins, while 11 + 5 =
        // 16 overshoots.
        game.targetColor = null;
        game.targetNumber = target;
        game.score = scoreBefore;
        return tap(game, 5, "blue");
    }

    static void replay(AlertDialog dialog) {
        dialog.findViewById(R.id.btnReplay).performClick();
    }

    @Test
    public void roundStartsWithTargetBoardReshuffleAndClock() throws ReflectiveOperationException {
        GameFragment game = play();
        // New targets fall between 10 and 101 inclusive and are shown as plain digits.
        assertTrue(game.targetNumber >= 10 && game.targetNumber <= 101);
        assertEquals(String.valueOf(game.targetNumber), game.targetText.getText().toString());
        assertEquals(game.targetColor == null ? View.INVISIBLE : View.VISIBLE, game.targetView.getVisibility());
        int shown = shownBubbles(game);
        // The first board holds one to eight bubbles, although there are twelve slots.
        assertTrue(shown >= 1 && shown <= 8);

        // No new bubble shows at the first second, because the first board was hidden by the
        // count, but some show by the second. So a fresh board comes after more than one and at
        // most two seconds.
        pass(1);
        assertEquals("0 : 01", game.timeText.getText().toString());
        assertEquals(0, shownBubbles(game));
        pass(1);
        assertEquals("0 : 02", game.timeText.getText().toString());
        assertTrue(shownBubbles(game) >= 1);

        // The argument picks the rule: 2 sets and shows a colour target, and 1 clears it and hides
        // the target view.
        game.startRound(2);
        assertTrue(COLORS.contains(game.targetColor));
        assertEquals(View.VISIBLE, game.targetView.getVisibility());
        game.startRound(1);
        assertNull(game.targetColor);
        assertEquals(View.INVISIBLE, game.targetView.getVisibility());
    }

    @Test
    public void matchingTapScoresAndDrawsNewBoard() {
        GameFragment game = play();
        // With target 100 neither tap can end the round. 7 and then 2 make 9, and a matching or
        // absent colour adds the value with no message.
        game.targetNumber = 100;
        game.targetColor = "red";
        tap(game, 7, "red");
        assertEquals("7", game.scoreText.getText().toString());
        // A scoring tap schedules the reshuffle task, so a new board follows.
        assertTrue(game.reshuffleHandler.hasCallbacks(game.reshuffleTask));
        game.targetColor = null;
        tap(game, 2, "green");
        assertEquals(9, game.score);
        assertEquals(View.INVISIBLE, game.messageText.getVisibility());
    }

    @Test
    public void wrongColourAddsFiveSecondsWithRollOverAndHidesTextsAfterOneSecond() {
        GameFragment game = play();
        game.targetNumber = 100;
        game.targetColor = "red";
        // Traced: 58 seconds pass, and the wrong-colour tap adds 5 to make 63 seconds. That shows
        // as 1 : 03 with the minutes rolled over, and the score stays 0.
        pass(58);
        tap(game, 7, "blue");
        assertEquals(0, game.score);
        assertEquals("1 : 03", game.timeText.getText().toString());
        assertEquals("Wrong colour!", game.messageText.getText().toString());
        assertEquals(View.VISIBLE, game.messageText.getVisibility());
        assertEquals("+5 sec", game.penaltyText.getText().toString());
        assertEquals(View.VISIBLE, game.penaltyText.getVisibility());
        assertTrue(game.reshuffleHandler.hasCallbacks(game.reshuffleTask));

        // Another 52 seconds make 115, and a second penalty gives 120, shown as 2 : 00.
        pass(52);
        tap(game, 7, "blue");
        assertEquals("2 : 00", game.timeText.getText().toString());
        // Both texts hide one second after the latest penalty.
        pass(1);
        assertEquals(View.INVISIBLE, game.messageText.getVisibility());
        assertEquals(View.INVISIBLE, game.penaltyText.getVisibility());
    }

    @Test
    public void exactHitWinsWithThreeStarsStatsAndFirstAchievement() {
        GameFragment game = play();
        // After 5 seconds, score 10 plus the tap of 5 reaches target 15 exactly, which earns three
        // stars.
        AlertDialog dialog = finish(game, 15, 10, 5);
        assertTrue(dialog.isShowing());
        assertEquals("You win!", Screens.text(dialog.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("0 : 05", Screens.text(dialog.getWindow().getDecorView(), R.id.txtAllTime));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgStar3).getVisibility());
        assertFalse(game.gameRunning);
        // A win clears the running flag and also removes the clock callback.
        assertFalse(game.timerHandler.hasCallbacks(game.timerTask));
        assertEquals(1, Screens.prefs().getInt("games", 0));
        assertEquals(1, Screens.prefs().getInt("win", 0));
        assertEquals(1, Screens.prefs().getInt("stars3", 0));
        // allStars totals the stars of every win, here 3.
        assertEquals(3, Screens.prefs().getInt("allStars", 0));
        assertTrue(Screens.prefs().getBoolean("achiev1", false));
        assertEquals("Achievement unlocked: First win", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starBandsFollowTimeAndTarget() {
        GameFragment game = play();
        // Bands traced over four rounds of one game. Target 15 gives one star at 25 seconds and
        // two at 15, and the earlier test gives three at 5. Target 80 gives one star at 60 seconds
        // and two, not three, at 35, so the limits grow with the target. stars1 and stars2 each
        // end at 2, and allStars at 1 + 2 + 1 + 2 = 6.
        AlertDialog one = finish(game, 15, 10, 25);
        assertEquals(View.GONE, one.findViewById(R.id.imgStar2).getVisibility());
        replay(one);
        AlertDialog two = finish(game, 15, 10, 15);
        assertEquals(View.VISIBLE, two.findViewById(R.id.imgStar2).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.imgStar3).getVisibility());
        replay(two);
        AlertDialog oneLate = finish(game, 80, 75, 60);
        assertEquals(View.GONE, oneLate.findViewById(R.id.imgStar2).getVisibility());
        replay(oneLate);
        AlertDialog twoHigh = finish(game, 80, 75, 35);
        assertEquals(View.GONE, twoHigh.findViewById(R.id.imgStar3).getVisibility());
        assertEquals(2, Screens.prefs().getInt("stars1", 0));
        assertEquals(2, Screens.prefs().getInt("stars2", 0));
        assertEquals(6, Screens.prefs().getInt("allStars", 0));
    }

    @Test
    public void overshootLoses() {
        GameFragment game = play();
        // Score 11 plus 5 gives 16, past 15, so the round is lost at once.
        AlertDialog dialog = finish(game, 15, 11, 5);
        View root = dialog.getWindow().getDecorView();
        assertEquals("You lose", Screens.text(root, R.id.txtTitle));
        assertEquals("Over the target", Screens.text(root, R.id.txtAllTime));
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_win).getVisibility());
        assertEquals(1, Screens.prefs().getInt("lose", 0));
        assertEquals(1, Screens.prefs().getInt("games", 0));
        // A loss still counts a game but unlocks nothing and shows no toast.
        assertFalse(Screens.prefs().getBoolean("achiev1", false));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void achievementsUnlockOnceAndAreStored() {
        // Seeds 14 wins so the next win makes 15 and unlocks achiev2. achiev1 is already set, so
        // that win shows only one toast.
        Screens.prefs().edit().putInt("win", 14).putBoolean("achiev1", true).commit();
        GameFragment game = play();
        replay(finish(game, 15, 10, 5));
        assertTrue(MainActivity.achievement2);
        assertTrue(Screens.prefs().getBoolean("achiev2", false));
        assertEquals("Achievement unlocked: 15 wins", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // A 16th win raises the count but shows no second toast, since an achievement is announced
        // only once.
        finish(game, 15, 10, 5);
        assertEquals(16, Screens.prefs().getInt("win", 0));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void endDialogReplayKeepsTargetAndNextStartsNewRound() {
        GameFragment game = play();
        AlertDialog dialog = finish(game, 15, 10, 5);
        // Replay keeps the target, resets score and clock to 0 and lets the clock run again.
        replay(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(15, game.targetNumber);
        assertEquals("0", game.scoreText.getText().toString());
        assertEquals("0 : 00", game.timeText.getText().toString());
        assertTrue(game.gameRunning);
        pass(1);
        assertEquals("0 : 01", game.timeText.getText().toString());

        dialog = finish(game, 15, 10, 5);
        // The target is moved to 5, outside the 10 to 101 range, so a different target after Next
        // proves a new round was drawn.
        game.targetNumber = 5;
        dialog.findViewById(R.id.btnNext).performClick();
        assertFalse(dialog.isShowing());
        assertNotEquals(5, game.targetNumber);
        assertEquals(0, game.score);
        assertEquals("0 : 00", game.timeText.getText().toString());
        assertTrue(game.gameRunning);
    }

    @Test
    public void leavingPausesAndComingBackShowsPauseDialogOnce() {
        GameFragment game = play();
        // Pausing the activity removes both the timer and the reshuffle callbacks.
        Screens.controller.pause();
        assertFalse(game.timerHandler.hasCallbacks(game.timerTask));
        assertFalse(game.reshuffleHandler.hasCallbacks(game.reshuffleTask));
        Screens.controller.resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A second pause and resume while the pause dialog is up shows no further dialog.
        Screens.controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Continue dismisses the dialog and reposts both callbacks, so the clock runs on from
        // where it stopped.
        dialog.findViewById(R.id.layout_continue).performClick();
        assertFalse(dialog.isShowing());
        pass(1);
        assertEquals("0 : 01", game.timeText.getText().toString());
        assertTrue(game.reshuffleHandler.hasCallbacks(game.reshuffleTask));
    }
}
