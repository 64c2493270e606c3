/*
 * Shows favourite chapters in a RecyclerView, one row per ChapterData, with the name of the
 * chapter's first councils value as the row headline. When the list is empty it shows one
 * placeholder row instead. getItemCount, getItemViewType and onCreateViewHolder all make that
 * choice from popular.size() == 0, so they always agree. Tapping a row starts ActivityAdvice for a
 * result with the ids of that first advice, its chapter and book. Both fonts and the black color
 * are loaded once in the constructor and shared by all holders.
 */
package com.garsarel.komarovskiy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;

import java.util.ArrayList;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types: a chapter row, or the placeholder of an empty list.
     */
    public final static int type_chapter = 0;
    public final static int type_empty = 1;

    private ArrayList<ChapterData> popular;
    private Context context;
    private int colorBlack;
    private Typeface font;
    private Typeface font2;

    public FavouritesAdapter(Context context, ArrayList<ChapterData> popular) {
        this.context = context;
        this.popular = popular;

        colorBlack = ContextCompat.getColor(context, R.color.color_black);
        font = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
        font2 = Typeface.createFromAsset(context.getAssets(), "Ubuntu-R.ttf");
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be shown. For example, 0
        // chapters gives 1 row and 3 chapters give 3 rows.
        return popular.size() == 0 ? 1 : popular.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every position gets the same
        // type.
        return popular.size() == 0 ? type_empty : type_chapter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Only chapter rows are bound; the placeholder row is fully set up when its holder is
        // created and needs nothing per position.
        int viewType = viewHolder.getItemViewType();

        if (viewType == type_chapter) {

            ChapterData popularChapter = popular.get(i);

            ArrayList<AdviceData> councils = new ArrayList<>(popularChapter.getCouncils().values());
            // Each favourite chapter must hold at least one councils value, or get(0) throws
            // IndexOutOfBoundsException.
            AdviceData adviceData = councils.get(0);

            ViewHolder holder = (ViewHolder) viewHolder;

            holder.textName.setText(adviceData.getNameString());
            holder.textName.setTypeface(font);
            holder.textTitle.setText(popularChapter.getName());
            holder.textTitle.setTypeface(font2);
            holder.bookName.setText(popularChapter.getBookName());
            holder.bookName.setTypeface(font2);

            // The lock is hidden only when getKupil() is exactly 1; 0 or any other value shows it.
            holder.imageLock.setVisibility(popularChapter.getKupil() == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.textName.setTextColor(colorBlack);
            // A new listener is attached on every bind so that a recycled row opens the chapter it
            // now shows, not the one it was first bound to.
            holder.itemParentLayout.setOnClickListener(new OnItemClickListener(popularChapter));

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // This checks the list size instead of the viewType argument. Both use the same test, so
        // the holder class always matches what onBindViewHolder expects to cast.
        if (popular.size() == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_main_favourites_zero_count, viewGroup, false);
            return new ViewHolderFooter(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fragment_main_favourites, viewGroup, false);
        return new ViewHolder(view);

    }

    /**
     * Holder for the empty-list placeholder. Its fonts and tint are applied once here, since it is
     * never rebound.
     */
    class ViewHolderFooter extends RecyclerView.ViewHolder {

        TextView textForTint;
        TextView text1;

        ViewHolderFooter(@NonNull View itemView) {
            super(itemView);

            textForTint = itemView.findViewById(R.id.text_for_tint);
            text1 = itemView.findViewById(R.id.text_1);

            textForTint.setTypeface(font);
            text1.setTypeface(font);

            // getCompoundDrawables returns the four slots: left, top, right and bottom. Empty
            // slots are null and are skipped, and each drawable that is set is tinted with SRC_IN
            // so only its shape takes the color.
            Drawable[] compoundDrawables = textForTint.getCompoundDrawables();
            for (Drawable compoundDrawable : compoundDrawables) {
                if (compoundDrawable != null) {
                    compoundDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8d99ab"), PorterDuff.Mode.SRC_IN));
                }
            }

        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        //Заголовок главы
        TextView textTitle;

        //Заголовок совета
        TextView textName;

        //Название книги
        TextView bookName;

        //Замок
        ImageView imageLock;

        //Родительский вью
        View itemParentLayout;

        ViewHolder(@NonNull View itemView) {

            super(itemView);

            //Получаем вью
            bookName = itemView.findViewById(R.id.adviceGroupName2);
            textName = itemView.findViewById(R.id.adviceName);
            textTitle = itemView.findViewById(R.id.adviceGroupName);
            imageLock = itemView.findViewById(R.id.Lock);
            itemParentLayout = itemView.findViewById(R.id.itemParentLayout);

        }

    }

    /**
     * Captures the chapter at bind time so the click opens exactly that chapter.
     */
    private class OnItemClickListener implements View.OnClickListener {

        ChapterData chapterData;

        OnItemClickListener(ChapterData chapterData) {
            this.chapterData = chapterData;
        }

        @Override
        public void onClick(View v) {

            // The context must be an Activity for the cast below. The result returns to it with
            // REQUEST_OPEN_ADVICE.
            Intent intent = new Intent(context, ActivityAdvice.class);

            // Uses the same first-value rule as onBindViewHolder, so the advice that opens is the
            // one shown as the row headline.
            ArrayList<AdviceData> councils = new ArrayList<>(chapterData.getCouncils().values());
            AdviceData adviceData = councils.get(0);

            intent.putExtra("advice_id", adviceData.getId());
            intent.putExtra("chapter_id", chapterData.getId());
            intent.putExtra("book_id", chapterData.getBookId());
            intent.putExtra("showSoska", adviceData.isShowSoska());

            ((Activity) context).startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);

        }

    }

    /**
     * Switching between empty and non-empty lists works here, because all three size checks run
     * again after notifyDataSetChanged.
     */
    public void update(ArrayList<ChapterData> popular) {
        this.popular = popular;
        notifyDataSetChanged();
    }

}
