/*
 * Runs one timed round of a sum game: up to eight of twelve bubble slots show a random value from
 * 1 to 9 in one of six colors, and taps add values to a score until it meets or passes a random
 * target from 10 to 101. In a round of type 1 every bubble counts. In type 2 only bubbles matching
 * the shown target color count, and a wrong tap adds five seconds to the clock. timerTask reposts
 * itself every second on timerHandler. placeBubbles redraws the board and queues itself again
 * after two seconds on reshuffleHandler, and each tap cancels that pending redraw before deciding
 * what happens next. The end dialog bumps the static counters held in MainActivity, saves them to
 * SharedPreferences and grants stars and achievements, while onPause, onResume and onDetach stop
 * both loops.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * The views are looked up in onActivityCreated, so startRound, placeBubbles and onBubbleTapped may
 * only run after it. Every method that reads or writes the shared fields runs on the main thread
 * through click listeners and the two handlers.
 */
public class GameFragment extends Fragment {

    /**
     * Left null when the host is not a MainActivity, yet playSound and onBackPressed are called on
     * it without a check.
     */
    public MainActivity activity;
    /**
     * Both handlers post to the looper of the thread that built the fragment. timerHandler drives
     * the clock and reshuffleHandler the board reshuffle.
     */
    public Handler timerHandler = new Handler ();
    public Handler reshuffleHandler = new Handler ();
    /**
     * Elapsed time of the round. seconds is kept in 0..59 by timerTask and by the penalty rollover
     * in onBubbleTapped, and minutes carries the overflow.
     */
    public int minutes, seconds;
    /**
     * gameRunning is true from startRound or a replay until showEndDialog, and onResume reads it.
     * paused is set by onPause and is never cleared in this class.
     */
    public boolean gameRunning = false, paused = false;
    /**
     * Reloaded after each replay or next round that runs its reset branch, and only shown if it
     * has finished loading.
     */
    public InterstitialAd interstitialAd;
    /**
     * Twelve board slots plus the target bubble. Slot N is paired by number with bubbleValueN and
     * bubbleColorN.
     */
    public ImageView bubbleView1, bubbleView2, bubbleView3, bubbleView4,
            bubbleView5, bubbleView6, bubbleView7, bubbleView8,
            bubbleView9, bubbleView10, bubbleView11, bubbleView12, targetView;
    public TextView timeText, penaltyText, messageText, scoreText, targetText;
    /**
     * bubbleValueN holds the value last drawn for slot N. The click listeners read these fields at
     * tap time, so a reshuffle changes what an earlier tap on the same view would report.
     */
    public int targetNumber, bubbleValue1, bubbleValue2, bubbleValue3, bubbleValue4, bubbleValue5,
            bubbleValue6, bubbleValue7, bubbleValue8, bubbleValue9, bubbleValue10, bubbleValue11,
            bubbleValue12;
    /**
     * bubbleColorN uses the same six names that startRound gives targetColor. A null targetColor
     * means any color counts, and tappedColor holds the color of the most recent tap.
     */
    public String bubbleColor1, bubbleColor2, bubbleColor3, bubbleColor4, bubbleColor5,
            bubbleColor6, bubbleColor7, bubbleColor8, bubbleColor9, bubbleColor10,
            bubbleColor11, bubbleColor12, targetColor, tappedColor;
    /**
     * Running sum of the counted taps. Once it reaches or passes targetNumber, the round ends.
     */
    public int score = 0;
    /**
     * Set once the pause dialog has been shown, so later onResume calls skip it while this flag
     * stays true.
     */
    public boolean pauseDialogShown = false;

    /**
     * Redraws the board. placeBubbles posts this task again at its end, so the board keeps
     * reshuffling every two seconds until the callbacks are removed.
     */
    public Runnable reshuffleTask = new Runnable () {
        @Override
        public void run() {
            placeBubbles();
        }
    };

