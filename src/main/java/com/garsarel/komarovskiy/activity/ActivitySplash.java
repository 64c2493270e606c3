/*
 * Entry screen that only routes onward. When the main data is already in memory it opens
 * ActivityMain at once. Otherwise it passes itself to UpdateDataASync as the ResumeActivityLoad
 * whose resumeActivity opens ActivityMain. The inner UpdateUpper task runs updateTableToUpper on
 * the database off the main thread between open and close, then shows a toast.
 */
package com.garsarel.komarovskiy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.UpdateDataASync;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;

import java.io.IOException;

public class ActivitySplash extends AppCompatActivity implements ResumeActivityLoad {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DataManager.getInstance().getMainData() == null) {
            DBManager dbManager = DBManager.getInstance(this);
           new UpdateDataASync(dbManager, this);
        } else {
            resumeActivity();
        }
    }

    @Override
    public void resumeActivity() {
        startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
        // Finishing here removes the splash from the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }

    class UpdateUpper extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread, and the outer activity is used only as the context.
            DBManager dbManager = DBManager.getInstance(ActivitySplash.this);
            try {
                dbManager.open();
                dbManager.updateTableToUpper();
                dbManager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Toast.makeText(ActivitySplash.this, "Ready", Toast.LENGTH_SHORT).show();
        }
    }
}
