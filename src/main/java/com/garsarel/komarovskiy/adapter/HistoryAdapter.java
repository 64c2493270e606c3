/*
 * Lists past search strings, one row per entry in list order, and a tap sends that row's string
 * back to ActivitySearch.updateSearchText. The adapter keeps the caller's list by reference, so
 * changes the caller makes to that list show once the view is notified.
 */
package com.garsarel.komarovskiy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivitySearch;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemHolder> {

    private ArrayList<String> historySearch;
    private ActivitySearch searchActivity;

    public HistoryAdapter(ActivitySearch activity, ArrayList<String> historySearch) {
        searchActivity = activity;
        this.historySearch = historySearch;
    }

    @Override
    public int getItemCount() {
        return historySearch.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {

        // The variable is final so the anonymous listener can capture it. Since the listener is
        // replaced on each bind, a recycled row always sends its current text.
        final String currentSearch = historySearch.get(i);

        itemHolder.textHistorySearch.setText(currentSearch);
        itemHolder.itemParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchActivity.updateSearchText(currentSearch);
            }
        });
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflates with the search activity as the context rather than the parent view's context.
        View inflate = LayoutInflater.from(searchActivity).inflate(R.layout.item_search_history, viewGroup, false);

        return new ItemHolder(inflate);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView textHistorySearch;
        View itemParentLayout;

        ItemHolder(@NonNull View itemView) {
            super(itemView);

            textHistorySearch = itemView.findViewById(R.id.textHistorySearch);
            itemParentLayout = itemView.findViewById(R.id.itemParentLayout);
        }
    }
}
