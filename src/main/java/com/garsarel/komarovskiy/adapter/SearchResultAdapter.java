package com.garsarel.komarovskiy.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivitySearch;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;

import java.util.ArrayList;

/**
 * Search results: one row per matching advice, in the order of the chapters and of the advices
 * inside each chapter. A tap opens the advice in ActivityAdvice for a REQUEST_OPEN_ADVICE result.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * The rows are copied out of the chapters, because ActivitySearch clears its result list on a
     * background thread when the next query starts.
     */
    private ArrayList<ResultRow> rows = new ArrayList<>();
    private ActivitySearch activity;
    private Typeface font;
    private Typeface font2;

    public SearchResultAdapter(ActivitySearch activity, ArrayList<ChapterData> answer) {
        this.activity = activity;
        font = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-M.ttf");
        font2 = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-R.ttf");
        fillRows(answer);
    }

    private void fillRows(ArrayList<ChapterData> answer) {
        rows = new ArrayList<>();
        if (answer == null) {
            return;
        }
        for (ChapterData chapterData : answer) {
            for (AdviceData adviceData : chapterData.getCouncils().values()) {
                rows.add(new ResultRow(chapterData, adviceData));
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultRow row = rows.get(position);

        holder.textName.setText(row.adviceData.getNameString());
        holder.textTitle.setText(row.chapterData.getName());
        holder.bookName.setText(row.chapterData.getBookName());
        // The lock shows only when the chapter is not bought (getKupil() is 0).
        holder.imageLock.setVisibility(row.chapterData.getKupil() != 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shows a new result, or the same result after a purchase changed the bought flags.
     */
    public void updateData(ActivitySearch activity, ArrayList<ChapterData> answer) {
        this.activity = activity;
        fillRows(answer);
        notifyDataSetChanged();
    }

    /**
     * ActivityAdvice reports in "fav_upd" the advice whose favourite flag it changed, so the flag
     * of that advice is flipped in the shown rows.
     */
    public void updateFav(int adviceId) {
        for (int i = 0; i < rows.size(); i++) {
            AdviceData adviceData = rows.get(i).adviceData;
            if (adviceData.getId() == adviceId) {
                adviceData.updateInFavorites(!adviceData.isInFavorites());
                notifyItemChanged(i);
                // One advice object can sit in one row only, so the first match is the only one.
                break;
            }
        }
    }

    private static class ResultRow {
        ChapterData chapterData;
        AdviceData adviceData;

        ResultRow(ChapterData chapterData, AdviceData adviceData) {
            this.chapterData = chapterData;
            this.adviceData = adviceData;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //Заголовок совета
        TextView textName;

        //Заголовок главы
        TextView textTitle;

        //Название книги
        TextView bookName;

        //Замок
        ImageView imageLock;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textName = itemView.findViewById(R.id.adviceName);
            textTitle = itemView.findViewById(R.id.adviceGroupName);
            bookName = itemView.findViewById(R.id.adviceGroupName2);
            imageLock = itemView.findViewById(R.id.Lock);

            textName.setTypeface(font);
            textTitle.setTypeface(font2);
            bookName.setTypeface(font2);

            // The row is looked up at click time, so a recycled holder opens the advice it shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ResultRow row = rows.get(position);

            Intent intent = new Intent(activity, ActivityAdvice.class);
            intent.putExtra("advice_id", row.adviceData.getId());
            intent.putExtra("chapter_id", row.chapterData.getId());
            intent.putExtra("book_id", row.chapterData.getBookId());
            intent.putExtra("showSoska", row.adviceData.isShowSoska());

            activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }
    }
}
