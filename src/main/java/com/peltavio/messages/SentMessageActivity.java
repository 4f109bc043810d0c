/*
 * Shows the signed-in user's sent messages in a list and opens a message's attached files when a
 * row is tapped. onCreate wires the views and, only when the network is available, calls
 * fetchSentMessagesFromServer. That method builds the request from the user, academic year and
 * school ids in shared preferences and enqueues it. A successful reply goes to populateAdapter,
 * which stores it in sentMessageList. onFileClicked and the file picker then read that same list
 * by position, so taps depend on the list having been loaded first. A progress dialog is shown
 * before the request and dismissed on every reply and failure path.
 */
package com.peltavio.messages;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.VideoViewActivity;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentMessageActivity extends AppCompatActivity implements SentMessageAdapter.SentMessageAdapterListener, FilesDisplayAdapter.FileClickListener {

    private ListView lvSentMessage;
    /**
     * Holds the list from the last ok reply that populateAdapter received; it stays null until
     * then.
     */
    private List<SentItemResponse.SentMessage> sentMessageList;
    /**
     * Created on the first showProgress call and reused for later requests.
     */
    private Dialog pdProgress;
    private RelativeLayout rlNoFeed;
    private ImageView ivNoFeed;
    private TextView tvError;
    private SentMessageAdapter sentMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_message);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,findViewById(R.id.llMain));

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.sent_messages));
        }
        lvSentMessage = findViewById(R.id.lvSentMessage);
        rlNoFeed = findViewById(R.id.rlNoFeed);
        ivNoFeed = findViewById(R.id.ivNoFeed);
        tvError = findViewById(R.id.tvError);
        // The empty panel starts hidden. It appears only when the server answers not ok or returns
        // an empty list.
        rlNoFeed.setVisibility(View.GONE);

        // With no network the screen stays blank: no request is made and the empty panel is not
        // shown either.
        if(!AppUtils.isNetworkAvailable(this)){
            AppUtils.showInternetError(this);
           return;
        }
        fetchSentMessagesFromServer();

    }

    private void fetchSentMessagesFromServer() {
        showProgress();
        // The ids are stored as text, so each preference must hold a number for parseInt to
        // succeed.
        SentItemRequest request = new SentItemRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId","")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId","")),Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));

        PeltavioRestClient.getInstance().getApiService().fetchSentMessages(request).enqueue(new Callback<SentItemResponse>() {
            @Override
            public void onResponse(Call<SentItemResponse> call, Response<SentItemResponse> response) {
                if (response.isSuccessful()){
                    // An HTTP success with isOk false still has a body, and its message is shown
                    // in the toast before the empty panel appears.
                    if(response.body().isOk()){
                        hideProgress();
                        populateAdapter(response.body().getSentMessageList());
                    }else{
                        hideProgress();
                        Toast.makeText(SentMessageActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        rlNoFeed.setVisibility(View.VISIBLE);
                    }

                }else {
                    // An HTTP error leaves the list and the empty panel as they were and shows
                    // only a generic toast.
                    Toast.makeText(SentMessageActivity.this,  App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<SentItemResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(SentMessageActivity.this,  App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A non-empty list hides the panel, then either creates the adapter on the first load or tells
     * the existing one to redraw. An empty list shows the panel and leaves any adapter as it was.
     */
    private void populateAdapter(List<SentItemResponse.SentMessage> sentMessageList) {
        this.sentMessageList = sentMessageList;
        if(sentMessageList.size()>0) {
            rlNoFeed.setVisibility(View.GONE);
            if(sentMessageAdapter!= null){
                sentMessageAdapter.notifyDataSetChanged();
            }else{
                sentMessageAdapter = new SentMessageAdapter(this, sentMessageList, this);
                lvSentMessage.setAdapter(sentMessageAdapter);
            }
        }else {
            rlNoFeed.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            // Being cancelable, the dialog can be dismissed with back while the request keeps
            // running.
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // The reply can arrive after the screen has begun finishing, so dismissing is skipped
        // then.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
            pdProgress.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen, and every item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The file type is taken from the first file of the message only: the text after its last dot,
     * in lower case, so a name with no dot falls through every case and nothing opens.
     */
    @Override
    public void onFileClicked(int position) {
        // The split uses an escaped dot because split takes a regex. For example,
        // "notes.final.PDF" gives the parts notes, final and PDF, so the switch sees "pdf".
        List<String> fileNameParts = Arrays.asList(sentMessageList.get(position).getFileList().get(0).split("\\."));
        String fileExtension = fileNameParts.get(fileNameParts.size() - 1).toLowerCase();
        switch (fileExtension) {

            case "mp4":
                Intent intent = new Intent(SentMessageActivity.this, VideoViewActivity.class);
                // The video uses getFileName, not the file list. Only the text after the last
                // slash is kept and looked up in the downloads folder on external storage, so
                // ".../clip.mp4" is checked as ".../PeltavioCRM/Downloads/clip.mp4". The local
                // path is used if that file exists, otherwise the original URL is used.
                String fileNameURL = sentMessageList. get(position).getFileName();
                File file = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Downloads/" + fileNameURL.substring(fileNameURL.lastIndexOf("/") + 1));
                if (file.exists()) {
                    intent.putExtra("videoPath", file.getPath());
                } else {
                    intent.putExtra("videoPath", fileNameURL);
                }

                startActivity(intent);
                break;

            case "jpg":
            case "png":
            case "jpeg":
            case "webp":
                // Every file of the message goes to the image screen, not just the first, and each
                // has an empty first field.
                List<FeedListResponse.PhotosUploaded> photosUploadedList = new ArrayList<>();
                for (String filePath : sentMessageList.get(position).getFileList()) {
                    photosUploadedList.add(new FeedListResponse.PhotosUploaded("", filePath));
                }
                Intent imageListScreen = new Intent(SentMessageActivity.this, ImagesListingScreen.class);
                imageListScreen.putExtra("fromFeedList", true);
                imageListScreen.putExtra("mFilePathList", (Serializable) photosUploadedList);
                startActivity(imageListScreen);
                break;

            case "pdf":
            case "docx":
            case "doc":
            case "txt":
            case "csv":
            case "xlsx":
            case "xls":
            case "ppt":
            case "pptx":

                // More than one document opens a picker, whose rows open their own file.
                if(sentMessageList.get(position).getFileList().size() >1){
                    openFileListPopup(sentMessageList.get(position));
                }else {
                    Log.d("Opening file", "openFileFromUrl *********************");
                    // The extension passed here is the last part before lower-casing, and
                    // openFileFromUrl uses it for the MIME lookup.
                    openFileFromUrl(sentMessageList.get(position).getFileList().get(0), fileNameParts.get(fileNameParts.size() - 1));
                }
                break;
        }
    }

    /**
     * Builds the picker from the dialog layout, hides its select-all row and lists this message's
     * files. This activity is passed to the adapter as its listener.
     */
    private void openFileListPopup(SentItemResponse.SentMessage sentMessage) {
        View convertView = View.inflate(this, R.layout.dialog, null);
        ListView listView = convertView.findViewById(R.id.listviewDiaryList);

        LinearLayout llSelectAll = convertView.findViewById(R.id.llSelectAll);
        llSelectAll.setVisibility(View.GONE);

        FilesDisplayAdapter filesDisplayAdapter = new FilesDisplayAdapter(sentMessage.getFileList(), this,
                false, true,this);
        listView.setAdapter(filesDisplayAdapter);
        AlertDialog alert = new AlertDialog.Builder(this).setTitle(App.getContext().getResources().getString(R.string.files)).setView(convertView)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alert.show();
    }


    private void openFileFromUrl(String fileURL, String fileExtension) {
        // Order matters: the "cloudinary"/"institution" check runs first and passes the URL as is;
        // only otherwise does a "peltavio" match get the base URL and photolibrary path prepended.
        if (fileURL.contains("cloudinary") || fileURL.contains("institution")) {
            Intent intent = new Intent(this, DocumentViewer.class);
            intent.putExtra("documentUrl", fileURL);
            startActivity(intent);

        } else {
                if (fileURL.contains("peltavio")) {
                    Intent intent = new Intent(this, DocumentViewer.class);
                    intent.putExtra("documentUrl", WebServiceURLS.BASE_URL + "/photolibrary/" + fileURL);
                    startActivity(intent);
            } else {
                    // Any other string is treated as a local file path. It is shared through the
                    // app's FileProvider with read permission, and the MIME type comes from the
                    // extension, so "pdf" gives application/pdf.
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    String mimeType = myMime.getMimeTypeFromExtension(fileExtension);
                    newIntent.setDataAndType(FileProvider.getUriForFile(SentMessageActivity.this,
                            BuildConfig.APPLICATION_ID + ".fileprovider", new File(fileURL)), mimeType);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no installed app can open the file, a toast says so instead.
                    try {
                        startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SentMessageActivity.this, App.getContext().getResources().getString(R.string.no_app_found_for_opening_this_file), Toast.LENGTH_LONG).show();
                    }
                }

        }
    }

    @Override
    public void onDeleteFileClicked(int position) {

    }
}
