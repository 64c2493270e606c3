/*
 * Shows a rating dialog whose image, texts and action button follow the star value held in
 * RateViewModel, and routes the user by that value when the button is tapped. The rating bar posts
 * each change into the view model's LiveData, the observer restyles the layout from it, and the
 * click handler reads the same value back. Ratings below 4 lead to Zendesk support, either
 * directly when an e-mail is stored or through EnterEmailDialog. Ratings from 4 to 5 open the
 * store page. Both paths disable the rate banner and dismiss the dialog.
 */
package com.garsarel.komarovskiy.fragments.dialog.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.dialog.EnterEmailDialog;
import com.garsarel.komarovskiy.helpers.PreferencesManager;

import java.util.Arrays;
import java.util.Locale;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public
class RateAppDialog extends DialogFragment {

    private final static String TAG = "RateAppDialog";
    private Context mContext;
    private PreferencesManager preferencesManager;
    private Typeface typeFaceUbuntuM, typeFaceUbuntuR;
    /**
     * Set in onCreateDialog, which DialogFragment calls before onCreateView, so the listeners and
     * the observer wired in onCreateView find it ready.
     */
    private RateViewModel rateViewModel;

    private ImageView imageView;
    private TextView title, subTitle;
    private Button button_rate;

    public static void show(FragmentManager manager) {
        new RateAppDialog().show(manager, TAG);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        typeFaceUbuntuM = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
        typeFaceUbuntuR = Typeface.createFromAsset(context.getAssets(), "Ubuntu-R.ttf");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is used with its title removed, so only the layout from onCreateView
        // forms the dialog content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // and its rating survive a configuration change.
        rateViewModel = ViewModelProviders.of(this).get(RateViewModel.class);

        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_rate_app, container);
        AppCompatRatingBar ratingBar = root.findViewById(R.id.ratingBar);


        imageView = root.findViewById(R.id.imageView);
        title = root.findViewById(R.id.titleTextView);
        title.setTypeface(typeFaceUbuntuM);

        subTitle = root.findViewById(R.id.subTitleTextView);
        subTitle.setTypeface(typeFaceUbuntuR);

        button_rate = root.findViewById(R.id.button_rate);
        button_rate.setTypeface(typeFaceUbuntuR);
        button_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A rating below 4 goes to support, as the contact button shown for it says, and 4
                // up to 5 opens the store page. A rating of 0 never reaches this handler, since the
                // button is disabled then.
                preferencesManager = new PreferencesManager(mContext);

                if (rateViewModel != null) {
                    // The rating is read back from the view model, the same value the observer
                    // used to set the button's label.
                    Float rate = rateViewModel.currentRating.getValue();

                    if (rate != null) {
                        // For example, 3.5 takes this branch and 4.0 takes the store branch; the
                        // banner is disabled before either support route starts.
                        if (rate < 4) {
                            preferencesManager.setBannerRateDisabled();

                            // When getEmail returns a non-empty string, the request list opens
                            // right away with the same subject, tag and custom fields that
                            // EnterEmailDialog uses after it saves an address.
                            if (!preferencesManager.getEmail().equals("")) {

                                CustomField field1 = new CustomField(0L, KomarovskiyApplication.get().getDeviceName());
                                CustomField field2 = new CustomField(1L, String.format(Locale.US, "Android %s API %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
                                CustomField field3 = new CustomField(2L, String.format(Locale.US, "Комаровский %s", "3.0"));

                                UiConfig config = RequestActivity.builder()
                                        .withRequestSubject(getString(R.string.zendesk_ticket_subject))
                                        .withTags("android")
                                        .withCustomFields(Arrays.asList(field1, field2, field3))
                                        .config();
                                RequestListActivity.builder()
                                        .show(requireActivity(), config);

                            } else {
                                // The e-mail dialog goes on the parent fragment's child manager
                                // because this dialog is dismissed just after; on this fragment's
                                // own child manager it would be removed along with it.
                                EnterEmailDialog.show(getParentFragment().getChildFragmentManager());
                            }
                            dismiss();
                        }
                        else if (rate <= 5) {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garsarel.komarovskiy"));
                            startActivity(intent);
                            // The banner is disabled only after startActivity returns, so if the
                            // activity cannot be started the exception skips this line and the
                            // banner stays enabled.
                            preferencesManager.setBannerRateDisabled();
                            dismiss();
                        }
                    }
                }
            }
        });

        // Every rating change goes through the view model, so the observer below is the one place
        // that restyles the dialog.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rateViewModel.currentRating.postValue(rating);
            }
        });


        // LiveData delivers its current value once this fragment is started, so the initial 0.0
        // from RateViewModel sets up the first, disabled state before any star is touched.
        rateViewModel.currentRating.observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float rating) {

                // There are three states: 0 disables the button; below 4 (for example 2.5) shows
                // the contact-developer texts; 4 and above shows the thank-you texts. The
                // threshold of 4 matches the click handler, so the label fits the route taken.
                if (rating == 0.0f) {
                    imageView.setImageResource(R.drawable.cat3);
                    title.setText(R.string.dialog_rate_app_do_you_like_app);
                    subTitle.setVisibility(View.GONE);
                    button_rate.setText(R.string.dialog_rate_app_rate_this_app);
                    button_rate.setEnabled(false);
                } else if (rating < 4.0f) {
                    imageView.setImageResource(R.drawable.cat1);
                    title.setText(R.string.dialog_rate_app_what_is_wrong_title);
                    subTitle.setText(R.string.dialog_rate_app_what_is_wrong_subtitle);
                    subTitle.setVisibility(View.VISIBLE);
                    button_rate.setText(R.string.dialog_rate_app_contact_developer);
                    button_rate.setEnabled(true);
                } else {
                    imageView.setImageResource(R.drawable.cat2);
                    title.setText(R.string.dialog_rate_app_thank_you_title);
                    subTitle.setText(R.string.dialog_rate_app_thank_you_subtitle);
                    subTitle.setVisibility(View.VISIBLE);
                    button_rate.setText(R.string.dialog_rate_app_leave_review);
                    button_rate.setEnabled(true);
                }
            }
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
