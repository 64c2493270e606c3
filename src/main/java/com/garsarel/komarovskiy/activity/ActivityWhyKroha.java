/*
 * Explains the kroha feature, using Ubuntu asset fonts on its texts and button. The goToKroha
 * button is shown only when the launching intent sets showButton. Tapping it records in
 * preferences that the user learned about kroha, then closes the screen with an OK result carrying
 * kroha=true, the extra that ActivityShowArticles checks in its result handling. Tapping the video
 * container opens ActivityYouTube with a fixed "url" extra, without waiting for a result.
 */
package com.garsarel.komarovskiy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.helpers.PreferencesManager;

public class ActivityWhyKroha extends AppCompatActivity {
    Typeface ubuntuMedium, ubuntuRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_ad);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is set just above, and this guard skips its styling if none is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ubuntuMedium = Typeface.createFromAsset(getAssets(), "Ubuntu-M.ttf");
        ubuntuRegular = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");

        ((TextView) findViewById(R.id.forWhat)).setTypeface(ubuntuMedium);
        ((TextView) findViewById(R.id.length)).setTypeface(ubuntuRegular);
        ((TextView) findViewById(R.id.momes)).setTypeface(ubuntuRegular);
        ((TextView) findViewById(R.id.text_komar)).setTypeface(ubuntuRegular);

        ((Button) findViewById(R.id.goToKroha)).setTypeface(ubuntuRegular);


        findViewById(R.id.goToKroha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the result is set and the screen finishes, so it
                // persists even though the screen closes at once.
                new PreferencesManager(ActivityWhyKroha.this).setUserLearnedKroha();
                setResult(RESULT_OK, new Intent().putExtra("kroha", true));
                finish();
            }
        });

        findViewById(R.id.container_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityWhyKroha.this, ActivityYouTube.class);
                intent.putExtra("url", "mgSTwel5hoU");
                startActivity(intent);
            }
        });

        if(getIntent()!=null){
            // A missing extra defaults to false, so the button is hidden unless the caller asks
            // for it.
            if(!getIntent().getBooleanExtra("showButton", false)){
                findViewById(R.id.goToKroha).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing through the home arrow sets no result, so the caller gets RESULT_CANCELED
            // rather than the kroha result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
