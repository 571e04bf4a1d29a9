/*
 * Checks the achievements screen against values seeded in the shared preferences before the app
 * starts. The screen opens on the achievements tab. Tapping the statistics or achievements button
 * swaps which layout is visible, and which tab button has the enabled background and dark text.
 * Achievement rows appear only for flags stored as true, and a fallback text shows when none are
 * set.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * A tab's look is judged by the drawable resource its background was created from and by its
     * current text colour. The shown tab must be enabled with dark brown text, and the other
     * disabled with light brown text.
     */
    static void assertTab(MainActivity activity, int shownButton, int hiddenButton) {
        Button shown = activity.findViewById(shownButton);
        Button hidden = activity.findViewById(hiddenButton);
        assertEquals(R.drawable.background_btn_achiev_enable, shadowOf(shown.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.darkBrown), shown.getCurrentTextColor());
        assertEquals(R.drawable.background_btn_achiev_disable, shadowOf(hidden.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.lightBrown), hidden.getCurrentTextColor());
    }

    @Test
    public void showsStoredStatisticsAndUnlockedAchievementsAndSwitchesTabs() {
        // Seeds 9 games, 5 wins, 4 losses, star counts 1, 2 and 3, and achievements 1 and 5. The
        // commit must come before start so the activity loads these values.
        Screens.prefs().edit()
                .putInt("games", 9).putInt("win", 5).putInt("lose", 4)
                .putInt("stars1", 1).putInt("stars2", 2).putInt("stars3", 3)
                .putBoolean("achiev1", true).putBoolean("achiev5", true).commit();
        MainActivity activity = Screens.start();
        Screens.click(activity, R.id.btnAchievements);

        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_achiev));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.layout_stat));
        assertTab(activity, R.id.btnAchiev, R.id.btnStat);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_achiev1));
        // Achievement 2 was never stored, so its row is gone rather than merely hidden.
        assertEquals(View.GONE, visibility(activity, R.id.layout_achiev2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_achiev5));
        assertEquals(View.GONE, visibility(activity, R.id.txtNoAchiev));

        Screens.click(activity, R.id.btnStat);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_stat));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.layout_achiev));
        assertTab(activity, R.id.btnStat, R.id.btnAchiev);
        View root = activity.getWindow().getDecorView();
        assertEquals("Games: 9", Screens.text(root, R.id.txtStatGame));
        assertEquals("Wins: 5", Screens.text(root, R.id.txtStatWin));
        assertEquals("Losses: 4", Screens.text(root, R.id.txtStatLose));
        // Star rows carry no label, only a colon and the count, and each row shows its own key, so
        // stars3 lands in the three-star row.
        assertEquals(" : 3", Screens.text(root, R.id.txtStat3stars));
        assertEquals(" : 2", Screens.text(root, R.id.txtStat2stars));
        assertEquals(" : 1", Screens.text(root, R.id.txtStat1stars));

        Screens.click(activity, R.id.btnAchiev);
        assertTab(activity, R.id.btnAchiev, R.id.btnStat);
    }

    @Test
    public void noAchievementShowsTheFallbackText() {
        MainActivity activity = Screens.start();
        Screens.click(activity, R.id.btnAchievements);
        // With nothing seeded every achievement flag reads false, so all rows are gone and the
        // fallback text shows.
        assertEquals(View.VISIBLE, visibility(activity, R.id.txtNoAchiev));
        assertEquals(View.GONE, visibility(activity, R.id.layout_achiev1));
        assertEquals(View.GONE, visibility(activity, R.id.layout_achiev6));
    }
}
