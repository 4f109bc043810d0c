/*
 * Checks the rate-us screen as the "parent" user. A five-star rating with a review is sent to
 * "/api/submitReview" with the user's id. The screen then finishes and opens the app's store page.
 * Submitting with no stars gives a toast and no request.
 */
package com.peltavio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.rateUs.activities.RateUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    private RateUsActivity screen;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.loginAs("parent");
        screen = Robolectric.buildActivity(RateUsActivity.class).setup().get();
    }

    @Test
    public void reviewIsStoredAndHighRatingOpensStore() {
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) screen.findViewById(R.id.etReview)).setText("Very useful");
        // Waiting for isFinishing makes sure the request has been sent before its body is read.
        screen.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(screen::isFinishing);

        JsonObject body = TestSupport.lastRequest("/api/submitReview").getAsJsonObject("body");
        assertEquals(5, body.get("stars").getAsInt());
        assertEquals("Very useful", body.get("comments").getAsString());
        // "104" is the id of the logged-in "parent" user.
        assertEquals("104", body.get("userId").getAsString());
        Intent store = shadowOf(screen).getNextStartedActivity();
        // A five-star rating must lead to a market: link built from this app's package name.
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());
    }

    @Test
    public void noStarsIsRefused() {
        ((EditText) screen.findViewById(R.id.etReview)).setText("Nice");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.please_provide_a_rating), ShadowToast.getTextOfLatestToast());
        // A null last request means the refused submit never reached the server.
        assertNull(TestSupport.lastRequest("/api/submitReview"));
    }
}
