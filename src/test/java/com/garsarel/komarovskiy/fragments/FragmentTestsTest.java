package com.garsarel.komarovskiy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivityListOfRecomendations;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivityWindowOfTesting;
import com.garsarel.komarovskiy.data.TestItem;
import com.garsarel.komarovskiy.data.TestQuestion;
import com.garsarel.komarovskiy.data.TestListItem;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FragmentTestsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "ru")
    public void listShowsBooksAndQuestionsOrBestPercentColouredByPassMark() throws Exception {
        DBManager db = DBManager.getInstance(app);
        db.open();
        db.setProgressOfTest(1, 2); // 66% < 70: red
        db.setProgressOfTest(2, 2); // 66% >= 60: passed colour
        db.close();
        RecyclerView list = openTests(AppStart.launch());
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 1), second = row(list, 2), third = row(list, 3);
        assertEquals("Температура и жаропонижающие", text(first, R.id.testName));
        assertEquals("Лекарства, ОРЗ: руководство для здравомыслящих родителей", text(first, R.id.bookNames));
        assertEquals("66%", text(first, R.id.percent));
        assertEquals(app.getColor(android.R.color.holo_red_light), ((TextView) first.findViewById(R.id.percent)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorPrimary), ((TextView) second.findViewById(R.id.percent)).getCurrentTextColor());
        assertEquals(KomarovskiyApplication.get().getFontUbuntunR(), ((TextView) first.findViewById(R.id.percent)).getTypeface());
        assertEquals("2 из 3", text(first, R.id.number_of_questions));
        assertEquals(View.GONE, third.findViewById(R.id.percent).getVisibility());
        assertEquals("2 вопроса", text(third, R.id.number_of_questions));
    }

    @Test
    public void tapOpensRecommendationsAndStart() throws Exception {
        RecyclerView list = openTests(AppStart.launch());
        row(list, 2).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityListOfRecomendations.class.getName(), intent.getComponent().getClassName());
        Activity before = Robolectric.buildActivity(ActivityListOfRecomendations.class, intent).setup().get();
        assertEquals("Насморк и кашель", text(before, R.id.testName));
        assertEquals(View.VISIBLE, before.findViewById(R.id.textSuggest).getVisibility());
        RecyclerView recommended = before.findViewById(R.id.list_recommend);
        assertEquals(3, recommended.getAdapter().getItemCount());
        assertTrue(AppStart.waitFor(() -> recommended.getChildCount() > 0));
        assertEquals("Насморк у грудного ребенка", text(recommended.getChildAt(0), R.id.adviceName));
        before.findViewById(R.id.buttonStart).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWindowOfTesting.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("id", -1));
    }

    @Test
    public void takingShufflesColoursMovesOnAndBackAsks() throws Exception {
        Intent start = startIntent(openTests(AppStart.launch()), 1);
        // Over 20 openings the first question varies, and so does the first answer of a question.
        Set<String> firstQuestions = new HashSet<>(), firstAnswers = new HashSet<>();
        ActivityWindowOfTesting w = null;
        for (int i = 0; i < 20; i++) {
            w = Robolectric.buildActivity(ActivityWindowOfTesting.class, start).setup().get();
            firstQuestions.add(text(w, R.id.question));
            firstAnswers.add(text(w, R.id.question) + ((TextView) ((ViewGroup) w.findViewById(R.id.questionContainer)).getChildAt(0)).getText());
        }
        assertTrue(firstQuestions.size() > 1 && firstAnswers.size() > firstQuestions.size());
        assertEquals("1 из 3", text(w, R.id.number_of_questions));
        TextView tapped = answer(w, true);
        tapped.performClick();
        ActivityWindowOfTesting window = w;
        assertTrue(AppStart.waitFor(() -> text(window, R.id.number_of_questions).equals("2 из 3")));
        assertEquals(0xff5bad31, ((ColorDrawable) tapped.getBackground()).getColor());
        tapped = answer(w, false);
        tapped.performClick();
        assertTrue(AppStart.waitFor(() -> text(window, R.id.number_of_questions).equals("3 из 3")));
        assertEquals(0xfffd6e6a, ((ColorDrawable) tapped.getBackground()).getColor());
        w.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(w.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(window::isFinishing));
    }

    @Test
    public void resultIsShownSavedListedAndRecommendsAdvices() throws Exception {
        ActivityMain main = AppStart.launch();
        RecyclerView list = openTests(main);
        ActivityWindowOfTesting w = Robolectric.buildActivity(ActivityWindowOfTesting.class, startIntent(list, 1)).setup().get();
        for (boolean correct : new boolean[]{true, true, false}) {
            String asked = text(w, R.id.question);
            answer(w, correct).performClick();
            assertTrue(AppStart.waitFor(() -> !text(w, R.id.question).equals(asked)));
        }
        assertTrue(AppStart.waitFor(() -> text(w, R.id.percentText).equals("66%")));
        assertEquals("Тест не пройден. Необходимо набрать минимум 70%", text(w, R.id.testFinalText));
        assertEquals("Правильно: 2 из 3 вопросов", text(w, R.id.number_of_answers));
        DBManager db = DBManager.getInstance(app);
        db.open();
        ArrayList<TestListItem> saved = db.getAllTestData();
        db.close();
        assertEquals(2, ((TestItem) saved.get(0)).getBestResult());
        assertTrue(AppStart.waitFor(() -> "66%".equals(text(row(list, 1), R.id.percent))));
        RecyclerView recommended = w.findViewById(R.id.list_recommend);
        assertEquals(View.VISIBLE, recommended.getVisibility());
        assertTrue(AppStart.waitFor(() -> recommended.getChildCount() == 2));
        recommended.getChildAt(0).performClick();
        Intent advice = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAdvice.class.getName(), advice.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(ActivityAdvice.class, advice).setup().get();
        assertEquals("Когда сбивать температуру", text(opened, R.id.adviceName));
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    private Intent startIntent(RecyclerView list, int position) {
        row(list, position).performClick();
        Activity before = Robolectric.buildActivity(ActivityListOfRecomendations.class, shadowOf(app).getNextStartedActivity()).setup().get();
        before.findViewById(R.id.buttonStart).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static TextView answer(ActivityWindowOfTesting w, boolean correct) {
        String question = text(w, R.id.question);
        for (TestQuestion q : w.test.getTestQuestions()) {
            if (!q.getTitle().equals(question)) continue;
            for (int i = 0; i < q.getTestAnswers().size(); i++) {
                if (q.getTestAnswers().get(i).isCorrect() == correct) {
                    TextView view = (TextView) ((ViewGroup) w.findViewById(R.id.questionContainer)).getChildAt(i);
                    assertEquals(q.getTestAnswers().get(i).getTitle(), view.getText().toString());
                    return view;
                }
            }
        }
        throw new AssertionError(question);
    }

    private RecyclerView openTests(ActivityMain main) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(AppStart.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START)));
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.test, 0);
        assertTrue(AppStart.waitFor(() -> {
            drawer.computeScroll();
            return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentTests;
        }));
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
