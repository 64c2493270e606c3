/*
 * Builds one of two pages from book data held in the shared DataManager: page 1 lists rated
 * chapters as expandable headers, and page 2 lists each favourite advice as its own row.
 * onCreateView loads all books from the database when no MainData exists yet. It then picks the
 * page from the section_number argument set by newInstance and records it in currentFragmentId.
 * The host calls upDateFav or updateBooks later to rebuild the current page's list from the same
 * MainData. Item clicks come back through onItemClick, which either expands a chapter in place or
 * opens its advice screen.
 */
package com.garsarel.komarovskiy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.adapter.FavouritesAdapter;
import com.garsarel.komarovskiy.adapter.PopularListAdapter;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.MainData;
import com.garsarel.komarovskiy.data.RecyclerViewCommonType;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.util.AppUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class PlaceholderFragment extends Fragment implements PopularListAdapter.ItemClicker {

    /**
     * Stores the page number under section_number; onCreateView reads it with a default of 0, and
     * only 1 and 2 build a page.
     */
    public static PlaceholderFragment newInstance(int pageNumber) {

        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("section_number", pageNumber);
        fragment.setArguments(arguments);

        return fragment;

    }

    ArrayList<ChapterData> popular;
    Activity activity;
    /**
     * Set only for pages 1 and 2; it stays 0 for any other page, so upDateFav and updateBooks then
     * do nothing.
     */
    private int currentFragmentId;
    DBManager dbManager;
    int tag_position;
    ChapterData testChapter;
    ArrayList<AdviceData> temp = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a page number other than 1 or 2, this empty View is what the fragment shows.
        View view = new View(activity);
        dbManager = DBManager.getInstance(activity);
        int pageNumber = getArguments().getInt("section_number", 0);

        // MainData is shared through DataManager, so the first page created reads all books once
        // and later pages reuse them. If getAllBooks throws, the empty map is wrapped and stored,
        // and since MainData is then non-null this check does not read again.
        if (DataManager.getInstance().getMainData() == null) {
            LinkedHashMap<Integer, BookData> booksMain = new LinkedHashMap<>();
            try {
                dbManager.open();
                booksMain = dbManager.getAllBooks();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }

            DataManager.getInstance().setMainData(new MainData(booksMain));
        }
        switch (pageNumber) {
            case 1:
                currentFragmentId = 1;
                popular = new ArrayList<>();
                // Collects the chapters of every book, sorts them in the reverse of ChapterData's
                // natural ordering, and keeps those whose rate is not 0. Chapters with rates 3, 0
                // and 7 in sorted order give a list of the 3 and 7 chapters in that order.
                ArrayList<BookData> books = new ArrayList<BookData>(DataManager.getInstance().getMainData().getBookArray().values());
                ArrayList<ChapterData> temp = new ArrayList<>();
                for (BookData b : books) {
                    temp.addAll(b.getChaptersBook().values());
                }
                Collections.sort(temp, Collections.<ChapterData>reverseOrder());
                for (ChapterData c : temp) {
                    if (c.getRate() != 0) {
                        popular.add(c);
                    }
                }

                view = inflater.inflate(R.layout.fragment_main_popular, container, false);
                RecyclerView listExpand = view.findViewById(R.id.listExpand);
                listExpand.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                // The adapter also gets the RecyclerView and this fragment as its ItemClicker,
                // which is how taps reach onItemClick.
                popularListAdapter = new PopularListAdapter(popular, activity, listExpand, this);
                listExpand.setAdapter(popularListAdapter);
                break;
            case 2:
                currentFragmentId = 2;
                view = inflater.inflate(R.layout.fragment_main_favourites, container, false);
                ArrayList<ChapterData> fav = new ArrayList<>();
                ArrayList<BookData> books2 = new ArrayList<>(DataManager.getInstance().getMainData().getBookArray().values());
                ArrayList<ChapterData> temp2 = new ArrayList<>();
                for (BookData b2 : books2) {
                    temp2.addAll(b2.getChaptersBook().values());
                }
                Collections.sort(temp2, Collections.<ChapterData>reverseOrder());
                // A chapter with two favourite advices gives two rows, each a new ChapterData
                // holding the chapter's fields and just one advice.
                for (ChapterData c2 : temp2) {
                    for (AdviceData advice : c2.getCouncils().values()) {
                        if (advice.isInFavorites()) {
                            fav.add(new ChapterData(c2.getId(), c2.getName(), advice, c2.getBookName(), c2.getKupil(), c2.getBookId(), c2.getRate()));
                        }
                    }
                }
                RecyclerView favRecycler = view.findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                favRecycler.setLayoutManager(layoutManager);
                favRecycler.setHasFixedSize(true);
                favoritesAdapter = new FavouritesAdapter(activity, fav);
                favRecycler.setAdapter(favoritesAdapter);

                break;
        }
        return view;
    }


    private FavouritesAdapter favoritesAdapter;
    private PopularListAdapter popularListAdapter;

    @Override
    public void onItemClick(View v, int position) {
        // The tag under R.id.type tells a chapter header (type_level1) from an advice row; the
        // unboxing cast needs that tag to hold an Integer.
        if ((int) v.getTag(R.id.type) == PopularListAdapter.type_level1) {
            tag_position = position;
            // Expand or collapse the chapter's advice rows below the clicked header
            for (int i = tag_position + 1; i - tag_position < popularListAdapter.getGeneratedData().get(tag_position).getChapterData().getCouncils().size() + 1; i++) {

                // The loop runs once per advice of the chapter, with i going from position+1 to
                // position+n. When the chapter is expanded, each pass removes the row right after
                // the header; otherwise each pass inserts the next advice at i. With the header at
                // 3 and two advices, expanding inserts rows at 4 and 5, and collapsing removes
                // index 4 twice.
                if (popularListAdapter.getGeneratedData().get(tag_position).getChapterData().isShowChild()) {
                    popularListAdapter.getGeneratedData().remove(tag_position + 1);
                } else {
                    // The advice list is rebuilt from the chapter's councils on each pass; the
                    // index i - tag_position - 1 runs from 0 to n-1 over it in the map's iteration
                    // order.
                    temp = new ArrayList<>(popularListAdapter.getGeneratedData().get(tag_position).getChapterData().getCouncils().values());
                    popularListAdapter.getGeneratedData().add(i, new RecyclerViewCommonType(temp.get(i - tag_position - 1), PopularListAdapter.type_level2));
                }
            }
            // showChild is read before it is toggled below, so it still holds the state from
            // before the click and picks the removal or insertion notice for the same n rows.
            if (popularListAdapter.getGeneratedData().get(tag_position).getChapterData().isShowChild()) {
                popularListAdapter.notifyItemRangeRemoved(tag_position + 1, popularListAdapter.getGeneratedData().get(tag_position).getChapterData().getCouncils().size());

            } else {
                popularListAdapter.notifyItemRangeInserted(tag_position + 1, popularListAdapter.getGeneratedData().get(tag_position).getChapterData().getCouncils().size());

            }
            // Flipping the flag last keeps the loop and the notification above consistent with
            // each other; the next click on this header then does the opposite.
            popularListAdapter.getGeneratedData().get(tag_position).getChapterData().setShowChild(!popularListAdapter.getGeneratedData().get(tag_position).getChapterData().isShowChild());

        } else {
            try {
                dbManager.open();
                // The advice id comes from the row's R.id.adviceId tag. getAdviceById returns a
                // ChapterData whose councils hold that advice, and the first council's id and
                // showSoska flag go to ActivityAdvice together with the chapter and book ids.
                testChapter = dbManager.getAdviceById(String.valueOf((int) v.getTag(R.id.adviceId)));

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager.close();
            }
            Intent intent = new Intent(activity, ActivityAdvice.class);
            ArrayList<AdviceData> arrayListAdvices = new ArrayList<>(testChapter.getCouncils().values());
            intent.putExtra("advice_id", arrayListAdvices.get(0).getId());
            intent.putExtra("chapter_id", testChapter.getId());
            intent.putExtra("book_id", testChapter.getBookId());
            intent.putExtra("showSoska", arrayListAdvices.get(0).isShowSoska());
            // REQUEST_OPEN_ADVICE is the same request code SliderItemFragment uses when it opens an
            // advice.
            activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);


        }

    }

    /**
     * Rebuilds the favourites only when this fragment is page 2 and its adapter exists, that is,
     * after onCreateView has run for that page.
     */
    public void upDateFav() {
        if (currentFragmentId == 2) {
            if (favoritesAdapter != null) {
                updateFragmentTwo();
            }
        }
    }

    /**
     * Page 1 rebuilds the popular list from the current MainData and passes it to the adapter's
     * update; page 2 delegates to updateFragmentTwo. In both cases nothing happens before
     * onCreateView has created the adapter.
     */
    public void updateBooks() {
        if (currentFragmentId == 1) {
            if (popularListAdapter != null) {
                // This rebuild leaves out chapters with rate 0 and keeps the same reversed order,
                // as the first build does.
                popular = new ArrayList<>();
                ArrayList<BookData> books = new ArrayList<BookData>(DataManager.getInstance().getMainData().getBookArray().values());
                ArrayList<ChapterData> temp = new ArrayList<>();
                for (BookData b : books) {
                    temp.addAll(b.getChaptersBook().values());
                }
                Collections.sort(temp, Collections.<ChapterData>reverseOrder());
                for (ChapterData c : temp) {
                    if (c.getRate() != 0) {
                        popular.add(c);
                    }
                }


                popularListAdapter.update(popular);
            }
        } else if (currentFragmentId == 2) {
            if (favoritesAdapter != null) {
                updateFragmentTwo();
            }
        }
    }

    /**
     * Repeats the favourites build from onCreateView over the current MainData and passes the new
     * list to the adapter. favoritesAdapter must be non-null, which both callers check first.
     */
    public void updateFragmentTwo() {
        ArrayList<ChapterData> fav = new ArrayList<>();
        ArrayList<BookData> books2 = new ArrayList<>(DataManager.getInstance().getMainData().getBookArray().values());
        ArrayList<ChapterData> temp2 = new ArrayList<>();
        for (BookData b2 : books2) {
            temp2.addAll(b2.getChaptersBook().values());
        }
        Collections.sort(temp2, Collections.<ChapterData>reverseOrder());

        for (ChapterData c2 : temp2) {
            for (AdviceData advice : c2.getCouncils().values()) {
                if (advice.isInFavorites()) {
                    fav.add(new ChapterData(c2.getId(), c2.getName(), advice, c2.getBookName(), c2.getKupil(), c2.getBookId(), c2.getRate()));
                }
            }
        }
        favoritesAdapter.update(fav);
    }


    /**
     * Turns single taps on RecyclerView children into ClickListener.onClick calls with the child's
     * adapter position.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, RecyclerView recycleView, final PlaceholderFragment.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // onSingleTapUp returning true is what makes onTouchEvent report a tap. Long presses
            // do nothing, so this class calls onClick only.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {

                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves the gesture unclaimed, so the touched child and the
            // RecyclerView still handle the same events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }


    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * An item animator whose only visible effects are on add and move: the view slides up into
     * place from one of its own heights below, over 500 ms.
     */
    public class SlideUpItemAnimator extends SimpleItemAnimator {
        @Override
        public void runPendingAnimations() {

        }

        @Override
        public boolean animateRemove(RecyclerView.ViewHolder holder) {
            return false;
        }

        @Override
        public boolean animateAdd(RecyclerView.ViewHolder holder) {
            // The Y offset goes from 1, one height of the item itself, to 0, so a new row rises
            // into place.
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(500);
            holder.itemView.startAnimation(animation);
            // Returning true asks RecyclerView for a later runPendingAnimations call, which here
            // does nothing.
            return true;
        }

        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(500);
            holder.itemView.startAnimation(animation);
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
            return false;
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder item) {

        }

        @Override
        public void endAnimations() {

        }

        @Override
        public boolean isRunning() {
            return false;
        }
    }

    /**
     * Adds a gap of 0.67 dp, converted to pixels, under each chapter header row; advice rows get
     * no offset.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        Paint paint;
        int height;

        public DividerDecoration() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The paint is set up as a stroke of the same width as the gap.
            height = AppUtil.dpToPx(0.67f);
            paint.setColor(Color.parseColor("#eaebed"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(height);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view being removed or not yet bound has no adapter position, so it gets no offset.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int viewType = parent.getAdapter().getItemViewType(position);
            if (viewType == PopularListAdapter.type_level1) {
                outRect.set(0, 0, 0, height);
            }
        }
    }
}
