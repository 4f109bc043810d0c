package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static final int[] SECTIONS = {R.id.linearLayoutFeedEvent, R.id.linearLayoutQuizPoll, R.id.cardViewPreview,
            R.id.linearLayoutShowAllImages, R.id.linearLayoutVideoView, R.id.linearLayoutFilesUpload, R.id.linearLayoutBirthdayImage};
    MainActivity home;
    RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A new app per test: the master-data loader must not keep the last test's database.
        Field instance = ApiOptimizationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    void openFeedAs(String user, int feeds) {
        home = Robolectric.buildActivity(MainActivity.class, TestSupport.loginAs(user)).setup().get();
        rv = home.findViewById(R.id.rvFeeds);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == feeds + 1);
    }

    List<FeedListResponse.FeedArrayList> stored() {
        return AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), 0);
    }

    View card(String feedId) {
        List<FeedListResponse.FeedArrayList> feeds = stored();
        for (int i = 1; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedDetails().getId().equals(feedId)) {
                RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
                rv.getAdapter().bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        throw new AssertionError("no feed " + feedId);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eachKindOfCardShowsItsSection() {
        openFeedAs("admin", 14);
        String[][] expected = {{"announcement", null}, {"post", null}, {"birthday", "6"}, {"event", "0"}, {"job", "0"},
                {"assignment", "0"}, {"video", "4"}, {"photo", "3"}, {"file", "5"}, {"poll", "1"}, {"quiz", "1"}, {"link", "2"}};
        for (FeedListResponse.FeedArrayList feed : stored().subList(1, 15)) {
            View card = card(feed.getFeedDetails().getId());
            for (String[] e : expected) {
                if (e[0].equals(feed.getFeedDetails().getFeed_type())) {
                    for (int s = 0; s < SECTIONS.length; s++) {
                        boolean shown = card.findViewById(SECTIONS[s]).getVisibility() == View.VISIBLE;
                        assertEquals(e[0] + " section " + s, String.valueOf(s).equals(e[1]), shown);
                    }
                }
            }
        }
        View announcement = card("301");
        assertEquals("1 " + home.getString(R.string.peltavio), text(announcement, R.id.tvLikeCount));
        assertEquals("Class 5 A + 1 " + home.getString(R.string.other_diary), text(announcement, R.id.txtFirstDiary));
        assertEquals("#Notice", text(announcement, R.id.tvTagData));
        assertEquals("Class teacher of Class 5-A (+1)", text(card("302"), R.id.tvClassSection));
        assertEquals("+2", text(card("302"), R.id.txtImageCount));
        assertEquals("Where should we go?", text(card("311"), R.id.txtQuizQuestion));
    }
}
