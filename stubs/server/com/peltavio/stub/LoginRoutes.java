// Backend stand-in: login, user status, OTP, forgot password, terms, token refresh (seed: seed/login.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.env;
import static com.peltavio.stub.StubServer.fail;
import static com.peltavio.stub.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class LoginRoutes {

    /** Birth dates are stored as the app sends them (yyyy-MM-dd) and answered as it shows them (dd MMM, yyyy). */
    static String shownDate(JsonElement stored) {
        return java.time.LocalDate.parse(stored.getAsString())
                .format(java.time.format.DateTimeFormatter.ofPattern("dd MMM, yyyy", java.util.Locale.ENGLISH));
    }


    public static void register(StubServer s) {
        s.post("api/login", q -> {
            JsonObject u = null;
            for (JsonElement e : s.list("login", "users")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("userName").getAsString().equalsIgnoreCase(String.valueOf(q.s("userName")))
                        && c.get("password").getAsString().equals(q.s("password"))) {
                    u = c;
                }
            }
            if (u == null) {
                return fail("Invalid username or password");
            }
            return loginResponse(s, u);
        });
        s.post("api/checkUserStatus", q -> {
            JsonObject st = s.area("login").getAsJsonObject("userStatus").deepCopy();
            JsonObject u = s.user(q.i("userId"));
            if (u != null && u.has("userStatus")) {
                for (Map.Entry<String, JsonElement> sec : u.getAsJsonObject("userStatus").entrySet()) {
                    for (Map.Entry<String, JsonElement> e : sec.getValue().getAsJsonObject().entrySet()) {
                        st.getAsJsonObject(sec.getKey()).add(e.getKey(), e.getValue());
                    }
                }
            }
            return obj("isOk", true, "message", "Success", "checkUserStatusDetails", st);
        });
        s.post("api/verifyOTP", q -> {
            if (s.area("login").get("otp").getAsString().equals(q.s("otp"))) {
                return obj("isOk", true, "message", "OTP verified");
            }
            String msg = s.area("login").getAsJsonObject("userStatus").getAsJsonObject("mfaSettings").get("inValidOtpMessage").getAsString();
            return StubServer.status(400, fail(msg));
        });
        s.post("api/forgotPassword", q -> {
            JsonObject u = StubServer.find(s.list("login", "users"), "mobileNumber", q.s("mobileNumber"));
            if (u == null) {
                return obj("isOk", false, "message", "This mobile number is not registered with us", "userBlocked", false);
            }
            return obj("isOk", true, "message", "Your login details have been sent to " + q.s("mobileNumber"), "userBlocked", false);
        });
        s.get("api/fetchTermsAndConditions", q -> s.area("login").get("termsAndConditions").getAsString());
        s.post("api/refreshToken", q -> {
            Integer uid = s.useRefreshToken(q.s("refreshToken"));
            if (uid == null) {
                return StubServer.status(401, fail("Invalid refresh token"));
            }
            return env(true, "Success", s.issueTokens(uid));
        });
    }

    /**
     * The whole login tree the app reads (CallLoginApi, AppUtils.handleCommonLoginResponse). The
     * password goes back Base64-encoded: the app stores it so and decodes it to switch accounts.
     */
    static JsonObject loginResponse(StubServer s, JsonObject u) {
        JsonObject login = s.area("login");
        JsonObject school = login.getAsJsonObject("school");
        int userId = u.get("userId").getAsInt();
        int type = u.get("userTypeId").getAsInt();
        JsonObject pupil = type == 6 && u.has("studentId") ? s.user(u.get("studentId").getAsLong()) : type == 5 ? u : null;

        JsonObject details = obj("userId", userId, "schoolId", school.get("schoolId"), "userTypeId", type,
                "currentAcademicYearId", school.get("academicYearId"), "userName", u.get("userName"),
                "password", Base64.getEncoder().encodeToString(u.get("password").getAsString().getBytes(StandardCharsets.UTF_8)),
                "profileName", u.get("profileName"), "userProfilePicture", u.get("userProfilePicture"), "schoolName", school.get("schoolName"),
                "mobileNumber", u.get("mobileNumber"), "userDesignation", u.get("userDesignation"), "referralCodes", null,
                "userEmailId", u.get("userEmailId"), "userDateOfBirth", shownDate(u.get("userDateOfBirth")));
        JsonArray diaries = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("diaryIds")) {
            JsonObject d = StubServer.find(s.list("login", "diaries"), "diaryId", id.getAsInt());
            if (d != null) {
                diaries.add(obj("diaryDetails", d));
            }
        }
        JsonObject userDetails = obj("userDetails", details, "diaries", diaries);
        if (pupil != null) {
            details.add("childClassSectionDetails", obj("rollNumber", pupil.get("rollNumber"), "class_name", pupil.get("className")));
            userDetails.add("userClassSectionDetails", obj("classSectionId", pupil.get("classSectionId"),
                    "classSection", obj("classId", pupil.get("classId"), "sectionId", pupil.get("sectionId"))));
            if (type == 6) {
                userDetails.add("parentChildDetail", obj("studentId", pupil.get("userId"), "childDetails", obj("name", pupil.get("profileName"))));
            }
        }
        // The app reads both sections for every user type (OthersFragment's switch): empty ones for the rest.
        if (!details.has("childClassSectionDetails")) {
            details.add("childClassSectionDetails", new JsonObject());
        }
        if (!userDetails.has("parentChildDetail")) {
            userDetails.add("parentChildDetail", obj("childDetails", obj("name", "")));
        }
        JsonArray privileges = new JsonArray();
        JsonObject flags = login.getAsJsonObject("privileges").getAsJsonObject(String.valueOf(type));
        for (JsonElement f : login.getAsJsonArray("featureIds")) {
            JsonObject features = flags.deepCopy();
            features.add("featureId", f);
            privileges.add(obj("features", features));
        }
        JsonObject tokens = s.issueTokens(userId);
        JsonObject lrd = obj("userDetails", userDetails, "userPrivilege", privileges, "authToken", "auth-" + userId,
                "modules", login.get("modules"), "smsPrivileges", login.get("smsPrivileges"),
                "otherPrivilages", login.get("otherPrivilages"));
        for (Map.Entry<String, JsonElement> e : tokens.entrySet()) {
            lrd.add(e.getKey(), e.getValue());
        }
        return obj("isOk", true, "message", "Login successful", "hashString", "login-hash-" + userId, "loginResponseDetails", lrd);
    }
}
