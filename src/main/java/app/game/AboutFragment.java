/*
 * Builds the About screen: onCreateView inflates its layout, and onActivityCreated switches the
 * shared header held in static MainActivity fields to this screen's title. It then attaches click
 * handlers to the rules, rate, share and projects controls and requests a banner ad. Each handler
 * plays the click sound first and then opens a dialog or the share chooser. The three static show
 * methods build a non-cancelable AlertDialog from a layout in the same steps, and hand closing to
 * small listener classes that hold the fragment and the dialog.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.text.TextHelper;

import com.quametor.bubblesum.MainActivity;
import com.quametor.bubblesum.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing container still lets the layout's root parameters resolve
        // against it.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Views below are looked up through the activity rather than this fragment's own view, so
        // their ids must not clash with other views in the activity.
        super.onActivityCreated(savedInstanceState);

        // The header views are static and shared; AchievementsFragment sets them too, so each
        // screen sets every header state it needs on entry instead of relying on what the previous
        // screen left.
        MainActivity.appNameView.setVisibility(View.INVISIBLE);
        MainActivity.backButton.setVisibility(View.VISIBLE);
        MainActivity.screenNameView.setText(getString(R.string.about));
        MainActivity.screenNameView.setVisibility(View.VISIBLE);

        //Shows "Rules" dialog
        ConstraintLayout btnTutorial = getActivity().findViewById(R.id.btnRules);
        btnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playSound(getActivity(), R.raw.click);
                // The show methods are static, so they are handed the fragment to get a context,
                // strings and the activity that their listeners need later.
                showRulesDialog(AboutFragment.this);
            }
        });

        //Shows "Rate" dialog
        ImageView imgRateApp = getActivity().findViewById(R.id.imgRateApp);
        imgRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playSound(getActivity(), R.raw.click);
                showRateDialog(AboutFragment.this);
            }
        });

        //Shares the app
        ImageView imgShareApp = getActivity().findViewById(R.id.imgShareApp);
        imgShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playSound(getActivity(), R.raw.click);
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // The body is the share_app string, a separator and the store page address, while
                // the subject is the app name.
                String shareBody = getString(R.string.share_app) + " - http://play.google.com/store/apps/details?id=com.quametor.bubblesum";
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the user pick the receiving app, with the share string as
                // the chooser title, instead of a default target being used.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });

        //Shows our projects
        ImageView imgOurProj = getActivity().findViewById(R.id.imgOurProj);
        imgOurProj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playSound(getActivity(), R.raw.click);
                showProjectsDialog(AboutFragment.this);
            }
        });

        //Shows AdMob banner
        ((AdView) getActivity().findViewById(R.id.adViewAbout)).loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //Shows "Rules" dialog
    public static void showRulesDialog(AboutFragment aboutFragment) {
        // Inflating with a null root drops the layout_ attributes of the layout's root; the dialog
        // supplies the parent once setView is applied.
        LayoutInflater inflater = LayoutInflater.from(aboutFragment.getContext());
        View view = inflater.inflate(R.layout.rules, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(aboutFragment.getContext());
        builder.setView(view);
        // With cancelable false, back presses and outside taps do nothing, so the close image's
        // listener is the only shown way to dismiss the dialog.
        builder.setCancelable(false);
        // The dialog is created before the close listener so that the listener can keep a
        // reference to it and dismiss it.
        final AlertDialog dialog = builder.create();

        TextView txtDescRules = view.findViewById(R.id.txtDescRules);
        // Each paragraph gets a three-space indent, giving "   " + descRules1 + newline + "   " +
        // descRules2.
        txtDescRules.setText(TextHelper.newStringBuilder("   ").append(aboutFragment.getString(R.string.descRules1)).append("\n   ").append(aboutFragment.getString(R.string.descRules2)).toString());

        ImageView imgCloseRules = view.findViewById(R.id.imgCloseRules);
        imgCloseRules.setOnClickListener(new RulesDialogCloseListener(aboutFragment, dialog));

        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame; it is set before show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    //Shows "Rate app" dialog
    public static void showRateDialog(final AboutFragment aboutFragment) {
        LayoutInflater inflater = LayoutInflater.from(aboutFragment.getContext());
        View view = inflater.inflate(R.layout.rate_app, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(aboutFragment.getContext());
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        final TextView txtTitleRate = view.findViewById(R.id.txtTitleRate);

        final RatingBar rateBar = view.findViewById(R.id.rateBar);
        // The saved rating is set before the listener is attached, so restoring it does not fire
        // RatingBarListener, open the store or rewrite preferences.
        rateBar.setRating(MainActivity.appRating);
        rateBar.setOnRatingBarChangeListener(new RatingBarListener(aboutFragment, rateBar, txtTitleRate));

        ImageView imgCloseRate = view.findViewById(R.id.imgCloseRate);
        imgCloseRate.setOnClickListener(new RateDialogCloseListener(aboutFragment, dialog));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    //Shows "Our projects" dialog
    public static void showProjectsDialog(AboutFragment aboutFragment) {
        LayoutInflater inflater = LayoutInflater.from(aboutFragment.getContext());
        View view = inflater.inflate(R.layout.projects, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(aboutFragment.getContext());
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        Button goToProject = view.findViewById(R.id.btnGoToProj);
        goToProject.setOnClickListener(new GoToProjectsListener(aboutFragment));

        ImageView imgCloseProj = view.findViewById(R.id.imgCloseProj);
        imgCloseProj.setOnClickListener(new ProjectsDialogCloseListener(aboutFragment, dialog));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
