/*
 * Builds and sends a new feed post. onCreate takes any content handed over through ObjectMover and
 * ObjectMoverHelper, shows the photos and file paths in two lists, and wires up the diary picker
 * and the post button. On posting, uploadNext uploads the attachments one at a time to Cloudinary;
 * each success triggers the next upload, and postFeed then builds a FeedPost from the collected
 * URLs. The static AppUtils lists carry the chosen diaries between this screen and
 * SelectDiariesNewActivity.
 */
package com.peltavio.feedPost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.ObjectMoverHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a post from the feed's header (empty) or from content shared into the app: the text,
 * photos with captions (AppUtils.imagesAndCaptions), documents or a video handed over through
 * ObjectMover/ObjectMoverHelper. The diaries come from SelectDiariesNewActivity; the attachments
 * are uploaded to Cloudinary one by one, then the post is sent.
 */
public class ActivityFeedPosting extends AppCompatActivity implements ImageListingAdapter.ImageClickListener, FilesDisplayAdapter.FileClickListener {

    private EditText editFeedMessage;
    private TextView tvSelectDiaries;
    private ListView lvFiles;
    private ImageListingAdapter imageListingAdapter;
    /**
     * A post uses only one kind of attachment: whenever photos is non-empty, filePaths is skipped
     * when uploading.
     */
    private List<FeedListResponse.PhotosUploaded> photos = new ArrayList<>();
    private List<String> filePaths = new ArrayList<>();
    /**
     * Stays "" for a post started from the feed and may become null when nothing was handed over.
     * In postFeed it decides between the "video" and "file" feed types.
     */
    private String attachmentType = "";
    private boolean fromFeeds;
    /**
     * Index into photos of the image sent to the cropper, kept until onActivityResult replaces it.
     */
    private int editImagePosition;
    /**
     * URLs of finished uploads, in attachment order; its size is also the index of the next item
     * to upload.
     */
    private final List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_posting);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.create_post));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        editFeedMessage = findViewById(R.id.editFeedMessage);
        tvSelectDiaries = findViewById(R.id.tvSelectDiaries);
        lvFiles = findViewById(R.id.lvFiles);
        // Decides whether shared content is applied, and whether MainActivity is opened again
        // after a successful post.
        fromFeeds = getIntent().getBooleanExtra("fromFeeds", false);
        // The selections are static and shared with SelectDiariesNewActivity, so they are reset
        // here to drop any choices left from an earlier post.
        AppUtils.selectedDiariesList = new ArrayList<>();
        AppUtils.selectedDiariesListNames = new ArrayList<>();
        // Must run before the adapters are built, because it may replace the photos and filePaths
        // lists they display.
        readSharedContent();
        imageListingAdapter = new ImageListingAdapter(this, photos, false);
        ((ListView) findViewById(R.id.lvImages)).setAdapter(imageListingAdapter);
        showFiles();
        tvSelectDiaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityFeedPosting.this, SelectDiariesNewActivity.class));
            }
        });
        findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClicked();
            }
        });
    }

    /** Takes what the sharer handed over once, so a later post from the feed starts empty. */
    private void readSharedContent() {
        String text = (String) ObjectMover.getObjectForKey("sharedText");
        if (getIntent().getStringExtra("youtubeVideoLink") != null) {
            // A video link extra overrides the shared text: its description goes on the first line
            // and the link on the second.
            text = getIntent().getStringExtra("youtubeVideoDescription") + "\n" + getIntent().getStringExtra("youtubeVideoLink");
        }
        // When the screen is opened from the feed, the handed-over values are ignored, but they
        // are still cleared below.
        if (!fromFeeds) {
            editFeedMessage.setText(text);
            attachmentType = (String) ObjectMoverHelper.getObjectForKey("attachmentType");
            if ("photo".equals(attachmentType)) {
                photos = new ArrayList<>(AppUtils.imagesAndCaptions);
            } else if ("file".equals(attachmentType)) {
                // Copied so that deletions made by onDeleteFileClicked leave the stored list
                // alone; filePathList must be present whenever the type is "file".
                filePaths = new ArrayList<>((List<String>) ObjectMoverHelper.getObjectForKey("filePathList"));
            } else if ("video".equals(attachmentType) && ObjectMoverHelper.getObjectForKey("videoPath") != null) {
                // A video is a single path, so it is uploaded like a file.
                filePaths.add((String) ObjectMoverHelper.getObjectForKey("videoPath"));
            }
        }
        // Clearing every key, whichever branch ran, keeps a later opening of this screen from
        // picking up the same content again.
        ObjectMover.addObjectForKey(null, "sharedText");
        ObjectMoverHelper.addObjectForKey(null, "attachmentType");
        ObjectMoverHelper.addObjectForKey(null, "filePathList");
        ObjectMoverHelper.addObjectForKey(null, "videoPath");
        AppUtils.imagesAndCaptions = new ArrayList<>();
    }

    private void showFiles() {
        // A new adapter is built on each call, including after every deletion.
        lvFiles.setAdapter(new FilesDisplayAdapter(filePaths, this, true, false, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the way back from SelectDiariesNewActivity. Names are joined with commas, e.g.
        // Class 5 and Class 6 show as "Class 5, Class 6"; when nothing is chosen, the label keeps
        // its text.
        if (!AppUtils.selectedDiariesListNames.isEmpty()) {
            tvSelectDiaries.setText(TextUtils.join(", ", AppUtils.selectedDiariesListNames));
        }
    }

    @Override
    public void onEditImageClicked(int imagePosition, Uri imageUri) {
        editImagePosition = imagePosition;
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Stores the cropped file's local path, so the later upload sends the cropped image
            // instead of the original.
            photos.get(editImagePosition).setPhotoUrl(CropImage.getActivityResult(data).getUri().getPath());
            imageListingAdapter.refreshAdapter(photos);
        }
    }

    @Override
    public void onDeleteFileClicked(int position) {
        filePaths.remove(position);
        showFiles();
    }

    private void onPostClicked() {
        // Commits the caption being typed: the adapter saves a caption when its field loses focus.
        findViewById(R.id.lvImages).clearFocus();
        // Checks run in this order: a diary, then some text, photo or file, then the network. The
        // first check that fails shows its message and stops.
        if (AppUtils.selectedDiariesList.isEmpty()) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_diary), Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.stringNotEmpty(editFeedMessage.getText().toString()) && photos.isEmpty() && filePaths.isEmpty()) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.post_empty), Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showInternetError(this);
        } else {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.posting), this, false);
            // Clearing first means that tapping post again after a failed upload restarts from the
            // first attachment.
            uploadedUrls.clear();
            // Cloudinary is set up here, before uploadNext calls MediaManager.get().
            MediaManager.init(this, AppUtils.getConfig());
            uploadNext();
        }
    }

    /** Uploads the photos or files in order, then posts with their URLs. */
    private void uploadNext() {
        // Photos take priority: with 2 photos and 3 files, count is 2 and only the photos are
        // uploaded.
        int count = photos.isEmpty() ? filePaths.size() : photos.size();
        // This check is also the way out for a text-only post: count is 0 and no URLs exist, so it
        // posts at once.
        if (uploadedUrls.size() == count) {
            postFeed();
            return;
        }
        // The number of URLs already collected is the index to upload next; after one success,
        // index 1 is uploaded.
        String path = photos.isEmpty() ? filePaths.get(uploadedUrls.size()) : photos.get(uploadedUrls.size()).getPhotoUrl();
        // Cloudinary's resource_type auto lets the service detect images, videos and other files
        // by itself.
        MediaManager.get().upload(Uri.fromFile(new File(path))).option("folder", "android11").option("resource_type", "auto").callback(new UploadCallback() {
            @Override
            public void onStart(String requestId) {
            }

            @Override
            public void onProgress(String requestId, long bytes, long totalBytes) {
            }

            @Override
            public void onSuccess(String requestId, Map resultData) {
                // Recursing only from the success callback keeps the uploads strictly sequential
                // and the URLs in attachment order.
                uploadedUrls.add((String) resultData.get("secure_url"));
                uploadNext();
            }

            @Override
            public void onError(String requestId, ErrorInfo error) {
                // An error ends the chain and replaces the loading dialog with an error message.
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), ActivityFeedPosting.this, false);
            }

            @Override
            public void onReschedule(String requestId, ErrorInfo error) {
            }
        }).dispatch();
    }

    private void postFeed() {
        String message = editFeedMessage.getText().toString().trim();
        List<FeedListResponse.PhotosUploaded> postedPhotos = new ArrayList<>();
        List<FilesList> files = new ArrayList<>();
        // URLs line up, index by index, with whichever list uploadNext used.
        for (int i = 0; i < uploadedUrls.size(); i++) {
            if (photos.isEmpty()) {
                String name = new File(filePaths.get(i)).getName();
                // The extension is the text after the last dot, so "notes.pdf" gives "pdf"; a name
                // with no dot gives the whole name, because lastIndexOf returns -1.
                files.add(new FilesList(name, name.substring(name.lastIndexOf(".") + 1), uploadedUrls.get(i)));
            } else {
                // Keeps each photo's caption but swaps its local path for the uploaded URL.
                postedPhotos.add(new FeedListResponse.PhotosUploaded(photos.get(i).getPhotoCaption(), uploadedUrls.get(i)));
            }
        }
        String feedType = !photos.isEmpty() ? "photo" : !filePaths.isEmpty() ? ("video".equals(attachmentType) ? "video" : "file") : "post";
        List<String> links = AppUtils.pullLinks(message);
        // Only a text post becomes "link", while linkUrl carries the first link found in any post
        // type.
        if (feedType.equals("post") && !links.isEmpty()) {
            feedType = "link";
        }
        FeedPost feedPost = new FeedPost(feedType, message, AppUtils.selectedDiariesList, postedPhotos, files, links.isEmpty() ? null : links.get(0));
        PeltavioRestClient.getInstance().getApiService().postFeed(feedPost).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                // Needs both an HTTP success and isOk in the body; anything else keeps the user on
                // this screen with an error.
                if (response.isSuccessful() && response.body().isOk()) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.posted_successfully), ActivityFeedPosting.this, true);
                    // Shared content came with the home screen closed, so it is opened again.
                    if (!fromFeeds) {
                        startActivity(new Intent(ActivityFeedPosting.this, MainActivity.class));
                    }
                    finish();
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), ActivityFeedPosting.this, false);
                }
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), ActivityFeedPosting.this, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen without posting.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
