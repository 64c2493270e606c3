/*
 * Lists tests in a RecyclerView backed by a LiveData held on the application object, so the loaded
 * list outlives this fragment and its views. The first view to find that LiveData without a value
 * reads every test from the database and posts it. The observer then builds the adapter on the
 * first non-empty value and passes later values to it. mContext is set in onAttach and used by
 * onCreate to fetch the DBManager, so attach must come before create.
 */
package com.garsarel.komarovskiy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.ListOfTestAdapter;
import com.garsarel.komarovskiy.data.TestListItem;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentTests extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    private ListOfTestAdapter listOfTestAdapter;
    private DBManager dbManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = DBManager.getInstance(mContext);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root of fragment_test is cast straight to RecyclerView, so that layout's root
        // element must be a RecyclerView.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // postValue delivers on the main thread later, so the list reaches the observer registered
        // below rather than this method. If the read throws IOException, the empty list is posted,
        // and the observer's empty case then reads again.
        if (KomarovskiyApplication.get().testLiveData.getValue() == null) {
            ArrayList<TestListItem> testListItems = new ArrayList<>();
            try {
                dbManager.open();
                testListItems = dbManager.getAllTestData();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }
            KomarovskiyApplication.get().testLiveData.postValue(testListItems);
        }

        // Observed for the life of this view, so a new view of the same fragment observes once.
        KomarovskiyApplication.get().testLiveData.observe(getViewLifecycleOwner(), new Observer<ArrayList<TestListItem>>() {
            @Override
            public void onChanged(ArrayList<TestListItem> testListItems) {
                // A null or empty value shows a toast, reads the tests again and posts the result
                // back to the same LiveData, unless that read is empty too.
                if ((testListItems == null) || (testListItems.size() == 0)) {
                    Toast.makeText(mContext, "Пусто", Toast.LENGTH_SHORT).show();
                    try {
                        dbManager.open();
                        ArrayList<TestListItem> reloaded = dbManager.getAllTestData();
                        // Posting only a non-empty reload stops a cycle: posting another empty
                        // list would call this observer again, toast again and read again.
                        if (reloaded.size() > 0) KomarovskiyApplication.get().testLiveData.postValue(reloaded);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        dbManager.close();
                    }
                } else {
                    // The adapter is created on the first non-empty list that this view gets.
                    // Later values go through updateList, so the RecyclerView keeps the same
                    // adapter.
                    if (recyclerView.getAdapter() == null) {
                        listOfTestAdapter = new ListOfTestAdapter(mContext, testListItems);
                        recyclerView.setAdapter(listOfTestAdapter);
                    } else {
                        listOfTestAdapter.updateList(testListItems);
                    }
                }


            }
        });


    }
}
