/*
 * Exercises the home feed in MainActivity against the local test server and the app's local feed
 * database. Each feed type must show its card sections, and likes and favourites must survive
 * server round trips. Only the author gets the delete menu, and file and photo links must open.
 * Event and assignment replies carry uploads, error toasts must appear once the server forgets
 * sessions, and filters and master-data loading are covered. Helpers bind a single card for a feed
 * id from the stored list, wait for started activities, and read what the server recorded for each
 * API path.
 */
package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.events.EnterAnswerActivity;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.feedHome.events.EventSubmissionsTabHost;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.leaveApplication.activities.ImageViewActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Card sections in a fixed order; each section's index here is the number the expected table
     * in eachKindOfCardShowsItsSection gives for a feed type.
     */
    static final int[] SECTIONS = {R.id.linearLayoutFeedEvent, R.id.linearLayoutQuizPoll, R.id.cardViewPreview,
            R.id.linearLayoutShowAllImages, R.id.linearLayoutVideoView, R.id.linearLayoutFilesUpload, R.id.linearLayoutBirthdayImage};
    MainActivity home;
    RecyclerView rv;
    /**
     * Intent of the screen openEvent last started, kept so a test can read its extras or hand a
     * result back to the home activity.
     */
    Intent opened;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Waits until the adapter holds feeds + 1 items. Both the adapter and stored() are read from
     * index 1 for feed cards, so index 0 is never treated as a feed.
     */
    void openFeed(Intent login, int feeds) {
        home = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        rv = home.findViewById(R.id.rvFeeds);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == feeds + 1);
        // Each call consumes one started Intent, so this drains what the home screen opened by
        // itself and started() later sees only what a test triggers.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opens by itself
        }
    }

    List<FeedListResponse.FeedArrayList> stored() {
        // Reads the session user's stored rows for the session year; feedId 0 is used for the
        // whole list, and a non-zero id is read through get(0) in stored(long).
        return AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), 0);
    }

    FeedListResponse.FeedDetails stored(long feedId) {
        return AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), feedId).get(0).getFeedDetails();
    }

    Intent started(Activity from) {
        // peek waits without consuming, then get consumes the Intent, so the next call waits for a
        // new start.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    EventDetailActivity openEvent(String feedId) {
        // Opens an event by clicking its card section and builds the detail activity from the very
        // Intent the home screen started.
        card(feedId).findViewById(R.id.linearLayoutFeedEvent).performClick();
        opened = started(home);
        return Robolectric.buildActivity(EventDetailActivity.class, opened).setup().get();
    }

    JsonObject submitted(int feedId) {
        // Waits until the latest replyToEvent request is for this feed, because an earlier step
        // may have left a reply to another feed as the last one.
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/replyToEvent") != null
                && TestSupport.lastRequest("/api/replyToEvent").getAsJsonObject("body").get("feedId").getAsInt() == feedId);
        return TestSupport.lastRequest("/api/replyToEvent").getAsJsonObject("body");
    }

    View card(String feedId) {
        List<FeedListResponse.FeedArrayList> feeds = stored();
        for (int i = 1; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedDetails().getId().equals(feedId)) {
                // Creates and binds a fresh holder at position i instead of looking for a visible
                // child, so any card can be read or clicked whether or not it is on screen. Each
                // call returns a new view, and view type 0 is used for every card.
                RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
                rv.getAdapter().bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        // Reached when the id is not among the stored rows after index 0.
        throw new AssertionError("no feed " + feedId);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void eachKindOfCardShowsItsSection() {
        openFeed(TestSupport.loginAs("admin"), 15);
        // Each pair is a feed type and the one SECTIONS index expected visible, or null when none
        // may show. For example, video names index 4, so the video layout must be visible and the
        // six other sections hidden.
        String[][] expected = {{"announcement", null}, {"post", null}, {"birthday", "6"}, {"event", "0"}, {"job", "0"},
                {"assignment", "0"}, {"video", "4"}, {"photo", "3"}, {"file", "5"}, {"poll", "1"}, {"quiz", "1"}, {"link", "2"}};
        // Rows 1 to 15 are the admin's fifteen feeds, read with the same offset card() uses.
        for (FeedListResponse.FeedArrayList feed : stored().subList(1, 16)) {
            View card = card(feed.getFeedDetails().getId());
            for (String[] e : expected) {
                if (e[0].equals(feed.getFeedDetails().getFeed_type())) {
                    for (int s = 0; s < SECTIONS.length; s++) {
                        boolean shown = card.findViewById(SECTIONS[s]).getVisibility() == View.VISIBLE;
                        // The equality holds only for the listed index, so a null entry requires
                        // every section to be hidden.
                        assertEquals(e[0] + " section " + s, String.valueOf(s).equals(e[1]), shown);
                    }
                }
            }
        }
        View announcement = card("301");
        // Spot checks of text built from the stored feed: like count with the app's suffix, first
        // group plus a count of the others, tag with a leading hash, designation with a (+1)
        // suffix, overflow image count and quiz question.
        assertEquals("1 " + home.getString(R.string.peltavio), text(announcement, R.id.tvLikeCount));
        assertEquals("Class 5 A + 1 " + home.getString(R.string.other_diary), text(announcement, R.id.txtFirstDiary));
        assertEquals("#Notice", text(announcement, R.id.tvTagData));
        assertEquals("Class teacher of Class 5-A (+1)", text(card("302"), R.id.tvClassSection));
        assertEquals("+2", text(card("302"), R.id.txtImageCount));
        assertEquals("Where should we go?", text(card("311"), R.id.txtQuizQuestion));
    }

    @Test
    public void likeIsStoredAndRevertedOnServerError() {
        Intent login = TestSupport.loginAs("teacher");
        // A post kept from an earlier session that the school has since deleted.
        AppUtils.databaseHandler.addFeed(102, 7, Collections.singletonList(new Gson().fromJson("{feedDetails:{id:'399', feed_type:'post',"
                + " feed_message:'Old', formattedTime:''}, userDetails:{id:'101', name:'Principal', designation:''}}", FeedListResponse.FeedArrayList.class)));
        openFeed(login, 16);
        View post = card("307");
        card("301");
        // The count text changes on the click itself, before any server answer.
        post.findViewById(R.id.tvLikePost).performClick();
        assertEquals("1 " + home.getString(R.string.peltavio), text(post, R.id.tvLikeCount));
        // Order of the round trip: the stored row turns liked, the feedLike request carries 307,
        // then a fetchFeedList for that feed alone refreshes the row to liked with a count of one.
        TestSupport.waitFor(() -> stored(307).is_liked());
        assertEquals(307, TestSupport.lastRequest("/api/feedLike").getAsJsonObject("body").get("feedId").getAsInt());
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/fetchFeedList").getAsJsonObject("body").get("feedId").getAsInt() == 307);
        TestSupport.waitFor(() -> stored(307).is_liked() && stored(307).getLike_count() == 1);

        View old = card("399");
        card("301");
        // The server has no feed 399, so this like must fail. The error toast shows, the button
        // reverts to unliked, and a freshly bound card hides the count.
        old.findViewById(R.id.tvLikePost).performClick();
        TestSupport.waitFor(() -> home.getString(R.string.like_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((LikeButton) old.findViewById(R.id.btnLike)).isLiked());
        assertEquals(View.GONE, card("399").findViewById(R.id.tvLikeCount).getVisibility());
    }

    @Test
    public void favouriteLastsAndLikeCountListsLikers() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        // After the favourite request lands, the local flag is cleared and a reload is triggered
        // with empty arguments, so is_fav can only turn true again from the server's copy.
        card("301").findViewById(R.id.rlFavouriteLayout).performClick();
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/feedFavourite") != null);
        // The local row is overwritten by the next fetch: the favourite has to come back from the server.
        FeedListResponse.FeedArrayList local = AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), 301).get(0);
        local.getFeedDetails().setIs_fav(false);
        AppUtils.databaseHandler.addFeed(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), Collections.singletonList(local));
        home.onFragmentInteraction(0, new Bundle());
        TestSupport.waitFor(() -> stored(301).is_fav());

        // Tapping the like count opens a list dialog of likers; exactly one name is expected for
        // this feed.
        card("301").findViewById(R.id.tvLikeCount).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView likers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, likers.getAdapter().getCount());
        assertEquals("Tarun Teacher", likers.getAdapter().getItem(0));
    }

    @Test
    public void authorDeletesPostFromLongPressOthersGetNoMenu() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        // A long press on the author's own post opens a popup whose first item is Delete. Choosing
        // it must drop one card from the adapter and one row from the store.
        card("307").findViewById(R.id.rootView).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(home.getString(R.string.delete), menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 15);
        TestSupport.waitFor(() -> stored().size() == 15);

        // The student sees 13 feeds. Long-pressing another user's post must open no popup, so the
        // latest popup is still the teacher's.
        openFeed(TestSupport.loginAs("student"), 13);
        card("302").findViewById(R.id.rootView).performLongClick();
        assertSame(menu, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void fileAndPhotoSetOpen() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        ListView files = card("306").findViewById(R.id.listviewFilesUploaded);
        // Builds the first file row straight from the list's adapter; the expected name and
        // formatted time are those of the file stored with feed 306.
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("exam_timetable.pdf", text(row, R.id.txtFileUploadedName));
        assertEquals("06/06/2025 at 12:00:00", text(row, R.id.tvSubmittedDate));
        row.findViewById(R.id.rlFileLayout).performClick();
        Intent document = started(home);
        assertEquals(DocumentViewer.class.getName(), document.getComponent().getClassName());
        // Document URLs are built from photoLibraryUrl, which TestSupport.baseUrl points at the
        // test server.
        assertEquals(TestSupport.baseUrl() + "/photolibrary/institution/1/exam_timetable.pdf", document.getStringExtra("documentUrl"));

        card("302").findViewById(R.id.linearLayoutShowAllImages).performClick();
        Intent photos = started(home);
        assertEquals(ImagesListingScreen.class.getName(), photos.getComponent().getClassName());
        // The photo screen receives the full list of five paths and the flag saying it was opened
        // from the feed.
        assertEquals(5, ((List<?>) photos.getSerializableExtra("mFilePathList")).size());
        assertTrue(photos.getBooleanExtra("fromFeedList", false));
    }

    @Test
    public void eventReplyIsStored() {
        openFeed(TestSupport.loginAs("student"), 14);
        EventDetailActivity event = openEvent("303");
        assertEquals("Room 12", text(event, R.id.txtEventLocation));
        // Answer yes and submit; the event's result Intent is handed back to the home activity as
        // the platform would do, and only then does the stored row show response 1.
        event.findViewById(R.id.btnEventReplyYes).performClick();
        shadowOf(event).clickMenuItem(R.id.submit_button);
        TestSupport.waitFor(() -> shadowOf(event).getResultIntent() != null);
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(event).getResultIntent());
        TestSupport.waitFor(() -> stored(303).getEventUserResponse() == 1);
        assertEquals(1, TestSupport.lastRequest("/api/replyToEvent").getAsJsonObject("body").get("eventResponse").getAsInt());
    }

    @Test
    public void assignmentIsSubmittedWithFilesOrTypedAnswer() throws Exception {
        openFeed(TestSupport.loginAs("student"), 14);
        EventDetailActivity task = openEvent("313");
        // Camera permission is granted up front, so the upload dialog's actions run without a
        // permission request in between.
        shadowOf(task.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        task.findViewById(R.id.btnSubmitEntry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
        File model = new File(task.getCacheDir(), "model.pdf");
        // A small PDF in the cache directory is returned as a file Uri, like a picker result; the
        // user files layout turning visible shows the first file was accepted.
        Files.write(model.toPath(), "%PDF-1.4 model".getBytes());
        shadowOf(task).receiveResult(started(task), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(model)));
        TestSupport.waitFor(() -> task.findViewById(R.id.llUsersFilesLayout).getVisibility() == View.VISIBLE);
        // A document from the library picker goes to the school's storage and opens from there.
        task.findViewById(R.id.tvUploadFiles).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
        // The library picker answers with paths in SELECTED_DOCS rather than a Uri.
        shadowOf(task).receiveResult(started(task), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(model.getPath()))));
        ListView mine = task.findViewById(R.id.listviewUsersFilesUploaded);
        // Two entries: the file from the Uri result and the one from the library picker.
        TestSupport.waitFor(() -> mine.getAdapter().getCount() == 2);
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.rlFileLayout).performClick();
        String stored = started(task).getStringExtra("documentUrl");
        // The second file's URL must point under the server's uploads folder, and fetching it back
        // must return the exact bytes written, so the upload reached storage.
        assertTrue(stored, stored.startsWith(TestSupport.baseUrl() + "/photolibrary/institution/1/uploads/"));
        assertEquals("%PDF-1.4 model", TestSupport.http("GET", stored.substring(TestSupport.baseUrl().length())));
        shadowOf(task).clickMenuItem(R.id.submit_button);
        // Waits for the reply to feed 313 itself; the body must say yes and carry a file URL from
        // the upload service path.
        JsonObject body = submitted(313);
        assertEquals(1, body.get("eventResponse").getAsInt());
        assertTrue(body.getAsJsonArray("file").get(0).getAsJsonObject().get("fileUrl").getAsString().contains("/cloudinary/"));

        EventDetailActivity homework = openEvent("304");
        homework.findViewById(R.id.btnSubmitEntry).performClick();
        // Homework 304 asks for a typed answer instead: the answer screen's submittedAnswer result
        // becomes the reply's comment.
        Intent answer = started(homework);
        assertEquals(EnterAnswerActivity.class.getName(), answer.getComponent().getClassName());
        shadowOf(homework).receiveResult(answer, Activity.RESULT_OK, new Intent().putExtra("submittedAnswer", "x = 5"));
        assertEquals("x = 5", submitted(304).get("comment").getAsString());
    }

    @Test
    public void gradedAssignmentShowsCheckedFileAndMeetingLinkOpens() {
        openFeed(TestSupport.loginAs("student"), 14);
        EventDetailActivity graded = openEvent("315");
        // The time-over flag travels in the Intent the card starts for feed 315.
        assertTrue(opened.getBooleanExtra("isAssignmentTimeOver", false));
        assertEquals("9", text(graded, R.id.tvTotalScore));
        ListView mine = graded.findViewById(R.id.listviewUsersFilesUploaded);
        // The checked copy of the student's file opens in ImageViewActivity with its full library
        // URL.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.imgViewCheckedFile).performClick();
        Intent checked = started(graded);
        assertEquals(ImageViewActivity.class.getName(), checked.getComponent().getClassName());
        assertEquals(TestSupport.baseUrl() + "/photolibrary/institution/1/sara_volcano_model_checked.jpg", checked.getSerializableExtra("imageUrl"));

        EventDetailActivity online = openEvent("314");
        // The meeting button starts an Intent whose data is the link and also reports the click to
        // meetingLinkClicked with the feed id.
        online.findViewById(R.id.btnMeetingLink).performClick();
        assertEquals("https://meet.example.org/fractions", started(online).getDataString());
        assertEquals(314, TestSupport.lastRequest("/api/meetingLinkClicked").getAsJsonObject("body").get("feedId").getAsInt());
    }

    @Test
    public void teacherPublishesResultsAndOpensSubmissions() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        EventDetailActivity task = openEvent("304");
        // Submission count as submitted over total for feed 304.
        assertEquals("1/2", text(task, R.id.tvSubmissionCount));
        task.findViewById(R.id.btnAssessmentPublish).performClick();
        // The publish's own answer has come when its toast shows, so it can't arrive after the next one.
        TestSupport.waitFor(() -> text(task, R.id.btnAssessmentPublish).equals(task.getString(R.string.result_published))
                && "Result Published".equals(ShadowToast.getTextOfLatestToast()));
        // The info menu opens the submissions tab host with the assessment's name.
        shadowOf(task).clickMenuItem(R.id.info);
        Intent submissions = started(task);
        assertEquals(EventSubmissionsTabHost.class.getName(), submissions.getComponent().getClassName());
        assertEquals("Exercise 4.2", submissions.getStringExtra("assessmentName"));

        endSessions();
        // With sessions gone the same publish must end in the generic error toast.
        task.findViewById(R.id.btnAssessmentPublish).performClick();
        TestSupport.waitFor(() -> task.getString(R.string.oops_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server forgets every session: its answers are 401 errors without a body. */
    static void endSessions() {
        // The same reset also restores the seeded data and empties the request log that
        // lastRequest reads.
        TestSupport.http("POST", "/__reset");
    }

    @Test
    public void eventScreensReportErrorsOnceTheSessionEnds() throws Exception {
        openFeed(TestSupport.loginAs("student"), 14);
        // Both event screens are opened while the session is valid and kept alive to act after it
        // ends.
        EventDetailActivity graded = openEvent("315");
        EventDetailActivity task = openEvent("313");
        shadowOf(task.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File doc = new File(task.getCacheDir(), "model.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 model".getBytes());
        File photo = new File(task.getCacheDir(), "shot.png");
        // The photo is copied from the server's photo library, so the gallery path gets a real
        // image file.
        try (InputStream in = new URL(WebServiceURLS.photoLibraryUrl + "shot.png").openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        endSessions();
        ListView mine = graded.findViewById(R.id.listviewUsersFilesUploaded);
        // Opening the checked file needs the server, so after the reset it must show the generic
        // error toast.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.imgViewCheckedFile).performClick();
        TestSupport.waitFor(() -> task.getString(R.string.oops_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));

        task.findViewById(R.id.tvUploadFiles).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
        shadowOf(task).receiveResult(started(task), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        TestSupport.waitFor(() -> "Error while uploading file".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts here keeps the next wait from passing on the first upload's error toast.
        ShadowToast.reset();
        task.findViewById(R.id.btnSubmitEntry).performClick();
        // The gallery path runs the same upload and must end in the same upload error toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        shadowOf(task).receiveResult(started(task), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.waitFor(() -> "Error while uploading file".equals(ShadowToast.getTextOfLatestToast()));

        // The reset emptied the request log, so any fetchFeedDetail request now proves this card
        // click sent one.
        card("303").findViewById(R.id.linearLayoutFeedEvent).performClick();
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/fetchFeedDetail") != null);
    }

    @Test
    public void pollWithoutQuestionsShowsItsCard() {
        Intent login = TestSupport.loginAs("teacher");
        // A poll kept from an earlier session whose questions were removed.
        AppUtils.databaseHandler.addFeed(102, 7, Collections.singletonList(new Gson().fromJson("{feedDetails:{id:'398', feed_type:'poll',"
                + " feed_message:'Trip', formattedTime:'', poll:[]}, userDetails:{id:'101', name:'Principal', designation:''}}", FeedListResponse.FeedArrayList.class)));
        openFeed(login, 16);
        // A poll whose list of questions is empty must still show its poll section rather than
        // hide the card's body.
        assertEquals(View.VISIBLE, card("398").findViewById(R.id.linearLayoutQuizPoll).getVisibility());
    }

    @Test
    public void tagFilterNarrowsTheFeed() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        HashMap<String, List<Option>> filters = new HashMap<>();
        // Tag Homework is selected and Type Post is not. Two adapter items means one feed plus the
        // extra item openFeed counts.
        filters.put("Tag", Collections.singletonList(new Option("Homework", true)));
        filters.put("Type", Collections.singletonList(new Option("Post", false)));
        Bundle args = new Bundle();
        args.putSerializable("FILTER_MAP", filters);
        home.onFragmentInteraction(0, args);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void firstLoadFillsMasterData() {
        openFeed(TestSupport.loginAs("teacher"), 15);
        // The first load must store three periods for id 1 and cache a non-empty class section
        // string under a key built from user id 102.
        TestSupport.waitFor(() -> AppUtils.databaseHandler.getPeriodList(1).size() == 3);
        TestSupport.waitFor(() -> !AppUtils.sharedpreferences.getString("GetUserClassSection_102", "").isEmpty());
    }
}
