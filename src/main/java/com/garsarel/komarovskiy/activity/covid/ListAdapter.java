/*
 * Backs the COVID list with two kinds of row, chosen by each item's getType value: 1 gives a
 * header row and any other value a video row. onBindViewHolder only calls the holder's bind, and
 * each holder reads its item from the shared data list at its adapter position. For that reason
 * data must not change without a notify call; updateData is the one place that replaces it. A
 * video row shows a YouTube thumbnail, a Picasso image or nothing. A tap opens, in that priority,
 * the video player, an advice screen found through DBManager, a link in a custom tab, or the plain
 * text.
 */
package com.garsarel.komarovskiy.activity.covid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.activity.ActivityShowText;
import com.garsarel.komarovskiy.activity.ActivityYouTube;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.covid.list.ListItemAbstract;
import com.garsarel.komarovskiy.data.covid.list.ListItemHeader;
import com.garsarel.komarovskiy.data.covid.list.ListItemVideo;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.AbstractListItem> {
    /**
     * Owned by the adapter and filled only through updateData; holders index into it, so its size
     * is the item count.
     */
    private ArrayList<ListItemAbstract> data;

    public ListAdapter() {
        this.data = new ArrayList<>();
    }

    /**
     * Base for both row types; the default bind does nothing, and subclasses look up their own
     * item rather than receiving it.
     */
    protected abstract class AbstractListItem extends RecyclerView.ViewHolder {
        public AbstractListItem(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {
        }
    }

    private class HeaderHolder extends AbstractListItem {
        private TextView title;
        private TextView desc;

        private Typeface typefaceUbuntuM;
        private Typeface typefaceUbuntuR;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.description);

            // Each new holder loads both fonts from the app assets again; they are applied once
            // here because bind changes only the text.
            typefaceUbuntuM = Typeface.createFromAsset(itemView.getContext().getAssets(), "Ubuntu-M.ttf");
            typefaceUbuntuR = Typeface.createFromAsset(itemView.getContext().getAssets(), "Ubuntu-R.ttf");
            this.title.setTypeface(typefaceUbuntuM);
            this.desc.setTypeface(typefaceUbuntuR);
        }

        @Override
        public void bind() {
            // The adapter position is read at bind time; the instanceof check means a row holding
            // the wrong item type keeps its old text.
            ListItemAbstract item = data.get(getAdapterPosition());
            if (item instanceof ListItemHeader) {
                ListItemHeader header = (ListItemHeader) item;
                title.setText(header.titleData.title);
                desc.setText(header.titleData.descritionData);
            }
        }
    }

    /**
     * Video row; the whole item view is its click target, and it holds at most one thumbnail
     * loader at a time.
     */
    private class VideoHolder extends AbstractListItem implements View.OnClickListener {
        private TextView title;
        private TextView desc;
        private YouTubeThumbnailView imageThumbnailView;
        private ImageView button_play;

        private Typeface typefaceUbuntuM;
        private Typeface typefaceUbuntuR;

        /**
         * Non-null only from a successful thumbnail initialization until the thumbnail loads,
         * fails, or the next bind releases it.
         */
        private YouTubeThumbnailLoader youTubeThumbnailLoader;

        public VideoHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.description);
            imageThumbnailView = view.findViewById(R.id.imageView);
            button_play = view.findViewById(R.id.button_play);

            view.setOnClickListener(this);

            typefaceUbuntuM = Typeface.createFromAsset(view.getContext().getAssets(), "Ubuntu-M.ttf");
            typefaceUbuntuR = Typeface.createFromAsset(view.getContext().getAssets(), "Ubuntu-R.ttf");
            this.title.setTypeface(typefaceUbuntuM);
            this.desc.setTypeface(typefaceUbuntuR);
        }

        @Override
        public void onClick(View v) {
            // The item is fetched again at click time rather than stored in the holder, so it
            // matches the row's current adapter position.
            ListItemAbstract abstractItem = data.get(getAdapterPosition());
            if (abstractItem instanceof ListItemVideo) {
                ListItemVideo video = (ListItemVideo) abstractItem;
                // Priority: video, then advice action, then link or plain text
                String video_id = video.itemData.video;
                String action = video.itemData.action;
                String descriptionData = video.itemData.descritionData;
                if (!TextUtils.isEmpty(video_id)) {
                    Intent intent = new Intent(v.getContext(), ActivityYouTube.class);
                    intent.putExtra("url", video.itemData.video);
                    v.getContext().startActivity(intent);
                } else if (!TextUtils.isEmpty(action)) {
                    // For the action "x advice_id:12,5", the split gives "x " and "12,5", and only
                    // the first comma-separated value, 12, is used. The limit -1 keeps an empty
                    // part after the marker, so "x advice_id:" opens nothing.
                    if (action.contains("advice_id:")) {
                        String[] split = action.split("advice_id:", -1);

                        // parseStringByComma returns an empty list for an empty remainder, so the
                        // size check guards get(0).
                        List<String> strings = parseStringByComma(split[1]);
                        if (strings.size() > 0) {
                            int advice_id = 0;
                            try {
                                // A first value such as "abc" or " 12" throws
                                // NumberFormatException, which is logged, and no screen opens.
                                advice_id = Integer.parseInt(strings.get(0));
                                Intent intent = new Intent(v.getContext(), ActivityAdvice.class);
                                try {
                                    // The database is opened only for this lookup and is closed in
                                    // finally even when open fails. If open throws IOException,
                                    // the intent still starts but without advice_id, chapter_id or
                                    // book_id, because those extras are added after the lookup.
                                    DBManager.getInstance(v.getContext()).open();
                                    ChapterData datum = DBManager.getInstance(v.getContext()).getAdviceById(String.valueOf(advice_id));
                                    intent.putExtra("advice_id", advice_id);
                                    intent.putExtra("chapter_id", datum.getId());
                                    intent.putExtra("book_id", datum.getBookId());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    DBManager.getInstance(v.getContext()).close();
                                }
                                v.getContext().startActivity(intent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(descriptionData)) {
                    // URLUtil.isValidUrl decides between opening the text as a link and showing it
                    // as text, so a string like "see example.com" goes to ActivityShowText.
                    if (URLUtil.isValidUrl(descriptionData)) {
                        try {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(ContextCompat.getColor(v.getContext(), R.color.white));
                            builder.build().launchUrl(v.getContext(), Uri.parse(descriptionData));
                        } catch (ActivityNotFoundException exception) {
                            // Fall back to a plain browser intent
                            try {
                                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(descriptionData)));
                            } catch (ActivityNotFoundException e) {
                                // When neither a custom tab nor a plain browser can handle the
                                // link, the first failure is logged and nothing opens.
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        Intent intent = new Intent(v.getContext(), ActivityShowText.class);
                        intent.putExtra("text", descriptionData);
                        v.getContext().startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void bind() {
            // A recycled holder may still own a loader from its previous row; releasing it before
            // rebinding keeps the holder at one loader.
            if (youTubeThumbnailLoader != null) {
                youTubeThumbnailLoader.release();
                youTubeThumbnailLoader = null;
            }
            ListItemAbstract abstractItem = data.get(getAdapterPosition());
            if (abstractItem instanceof ListItemVideo) {
                ListItemVideo item = (ListItemVideo) abstractItem;
                String title = item.itemData.title;
                if (!TextUtils.isEmpty(title)) {
                    this.title.setText(title);
                    // Visibility is changed only when it differs, and hidden views use GONE so the
                    // row collapses around them.
                    if (this.title.getVisibility() == View.GONE) {
                        this.title.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.title.getVisibility() == View.VISIBLE) {
                        this.title.setVisibility(View.GONE);
                    }
                }

                // The date, not a description, goes into the second text view.
                String date = item.itemData.date;
                if (!TextUtils.isEmpty(date)) {
                    this.desc.setText(date);
                    if (this.desc.getVisibility() == View.GONE) {
                        this.desc.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.desc.getVisibility() == View.VISIBLE) {
                        this.desc.setVisibility(View.GONE);
                    }
                }

                // Cleared before any branch, so a recycled row does not show the previous image
                // while a new one loads or when no image applies.
                imageThumbnailView.setImageDrawable(null);
                // The video shown now; a late initialization for an earlier row checks it.
                imageThumbnailView.setTag(item.itemData.video);

                if (!TextUtils.isEmpty(item.itemData.video)) {
                    button_play.setVisibility(View.VISIBLE);
                    imageThumbnailView.setVisibility(View.VISIBLE);
                    // Initialization is asynchronous; the listener below captures item, so its
                    // checks compare against the video this bind requested.
                    imageThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                            // A loader that comes after the holder moved to another row is only
                            // released. Otherwise it replaces, and releases, any earlier one and is
                            // kept so that a later bind, or the loaded callback, can release it.
                            if (!item.itemData.video.equals(youTubeThumbnailView.getTag())) {
                                youTubeThumbnailLoader.release();
                                return;
                            }
                            if (VideoHolder.this.youTubeThumbnailLoader != null) {
                                VideoHolder.this.youTubeThumbnailLoader.release();
                            }
                            VideoHolder.this.youTubeThumbnailLoader = youTubeThumbnailLoader;
                            VideoHolder.this.youTubeThumbnailLoader.setVideo(item.itemData.video);
                            VideoHolder.this.youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                @Override
                                public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                    // Each loader is used for one thumbnail and released as soon
                                    // as that thumbnail arrives or fails, which leaves the field
                                    // null for the next bind.
                                    VideoHolder.this.youTubeThumbnailLoader.release();
                                    VideoHolder.this.youTubeThumbnailLoader = null;
                                }

                                @Override
                                public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason ErrorReason) {
                                    VideoHolder.this.youTubeThumbnailLoader.release();
                                    VideoHolder.this.youTubeThumbnailLoader = null;
                                }
                            });
                        }

                        @Override
                        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                } else if (!TextUtils.isEmpty(item.itemData.imgURL)) {
                    // A plain image has no play button; fit and centerCrop scale it to the view's
                    // size.
                    button_play.setVisibility(View.GONE);
                    imageThumbnailView.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(item.itemData.imgURL)
                            .fit()
                            .centerCrop()
                            .into(imageThumbnailView);
                } else {
                    // With neither a video nor an image URL, both views are hidden, so the row
                    // shows text only.
                    imageThumbnailView.setVisibility(View.GONE);
                    button_play.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Splits on commas without trimming: "" gives an empty list, "12" gives ["12"], "12,5" gives
     * ["12", "5"], and "12," gives ["12"] because String.split drops trailing empty strings; ",5"
     * gives ["", "5"]. The returned list is fixed-size or immutable, so callers must not add to
     * it.
     */
    public static List<String> parseStringByComma(String string) {
        if (string.length() == 0)
            return new ArrayList<>();
        if (!string.contains(","))
            return Collections.singletonList(string);
        return Arrays.asList(string.split(","));
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here arrives as viewType in onCreateViewHolder.
        return data.get(position).getType();
    }

    @Override
    public AbstractListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_covid_list_header, parent, false);
                return new HeaderHolder(view);
            }
            // default shares the video case, so any type other than 1 inflates a video row.
            default:
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_covid_list_item, parent, false);
                return new VideoHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractListItem holder, int position) {
        // The position argument is unused; each holder reads getAdapterPosition in bind.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void updateData(ArrayList<ListItemAbstract> items) {
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the adapter; notifyDataSetChanged then rebinds every row.
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }
}
