/*
 * Reads the body parts from the database once in onCreate, opening DBManager before the single
 * query and closing it afterwards. It shows them in a vertical list with dividers through
 * BodyPartsAdapter, and the up arrow closes the screen.
 */
package com.garsarel.komarovskiy.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.BodyPartsAdapter;
import com.garsarel.komarovskiy.data.BodyPartData;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The body parts as a list, the alternative to the body map of FragmentAid. A row opens
 * ActivityListOfAdvices for that part with the gender this screen was started with.
 */
public class ActivityBodyParts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_parts);
        RecyclerView recyclerView;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // DBManager is obtained through getInstance and opened only for the query below.
        DBManager dbManager = DBManager.getInstance(this);
        // Starts as an empty list, so the adapter always gets a non-null list even when the query
        // fails.
        ArrayList<BodyPartData> bodyParts = new ArrayList<>();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Что беспокоит?");
        }

        // The finally block closes the database whether getBodyParts returns or throws.
        try {
            dbManager.open();
            bodyParts = dbManager.getBodyParts();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            dbManager.close();
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list is filled once and never changes size, so a fixed size is allowed.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
        recyclerView.addItemDecoration(decoration);
        // A missing isMan extra reads as true, as in ActivityListOfAdvices. If the query throws
        // IOException, the adapter gets the empty list created above.
        recyclerView.setAdapter(new BodyPartsAdapter(bodyParts, this, getIntent().getBooleanExtra("isMan", true)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the up arrow after finishing, so super does not handle it again.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
