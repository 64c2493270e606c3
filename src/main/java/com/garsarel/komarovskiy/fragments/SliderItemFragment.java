/*
 * Shows one slider banner and opens a target when it is tapped. newInstance copies the Slider's
 * image URL, jump type, jump value and id into the fragment arguments. onViewCreated reads them
 * back, loads the image with Picasso and attaches a click listener holding the jump data.
 * Depending on the jump type, the listener opens an advice screen after looking the advice up in
 * the database, opens a link, or starts ActivityCovid for one particular slider id.
 */
package com.garsarel.komarovskiy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.covid.ActivityCovid;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class SliderItemFragment extends Fragment {
    Activity activity;

    /**
     * Keeping the values in arguments lets the fragment be rebuilt from its Bundle after
     * recreation, without the Slider object.
     */
    public static SliderItemFragment newInstance(Slider slider) {

        SliderItemFragment fragment = new SliderItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url_img", slider.getImageUrl());
        arguments.putInt("jump_type", slider.getJumpTypeId());
        arguments.putString("jump", slider.getJumpValue());
        arguments.putInt("id", slider.getId());
        fragment.setArguments(arguments);

        return fragment;

    }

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
        return inflater.inflate(R.layout.item_slider_images, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        String urlImg = arguments.getString("url_img");
        String jump = arguments.getString("jump");
        int jumpTypeId = arguments.getInt("jump_type");
        int sliderId = arguments.getInt("id");
        ImageView imageView = view.findViewById(R.id.image);

        // An empty URL loads a bundled slider drawable; any other URL is fetched. banner1 shows
        // while loading, and fit with centerCrop scales the image to fill the ImageView's size.
        if (urlImg.equals("")) {
            Picasso.get().load(R.drawable.slider_one_placeholder).placeholder(R.drawable.banner1).fit().centerCrop().into(imageView);
        } else {
            Picasso.get().load(urlImg).placeholder(R.drawable.banner1).fit().centerCrop().into(imageView);
        }
        imageView.setOnClickListener(new OnImageClickListener(jumpTypeId, jump, sliderId));

    }

    class OnImageClickListener implements View.OnClickListener {

        private int mJumpTypeId;
        private String mJumpValue;
        private int sliderId;

        public OnImageClickListener(int jumpTypeId, String jumpValue, int sliderId) {
            mJumpTypeId = jumpTypeId;
            mJumpValue = jumpValue;
            this.sliderId = sliderId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // For the book jump type, the jump value is an advice id. The returned ChapterData
            // holds that advice, and its first council's id plus the chapter and book ids go into
            // the intent.
            if (mJumpTypeId == Slider.BOOK_JUMP_TYPE_ID) {//advice
                intent = new Intent(activity, ActivityAdvice.class);
                try {
                    // DBManager is fetched as a shared instance, so open and close act on the same
                    // object, and close runs in finally even after an IOException. In that case
                    // the intent is still started, without the extras.
                    DBManager.getInstance(activity).open();
                    ChapterData chapterData = DBManager.getInstance(activity).getAdviceById(mJumpValue);
                    ArrayList<AdviceData> arrayListAdvices = new ArrayList<>(chapterData.getCouncils().values());
                    intent.putExtra("advice_id", arrayListAdvices.get(0).getId());
                    intent.putExtra("chapter_id", chapterData.getId());
                    intent.putExtra("book_id", chapterData.getBookId());

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    DBManager.getInstance(activity).close();
                }
            } else if (mJumpTypeId == Slider.URL_JUMP_TYPE_ID) {//link
                // The jump value is parsed as a URI and handed to whichever app handles
                // ACTION_VIEW for it.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mJumpValue));
            } else if (mJumpTypeId == Slider.VOID_JUMP_TYPE_ID && sliderId == 232) {
                // This case starts the activity directly rather than for a result, and leaves
                // intent null so the call below is skipped.
                startActivity(new Intent(activity, ActivityCovid.class));
            }

            // For any other jump type the intent stays null and the tap does nothing. Advice
            // screens use REQUEST_OPEN_ADVICE, the same as the popular list.
            if (intent != null) {
                activity.startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
            }

        }
    }
}
