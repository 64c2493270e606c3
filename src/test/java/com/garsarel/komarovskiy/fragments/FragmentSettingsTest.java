/*
 * Checks the settings section: the rate dialog's star-dependent content and where it leads, the
 * support flow that asks for an e-mail and opens a Zendesk request list, restoring purchases, and
 * the recommended-app tiles. Each test launches the app and opens settings through
 * AppStart.openSection. Dialogs are found as child fragments of the settings fragment by their
 * tags. Support requests are verified by building RequestListActivity from the started intent and
 * reading all of its text, which spells out subject, tags and custom fields. Preferences persist
 * between steps of a test, so the order of saving the e-mail and clearing the file matters.
 */
package com.garsarel.komarovskiy.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager preferences = new PreferencesManager(app);
    /**
     * Fixed start of the request list's text; each custom field follows as its id, a colon and its
     * value.
     */
    private static final String REQUEST = "Support request Subject: Обращение из приложения Комаровский Tags: android Custom fields: ";

    @Test
    public void rateDialogLeadsToSupportOrTheStoreAndDisablesThePrompt() throws Exception {
        FragmentSettings settings = openSettings(AppStart.launch());
        // Three stars gives the complaint variant with the cat1 image and a button to write to the
        // developer.
        View rate = rate(settings, 3);
        assertEquals(R.drawable.cat1, FragmentAidTest.picture(rate, R.id.imageView));
        assertEquals("Что пошло не так? Расскажите нам, что можно улучшить Написать разработчику", ShadowView.innerText(rate));
        rate.findViewById(R.id.button_rate).performClick();
        // With no e-mail saved, the support button opens EnterEmailDialog, and the rate banner is
        // already turned off by then.
        assertTrue(AppStart.waitFor(() -> dialog(settings, "EnterEmailDialog") != null));
        assertFalse(preferences.isRateBannerEnabled());

        // Once an e-mail is saved, the one-star support button goes straight to the request list
        // and closes the rate dialog.
        preferences.saveEmail("parent@example.com");
        rate(settings, 1).findViewById(R.id.button_rate).performClick();
        assertTrue(requestList().startsWith(REQUEST + "0: "));
        assertTrue(AppStart.waitFor(() -> dialog(settings, "RateAppDialog") == null));

        // Clearing the preferences file drops the saved e-mail and the disabled flag, so the
        // four-star path's own disabling is observed anew.
        app.getSharedPreferences("komarovskiy_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        rate = rate(settings, 4);
        assertEquals(R.drawable.cat2, FragmentAidTest.picture(rate, R.id.imageView));
        assertEquals("Спасибо! Оставьте, пожалуйста, отзыв в Google Play Оставить отзыв", ShadowView.innerText(rate));
        rate.findViewById(R.id.button_rate).performClick();
        // Four stars leads to the app's Google Play page, opened by package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.garsarel.komarovskiy", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(preferences.isRateBannerEnabled());
    }

    @Test
    public void supportAsksForAValidEmailThenOpensTheRequestTheAppBuilt() throws Exception {
        FragmentSettings settings = openSettings(AppStart.launch());
        settings.requireView().findViewById(R.id.rel3).performClick();
        assertTrue(AppStart.waitFor(() -> dialog(settings, "EnterEmailDialog") != null));
        AlertDialog dialog = (AlertDialog) dialog(settings, "EnterEmailDialog").getDialog();
        EditText email = (EditText) dialog.getCurrentFocus();
        // An address with nothing after the at sign is rejected with a toast, and the dialog stays
        // open.
        email.setText("parent@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Введите корректный e-mail", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        email.setText("parent@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("parent@example.com", preferences.getEmail());
        String device = KomarovskiyApplication.get().getDeviceName();
        // The first request carries field 0 with the device name, field 1 with the Android release
        // and API level, and field 2 with the app name and version.
        assertEquals(REQUEST + "0: " + device + " 1: Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT + " 2: Комаровский 3.0", requestList());
        assertTrue(AppStart.waitFor(() -> dialog(settings, "EnterEmailDialog") == null));

        // With the e-mail now saved, a second support tap skips the dialog, and the request text
        // holds a single custom field, keyed 360005118440, with the device name.
        settings.requireView().findViewById(R.id.rel3).performClick();
        assertEquals(REQUEST + "360005118440: " + device, requestList());
    }

    @Test
    public void restorePurchasesAsksTheStoreAgain() throws Exception {
        FragmentSettings settings = openSettings(AppStart.launch());
        // Bound service connections are counted before the click; restoring purchases must bind
        // exactly one more.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        settings.requireView().findViewById(R.id.rel4).performClick();
        assertTrue(AppStart.waitFor(() -> shadowOf(app).getBoundServiceConnections().size() == bound + 1));
    }

    @Test
    public void recommendedAppsShowAsTilesThatOpenTheirLinks() throws Exception {
        View settings = openSettings(AppStart.launch()).requireView();
        ViewGroup apps = settings.findViewById(R.id.recommendationAppsContainer);
        // The three tiles are added after the view is created, so the test waits for all of them.
        assertTrue(AppStart.waitFor(() -> apps.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            ImageView image = apps.getChildAt(i).findViewById(R.id.imageApp);
            assertTrue(AppStart.waitFor(() -> image.getDrawable() != null));
            image.performClick();
            // Each tile opens its own link, numbered from 1 in tile order.
            assertEquals("https://app.vendor.example/app" + (i + 1), shadowOf(app).getNextStartedActivity().getDataString());
        }
        settings.findViewById(R.id.owly).performClick();
        assertEquals("http://www.vendor.example", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Opens the rate dialog from settings and picks the stars; returns the dialog's view. */
    private static View rate(FragmentSettings settings, int stars) throws Exception {
        // An already open rate dialog is reused, so repeated calls only change the stars.
        if (dialog(settings, "RateAppDialog") == null) {
            settings.requireView().findViewById(R.id.rel2).performClick();
            assertTrue(AppStart.waitFor(() -> dialog(settings, "RateAppDialog") != null));
        }
        View rate = dialog(settings, "RateAppDialog").requireView();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        AppStart.waitFor(() -> true);
        return rate;
    }

    private static DialogFragment dialog(Fragment parent, String tag) {
        // Returns null when no child fragment has that tag, as after a dialog is dismissed.
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The text of the Zendesk stand-in's request list screen that the app started. */
    private String requestList() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // innerText gathers the text of the views under the content root into one string, which
        // the tests compare whole.
        return ShadowView.innerText(Robolectric.buildActivity(RequestListActivity.class, intent).setup().get().findViewById(android.R.id.content));
    }

    private static FragmentSettings openSettings(ActivityMain main) throws Exception {
        return AppStart.openSection(main, R.id.settings, FragmentSettings.class);
    }
}
