/*
 * Verifies that a request made through PeltavioRestClient after a real login carries the stored
 * access token as a Bearer header. It also checks the user, school, academic year, device and app
 * headers, read back from what the local test server recorded for the logout call.
 */
package com.peltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Before
    public void setUp() {
        // The reset comes first so the device id is set and the server's request log starts empty.
        TestSupport.reset();
    }

    @Test
    public void requestCarriesHeadersAndStoredToken() throws Exception {
        TestSupport.loginAs("teacher");
        // The token is read after login, so the expected header matches whatever login stored.
        String token = TokenManager.getInstance(App.getContext()).getAccessToken();

        Response<RegisterUserDeviceResponse> response = PeltavioRestClient.getInstance().getApiService()
                .logoutUser(new LogoutRequest(TestSupport.DEVICE_ID, "102", "4")).execute();

        assertTrue(response.body().isOk());
        JsonObject headers = TestSupport.lastRequest("/api/logoutUser").getAsJsonObject("headers");
        assertEquals("Bearer " + token, headers.get("authorization").getAsString());
        assertEquals("102", headers.get("userid").getAsString());
        // The test passes only the device id and "102" in the logout body, so the school and year
        // values must come from the logged-in session.
        assertEquals("1", headers.get("schoolid").getAsString());
        assertEquals("7", headers.get("academicyearid").getAsString());
        assertEquals("Android", headers.get("deviceos").getAsString());
        assertEquals(TestSupport.DEVICE_ID, headers.get("deviceid").getAsString());
        assertEquals("app_bdmi", headers.get("app_flavour").getAsString());
        assertEquals("app_38.260404", headers.get("app_version").getAsString());
    }
}
