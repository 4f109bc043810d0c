/*
 * Shows one feed item of type event, assignment, job or other in detail, and lets the user reply
 * to it, attach files and send that reply to the server. The caller puts the item in the static
 * feed field before starting the activity, and onCreate reads it from there to fill the views,
 * restore any earlier reply and pick which controls to show for the feed type and user type.
 * Attachments come from the camera, the gallery or document pickers, are uploaded one by one, and
 * then collect in filePathList. The submit menu item sends filePathList, the chosen reply and any
 * typed answer as one JSON request. Every exit path returns the feed id to the caller with
 * RESULT_OK.
 */
package com.peltavio.feedHome.events;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.cloudinary.utils.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.assessments.server.AssessmentClient;
import com.peltavio.assessments.viewCheckedFile.models.request.ViewCheckedFileInput;
import com.peltavio.assessments.viewCheckedFile.models.response.ViewCheckedFileOutput;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.events.models.request.AssessmentPublishClickedRequest;
import com.peltavio.feedHome.events.models.request.MeetingLinkClickedRequest;
import com.peltavio.feedHome.models.EventRequest;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.leaveApplication.activities.ImageViewActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FileUtils;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.RequestCodes;
import com.peltavio.utils.SP;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements both FilesDisplayAdapter listener interfaces, so it can handle file
 * deletion and checked-file viewing from the lists it builds.
 */
public class EventDetailActivity extends AppCompatActivity implements FilesDisplayAdapter.FileClickListener, FilesDisplayAdapter.ViewCheckedFileClickedListener {

    /**
     * Request code for EnterAnswerActivity; the answer that comes back is handled in
     * onActivityResult and submitted at once.
     */
    private final int EnterAnswerActivityResult = 2;

    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; the two must use
     * the same value for the result branch to run.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * Static hand-off slot: whoever starts this activity must set it first, because onCreate
     * dereferences it without a null check on many paths. Reply buttons and buildRequest also
     * write into the same object, so the caller sees those changes after returning.
     */
    public static FeedListResponse.FeedArrayList feed;
    private CustomPagerAdapter customPagerAdapter;
    private ViewPager eventViewPager;
    private TextView txtEventName, txtEventLocation, txtAttending, txtStartDate, txtEndDate, txtEventDescription, txtMeetingLink, txtCalendar, txtCalendarDate;
    private Button btnMeetingLink, btnAssessmentPublish;
    private NonScrollListView listviewFilesUploaded, listviewUsersFilesUploaded;
    private LinearLayout llFilesLayout, llUsersFilesLayout, llResponseButtons, llAttending, llAssessmentPublish, llMeetingLink, llResponseButtonsContainer, llTotalScore;
    private RelativeLayout rlSubmissionCountContainer;
    private ImageView btnEventReplyYes, btnEventReplyNo, btnEventReplyMaybe;
    /**
     * Rebuilt from scratch on every submit by buildRequest and then serialized with Gson.
     */
    private EventRequest eventRequest;
    /**
     * Both stay null until onCreateOptionsMenu runs, which happens after onCreate, so code that
     * can run earlier checks them for null or waits before using them.
     */
    private MenuItem menuItemView, menuInfo;
    private String feedType;
    private String feedId;
    /**
     * isAssignmentTimeOver comes from the launching intent, not from a date check here, and
     * controls whether the submit entry button is hidden and which flags the attachment adapter
     * gets.
     */
    private boolean isFromFeedApproval, isAssignmentTimeOver;
    private FilesDisplayAdapter filesDisplayAdapter;
    /**
     * MediaStore row created just before the camera launches; onCaptureImageResult reads the photo
     * back from it, so it must survive between the two calls.
     */
    private Uri outputFileUri;
    /**
     * Holds the photo waiting for the crop result, because the cropper reports back through
     * onActivityResult and only the URL is filled in at that point.
     */
    private FilesList currentSelectedFile;
    /**
     * The user's own attachments. Upload callbacks append to it, the delete listeners remove from
     * it, and buildRequest sends it. Several paths replace the list object itself, so do not keep
     * a reference to it across those calls.
     */
    private List<FilesList> filePathList = new ArrayList<>();
    /**
     * Each picked document's path is added; only its size is read, to cap the document picker at
     * ten files in total.
     */
    private List<String> filesUploadedPathList = new ArrayList<>();
    private Dialog pdProgress;
    private Activity activity;
    private MaterialBadgeTextView tvUploadFiles;
    private ScrollView scrollView;
    private View viewAttendingSeparator;
    private String meetingLink;
    private WebView webView;
    private TextView tvSubmissionDetails, tvSubmissionCount, tvTotalScore;
    /**
     * Set to "photo" when gallery images come back; nothing else in this class reads it.
     */
    private String attachmentTypeSelected;
    /**
     * Text answer returned by EnterAnswerActivity; buildRequest sends it as the comment and it is
     * passed back in if the user opens the answer screen again.
     */
    private String submittedAnswer;
    private Button btnSubmitEntry;
    private View submitButtonBottomLine;

