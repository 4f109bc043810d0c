/*
 * Shows a marksheet in a WebView, loading its URL either directly or through the Google Docs
 * embedded viewer, with a progress dialog shown in onCreate and hidden when the page finishes. The
 * download menu item does one of two things, depending on the fromMarksheet extra: it sends the
 * loaded page to the system print service, or it hands the URL to
 * MarksheetDownloadFileInteractorImplementor. downloadImage is a separate path. It snapshots
 * llRootView into a bitmap, stretches it on a worker thread, writes it as a one-image PDF with
 * iText, and then offers the file through a share chooser on the main thread. pdfDir and pdfFile
 * are written by that worker and read by sendPDFViaMail, and posting the share Runnable only after
 * document.close() keeps that order.
 */
package com.peltavio.marksModule.documentViewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;

public class MarksheetDocumentViewer extends AppCompatActivity {

    private WebView webview;

    /**
     * Stays false when the intent has no extras, which selects the Google Docs viewer path in
     * onCreate and the interactor download path in onOptionsItemSelected.
     */
    private boolean fromMarksheet = false;
    /**
     * Created lazily by showProgress and reused, so repeated show and hide calls act on one
     * dialog.
     */
    private Dialog pdProgress;
    /**
     * Read only when the intent carries extras; onCreate parses and loads it unconditionally, so
     * callers must supply it.
     */
    private String marksheetUrl;
    /**
     * Assigned after showProgress runs in onCreate, and later used as the snapshot source in
     * downloadImage, which therefore needs it laid out with a non-zero size.
     */
    private LinearLayout llRootView;
    /**
     * Set by the worker thread in downloadImage and then read on the main thread by
     * sendPDFViaMail.
     */
    private File pdfDir;
    private File pdfFile;


