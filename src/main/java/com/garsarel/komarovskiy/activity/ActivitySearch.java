/*
 * Searches the local database as the user types and shows either past queries or results in one
 * RecyclerView, switching its adapter between HistoryAdapter and SearchResultAdapter. The layout
 * is built in resumeActivity, which onCreate calls directly when DataManager already holds main
 * data; otherwise the activity is handed to UpdateDataASync as its ResumeActivityLoad. Each query
 * runs in an AsyncTask that replaces the shared answerForQuery list, and starting a new one
 * cancels the previous task. Results from an opened advice can mark all results as bought, update
 * a favourite, or close this screen too.
 */
package com.garsarel.komarovskiy.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.HistoryAdapter;
import com.garsarel.komarovskiy.adapter.SearchResultAdapter;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.helpers.UpdateDataASync;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;

import java.io.IOException;
import java.util.ArrayList;

public class ActivitySearch extends AppCompatActivity implements ResumeActivityLoad {
    /**
     * Used only inside AnswerForQueryTask, which opens it before each query and closes it
     * afterwards.
     */
    DBManager dbManager;
    PreferencesManager preferencesManager;
    RecyclerView recyclerView;
    EditText editTextSearch;
    Typeface font;
    Typeface font2;
    /**
     * Shared between the background task, which replaces it, and onActivityResult, which marks its
     * items; it is the list passed to SearchResultAdapter.
     */
    ArrayList<ChapterData> answerForQuery = new ArrayList<>();
    SearchResultAdapter searchResultAdapter;
    HistoryAdapter historyAdapter;
    ProgressBar progressBar;
    /**
     * The task of the latest query, or null before the first one; kept so it can be cancelled when
     * the text changes or the screen closes.
     */
    AnswerForQueryTask mAnswerForQueryTask;

    /**
     * Saves the current text of the search field into the stored history; it is called when the
     * keyboard's Done action is pressed.
     */
    public void addHistorySearch() {
        preferencesManager.addHistorySearch(editTextSearch.getText().toString());
    }

    /**
     * Builds the toolbar and search field and shows the given history strings first; it needs
     * font2 to be loaded and the layout to be set, which resumeActivity does before calling it.
     */
    public void initViews(ArrayList<String> strings) {
        Drawable upArrow;
        ActionBar actionBar;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        if (upArrow != null) {
            int color = getResources().getColor(R.color.dark_gray);
            // mutate gives this drawable its own state, so the dark gray tint does not change
            // other users of the same arrow resource.
            upArrow.mutate();
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        editTextSearch = findViewById(R.id.autoComplete);
        editTextSearch.setTypeface(font2);
        historyAdapter = new HistoryAdapter(this, strings);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(historyAdapter);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three or more characters start a new query. Clearing the field cancels any query
                // and brings back the history. One or two characters only cancel a running query
                // and keep whatever list is shown. A cancelled query skips onPostExecute, so its
                // progress bar is hidden here.
                if (s.length() >= 3) {
                    restartLoader(s.toString());
                } else if (s.length() == 0) {
                    if (mAnswerForQueryTask != null) {
                        mAnswerForQueryTask.cancel(true);
                        progressBar.setVisibility(View.GONE);
                    }

                    if (recyclerView.getAdapter() instanceof SearchResultAdapter) {
                        recyclerView.setAdapter(historyAdapter);
                    }
                } else {
                    if (mAnswerForQueryTask != null) {
                        mAnswerForQueryTask.cancel(true);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addHistorySearch();
                }
                // Returning false lets the default handling of the editor action run after the
                // history entry is saved.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_OPEN_ADVICE with RESULT_OK, an "skus" list marks every current result as
        // bought, and "fav_upd" is passed to the adapter and on to the caller.
        if (requestCode == Constants.REQUEST_OPEN_ADVICE && resultCode == RESULT_OK) {
            if (data.getStringArrayListExtra("skus") != null) {
                for (ChapterData chapterData : answerForQuery) {
                    chapterData.setKupil(true);
                }
                searchResultAdapter.updateData(this, answerForQuery);
            }
            if (data.getIntExtra("fav_upd", -1) != -1) {
                searchResultAdapter.updateFav(data.getIntExtra("fav_upd", 1));
                setResult(RESULT_OK, data);
            }
        }
        // A true "kroha" extra passes the result code and data on to this screen's caller and
        // closes the search screen as well.
        if (data != null) {
            if (data.getBooleanExtra("kroha", false)) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps a running query from updating the views of a finishing activity.
        if (mAnswerForQueryTask != null) {
            mAnswerForQueryTask.cancel(true);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = DBManager.getInstance(this);
        if (DataManager.getInstance().getMainData() == null) {
            new UpdateDataASync(dbManager, this);
        } else {
            resumeActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mAnswerForQueryTask != null) {
                mAnswerForQueryTask.cancel(true);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a query for s. The progress bar is shown for a non-empty s and hidden for an empty
     * one, and any running task is cancelled before a new one replaces it, so only the latest
     * query reaches onPostExecute.
     */
    public void restartLoader(String s) {
        if (!TextUtils.isEmpty(s)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (mAnswerForQueryTask != null) {
            mAnswerForQueryTask.cancel(true);
        }
        mAnswerForQueryTask = new AnswerForQueryTask();
        mAnswerForQueryTask.execute(s);
    }

    @Override
    public void resumeActivity() {
        // Sets the layout and loads both fonts before initViews, which applies font2 to the search
        // field and needs the views in this layout.
        setContentView(R.layout.activity_search);
        font = Typeface.createFromAsset(getAssets(), "Ubuntu-M.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        preferencesManager = new PreferencesManager(this);
        initViews(preferencesManager.getHistorySearch());
    }

    /**
     * setText triggers the text watcher first; restartLoader then cancels whatever task that
     * started and queries s whatever its length, and the cursor is placed after the last
     * character.
     */
    public void updateSearchText(String s) {
        editTextSearch.setText(s);
        restartLoader(s);
        editTextSearch.setSelection(s.length());
    }

    /**
     * Runs one query off the main thread and updates the list on the main thread.
     */
    private class AnswerForQueryTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // The current list is emptied before the query, so a failed query leaves
            // answerForQuery empty and shows the not-found text.
            answerForQuery.clear();
            try {
                dbManager.open();
                answerForQuery = dbManager.getAnswerForQueryLight(strings[0]);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Closing in finally releases the database whether the query succeeds or throws.
                dbManager.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A task cancelled after its query finished must not overwrite the views, so all
            // updates are skipped for it.
            if (!isCancelled()) {
                if (answerForQuery.size() > 0) {
                    findViewById(R.id.textNotFound).setVisibility(View.GONE);
                    // The results adapter is created on the first non-empty result and reused
                    // afterwards; it gets the new results and is reattached when the history list
                    // is showing.
                    if (searchResultAdapter == null) {
                        searchResultAdapter = new SearchResultAdapter(ActivitySearch.this, answerForQuery);
                        recyclerView.setAdapter(searchResultAdapter);
                    } else {
                        if (recyclerView.getAdapter() instanceof HistoryAdapter) {
                            searchResultAdapter.updateData(ActivitySearch.this, answerForQuery);
                            recyclerView.setAdapter(searchResultAdapter);
                        } else {
                            searchResultAdapter.updateData(ActivitySearch.this, answerForQuery);
                        }
                    }
                } else {
                    findViewById(R.id.textNotFound).setVisibility(View.VISIBLE);
                }
                // Hidden only here for a finished query; cancelled tasks rely on the text watcher
                // or restartLoader for this.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
