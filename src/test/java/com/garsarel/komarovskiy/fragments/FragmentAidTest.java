/*
 * Exercises the first-aid section of the main screen. Each test launches the app, opens the
 * section through AppStart.openSection and acts on its views: the gender switch, the body map, the
 * body-part buttons and list, and the rate prompt. Launches share the application's preferences
 * within a test, so a later launch sees what an earlier one saved. Most clicks are checked through
 * the ActivityListOfAdvices intent they start, fetched by nextList, which waits for that intent
 * first. picture is also used by the settings tests.
 */
package com.garsarel.komarovskiy.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityBodyParts;
import com.garsarel.komarovskiy.activity.ActivityListOfAdvices;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FragmentAidTest {

    /**
     * The application context backs PreferencesManager and is the shadow from which started
     * activities are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void genderSwitchIsSavedAndSilhouetteAndMapFollowIt() throws Exception {
        View aid = openAid(AppStart.launch()).requireView();
        assertEquals(R.drawable.siluet_baby_boy2x, picture(aid, R.id.imageChild));

        // The childType click saves the girl choice (isMan false) and swaps the silhouette at
        // once.
        aid.findViewById(R.id.childType).performClick();
        assertFalse(new PreferencesManager(app).isMan());
        assertEquals(R.drawable.siluet_baby_girl2x, picture(aid, R.id.imageChild));

        // A fresh launch shows the girl choice came back from preferences, and a map tap then
        // passes isMan false to the advices list.
        aid = openAid(AppStart.launch()).requireView();
        assertEquals(R.drawable.siluet_baby_girl2x, picture(aid, R.id.imageChild));
        tap(aid);
        assertFalse(nextList().getBooleanExtra("isMan", true));
    }

    @Test
    public void mapRegionsAndButtonsOpenTheAdvicesOfTheirBodyPart() throws Exception {
        ActivityMain main = AppStart.launch();
        View aid = openAid(main).requireView();
        ViewGroup parent = aid.findViewById(R.id.parentLayout);
        // The child count is taken before the tap: the tap adds a highlight ImageView at index
        // children, and the count is back to this value once the list is opened.
        int children = parent.getChildCount();
        tap(aid);
        assertEquals(R.drawable.body_highlight_chest, shadowOf(((ImageView) parent.getChildAt(children)).getDrawable()).getCreatedFromResId());
        Intent chest = nextList();
        assertEquals(children, parent.getChildCount());
        // Tapping the map's horizontal centre at 30% of its height lands on the chest, body id 5,
        // whose list holds two advices.
        assertEquals(5, chest.getIntExtra("bodyId", 0));
        ActivityListOfAdvices list = Robolectric.buildActivity(ActivityListOfAdvices.class, chest).setup().get();
        assertEquals("Грудь", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        View help = aid.findViewById(R.id.helpButton);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Delivering RESULT_OK for the advices request must hide the help button; waitFor allows
        // for the change coming later.
        shadowOf(main).receiveResult(chest, Activity.RESULT_OK, null);
        assertTrue(AppStart.waitFor(() -> help.getVisibility() == View.GONE));

        aid.findViewById(R.id.skin).performClick();
        assertEquals(19, shadowOf(app).getNextStartedActivity().getIntExtra("bodyId", 0));
        aid.findViewById(R.id.allBody).performClick();
        assertEquals(20, shadowOf(app).getNextStartedActivity().getIntExtra("bodyId", 0));
    }

    @Test
    public void bodyPartsListOpensTheAdvicesOfTheChosenPart() throws Exception {
        View aid = openAid(AppStart.launch()).requireView();
        aid.findViewById(R.id.childType).performClick();
        aid.findViewById(R.id.list).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBodyParts.class.getName(), intent.getComponent().getClassName());
        ActivityBodyParts parts = Robolectric.buildActivity(ActivityBodyParts.class, intent).setup().get();
        // getChildAt(3) is the fourth laid-out row, expected to be the nose, body id 9.
        TextView row = (TextView) ((RecyclerView) parts.findViewById(R.id.recyclerView)).getChildAt(3);
        assertEquals("Нос", row.getText().toString());
        row.performClick();
        Intent advices = nextList();
        assertEquals(9, advices.getIntExtra("bodyId", 0));
        // The gender switched before opening the list is carried through to the advices intent.
        assertFalse(advices.getBooleanExtra("isMan", true));
    }

    @Test
    public void ratePromptShowsAfterFiveDaysUnlessDisabled() throws Exception {
        PreferencesManager preferences = new PreferencesManager(app);
        // With no stored show date the prompt appears on the first launch.
        assertTrue(rateShown(openAid(AppStart.launch())));
        // Four days ago is too recent and hides the prompt, five days shows it again, and the
        // disable flag hides it even when five days have passed.
        preferences.saveBannerShowDate(daysAgo(4));
        assertFalse(rateShown(openAid(AppStart.launch())));
        preferences.saveBannerShowDate(daysAgo(5));
        assertTrue(rateShown(openAid(AppStart.launch())));
        preferences.saveBannerShowDate(daysAgo(5));
        preferences.setBannerRateDisabled();
        assertFalse(rateShown(openAid(AppStart.launch())));
    }

    private static String daysAgo(int days) {
        // The day count is turned into milliseconds, e.g. 5 days is 432000000 ms, and the long
        // literal keeps the product in long arithmetic; the date is then formatted as a preference
        // key.
        return AppUtil.getKeyByDate(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static boolean rateShown(FragmentAid aid) {
        // The prompt counts as shown when a child fragment tagged RateAppDialog exists.
        return aid.getChildFragmentManager().findFragmentByTag("RateAppDialog") != null;
    }

    static int picture(View root, int id) {
        // Returns the drawable resource id the ImageView's drawable was created from, read through
        // the drawable's shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the body map on the chest. */
    private static void tap(View aid) {
        View map = aid.findViewById(R.id.skelet);
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at the same time and point makes one tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.getWidth() / 2f, map.getHeight() * 0.3f, 0));
        }
    }

    private Intent nextList() throws Exception {
        // peek leaves the intent in the queue, so the get below can take it once the wait ends.
        assertTrue(AppStart.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityListOfAdvices.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static FragmentAid openAid(ActivityMain main) throws Exception {
        return AppStart.openSection(main, R.id.aid, FragmentAid.class);
    }

}