    /**
     * The order matters here: the layout and view lookups must come before the listeners, and
     * feedId must be set before the publish-state check that needs it. Everything after that
     * branches on feedType, which is a required intent extra; a missing extra makes the
     * equalsIgnoreCase calls throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_type_event_detail);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        activity = this;

        // initViews has to run first, because initActions attaches listeners to the views it
        // finds.
        initViews();
        initActions();
        filePathList = new ArrayList<>();

        feedType = getIntent().getStringExtra("feedType");
        isFromFeedApproval = getIntent().getBooleanExtra("isFromFeedApproval", false);
        isAssignmentTimeOver = getIntent().getBooleanExtra("isAssignmentTimeOver", false);

        // If feed is null or has no details, the exception is reported with the intent flags as
        // context, and onCreate carries on.
        try {
            feedId = feed.getFeedDetails().getId();
            setButtonActionForPublishResult();
        }catch (Exception e){
            AppUtils.sendExceptionToServer(e,"feedType: "+feedType+" | isFromFeedApproval: "+isFromFeedApproval+" | isAssignmentTimeOver: "+isAssignmentTimeOver);
        }

        // The event title wins when it is non-empty; otherwise a default title is chosen per feed
        // type, with anything that is neither event nor assignment treated as a placement.
        if (getSupportActionBar() != null) {
            //if eventName is not found show default title

            if (feed != null && !feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                getSupportActionBar().setTitle(feed.getFeedDetails().getEvent().getEvent_title());
            } else {
                if (feedType.equalsIgnoreCase("event")) {
                    getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_event));
                    txtAttending.setText(App.getContext().getResources().getString(R.string.will_you_be_attending));
                } else {
                    if(feedType.equalsIgnoreCase("assignment")){
                        getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_assignment));
                        txtAttending.setText(App.getContext().getResources().getString(R.string.response));
                        rlSubmissionCountContainer.setVisibility(View.VISIBLE);
                        llResponseButtonsContainer.setVisibility(View.GONE);
                    } else {
                        getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_placement));
                        txtAttending.setText(App.getContext().getResources().getString(R.string.response));
                    }

                }
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // For events with a meeting link, the link row replaces the yes/no/maybe buttons. For
        // assignments, those buttons are always hidden, and what appears depends on the user type
        // id.
        if (feedType.equalsIgnoreCase("event")) {
            txtAttending.setText(App.getContext().getResources().getString(R.string.will_you_be_attending));
            if(feed!=null && feed.getFeedDetails() != null ) {
                meetingLink = feed.getFeedDetails().getMeetingLink();
            }
            if(meetingLink!=null){
                txtMeetingLink.setText(meetingLink);
                llMeetingLink.setVisibility(View.VISIBLE);
                llResponseButtonsContainer.setVisibility(View.GONE);
            }
        } else if (feedType.equalsIgnoreCase("assignment")) {
            txtAttending.setText(App.getContext().getResources().getString(R.string.response));
            llResponseButtonsContainer.setVisibility(View.GONE);
            // User type ids 3 and 4 see the submission counter, shown as submitted over total; for
            // example, 7 submitted voters out of 30 assignment responses reads "7/30".
            if(SP.USER_TYPE_ID() == 4 || SP.USER_TYPE_ID() == 3){
                rlSubmissionCountContainer.setVisibility(View.VISIBLE);
                llAssessmentPublish.setVisibility(View.VISIBLE);
                tvSubmissionCount.setText(feed.getFeedDetails().getSubmittedVoters(feedType).size() + "/" + feed.getFeedDetails().getAssignmentResponses().size());
            }else if(SP.USER_TYPE_ID() == 6 || SP.USER_TYPE_ID() == 5){
                btnSubmitEntry.setVisibility(View.VISIBLE);
                if(feed!=null && feed.getFeedDetails().getAssignmentMode() == 0){
                    btnSubmitEntry.setText(App.getContext().getResources().getString(R.string.add_files));
                }
                submitButtonBottomLine.setVisibility(View.GONE);
            }else{
                submitButtonBottomLine.setVisibility(View.GONE);
                btnSubmitEntry.setVisibility(View.GONE);
            }
        } else {
            txtAttending.setText(App.getContext().getResources().getString(R.string.response));
        }

        // The meeting link opens only inside a window and only after the server logs the click. A
        // parse failure of the start or end time is reported, and the link then opens anyway.
        btnMeetingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDate = feed.getFeedDetails().getEvent().getFormattedStartDate();
                String startHour = feed.getFeedDetails().getEvent().getFormattedStartTime();
                String endDate = feed.getFeedDetails().getEvent().getFormattedEndDate();
                String endHour = feed.getFeedDetails().getEvent().getFormattedEndTime();
                String meetingStartTime = feed.getFeedDetails().getEvent().getFormattedStartDate()+" "+feed.getFeedDetails().getEvent().getFormattedStartTime();
                String meetingEndTime = feed.getFeedDetails().getEvent().getFormattedEndDate()+" "+feed.getFeedDetails().getEvent().getFormattedEndTime();
                String alertMessage = "Stay Tuned! The meeting will start on "+startDate+" at "+startHour+".";
                String alertMessage2 = "Sorry! The meeting ended on "+endDate+" at "+endHour+".";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    Date meetingStartDateTime = dateFormat.parse(meetingStartTime);
                    Date meetingEndDateTime = dateFormat.parse(meetingEndTime);
                    // The current time is shifted 300 000 ms, or five minutes, ahead, so the link
                    // can be opened from five minutes before the start. For a 10:00 start, a tap
                    // at 09:56 tests 10:01, which is not before the start, so it proceeds; a tap
                    // at 09:54 tests 09:59 and shows the "stay tuned" toast.
                    Date currentTime = new Date(System.currentTimeMillis() + (1000 * 300));
                    Date now = new Date();
                    if (currentTime.before(meetingStartDateTime)) {
                        Toast.makeText(EventDetailActivity.this, alertMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The end check uses the unshifted time, so there is no grace period after the
                    // meeting ends.
                    if (now.after(meetingEndDateTime)) {
                        Toast.makeText(EventDetailActivity.this, alertMessage2, Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception e){
                    AppUtils.sendExceptionToServer(e,"Feed Id: "+feed.getFeedDetails().getId()+"; User Id: "+SP.USER_ID());
                }
                MeetingLinkClickedRequest meetingLinkClickedRequest = new MeetingLinkClickedRequest();
                meetingLinkClickedRequest.setUserId(SP.USER_ID());
                meetingLinkClickedRequest.setSchoolId(SP.SCHOOL_ID());
                meetingLinkClickedRequest.setFeedId(Long.parseLong(feedId));
                PeltavioRestClient.getInstance().getApiService().meetingLinkClicked(meetingLinkClickedRequest).enqueue(new Callback<FeedDefaultResponse>() {
                    @Override
                    public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                        // The link is opened only after the server accepts the click record; a
                        // failed call or HTTP error does nothing visible.
                        if (response.isSuccessful()) {
                            if (response.body().isOk()) {
                                AppUtils.openLink(meetingLink);
                            }else {
                                Toast.makeText(EventDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {

                    }
                });
            }
        });

        // After a successful publish, the button takes the same filled style that
        // setButtonActionForPublishResult uses for an already-published result.
        btnAssessmentPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssessmentPublishClickedRequest request = new AssessmentPublishClickedRequest();
                request.setUserId(SP.USER_ID());
                request.setFeedId(Long.parseLong(feedId));
                PeltavioRestClient.getInstance().getApiService().announceAssessmentResults(request).enqueue(new Callback<FeedDefaultResponse>() {
                    @Override
                    public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        } else if (response.body().isOk()) {
                            Toast.makeText(EventDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            btnAssessmentPublish.setBackgroundResource(R.drawable.last_button_drawable);
                            btnAssessmentPublish.setText(R.string.result_published);
                            btnAssessmentPublish.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            Toast.makeText(EventDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {

                    }
                });
            }
        });

        // The reply buttons store 1, 2 or 3 as the event response on the shared feed object.
        // submitTapped and buildRequest read that value later, and each tap shows the submit menu
        // item.
        btnEventReplyYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnEventReplyYes.setBackgroundResource(R.drawable.ic_checked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                menuItemView.setVisible(true);
                feed.getFeedDetails().getEvent().setEventResponse(1);
                // For job and assignment items, only a yes reply exposes the upload control. The
                // scroll is posted so it runs after the button area is laid out and getBottom is
                // meaningful.
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, llResponseButtons.getBottom());
                        }
                    });
                    if (filePathList.size() > 0) {
                        llUsersFilesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        btnEventReplyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_error);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                menuItemView.setVisible(true);
                // A no reply hides the attachment list but does not clear filePathList;
                // submitTapped drops those files at send time for non-assignment items.
                llUsersFilesLayout.setVisibility(View.GONE);
                feed.getFeedDetails().getEvent().setEventResponse(2);
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.GONE);
                }
            }
        });

        btnEventReplyMaybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe);
                menuItemView.setVisible(true);
                llUsersFilesLayout.setVisibility(View.GONE);
                feed.getFeedDetails().getEvent().setEventResponse(3);
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.GONE);
                }
            }
        });

        // When the activity is opened from feed approval, the reply controls and their separator
        // are hidden, so the item can only be viewed.
        if (isFromFeedApproval) {
            llResponseButtons.setVisibility(View.GONE);
            llAttending.setVisibility(View.GONE);
            viewAttendingSeparator.setVisibility(View.GONE);
        }

        if (feedType.equalsIgnoreCase("event")) {
            //if type is event files view should not be displayed at the bottom as files and images attached to displayed event header
            llFilesLayout.setVisibility(View.GONE);
        } else {
            //for others type api response wont give files in nested array so we're getting them manually from photo list
            ArrayList<FilesList> filesLists = new ArrayList<>();
            // Each photo entry is copied into a FilesList with name, extension and URL, and the
            // result replaces the feed's files list before the adapter reads it.
            if(feed!=null && feed.getFeedDetails() != null && feed.getFeedDetails().getPhotos() != null){
                for (FeedListResponse.PhotosUploaded photosUploaded : feed.getFeedDetails().getPhotos()) {
                    FilesList filesList = new FilesList(photosUploaded.getFileName(), photosUploaded.getFileExtension(), photosUploaded.getPhotoUrl());
                    filesLists.add(filesList);
                }
            }
            feed.getFeedDetails().setFiles(filesLists);

            llFilesLayout.setVisibility(View.VISIBLE);
            filesDisplayAdapter = new FilesDisplayAdapter(this, feed.getFeedDetails().getFiles(), false, true,null);
            listviewFilesUploaded.setAdapter(filesDisplayAdapter);
        }

        // Each text field falls back to a "not available" string when its value is empty; the
        // location falls back to an empty string instead.
        if (!feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
            txtEventName.setText(feed.getFeedDetails().getEvent().getEvent_title());
        } else {
            txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        if (!feed.getFeedDetails().getEvent().getEvent_content().equalsIgnoreCase("")) {
            txtEventDescription.setText(feed.getFeedDetails().getEvent().getEvent_content());
        } else {
            txtEventDescription.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        // Start and end lines are built as the date, the localized word "at" and the 12-hour time,
        // and need both the date and the time to be present.
        if (feed.getFeedDetails().getEvent().getEvent_start_date() != null && feed.getFeedDetails().getEvent().getEvent_start_time() != null && !feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
            txtStartDate.setText(feed.getFeedDetails().getEvent().getEvent_start_date() + " " + App.getContext().getResources().getString(R.string.at) + " " + formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent().getEvent_start_time()));
        } else {
            txtStartDate.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        if (feed.getFeedDetails().getEvent().getEvent_end_date() != null && feed.getFeedDetails().getEvent().getEvent_end_time() != null && !feed.getFeedDetails().getEvent().getEvent_end_date().equalsIgnoreCase("")) {
            txtEndDate.setText(feed.getFeedDetails().getEvent().getEvent_end_date() + " " + App.getContext().getResources().getString(R.string.at) + " " + formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent().getEvent_end_time()));
        } else {
            txtEndDate.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        if (!feed.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
            txtEventLocation.setText(feed.getFeedDetails().getEvent().getLocation());
        } else {
            txtEventLocation.setText("");
        }
        txtEventLocation.setSelected(true);

        // formatDate returns the month name and the day separated by a space, for example "June
        // 5", and the split puts the month in txtCalendar and the day in txtCalendarDate.
        if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {

            String monthAndDay = formatDate(feed.getFeedDetails().getEvent().getEvent_start_date());
            //Assigning the converted string into String array.
            String[] separated = monthAndDay.split(" ");
            txtCalendar.setText(separated[0]);
            txtCalendarDate.setText(separated[1]);

        } else {
            txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
            txtCalendar.setText("");
        }

        // Restores the reply the user already gave, so the buttons and the stored event response
        // match the server state when the screen opens.
        switch (feed.getFeedDetails().getEventUserResponse()) {
            case 1:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_checked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                // For jobs with a yes reply, the user's earlier uploads are loaded into
                // filePathList and the upload control is shown again.
                if (feedType.equals("job")) {
                    tvUploadFiles.setVisibility(View.VISIBLE);
                    filePathList = feed.getFeedDetails().getEvent().getUserUploadedFiles();
                    setUserFileUploadedAdapter();
                    feed.getFeedDetails().getEvent().setEventResponse(1);

                    // The menu does not exist yet during onCreate, so showing the submit item is
                    // delayed 600 ms and still null-checked in case the menu is not built by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //post a runnable on the main looper handler
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (menuItemView != null) {
                                        menuItemView.setVisible(true);
                                    }
                                }
                            });
                        }
                    }, 600);
                }
                break;
            case 2:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_error);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                feed.getFeedDetails().getEvent().setEventResponse(2);
                break;
            case 3:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe);
                feed.getFeedDetails().getEvent().setEventResponse(3);
                break;
            default:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                break;
        }

        // Only events show their photos in the pager; every other type gets an empty adapter,
        // because its photos are listed as files instead.
        if (feedType.equals("event")) {
            customPagerAdapter = new CustomPagerAdapter(this, feed.getFeedDetails().getPhotos(), feedType);
            eventViewPager.setAdapter(customPagerAdapter);
        } else {
            customPagerAdapter = new CustomPagerAdapter(this, new ArrayList<FeedListResponse.PhotosUploaded>(), feedType);
            eventViewPager.setAdapter(customPagerAdapter);
        }

        // A long press copies the trimmed location text to the clipboard; returning false leaves
        // the long click unconsumed.
        txtEventLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = android.content.ClipData.newPlainText("EventLocation", txtEventLocation.getText().toString().trim());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.address_copied_to_clipboard), Toast.LENGTH_LONG).show();
                return false;
            }

        });

        // For assignments, the current user's own reply is found by comparing the user id as a
        // string. Its score and files are loaded, and the loop stops at the first match.
        if (feed.getFeedDetails().getFeed_type().equals("assignment")) {

            for (Voter voter : feed.getFeedDetails().getRepliedBy()) {
                if (voter.getUserId().equals(SP.USER_ID() + "")) {
                    if (voter.getTotalScore() != null) {
                        llTotalScore.setVisibility(View.VISIBLE);
                        tvTotalScore.setText(voter.getTotalScore());
                    } else {
                        tvTotalScore.setText("N/A");
                    }
                    for (FilesList filesList : voter.getFiles()) {
                        // filePathList can be null here if an earlier step replaced it, so it is
                        // recreated before files are added.
                        if (filePathList == null)
                            filePathList = new ArrayList<>();
                        // The four-argument constructor keeps each file's score along with name,
                        // extension and URL.
                        filePathList.add(new FilesList(filesList.getFileName(), filesList.getFileExtension(), filesList.getFileUrl(), filesList.getScore()));
                    }
                    break;
                }
            }
            setUserFileUploadedAdapter();
            // The time-over flag from the intent wins over the user-type logic above and hides the
            // submit entry button.
            if (isAssignmentTimeOver) {
                btnSubmitEntry.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view once from the layout set in onCreate; the later code assumes none of
     * these are null.
     */
    private void initViews() {
        llTotalScore = findViewById(R.id.llTotalScore);
        tvTotalScore = findViewById(R.id.tvTotalScore);
        eventViewPager = findViewById(R.id.eventViewPager);
        txtEventName = findViewById(R.id.txtEventName);
        txtEventLocation = findViewById(R.id.txtEventLocation);
        txtCalendar = findViewById(R.id.txtCalendar);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        txtEventDescription = findViewById(R.id.txtEventDescription);
        txtMeetingLink = findViewById(R.id.txtMeetingLink);
        btnMeetingLink = findViewById(R.id.btnMeetingLink);
        btnAssessmentPublish = findViewById(R.id.btnAssessmentPublish);

        listviewFilesUploaded = findViewById(R.id.listviewFilesUploaded);
        listviewUsersFilesUploaded = findViewById(R.id.listviewUsersFilesUploaded);
        llFilesLayout = findViewById(R.id.llFilesLayout);
        llUsersFilesLayout = findViewById(R.id.llUsersFilesLayout);
        llResponseButtons = findViewById(R.id.llResponseButtons);
        llAttending = findViewById(R.id.llAttending);
        btnEventReplyYes = findViewById(R.id.btnEventReplyYes);
        btnEventReplyNo = findViewById(R.id.btnEventReplyNo);
        btnEventReplyMaybe = findViewById(R.id.btnEventReplyMaybe);
        tvUploadFiles = findViewById(R.id.tvUploadFiles);
        rlSubmissionCountContainer = findViewById(R.id.rlSubmissionCountContainer);
        llAssessmentPublish = findViewById(R.id.llAssessmentPublish);
        scrollView = findViewById(R.id.scrollView);
        txtCalendarDate = findViewById(R.id.txtCalendarDate);
        viewAttendingSeparator = findViewById(R.id.viewAttendingSeparator);
        txtAttending = findViewById(R.id.txtAttending);
        tvSubmissionDetails = findViewById(R.id.tvSubmissionDetails);
        tvSubmissionCount = findViewById(R.id.tvSubmissionCount);
        llResponseButtonsContainer = findViewById(R.id.llResponseButtonsContainer);
        llMeetingLink = findViewById(R.id.llMeetingLink);
        btnSubmitEntry = findViewById(R.id.btnSubmitEntry);
        submitButtonBottomLine = findViewById(R.id.submitButtonBottomLine);
    }

