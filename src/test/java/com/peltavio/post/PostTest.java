/*
 * Checks feed posting end to end on a tall screen, "w400dp-h2000dp", so list rows are laid out and
 * can be reached by child index. The posting screen is fed in three ways. It reads photos
 * preloaded into AppUtils.imagesAndCaptions, with the attachment type passed through
 * ObjectMoverHelper. It gets a diary choice from SelectDiariesNewActivity through shared
 * preferences and AppUtils.selectedDiariesList. It also gets content shared into MainActivity,
 * which forwards it in an intent. A finished post is read back through the REST client's
 * fetchFeedList, to prove the server stored it.
 */
package com.peltavio.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ObjectMoverHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The very tall screen keeps every list row on screen, so getChildAt finds each photo row without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PostTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Writes a 4x4 PNG into the cache dir and returns its path, for use as a local photo.
     */
    static String photo(String name) throws Exception {
        File f = new File(App.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * The "fromFeeds" extra tells the posting screen how it was opened.
     */
    static Intent posting(boolean fromFeeds) {
        return new Intent(App.getContext(), ActivityFeedPosting.class).putExtra("fromFeeds", fromFeeds);
    }

    @Test
    public void postWithTwoCaptionedPhotosAppearsInTheFeed() throws Exception {
        TestSupport.loginAs("teacher");
        // Three photos are loaded with empty captions, so that removing one leaves the two the
        // test posts.
        AppUtils.imagesAndCaptions = new ArrayList<>(Arrays.asList(new FeedListResponse.PhotosUploaded("", photo("a.png")),
                new FeedListResponse.PhotosUploaded("", photo("b.png")), new FeedListResponse.PhotosUploaded("", photo("c.png"))));
        // The attachment type has to be registered before the activity is built, since the screen
        // reads it on startup.
        ObjectMoverHelper.addObjectForKey("photo", "attachmentType");
        ActivityFeedPosting post = Robolectric.buildActivity(ActivityFeedPosting.class, posting(false)).setup().get();
        ListView images = post.findViewById(R.id.lvImages);
        // Cancels the third photo; the row removal is not immediate, hence the wait.
        images.getChildAt(2).findViewById(R.id.imgCancelImageSelection).performClick();
        TestSupport.waitFor(() -> images.getChildCount() == 2);
        // edit -> the cropper, whose result replaces the photo
        images.getChildAt(0).findViewById(R.id.txtEditImage).performClick();
        // Edit opens CropImageActivity for a result.
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result URI replaces the first photo's URL in the adapter.
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(new File(photo("cropped.png")))));
        assertTrue(((FeedListResponse.PhotosUploaded) images.getAdapter().getItem(0)).getPhotoUrl().contains("cropped"));

        post.findViewById(R.id.btnPost).performClick();
        // Posting with no diary selected is refused with a toast.
        assertEquals(post.getString(R.string.please_select_diary), ShadowToast.getTextOfLatestToast());
        // Selecting the diary directly in AppUtils stands for a choice made on the selection
        // screen.
        AppUtils.selectedDiariesList = new ArrayList<>(Arrays.asList("202"));
        ((EditText) post.findViewById(R.id.editFeedMessage)).setText("Lab visit");
        // Runs pending main-thread work so the rows are settled before the captions are edited.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++) {
            // The caption field is the second child of each photo row.
            EditText caption = (EditText) ((ViewGroup) images.getChildAt(i)).getChildAt(1);
            // Each caption is focused before its text is set, as happens when a user taps it and
            // types.
            caption.requestFocus();
            caption.setText("Photo " + i);
        }
        post.findViewById(R.id.btnPost).performClick();
        TestSupport.waitFor(post::isFinishing);
        // A successful post finishes the screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        // A synchronous fetch with an empty filter; the new post is expected to be the first feed
        // entry.
        FeedListResponse.FeedDetails feed = PeltavioRestClient.getInstance().getApiService().fetchFeedList(new JsonObject())
                .execute().body().getResponseObject().get(0).getFeedDetails();
        assertEquals("photo", feed.getFeed_type());
        assertEquals("Lab visit", feed.getFeed_message());
        // The diary name comes from id "202" as chosen above.
        assertEquals("Class 5 A Maths", feed.getDiary_list().get(0).getDiary_name());
        // Only the two remaining photos are stored, captioned in row order: "Photo 0", then "Photo
        // 1".
        assertEquals(2, feed.getPhotos().size());
        assertEquals("Photo 1", feed.getPhotos().get(1).getPhotoCaption());
        // The photo URL shows the image was uploaded, not left as the local cache path.
        assertTrue(feed.getPhotos().get(0).getPhotoUrl().contains("cloudinary"));
    }

    @Test
    public void diaryChoiceComesBack() {
        TestSupport.loginAs("teacher");
        // The controller is kept so the posting screen can be paused and resumed after the
        // selection.
        ActivityController<ActivityFeedPosting> controller = Robolectric.buildActivity(ActivityFeedPosting.class, posting(true)).setup();
        TextView label = controller.get().findViewById(R.id.tvSelectDiaries);
        label.performClick();
        // The label click starts the diary selector, which is built here from the intent it
        // started.
        SelectDiariesNewActivity select = Robolectric.buildActivity(SelectDiariesNewActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((Switch) select.findViewById(R.id.simpleSwitch)).setChecked(false);
        RecyclerView rv = select.findViewById(R.id.rvDiaryList);
        // The diaries load asynchronously; three entries are expected.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Each row is bound into a fresh holder so its name can be read and clicked without
            // relying on laid-out children.
            RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(holder, i);
            String name = ((TextView) holder.itemView.findViewById(R.id.tvDiaryName)).getText().toString();
            // Every diary except "Class 5 A" is selected, which leaves ids 202 and 203.
            if (!name.equals("Class 5 A")) {
                holder.itemView.performClick();
            }
        }
        select.findViewById(R.id.tvDone).performClick();
        assertTrue(select.isFinishing());
        // The chosen ids are saved comma-joined in shared preferences and also kept in
        // AppUtils.selectedDiariesList.
        assertEquals("202,203", AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, ""));
        assertEquals(Arrays.asList("202", "203"), AppUtils.selectedDiariesList);
        // The posting screen refreshes its label on resume, joining the diary names with ", ".
        controller.pause().resume();
        assertEquals("Class 5 A Maths, Staff Room", label.getText().toString());
    }

    @Test
    public void diaryScreenRecreatedInFlatViewStartsAgainInClassView() {
        TestSupport.loginAs("teacher");
        ActivityController<SelectDiariesNewActivity> select = Robolectric.buildActivity(SelectDiariesNewActivity.class).setup();
        RecyclerView rv = select.get().findViewById(R.id.rvDiaryList);
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        ((Switch) select.get().findViewById(R.id.simpleSwitch)).setChecked(false);
        // Recreating the activity after switching to the flat view must bring back the class view,
        // with the switch on again.
        select.recreate();
        ExpandableListView classes = select.get().findViewById(R.id.elStudentParentList);
        // The class view's list gets its adapter only once loading is done.
        TestSupport.waitFor(() -> classes.getExpandableListAdapter() != null);
        assertTrue(((Switch) select.get().findViewById(R.id.simpleSwitch)).isChecked());
    }

    @Test
    public void sharedLinkDocumentAndImagesReachThePostingScreen() throws Exception {
        // loginAs returns the intent that opens the home screen, used as the base for the share
        // intents.
        Intent home = TestSupport.loginAs("admin");
        // A shared text with a URL must arrive with only the URL in the message box, without the
        // words around it.
        Intent link = new Intent(home).setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this https://example.org/news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // MainActivity hands the share on by starting ActivityFeedPosting; that started intent is
        // replayed here.
        ActivityFeedPosting post = Robolectric.buildActivity(ActivityFeedPosting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://example.org/news", ((EditText) post.findViewById(R.id.editFeedMessage)).getText().toString());

        File pdf = new File(App.getContext().getExternalFilesDir(""), "rules.pdf");
        // An empty file is enough, since only its URI is shared.
        new FileOutputStream(pdf).close();
        Uri uri = Uri.fromFile(pdf);
        Intent doc = new Intent(home).setAction(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        // The URI is also set as ClipData, as apps do when they grant read access to a shared
        // stream.
        doc.setClipData(ClipData.newRawUri("", uri));
        main = Robolectric.buildActivity(MainActivity.class, doc).setup().get();
        post = Robolectric.buildActivity(ActivityFeedPosting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView files = post.findViewById(R.id.lvFiles);
        assertEquals(1, files.getAdapter().getCount());
        // A shared document adds one file entry and leaves the message empty.
        assertEquals("", ((EditText) post.findViewById(R.id.editFeedMessage)).getText().toString());

        // Another app shares one image, then two: the system finds MainActivity by its intent-filters.
        Uri a = Uri.fromFile(new File(photo("shared_a.png"))), b = Uri.fromFile(new File(photo("shared_b.png")));
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, a);
        one.setClipData(ClipData.newRawUri("", a));
        // ACTION_SEND_MULTIPLE carries both URIs as a list in EXTRA_STREAM, and both in the
        // ClipData too.
        Intent two = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(a, b)));
        two.setClipData(ClipData.newRawUri("", a));
        two.getClipData().addItem(new ClipData.Item(b));
        for (Intent share : new Intent[]{one, two}) {
            // Resolving through the package manager checks the manifest's intent-filters instead
            // of naming the class directly.
            ActivityInfo target = App.getContext().getPackageManager().resolveActivity(share, 0).activityInfo;
            assertEquals(MainActivity.class.getName(), target.name);
            // The resolved component is set explicitly so the built activity receives exactly this
            // intent.
            MainActivity shared = Robolectric.buildActivity(MainActivity.class, share.setClassName(target.packageName, target.name)).setup().get();
            Intent[] next = new Intent[1];
            // MainActivity may start other screens first; the lambda keeps polling until it has
            // started ActivityFeedPosting.
            TestSupport.waitFor(() -> (next[0] = shadowOf(shared).getNextStartedActivity()) != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(ActivityFeedPosting.class.getName()));
            post = Robolectric.buildActivity(ActivityFeedPosting.class, next[0]).setup().get();
            // One image row per shared item: 1 for the single share and 2 for the multiple one.
            assertEquals(share.getClipData().getItemCount(), ((ListView) post.findViewById(R.id.lvImages)).getAdapter().getCount());
        }
    }
}
