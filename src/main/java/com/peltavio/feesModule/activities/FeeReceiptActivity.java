/*
 * Shows a fee receipt or fee-rules PDF inside a WebView by wrapping its storage URL in an embedded
 * document viewer. onCreate reads the admission number and month from the launching intent and
 * combines them with the school, academic-year and class values from SP to pick one file path. It
 * then loads the wrapped URL while a non-cancellable progress dialog is up. The WebViewClient
 * retries blank loads and hides the dialog, the download menu item sends the rendered page to the
 * system print service, and Back walks the WebView history before closing.
 */
package com.peltavio.feesModule.activities;

import android.app.Dialog;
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.io.File;

public class FeeReceiptActivity extends AppCompatActivity {

    private LinearLayout llRootView;
    private WebView webview;
    private String month;
    private String admissionNumber;
    private File pdfDir;
    private File pdfFile;
    private Dialog pdProgress;
    private String feeReceiptUrl;
    private MenuItem menuDownload;
    /**
     * Counts empty-title reloads for the whole life of the activity; nothing resets it, so the
     * retry limit is shared by every page load, including later navigation.
     */
    private int reloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_receipt_document_viewer);

        AppUtils.showSystemBar(this, findViewById(R.id.llRootView));

        admissionNumber = getIntent().getStringExtra("admissionNumber");
        month = getIntent().getStringExtra("month");


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.fee_receipt));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        long schoolid = SP.SCHOOL_ID();
        int yearId = SP.ACADEMIC_YEAR_ID();
        String className = SP.USER_CLASS_NAME();

        // month must be non-null here because equals is called on it; this exact label selects a
        // rules document instead of a receipt.
        if(month.equals("Rules and Regulations")) {
            if(schoolid == 1836876 ) {
                // Class names beginning with a numeral from VI to XII followed by " - " get one
                // rules file, and every other class of this school gets the other, so "X - A"
                // matches but "XA" does not.
                if (className.startsWith("VI - ")||className.startsWith("VII - ")||className.startsWith("VIII - ")||className.startsWith("IX - ")||className.startsWith("X - ")||className.startsWith("XI - ")||className.startsWith("XII - ")) {
                    feeReceiptUrl = "https://s3.ap-south-1.amazonaws.com/bucket-a.example/" + schoolid + "/"+yearId+"/fee-receipts/" + "SCH1-VI-XII-Fee-Rules.pdf";

                } else {
                    feeReceiptUrl = "https://s3.ap-south-1.amazonaws.com/bucket-a.example/" + schoolid + "/"+yearId+"/fee-receipts/" + "SCH1-Tod-V-Fee-Rules.pdf";
                }
            }else{
                feeReceiptUrl ="https://s3.ap-south-1.amazonaws.com/bucket-a.example/" + schoolid + "/"+yearId+"/fee-receipts/"+"SCH-Fee-Rules.pdf";
            }

        }else {
            // For these build package names the file is keyed by admission number alone, with no
            // month suffix.
            if(BuildConfig.PACKAGE_NAME.equals("bdmi")||BuildConfig.PACKAGE_NAME.equals("bdm")) {
                feeReceiptUrl = "https://s3.ap-south-1.amazonaws.com/bucket-a.example/" + schoolid + "/"+yearId+"/fee-receipts/" +  admissionNumber + ".pdf";

            }else{
                // Labels containing "first" are read from the second bucket; both paths here put
                // the year after fee-receipts, the reverse of the rules paths.
                if (month.toLowerCase().contains("first")){
                    feeReceiptUrl = "https://s3.ap-south-1.amazonaws.com/bucket-b.example/" + schoolid + "/fee-receipts/"+yearId + "/" +  admissionNumber +getMonthExtension(month.toLowerCase());
                }else {
                    feeReceiptUrl = "https://s3.ap-south-1.amazonaws.com/bucket-a.example/" + schoolid + "/fee-receipts/"+yearId + "/" + admissionNumber + getMonthExtension(month.toLowerCase());
                }
            }
        }
        // The dialog cannot be cancelled, so it stays up until onPageFinished sees a titled page or
        // has reloaded three times.
        showProgress();
        // Uri.encode escapes the whole file URL, including its colon and slashes, so it travels as
        // one url query parameter to the viewer; the unwrapped URL is overwritten and not kept.
        feeReceiptUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(feeReceiptUrl);

        llRootView = findViewById(R.id.llRootView);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Overview mode with a wide viewport fits the viewer page to the screen width, and
        // built-in zoom lets the user enlarge it.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(feeReceiptUrl);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // The embedded viewer sometimes finishes with an empty page; retry a few times,
                // then hide the progress dialog whatever the page shows.
                if (TextUtils.isEmpty(view.getTitle()) && reloads++ < 3) {
                    view.reload();
                } else {

                    // Posting to the main looper runs the dismissal on the UI thread after this
                    // callback returns.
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
        switch (item.getItemId()) {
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
        // The dialog is built once and reused, so later calls only show it again.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Prints what the WebView currently renders, which is the viewer page and not the original PDF
     * bytes.
     */
    private void createWebPrintJob() {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Fee Receipt";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }


    public void hideProgress() {
        // Skipped while the activity is finishing, so a late onPageFinished does not dismiss a
        // dialog whose window is going away.
        if (!isFinishing() && pdProgress != null) {
            if (pdProgress.isShowing())
                pdProgress.dismiss();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_download, menu);
        menuDownload = menu.findItem(R.id.filedownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Back key pressed
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //Go back if there is history
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    //End current screen
                    finish();
                }
                // Returning true consumes the key, so the default back handling does not also run.
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Maps a lowercased month label to a file-name suffix by substring tests in a fixed order, and
     * the first match wins: "june" gives "_may", "march" gives "_feb", and "july" matches "jul" to
     * give "_jul". Month words are tested before the installment words, so a label containing both
     * gets the month suffix. Monthly suffixes carry no .pdf, while installment suffixes include
     * it. A label that matches nothing gives an empty string, which leaves the path ending in the
     * bare admission number.
     */
    private String getMonthExtension(String month) {
        String extension= "";
        if (month.contains("april")) {
            extension = "_apr";
        }else if (month.contains("may")||month.contains("june")){
            extension = "_may";
        }else if (month.contains("jul")) {
            extension = "_jul";
        }else if (month.contains("august")) {
            extension = "_aug";
        }else if (month.contains("september")||month.contains("october")){
            extension = "_sep";
        }else if (month.contains("nov")) {
            extension = "_nov";
        }else if (month.contains("dec")) {
            extension = "_dec";
        } else if (month.contains("jan")) {
            extension = "_jan";
        }else if (month.contains("feb")||month.contains("march")){
            extension ="_feb";
        }
        else if (month.contains("first")){
            //Installment receipts use fixed academic-year file names
            extension = "-2022-2023-1st_Installment.pdf";
        }else if (month.contains("second")){
            extension = "-2022-2023-2nd_Installment.pdf";
        }else if (month.contains("third")){
            extension = "-2022-2023-3rd_Installment.pdf";
        }else if (month.contains("fourth")){
            extension = "-2022-2023-4th_Installment.pdf";
        }
        return extension;

    }
}
