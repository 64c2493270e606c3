/*
 * Shows one book's chapters and advice in an expandable list, opens an advice screen when a child
 * row is tapped, and lets the user download, open or delete the book's EPUB file. onCreate either
 * calls resumeActivity at once, when the main data is already loaded, or hands this screen to
 * UpdateDataASync as its ResumeActivityLoad. resumeActivity builds every view and the EPUB file
 * path, so nothing else here can run before it. The download button leads through
 * askForPermissionMarshmallow to getEpubFile. getEpubFile starts DownloadService or opens the
 * file, and DownloadReceiver reports back through setDownloadProgress and showProgressBar. Results
 * from the advice screen are passed up to this screen's caller, and the two result flags decide
 * what finish adds.
 */
package com.garsarel.komarovskiy.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garsarel.komarovskiy.Constants;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.adapter.ExpandableAdapter;
import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.helpers.DataManager;
import com.garsarel.komarovskiy.helpers.UpdateDataASync;
import com.garsarel.komarovskiy.interfaces.DownloadEpubInterface;
import com.garsarel.komarovskiy.interfaces.ResumeActivityLoad;
import com.garsarel.komarovskiy.receivers.DownloadReceiver;
import com.garsarel.komarovskiy.services.DownloadService;
import com.garsarel.komarovskiy.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

public class ActivityShowArticles extends AppCompatActivity implements DownloadEpubInterface, ResumeActivityLoad {

    Button download;
    /**
     * The book's EPUB file under the app's external files folder, named after the book's link. It
     * is set only in resumeActivity, so it is null before that runs.
     */
    File file;
    LinearLayout progress_bar_ll;
    ProgressBar progressBar;
    ExpandableListView listExpand2;
    ServiceConnection downServiceConnection;
    DownloadService downloadService;
    /**
     * Index into both the book array and Constants.getBookLinksArray(), so one value picks the
     * chapters, the title and the download link.
     */
    int bookId;
    /**
     * True from onServiceConnected until onServiceDisconnected. The bind uses flags 0, which only
     * connects to a service that is already started, so this flag serves as "a download is
     * running".
     */
    boolean bounded;
    DownloadReceiver downloadReceiver;
    DBManager dbManager;
    /**
     * Set when the advice flow returned kroha=true, so finish leaves that result untouched.
     */
    boolean isWeGoToKroha = false;
    /**
     * Set once an OK result has been forwarded, so finish does not replace it with a cancel
     * result.
     */
    boolean isResultOk = false;
    boolean isSetBookNavBar = false;
    ExpandableAdapter expandableAdapter;

