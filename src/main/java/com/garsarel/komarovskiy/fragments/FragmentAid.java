/*
 * Screen showing a body figure for a boy or girl, with buttons that open advice lists. The chosen
 * gender lives in typeButton's tag ("isMan" or "isGirl"). It is seeded from PreferencesManager,
 * written back on each toggle, and passed as the isMan extra to both screens opened here. The skin
 * and whole-body buttons go through openAdvices, which can flash an image before openList starts
 * the advice list for a result; a successful result fades out helpButton. onResume may show the
 * rating dialog once five days have passed since the saved banner date.
 */
package com.garsarel.komarovskiy.fragments;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.LEFT;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.RIGHT;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityBodyParts;
import com.garsarel.komarovskiy.activity.ActivityListOfAdvices;
import com.garsarel.komarovskiy.activity.ActivityMain;
import com.garsarel.komarovskiy.custom.SkeletImageView;
import com.garsarel.komarovskiy.fragments.dialog.rate.RateAppDialog;
import com.garsarel.komarovskiy.helpers.PreferencesManager;
import com.garsarel.komarovskiy.util.AppUtil;

import java.util.Calendar;

public class FragmentAid extends Fragment implements View.OnClickListener {

    private SkeletImageView skeletImageView;
    private ConstraintLayout parentConstraint;
    private PreferencesManager preferencesManager;
    private Button typeButton, listButton, allBodyButton, skinButton, helpButton;
    private Bitmap skeletBitmap;
    private ImageView childImage;
    private Context mContext;
    /**
     * Request code for the advice list; onActivityResult acts only on results carrying it.
     */
    private final int REQUEST_CODE_HIDE_TOP_PANEL = 32956;


    /**
     * Sends the body id and the gender read from typeButton's tag, and waits for a result so
     * onActivityResult can react to this request code.
     */
    private void openList(int id) {
        Intent intent = new Intent(mContext, ActivityListOfAdvices.class);
        intent.putExtra("bodyId", id);
        intent.putExtra("isMan", typeButton.getTag().equals("isMan"));
        startActivityForResult(intent, REQUEST_CODE_HIDE_TOP_PANEL);
    }

    /**
     * The gender tag is set before reloadImage runs, since reloadImage and the click handlers all
     * read it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        parentConstraint = view.findViewById(R.id.parentLayout);
        skeletImageView = view.findViewById(R.id.skelet);
        childImage = view.findViewById(R.id.imageChild);
        helpButton = view.findViewById(R.id.helpButton);
        typeButton = view.findViewById(R.id.childType);
        listButton = view.findViewById(R.id.list);
        allBodyButton = view.findViewById(R.id.allBody);
        skinButton = view.findViewById(R.id.skin);

        typeButton.setOnClickListener( this);
        listButton.setOnClickListener( this);
        allBodyButton.setOnClickListener(this);
        skinButton.setOnClickListener(this);

        // mContext is cast to ActivityMain, so hosting this fragment in any other activity throws
        // ClassCastException here.
        helpButton.setTypeface(((ActivityMain) mContext).getTypeFaceUbuntuR());
        typeButton.setTypeface(((ActivityMain) mContext).getTypeFaceUbuntuR());
        listButton.setTypeface(((ActivityMain) mContext).getTypeFaceUbuntuR());
        allBodyButton.setTypeface(((ActivityMain) mContext).getTypeFaceUbuntuR());
        skinButton.setTypeface(((ActivityMain) mContext).getTypeFaceUbuntuR());

        helpButton.setVisibility(preferencesManager.isShowChooseBody() ? View.VISIBLE : View.GONE);
        typeButton.setTag(preferencesManager.isMan() ? "isMan" : "isGirl");
        reloadImage(typeButton, false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aid, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesManager = new PreferencesManager(mContext);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Redraws the figure, the silhouette and the toggle from the given view's tag. The figure
     * shows the current gender, while the button's icon and label name the other one. For example,
     * tag "isMan" gives the male skeleton, the boy silhouette, the switch-to-girl icon and the
     * label "Девочка".
     */
    private void reloadImage(View view, boolean needToSave){
        if (needToSave && view.getTag().equals("isMan")){
        }
        skeletImageView.setGender(view.getTag().equals("isMan"));
        childImage.setImageResource(view.getTag().equals("isMan") ? R.drawable.siluet_baby_boy2x : R.drawable.siluet_baby_girl2x);
        typeButton.setCompoundDrawablesWithIntrinsicBounds(view.getTag().equals("isMan") ? R.drawable.icon_switch_girl : R.drawable.icon_switch_boy, 0,0,0);
        typeButton.setText(view.getTag().equals("isMan") ? "Девочка" : "Мальчик");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reacts only to this fragment's advice-list request returning RESULT_OK while helpButton
        // is still visible, so a hidden button is not animated again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_HIDE_TOP_PANEL && helpButton.getVisibility() == View.VISIBLE){
            // Fades from full to zero opacity over 400 ms after a 400 ms delay, so the button is
            // gone about 800 ms after the result arrives.
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
            animation.setStartOffset(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation without fillAfter leaves the view fully opaque once it
                    // ends, so setting GONE is what keeps the button hidden.
                    helpButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            helpButton.startAnimation(animation);
        }
    }

