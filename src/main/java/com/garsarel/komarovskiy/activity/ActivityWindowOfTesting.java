/*
 * Runs one quiz. It finds the test whose id came in the intent inside the application's shared
 * test list, shows its questions one at a time, marks the tapped answer as correct or wrong, and
 * ends on a results screen. onCreate waits on the shared LiveData and then calls reloadQuestion
 * for the first question. Each answer tap runs through onClick, animateButton and pulseForeground,
 * which counts correct answers and flashes a tint; when the 400 ms color blend ends,
 * reloadQuestion moves on. After the last answer, pulseForeground triggers showResult, which
 * scores the test, animates the progress bar and saves a better best result. posOfQuestion is the
 * shared cursor, and isAnimation blocks taps while a transition runs.
 */
package com.garsarel.komarovskiy.activity;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.ListOfRecommendationsFinalTest;
import com.garsarel.komarovskiy.data.TestAnswer;
import com.garsarel.komarovskiy.data.TestItem;
import com.garsarel.komarovskiy.data.TestListItem;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ActivityWindowOfTesting extends AppCompatActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView questionName;
    private TextView questionNumber;
    private TextView textSuggest;
    private TextView testName;
    private LinearLayout answerContainer;
    private RecyclerView recyclerView;
    private LayoutInflater layoutInflater;
    private TextView numberOfAnswers;
    private TextView testFinalText;
    /**
     * Holds -1 when the intent has no "id" extra; the observer then ignores every list it receives
     * and no question is shown.
     */
    private int testId;
    public ConstraintLayout constraintLayout;
    public TestItem test;
    private boolean isShuffled = false;
    /**
     * Index of the question on screen. It starts at -1 so the first reloadQuestion makes it 0, and
     * it ends equal to the question count once the last answer's blend finishes, which
     * showCloseAlert treats as "test over".
     */
    private int posOfQuestion = -1;
    private NestedScrollView scrollView;
    /**
     * Incremented only in pulseForeground; showResult divides it by the question count and
     * compares it with the stored best result.
     */
    private int numberOfCorrectAnswers = 0;
    /**
     * Set to true when an answer's blend starts and back to false when the tint ends or the
     * results are shown; while it is true, onClick ignores taps, so one question can't be answered
     * twice.
     */
    private boolean isAnimation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_of_testing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        testId = getIntent().getIntExtra("id", -1);
        layoutInflater = LayoutInflater.from(this);

        testName = findViewById(R.id.testName);
        questionNumber = findViewById(R.id.number_of_questions);
        questionName = findViewById(R.id.question);
        answerContainer = findViewById(R.id.questionContainer);
        constraintLayout = findViewById(R.id.constraint);
        scrollView = findViewById(R.id.scrollView);

        progressBar = findViewById(R.id.progressBar);
        percentText = findViewById(R.id.percentText);
        percentText.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
        numberOfAnswers = findViewById(R.id.number_of_answers);
        numberOfAnswers.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
        percentText.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());

        testFinalText = findViewById(R.id.testFinalText);
        testFinalText.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());

        textSuggest = findViewById(R.id.textSuggest);
        textSuggest.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());

        recyclerView = findViewById(R.id.list_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // LayoutTransition.enableTransitionType needs API 16. The same transition object animates
        // size changes of both the outer layout and the answer list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            constraintLayout.setLayoutTransition(layoutTransition);
            answerContainer.setLayoutTransition(layoutTransition);
        }

        // The observer can fire before the shared list is loaded, so null lists and a missing id
        // are skipped until a matching TestItem arrives.
        KomarovskiyApplication.get().testLiveData.observe(this, items -> {
            if (testId != -1 && items != null) {
                for (TestListItem item : items) {
                    if (item instanceof TestItem) {
                        TestItem testItem = (TestItem) item;
                        if (testItem.getId() == testId) {
                            if (!isShuffled) {
                                // Called on the same TestItem object that stays in the shared
                                // list, not on a copy made here.
                                testItem.shuffleQuestion();
                            }
                            test = testItem;

                            testName.setText(test.getTitle());
                            testName.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
                            // The observer is removed right after the first match. Otherwise the
                            // postValue in showResult would run this block again, set a new
                            // adapter and call reloadQuestion on the finished test.
                            KomarovskiyApplication.get().testLiveData.removeObservers(this);
                            recyclerView.setAdapter(new ListOfRecommendationsFinalTest(this, testItem));
                            reloadQuestion();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Advances the cursor first, then builds views only while it is still in range. The call after
     * the last answer finds posOfQuestion equal to the size, leaves the screen to showResult and
     * keeps the cursor at that end value. For index 2 of 5 questions, the counter shows "3 из 5".
     */
    private void reloadQuestion() {
        posOfQuestion++;
        if (posOfQuestion < test.getTestQuestions().size()) {
            test.getTestQuestions().get(posOfQuestion).shuffleAnswers();
            questionNumber.setText(String.format(Locale.getDefault(), "%d из %d", posOfQuestion + 1, test.getTestQuestions().size()));
            questionName.setText(test.getTestQuestions().get(posOfQuestion).getTitle());
            questionName.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
            questionNumber.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
            // Answer views are added in the same order as getTestAnswers after shuffleAnswers.
            // animateButton relies on this, because it maps a tapped view back to its answer by
            // child index.
            answerContainer.removeAllViews();
            for (TestAnswer answer : test.getTestQuestions().get(posOfQuestion).getTestAnswers()) {
                TextView answerView = (TextView) layoutInflater.inflate(R.layout.item_answer_of_test_question, answerContainer, false);
                answerView.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
                answerView.setText(answer.getTitle());
                answerView.setOnClickListener(this);
                answerContainer.addView(answerView);
            }
        }
    }

    /**
     * Closes without asking when nothing is loaded yet (cursor -1 or no test) or when the test is
     * finished (cursor equals the question count). Otherwise a dialog asks for confirmation; its
     * negative button only dismisses the dialog.
     */
    private void showCloseAlert() {
        if (posOfQuestion == -1 || test == null || test.getTestQuestions() == null || posOfQuestion == test.getTestQuestions().size()) {
            finish();
            return;
        }

        new AlertDialog.Builder(ActivityWindowOfTesting.this)
                .setMessage("Вы действительно хотите прервать тестирование?")
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Прервать", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Back press and the toolbar home arrow both go through the same confirmation, so a test in
     * progress can't be left by accident.
     */
    @Override
    public void onBackPressed() {
        showCloseAlert();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showCloseAlert();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The parent-id check limits this to the inflated answer views, which are the only views
        // that register this listener, and the isAnimation check drops taps during a transition.
        if (((View) v.getParent()).getId() == answerContainer.getId() && !isAnimation) {
            animateButton(v);
        }
    }

    /**
     * Blends the tapped answer's background from the neutral color to the correct or wrong color
     * over 400 ms, with white text. Its start and end callbacks drive scoring and moving to the
     * next question.
     */
    public void animateButton(View view) {
        ((TextView) view).setTextColor(Color.WHITE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(400);
        // Looked up once before the animation starts, while posOfQuestion still points at the
        // question being answered.
        final boolean isCorrect = test.getTestQuestions().get(posOfQuestion).getTestAnswers().get(answerContainer.indexOfChild(view)).isCorrect();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                view.setBackgroundColor(ColorUtils.blendARGB(Color.parseColor("#dde0e6"), isCorrect ? Color.parseColor("#5bad31") : Color.parseColor("#fd6e6a"), value));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimation = true;
                // isLast is computed here, before onAnimationEnd calls reloadQuestion, so for 5
                // questions it is true when the cursor is 4, that is 4 + 1 == 5.
                pulseForeground(isCorrect, posOfQuestion + 1 == test.getTestQuestions().size());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the 400 ms blend ends; on the last question this only pushes the
                // cursor to the question count.
                reloadQuestion();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Updates the score, then flashes an overlay over the scroll view. The overlay runs to full
     * alpha and back on the last question, and to alpha 64 and back otherwise. Each half lasts 400
     * ms, and REVERSE with one repeat makes the return half. View foregrounds need API 23, so
     * older devices skip the flash.
     */
    public void pulseForeground(boolean isCorrect, boolean isLast) {
        if (isCorrect) {
            numberOfCorrectAnswers++;
        }
        if (isLast) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setForeground(new ColorDrawable(Color.WHITE));
                scrollView.getForeground().setAlpha(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView.getForeground(), "alpha", 0, 255);
                objectAnimator.setDuration(400);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.setRepeatCount(1);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // The repeat callback fires at the midpoint, when the white overlay is
                        // fully opaque, so the results layout replaces the question while it is
                        // hidden and is revealed as the overlay fades out.
                        showResult();
                    }
                });
                objectAnimator.start();
            } else {
                // Without the flash, the results appear at once, in the same frame as the start of
                // the answer's color blend.
                showResult();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setForeground(new ColorDrawable(isCorrect ? Color.parseColor("#5bad31") : Color.parseColor("#fd6e6a")));
                scrollView.getForeground().setAlpha(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView.getForeground(), "alpha", 0, 64);
                objectAnimator.setDuration(400);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.setRepeatCount(1);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            } else {
                // Nothing runs to clear the flag later on these devices, so it is cleared at once
                // and the next question accepts taps after it loads.
                isAnimation = false;
            }
        }
    }

    /**
     * Builds the results screen from numberOfCorrectAnswers. The percentage uses integer division,
     * so 7 correct out of 9 gives 700 / 9 = 77. That value sets the pass or fail text and colors
     * against getPercentForPass and is the end value of the progress animation.
     */
    public void showResult() {
        int amountOfQuestion = test.getTestQuestions().size();
        int percent = (numberOfCorrectAnswers * 100) / amountOfQuestion;
        // RESULT_OK is set whatever the score, so a caller sees it for every finished test.
        setResult(RESULT_OK);
        // Recommendations appear only for a score below 100 with a non-empty list; the wording
        // depends on whether the pass threshold was reached.
        if (percent != 100) {
            if (test.getTestRecommendations().size() != 0) {
                if (percent < test.getPercentForPass()) {
                    textSuggest.setText("Рекомендуем повторить приведенные ниже материалы и пройти тест заново:");
                } else {
                    textSuggest.setText("Рекомендуем изучить материалы перед началом теста:");
                }
                textSuggest.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The layout transition is removed first so that taking out the answer list is not
        // animated.
        constraintLayout.setLayoutTransition(null);
        constraintLayout.removeView(answerContainer);
        questionNumber.setVisibility(View.GONE);
        questionName.setText("Результаты тестирования");
        questionName.setPadding(questionName.getPaddingLeft(), 0, questionName.getPaddingRight(), 0);
        progressBar.setVisibility(View.VISIBLE);
        testFinalText.setText(percent < test.getPercentForPass() ? "Тест не пройден. Необходимо набрать минимум " + String.valueOf(test.getPercentForPass()) + "%" : "Поздравляем! Вы успешно прошли тест.");
        testFinalText.setVisibility(View.VISIBLE);
        numberOfAnswers.setText(String.format(Locale.getDefault(), "Правильно: %d из %d вопросов", numberOfCorrectAnswers, amountOfQuestion));
        numberOfAnswers.setTextColor(percent < test.getPercentForPass() ? getResources().getColor(android.R.color.holo_red_light) : getResources().getColor(R.color.colorPrimary));
        numberOfAnswers.setVisibility(View.VISIBLE);
        progressBar.setAlpha(0);
        percentText.setAlpha(0);
        progressBar.getProgressDrawable().setColorFilter(percent < test.getPercentForPass() ? getResources().getColor(android.R.color.holo_red_light) : getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        percentText.setTextColor(percent < test.getPercentForPass() ? getResources().getColor(android.R.color.holo_red_light) : getResources().getColor(R.color.colorPrimary));

        // The bar animates from 0 to the percentage over 800 ms. Each frame sets the text to the
        // current value plus "%" and fades the bar and text in with the animated fraction; the end
        // listener forces both to full alpha.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, percent);
        objectAnimator.setDuration(800);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setAlpha(1);
                percentText.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.addUpdateListener(animation -> {
            percentText.setText(String.valueOf(animation.getAnimatedValue()).concat("%"));
            percentText.setAlpha(animation.getAnimatedFraction());
            progressBar.setAlpha(animation.getAnimatedFraction());
        });
        objectAnimator.start();
        // The score is saved only when it beats the stored best result, first to the database and
        // then to the matching item of the shared list. The database is closed in finally even
        // when opening or writing throws IOException, which is only printed.
        if (numberOfCorrectAnswers > test.getBestResult()) {
            DBManager dbManager = DBManager.getInstance(this);
            try {
                dbManager.open();
                dbManager.setProgressOfTest(test.getId(), numberOfCorrectAnswers);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }

            ArrayList<TestListItem> list = KomarovskiyApplication.get().testLiveData.getValue();
            for (TestListItem testListItem : list) {
                TestItem testItem = (TestItem) testListItem;
                if (testItem.getId() == testId) {
                    testItem.setBestResult(numberOfCorrectAnswers);
                    break;
                }
            }
            // postValue notifies the list's other observers of the new best result; this
            // activity's own observer was already removed in onCreate.
            KomarovskiyApplication.get().testLiveData.postValue(list);
        }
        // Clears the flag here too, because on devices without the flash no end callback would
        // clear it.
        isAnimation = false;
    }
}