    /**
     * Asks the server whether the assessment result is published. A message of exactly "Result
     * Published" gets the filled white-text style, and any other message is shown in the outline
     * style with black text. When isOk is false, the button is left as it is.
     */
    private void setButtonActionForPublishResult() {
        showProgress();
        PeltavioRestClient.getInstance()
                .getApiService()
                .checkAssessmentPublished(feedId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The progress dialog is hidden on every outcome, including the failure
                        // callback, so it must be shown exactly once before the call.
                        if(response.isSuccessful() && response.body() != null){
                            hideProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                boolean isPublished = jsonObject.getBoolean("isOk");
                                if (isPublished){
                                    String publishResultMessage = jsonObject.getString("message");
                                    if(publishResultMessage.equals("Result Published")){
                                        btnAssessmentPublish.setBackgroundResource(R.drawable.last_button_drawable);
                                        btnAssessmentPublish.setText(publishResultMessage);
                                        btnAssessmentPublish.setTextColor(Color.parseColor("#FFFFFF"));
                                    }else {
                                        btnAssessmentPublish.setBackgroundResource(R.drawable.first_button_drawable);
                                        btnAssessmentPublish.setText(publishResultMessage);
                                        btnAssessmentPublish.setTextColor(Color.parseColor("#000000"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            hideProgress();
                            Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(EventDetailActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the system content chooser for multiple images; the result comes back under
     * SELECT_IMAGE_FROM_GALLERY and goes to handleImageSelection.
     */
    private void selectImagesFromLocal(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Attachment dialog opened from the upload control. The video option is always hidden, and the
     * document option stops at ten files in total.
     */
    private void showFilesUploadDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);

        final TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);

        txtTakePhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        txtSelectFromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);

        txtTakePhoto.setVisibility(View.VISIBLE);
        txtSelectFromGallery.setVisibility(View.VISIBLE);
        txtUploadVideos.setVisibility(View.GONE);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImagesFromLocal();
                dialog.dismiss();
            }
        });
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });
        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filesUploadedPathList.size() < 10) {
                    // The picker limit is ten minus the files already counted; for example, with 3
                    // in filesUploadedPathList the user may pick 7 more.
                    FilePickerBuilder.getInstance().setMaxCount(10 - (filesUploadedPathList.size()))
                            .setActivityTheme(R.style.LibAppTheme)
                            .sortDocumentsBy(SortingTypes.NAME)
                            .enableDocSupport(true)
                            .pickFile(activity);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle("Alert!");
                    alert.setMessage(App.getContext().getResources().getString(R.string.you_have_already_added_ten_files));
                    alert.show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Wires the upload control, the submissions link and the submit entry button; assumes
     * initViews has already run.
     */
    private void initActions() {

        tvUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilesUploadDialog();
            }
        });

        tvSubmissionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEventSubmissionsTabHost();
            }
        });

        btnSubmitEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only user type ids 5 and 6 may submit. Everyone else sees an alert toast and
                // nothing else happens.
                if(SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6){
                    // The due moment is the end date and end time joined with a space and parsed
                    // as "EEE, dd MMM, yyyy hh:mm:ss a". A parse failure is only printed, and the
                    // submission is still allowed.
                    String dateString = feed.getFeedDetails().getEvent().getEvent_end_date() + " " + feed.getFeedDetails().getEvent().getEvent_end_time();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM, yyyy hh:mm:ss a", Locale.ENGLISH);
                    try {
                        Date dueDate = dateFormat.parse(dateString);
                        Date currentDate = new Date();
                        // Past the due date, submission is blocked unless the
                        // isLateSubmissionAllowed preference is true.
                        if(dueDate.before(currentDate) && !AppUtils.sharedpreferences.getBoolean("isLateSubmissionAllowed",false)){
                            Toast.makeText(EventDetailActivity.this, "Submission Date is over", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Assignment mode 1 collects a typed answer in EnterAnswerActivity; any other
                    // mode goes to the media dialog, but only once the needed permissions are
                    // granted.
                    if(feed.getFeedDetails().getAssignmentMode() == 1){
                        Intent intent = new Intent(EventDetailActivity.this, EnterAnswerActivity.class);
                        intent.putExtra("submittedAnswer", submittedAnswer);
                        startActivityForResult(intent, EnterAnswerActivityResult);
                    }else {
                        if (checkPermission()) {
                            showMediaUploadDialog();
                        } else {
                            requestPermission();
                        }
                    }

                }else {
                    Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.assignment_submission_alert), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attachment dialog for assignment submissions. The image and document paths each depend on
     * the API level, because the pickers available differ by Android version.
     */
    private void showMediaUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        final TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);
        txtTakePhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        txtSelectFromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        txtUploadVideos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        txtTakePhoto.setVisibility(View.VISIBLE);
        txtSelectFromGallery.setVisibility(View.VISIBLE);
        txtUploadVideos.setVisibility(View.GONE);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 33 the system photo picker is used with a cap of 10. From 30 to 32 a
                // chooser is built inline, and below 30 selectImagesFromLocal is used; all of them
                // return under SELECT_IMAGE_FROM_GALLERY.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                     Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                     intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
                     startActivityForResult(intent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                } else {
                    if(Build.VERSION.SDK_INT < 30) {
                        selectImagesFromLocal();
                    }else{
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                    }
                }
                dialog.dismiss();
            }
        });
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });
        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 30 the library file picker allows a single document. From 30 on, the
                // system document picker is limited to local Word, PowerPoint, Excel, plain text
                // and PDF files and returns under UPLOAD_FILES.
                if (Build.VERSION.SDK_INT < 30) {
                    List<String> docPaths = new ArrayList<>();
                    for (FilesList filesList : filePathList) {
                        if(filesList.getFileExtension().equals("jpg") || filesList.getFileExtension().equals("jpeg") || filesList.getFileExtension().equals("png")){

                        }else if(new File(filesList.getFileUrl()).exists()){
                            docPaths.add(filesList.getFileUrl());
                        }
                    }
                    FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                            .sortDocumentsBy(SortingTypes.NAME)
                            .enableDocSupport(true)
                            .setMaxCount(1)
                            .pickFile(EventDetailActivity.this);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "text/plain",
                            "application/pdf"});
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(intent, RequestCodes.UPLOAD_FILES);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * On API 33 and above only CAMERA is requested; below that, read storage, camera and write
     * storage are requested in that order, and onRequestPermissionsResult reads the answers by
     * position.
     */
    private void requestPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RequestPermissionCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
        }
    }
    /**
     * Must check the same set requestPermission asks for on each API level; otherwise the dialog
     * would reopen the request on every tap.
     */
    private boolean checkPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int CameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            return CameraPermissionResult == PackageManager.PERMISSION_GRANTED;
        } else {
            int ReadPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int CameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int WritePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return ReadPermissionResult == PackageManager.PERMISSION_GRANTED && CameraPermissionResult == PackageManager.PERMISSION_GRANTED && WritePermissionResult == PackageManager.PERMISSION_GRANTED;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                     boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (CameraPermission) {
                            showMediaUploadDialog();
                        } else {
                            showDialog();
                        }
                    } else {
                        boolean ReadPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        boolean WritePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                        if (ReadPermission && CameraPermission && WritePermission) {
                            showMediaUploadDialog();
                        } else {
                            showDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * A dialog that cannot be cancelled and whose only button opens this app's system settings
     * page, so the user can grant the permissions there.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(App.getContext().getResources().getString(R.string.please_grant_all_the_requested_permissions));
        builder.setCancelable(false);
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 10);
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Inserts an empty MediaStore image row and asks the camera to write into it. Request code 100
     * brings the result back to onCaptureImageResult, and any exception is only printed.
     */
    private void cameraIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "image");
            outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(takePictureIntent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the MediaStore URI to a file path, compresses the image, stores it as
     * currentSelectedFile and sends it to the cropper; the upload waits for the crop result.
     */
    private void onCaptureImageResult() {
        String selectedImagePath = AppUtils.getRealPathFromURI(outputFileUri, this);
        ImageCompressor compressor = new ImageCompressor(this);
        File compressedImage = new File(compressor.compressImage(selectedImagePath));
        selectedImagePath = compressedImage.getAbsolutePath();
        if (filePathList == null) {
            filePathList = new ArrayList<>();
        }
        currentSelectedFile = new FilesList(new File(selectedImagePath).getName(), selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1), compressor.compressImage(selectedImagePath));
        openCropper(selectedImagePath);
    }

    private void openCropper(String selectedImagePath) {
        // getUriForFile needs a FileProvider declared in the manifest with this exact authority,
        // and the file must lie in a path that provider shares.
        CropImage.activity(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(selectedImagePath))).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Hands the feed over through a static field, as this activity receives it; for assignments
     * the title and start time are passed as well.
     */
    private void openEventSubmissionsTabHost() {
        EventSubmissionsTabHost.feed = feed;
        Intent intent = new Intent(this, EventSubmissionsTabHost.class);
        if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("assignment")) {
            intent.putExtra("assessmentName", feed.getFeedDetails().getEvent().getEvent_title());
            intent.putExtra("assessmentCreatedTime", feed.getFeedDetails().getEvent().getEvent_start_time());
        }
        startActivity(intent);
    }

    /**
     * Parses an English full date such as weekday, "05 June" and year, then formats it as month
     * name and day, for example "June 5", in the device locale. onCreate splits the result on the
     * space.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMMM, yyyy", Locale.ENGLISH);
        Date dt = null;
        try {
            dt = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        df = new SimpleDateFormat("MMMM d", Locale.getDefault());
        return df.format(dt);
    }

    /**
     * Builds and sends the reply when the network is up. For non-assignment items, files are kept
     * only with a yes reply (response 1), so a no or maybe reply is sent without attachments.
     */
    private void submitTapped() {
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.sending_reply), this, false);
            // Replacing the list, not clearing it, leaves the adapter showing the old entries.
            if (!feedType.equalsIgnoreCase("assignment")) {
                if (feed.getFeedDetails().getEvent().getEventResponse() != 1) {
                    filePathList = new ArrayList<>();
                }
            }
            buildRequest();
            String paramsStr;
            Gson gson = new Gson();
            paramsStr = gson.toJson(eventRequest);
            replyToEvent(paramsStr);
        } else {
            AppUtils.showInternetError(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up navigation returns the same result as the back key, so the caller can refresh
            // this one feed item.
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("singleFeedId", feedId);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.submit_button:
                submitTapped();
                return true;
            case R.id.info:
                // For assignments the info item opens the submissions screen; for other types it
                // lists the repliers in a dialog.
                if (feedType.equalsIgnoreCase("assignment")) {
                    openEventSubmissionsTabHost();
                } else {
                    showResponsesDialog();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lists everyone in the feed's replied-by list in a vertical RecyclerView inside an alert
     * dialog that closes with its OK button.
     */
    private void showResponsesDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EventDetailActivity.this);
        dialogBuilder.setTitle(App.getContext().getResources().getString(R.string.responded_by));
        View dialogView = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.voter_details_dialog_screen, null);
        dialogBuilder.setView(dialogView);
        VoterAdapter voterAdapter = new VoterAdapter(EventDetailActivity.this, feed.getFeedDetails().getRepliedBy(), false);
        RecyclerView rvMembers = dialogView.findViewById(R.id.rvMembers);
        rvMembers.setLayoutManager(new LinearLayoutManager(EventDetailActivity.this, LinearLayoutManager.VERTICAL, false));
        rvMembers.setItemAnimator(null);
        rvMembers.setAdapter(voterAdapter);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * The ids are parsed with Long.parseLong, so a non-numeric feed or event id throws here.
     * Assignments always send response 1, whatever button state is stored.
     */
    private void buildRequest() {
        eventRequest = new EventRequest();
        eventRequest.setFeedId(Long.parseLong(feed.getFeedDetails().getId()));
        eventRequest.setEventId(Long.parseLong(feed.getFeedDetails().getEvent().getId()));
        eventRequest.setFeedType(feedType);
        eventRequest.setUserId(SP.USER_ID());
        eventRequest.setSchoolId(SP.SCHOOL_ID());
        if (feedType.equalsIgnoreCase("assignment")) {
            eventRequest.setEventResponse(1);
        } else {
            eventRequest.setEventResponse(feed.getFeedDetails().getEvent().getEventResponse());
        }
        eventRequest.setComment(submittedAnswer);
        eventRequest.setAssignmentMode(feed.getFeedDetails().getAssignmentMode());
        // An empty list is sent as a null file field; a null list leaves the field unset.
        if (filePathList != null) {
            if (filePathList.size() == 0) {
                eventRequest.setFile(null);
            } else {
                eventRequest.setFile(filePathList);
            }
        }

    }

    /**
     * The loading dialog is dismissed on every path. On success, the alert's OK button closes the
     * screen, and the result is set before that so the caller still gets the feed id.
     */
    private void replyToEvent(String paramsStr) {
        PeltavioRestClient.getInstance().getApiService().replyToEvent(paramsStr).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                AppUtils.showLoadingIndicatorDialog(false, "", EventDetailActivity.this, true);
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_success), EventDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Marks the shared feed object as replied, so the caller's copy reflects the
                    // reply without a reload.
                    feed.getFeedDetails().setEvent_replied(true);

                    //update single feed
                    Intent intent = new Intent();
                    intent.putExtra("singleFeedId", feedId);
                    setResult(RESULT_OK, intent);
                } else {
                    // A non-empty server message is shown as it is; otherwise the generic failure
                    // text is used.
                    if (response.body() != null && AppUtils.stringNotEmpty(response.body().getMessage())) {
                        AppUtils.showAlert(null, response.body().getMessage(), EventDetailActivity.this, null);
                    } else {
                        AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_failure), EventDetailActivity.this, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, "", EventDetailActivity.this, true);
                AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_failure), EventDetailActivity.this, null);
            }
        });
    }


    /**
     * Runs after onCreate, which is why the earlier code null-checks menuItemView. Submit starts
     * hidden and is revealed by reply taps or by non-empty attachment lists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit_button, menu);
        menuItemView = menu.findItem(R.id.submit_button);
        menuItemView.setVisible(false);
        menuInfo = menu.findItem(R.id.info);
        // The info item is shown to user type "3" or to the feed's author, and only when at least
        // one reply exists.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || AppUtils.sharedpreferences.getString("userId", "").equals(feed.getUserDetails().getId())) {

            if (feed != null && feed.getFeedDetails().getRepliedBy().size() > 0) {
                menuInfo.setVisible(true);
            }
        }
        return true;
    }

    /**
     * Exact string match on each entry's file URL, used to skip picker results that are already
     * listed; a null list counts as not containing anything.
     */
    private boolean fileListContains(String filePath) {
        if (filePathList != null) {
            for (FilesList fileList : filePathList) {
                if (fileList.getFileUrl().equals(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows its own loading dialog, then uploads one file to the school's storage endpoint. On
     * isOk, the local URL is replaced with the returned server path before the file joins
     * filePathList and the list is redrawn.
     */
    private void uploadFileToServer(final FilesList filesList) {
        AppUtils.showLoadingIndicatorDialog(true, "Uploading...", this, true);
        final MultipartBody.Part multipartBody = AppUtils.prepareFilePart("file", filesList.getFileUrl());
        PeltavioRestClient.getInstance()
                .getApiService()
                .singleFileUploadS3(SP.SCHOOL_ID(), multipartBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Reads isOk, responseObject and message from the JSON body; the error
                        // path shows the server message when there is one.
                        JsonObject jResponse = response.body();
                        boolean isOk = jResponse != null && jResponse.get("isOk").getAsBoolean();
                        if (isOk) {
                            AppUtils.showLoadingIndicatorDialog(false, "Success!", EventDetailActivity.this, true);
                            String filePath = jResponse.get("responseObject").getAsString();
                            filesList.setFileUrl(filePath);
                            filePathList.add(filesList);
                            setUserFileUploadedAdapter();
                        } else {
                            if (jResponse != null && AppUtils.stringNotEmpty(jResponse.get("message").getAsString())) {
                                AppUtils.showLoadingIndicatorDialog(false, jResponse.get("message").getAsString(), EventDetailActivity.this, false);
                            } else {
                                AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", EventDetailActivity.this, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", EventDetailActivity.this, false);
                    }
                });
    }

    /**
     * Same upload as uploadFileToServer but without opening a loading dialog, because
     * handleImageSelection opens one before starting its batch.
     */
    private void uploadFileToServerFromGallery(final FilesList filesList) {
        final MultipartBody.Part multipartBody = AppUtils.prepareFilePart("file", filesList.getFileUrl());
        PeltavioRestClient.getInstance()
                .getApiService()
                .singleFileUploadS3(SP.SCHOOL_ID(), multipartBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject jResponse = response.body();
                        boolean isOk = jResponse != null && jResponse.get("isOk").getAsBoolean();
                        if (isOk) {
                            AppUtils.showLoadingIndicatorDialog(false, "Success!", EventDetailActivity.this, true);
                            String filePath = jResponse.get("responseObject").getAsString();
                            filesList.setFileUrl(filePath);
                            filePathList.add(filesList);
                            setUserFileUploadedAdapter();
                        } else {
                            if (jResponse != null && AppUtils.stringNotEmpty(jResponse.get("message").getAsString())) {
                                AppUtils.showLoadingIndicatorDialog(false, jResponse.get("message").getAsString(), EventDetailActivity.this, false);
                            } else {
                                AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", EventDetailActivity.this, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", EventDetailActivity.this, false);
                    }
                });
    }

    /**
     * Multiple selections come in ClipData, and a single one in getData. Each image is first
     * copied into app storage, so the upload works from a readable file path; copies that fail are
     * skipped.
     */
    private void handleImageSelection(Intent data) {
        List<String> imagesList = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri selectedUri = item.getUri();
                String path = copyImageToAppStorage(selectedUri, this);
                if (path != null) {
                    imagesList.add(path);
                }
            }
        } else if (data.getData() != null) {
            Uri selectedUri = data.getData();
            String path = copyImageToAppStorage(selectedUri, this);
            if (path != null) {
                imagesList.add(path);
            }
        }
        // One loading dialog is opened for the whole batch, and each upload's callback updates it.
        AppUtils.showLoadingIndicatorDialog(true, "Uploading...", this, true);
        for (int i = 0; i < imagesList.size(); i++) {
            String selectedImagePath = imagesList.get(i);
            currentSelectedFile = new FilesList(new File(selectedImagePath).getName(), selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1), new ImageCompressor(this).compressImage(selectedImagePath));
            // The URL is reset to the copied file's path, so that path is what prepareFilePart
            // reads for the upload.
            currentSelectedFile.setFileUrl(selectedImagePath);
            uploadFileToServerFromGallery(currentSelectedFile);
        }
    }

    /**
     * Streams the content URI into a new app-private JPEG in 1024-byte chunks. Returns the new
     * file's absolute path, or null when opening, reading or writing fails.
     */
    private String copyImageToAppStorage(Uri selectedUri, Context context) {
        File imageFile = null;
        try {
            imageFile = createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(selectedUri);
             OutputStream outputStream = new FileOutputStream(imageFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a uniquely named empty file such as IMG<yyyyMMdd_HHmmss>_<random>.jpg in the app's
     * external DCIM folder; createTempFile adds the random part, so calls in the same second do
     * not collide.
     */
    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Lowercases the part after the last dot and checks it against six image extensions; for
     * example, "Photo.PNG" gives "png" and returns true.
     */
    private boolean checkForImage(String file) {
        String[] IMAGE_EXTENSIONS = new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"};
        String filename = new File(file).getName();
        String ext = filename.toLowerCase().substring(filename.lastIndexOf(".") + 1, filename.length());
        if (Arrays.asList(IMAGE_EXTENSIONS).contains(ext)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            attachmentTypeSelected = "photo";
            handleImageSelection(data);
        }else if(resultCode == RESULT_OK && requestCode == RequestCodes.UPLOAD_FILES) {
            // Documents picked on API 30 and above are uploaded straight from the content URI
            // through MediaManager. Every failure path hides the progress dialog shown here.
            showProgress();
            Uri uri = data.getData();
            FileUtils.getPath(activity, uri);
            try {
                MediaManager.init(activity, AppUtils.getConfig());
            } catch (Exception e) {
                // the upload below is still attempted when init fails
                hideProgress();
            }
            try {
                Log.d("uploadedPath", " uploadedPath1 : " + getFileName(uri));
                // The public id is the display name without its extension, for example "my_file"
                // for "My File.pdf". It is stored in the "android11" folder, and the resource type
                // is detected automatically.
                MediaManager.get().upload(uri).option("folder", "android11").option("public_id", getFileName(uri)).option("resource_type", "auto").option("name", getFileName(uri)).callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {
                        showProgress();
                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                        // For a public id "android11/my_file" in format "pdf", the entry becomes
                        // name "my_file", extension "pdf".
                        String secureUrl = (String) resultData.get("secure_url");
                        String[] publicIdParts = ((String) resultData.get("public_id")).split("/");
                        String publicName = publicIdParts[publicIdParts.length - 1];
                        String format = (String) resultData.get("format");
                        filePathList.add(new FilesList(publicName, format, secureUrl));
                        setUserFileUploadedAdapter();
                        hideProgress();
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        hideProgress();
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                        hideProgress();
                    }
                }).dispatch();
            } catch (Exception e) {
                hideProgress();
            }
        }else if (requestCode == EnterAnswerActivityResult) {
            if (data != null) {
                submittedAnswer = data.getStringExtra("submittedAnswer");
                // A non-empty answer with RESULT_OK is submitted at once, with no further tap; an
                // empty or cancelled answer still updates submittedAnswer.
                if(submittedAnswer != null && !submittedAnswer.equals("") && resultCode == RESULT_OK){
                    submitTapped();
                }
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            onCaptureImageResult();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read with CropImage.getActivityResult; on success, the cropped
            // file path replaces currentSelectedFile's URL and that file is uploaded.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                if(resultUri!=null){
                    String filePath=resultUri.getPath();
                    if (AppUtils.stringNotEmpty(filePath)) {
                        currentSelectedFile.setFileUrl(filePath);
                        uploadFileToServer(currentSelectedFile);
                    }
                }
            }
        } else if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
            // Photos returned under 233 in the SELECTED_PHOTOS extra go to the cropper one by one,
            // skipping paths already in filePathList.
            if (filePathList == null) {
                filePathList = new ArrayList<>();
            }
            ImageCompressor compressor = new ImageCompressor(this);
            ArrayList<String> photoPaths = new ArrayList<>();
            photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            for (String selectedImagePath : photoPaths) {
                if (!fileListContains(selectedImagePath)) {
                    currentSelectedFile = new FilesList(new File(selectedImagePath).getName(), selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1), compressor.compressImage(selectedImagePath));
                    openCropper(selectedImagePath);
                }
            }
        } else if (requestCode == 234 && resultCode == RESULT_OK && data != null) {
            // Document paths returned under 234 in the SELECTED_DOCS extra are uploaded directly,
            // with the file name and extension taken from the path and already-listed paths
            // skipped.
            if (filePathList == null) {
                filePathList = new ArrayList<>();
            }
            ArrayList<String> docPaths = new ArrayList<>();
            docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
            for (String selectedDocPath : docPaths) {
                if (!fileListContains(selectedDocPath)) {
                    filesUploadedPathList.add(selectedDocPath);
                    uploadFileToServer(new FilesList(new File(selectedDocPath).getName(), selectedDocPath.substring(selectedDocPath.lastIndexOf(".") + 1), selectedDocPath));
                }
            }
        }
    }

    /**
     * Redraws the user's attachment list and ties the submit item to it: a non-empty list shows
     * the list and the submit item, and an empty or null list hides the submit item.
     */
    private void setUserFileUploadedAdapter() {
        if (filePathList != null && filePathList.size() > 0) {
            if (menuItemView != null) {
                menuItemView.setVisible(true);
            }
            llUsersFilesLayout.setVisibility(View.VISIBLE);
            // The adapter flags are derived from the time-over state and the late-submission
            // preference. Its delete listener is created here, so deletes from this list go
            // through the code below, not through the activity's own onDeleteFileClicked.
            filesDisplayAdapter = new FilesDisplayAdapter(this, this, isAssignmentTimeOver || AppUtils.sharedpreferences.getBoolean("isLateSubmissionAllowed", false), filePathList, !isAssignmentTimeOver, true, new FilesDisplayAdapter.FileClickListener() {
                @Override
                public void onDeleteFileClicked(int position) {
                    // isLocalFile is computed before the removal and only matters when the last
                    // file is removed: the submit item then stays visible only if that file's URL
                    // did not name an existing local file.
                    boolean isLocalFile = true;
                    if(filePathList.size() == 1){
                        try {
                            isLocalFile = new File(filePathList.get(0).getFileUrl()).exists();
                        }catch (Exception e){
                            isLocalFile = true;
                        }
                    }
                    filePathList.remove(position);
                    filesDisplayAdapter.notifyDataSetChanged();
                    if (filePathList.size() == 0) {
                        llUsersFilesLayout.setVisibility(View.GONE);
                        menuItemView.setVisible(!isLocalFile);
                    } else {
                        menuItemView.setVisible(true);
                    }
                }
            });
            listviewUsersFilesUploaded.setAdapter(filesDisplayAdapter);
            // The scroll waits 500 ms so the new list rows are laid out before the list bottom is
            // measured.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, llUsersFilesLayout.getBottom());
                }
            }, 500);
        } else {
            if (menuItemView != null)
                menuItemView.setVisible(false);
        }
    }

    @Override
    public void onDeleteFileClicked(int position) {
        filePathList.remove(position);
        filesDisplayAdapter.notifyDataSetChanged();
        if (filePathList.size() == 0) {
            llUsersFilesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCheckedFileClicked(int position) {
        FilesList file = filePathList.get(position);
        ViewCheckedFileInput request = new ViewCheckedFileInput();
        request.setFeedId(Long.parseLong(feedId));
        request.setUserId(SP.USER_ID());
        request.setFileName(file.getFileName());
        AssessmentClient.getInstance().getAssessmentService().fetchCheckedFiles(request).enqueue(new Callback<ViewCheckedFileOutput>() {
            @Override
            public void onResponse(Call<ViewCheckedFileOutput> call, Response<ViewCheckedFileOutput> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    String checkedFileUrl = response.body().getResponseObject().getCheckedFileUrl();
                    if (AppUtils.isNullOrEmptyString(checkedFileUrl)) {
                        Toast.makeText(EventDetailActivity.this, "File hasn't been checked yet!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(EventDetailActivity.this, ImageViewActivity.class);
                    intent.putExtra("imageUrl", checkedFileUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(EventDetailActivity.this, response.body() != null ? response.body().getMessage() : App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewCheckedFileOutput> call, Throwable t) {

            }
        });
    }

    /**
     * Parses the time with "h:mm:ss a" and formats it as "hh:mm a", for example "9:30:00 AM"
     * becomes "09:30 AM". A parse failure returns an empty string, so the label shows only the
     * date and "at".
     */
    private String formatTimeFrom24HourTo12Hour(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm:ss a");

        Date parsedTime = null;
        String formattedTime = "";
        try {
            parsedTime = simpleDateFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            formattedTime = outputFormat.format(parsedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        //update single feed
        Intent intent = new Intent();
        intent.putExtra("singleFeedId", feedId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Creates one progress dialog that cannot be cancelled and reuses it, so repeated calls show
     * the same dialog and never stack.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the activity is still running and the dialog is showing, so calls from
     * late network callbacks, or calls without a matching show, do nothing.
     */
    public void hideProgress() {
        if (!isFinishing() && pdProgress != null && pdProgress.isShowing()) {
            if (!isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * For content URIs, the display name is used with spaces turned to underscores and lowercased;
     * otherwise the last path segment is used as it is. The part after the last dot is then
     * dropped, so the name must contain a dot; for example, "My File.pdf" becomes "my_file".
     */
    public String getFileName(Uri uri) {


        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            if (uri.getPath() != null) {
                result = uri.getPath();

                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            } else if (uri != null) {
                result = String.valueOf(uri);

                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }

            }

        } else {
            result = result.replaceAll(" ", "_").toLowerCase();
        }
        return result.substring(0, result.lastIndexOf('.'));
    }

    /**
     * Background task that uploads each attachment still present as a local file to Cloudinary as
     * a raw resource and swaps in its secure URL. It then sends the request with replyToEvent on
     * the main thread.
     */
    public class UploadToCloudinary extends AsyncTask<EventRequest, Integer, EventRequest> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(EventRequest eventRequest) {
            super.onPostExecute(eventRequest);
            Gson gson = new Gson();
            String paramsStr = gson.toJson(eventRequest);
            replyToEvent(paramsStr);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected EventRequest doInBackground(EventRequest... eventRequests) {
            EventRequest eventRequest = eventRequests[0];
            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                // Files whose URL is not an existing local path, such as ones already uploaded,
                // are left unchanged. An exception stops the loop, and the request is still sent
                // with whatever URLs were swapped so far.
                for (int i = 0; i < eventRequest.getFile().size(); i++) {
                    File file = new File(eventRequest.getFile().get(i).getFileUrl());
                    if (file.exists()) {
                        Map uploadResult = cloudinary.uploader().upload(file, ObjectUtils.asMap("resource_type", "raw"));
                        eventRequest.getFile().get(i).setFileUrl(uploadResult.get("secure_url").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return eventRequest;
        }
    }
}
