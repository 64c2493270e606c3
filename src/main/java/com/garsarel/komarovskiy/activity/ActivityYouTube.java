/*
 * Plays one YouTube video in full screen, using the string passed in the intent's "url" extra.
 * onCreate paints the status bar black on API 21+, inflates the player view and starts
 * initializing the player with API_KEY, with this activity as the listener. A successful init
 * loads the video unless the player was restored. A failed init shows the library's own recovery
 * dialog only for a recoverable missing service, and otherwise a toast.
 */
package com.garsarel.komarovskiy.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.garsarel.komarovskiy.R;

public class ActivityYouTube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor takes effect only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // both exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        if (getIntent() == null)
            finish();
        else {
            setContentView(R.layout.activity_video_youtube);
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            youTubePlayerView.initialize(API_KEY, this);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Both conditions must hold for the library's error dialog, with request code 1; every
        // other failure, recoverable or not, only shows the toast.
        if (youTubeInitializationResult.isUserRecoverableError() && youTubeInitializationResult == YouTubeInitializationResult.SERVICE_MISSING)
            youTubeInitializationResult.getErrorDialog(ActivityYouTube.this, 1).show();
        else
            Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Returns without loading anything when no player is passed in.
        if (player == null) {
            return;
        }
        // The video is loaded only on a fresh initialization.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra("url"));
        }
    }
}
