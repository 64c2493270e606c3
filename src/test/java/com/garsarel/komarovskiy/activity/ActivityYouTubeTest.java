/*
 * Starts ActivityYouTube with an "url" extra holding a video id and checks that the player view's
 * first child, read as a TextView, shows "YouTube: " followed by that same id.
 */
package com.garsarel.komarovskiy.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garsarel.komarovskiy.R;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityYouTubeTest {

    @Test
    public void loadsTheGivenVideoIntoItsPlayer() {
        // The extra is named "url" but carries only the bare video id.
        Intent intent = new Intent().putExtra("url", "mgSTwel5hoU");
        ActivityYouTube activity = Robolectric.buildActivity(ActivityYouTube.class, intent).setup().get();
        YouTubePlayerView player = activity.findViewById(R.id.youtube_player_view);
        assertEquals("YouTube: mgSTwel5hoU", ((TextView) player.getChildAt(0)).getText().toString());
    }
}
