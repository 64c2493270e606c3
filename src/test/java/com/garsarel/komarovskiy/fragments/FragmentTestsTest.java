/*
 * Robolectric tests that drive the tests section end to end: the main activity opens the section,
 * the list's rows are awaited, a row tap starts the recommendations screen, and its start button
 * yields the intent that builds the testing window. Those steps are chained by the helpers, with
 * startIntent calling before, which clicks a row and asserts what it started. Stored progress is
 * seeded or read through the DBManager singleton, which is opened before each use and closed after
 * it. Expected texts are Russian, and the first test pins the "ru" locale.
 */
package com.garsarel.komarovskiy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.garsarel.komarovskiy.helpers.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FragmentTestsTest {
    /**
     * Application used for database access, colours and the shadow that records every activity
     * started by a click.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "ru")
    public void listShowsBooksAndQuestionsOrBestPercentColouredByPassMark() throws Exception {
        // Progress is written before the section is launched, so the list shows it when it first
        // loads.
        DBManager db = DBManager.getInstance(app);
        db.open();
        db.setProgressOfTest(1, 2); // 66% < 70: red
        db.setProgressOfTest(2, 2); // 66% >= 60: passed colour
        db.close();
        // openTests returns only after more than two rows are laid out, so row() can find the
        // bound holders.
        RecyclerView list = openTests(AppStart.launch());
        // The three stored tests give four adapter items, and the tests sit at positions 1 to 3.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 1), third = row(list, 3);
        TextView percent = first.findViewById(R.id.percent);
        assertEquals("Температура и жаропонижающие", text(first, R.id.testName));
        assertEquals("Лекарства, ОРЗ: руководство для здравомыслящих родителей", text(first, R.id.bookNames));
        // 2 of 3 correct is 66.67%, and "66%" shows the percent is cut off rather than rounded.
        assertEquals("66%", percent.getText().toString());
        assertEquals(app.getColor(android.R.color.holo_red_light), percent.getCurrentTextColor());
        assertEquals(KomarovskiyApplication.get().getFontUbuntunR(), percent.getTypeface());
        assertEquals(app.getColor(R.color.colorPrimary), ((TextView) row(list, 2).findViewById(R.id.percent)).getCurrentTextColor());
        // A test with a best result shows "best of total", while the third, never taken, hides the
        // percent and shows only its question count.
        assertEquals("2 из 3", text(first, R.id.number_of_questions));
        assertEquals(View.GONE, third.findViewById(R.id.percent).getVisibility());
        assertEquals("2 вопроса", text(third, R.id.number_of_questions));
    }

    @Test
    public void tapOpensRecommendationsAndStart() throws Exception {
        // Position 2 is the second test, so its recommendations screen opens.
        Activity before = before(openTests(AppStart.launch()), 2);
        assertEquals("Насморк и кашель", text(before, R.id.testName));
        assertEquals(View.VISIBLE, before.findViewById(R.id.textSuggest).getVisibility());
        RecyclerView recommended = before.findViewById(R.id.list_recommend);
        assertEquals(3, recommended.getAdapter().getItemCount());
        // The adapter count is known at once but its rows are laid out later, so the check waits
        // for a child before reading it.
        assertTrue(AppStart.waitFor(() -> recommended.getChildCount() > 0));
        assertEquals("Насморк у грудного ребенка", text(recommended.getChildAt(0), R.id.adviceName));
        before.findViewById(R.id.buttonStart).performClick();
        // getNextStartedActivity removes the intent it returns, so each start is read only once.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWindowOfTesting.class.getName(), start.getComponent().getClassName());
        // The "id" extra carries the test id, 2 for the row at position 2.
        assertEquals(2, start.getIntExtra("id", -1));
    }

    @Test
    public void takingShufflesColoursMovesOnAndBackAsks() throws Exception {
        // One start intent for test 1 is reused to build every window below.
        Intent start = startIntent(openTests(AppStart.launch()), 1);
        // Over 20 openings the first question varies, and so does the first answer of a question.
        Set<String> questions = new HashSet<>(), answers = new HashSet<>();
        ActivityWindowOfTesting w = null;
        for (int i = 0; i < 20; i++) {
            w = Robolectric.buildActivity(ActivityWindowOfTesting.class, start).setup().get();
            questions.add(text(w, R.id.question));
            answers.add(text(w, R.id.question) + ((TextView) ((ViewGroup) w.findViewById(R.id.questionContainer)).getChildAt(0)).getText());
        }
        // More distinct question and first-answer pairs than questions means some question came up
        // with a different answer first.
        assertTrue(questions.size() > 1 && answers.size() > questions.size());
        // Effectively final copy of the last window, so the lambdas below can use it.
        ActivityWindowOfTesting window = w;
        assertEquals("1 из 3", text(w, R.id.number_of_questions));
        TextView tapped = answer(w, true);
        tapped.performClick();
        // The move to the next question is not immediate, so the counter is polled.
        assertTrue(AppStart.waitFor(() -> text(window, R.id.number_of_questions).equals("2 из 3")));
        // The tapped view keeps the background set for a correct answer, compared as an ARGB
        // value.
        assertEquals(0xff5bad31, ((ColorDrawable) tapped.getBackground()).getColor());
        tapped = answer(w, false);
        tapped.performClick();
        assertTrue(AppStart.waitFor(() -> text(window, R.id.number_of_questions).equals("3 из 3")));
        // A wrong choice leaves a different background on the tapped view.
        assertEquals(0xfffd6e6a, ((ColorDrawable) tapped.getBackground()).getColor());
        // Back during a test shows a confirmation dialog and does not finish the window.
        w.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(w.isFinishing());
        // The positive button confirms leaving, after which the window finishes.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(window::isFinishing));
    }

    @Test
    public void resultIsShownSavedListedAndRecommendsAdvices() throws Exception {
        RecyclerView list = openTests(AppStart.launch());
        ActivityWindowOfTesting w = Robolectric.buildActivity(ActivityWindowOfTesting.class, startIntent(list, 1)).setup().get();
        // Two right and one wrong give 2 of 3 on test 1's three questions.
        for (boolean correct : new boolean[]{true, true, false}) {
            String asked = text(w, R.id.question);
            answer(w, correct).performClick();
            // Waits for a new question before the next tap, or answer() would match the old title
            // again.
            assertTrue(AppStart.waitFor(() -> !text(w, R.id.question).equals(asked)));
        }
        // The result screen appears after the last answer, showing 66%, under the 70% mark in its
        // text.
        assertTrue(AppStart.waitFor(() -> text(w, R.id.percentText).equals("66%")));
        assertEquals("Тест не пройден. Необходимо набрать минимум 70%", text(w, R.id.testFinalText));
        assertEquals("Правильно: 2 из 3 вопросов", text(w, R.id.number_of_answers));
        DBManager db = DBManager.getInstance(app);
        db.open();
        // The best result is stored as the count of correct answers, 2, not as a percent.
        assertEquals(2, ((TestItem) db.getAllTestData().get(0)).getBestResult());
        db.close();
        // The list built before the test updates its first test row to the new result.
        assertTrue(AppStart.waitFor(() -> "66%".equals(text(row(list, 1), R.id.percent))));
        RecyclerView recommended = w.findViewById(R.id.list_recommend);
        // The result screen lists two recommended advices for this test.
        assertTrue(AppStart.waitFor(() -> recommended.getChildCount() == 2));
        recommended.getChildAt(0).performClick();
        Intent advice = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAdvice.class.getName(), advice.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(ActivityAdvice.class, advice).setup().get();
        assertEquals("Когда сбивать температуру", text(opened, R.id.adviceName));
        // Once the result is shown, back finishes the window without a dialog.
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test
    public void aNewViewOfTheSectionListsTheTests() throws Exception {
        ActivityMain main = AppStart.launch();
        FragmentTests tests = AppStart.openSection(main, R.id.test, FragmentTests.class);
        rows((RecyclerView) tests.getView());
        // The same fragment gets a new view, as on its way back from a back stack.
        main.getSupportFragmentManager().beginTransaction().detach(tests).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tests).commitNow();
        // The reattached view gets its adapter filled again with the same four items.
        assertEquals(4, rows((RecyclerView) tests.getView()).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTestTableIsToldOnce() throws Exception {
        // Opening the manager first makes the database file exist before its test rows are deleted
        // by raw SQL.
        DBManager.getInstance(app).open();
        app.openOrCreateDatabase("komarovskiy.db", 0, null).execSQL("DELETE FROM tests");
        DBManager.getInstance(app).close();
        ActivityMain main = AppStart.launch();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new FragmentTests()).commitNow();
        // Running up to 100 main-looper tasks would let repeated loads show further toasts.
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Exactly one toast with the "empty" text is allowed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Пусто", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the row, asserts the recommendations activity was started, and builds it from that
     * intent through create, start and resume.
     */
    private Activity before(RecyclerView list, int position) {
        row(list, position).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityListOfRecomendations.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityListOfRecomendations.class, intent).setup().get();
    }

    private Intent startIntent(RecyclerView list, int position) {
        // The start button's intent is the one the testing window is built from.
        before(list, position).findViewById(R.id.buttonStart).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The answer view of the shown question that is (or is not) correct; view i shows answer i. */
    private static TextView answer(ActivityWindowOfTesting w, boolean correct) {
        // Takes the question whose title matches the one shown, checks that child i holds answer
        // i's text, and returns the first child whose correctness matches.
        for (TestQuestion q : w.test.getTestQuestions()) {
            for (int i = 0; q.getTitle().equals(text(w, R.id.question)) && i < q.getTestAnswers().size(); i++) {
                TextView view = (TextView) ((ViewGroup) w.findViewById(R.id.questionContainer)).getChildAt(i);
                assertEquals(q.getTestAnswers().get(i).getTitle(), view.getText().toString());
                if (q.getTestAnswers().get(i).isCorrect() == correct) return view;
            }
        }
        // Reached when no question title matches the shown one or no answer has the wanted
        // correctness.
        throw new AssertionError();
    }

    private static RecyclerView openTests(ActivityMain main) throws Exception {
        return rows((RecyclerView) AppStart.openSection(main, R.id.test, FragmentTests.class).getView());
    }


    /**
     * More than two children must be laid out, which the four-item tests list meets.
     */
    static RecyclerView rows(RecyclerView list) throws Exception {
        assertTrue(AppStart.waitFor(() -> list.getChildCount() > 2));
        return list;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not bound yet, so callers wait
     * through rows first.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
