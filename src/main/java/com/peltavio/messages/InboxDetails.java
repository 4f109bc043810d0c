/*
 * Shows one inbox message taken from the launching Intent's "messageDetails" extra, with its
 * sender, attachment icon and reply thread, and lets the user post a reply. onCreate reads the
 * message, binds the views, wires the listeners and fills the header, then fetches the replies
 * asynchronously. The reply list and its adapter are shared by the fetch callback and the send
 * callback, and whichever succeeds first creates them. Tapping the attachment icon routes on the
 * first file's extension to an image gallery, a document viewer or file chooser, or a video
 * player. initViews must run before initActions and setData because both use the view fields.
 */
package com.peltavio.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.VideoViewActivity;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.NonScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxDetails extends AppCompatActivity implements FilesDisplayAdapter.FileClickListener {

    private TextView tvMessage, tvSubject, tvName, tvDesignation, tvMessageTime;
    private CircleImageView civProfilePic;
    /**
     * Read once in onCreate; the header, the reply fetch, the send call and the attachment handler
     * all read its getMessage() and getUser() parts.
     */
    private InboxResponse.Response message;
    private EditText editMessageEntered;
    private Button btnSendMessage;
    private NonScrollListView lvMessageReply;
    private ImageView ivFile;
    private MessageReplyAdapter messageReplyAdapter;
    /**
     * Both stay null until a fetch returns status "1" or a reply is sent successfully;
     * populateReplyAdapter is the only place that assigns them together.
     */
    private List<MessageDetailResponse.Reply> replyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_details);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.inbox));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        message = (InboxResponse.Response) getIntent().getSerializableExtra("messageDetails");
        // The views must be bound before listeners are attached and data is shown; the header is
        // filled before the network call so it appears while replies load.
        initViews();
        initActions();
        setData();
        fetchMessageDetailsFromServer();
        logEventToFirebase();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void fetchMessageDetailsFromServer() {
        // The stored userId is sent, or an empty string if none is stored, together with the
        // message id; Retrofit on Android delivers this callback on the main thread, so views can
        // be touched directly.
        PeltavioRestClient.getInstance().getApiService().getMessageDetails(AppUtils.sharedpreferences.getString("userId", ""), message.getMessage().getId()).enqueue(new Callback<MessageDetailResponse>() {
            @Override
            public void onResponse(Call<MessageDetailResponse> call, Response<MessageDetailResponse> response) {
                if (response.isSuccessful()) {
                    // Replies are shown only when messageStatus is "1"; other statuses leave the list
                    // empty.
                    if (response.body().getMessageStatus().equals("1")) {
                        populateReplyAdapter(response.body().getReplyList());
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageDetailResponse> call, Throwable t) {
                // A failed fetch only shows a toast; any list already shown is left unchanged.
                Toast.makeText(InboxDetails.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces both the list and the adapter, so a second call discards the earlier adapter and
     * its rows.
     */
    private void populateReplyAdapter(List<MessageDetailResponse.Reply> replies) {
        replyList = replies;
        messageReplyAdapter = new MessageReplyAdapter(this, replyList);
        lvMessageReply.setAdapter(messageReplyAdapter);
    }

    private void initActions() {
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input of only spaces, such as "   ", counts as empty and shows
                // the prompt instead of sending.
                if (!editMessageEntered.getText().toString().trim().equals("")) {
                    if (AppUtils.isNetworkAvailable(InboxDetails.this)) {
                        sendReplyToServer();
                    } else {
                        AppUtils.showInternetError(InboxDetails.this);
                    }
                } else {
                    Toast.makeText(InboxDetails.this, App.getContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Hides the soft keyboard when the send button takes focus.
        btnSendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyBoard(InboxDetails.this, v);
                }
            }
        });
        ivFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splits the first file name on every dot and uses the last piece as the
                // extension: "report.final.PDF" gives ["report","final","PDF"], so "pdf". A name
                // with no dot yields the whole name, which matches no case, so the tap does
                // nothing.
                List<String> fileNameParts = Arrays.asList(message.getMessage().getFileList().get(0).split("\\."));
                // Extensions are matched in lower case, so "JPG" opens like "jpg".
                switch (fileNameParts.get(fileNameParts.size() - 1).toLowerCase()) {
                    case "png":
                    case "webp":
                    case "jpeg":
                    case "jpg":
                        // Every file in the list is passed to the gallery, not only the first,
                        // each wrapped with an empty first argument.
                        List<FeedListResponse.PhotosUploaded> photosList = new ArrayList<>();
                        for (String url : message.getMessage().getFileList()) {
                            photosList.add(new FeedListResponse.PhotosUploaded("", url));
                        }
                        Intent intent = new Intent(InboxDetails.this, ImagesListingScreen.class);
                        intent.putExtra("fromFeedList", true);
                        intent.putExtra("mFilePathList", (Serializable) photosList);
                        startActivity(intent);
                        break;
                    case "doc":
                    case "docx":
                    case "ppt":
                    case "pptx":
                    case "txt":
                    case "pdf":
                    case "xls":
                    case "xlsx":
                    case "csv":

                        // With several files the user picks one from a dialog; with one file it
                        // opens directly, using the first file's extension for the MIME lookup.
                        if (message.getMessage().getFileList().size() > 1) {
                            openFileListPopup();
                        } else {
                            openFileFromUrl(message.getMessage().getFileList().get(0), fileNameParts.get(fileNameParts.size() - 1));
                        }
                        break;
                    case "mp4":
                        Intent videoIntent = new Intent(InboxDetails.this, VideoViewActivity.class);
                        // getFile_name is preferred; the first list entry is the fallback only
                        // when it is null.
                        String url = message.getMessage().getFile_name();
                        if (url == null && message.getMessage().getFileList().size() > 0) {
                            url = message.getMessage().getFileList().get(0);
                        }
                        if (url != null) {
                            // A URL with no "/" leaves no file-name segment to look up, so the tap
                            // ends here without opening anything.
                            if (!url.contains("/")) {
                                return;
                            }
                            String filePath = Environment.getExternalStorageDirectory() + "/PeltavioCRM/Downloads/" + url.substring(url.lastIndexOf("/") + 1);
                            File localFile = new File(filePath);
                            if (localFile.exists()) {
                                videoIntent.putExtra("videoPath", localFile.getPath());
                            } else {
                                videoIntent.putExtra("videoPath", url);
                            }
                            startActivity(videoIntent);
                        }
                        break;
                }
            }
        });
    }

    private void openFileListPopup() {
        // Reuses a shared list dialog layout; the select-all row is hidden because no selection is
        // done here.
        final View view = View.inflate(this, R.layout.dialog, null);
        ListView lvSelectConversationList = view.findViewById(R.id.listviewDiaryList);
        LinearLayout llSelectAll = view.findViewById(R.id.llSelectAll);
        llSelectAll.setVisibility(View.GONE);
        // This activity is passed as the FileClickListener, so clicks in the list come back to
        // this screen.
        lvSelectConversationList.setAdapter(new FilesDisplayAdapter(message.getMessage().getFileList(), this, false, true, this));
        new AlertDialog.Builder(this).setTitle(App.getContext().getResources().getString(R.string.files)).setView(view).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * hide keyboard
     */
    public static void hideKeyboard(Context context, View view) {
        // The view must be attached to a window for its token to be valid.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void openFileFromUrl(String fileUrl, String fileExtension) {
        // The order of these checks matters: any URL containing "cloudinary" or "institution" is
        // used as-is, while one containing only "peltavio" is treated as relative and prefixed with
        // the base URL plus "/photolibrary/". Anything else is treated as a local file path.
        if (fileUrl.contains("cloudinary") || fileUrl.contains("institution")) {
            Intent intent = new Intent(InboxDetails.this, DocumentViewer.class);
            intent.putExtra("documentUrl", fileUrl);
            startActivity(intent);
        } else if (fileUrl.contains("peltavio")) {
            Intent intent = new Intent(InboxDetails.this, DocumentViewer.class);
            intent.putExtra("documentUrl", WebServiceURLS.BASE_URL + "/photolibrary/" + fileUrl);
            startActivity(intent);

        } else {
            // A local path is opened with an external app; getMimeTypeFromExtension returns null
            // for an extension it does not know.
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            String mimeType = myMime.getMimeTypeFromExtension(fileExtension);

            // The authority must equal the provider declared in the manifest, and the file must
            // lie under one of that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(InboxDetails.this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(fileUrl));
            newIntent.setDataAndType(uri, mimeType);
            // The viewer app is granted read access to the content URI.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // addFlags is used here because setFlags on the line above overwrites every flag;
            // swapping the two calls would drop the read grant.
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Reached with no toast shown unless no installed app handles the type, in which
                // case the catch shows one instead of crashing.
                startActivity(newIntent);
            } catch (Exception e) {
                Toast.makeText(InboxDetails.this, App.getContext().getResources().getString(R.string.no_app_found_for_opening_this_file), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendReplyToServer() {
        // The loading dialog opens before the call, and every branch of both callbacks closes it.
        // The text is captured now so that later edits do not change what is appended on success.
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.sending_reply), InboxDetails.this, false);
        final String replyContent = editMessageEntered.getText().toString().trim();
        PeltavioRestClient.getInstance().getApiService().sendReply(AppUtils.sharedpreferences.getString("userId", ""), message.getMessage().getId(), replyContent).enqueue(new Callback<SentMessageResponse>() {
            @Override
            public void onResponse(Call<SentMessageResponse> call, Response<SentMessageResponse> response) {
                // Success needs both an HTTP success and a body message of "1"; anything else
                // shows the error text.
                if (response.isSuccessful() && response.body().getMessage().equals("1")) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.replied_successfully), InboxDetails.this, true);
                    // The new row is built locally from shared preferences with the time "just
                    // now", so the list updates without fetching the replies again.
                    MessageDetailResponse.UserReplyDetail userReplyDetail = new MessageDetailResponse.UserReplyDetail(AppUtils.sharedpreferences.getString("userId", ""), AppUtils.sharedpreferences.getString("name", ""), AppUtils.sharedpreferences.getString("userProfilePhoto", ""), AppUtils.sharedpreferences.getString("userTypeId", ""));
                    // The list is null when no fetch has succeeded yet; the adapter is then null
                    // too, so the else branch below creates both.
                    if (replyList == null) {
                        replyList = new ArrayList<>();
                    }
                    replyList.add(new MessageDetailResponse.Reply(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""), replyContent, userReplyDetail, "just now"));
                    if (messageReplyAdapter != null) {
                        messageReplyAdapter.notifyDataSetChanged();
                    } else {
                        populateReplyAdapter(replyList);
                    }
                    // The input is cleared only on success, so a failed reply stays in the box to
                    // retry.
                    editMessageEntered.setText("");
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), InboxDetails.this, false);
                }

            }

            @Override
            public void onFailure(Call<SentMessageResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), InboxDetails.this, false);

            }
        });
    }

    private void logEventToFirebase() {
        // Sets the shared static analytics instance before logging a "ScreenView" event under this
        // class's simple name.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, InboxDetails.this, this.getClass().getSimpleName(), "ScreenView");
    }

    private void setData() {
        // A photo value containing either checked marker is loaded as a full URL; any other
        // non-empty value is prefixed with AppUtils.IMAGES_BASE_URL, and an empty one loads the
        // placeholder.
        if (getIntent() != null) {
            if (message != null) {
                if (AppUtils.stringNotEmpty(message.getUser().getProfile_photo())) {
                    if (message.getUser().getProfile_photo().contains("cloudinary")) {
                        Picasso.get().load(message.getUser().getProfile_photo()).placeholder(AppCompatResources.getDrawable(InboxDetails.this, R.drawable.profile_placeholder)).into(civProfilePic);
                    } else if (message.getUser().getProfile_photo().contains("institution")) {
                        Picasso.get().load(message.getUser().getProfile_photo()).placeholder(AppCompatResources.getDrawable(InboxDetails.this, R.drawable.profile_placeholder)).into(civProfilePic);
                    } else {
                        Picasso.get().load(AppUtils.IMAGES_BASE_URL + message.getUser().getProfile_photo()).placeholder(AppCompatResources.getDrawable(InboxDetails.this, R.drawable.profile_placeholder)).into(civProfilePic);
                    }
                } else {
                    Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(InboxDetails.this, R.drawable.profile_placeholder)).into(civProfilePic);

                }
                tvName.setText(message.getUser().getName());
                // user_type_id must be numeric; Integer.parseInt throws NumberFormatException for
                // anything else.
                tvDesignation.setText("(" + AppUtils.getUserDesignation(Integer.parseInt(message.getUser().getUser_type_id()), message.getUser().getId()) + ")");
                tvSubject.setText(App.getContext().getResources().getString(R.string.subject) + ": " + message.getMessage().getSubject());
                tvMessage.setText(App.getContext().getResources().getString(R.string.message) + " " + message.getMessage().getMessage_body());
                tvMessageTime.setText(formatDateInbox(message.getMessage().getCreated()));
                // For user types "5" and "6" the class section is read from the local database on
                // a background thread, and the append is posted to the main looper because views
                // may only change on the UI thread; "(X)" becomes "(X) . <section>".
                if (message.getUser().getUser_type_id().equals("5") || message.getUser().getUser_type_id().equals("6")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            final String classSectionName = AppUtils.databaseHandler.fetchClassSectionByUserId(message.getUser().getId(), AppUtils.sharedpreferences.getString("userId", ""));
                            if (AppUtils.stringNotEmpty(classSectionName)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvDesignation.append(" . " + classSectionName);
                                    }
                                });
                            }
                        }
                    }).start();

                }
                // The attachment icon shows only when the message has at least one file.
                if (message.getMessage().getFileList() != null && message.getMessage().getFileList().size() > 0) {
                    ivFile.setVisibility(View.VISIBLE);
                    List<String> fileNameParts = Arrays.asList(message.getMessage().getFileList().get(0).split("\\."));
                    // The icon comes from the first file's extension; an extension that matches no
                    // case leaves whatever image the layout set.
                    switch (fileNameParts.get(fileNameParts.size() - 1)) {
                        case "png":
                        case "webp":
                        case "jpeg":
                        case "jpg":
                            ivFile.setImageResource(R.drawable.ic_image);
                            break;
                        case "mp4":
                            ivFile.setImageResource(R.drawable.ic_video);
                            break;
                        case "xls":
                        case "xlsx":
                        case "doc":
                        case "docx":
                        case "ppt":
                        case "txt":
                        case "pdf":
                        case "csv":
                        case "pptx":
                            ivFile.setImageResource(R.drawable.ic_record);
                            break;
                    }

                } else {
                    ivFile.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Required by FilesDisplayAdapter.FileClickListener; deleting a file does nothing on this
     * screen.
     */
    @Override
    public void onDeleteFileClicked(int position) {

    }

    private void initViews() {
        tvMessage = findViewById(R.id.tvMessage);
        tvSubject = findViewById(R.id.tvSubject);
        tvName = findViewById(R.id.tvName);
        tvDesignation = findViewById(R.id.tvDesignation);
        civProfilePic = findViewById(R.id.civProfilePic);
        tvMessageTime = findViewById(R.id.tvMessageTime);
        editMessageEntered = findViewById(R.id.editMessageEntered);
        btnSendMessage = findViewById(R.id.btnSendMessage);
        lvMessageReply = findViewById(R.id.lvMessageReply);
        ivFile = findViewById(R.id.ivFile);
        // The placeholder shows until setData starts the Picasso load.
        civProfilePic.setImageResource(R.drawable.profile_placeholder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is hidden from the focused view before finishing; super still runs for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.hideKeyBoard(InboxDetails.this, getCurrentFocus());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts the server form to a display form, e.g. a time of 14:07:00 comes out as "02:07 PM"
     * after the day, month and year. The output uses the device locale, so month names and the
     * AM/PM marker follow the user's language.
     */
    private String formatDateInbox(String dateTime) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date myDate = null;
        try {
            myDate = mDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
        return newFormat.format(myDate);

    }
}