    /**
     * From API 23 the storage write permission must be granted at run time, so it is requested
     * (REQUEST_WRITE_STORAGE) when missing. When it is already granted, or on older versions, the
     * file is handled at once.
     */
    public void askForPermissionMarshmallow() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_WRITE_STORAGE);
            } else {
                getEpubFile();
            }
        } else {
            getEpubFile();
        }
    }

    /**
     * Detaches this screen from the receiver so download callbacks stop reaching it. The receiver
     * is still null when the screen closes before the main data has loaded.
     */
    @Override
    public void finish() {
        if (downloadReceiver != null) downloadReceiver.setDownloadEpubInterface(null);

        // The caller is told to set its book nav bar only if this screen was opened with
        // set_book_navbar. A kroha exit, or any exit after an OK result, is excluded because
        // onActivityResult has already set that OK result, with set_book_navbar in it.
        if (!isWeGoToKroha && !isResultOk && isSetBookNavBar) {
            setResult(RESULT_CANCELED, new Intent().putExtra("set_book_navbar", true));
        }

        super.finish();
    }

    /**
     * Copies the values of the book's chapter map into a list. Group positions in the adapter
     * follow this map's iteration order, and onChildClick rebuilds the same list to turn a
     * position back into a chapter.
     */
    public ArrayList<ChapterData> getChapterList() {
        return new ArrayList<>(DataManager.getInstance().getMainData().getBookArray().get(bookId).getChaptersBook().values());
    }

    /**
     * There are four outcomes. File missing, online and no download running: the service is
     * started. File missing while a download runs: a toast names the book being downloaded. File
     * present while the service is downloading this same book id: a toast, not open. File present
     * otherwise: openFile.
     */
    public void getEpubFile() {
        if (!file.exists()) {
            if (AppUtil.deviseIsOnline(ActivityShowArticles.this)) {
                if (bounded) {
                    // downloadService is assigned in onServiceConnected before bounded becomes
                    // true, so it is non-null here.
                    Toast.makeText(this, "Сейчас загружается книга " + downloadService.getBookName(), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ActivityShowArticles.this, DownloadService.class);
                    intent.putExtra("url", Constants.getBookLinksArray().get(bookId));
                    // The receiver goes into the intent so the service can report progress back to
                    // this screen's setDownloadProgress and showProgressBar.
                    intent.putExtra("receiver", downloadReceiver);
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("name", DataManager.getInstance().getMainData().getBookArray().get(bookId).getNameBook());
                    startService(intent);

                }
            } else {
                Toast.makeText(ActivityShowArticles.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } else {
            if (bounded) {
                if (downloadService.getBookId() != bookId) {
                    ActivityShowArticles.this.openFile();
                } else {
                    Toast.makeText(this, "Сейчас загружается книга " + downloadService.getBookName(), Toast.LENGTH_LONG).show();
                }
            } else {
                ActivityShowArticles.this.openFile();
            }
        }

    }

    /**
     * REQUEST_OPEN_ADVICE is the request code used for ActivityAdvice. On OK the list is
     * refreshed and the result is forwarded to this screen's caller. A kroha=true result finishes
     * this screen at once so the caller receives it, and only non-kroha results get
     * set_book_navbar added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_OPEN_ADVICE) {
            if (resultCode == RESULT_OK) {
                updateList();
                if (!data.getBooleanExtra("kroha", false)) {
                    data.putExtra("set_book_navbar", isSetBookNavBar);
                }
                setResult(RESULT_OK, data);
                // Because of this flag, a later back press keeps the forwarded OK result and
                // finish does not overwrite it.
                isResultOk = true;
                if (data.getBooleanExtra("kroha", false)) {
                    isWeGoToKroha = true;
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = DBManager.getInstance(this);
        // After recreation the saved book_id wins over the intent. ID_FREE_BOOK is the fallback
        // when the intent carries none.
        bookId = savedInstanceState == null ? getIntent().getIntExtra("book_id", Constants.ID_FREE_BOOK) : savedInstanceState.getInt("book_id");
        isSetBookNavBar = getIntent().getBooleanExtra("set_book_navbar", false);
        if (DataManager.getInstance().getMainData() == null) {
            // No views exist until resumeActivity runs, so every view field stays null while the
            // data loads.
            new UpdateDataASync(dbManager, this);
        } else {
            resumeActivity();
        }
    }

    /**
     * bindService registered the connection whether or not the service was running, so it is
     * released here, also when the screen is recreated.
     */
    @Override
    protected void onDestroy() {
        // The connection is null when resumeActivity never ran, for example if the screen closed
        // while data was still loading.
        if (downServiceConnection != null) unbindService(downServiceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back, so a recreated screen shows the same book even if its intent
        // changed.
        outState.putInt("book_id", bookId);
    }

    public void openFile() {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Uri outputFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(ActivityShowArticles.this, getPackageName() + ".provider", file);
        } else {
            outputFileUri = Uri.fromFile(file);
        }

        // If the platform has no mapping for "epub" this is null, and the reader is chosen by URI
        // alone.
        String mimeType = myMime.getMimeTypeFromExtension("epub");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(outputFileUri, mimeType);
        // The reader app can only open the content URI if these grant flags are set.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityShowArticles.this, getString(R.string.reader_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void resumeActivity() {
        // Called exactly once per screen instance, either from onCreate or when the data load
        // completes.
        setContentView(R.layout.activity_show_articles);
        downServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                downloadService = ((DownloadService.MyBinder) iBinder).getService();
                bounded = true;

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bounded = false;
            }
        };
        // Flags 0 means this does not start DownloadService. It only connects when getEpubFile has
        // already started a download, which is what makes bounded mean "downloading".
        bindService(new Intent(ActivityShowArticles.this, DownloadService.class), downServiceConnection, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        expandableAdapter = new ExpandableAdapter(getChapterList(), this, true);
        listExpand2 = findViewById(R.id.recyclerView);
        listExpand2.setAdapter(expandableAdapter);
        listExpand2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent(ActivityShowArticles.this, ActivityAdvice.class);
                ArrayList<ChapterData> chapterData = new ArrayList<>(DataManager.getInstance().getMainData().getBookArray().get(bookId).getChaptersBook().values());
                AdviceData adviceData = new ArrayList<>(chapterData.get(i).getCouncils().values()).get(i1);
                intent.putExtra("advice_id", adviceData.getId());
                intent.putExtra("chapter_id", chapterData.get(i).getId());
                intent.putExtra("book_id", chapterData.get(i).getBookId());
                intent.putExtra("showSoska", adviceData.isShowSoska());
                if (adviceData.getId() != 3041) {
                }
                // The request code routes the outcome to onActivityResult, which refreshes the
                // list and forwards the result.
                startActivityForResult(intent, Constants.REQUEST_OPEN_ADVICE);
                return true;
            }
        });
        // new Handler() binds to the current thread's looper, here the main thread.
        downloadReceiver = new DownloadReceiver(new Handler());
        downloadReceiver.setDownloadEpubInterface(this);
        download = findViewById(R.id.button_download);
        file = new File(getExternalFilesDir(null), Constants.getBookLinksArray().get(bookId) + ".epub");
        progress_bar_ll = findViewById(R.id.progress_bar_ll);
        progressBar = findViewById(R.id.progressBar);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityShowArticles.this.askForPermissionMarshmallow();
            }
        });

        download.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Deletion is offered only for an existing file. A toast confirms only if the
                // delete succeeded. The long press is consumed either way, so no normal click
                // follows.
                if (file.exists()) {
                    new AlertDialog.Builder(ActivityShowArticles.this)
                            .setMessage("Удалить книгу «" + DataManager.getInstance().getMainData().getBookArray().get(bookId).getNameBook() + "»")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    if (file.delete()) {
                                        Toast.makeText(ActivityShowArticles.this, "EPUB файл удален", Toast.LENGTH_LONG).show();

                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })

                            .show();

                }
                return true;
            }
        });


        // The free book never shows download controls. Other books show the button only when
        // getKupil() is 1.
        if (bookId == Constants.ID_FREE_BOOK) {
            progress_bar_ll.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
        } else {
            if (DataManager.getInstance().getMainData().getBookArray().get(bookId).getKupil() == 1) {
                download.setVisibility(View.VISIBLE);
            } else {
                download.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void setDownloadProgress(int progress) {
        // Called through DownloadEpubInterface while the service downloads. It needs
        // resumeActivity to have created progressBar.
        progressBar.setProgress(progress);
    }

    @Override
    public void showProgressBar(boolean showProgressBar) {
        // The progress row and the download button swap, so exactly one of them is visible after
        // each call.
        progress_bar_ll.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        download.setVisibility(showProgressBar ? View.GONE : View.VISIBLE);
    }

    public void updateList() {
        // Reuses the existing adapter with a fresh chapter list, so changes made on the advice
        // screen show up.
        expandableAdapter.update(getChapterList());
    }
}
