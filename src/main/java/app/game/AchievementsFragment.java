/*
 * Shows the player's statistics and unlocked achievements in two tabs. onActivityCreated resets
 * the shared header and fills the statistics texts from static counters in MainActivity. It shows
 * one row per achievement whose static flag is set, counting them, and shows the empty-state text
 * when none are unlocked. It then wires the two tab buttons to the static showTab and clicks the
 * achievements button itself, so the screen opens on that tab. showTab reads the view fields
 * assigned there, so it only works after onActivityCreated has run.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.text.TextHelper;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

public class AchievementsFragment extends Fragment {

    /**
     * These view fields stay null until onActivityCreated assigns them, and showTab dereferences
     * achievButton, statButton, achievLayout and statLayout.
     */
    public TextView gamesStatText;
    public TextView winsStatText;
    public TextView noAchievText;
    public TextView lossStatText;
    public TextView threeStarsText;
    public TextView twoStarsText;
    public TextView oneStarText;

    public Button achievButton;
    public Button statButton;
    public ScrollView achievLayout;
    public LinearLayout statLayout;
    /**
     * Counts unlocked achievements. onActivityCreated adds to it without resetting it, so the count holds
     * only if that runs once per instance.
     */
    public int achievCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_achievement, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        MainActivity.appNameView.setVisibility(View.INVISIBLE);
        MainActivity.backButton.setVisibility(View.VISIBLE);
        // On this screen the header shows the app name rather than a screen-specific title.
        MainActivity.screenNameView.setText(getString(R.string.app_name));
        MainActivity.screenNameView.setVisibility(View.VISIBLE);

        //Finds statistics elements
        statLayout = getActivity().findViewById(R.id.layout_stat);
        gamesStatText = getActivity().findViewById(R.id.txtStatGame);
        winsStatText = getActivity().findViewById(R.id.txtStatWin);
        threeStarsText = getActivity().findViewById(R.id.txtStat3stars);
        twoStarsText = getActivity().findViewById(R.id.txtStat2stars);
        oneStarText = getActivity().findViewById(R.id.txtStat1stars);
        lossStatText = getActivity().findViewById(R.id.txtStatLose);

        //Sets statistics data
        gamesStatText.setText(getString(R.string.allGame) + ": " + String.valueOf(MainActivity.gamesPlayed));
        winsStatText.setText(getString(R.string.allWin) + ": " + String.valueOf(MainActivity.wins));
        // Star rows get no text label, only " : " and the count, for example " : 5" when
        // starsLevel3 is 5.
        threeStarsText.setText(TextHelper.newStringBuilder(" : ").append(String.valueOf(MainActivity.starsLevel3)).toString());
        twoStarsText.setText(TextHelper.newStringBuilder(" : ").append(String.valueOf(MainActivity.starsLevel2)).toString());
        oneStarText.setText(TextHelper.newStringBuilder(" : ").append(String.valueOf(MainActivity.starsLevel1)).toString());
        lossStatText.setText(getString(R.string.allLoss) + ": " + String.valueOf(MainActivity.losses));

        //Find achievements elements
        achievLayout = getActivity().findViewById(R.id.layout_achiev);
        ConstraintLayout achievElem1 = getActivity().findViewById(R.id.layout_achiev1);
        // Each of the six flags either shows its row and adds one to achievCount, or hides the row
        // with GONE so that it takes no space in the scrolling list.
        if (MainActivity.achievement1) {
            achievElem1.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem1.setVisibility(View.GONE);
        }
        ConstraintLayout achievElem2 = getActivity().findViewById(R.id.layout_achiev2);
        if (MainActivity.achievement2) {
            achievElem2.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem2.setVisibility(View.GONE);
        }
        ConstraintLayout achievElem3 = getActivity().findViewById(R.id.layout_achiev3);
        if (MainActivity.achievement3) {
            achievElem3.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem3.setVisibility(View.GONE);
        }
        ConstraintLayout achievElem4 = getActivity().findViewById(R.id.layout_achiev4);
        if (MainActivity.achievement4) {
            achievElem4.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem4.setVisibility(View.GONE);
        }
        ConstraintLayout achievElem5 = getActivity().findViewById(R.id.layout_achiev5);
        if (MainActivity.achievement5) {
            achievElem5.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem5.setVisibility(View.GONE);
        }
        ConstraintLayout achievElem6 = getActivity().findViewById(R.id.layout_achiev6);
        if (MainActivity.achievement6) {
            achievElem6.setVisibility(View.VISIBLE);
            achievCount = achievCount + 1;
        } else {
            achievElem6.setVisibility(View.GONE);
        }
        noAchievText = getActivity().findViewById(R.id.txtNoAchiev);
        // The count is below one only when all six flags are false; a single unlocked achievement
        // is enough to hide the message.
        if (achievCount < 1) {
            noAchievText.setVisibility(View.VISIBLE);
        } else {
            noAchievText.setVisibility(View.GONE);
        }

        //Shows tab with achievements
        achievButton = getActivity().findViewById(R.id.btnAchiev);
        achievButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true selects the achievements tab, and the statistics button passes
                // false.
                showTab(AchievementsFragment.this, true);
            }
        });

        //Shows tab with statistics
        statButton = getActivity().findViewById(R.id.btnStat);
        statButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(AchievementsFragment.this, false);
            }
        });

        // performClick runs the listener just set, so the first tab state is applied by the same
        // showTab call that a tap would make.
        achievButton.performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Swaps the enabled and disabled backgrounds and the dark and light text colors between the
     * two buttons, then shows only the selected panel. For example, false gives statButton the
     * enabled look and achievButton the disabled look, and leaves only statLayout visible.
     */
    public static void showTab(AchievementsFragment achievementsFragment, boolean shouldShowAchievements) {
        if (shouldShowAchievements) {
            achievementsFragment.achievButton.setBackground(achievementsFragment.getResources().getDrawable(R.drawable.background_btn_achiev_enable));
            achievementsFragment.achievButton.setTextColor(achievementsFragment.getResources().getColor(R.color.darkBrown));
            achievementsFragment.statButton.setBackground(achievementsFragment.getResources().getDrawable(R.drawable.background_btn_achiev_disable));
            achievementsFragment.statButton.setTextColor(achievementsFragment.getResources().getColor(R.color.lightBrown));
            achievementsFragment.achievLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
            achievementsFragment.statLayout.setVisibility(View.INVISIBLE);
        } else {
            achievementsFragment.statButton.setBackground(achievementsFragment.getResources().getDrawable(R.drawable.background_btn_achiev_enable));
            achievementsFragment.statButton.setTextColor(achievementsFragment.getResources().getColor(R.color.darkBrown));
            achievementsFragment.achievButton.setBackground(achievementsFragment.getResources().getDrawable(R.drawable.background_btn_achiev_disable));
            achievementsFragment.achievButton.setTextColor(achievementsFragment.getResources().getColor(R.color.lightBrown));
            achievementsFragment.achievLayout.setVisibility(View.INVISIBLE);
            achievementsFragment.statLayout.setVisibility(View.VISIBLE);
        }
    }
}