    /**
     * Kept so its icon can be swapped after inflation.
     */
    private MenuItem menuDownload;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet_document_viewer);
        AppUtils.showSystemBar(this, findViewById(R.id.llRootView));
        AppUtils.showMarginBar(this, findViewById(R.id.llRootView));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.marksheet));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            fromMarksheet = getIntent().getBooleanExtra("fromMarksheet", false);
            marksheetUrl = getIntent().getExtras().getString("marksheetUrl");
        }

        // The dialog is non-cancelable, so onPageFinished is what normally dismisses it.
        showProgress();

        Uri uri = Uri.parse(marksheetUrl);
        // For the viewer path, the whole URL is passed through Uri.encode so its own '?', '&' and
        // '/' characters do not merge into the viewer's query string.
        String url = fromMarksheet ? marksheetUrl : "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(uri.toString());

        llRootView = findViewById(R.id.llRootView);
        webview = findViewById(R.id.webview);
        // JavaScript must be on both for the hosted viewer and for the viewport script injected in
        // onLoadResource.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs for every resource, so the viewport is forced to a 1024px width again after
                // each one. If the page has no viewport meta tag, querySelector yields null and
                // the script fails inside the page, with no callback to report it.
                view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=\"1\"');", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // May fire more than once per load; hideProgress checks isShowing, so extra calls
                // do nothing.
                hideProgress();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.filedownload: {
                // When SP.SCHOOL_ID() equals 2213737, the marksheet path does nothing on tap,
                // while the other path still downloads.
                if (fromMarksheet) {
                    if (SP.SCHOOL_ID() != 2213737) {
                        createWebPrintJob();
                    }
                } else {
                    // The interactor enqueues its own network call and shows its own notification
                    // and toasts; this activity's progress dialog is not involved.
                    MarksheetDownloadFileInteractorImplementor downloadFileInteractorImplementor = new MarksheetDownloadFileInteractorImplementor();
                    downloadFileInteractorImplementor.download(marksheetUrl, this);
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }


    /**
     * Reuses one dialog instance; setCancelable(false) is applied only when it is first created.
     */
    public void showProgress() {

        if (null == pdProgress) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }

        pdProgress.show();
    }


    private void createWebPrintJob() {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // The adapter prints whatever the WebView currently shows, so calling this before the page
        // loads prints a partial or empty page.
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();

        String jobName = getString(R.string.app_name) + " Marksheet";

        // Default attributes leave paper size and orientation to the user in the system print
        // dialog.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());


    }


    public void hideProgress() {
        // Skipped while the activity is finishing, so a finishing activity does not dismiss its
        // dialog.
        if (!isFinishing()) {
            if (null != pdProgress && pdProgress.isShowing())
                pdProgress.dismiss();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_download, menu);
        menuDownload = menu.findItem(R.id.filedownload);
        // Same school check as in onOptionsItemSelected; for that school the icon defined in the
        // menu resource stays in place.
        if (SP.SCHOOL_ID() != 2213737) {
            menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first walks the WebView's history, so links followed inside the viewer
                    // are undone one by one before the screen closes.
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws the view's background, or plain white when it has none, then the view itself, into a
     * bitmap of the given size. createBitmap rejects a zero width or height, so the view must
     * already be measured.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    public void downloadImage() {
        showProgress();
        // A one-element array lets the anonymous Runnable replace the bitmap while the captured
        // variable stays final.
        final Bitmap[] bitmap = new Bitmap[1];
        bitmap[0] = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());

        /* recreate the bitmap with 300 dpi */
        final Thread newThread = new Thread(new Runnable() {
            public void run() {
                // Stretches to the fixed size without keeping the aspect ratio; see scaleBitmap.
                bitmap[0] = scaleBitmap(bitmap[0], 2480, 3508);

                BitmapDrawable bDrawable = new BitmapDrawable(getResources(), bitmap[0]);
                bDrawable.setFilterBitmap(true);
                bDrawable.setAntiAlias(true);

                bitmap[0] = bDrawable.getBitmap();

                // Builds the same Documents folder path that the download interactor writes into.
                pdfDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media" + "/Documents");


                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();


                }
                // getCurrentDate returns Date.toString text, so the file name contains spaces and
                // colons.
                pdfFile = new File(pdfDir, "admit_card_" + getCurrentDate() + ".pdf");


                try {
                    Document document = new Document();
                    PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                    document.open();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG at quality 100 is lossless, and the encoded bytes are what iText reads
                    // back in addImage.
                    bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    addImage(document, byteArray, bitmap[0]);
                    document.close();
                    // sendPDFViaMail dismisses the dialog and starts an activity, so it is posted
                    // to the main looper instead of running on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendPDFViaMail();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch covers failures in creating the file stream, opening the document
                    // and closing it; the UI work is marshalled back to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            Toast.makeText(MarksheetDocumentViewer.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        newThread.start();

    }


    /**
     * Uses independent X and Y ratios, so the source is stretched to fill the target exactly.
     * Example: 1080x1920 to 2480x3508 gives ratioX 2480/1080 ≈ 2.296 and ratioY 3508/1920 ≈ 1.827.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) bitmapToScale.getWidth();
        float ratioY = newHeight / (float) bitmapToScale.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Expects pdfFile to point at a finished PDF. FileProvider.getUriForFile throws if the file
     * lies outside the provider's configured paths, and the catch turns that into a toast.
     */
    private void sendPDFViaMail() {
        hideProgress();
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without storage permission.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "");

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Admit Card");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find the Admit Card attached along with this mail.");

            emailIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(MarksheetDocumentViewer.this,
                            BuildConfig.APPLICATION_ID + ".fileprovider",
                            pdfFile));

            emailIntent.setType("application/pdf");

            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fits the image to the page's width only when the bitmap is larger than the page in either
     * dimension, keeping its aspect ratio; otherwise it is placed at pixel size as points.
     * Example: a 2480x3508 bitmap on a page 595 wide scales to 595 x 595*3508/2480 ≈ 841.6.
     */
    private void addImage(Document document, byte[] byteArray, Bitmap bitmap) {
        Image image = null;
        try {
            image = Image.getInstance(byteArray);
            Rectangle pageSize = document.getPageSize();

            if (bitmap.getWidth() > pageSize.getWidth() || bitmap.getHeight() > pageSize.getHeight()) {
                image.scaleAbsolute(pageSize.getWidth(), pageSize.getWidth() * bitmap.getHeight() / bitmap.getWidth());
            } else {
                image.scaleAbsolute(bitmap.getWidth(), bitmap.getHeight());
            }

            // Centers horizontally; with the image scaled to page width, x comes out as 0.
            float x = (pageSize.getWidth() - image.getScaledWidth()) / 2;
            // iText measures absolute positions from the bottom-left corner, so this puts the
            // image's top edge at the top of the page.
            float y = pageSize.getHeight() - image.getScaledHeight();
            image.setAbsolutePosition(x, y);

        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the default Date.toString form in the device's time zone, used only to make the PDF
     * file name unique.
     */
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        Date currentLocalTime = c.getTime();
        return currentLocalTime.toString();
    }
}
