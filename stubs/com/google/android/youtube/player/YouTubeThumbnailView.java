// Stand-in for the YouTube Android Player API: a thumbnail view. Its loader shows a plain dark
// frame for the video and reports it loaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loadedListener;

            @Override
            public void setVideo(String videoId) {
                setImageDrawable(new ColorDrawable(0xFF202020));
                // Reported after the caller has set its listener, as a real load would be.
                post(() -> {
                    if (loadedListener != null)
                        loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                });
            }

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
                loadedListener = listener;
            }

            @Override
            public void release() {
                loadedListener = null;
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
