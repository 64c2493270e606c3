/*
 * Shows a shop list in a RecyclerView. On view creation it takes the shared DBManager and a price
 * map from the host ActivityMain, reads shop rows from the database into one list field, and hands
 * that list, the host activity and the price map to ShopListAdapter. The host is kept from
 * onAttach, so onAttach must run before onViewCreated. The host must be an ActivityMain for the
 * cast to succeed.
 */
package com.garsarel.komarovskiy.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.adapter.ShopListAdapter;
import com.garsarel.komarovskiy.data.ShopData;
import com.garsarel.komarovskiy.helpers.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentShop extends Fragment {
    ArrayList<ShopData> arrayList = new ArrayList<>();

    Activity activity;

    RecyclerView recyclerView;
    DBManager dbManager;
    ShopListAdapter mAdapter;
    LinkedHashMap<String, String> naborPrices = new LinkedHashMap<>();

    /**
     * Clears the list, puts a default-constructed ShopData at index 0 ahead of the rows from
     * getShopFragment, and returns the field itself. The database is closed in finally, so it is
     * also closed after an IOException. In that case the list holds only what was added before the
     * failure; if open throws, for example, it is left empty.
     */
    public ArrayList<ShopData> createShopArray() {
        try {
            arrayList.clear();
            dbManager.open();
            arrayList.add(new ShopData());
            arrayList.addAll(dbManager.getShopFragment());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }
        return arrayList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dbManager = DBManager.getInstance(activity);
        naborPrices = ((ActivityMain) activity).getNaborPrices();
        // The adapter receives the same list object that createShopArray clears and refills.
        // Calling createShopArray again therefore changes the adapter's data in place.
        mAdapter = new ShopListAdapter(createShopArray(), activity, naborPrices);
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(activity, R.drawable.vertical_divider));
        recyclerView = view.findViewById(R.id.books_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(mAdapter);
    }
}
