package com.garsarel.komarovskiy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.ListOfRecommendationsFinalTest;
import com.garsarel.komarovskiy.data.TestItem;
import com.garsarel.komarovskiy.data.TestListItem;

/**
 * The screen before a test: the test's name, the materials recommended for it and a button that
 * starts the test in ActivityWindowOfTesting. The test is found by its "testId" in the shared
 * test list of KomarovskiyApplication, as ActivityWindowOfTesting finds it by "id".
 */
public class ActivityListOfRecomendations extends AppCompatActivity {
    private int testId;
    private TextView testName;
    private TextView textSuggest;
    private RecyclerView recyclerView;
    private Button buttonStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_recomendations);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // -1 means no test id was passed; the test is then never found and the button stays off.
        testId = getIntent().getIntExtra("testId", -1);

        testName = findViewById(R.id.testName);
        testName.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
        textSuggest = findViewById(R.id.textSuggest);
        textSuggest.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
        buttonStart = findViewById(R.id.buttonStart);
        buttonStart.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
        buttonStart.setEnabled(false);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityListOfRecomendations.this, ActivityWindowOfTesting.class);
                intent.putExtra("id", testId);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.list_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // The tests section has filled the shared list before it opens this screen.
        KomarovskiyApplication.get().testLiveData.observe(this, items -> {
            if (testId != -1 && items != null) {
                for (TestListItem item : items) {
                    if (item instanceof TestItem) {
                        TestItem testItem = (TestItem) item;
                        if (testItem.getId() == testId) {
                            showTest(testItem);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void showTest(TestItem testItem) {
        testName.setText(testItem.getTitle());
        // The label is shown only when the test has recommended materials.
        textSuggest.setVisibility(testItem.getTestRecommendations().size() > 0 ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ListOfRecommendationsFinalTest(this, testItem));
        buttonStart.setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
