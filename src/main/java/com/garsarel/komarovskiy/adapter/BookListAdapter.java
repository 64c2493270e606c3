/*
 * Builds the book list from BookListItem rows, where getType picks the layout: a book card for
 * TYPE_ITEM and TYPE_ITEM_AUDIO, a header with a choose-book button for TYPE_HEADER, and a footer
 * with a buy button for any other type. Text books open ActivityShowArticles and audio books open
 * ActivityAudio, from both the card and its button, and pass book_id. Every launch goes through
 * the owning Activity for a result. The owner must be an ActivityMain, because the typefaces come
 * from it, while the footer button hands off to the OpenBuyWindow given to the constructor.
 */
package com.garsarel.komarovskiy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAudio;
import com.garsarel.komarovskiy.activity.ActivityChooseBook;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.activity.ActivityShowArticles;
import com.garsarel.komarovskiy.data.BookListItem;
import com.garsarel.komarovskiy.interfaces.OpenBuyWindow;

import java.util.ArrayList;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor and updateBookList both replace this list, so the initial empty list is
     * never used.
     */
    private ArrayList<BookListItem> bookListItems = new ArrayList<>();
    private LayoutInflater inflater;
    private Typeface typefaceUbuntuM;
    private Typeface typefaceUbuntuR;
    private OpenBuyWindow openBuyWindow;
    private Activity activity;

    public BookListAdapter(ArrayList<BookListItem> data, Activity owner, OpenBuyWindow openBuyWindow) {
        this.bookListItems = data;
        this.inflater = LayoutInflater.from(owner);
        this.activity = owner;
        // The cast throws ClassCastException if the owner is not an ActivityMain.
        typefaceUbuntuM = ((ActivityMain) owner).getTypeFaceUbuntuM();
        typefaceUbuntuR = ((ActivityMain) owner).getTypeFaceUbuntuR();
        this.openBuyWindow = openBuyWindow;
    }

    /**
     * The price shows only when the book is not bought, and linear_buyed shows only when it is.
     * The free book (ID_FREE_BOOK) hides both whatever the bought state.
     */
    private void updateToBuyed(RecyclerView.ViewHolder holder, boolean buyed, int bookId) {
        ((Item)holder).price.setVisibility(buyed ? View.GONE : View.VISIBLE);
        // Both views are set in each branch because the same holder is reused for different books.
        if (bookId == Constants.ID_FREE_BOOK){
            ((Item)holder).price.setVisibility(View.GONE);
            ((Item)holder).linear_buyed.setVisibility(View.GONE);
        }else {
            ((Item) holder).price.setVisibility(buyed ? View.GONE : View.VISIBLE);
            ((Item) holder).linear_buyed.setVisibility(!buyed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.bookListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is also the view type, so onCreateViewHolder must handle every value
        // getType can return, and any value it does not recognize becomes a footer.
        return this.bookListItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // Header and footer holders are not bound here, because their button handlers are set once
        // in their constructors.
        if (holder instanceof Item) {
            Item item = (Item) holder;
            item.mainText.setText(this.bookListItems.get(pos).getName());
            item.subText.setText(this.bookListItems.get(pos).getSubText());
            item.price.setText(this.bookListItems.get(pos).getPrice());
            item.img.setImageResource(this.bookListItems.get(pos).getImgId());
            // Runs on every bind so that a recycled card does not keep the previous book's price
            // or bought marker.
            updateToBuyed(holder, this.bookListItems.get(pos).getBuyed(),this.bookListItems.get(pos).getBookId());
            // The text-book branch returns early, so only TYPE_ITEM_AUDIO cards reach the audio
            // handlers below. Item holders are created only for those two types.
            if (this.bookListItems.get(pos).getType() == Constants.TYPE_ITEM) {
                item.parentLinear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(BookListAdapter.this.activity, ActivityShowArticles.class);
                        // pos is fixed at bind time, but the book is read from the current list
                        // when the view is tapped.
                        intent.putExtra("book_id", BookListAdapter.this.bookListItems.get(pos).getBookId());
                        // Every launch from this adapter uses REQUEST_OPEN_ADVICE, so the result
                        // cannot tell which one started it by code alone.
                        BookListAdapter.this.activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                    }
                });
                // The label is set on every bind because the same card layout serves both text and
                // audio books.
                item.button.setText(activity.getString(R.string.read));
                item.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(BookListAdapter.this.activity, ActivityShowArticles.class);
                        intent.putExtra("book_id", BookListAdapter.this.bookListItems.get(pos).getBookId());
                        BookListAdapter.this.activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                    }
                });
                return;
            }
            item.parentLinear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(BookListAdapter.this.activity, ActivityAudio.class);
                    intent.putExtra("book_id", BookListAdapter.this.bookListItems.get(pos).getBookId());
                    BookListAdapter.this.activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                }
            });
            item.button.setText(activity.getString(R.string.listen));
            item.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(BookListAdapter.this.activity, ActivityAudio.class);
                    intent.putExtra("book_id", BookListAdapter.this.bookListItems.get(pos).getBookId());
                    BookListAdapter.this.activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                }
            });
        }
    }

    /**
     * Only TYPE_ITEM and TYPE_ITEM_AUDIO create Item holders, which is what the instanceof test in
     * onBindViewHolder relies on.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == Constants.TYPE_ITEM || viewType == Constants.TYPE_ITEM_AUDIO) {
            view = this.inflater.inflate(R.layout.item_fragment_books_list, parent, false);
            return new Item(view);
        } else if (viewType == Constants.TYPE_HEADER) {
            view = this.inflater.inflate(R.layout.item_fragment_books_list_header, parent, false);
            return new Header(view);
        } else {
            view = this.inflater.inflate(R.layout.item_fragment_books_list_footer, parent, false);
            return new Footer(view);
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row, including the header and the footer.
     */
    public void updateBookList(ArrayList<BookListItem> list) {
        this.bookListItems = list;
        notifyDataSetChanged();
    }


    /**
     * Used for any view type that is neither a book card nor the header. Its only action is to
     * open the buy window.
     */
    private class Footer extends RecyclerView.ViewHolder {
        Button button;

        Footer(View view) {
            super(view);
            this.button = (Button) view.findViewById(R.id.buttonBuyFull);
            this.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BookListAdapter.this.openBuyWindow.buyWindow();
                }
            });
            this.button.setTypeface(BookListAdapter.this.typefaceUbuntuR);
        }
    }

    /**
     * Its button starts ActivityChooseBook for a result with the same request code as the book
     * cards.
     */
    private class Header extends RecyclerView.ViewHolder {
        Button button;

        Header(View view) {
            super(view);
            this.button = (Button) view.findViewById(R.id.choose);
            this.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(BookListAdapter.this.activity, ActivityChooseBook.class);
                    BookListAdapter.this.activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                }
            });
            this.button.setTypeface(BookListAdapter.this.typefaceUbuntuR);
        }
    }

    /**
     * Looks up the card views and sets their typefaces once: typefaceUbuntuM for the name and
     * price, and typefaceUbuntuR for the button and subtext.
     */
    private class Item extends RecyclerView.ViewHolder {
        Button button;
        LinearLayout linear_buyed;
        ImageView img;
        LinearLayout parentLinear;
        TextView mainText;
        TextView subText;
        TextView price;

        public Item(View view) {
            super(view);
            this.button = (Button) view.findViewById(R.id.but1);
            this.button.setTypeface(BookListAdapter.this.typefaceUbuntuR);
            this.mainText = (TextView) view.findViewById(R.id.bookname1);
            this.mainText.setTypeface(BookListAdapter.this.typefaceUbuntuM);
            this.subText = (TextView) view.findViewById(R.id.subtext1);
            this.subText.setTypeface(BookListAdapter.this.typefaceUbuntuR);
            this.price = (TextView) view.findViewById(R.id.price1);
            this.price.setTypeface(BookListAdapter.this.typefaceUbuntuM);
            this.linear_buyed = view.findViewById(R.id.linear_buyed);
            this.parentLinear = (LinearLayout) view.findViewById(R.id.itemParentLayout1);
            this.img = (ImageView) view.findViewById(R.id.booklogo1);
        }
    }
}