    /**
     * Clock tick that reschedules itself. It keeps running until removeCallbacks is called in
     * onBubbleTapped, onPause or onDetach.
     */
    public Runnable timerTask = new Runnable () {
        @Override
        public void run() {
            // Example: at 1 : 59, seconds becomes 60, which resets it to 0 and raises minutes, so
            // the text reads 2 : 00.
            seconds++;
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            }
            // Pads single-digit seconds, so 3 shows as "0 : 03" and 12 as "0 : 12". minutes is not
            // padded.
            if (seconds < 10) {
                timeText.setText(String.valueOf (minutes) + " : 0" + String.valueOf (seconds));
            } else {
                timeText.setText(String.valueOf (minutes) + " : " + String.valueOf (seconds));
            }

            // Posting this same object again is what keeps the tick repeating.
            // removeCallbacks(timerTask) drops the one pending post and so stops the clock.
            timerHandler.postDelayed(this,1000L);
        }
    };

    /**
     * Creates a new interstitial for every call and starts an asynchronous load. isLoaded stays
     * false until that load completes.
     */
    public final void loadAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is not attached here. It must hold every id that onActivityCreated looks up.
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activity is only assigned when the host is a MainActivity. Any other host leaves it
        // null.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Changes the shared header views that MainActivity keeps in static fields, so
        // MainActivity must have created them before this fragment is shown.
        MainActivity.appNameView.setVisibility (View.INVISIBLE);
        MainActivity.backButton.setVisibility (View.VISIBLE);
        MainActivity.screenNameView.setText (getString (R.string.app_name));
        MainActivity.screenNameView.setVisibility (View.VISIBLE);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        bubbleView1 = getView().findViewById (R.id.imgBubble1);
        bubbleView1.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field values as they stand when the tap happens, not as they were
                // when the listener was registered.
                onBubbleTapped (bubbleValue1, bubbleColor1);
            }
        });
        bubbleView2 = getView().findViewById (R.id.imgBubble2);
        bubbleView2.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue2, bubbleColor2);
            }
        });
        bubbleView3 = getView().findViewById (R.id.imgBubble3);
        bubbleView3.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue3, bubbleColor3);
            }
        });
        bubbleView4 = getView().findViewById (R.id.imgBubble4);
        bubbleView4.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue4, bubbleColor4);
            }
        });
        bubbleView5 = getView().findViewById (R.id.imgBubble5);
        bubbleView5.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue5, bubbleColor5);
            }
        });
        bubbleView6 = getView().findViewById (R.id.imgBubble6);
        bubbleView6.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue6, bubbleColor6);
            }
        });
        bubbleView7 = getView().findViewById (R.id.imgBubble7);
        bubbleView7.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue7, bubbleColor7);
            }
        });
        bubbleView8 = getView().findViewById (R.id.imgBubble8);
        bubbleView8.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue8, bubbleColor8);
            }
        });
        bubbleView9 = getView().findViewById (R.id.imgBubble9);
        bubbleView9.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue9, bubbleColor9);
            }
        });
        bubbleView10 = getView().findViewById (R.id.imgBubble10);
        bubbleView10.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue10, bubbleColor10);
            }
        });
        bubbleView11 = getView().findViewById (R.id.imgBubble11);
        bubbleView11.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue11, bubbleColor11);
            }
        });
        bubbleView12 = getView().findViewById (R.id.imgBubble12);
        bubbleView12.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleTapped (bubbleValue12, bubbleColor12);
            }
        });

        // The target bubble only shows the required color and plays no part in scoring.
        targetView = getView().findViewById (R.id.imgTarget);
        // Setting a listener makes the view clickable, so a tap on the target is taken by this
        // view and does nothing.
        targetView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing happening
            }
        });

        timeText = getView().findViewById (R.id.txtTime);
        penaltyText = getView().findViewById (R.id.txtPenalty);
        messageText = getView().findViewById (R.id.txtMessage);
        scoreText = getView().findViewById (R.id.txtCurrentScore);
        // The score field starts at 0 for a fresh fragment, so this normally shows 0.
        scoreText.setText (String.valueOf (score));
        targetText = getView().findViewById (R.id.txtTarget);
        Random random = new Random();
        // nextInt(2) + 1 gives 1 or 2, so the first round has an equal chance of any-color or
        // color-matching rules.
        startRound (random.nextInt (2) + 1);
        loadAd();

    }

    /**
     * Picks the target and the rule type, draws the board and starts the clock. It does not reset
     * score, minutes or seconds, so callers do that first, as the next-round button does. round 1
     * means any color counts, and any other value picks a target color.
     */
    public final void startRound (int round) {

        Random random = new Random();
        // Example: nextInt returning 0 gives a target of 10, and returning 91 gives 101.
        targetNumber = random.nextInt (92) + 10; // 10 to 101
        targetText.setText (String.valueOf (targetNumber));

        // Clearing targetColor to null is what makes onBubbleTapped count every color in this
        // round.
        if (round == 1) {
            targetColor = null;
            targetView.setVisibility (View.INVISIBLE);
        } else {
            // Draws 1..6 and maps it to one of the same six color names that randomColor uses, so
            // equals in onBubbleTapped can match a bubble color to the target.
            random = new Random();
            int colorNumber = random.nextInt (6) + 1;
            if (colorNumber == 1) {
                targetView.setImageResource (R.drawable.bubble_blue);
                targetColor = "blue";
            } else if (colorNumber == 2) {
                targetView.setImageResource (R.drawable.bubble_gray);
                targetColor = "gray";
            } else if (colorNumber == 3) {
                targetView.setImageResource (R.drawable.bubble_green);
                targetColor = "green";
            } else if (colorNumber == 4) {
                targetView.setImageResource (R.drawable.bubble_purple);
                targetColor = "purple";
            } else if (colorNumber == 5) {
                targetView.setImageResource (R.drawable.bubble_red);
                targetColor = "red";
            } else if (colorNumber == 6) {
                targetView.setImageResource (R.drawable.bubble_yellow);
                targetColor = "yellow";
            }

            targetView.setVisibility (View.VISIBLE);
        }

        // Read by onResume to decide whether to show the pause dialog.
        gameRunning = true;
        placeBubbles();
        // The first tick comes one second after the board appears. Later ticks are posted by
        // timerTask itself.
        timerHandler.postDelayed(timerTask,1000L);

    }

    /**
     * Builds a new Random on each call. The result goes both into the slot field and into
     * setBubbleImage, so the number shown and the number scored match.
     */
    public final int randomBubbleValue () {
        Random randomizer = new Random();
        return randomizer.nextInt (9) + 1; // 1 to 9
    }

    /**
     * Draws 1..6, and each number maps to exactly one name, so the empty default is never
     * returned.
     */
    public final String randomColor () {
        Random colorRandomizer = new Random();
        int colorNumber = colorRandomizer.nextInt (6) + 1; // 1 to 6
        // Only returned if the draw falls outside 1..6, which nextInt(6) + 1 rules out.
        String color = "";
        if (colorNumber == 1) {
            color = "blue";
        } else if (colorNumber == 2) {
            color = "gray";
        } else if (colorNumber == 3) {
            color = "green";
        } else if (colorNumber == 4) {
            color = "purple";
        } else if (colorNumber == 5) {
            color = "red";
        } else if (colorNumber == 6) {
            color = "yellow";
        }
        return color;
    }

    /**
     * Sets the drawable for one value and color pair. A value outside 1..9 leaves the current
     * image unchanged.
     */
    public final void setBubbleImage (ImageView view, int value, String color) {
        // A switch on a String throws NullPointerException for null. Callers pass names from
        // randomColor, which never returns null.
        switch (color) {
            case "blue":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_blue_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_blue_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_blue_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_blue_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_blue_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_blue_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_blue_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_blue_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_blue_9);
                }
                break;
            case "gray":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_gray_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_gray_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_gray_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_gray_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_gray_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_gray_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_gray_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_gray_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_gray_9);
                }
                break;
            case "green":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_green_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_green_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_green_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_green_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_green_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_green_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_green_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_green_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_green_9);
                }
                break;
            case "purple":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_purple_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_purple_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_purple_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_purple_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_purple_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_purple_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_purple_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_purple_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_purple_9);
                }
                break;
            case "red":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_red_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_red_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_red_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_red_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_red_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_red_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_red_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_red_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_red_9);
                }
                break;
            case "yellow":
                if (value == 1) {
                    view.setImageResource (R.drawable.bubble_yellow_1);
                } else if (value == 2) {
                    view.setImageResource (R.drawable.bubble_yellow_2);
                } else if (value == 3) {
                    view.setImageResource (R.drawable.bubble_yellow_3);
                } else if (value == 4) {
                    view.setImageResource (R.drawable.bubble_yellow_4);
                } else if (value == 5) {
                    view.setImageResource (R.drawable.bubble_yellow_5);
                } else if (value == 6) {
                    view.setImageResource (R.drawable.bubble_yellow_6);
                } else if (value == 7) {
                    view.setImageResource (R.drawable.bubble_yellow_7);
                } else if (value == 8) {
                    view.setImageResource (R.drawable.bubble_yellow_8);
                } else if (value == 9) {
                    view.setImageResource (R.drawable.bubble_yellow_9);
                }
                break;
        }
    }

    /**
     * Hides every slot, then makes eight random picks among the twelve slots. A pick that hits a
     * slot already shown is skipped, so between one and eight bubbles appear, each with a fresh
     * value and color. The first pick always lands on a hidden slot. Finally it schedules the next
     * reshuffle.
     */
    public final void placeBubbles() {
        // Hiding all slots first is what lets the visibility test below tell which slots this pass
        // has already filled.
        bubbleView1.setVisibility (View.INVISIBLE);
        bubbleView2.setVisibility (View.INVISIBLE);
        bubbleView3.setVisibility (View.INVISIBLE);
        bubbleView4.setVisibility (View.INVISIBLE);
        bubbleView5.setVisibility (View.INVISIBLE);
        bubbleView6.setVisibility (View.INVISIBLE);
        bubbleView7.setVisibility (View.INVISIBLE);
        bubbleView8.setVisibility (View.INVISIBLE);
        bubbleView9.setVisibility (View.INVISIBLE);
        bubbleView10.setVisibility (View.INVISIBLE);
        bubbleView11.setVisibility (View.INVISIBLE);
        bubbleView12.setVisibility (View.INVISIBLE);
        Random bubbleLocation = new Random();
        int counter = 0;
        // Picks are made with replacement. For example, the draws 3, 7, 3, 12, 1, 7, 5, 9 show
        // bubbles in slots 3, 7, 12, 1, 5 and 9, which is six bubbles.
        while (counter < 8) { // 8 tries to set a bubble in a random spot
            int randomLocation = bubbleLocation.nextInt (12) + 1;
            counter ++;
            switch (randomLocation) {
                case 1:
                    // Skipping a slot already shown keeps the value and color a tap would report
                    // in line with its image.
                    if (bubbleView1.getVisibility() != View.VISIBLE) {
                        bubbleView1.setVisibility (View.VISIBLE);
                        bubbleValue1 = randomBubbleValue();
                        bubbleColor1 = randomColor();
                        setBubbleImage (bubbleView1, bubbleValue1, bubbleColor1);
                    }
                    break;
                case 2:
                    if (bubbleView2.getVisibility() != View.VISIBLE) {
                        bubbleView2.setVisibility (View.VISIBLE);
                        bubbleValue2 = randomBubbleValue();
                        bubbleColor2 = randomColor();
                        setBubbleImage (bubbleView2, bubbleValue2, bubbleColor2);
                    }
                    break;
                case 3:
                    if (bubbleView3.getVisibility() != View.VISIBLE) {
                        bubbleView3.setVisibility (View.VISIBLE);
                        bubbleValue3 = randomBubbleValue();
                        bubbleColor3 = randomColor();
                        setBubbleImage (bubbleView3, bubbleValue3, bubbleColor3);
                    }
                    break;
                case 4:
                    if (bubbleView4.getVisibility() != View.VISIBLE) {
                        bubbleView4.setVisibility (View.VISIBLE);
                        bubbleValue4 = randomBubbleValue();
                        bubbleColor4 = randomColor();
                        setBubbleImage (bubbleView4, bubbleValue4, bubbleColor4);
                    }
                    break;
                case 5:
                    if (bubbleView5.getVisibility() != View.VISIBLE) {
                        bubbleView5.setVisibility (View.VISIBLE);
                        bubbleValue5 = randomBubbleValue();
                        bubbleColor5 = randomColor();
                        setBubbleImage (bubbleView5, bubbleValue5, bubbleColor5);
                    }
                    break;
                case 6:
                    if (bubbleView6.getVisibility() != View.VISIBLE) {
                        bubbleView6.setVisibility (View.VISIBLE);
                        bubbleValue6 = randomBubbleValue();
                        bubbleColor6 = randomColor();
                        setBubbleImage (bubbleView6, bubbleValue6, bubbleColor6);
                    }
                    break;
                case 7:
                    if (bubbleView7.getVisibility() != View.VISIBLE) {
                        bubbleView7.setVisibility (View.VISIBLE);
                        bubbleValue7 = randomBubbleValue();
                        bubbleColor7 = randomColor();
                        setBubbleImage (bubbleView7, bubbleValue7, bubbleColor7);
                    }
                    break;
                case 8:
                    if (bubbleView8.getVisibility() != View.VISIBLE) {
                        bubbleView8.setVisibility (View.VISIBLE);
                        bubbleValue8 = randomBubbleValue();
                        bubbleColor8 = randomColor();
                        setBubbleImage (bubbleView8, bubbleValue8, bubbleColor8);
                    }
                    break;
                case 9:
                    if (bubbleView9.getVisibility() != View.VISIBLE) {
                        bubbleView9.setVisibility (View.VISIBLE);
                        bubbleValue9 = randomBubbleValue();
                        bubbleColor9 = randomColor();
                        setBubbleImage (bubbleView9, bubbleValue9, bubbleColor9);
                    }
                    break;
                case 10:
                    if (bubbleView10.getVisibility() != View.VISIBLE) {
                        bubbleView10.setVisibility (View.VISIBLE);
                        bubbleValue10 = randomBubbleValue();
                        bubbleColor10 = randomColor();
                        setBubbleImage (bubbleView10, bubbleValue10, bubbleColor10);
                    }
                    break;
                case 11:
                    if (bubbleView11.getVisibility() != View.VISIBLE) {
                        bubbleView11.setVisibility (View.VISIBLE);
                        bubbleValue11 = randomBubbleValue();
                        bubbleColor11 = randomColor();
                        setBubbleImage (bubbleView11, bubbleValue11, bubbleColor11);
                    }
                    break;
                case 12:
                    if (bubbleView12.getVisibility() != View.VISIBLE) {
                        bubbleView12.setVisibility (View.VISIBLE);
                        bubbleValue12 = randomBubbleValue();
                        bubbleColor12 = randomColor();
                        setBubbleImage (bubbleView12, bubbleValue12, bubbleColor12);
                    }
                    break;
            }
        }
        // Each call adds one pending reshuffle. onBubbleTapped removes it first, so a tap resets
        // the two-second window.
        reshuffleHandler.postDelayed(reshuffleTask, 2000L);
    }

    /**
     * Scores one tap, applies the wrong-color penalty, plays a sound and then either redraws the
     * board or ends the round. Both handlers are stopped once the score meets or passes the
     * target.
     */
    public void onBubbleTapped (int value, String color) {
        // Cancelling the pending reshuffle first means the board only changes again through the
        // placeBubbles or end checks below.
        reshuffleHandler.removeCallbacks(reshuffleTask);
        tappedColor = color;

        // With a null targetColor, every tap adds its value. In a color round, only a tap whose
        // color matches does.
        if (targetColor == null || targetColor.equals (tappedColor)) {
            score += value;
            scoreText.setText (String.valueOf (score));
        }

        // A wrong color in a color round adds nothing to the score, but it adds five seconds to
        // the elapsed time.
        if (targetColor != null && !targetColor.equals (tappedColor)) {
            activity.playSound (R.raw.wrong_color);
            // wrong color tapped
            messageText.setText (getString (R.string.wrongColor));
            messageText.setVisibility (View.VISIBLE);
            HideFirstTextTimer firstTextTimer = new HideFirstTextTimer (this, 1000, 500);
            firstTextTimer.start();
            // penalizacia, cas += 5 s
            seconds += 5;
            // seconds is at most 59 before the penalty, so it reaches at most 64. Example: 58 + 5
            // = 63, which becomes 3 with minutes raised by one, and the text reads m+1 : 03.
            if (seconds == 60) {
                seconds = 0;
                minutes++;
            } else if (seconds > 60) {
                seconds -= 60;
                minutes++;
            }
            // Same padding format as timerTask, so the penalty shows at once instead of waiting
            // for the next tick.
            if (seconds < 10) {
                timeText.setText(String.valueOf (minutes) + " : 0" + String.valueOf (seconds));
            } else {
                timeText.setText(String.valueOf (minutes) + " : " + String.valueOf (seconds));
            }
            // show +5 s penalty
            penaltyText.setText ("+5 sec");
            // Made visible here with the text above. The timer object started next is given this
            // fragment along with the two numbers.
            penaltyText.setVisibility (View.VISIBLE);
            HideSecondTextTimer secondTextTimer = new HideSecondTextTimer(this, 1000, 500);
            secondTextTimer.start();
        } else {
            Random soundRandomizer = new Random();
            if (soundRandomizer.nextBoolean()) {
                activity.playSound(R.raw.bubble_1);
            } else {
                activity.playSound(R.raw.bubble_2);
            }
        }

        // Exact equality wins and overshooting loses. Example: target 23 with score 20 and a tap
        // of 3 wins, while a tap of 5 gives 25 and loses.
        if (targetNumber == score) {
            activity.playSound(R.raw.win);
            showEndDialog(true);
        } else if (targetNumber < score) {
            activity.playSound(R.raw.lose);
            showEndDialog(false);
        } else {
            placeBubbles();
        }

        // Covers both win and loss. The else branch above has already queued a new reshuffle when
        // the round goes on, so only ended rounds stop both loops here.
        if (targetNumber <= score) {
            timerHandler.removeCallbacks(timerTask);
            reshuffleHandler.removeCallbacks(reshuffleTask);
        }

    }

    /**
     * Shows the end dialog and records the result. It bumps the static counters on MainActivity,
     * writes them to SharedPreferences, chooses a star rating on a win, and unlocks any
     * achievement whose threshold has been crossed. The dialog buttons lead home, replay the same
     * target, or start a new round.
     */
    public final void showEndDialog (boolean win) {
        gameRunning = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.endgame_dialog,null);
        builder.setView(dialogView);
        // Not cancelable, so the dialog only closes through the home, replay or next buttons.
        builder.setCancelable (false);
        AlertDialog dialog = builder.create();

        TextView title = dialogView.findViewById (R.id.txtTitle);
        LinearLayout winLayout = dialogView.findViewById(R.id.layout_win);
        TextView txtAllTime = dialogView.findViewById (R.id.txtAllTime);
        ImageView star1 = dialogView.findViewById (R.id.imgStar1);
        ImageView star2 = dialogView.findViewById (R.id.imgStar2);
        ImageView star3 = dialogView.findViewById (R.id.imgStar3);
        ImageButton home = dialogView.findViewById (R.id.btnHome);
        home.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is shown if ready, but leaving the screen does not wait for it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                dialog.dismiss();
                activity.onBackPressed();

            }
        });
        ImageButton again = dialogView.findViewById (R.id.btnReplay);
        // A replay keeps targetNumber and targetColor and only clears the score and the clock.
        again.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.playSound(R.raw.click);
                // When an ad is loaded, only the ad is shown and the reset below does not run on
                // this tap.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // Resets the clock fields and their text by hand, because placeBubbles and the
                    // posted timerTask do not touch them.
                    seconds = 0;
                    minutes = 0;
                    score = 0;
                    scoreText.setText (String.valueOf (score));
                    timeText.setText ("0 : 00");
                    gameRunning = true;
                    placeBubbles();
                    timerHandler.postDelayed (timerTask, 1000L);
                    dialog.dismiss();
                    loadAd();
                }
            }
        });
        ImageButton next = dialogView.findViewById (R.id.btnNext);
        // A next round does the same reset as replay, but it also calls startRound, which draws a
        // new target and rule type.
        next.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.playSound(R.raw.click);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    seconds = 0;
                    minutes = 0;
                    score = 0;
                    scoreText.setText (String.valueOf (score));
                    timeText.setText ("0 : 00");
                    // Calls startRound with 1 or 2, as onActivityCreated does. startRound sets
                    // gameRunning, draws the board and posts the first tick.
                    Random random = new Random();
                    startRound (random.nextInt (2) + 1);
                    dialog.dismiss();
                    loadAd();
                }
            }
        });


        // A win and a loss both count as a game played. Only the win branch rates stars and adds
        // to allStarsCount.
        if (win) {
            MainActivity.gamesPlayed++;
            MainActivity.wins++;
            SharedPreferences.Editor editor = MainActivity.preferences.edit();
            editor.putInt ("games", MainActivity.gamesPlayed);
            editor.putInt ("win", MainActivity.wins);

            title.setText (getString (R.string.win));
            title.setTextColor (getResources().getColor (R.color.gold));

            // Copies the displayed final time, which already includes any penalties.
            txtAllTime.setText (timeText.getText().toString()); // string

            // 20, 30, 40 sekund
            // 20, 50, 101 number
            if ((!(minutes < 1 && seconds <= 20) && targetNumber <= 20)
                    || (!(minutes < 1 && seconds <= 30) && targetNumber <= 50)
                    || (!(minutes < 1 && seconds <= 40) && targetNumber <= 101)) {
                // One star: the time is past the limit for the target's band, with limits of 20,
                // 30 and 40 seconds for targets up to 20, 50 and 101, and a minute or more always
                // counts as past. Example: target 45 at 0:35 fails the first term, but the second
                // holds because 35 > 30, so one star is given.
                MainActivity.starsLevel1++;
                MainActivity.allStarsCount++;
                editor.putInt("stars1", MainActivity.starsLevel1);
                star2.setVisibility (View.GONE);
                star3.setVisibility (View.GONE);
            } else if ((seconds > 10 && targetNumber <= 20)
                    || (seconds > 20 && targetNumber <= 50)
                    || (seconds > 28 && targetNumber <= 101)) {
                // Two stars: this test looks only at the seconds field. The bounds are 10, 20 and
                // 28 for the same three bands. Example: target 45 at 0:25 misses the one-star
                // test, but 25 > 20 with 45 <= 50 gives two stars.
                MainActivity.starsLevel2++;
                MainActivity.allStarsCount = MainActivity.allStarsCount + 2;
                editor.putInt ("stars2", MainActivity.starsLevel2);
                star3.setVisibility (View.GONE);
            } else {
                // Three stars: neither test matched. Example: target 15 at 0:08 passes every
                // one-star limit, and 8 is not above 10, 20 or 28, so three stars are given.
                MainActivity.starsLevel3++;
                MainActivity.allStarsCount = MainActivity.allStarsCount + 3;
                editor.putInt ("stars3", MainActivity.starsLevel3);
            }

            // The total is written under its own key alongside the per-level count updated above,
            // and apply saves both in one asynchronous commit.
            editor.putInt ("allStars", MainActivity.allStarsCount);
            editor.apply();

        } else {
            MainActivity.gamesPlayed++;
            MainActivity.losses++;
            SharedPreferences.Editor editor = MainActivity.preferences.edit();
            editor.putInt ("games", MainActivity.gamesPlayed);
            editor.putInt ("lose", MainActivity.losses);
            editor.apply();
            title.setText (getString (R.string.lose));
            title.setTextColor (getResources().getColor (R.color.lightCyan));
            txtAllTime.setText (getString (R.string.excess));
            winLayout.setVisibility (View.GONE);
        }

        // ACHIEVEMENTS
        SharedPreferences.Editor editor = MainActivity.preferences.edit();

        // The first-win achievement is granted only on a win and only while its flag is still
        // false.
        if (win == true) {
            if (MainActivity.achievement1 == false) {
                MainActivity.achievement1 = true;
                editor.putBoolean("achiev1", MainActivity.achievement1);
                Toast.makeText(activity, getString(R.string.getAchiev) + " " + getString (R.string.achievName1), Toast.LENGTH_LONG).show();
                activity.playSound (R.raw.achievement);
            }
        }

        // Each check below fires once, because its flag is set to true and saved. The thresholds
        // read the counters already raised above, so the game that crosses a threshold unlocks it.
        if (MainActivity.achievement2 == false && MainActivity.wins >= 15) {
            MainActivity.achievement2 = true;
            editor.putBoolean ("achiev2", MainActivity.achievement2);
            Toast.makeText (activity, getString (R.string.getAchiev) + " " + getString (R.string.achievName2), Toast.LENGTH_LONG).show();
            activity.playSound (R.raw.achievement);
        }
        if (MainActivity.achievement3 == false && MainActivity.starsLevel3 >= 10) {
            MainActivity.achievement3 = true;
            editor.putBoolean ("achiev3", MainActivity.achievement3);
            Toast.makeText (activity, getString (R.string.getAchiev) + " " + getString (R.string.achievName3), Toast.LENGTH_LONG).show();
            activity.playSound (R.raw.achievement);
        }
        if (MainActivity.achievement4 == false && MainActivity.allStarsCount >= 50) {
            MainActivity.achievement4 = true;
            editor.putBoolean ("achiev4", MainActivity.achievement4);
            Toast.makeText (activity, getString (R.string.getAchiev) + " " + getString (R.string.achievName4), Toast.LENGTH_LONG).show();
            activity.playSound (R.raw.achievement);
        }
        if (MainActivity.achievement5 == false && MainActivity.gamesPlayed >= 100) {
            MainActivity.achievement5 = true;
            editor.putBoolean ("achiev5", MainActivity.achievement5);
            Toast.makeText (activity, getString (R.string.getAchiev) + " " + getString (R.string.achievName5), Toast.LENGTH_LONG).show();
            activity.playSound (R.raw.achievement);
        }
        if (MainActivity.achievement6 == false && MainActivity.wins >= 50) {
            MainActivity.achievement6 = true;
            editor.putBoolean ("achiev6", MainActivity.achievement6);
            Toast.makeText (activity, getString (R.string.getAchiev) + " " + getString (R.string.achievName6), Toast.LENGTH_LONG).show();
            activity.playSound (R.raw.achievement);
        }
        // Saves whichever achievement flags changed in this call. With none changed, the editor
        // has nothing to write.
        editor.apply();

        // A transparent window background leaves only the inflated layout visible around the
        // dialog.
        dialog.getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the clock and the reshuffle so neither runs while the fragment is in the
        // background. Neither is restarted in this class's onResume.
        timerHandler.removeCallbacks (timerTask);
        reshuffleHandler.removeCallbacks (reshuffleTask);
        // Marks that a pause happened, which onResume needs before it shows the pause dialog.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an unfinished round that has been paused gets the dialog, and only while
        // pauseDialogShown is still false.
        if (gameRunning && paused && !pauseDialogShown) {
            // Set before the dialog is built, so a repeated onResume does not show a second one.
            pauseDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.pause_dialog,null);
            builder.setView(dialogView);
            builder.setCancelable (false);
            AlertDialog dialog = builder.create();

            LinearLayout continueButton = dialogView.findViewById (R.id.layout_continue);
            // The listener receives both this fragment and the dialog. The dialog is not
            // cancelable, so this button is its only way out.
            continueButton.setOnClickListener (new ResumeGameListener (this, dialog));

            dialog.getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.show();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes any pending tick or reshuffle, so neither runs against this fragment's views
        // after it is detached.
        timerHandler.removeCallbacks (timerTask);
        reshuffleHandler.removeCallbacks (reshuffleTask);
    }
}
