/*
 * Lists chapters as cards, each showing the name of the chapter's first advice, the chapter name
 * and the book name. The lock icon is hidden only when getKupil() is 1. Tapping a card starts
 * ActivityAdvice for a result and passes the ids of that first advice, the chapter and the book.
 * The context must be an ActivityMain, which supplies the two shared typefaces and also serves as
 * the Activity for the launch. Every chapter needs at least one advice, because both binding and
 * clicking read the first element.
 */
package com.garsarel.komarovskiy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;

import java.util.ArrayList;

public class BodyAdvicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Typeface typefaceUbuntuM;
    private ArrayList<ChapterData> popular;
    private Context context;
    private Typeface font;
    private Typeface font2;
    private int colorBlack;

    public BodyAdvicesAdapter(Context context, ArrayList<ChapterData> advices) {
        this.context = context;
        this.popular = advices;
        // Resolved once here, so each bind only sets an int.
        this.colorBlack = ContextCompat.getColor(context,R.color.color_black);
        // The cast throws ClassCastException if the context is not an ActivityMain.
        font = ((ActivityMain) context).getTypeFaceUbuntuM();
        font2 = ((ActivityMain) context).getTypeFaceUbuntuR();
        typefaceUbuntuM = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
    }


    @Override
    public int getItemCount() {
        return popular.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each bind sets the text, the color, the lock visibility and a new listener, because
        // views are recycled between chapters. The listener holds the chapter object, not its
        // position.
        final ChapterData chapterData = popular.get(position);


        // The first advice is taken in the iteration order of the councils map's values. An empty
        // map makes get(0) throw IndexOutOfBoundsException.
        ArrayList<AdviceData> list = new ArrayList<AdviceData>(chapterData.getCouncils().values());
        final AdviceData adviceData = list.get(0);
        //Name
        ((ViewHolder) holder).textName.setText(adviceData.getNameString());
        ((ViewHolder) holder).textName.setTypeface(font);
        //Title
        ((ViewHolder) holder).textTitle.setText(chapterData.getName());
        ((ViewHolder) holder).textTitle.setTypeface(font2);
        //bookName
        ((ViewHolder) holder).bookName.setText(chapterData.getBookName());
        ((ViewHolder) holder).bookName.setTypeface(font2);
        //ImageLock
        if (chapterData.getKupil() == 1) {
            ((ViewHolder) holder).imageLock.setVisibility(View.INVISIBLE);
        } else {
            ((ViewHolder) holder).imageLock.setVisibility(View.VISIBLE);
        }
        ((ViewHolder) holder).textName.setTextColor(colorBlack);
        ((ViewHolder) holder).itemParentLayout.setOnClickListener(new OnItemClickListener(chapterData));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_main_favourites, parent, false));
    }

    /**
     * Looks up the card views once. All text, typefaces and colors are applied in
     * onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView bookName;
        TextView textName;
        TextView textTitle;
        ImageView imageLock;
        View itemParentLayout;

        ViewHolder(View itemView) {
            super(itemView);
            bookName = (TextView) itemView.findViewById(R.id.adviceGroupName2);
            textName = (TextView) itemView.findViewById(R.id.adviceName);
            textTitle = (TextView) itemView.findViewById(R.id.adviceGroupName);
            imageLock = (ImageView) itemView.findViewById(R.id.Lock);
            itemParentLayout = itemView.findViewById(R.id.itemParentLayout);
        }
    }

    private class OnItemClickListener implements View.OnClickListener {

        ChapterData chapterData;

        OnItemClickListener(ChapterData chapterData) {
            this.chapterData = chapterData;
        }

        @Override
        public void onClick(View v) {
            // The first advice is looked up again from the same map when the card is tapped, so
            // any change to the map after binding is seen here. The result comes back to the
            // hosting Activity with the request code REQUEST_OPEN_ADVICE.
            Intent intent = new Intent(BodyAdvicesAdapter.this.context, ActivityAdvice.class);
            ArrayList<AdviceData> list = new ArrayList<AdviceData>(chapterData.getCouncils().values());
            AdviceData adviceData = list.get(0);
            intent.putExtra("advice_id", adviceData.getId());
            intent.putExtra("chapter_id", chapterData.getId());
            intent.putExtra("book_id", chapterData.getBookId());
            intent.putExtra("showSoska", adviceData.isShowSoska());
            ((Activity) BodyAdvicesAdapter.this.context).startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
        }
    }
}
