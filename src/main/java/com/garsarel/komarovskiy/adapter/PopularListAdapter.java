package com.garsarel.komarovskiy.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.RecyclerViewCommonType;

import java.util.ArrayList;

/**
 * Popular chapters with their advices below an opened chapter. The rows are one flat list of
 * RecyclerViewCommonType: a chapter row (type_level1) followed, while the chapter is open, by its
 * advice rows (type_level2). The ItemClicker opens and closes chapters itself by editing that list.
 */
public class PopularListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClicker {
        void onItemClick(View v, int position);
    }

    /**
     * Row types, also stored on each clicked view under the R.id.type tag.
     */
    public final static int type_level1 = 1;
    public final static int type_level2 = 2;

    private ArrayList<RecyclerViewCommonType> generatedData;
    private RecyclerView recyclerView;
    private ItemClicker itemClicker;
    private Typeface font;
    private Typeface font2;

    public PopularListAdapter(ArrayList<ChapterData> popular, Activity activity, RecyclerView recyclerView, ItemClicker itemClicker) {
        this.recyclerView = recyclerView;
        this.itemClicker = itemClicker;

        font = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-M.ttf");
        font2 = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-R.ttf");

        generatedData = generateData(popular);
    }

    /**
     * The chapters are shared with the rest of the app, so a chapter can still be open from an
     * earlier list. Its advice rows are added then, so the open/close flag and the rows agree.
     */
    private ArrayList<RecyclerViewCommonType> generateData(ArrayList<ChapterData> popular) {
        ArrayList<RecyclerViewCommonType> data = new ArrayList<>();
        for (ChapterData chapterData : popular) {
            data.add(new RecyclerViewCommonType(chapterData, type_level1));
            if (chapterData.isShowChild()) {
                for (AdviceData adviceData : chapterData.getCouncils().values()) {
                    data.add(new RecyclerViewCommonType(adviceData, type_level2));
                }
            }
        }
        return data;
    }

    /**
     * The rows shown, a mutable list: the ItemClicker inserts and removes advice rows in it.
     */
    public ArrayList<RecyclerViewCommonType> getGeneratedData() {
        return generatedData;
    }

    public void update(ArrayList<ChapterData> popular) {
        generatedData = generateData(popular);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return generatedData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return generatedData.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == type_level1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_main_expandable_level1, viewGroup, false);
            holder = new ViewHolderChapter(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_main_expandable_level2, viewGroup, false);
            holder = new ViewHolderAdvice(view);
        }
        holder.itemView.setOnClickListener(onClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerViewCommonType item = generatedData.get(position);

        if (viewHolder.getItemViewType() == type_level1) {
            ChapterData chapterData = item.getChapterData();
            ViewHolderChapter holder = (ViewHolderChapter) viewHolder;

            holder.adviceName.setText(chapterData.getName());
            holder.adviceName.setTypeface(font);
            holder.bookName.setText(chapterData.getBookName());
            holder.bookName.setTypeface(font2);
            // As in ExpandableAdapter, the lock shows only when getKupil() is 0.
            holder.lock.setVisibility(chapterData.getKupil() != 0 ? View.INVISIBLE : View.VISIBLE);

            ArrayList<AdviceData> councils = new ArrayList<>(chapterData.getCouncils().values());
            holder.itemView.setTag(R.id.type, type_level1);
            holder.itemView.setTag(R.id.adviceId, councils.get(0).getId());
        } else {
            AdviceData adviceData = item.getAdviceData();
            ViewHolderAdvice holder = (ViewHolderAdvice) viewHolder;

            holder.adviceName.setText(adviceData.getNameString());
            holder.adviceName.setTypeface(font2);

            holder.itemView.setTag(R.id.type, type_level2);
            holder.itemView.setTag(R.id.adviceId, adviceData.getId());
        }
    }

    /**
     * Passes the tapped row and its current position, which changes as advice rows come and go.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION && itemClicker != null) {
                itemClicker.onItemClick(v, position);
            }
        }
    };

    class ViewHolderChapter extends RecyclerView.ViewHolder {

        //Название главы
        TextView adviceName;

        //Название книги
        TextView bookName;

        //Замок
        ImageView lock;

        ViewHolderChapter(@NonNull View itemView) {
            super(itemView);

            adviceName = itemView.findViewById(R.id.adviceName);
            bookName = itemView.findViewById(R.id.bookname);
            lock = itemView.findViewById(R.id.lock);
        }
    }

    class ViewHolderAdvice extends RecyclerView.ViewHolder {

        //Название совета
        TextView adviceName;

        ViewHolderAdvice(@NonNull View itemView) {
            super(itemView);

            adviceName = itemView.findViewById(R.id.adviceName);
        }
    }
}
