/*
 * Shows a screen whose list is filled from one read of the ExtraData/Covid node in Firebase
 * Realtime Database. onCreate first builds the views, toolbar and adapter, and then starts the
 * read. The callback converts the snapshot into CovidData and passes the adapter an optional
 * header item followed by the video items, sorted in descending sort order. The read happens once,
 * so later changes to the node are not shown until the screen is created again.
 */
package com.garsarel.komarovskiy.activity.covid;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.covid.database.CovidData;
import com.garsarel.komarovskiy.data.covid.list.ListItemAbstract;
import com.garsarel.komarovskiy.data.covid.list.ListItemHeader;
import com.garsarel.komarovskiy.data.covid.list.ListItemVideo;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityCovid extends AppCompatActivity {
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created in initList; the database callback calls it, so it must exist before initDatabase
     * runs.
     */
    private ListAdapter listAdapter;

    private void findViews() {
        appBar = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initAppBar() {
        // The toolbar must be installed here before getSupportActionBar can return it; the null
        // check covers a missing action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void initDatabase() {
        // A single-value listener reads the node once and is then removed; onCancelled ignores
        // errors, which leaves the list empty.
        FirebaseDatabase.getInstance().getReference().child("ExtraData").child("Covid").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node does not exist, the adapter is not touched and keeps its empty
                // list.
                if (dataSnapshot.exists()) {
                    ArrayList<ListItemAbstract> items = new ArrayList<>();
                    // Round-trip through Gson to map the raw snapshot onto CovidData
                    CovidData data = new Gson().fromJson(new Gson().toJson(dataSnapshot.getValue(Object.class)), CovidData.class);
                    // Gson returns null when the snapshot value serializes to JSON null; an empty
                    // items list is then still passed to the adapter.
                    if (data != null) {
                        if (data.titleData != null) {
                            // Added first, so the header sits at position 0 when present.
                            items.add(new ListItemHeader(data.titleData));
                        }
                        if (data.listData != null) {
                            // Descending by sort key
                            Collections.sort(data.listData, (o1, o2) -> o2.sort.compareTo(o1.sort));
                            for (int i = 0; i < data.listData.size(); i++) {
                                items.add(new ListItemVideo(data.listData.get(i)));
                            }
                        }
                    }
                    listAdapter.updateData(items);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);
    }

    private void initViews() {
        findViews();
        initAppBar();
        initList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid);
        initViews();
        initDatabase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the call still falls through to super and returns
        // its result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
