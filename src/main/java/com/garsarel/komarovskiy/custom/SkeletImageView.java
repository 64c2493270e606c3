package com.garsarel.komarovskiy.custom;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.fragments.FragmentAid;

/**
 * Touch layer of the body map. It lies over the silhouette (imageChild of fragment_aid, same
 * bounds, default fitCenter scaling) and draws nothing itself. A tap is mapped to a body part by
 * rectangles in coordinates relative to the silhouette, and FragmentAid opens that part's advices
 * with the part's highlight drawable.
 */
public class SkeletImageView extends AppCompatImageView {

    // Body part ids of the content database
    private final static int BODY_HEAD = 1;
    private final static int BODY_EYES = 2;
    private final static int BODY_EARS = 3;
    private final static int BODY_THROAT = 4;
    private final static int BODY_CHEST = 5;
    private final static int BODY_BELLY = 6;
    private final static int BODY_ARMS = 7;
    private final static int BODY_LEGS = 8;

    /**
     * Regions as {left, top, right, bottom} fractions of the silhouette. The first region that
     * holds the tap wins, so the eyes and ears come before the head that contains them.
     */
    private final static float[][] REGIONS = {
            {0.36f, 0.07f, 0.64f, 0.12f},
            {0.24f, 0.06f, 0.34f, 0.14f},
            {0.66f, 0.06f, 0.76f, 0.14f},
            {0.30f, 0.00f, 0.70f, 0.20f},
            {0.38f, 0.20f, 0.62f, 0.25f},
            {0.30f, 0.25f, 0.70f, 0.40f},
            {0.30f, 0.40f, 0.70f, 0.55f},
            {0.00f, 0.25f, 0.30f, 0.60f},
            {0.70f, 0.25f, 1.00f, 0.60f},
            {0.22f, 0.55f, 0.78f, 1.00f}
    };

    private final static int[] REGION_BODY_IDS = {
            BODY_EYES,
            BODY_EARS,
            BODY_EARS,
            BODY_HEAD,
            BODY_THROAT,
            BODY_CHEST,
            BODY_BELLY,
            BODY_ARMS,
            BODY_ARMS,
            BODY_LEGS
    };

    private boolean isMan = true;

    public SkeletImageView(Context context) {
        super(context);
    }

    public SkeletImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkeletImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The gender picks the silhouette the regions are measured against.
     */
    public void setGender(boolean isMan) {
        this.isMan = isMan;
    }

    /**
     * The silhouette's area in this view: its drawable scaled to fit and centred, as the
     * ImageView under this one shows it. Without an intrinsic size the whole view is used.
     */
    private RectF getSilhouetteRect() {
        float width = getWidth();
        float height = getHeight();
        RectF rect = new RectF(0, 0, width, height);

        Drawable silhouette = ContextCompat.getDrawable(getContext(), isMan ? R.drawable.siluet_baby_boy2x : R.drawable.siluet_baby_girl2x);
        if (silhouette == null || silhouette.getIntrinsicWidth() <= 0 || silhouette.getIntrinsicHeight() <= 0) {
            return rect;
        }
        float scale = Math.min(width / silhouette.getIntrinsicWidth(), height / silhouette.getIntrinsicHeight());
        float drawWidth = silhouette.getIntrinsicWidth() * scale;
        float drawHeight = silhouette.getIntrinsicHeight() * scale;
        rect.left = (width - drawWidth) / 2;
        rect.top = (height - drawHeight) / 2;
        rect.right = rect.left + drawWidth;
        rect.bottom = rect.top + drawHeight;
        return rect;
    }

    /**
     * Returns the body part id at the view position (x, y), or -1 outside every region.
     */
    private int getBodyIdAt(float x, float y) {
        RectF silhouette = getSilhouetteRect();
        if (silhouette.width() <= 0 || silhouette.height() <= 0) {
            return -1;
        }
        float relativeX = (x - silhouette.left) / silhouette.width();
        float relativeY = (y - silhouette.top) / silhouette.height();
        for (int i = 0; i < REGIONS.length; i++) {
            float[] region = REGIONS[i];
            if (relativeX >= region[0] && relativeX < region[2] && relativeY >= region[1] && relativeY < region[3]) {
                return REGION_BODY_IDS[i];
            }
        }
        return -1;
    }

    private static int getHighlightForBodyId(int bodyId) {
        switch (bodyId) {
            case BODY_HEAD:
                return R.drawable.body_highlight_head;
            case BODY_EYES:
                return R.drawable.body_highlight_eyes;
            case BODY_EARS:
                return R.drawable.body_highlight_ears;
            case BODY_THROAT:
                return R.drawable.body_highlight_throat;
            case BODY_CHEST:
                return R.drawable.body_highlight_chest;
            case BODY_BELLY:
                return R.drawable.body_highlight_belly;
            case BODY_ARMS:
                return R.drawable.body_highlight_arms;
            case BODY_LEGS:
                return R.drawable.body_highlight_legs;
            default:
                return -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on a body part starts a tap.
                return getBodyIdAt(event.getX(), event.getY()) != -1;
            case MotionEvent.ACTION_UP:
                int bodyId = getBodyIdAt(event.getX(), event.getY());
                if (bodyId != -1) {
                    performClick();
                    openAdvices(bodyId);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The view is not given its fragment, so it finds the FragmentAid that inflated it.
     */
    private void openAdvices(int bodyId) {
        Fragment fragment;
        try {
            fragment = FragmentManager.findFragment(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        if (fragment instanceof FragmentAid) {
            ((FragmentAid) fragment).openAdvices(bodyId, getHighlightForBodyId(bodyId));
        }
    }
}
