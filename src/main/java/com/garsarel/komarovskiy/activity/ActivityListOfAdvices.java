/*
 * Shows the advice list for one body entry, taking the body id and a man/woman flag from the
 * launching Intent. onCreate sets up the toolbar, reads the title and the advice rows from
 * DBManager between open and close, then shows them in a vertical list with dividers. It always
 * returns RESULT_OK to the caller, and the toolbar's up button closes the screen.
 */
package com.garsarel.komarovskiy.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.FavouritesAdapter;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityListOfAdvices extends AppCompatActivity {

    /**
     * Intent extra keys: bodyId (int, read with default 0) selects the body entry, and isMan
     * (boolean, read with default true) is passed as the second argument of the advice query.
     */
    public final static String bodyId = "bodyId";
    public final static String isMan = "isMan";

    /**
     * Finds the toolbar's title view by scanning its children for the first TextView whose text
     * equals the toolbar title, and gives it the Ubuntu regular font; the loop stops at the first
     * match.
     */
    public void applyFontForToolbarTitle(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
                if(tv.getText().equals(toolbar.getTitle())){
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_advices);
        RecyclerView recyclerView;
        Toolbar toolbar = findViewById(R.id.toolbar);
        DBManager dbManager = DBManager.getInstance(this);
        ArrayList<ChapterData> advices = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        applyFontForToolbarTitle();

        // If open or either query throws IOException, the stack trace is printed and the list
        // stays empty, so the screen still shows with no rows.
        try {
            dbManager.open();
            toolbar.setTitle(dbManager.getBodyNameById(getIntent().getIntExtra(bodyId, 0)));
            advices = dbManager.getAdviceForBodyId(getIntent().getIntExtra(bodyId, 0), getIntent().getBooleanExtra(isMan, true));
            dbManager.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new FavouritesAdapter(this, advices));
        // Set on every creation, whatever the query returned.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Returning false for any item other than home lets other handlers process it.
        return false;
    }
}
