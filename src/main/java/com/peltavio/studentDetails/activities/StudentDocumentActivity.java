/*
 * Shows one student's PDF in a WebView through the Google Docs embedded viewer and lets the user
 * print or save it. onCreate builds the file address from the school and academic year ids in SP
 * and the admission number from the intent, wraps it in the viewer URL, shows a progress dialog
 * and starts loading. The WebViewClient reloads while the page title stays empty and hides the
 * dialog once a title appears or the reloads run out. The download menu item hands the rendered
 * page to the system print service, and the back key walks WebView history before closing.
 */
package com.peltavio.studentDetails.activities;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

public class StudentDocumentActivity extends AppCompatActivity {

    private String documentUrl;
    private WebView webview;
    private MenuItem menuDownload;
    private Dialog pdProgress;
    private String admissionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_receipt_document_viewer);
        admissionNumber = getIntent().getStringExtra("admissionNumber");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Student Document");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        long schoolId = SP.SCHOOL_ID();
        int academicYearId = SP.ACADEMIC_YEAR_ID();

        // The application id contains "bdm", so this branch always runs; otherwise documentUrl
        // would stay null and the viewer URL would end in "null".
        if(BuildConfig.APPLICATION_ID.contains("bdm")) {
            // The path is school id, a fixed folder, year id and admission number; for school 12,
            // year 3 and admission A-7 it ends in 12/student-documents/3/A-7.pdf.
            documentUrl = "https://files.school-docs.example/"
                    + schoolId
                    + "/student-documents/" + academicYearId+"/"+ admissionNumber + ".pdf";
        }

        // The dialog is not cancelable, so only a finished page with a non-empty title, or the
        // last allowed reload, dismisses it.
        showProgress();

        // Uri.encode escapes characters such as : and / so the whole file address travels as the
        // single url query parameter of the viewer.
        documentUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(documentUrl);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.loadUrl(documentUrl);
        webview.setWebViewClient(new WebViewClient() {
            // Counts reloads for this client; it is only incremented when a finished page has an
            // empty title, because the && short-circuits.
            private int reloads;

            // The post-increment compares first, so counts 0, 1 and 2 each trigger a reload, and a
            // fourth untitled finish falls to the dismissal branch.
            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty title means the viewer did not render; try again
                if(TextUtils.isEmpty(view.getTitle()) && reloads++ < 3){
                    // A page that still has no title after three reloads stays as it is and the
                    // progress dialog is dismissed.
                    view.reload();
                }else {
                    // Posting to the main looper runs the dismissal after this callback returns
                    // rather than inside it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen and the download item prints; other items get the default
        // handling.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.filedownload:
                createWebPrintJob();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }


    private void createWebPrintJob() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Student Document";
        // The attributes builder sets nothing, so size and other options are left to the print
        // dialog.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

    }

    public void hideProgress() {
        // A finishing activity skips the dismissal here; onDestroy dismisses any dialog still
        // showing.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_download, menu);
        menuDownload = menu.findItem(R.id.filedownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default back handling that would close
        // the screen does not also run.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        // Any other key gets the default handling
        return super.onKeyDown(keyCode, event);
    }
}
