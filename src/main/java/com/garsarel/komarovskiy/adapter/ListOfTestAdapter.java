/*
 * Shows the list of tests as a header row at position 0 followed by the given items. Each entry
 * reports its own view type through getType; onCreateViewHolder makes an Item holder only for
 * type_item and a Header for any other type. An item row shows the joined book names, the title,
 * and either the question count or the best-result percentage colored against the test's pass
 * percentage. For example, a best result of 7 out of 10 questions gives 7*100/10 = 70%, which is
 * red when the pass percentage is above 70. Tapping an item opens ActivityListOfRecomendations
 * with the test's id, and both the constructor and updateList prepend a new header so that it
 * always sits at index 0.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.KomarovskiyApplication;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityListOfRecomendations;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.data.TestItem;
import com.garsarel.komarovskiy.data.TestListHeader;
import com.garsarel.komarovskiy.data.TestListItem;

import java.util.ArrayList;
import java.util.Locale;

public class ListOfTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Типы элементов списка
     */
    private int type_header = 0;

    /**
     * Rows whose getType returns this value are inflated and bound as tests. Every other value is
     * treated as a header.
     */
    private int type_item = 1;

    /**
     * Список тестов
     */
    private ArrayList<TestListItem> testItems = new ArrayList<>();

    /**
     * One builder is shared by all binds and emptied before each use, so no text carries over from
     * a previously bound row.
     */
    StringBuilder stringBuilder = new StringBuilder();

    private int colorBlack;
    private Typeface font;
    private Typeface font2;
    private Context context;
    Typeface typefaceUbuntuM;

    public ListOfTestAdapter(Context context, ArrayList<TestListItem> testItems) {
        this.context = context;

        // Placing the header first shifts every test down by one position: the argument's entry k
        // appears at adapter position k+1.
        this.testItems.add(new TestListHeader());

        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until updateList is called.
        this.testItems.addAll(testItems);

        colorBlack = ContextCompat.getColor(context, R.color.color_black);

        // The context must be an ActivityMain, or this cast throws ClassCastException.
        ActivityMain activityMain = (ActivityMain) context;

        font = activityMain.getTypeFaceUbuntuM();
        font2 = activityMain.getTypeFaceUbuntuR();

        // This typeface is loaded straight from the asset file, separately from the ones taken
        // from the activity.
        typefaceUbuntuM = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");

    }

    @Override
    public int getItemCount() {
        return testItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry itself, which is how the header at index 0 gets a
        // different layout from the tests.
        return testItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //Получил тип идема
        int itemType = holder.getItemViewType();
        //В зависимости от типа значения проверяет

        if (itemType == type_item) {

            // Если список пуст, то скрываем поле с именем книги
            if ((((TestItem) testItems.get(position)).getBookNames()).size() == 0) {
                ((Item) holder).booksNames.setVisibility(View.GONE);
            } else {
                ((Item) holder).booksNames.setVisibility(View.VISIBLE);

                // Clearing the builder here keeps the previous row's book names out of this one.
                stringBuilder.delete(0, stringBuilder.length());

                // Joins the book names with ", " between them. For example, the names A, B and C
                // become "A, B, C".
                for (int i = 0; i < (((TestItem) testItems.get(position)).getBookNames()).size(); i++) {
                    stringBuilder.append(((TestItem) testItems.get(position)).getBookNames().get(i));

                    // The separator is skipped after the last index, so the text never ends with a
                    // comma.
                    if (i != (((TestItem) testItems.get(position)).getBookNames()).size() - 1) {
                        stringBuilder.append(", ");
                    }

                }

                ((Item) holder).booksNames.setText(stringBuilder.toString());
            }
            // Заполняем псевдоним теста
            ((Item) holder).testName.setText(((TestItem) testItems.get(position)).getTitle());
            //Если результата нет, то убираем процент от
            if ((((TestItem) testItems.get(position)).getBestResult() == 0)) {
                ((Item) holder).percent.setVisibility(View.GONE);
                //Задаем количество вопросов
                ((Item) holder).numberOfQuestions.setText(context.getResources().getQuantityString(R.plurals.number_of_questions,
                        ((TestItem) testItems.get(position)).getTestQuestions().size(),
                        ((TestItem) testItems.get(position)).getTestQuestions().size()
                ));
            }
            //Если результат данного теста есть, то высчитываем процент успевания и выводим на экран
            else {

                //Получаем проценты
                int percentNumber = (((TestItem) testItems.get(position)).getBestResult() * 100) / (((TestItem) testItems.get(position)).getTestQuestions().size());

                //В зависимости от процента успешности устанавливаем цвет
                if (percentNumber < ((TestItem) testItems.get(position)).getPercentForPass()) {
                    ((Item) holder).percent.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                } else {
                    ((Item) holder).percent.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }

                //отображаем проценты
                ((Item) holder).percent.setText(String.valueOf(percentNumber).concat("%"));

                //Отображаем поле с процентом
                ((Item) holder).percent.setVisibility(View.VISIBLE);

                //Устанавливаем количество отвеченных вопросов
                ((Item) holder).numberOfQuestions.setText(String.format(Locale.getDefault(), "%d из %d", ((TestItem) testItems.get(position)).getBestResult(), ((TestItem) testItems.get(position)).getTestQuestions().size()));

            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Any type other than type_item, including the header's, gets the header layout.
        if (i != type_item) {
            return new Header(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_of_tests_header, viewGroup, false));
        }

        return new Item(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_of_tests, viewGroup, false));
    }

    /**
     * The header layout's root view must itself be a TextView, because itemView is cast to one
     * directly.
     */
    private class Header extends RecyclerView.ViewHolder {

        Header(@NonNull View itemView) {

            super(itemView);
            TextView textView = (TextView) itemView;
            textView.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
        }
    }

    private class Item extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Имя книги
         */
        TextView booksNames;

        /**
         * Название теста
         */
        TextView testName;

        /**
         * Процент отвеченных правильно
         */
        TextView percent;

        /**
         * Количество вопросов
         */
        TextView numberOfQuestions;

        Item(@NonNull View itemView) {
            super(itemView);

            // Item holders are created only for type_item rows, so a click always refers to a test
            // entry and never to the header.
            itemView.setOnClickListener(this);

            testName = itemView.findViewById(R.id.testName);
            booksNames = itemView.findViewById(R.id.bookNames);
            percent = itemView.findViewById(R.id.percent);
            numberOfQuestions = itemView.findViewById(R.id.number_of_questions);

            testName.setTypeface(KomarovskiyApplication.get().getFontUbuntunM());
            booksNames.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
            numberOfQuestions.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
            percent.setTypeface(KomarovskiyApplication.get().getFontUbuntunR());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ActivityListOfRecomendations.class);
            // The entry is cast to TestItem, which relies on type_item rows being TestItem
            // instances. Its position is read at tap time.
            intent.putExtra("testId", ((TestItem) testItems.get(getAdapterPosition())).getId());
            v.getContext().startActivity(intent);
        }
    }

    /**
     * The list is rebuilt as a new header at index 0 followed by the new items. This keeps the
     * same position shift by one as the constructor.
     */
    public void updateList(ArrayList<TestListItem> testListItems) {
        testItems.clear();

        testItems.add(0, new TestListHeader());
        testItems.addAll(testListItems);
        notifyDataSetChanged();
    }
}
