/*
 * Shows the recommendations of one TestItem, with one row for each entry in
 * getTestRecommendations(), giving advice, book and chapter names. Tapping a row opens
 * ActivityAdvice with that recommendation's advice, chapter and book ids. The list is read again
 * from the test item on each call and never copied, so counts and rows follow the test item's
 * current recommendations.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.data.TestItem;

public class ListOfRecommendationsFinalTest extends RecyclerView.Adapter <ListOfRecommendationsFinalTest.Item>{

    /**
     * Объект теста
     */
    private TestItem testItem;

    /**
     * Контекст
     */
    private Context context;

    public ListOfRecommendationsFinalTest(Context context, TestItem testItem) {
        this.context = context;
        this.testItem = testItem;
    }

    @Override
    public int getItemCount() {
        // The row count is the recommendation count; an empty list shows no rows.
        return testItem.getTestRecommendations().size();
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {

        holder.adviceName.setText(testItem.getTestRecommendations().get(position).getAdviceName());
        holder.bookNames.setText(testItem.getTestRecommendations().get(position).getBookName());
        holder.chapterName.setText(testItem.getTestRecommendations().get(position).getChapterName());
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_of_tests_recommendation, parent, false);

        return new Item(inflate);
    }

    public class Item extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView adviceName;
        TextView bookNames;
        TextView chapterName;

        Item(@NonNull View itemView) {
            super(itemView);

            // The holder itself is the click listener and is registered once when the holder is
            // created. The row it refers to is resolved only at tap time.
            itemView.setOnClickListener(this);

            adviceName = itemView.findViewById(R.id.adviceName);
            bookNames = itemView.findViewById(R.id.bookName);
            chapterName = itemView.findViewById(R.id.chapterName);

            adviceName.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
            bookNames.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
            chapterName.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(v.getContext(), ActivityAdvice.class);

            // getAdapterPosition is read when the tap happens, so a recycled holder opens the
            // recommendation it currently displays.
            intent.putExtra("advice_id", testItem.getTestRecommendations().get(getAdapterPosition()).getAdviceId());
            intent.putExtra("chapter_id", testItem.getTestRecommendations().get(getAdapterPosition()).getChapterId());
            intent.putExtra("book_id", testItem.getTestRecommendations().get(getAdapterPosition()).getBookId());

            // Started with plain startActivity from the row's own context, so no result comes back
            // to this screen.
            v.getContext().startActivity(intent);

        }
    }

}
