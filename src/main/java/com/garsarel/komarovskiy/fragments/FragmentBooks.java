/*
 * Lists the books in a RecyclerView. createBookArray rebuilds the rows from DBManager: a header
 * and a footer only while not every book is bought, the book rows between them, then a price from
 * DataManager for each book or audio row. onViewCreated gets the DBManager before building the
 * first list, and updateBooks rebuilds it once the adapter exists. The host activity must
 * implement OpenBuyWindow, which the adapter receives.
 */
package com.garsarel.komarovskiy.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.BookListAdapter;
import com.garsarel.komarovskiy.data.BookListItem;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.interfaces.OpenBuyWindow;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentBooks extends Fragment {

    BookListAdapter bookListAdapter;
    DBManager dbManager;
    Activity activity;
    RecyclerView recyclerView;
    /**
     * Reused by every createBookArray call, which clears and refills this same object and returns
     * it.
     */
    ArrayList<BookListItem> arrayList = new ArrayList<>();

    public ArrayList<BookListItem> createBookArray(){
        try {
            arrayList.clear();
            // The database is open only for these reads, and the finally block closes it even when
            // an IOException stops them, keeping whatever rows were already added.
            dbManager.open();
            if (!dbManager.checkAllBuyed()){
                arrayList.add(new BookListItem(Constants.TYPE_HEADER));
            }
            arrayList.addAll(dbManager.getBooksForFragment());
            dbManager.getShopFragment();
            if (!dbManager.checkAllBuyed()){
                arrayList.add(new BookListItem(Constants.TYPE_FOOTER));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dbManager.close();
        }

        // Only book and audio rows carry a book id, so header and footer rows get no price.
        for (BookListItem bookListItem : arrayList){
            if (bookListItem.getType() == Constants.TYPE_ITEM || bookListItem.getType() == Constants.TYPE_ITEM_AUDIO){
                bookListItem.setPrice(DataManager.getInstance().getMainData().getBookArray().get(bookListItem.getBookId()).getPrice());
            }
        }

        return arrayList;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dbManager must be set before createBookArray runs on the next line.
        dbManager = DBManager.getInstance(activity);
        bookListAdapter = new BookListAdapter(createBookArray(), activity, openBuyWindow);
        CustomDivider customDivider = new CustomDivider();
        recyclerView = view.findViewById(R.id.books_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(customDivider);
        recyclerView.setAdapter(bookListAdapter);

    }

    public void updateBooks() {
        // The adapter is null until onViewCreated runs, so an earlier call does nothing.
        if (bookListAdapter != null) {
            bookListAdapter.updateBookList(createBookArray());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to OpenBuyWindow, which throws ClassCastException if the activity does
        // not implement it.
        this.activity = (Activity) context;
        this.openBuyWindow = (OpenBuyWindow) activity;
    }

    OpenBuyWindow openBuyWindow;
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.openBuyWindow = (OpenBuyWindow) this.activity;
    }

    class CustomDivider extends RecyclerView.ItemDecoration{
        public CustomDivider() {
        }

        /**
         * Adds a bottom gap of 1 dp, converted to pixels, under each row except the first and the
         * last two. At density 2.0 that is 2 px, and with 10 rows only positions 1 to 7 get it.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            //преобразуем значение
            int pixelOffset = (int) (1.0f * getResources().getDisplayMetrics().density );
            //получим позицию
            int position = parent.getChildAdapterPosition(view);
            //добавим отступ всем, кроме первого и двух последних
            if (position != 0 && position != parent.getAdapter().getItemCount()-1 && position != parent.getAdapter().getItemCount()-2)
                outRect.set(0, 0, 0, pixelOffset);
        }
    }
}