    /**
     * An imageId of -1 skips the effect and opens the list at once. Any other drawable is laid
     * over the figure, fades in for 250 ms and out for 250 ms, and the list opens only after the
     * image is removed, about 500 ms later.
     */
    public void openAdvices(int id, int imageId){
        if (imageId != -1){
            ImageView flashAnimation = new ImageView(mContext);
            // A generated id is needed because ConstraintSet addresses views only by id.
            flashAnimation.setId(ViewCompat.generateViewId());
            flashAnimation.setAdjustViewBounds(true);
            flashAnimation.setImageResource(imageId);
            // The view is added before the set is cloned and applied, so applyTo finds it among
            // the layout's children.
            parentConstraint.addView(flashAnimation);
            // Zero width and height mean match-constraints in ConstraintLayout, so the image fills
            // the space bounded by the connections below.
            flashAnimation.getLayoutParams().width = 0;
            flashAnimation.getLayoutParams().height = 0;
            ConstraintSet set = new ConstraintSet();
            final int aId = flashAnimation.getId();
            set.clone(parentConstraint);
            // Vertically it spans from the bottom of allBodyButton to the top of listButton;
            // horizontally it is pinned to the parent on both start/end and left/right.
            set.connect(aId, TOP, allBodyButton.getId(), BOTTOM);
            set.connect(aId, BOTTOM, listButton.getId(), TOP);
            set.connect(aId, START, PARENT_ID, START);
            set.connect(aId, END, PARENT_ID, END);
            set.connect(aId, LEFT, PARENT_ID, LEFT);
            set.connect(aId, RIGHT, PARENT_ID, RIGHT);
            set.applyTo(parentConstraint);
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation animation1 = new AlphaAnimation(1, 0);
                    animation1.setDuration(250);
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removing the overlay before opening the list leaves no extra view
                            // behind after each call.
                            parentConstraint.removeView(flashAnimation);
                            openList(id);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    flashAnimation.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            flashAnimation.startAnimation(animation);
        } else {
            openList(id);
        }
    }

    @Override
    public void onClick(View v) {
        // The skin and whole-body buttons pass fixed body ids 19 and 20 with no flash image.
        switch (v.getId()) {
            case (R.id.skin):
                openAdvices(19, -1);
                break;
            case (R.id.allBody):
                openAdvices(20,  -1);
                break;
            case R.id.list:
                // The body-parts screen is started without a result, so it never triggers the
                // helpButton fade.
                Intent intent = new Intent(mContext, ActivityBodyParts.class);
                intent.putExtra("isMan", typeButton.getTag().equals("isMan"));
                startActivity(intent);
                break;
            case R.id.childType:
                // Flips the tag, saves the new gender, then redraws; the tag is the only in-memory
                // record of the choice.
                v.setTag(v.getTag().equals("isMan") ? "isGirl" : "isMan");
                preferencesManager.setIsMan(v.getTag().equals("isMan"));
                reloadImage(v, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long res = AppUtil.calendarDaysBetween(preferencesManager.getBannerShowDate(), AppUtil.getKeyByDate(Calendar.getInstance().getTime()));
        // With a gap of 5 or more days and the banner enabled, today's date is saved before the
        // dialog shows, so the count starts over; a gap of 4 shows nothing.
        if (res >= 5 && preferencesManager.isRateBannerEnabled()) {
            preferencesManager.saveBannerShowDate(AppUtil.getKeyByDate(Calendar.getInstance().getTime()));
            RateAppDialog.show(getChildFragmentManager());
        }
    }
}
