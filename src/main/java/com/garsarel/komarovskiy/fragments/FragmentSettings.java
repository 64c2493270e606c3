/*
 * Settings screen with rows for rating the app, contacting support, restoring purchases and a web
 * link, plus a strip of recommended apps. initViews starts LoaderPro, which fetches the
 * recommendations in the background and then inflates one clickable image per app into the
 * container. The support row asks for an email first when none is saved; otherwise it opens the
 * Zendesk request list with a preset subject, tag and device-name field. The host must be
 * ActivityMain, for the typefaces, and must implement ReloadPurchases, which the restore row
 * calls.
 */
package com.garsarel.komarovskiy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.data.RecommendedApplication;
import com.garsarel.komarovskiy.fragments.dialog.EnterEmailDialog;
import com.garsarel.komarovskiy.fragments.dialog.rate.RateAppDialog;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.util.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class FragmentSettings extends Fragment {

    /**
     * Query address for the recommendation list, read by getRecommendedApplications.
     */
    private final static String GET_RECOMMENDATION_APPS_URL = "https://app.vendor.example/short2/getrecomendation?date=0&device=1&app_id=54";

    Typeface typefaceUbuntuR;
    Typeface typefaceUbuntuM;
    Activity activity;
    ReloadPurchases reloadPurchases;

    LinearLayout rel2;
    LinearLayout rel3;

    LinearLayout mRecommendationAppsContainer;

    LinearLayout linearLayout;

    TextView komart;

    private PreferencesManager preferencesManager;

    /**
     * A blocking network call followed by parsing; LoaderPro runs it from doInBackground so it
     * stays off the main thread.
     */
    public static ArrayList<RecommendedApplication> getRecommendedApplications() {
        String json = AppUtil.sendGetRequest(GET_RECOMMENDATION_APPS_URL);
        return AppUtil.parseRecommendedApplications(json);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Typefaces are read before initViews because initViews applies them; the cast fails
        // unless the host is ActivityMain.
        typefaceUbuntuM = ((ActivityMain) activity).getTypeFaceUbuntuM();
        typefaceUbuntuR = ((ActivityMain) activity).getTypeFaceUbuntuR();
        initViews(view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The host must implement ReloadPurchases, or this cast throws ClassCastException.
        reloadPurchases = (ReloadPurchases) context;
        preferencesManager = new PreferencesManager(context);
    }

    /**
     * Callback the host activity implements; the restore row calls it.
     */
    public interface ReloadPurchases{
        void reloadPurchases();
    }

    /**
     * Click handler bound to one app's link, which it opens with ACTION_VIEW.
     */
    class OnClickItemRecommendationApp implements View.OnClickListener {
        String mUrl;

        public OnClickItemRecommendationApp(String mUrl) {
            super();
            this.mUrl = mUrl;
        }

        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            activity.startActivity(browserIntent);
        }

    }

    class LoaderPro extends AsyncTask<Void, Void, ArrayList<RecommendedApplication>> {
        @Override
        protected ArrayList<RecommendedApplication> doInBackground(Void... params) {
            // When offline, an empty list is returned, so onPostExecute clears the container and
            // adds nothing.
            if (AppUtil.deviseIsOnline(activity)) {
                return getRecommendedApplications();
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<RecommendedApplication> result) {
            try {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Cleared first so that a repeated load replaces earlier items instead of
                // duplicating them.
                mRecommendationAppsContainer.removeAllViews();

                int devWidthDp = AppUtil.getDisplaySize(activity).getWidth();

                int appsCount = result.size();
                int counter = 0;

                for (RecommendedApplication pro : result) {
                    counter++;

                    View itemAppView = inflater.inflate(R.layout.item_recommendation_app, mRecommendationAppsContainer, false);

                    // Only the last item loses its bottom margin; with 3 apps, the third one does.
                    if (counter == appsCount) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemAppView.findViewById(R.id.imageApp).getLayoutParams();
                        params.bottomMargin = 0;
                    }

                    ImageView image = itemAppView.findViewById(R.id.imageApp);
                    // The image path from the result is appended to a fixed host prefix, and
                    // Picasso loads it into the view.
                    Picasso.get()
                            .load("https://app.vendor.example/".concat(pro.getImageUrl()))
                            .into(image);
                    image.setOnClickListener(new OnClickItemRecommendationApp(pro.getLinkUrl()));

                    mRecommendationAppsContainer.addView(itemAppView);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    public void initViews(View view) {
        // реккомендованные приложения
        mRecommendationAppsContainer = view.findViewById(R.id.recommendationAppsContainer);
        // The container is looked up before the loader starts, since onPostExecute writes into it.
        new LoaderPro().execute();

        rel2 = view.findViewById(R.id.rel2);
        rel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAppDialog.show(getChildFragmentManager());
            }
        });
        rel3 = view.findViewById(R.id.rel3);
        rel3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty saved email opens EnterEmailDialog instead of the support screen.
                if (preferencesManager.getEmail().equals("")) {
                    EnterEmailDialog.show(getChildFragmentManager());
                } else {
                    // The custom field carries the device name, and the request gets a fixed
                    // subject and the tag android.
                    CustomField ticketTypeField = new CustomField(360005118440L, KomarovskiyApplication.get().getDeviceName());

                    UiConfig requestActivityConfiguration = RequestActivity.builder()
                            .withRequestSubject(getString(R.string.zendesk_ticket_subject))
                            .withTags("android")
                            .withCustomFields(Arrays.asList(ticketTypeField))
                            .config();
                    RequestListActivity.builder()
                            .show(requireActivity(), requestActivityConfiguration);
                    }
                }

        });
        view.findViewById(R.id.rel4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restoring purchases is left entirely to the host activity.
                reloadPurchases.reloadPurchases();
            }
        });

        linearLayout = view.findViewById(R.id.owly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.vendor.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        komart = view.findViewById(R.id.komart);
        // The bold labels get typefaceUbuntuM and the plain ones typefaceUbuntuR.
        komart.setTypeface(typefaceUbuntuM);

        ((TextView) view.findViewById(R.id.star_bold)).setTypeface(typefaceUbuntuM);
        ((TextView) view.findViewById(R.id.star_text)).setTypeface(typefaceUbuntuR);
        ((TextView) view.findViewById(R.id.ask_bold)).setTypeface(typefaceUbuntuM);
        ((TextView) view.findViewById(R.id.ask_s)).setTypeface(typefaceUbuntuR);
        ((TextView) view.findViewById(R.id.restore_s)).setTypeface(typefaceUbuntuR);
        ((TextView) view.findViewById(R.id.restore_bold)).setTypeface(typefaceUbuntuM);
    }
}
