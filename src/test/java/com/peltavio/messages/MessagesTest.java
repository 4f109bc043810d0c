/*
 * Robolectric tests of messaging: the inbox and message details with attachments, replies that are
 * refused when blank or offline and shown again on reopening, and the compose and sent-messages
 * screens. inboxOf logs a user in, builds home and waits for the expected number of inbox rows;
 * open taps a row and builds InboxDetails from the intent that home starts; text reads a TextView
 * on any activity. The tests share the seeded messages, so the row positions and counts they pass
 * depend on that seed.
 */
package com.peltavio.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.documentViewer.DocumentViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        // Replies and sessions from an earlier test would change the counts asserted here, so
        // shared state is reset before each test.
        TestSupport.reset();
    }

    /** The inbox tab of the user, with its messages loaded. */
    static ListView inboxOf(String user, int count) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, TestSupport.loginAs(user)).setup().get();
        ListView inbox = home.findViewById(R.id.lvInbox);
        // Keeps waiting while the row count differs from count, so callers must pass the exact
        // seeded number.
        TestSupport.waitFor(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == count);
        return inbox;
    }

    static InboxDetails open(ListView inbox, int position) {
        // No row view is passed, and the position doubles as the row id.
        inbox.performItemClick(null, position, position);
        // The list's context is the home activity, so the started intent is taken from its shadow.
        Intent details = shadowOf((android.app.Activity) inbox.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(InboxDetails.class, details).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxListsSeededMessagesAndOpensOne() {
        ListView inbox = inboxOf("student", 2);
        InboxDetails details = open(inbox, 0);
        // The subject is shown with a "Subject: " prefix.
        assertEquals("Subject: Maths test on Friday", text(details, R.id.tvSubject));
        assertEquals("Tarun Teacher", text(details, R.id.tvName));
        ListView replies = details.findViewById(R.id.lvMessageReply);
        TestSupport.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        details.findViewById(R.id.ivFile).performClick();
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(DocumentViewer.class.getName(), viewer.getComponent().getClassName());
        // Tapping the attachment opens DocumentViewer with the file's URL.
        assertTrue(viewer.getStringExtra("documentUrl").endsWith("/photolibrary/institution/1/syllabus.pdf"));
    }

    @Test
    public void replyIsStoredAndShownEmptyOrOfflineRefused() {
        ListView inbox = inboxOf("student", 2);
        InboxDetails details = open(inbox, 1);
        EditText reply = details.findViewById(R.id.editMessageEntered);
        // A reply of only spaces counts as empty and is refused with a toast.
        reply.setText("  ");
        details.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(details.getString(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());

        reply.setText("Will pay today");
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, sending is refused with no_internet.
        shadowOf(cm).setActiveNetworkInfo(null);
        details.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(details.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        details.findViewById(R.id.btnSendMessage).performClick();
        ListView replies = details.findViewById(R.id.lvMessageReply);
        TestSupport.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        // A sent reply appears in the list and the input is cleared.
        assertEquals("", reply.getText().toString());

        // stored: the message opened again shows the reply from the stand-in
        details = open(inbox, 1);
        ListView again = details.findViewById(R.id.lvMessageReply);
        TestSupport.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // The row is built through getView with no recycled view, so it does not depend on the
        // list having been laid out.
        assertEquals("Will pay today", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tvReplyText)).getText().toString());
    }

    @Test
    public void sentMessagesListWhatTheUserSent() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, TestSupport.loginAs("teacher")).setup().get();
        home.findViewById(R.id.imgCompose).performClick();
        // Taking this intent clears it, so the next one read is the sent-messages screen.
        assertEquals(ComposeNewMessage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.imgSentMessages).performClick();
        SentMessageActivity sent = Robolectric.buildActivity(SentMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = sent.findViewById(R.id.lvSentMessage);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built through the adapter because the list may not have been laid out yet.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maths test on Friday", ((TextView) row.findViewById(R.id.tvSubject)).getText().toString());
        row.findViewById(R.id.tvAttachment).performClick();
        // Tapping the attachment label in a sent row also opens DocumentViewer.
        assertEquals(DocumentViewer.class.getName(), shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
    }
}
