/*
 * Handles a rating in the rate dialog. It locks the bar, thanks the user, keeps the rating in
 * MainActivity.appRating and persists it under "ratingApp", and opens the store page for ratings
 * of 4 or more. fromUser is not checked, so any change after attachment counts.
 */
package app.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;

public class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

    public final AboutFragment aboutFragment;
    public final RatingBar ratingBar;
    public final TextView titleView;

    public RatingBarListener(AboutFragment aboutFragment, RatingBar ratingBar, TextView txtTitleRate) {
        this.aboutFragment = aboutFragment;
        this.ratingBar = ratingBar;
        this.titleView = txtTitleRate;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Indicator mode makes the bar read-only, so only one rating is accepted each time the
        // dialog opens.
        this.ratingBar.setIsIndicator(true);
        titleView.setText(aboutFragment.getString(R.string.thanks));
        MainActivity.appRating = rating;
        // A rating of 4.0 opens the store page, while 3.5 does not.
        if (rating >= 4.0f) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.quametor.bubblesum"));
            // If no app can view the address, the exception is swallowed and the rating is still
            // saved below.
            try {
                aboutFragment.startActivity(intent);
            } catch (ActivityNotFoundException exp) {
            }
        }
        SharedPreferences.Editor editor = MainActivity.preferences.edit();
        editor.putFloat("ratingApp", MainActivity.appRating);
        editor.apply();
    }
}
